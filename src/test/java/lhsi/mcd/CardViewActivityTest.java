/*
 * Robolectric tests for the screen that shows one card and for both renderers behind it. Each card
 * comes from Device.scout, whose art is a plain magenta picture. Drawn bitmaps are checked by
 * reading single pixels at fixed places, or by counting dark or light pixels in a box with inked,
 * which tolerates anti-aliased text. Other tests press Save and Share to check the files, toasts
 * and intents they produce. One writes card files by hand to see what loads after Device.restart.
 */
package lhsi.mcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileWriter;

import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.CardView;
import lhsi.mcd.card.CardViewOld;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardViewActivityTest {
    /**
     * A fresh scout is made before each test, so its id is always read from the card rather than
     * written into the test.
     */
    private CardInfo card;

    @Before
    public void start() throws Exception {
        Device.start();
        card = Device.scout();
    }

    /**
     * The activity looks the card up by these set and id extras, so an id missing from the misc
     * set makes it close.
     */
    private CardViewActivity show(String cardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardViewActivity.class)
                .putExtra(CardViewActivity.INTENT_CARDVIEW_CARD_SET, CardSets.MISC)
                .putExtra(CardViewActivity.INTENT_CARDVIEW_CARD_ID, cardId);
        return Robolectric.buildActivity(CardViewActivity.class, intent).setup().get();
    }

    /** Pixels in the box that are nearly black, or nearly white when white is asked for. */
    static int inked(Bitmap b, int x, int y, int w, int h, boolean white) {
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                int p = b.getPixel(i, j);
                int dark = Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p)));
                int light = Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p)));
                if (white ? light > 235 : dark < 70) n++;
            }
        }
        return n;
    }

    @Test
    public void showsEveryPartOfTheCard() {
        CardViewActivity activity = show(card.getCardId());
        assertEquals("Grizzly Scout", activity.getTitle().toString());
        CardView view = (CardView) ((ViewGroup) activity.findViewById(R.id.cardViewLayout)).getChildAt(0);
        Bitmap b = view.getGeneratedCard();

        // The card bitmap is 375 by 523 pixels, and these coordinates are fixed places in that
        // layout, so any change to the layout moves what they hit.
        assertEquals(0xFFCDE8CD, b.getPixel(20, 100));                // green frame
        assertEquals(0xFFC8C8C8, b.getPixel(300, 40));                // {2}, first of four 20 px symbols
        assertEquals(0xFF2E7D3A, b.getPixel(320, 40));                // {G}
        assertTrue(inked(b, 30, 25, 200, 25, false) > 100);           // title
        assertEquals(Color.MAGENTA, b.getPixel(150, 150));            // art
        assertEquals(0xFFD4AF37, b.getPixel(335, 310));               // rare icon
        assertEquals(0xFF2E7D3A, b.getPixel(168, 485));               // holo stamp
        assertEquals(0xFFE6E8EC, b.getPixel(187, 485));               // foil stamp on it
        assertTrue(inked(b, 30, 298, 200, 20, false) > 100);          // type line
        assertTrue(inked(b, 30, 330, 315, 25, false) > 100);          // rules text, first line
        assertEquals(0xFFC8C8C8, b.getPixel(45, 370));                // {T} after the bullet
        assertEquals(0xFFA8D8A8, b.getPixel(283, 472));               // power/toughness box
        assertTrue(inked(b, 295, 472, 40, 25, false) > 30);           // 2/3
        assertTrue(inked(b, 50, 498, 120, 14, true) > 30);            // artist
    }

    @Test
    public void unknownCardToastsAndCloses() {
        CardViewActivity activity = show("99");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No set or no card found"));
    }

    @Test
    public void withoutACardSaveAndShareOnlySayTheyFailed() {
        // Built without extras, so the activity has no card and both buttons can only report
        // failure.
        CardViewActivity activity = Robolectric.buildActivity(CardViewActivity.class).setup().get();
        activity.findViewById(R.id.cardViewSaveButton).performClick();
        assertEquals("Unable to save card", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cardViewShareButton).performClick();
        assertEquals("Unable to share card; card not saved", ShadowToast.getTextOfLatestToast());
        // Share must not start a chooser when no card could be saved.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWritesPictureArtAndCardFile() {
        show(card.getCardId()).findViewById(R.id.cardViewSaveButton).performClick();
        File misc = FileUtilities.getMiscDir();
        // The picture is named from the id, an underscore and the title, and sits in a cards
        // folder under misc, while the art and card file sit in misc itself.
        File picture = new File(misc, "cards/" + card.getCardId() + "_Grizzly Scout.jpg");
        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        // The saved JPEG keeps the 375 by 523 size of the view's bitmap.
        assertEquals(375, saved.getWidth());
        assertEquals(523, saved.getHeight());
        assertTrue(new File(misc, card.getCardId() + "_art.jpg").exists());
        assertTrue(new File(misc, card.getCardId() + ".card").exists());
        assertEquals("Card saved to " + picture.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesThenOffersTheJpeg() {
        CardViewActivity activity = show(card.getCardId());
        // Share writes the JPEG first, so the file exists before the chooser is offered.
        activity.findViewById(R.id.cardViewShareButton).performClick();
        File picture = new File(FileUtilities.getMiscDir(), "cards/" + card.getCardId() + "_Grizzly Scout.jpg");
        assertTrue(picture.exists());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is a file URI pointing at the saved picture.
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedCardsComeBackAfterARestart() throws Exception {
        show(card.getCardId()).findViewById(R.id.cardViewSaveButton).performClick();
        // A hand-written card with an empty frame and a {1}{U} cost. The final check expects it to
        // load with the Blue frame.
        try (FileWriter old = new FileWriter(new File(FileUtilities.getMiscDir(), "40.card"))) {
            old.write("{\"id\": \"40\", \"frame\": \"\", \"title\": \"Old\", \"mana\": \"{1}{U}\", \"rarity\": \"COMMON\"}");
        }
        // A card file with no id must not stop the other cards in the folder from loading.
        try (FileWriter noId = new FileWriter(new File(FileUtilities.getMiscDir(), "41.card"))) {
            noId.write("{\"title\": \"No id\"}");
        }
        Device.restart();

        CardInfo back = CardSets.getSet(CardSets.MISC).getCard(card.getCardId());
        assertEquals("Grizzly Scout", back.getTitle());
        assertEquals(CardFrame.Green, back.getCardType());
        // The hybrid {W/U} must come back in the cost exactly as it was written.
        assertEquals("{2}{G}{W/U}", back.getManaCost().toString());
        assertEquals(card.getRarity(), back.getRarity());
        assertEquals("Creature - Bear", back.getTypeLine());
        assertEquals(card.getRulesText(), back.getRulesText());
        assertEquals("2/3", back.getPower() + "/" + back.getToughness());
        assertEquals("A. N. Artist", back.getArtist());
        assertEquals(317, back.getImage().getWidth());
        assertEquals(CardFrame.Blue, CardSets.getSet(CardSets.MISC).getCard("40").getCardType());
    }

    @Test
    public void oldRendererDrawsTheCard() {
        // The older renderer draws a smaller card, 265 by 370 pixels, so its pixel positions
        // differ from CardView's.
        Bitmap b = new CardViewOld(RuntimeEnvironment.getApplication(), card).getGeneratedCard();
        assertEquals(265, b.getWidth());
        assertEquals(370, b.getHeight());
        assertEquals(0xFFCDE8CD, b.getPixel(14, 100));
        assertEquals(Color.MAGENTA, b.getPixel(100, 100));
        assertEquals(0xFFD4AF37, b.getPixel(231, 222));
        assertTrue(inked(b, 23, 20, 150, 18, false) > 50);
    }

    @Test
    public void aShownViewRedrawsTheNextCardAsANewViewWould() throws Exception {
        CardInfo wide = Device.scout();
        wide.setTitle("A Title Far Too Long For The Space Beside Its Cost");
        wide.setTypeLine("Legendary Snow Artifact Creature - Bear Scout Warrior Druid Shaman");

        CardView view = new CardView(RuntimeEnvironment.getApplication(), wide);
        // Laying the view out makes it act like one already on screen. setCard must then
        // invalidate it and draw the new card exactly as a fresh view would. The long title and
        // type line make sure nothing from the wide card's layout carries over.
        view.layout(0, 0, 375, 523);
        shadowOf(view).clearWasInvalidated();
        view.setCard(card);
        assertTrue(shadowOf(view).wasInvalidated());
        assertTrue(view.getGeneratedCard().sameAs(new CardView(RuntimeEnvironment.getApplication(), card).getGeneratedCard()));

        CardViewOld old = new CardViewOld(RuntimeEnvironment.getApplication(), wide);
        old.layout(0, 0, 265, 370);
        shadowOf(old).clearWasInvalidated();
        old.setCard(card);
        assertTrue(shadowOf(old).wasInvalidated());
        assertTrue(old.getGeneratedCard().sameAs(new CardViewOld(RuntimeEnvironment.getApplication(), card).getGeneratedCard()));
    }
}

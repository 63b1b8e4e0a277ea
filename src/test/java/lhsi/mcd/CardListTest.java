/*
 * Robolectric tests for the card list screen. Cards are written to the misc folder or to a named
 * set, and Device.restart then empties the loaded sets as a new process would, so the list
 * activity has to read them back from disk. The tests click rows and row buttons, read the intents
 * the activity starts, and check the files left behind after a delete. One test checks the error
 * text shown when a set was never saved.
 */
package lhsi.mcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import lhsi.mcd.card.CardArtLoader;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.CardView;
import lhsi.mcd.cardlist.CardList;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.external.JSONCard;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    @Before
    public void start() throws Exception {
        Device.start();
    }

    /** What the Save button of the card view does. */
    private static void save(CardInfo card) {
        // Writes the card file through a CardView built for the card and the art as a separate
        // file, so both the .card file and the _art.jpg file exist, as they would after a real
        // save.
        FileUtilities.saveCard(new CardView(RuntimeEnvironment.getApplication(), card), null);
        CardArtLoader.saveBitmap(card, card.getImage());
    }

    private static ActivityController<CardList> list(String set) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardList.class)
                .putExtra(CardList.INTENT_SET_EXTRA, set);
        // setup() runs the activity through create and resume, so the list has loaded its set
        // before the caller looks at it.
        return Robolectric.buildActivity(CardList.class, intent).setup();
    }

    private static View row(CardList list, String cardId) throws Exception {
        ListView view = (ListView) list.findViewById(R.id.card_list);
        // The activity's title is the set name and is used here to find the set again. The row's
        // position is taken as the card's index in that set, so this only holds while the adapter
        // keeps the set's order.
        CardSet set = CardSets.getSet(list.getTitle().toString());
        return view.getAdapter().getView(set.getCards().indexOf(set.getCard(cardId)), null, view);
    }

    /** A new card made in the form and saved from the card view. */
    private static void makeAndSave(String title) throws Exception {
        EditCard form = Robolectric.buildActivity(EditCard.class).setup().get();
        ((EditText) form.findViewById(R.id.cardNameInput)).setText(title);
        form.findViewById(R.id.generateCardButton).performClick();
        // The intent that Generate starts is replayed into a real CardViewActivity, so that its
        // Save button writes the new card's files.
        Intent shown = shadowOf(form).getNextStartedActivity();
        Robolectric.buildActivity(CardViewActivity.class, shown).setup().get()
                .findViewById(R.id.cardViewSaveButton).performClick();
    }

    @Test
    public void listsShowsEditsAndDeletesTheSavedCards() throws Exception {
        save(Device.scout());
        CardInfo other = Device.scout();
        other.setCardId("12");
        other.setTitle("Other");
        save(other);
        // After this, the list can only show these two cards by reading their files back.
        Device.restart();

        ActivityController<CardList> controller = list(CardSets.MISC);
        CardList list = controller.get();
        ListView listView = (ListView) list.findViewById(R.id.card_list);
        assertEquals(2, listView.getCount());
        View row = row(list, "1");
        assertEquals("Grizzly Scout", ((TextView) row.findViewById(R.id.card_list_title)).getText().toString());
        // A drawable in the mana view shows that the cost was drawn as a picture rather than left
        // empty.
        assertNotNull(((ImageView) row.findViewById(R.id.card_list_mana)).getDrawable());

        // A plain click on the row opens the card view with only the id checked, while the edit
        // button opens the form with both the set and the id.
        row.performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(CardViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("1", shown.getStringExtra(CardViewActivity.INTENT_CARDVIEW_CARD_ID));

        row.findViewById(R.id.card_list_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditCard.class.getName(), edit.getComponent().getClassName());
        assertEquals(CardSets.MISC, edit.getStringExtra(EditCard.INTENT_EXTRA_CARD_SET));
        assertEquals("1", edit.getStringExtra(EditCard.INTENT_EXTRA_CARD_ID));

        // Deleting card 1 removes both its card file and its art, leaves card 12's two files
        // alone, and shrinks the list at once without a refresh.
        File misc = FileUtilities.getMiscDir();
        row.findViewById(R.id.card_list_delete).performClick();
        assertFalse(new File(misc, "1.card").exists() || new File(misc, "1_art.jpg").exists());
        assertTrue(new File(misc, "12.card").exists() && new File(misc, "12_art.jpg").exists());
        assertEquals(1, listView.getCount());

        // The first new card must appear after the refresh menu item and the second after a pause
        // and resume, so both paths have to re-read the set.
        makeAndSave("Made later");
        shadowOf(list).clickMenuItem(R.id.refresh);
        assertEquals(2, listView.getCount());
        makeAndSave("Made after that");
        controller.pause().resume();
        assertEquals(3, listView.getCount());
    }

    @Test
    public void savedCardsAndTheirArtListAfterARestart() throws Exception {
        save(Device.scout());
        Device.restart();
        CardList list = list(CardSets.MISC).get();
        assertEquals(1, ((ListView) list.findViewById(R.id.card_list)).getCount());
        // 317 is the width Device.scout gives the art, so this shows the image was read back from
        // its file after the restart.
        assertEquals(317, CardSets.getSet(CardSets.MISC).getCard("1").getImage().getWidth());
    }

    @Test
    public void namedSetComesBackWithItsArtAndRowsWithoutDelete() throws Exception {
        CardInfo card = Device.scout();
        card.setSet("dragons");
        CardSet dragons = new CardSet("dragons");
        dragons.addCard(card);
        // A named set is saved through JSONCard.saveCardSet instead of the per-card save used for
        // misc.
        JSONCard.saveCardSet(dragons);
        Device.restart();

        CardInfo back = CardSets.getSet("dragons").getCard(card.getCardId());
        assertEquals("Grizzly Scout", back.getTitle());
        assertEquals(317, back.getImage().getWidth());

        CardList list = list("dragons").get();
        assertEquals("dragons", list.getTitle().toString());
        View row = row(list, card.getCardId());
        assertEquals("Grizzly Scout", ((TextView) row.findViewById(R.id.card_list_title)).getText().toString());
        // Rows of a named set have no delete button at all, so the lookup gives null.
        assertNull(row.findViewById(R.id.card_list_delete));
    }

    @Test
    public void aSetThatFailsToLoadShowsTheError() {
        // No set was ever saved under this name, so loading fails and the list's empty view
        // carries the error.
        CardList list = list("never saved").get();
        TextView error = (TextView) ((ListView) list.findViewById(R.id.card_list)).getEmptyView();
        assertTrue(error.getText().toString().startsWith("Error loading set: "));
        assertTrue(error.isShown());
    }
}

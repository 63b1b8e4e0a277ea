/*
 * Robolectric tests for the card form: its mana and symbol buttons, the three ways it fits a
 * picture into the art box, picking, sharing and cropping a picture, Clear, Generate, and editing
 * an existing card. A picture reaches the form in one of two ways. It can come as a shared stream
 * registered on the content resolver, or through the Media provider, whose single row points at a
 * PNG file. RealMedia lets MediaStore decode that file for real. Results are read back from the
 * form's fields, the intents it starts, its art bitmap and the cards held in CardSets.
 */
package lhsi.mcd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.Rarity;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditCardTest.RealMedia.class)
public class EditCardTest {
    /**
     * The colour of the form's default art when no picture is chosen; both Clear and a Generate
     * without a picture are expected to give it.
     */
    private static final int DEFAULT_ART = 0xFF7F93A8;

    /** Robolectric answers MediaStore's getBitmap with a blank picture; this lets Android's own code read it. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        /**
         * Reflector interface that calls MediaStore's own getBitmap directly, past this shadow.
         */
        @ForType(MediaStore.Images.Media.class)
        interface Android {
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            return reflector(Android.class).getBitmap(resolver, uri);
        }
    }

    /** The media store's row for a picked image: its DATA column holds the file's path. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered; it is static because Robolectric
         * creates the provider instance itself.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and sort order and answers one row that puts the path in the
         * requested column, which is enough for a lookup of the file path.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor row = new MatrixCursor(columns);
            row.addRow(new Object[] {path});
            return row;
        }
        /**
         * Every uri is reported as a PNG, and the write methods do nothing because the tests only
         * query.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() throws Exception {
        Device.start();
    }

    private EditCard form(Intent intent) {
        return Robolectric.buildActivity(EditCard.class, intent).setup().get();
    }

    /** A 440x200 picture, red on the left half and blue on the right, saved as a PNG. */
    private File picture() throws Exception {
        // The picture is red throughout, then its right half is painted blue, so where each colour
        // lands in the art shows how the picture was cut or scaled.
        Bitmap bitmap = Device.picture(440, 200, Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(bitmap).drawRect(220, 0, 440, 200, blue);
        // The file goes in the app's base directory, on the storage that Device.start mounted.
        File file = new File(FileUtilities.getBaseDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private EditCard formWithSharedPicture() throws Exception {
        File picture = picture();
        // The shadow resolver hands out the file's stream for this uri, as a gallery app sharing
        // the picture would.
        Uri shared = Uri.parse("content://org.example.gallery/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(shared, new FileInputStream(picture));
        // ACTION_SEND with an EXTRA_STREAM makes the form take the picture while it is being
        // created.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);
        return form(send);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void click(Activity a, int... ids) {
        // Clicks in the order given, which matters where one click depends on an earlier one.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    @Test
    public void manaButtonsSymbolDialogsAndWarning() {
        EditCard form = form(null);
        click(form, R.id.manaButtonW, R.id.manaButtonU, R.id.manaButtonB, R.id.manaButtonR, R.id.manaButtonG);
        // Each colour button appends its braced symbol to the end of the mana field.
        assertEquals("{W}{U}{B}{R}{G}", text(form, R.id.manaCostInput));

        click(form, R.id.manaButtonX);
        ShadowAlertDialog extra = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        String[] symbols = form.getResources().getStringArray(R.array.extra_mana_array);
        assertArrayEquals(symbols, Arrays.stream(extra.getItems()).map(CharSequence::toString).toArray());
        // The expected text shows that the dialog's symbol lands at the front while the W button
        // still appends at the end.
        extra.clickOnItem(Arrays.asList(symbols).indexOf("W/U"));
        click(form, R.id.manaButtonW);
        assertEquals("{W/U}{W}{U}{B}{R}{G}{W}", text(form, R.id.manaCostInput));
        // Seven symbols give no warning; the eighth, {G}, does.
        assertNull(ShadowToast.getTextOfLatestToast());
        click(form, R.id.manaButtonG);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning: Using too many mana symbols"));

        click(form, R.id.rulesTextSymbolButton);
        // Item 0 of the rules symbol list is expected to put {T} into the empty rules field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("{T}", text(form, R.id.rulesInput));

        click(form, R.id.rulesTextHelpButton);
        assertEquals(form.getString(R.string.rulesHint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void imageModesCropScaleAndScaleThenCrop() throws Exception {
        EditCard form = formWithSharedPicture();
        // The source turns blue at column 220. If the 220-wide piece is cut without scaling, its
        // column 219 can only be red when the cut starts at the left edge.
        click(form, R.id.cardImageCrop);
        Bitmap art = form.getCardImageBitmap();
        // Only the area, 220 × 163 = 35860, is compared, so the art box's size is checked without
        // fixing which side is which.
        assertEquals(220 * 163, art.getWidth() * art.getHeight());
        assertEquals(Color.RED, art.getPixel(219, 162));

        // Scaling the whole picture down keeps both halves. In a 220-wide box, (150, 80) maps back
        // to source column 300, which is blue.
        click(form, R.id.cardImageScale);
        art = form.getCardImageBitmap();
        assertEquals(220 * 163, art.getWidth() * art.getHeight());
        assertEquals(Color.BLUE, art.getPixel(150, 80));

        // Scaled to the box height first, 200 down to 163, the picture becomes about 359 wide,
        // with its colour change near x = 179. A cut from the left edge then gives red at 150 and
        // blue at 200, matching these checks.
        click(form, R.id.cardImageScaleCrop);
        art = form.getCardImageBitmap();
        assertEquals(220 * 163, art.getWidth() * art.getHeight());
        assertEquals(Color.RED, art.getPixel(150, 80));
        assertEquals(Color.BLUE, art.getPixel(200, 80));
    }

    @Test
    public void clearResetsEveryFieldTheArtAndTheRarity() throws Exception {
        EditCard form = formWithSharedPicture();
        // Every text field gets a value, and a checkbox, a type and rarity index 3 are set, so
        // Clear has something to undo in each kind of control.
        for (int id : new int[] {R.id.cardNameInput, R.id.manaCostInput, R.id.artistInput, R.id.subTypeInput,
                R.id.rulesInput, R.id.powerInput, R.id.toughnessInput}) {
            type(form, id, "1");
        }
        click(form, R.id.superSnowCheckbox, R.id.typeSorcery);
        ((Spinner) form.findViewById(R.id.raritySpinner)).setSelection(3);

        click(form, R.id.clearButton);
        for (int id : new int[] {R.id.cardNameInput, R.id.manaCostInput, R.id.artistInput, R.id.subTypeInput,
                R.id.rulesInput, R.id.powerInput, R.id.toughnessInput}) {
            assertEquals("", text(form, id));
        }
        assertFalse(checked(form, R.id.superSnowCheckbox) || checked(form, R.id.typeSorcery));
        // Clear returns the rarity to Common rather than keeping the last choice.
        assertEquals("Common", selected(form, R.id.raritySpinner));
        assertEquals(DEFAULT_ART, form.getCardImageBitmap().getPixel(10, 10));
    }

    @Test
    public void pickedImageBecomesTheArtAndACropperRefinesIt() throws Exception {
        Media.path = picture().getPath();
        // Registers the Media provider under the authority used by the row uri below.
        Robolectric.setupContentProvider(Media.class, "lhsi.mcd.test.media");
        // A cropper is registered for the crop action so that the form finds one and starts it
        // after the pick.
        Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "org.example.crop";
        cropper.activityInfo.name = "org.example.crop.Crop";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(crop, cropper);

        EditCard form = form(null);
        click(form, R.id.cardImageButton);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri row = Uri.parse("content://lhsi.mcd.test.media/images/1");
        // The pick result carries only the provider uri. The art is already the red half at (150,
        // 80) before any crop.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(Color.RED, form.getCardImageBitmap().getPixel(150, 80));

        Intent cropping = shadowOf(form).getNextStartedActivity();
        assertEquals("org.example.crop.Crop", cropping.getComponent().getClassName());
        // The cropper is given the file path found through the provider, not the content uri.
        assertEquals(Uri.fromFile(new File(Media.path)), cropping.getData());
        shadowOf(form).receiveResult(cropping, Activity.RESULT_OK,
                new Intent().putExtra("data", Device.picture(220, 163, Color.GREEN)));
        assertEquals(Color.GREEN, form.getCardImageBitmap().getPixel(150, 80));
    }

    @Test
    public void sharedImageBecomesTheArt() throws Exception {
        Bitmap art = formWithSharedPicture().getCardImageBitmap();
        assertEquals(220 * 163, art.getWidth() * art.getHeight());
        assertEquals(Color.RED, art.getPixel(10, 10));
        // Red near the left edge and blue near the right show the art contains both halves of the
        // shared picture.
        assertEquals(Color.BLUE, art.getPixel(art.getWidth() - 10, 10));
    }

    @Test
    public void generateMakesTheCardFromEveryField() throws Exception {
        EditCard form = form(null);
        ((Spinner) form.findViewById(R.id.frameSpinner)).setSelection(4);
        ((Spinner) form.findViewById(R.id.raritySpinner)).setSelection(2);
        type(form, R.id.cardNameInput, "Elf Scout");
        // 1G typed without braces is expected to come out as {1}{G}.
        type(form, R.id.manaCostInput, "1G");
        type(form, R.id.artistInput, "Someone");
        click(form, R.id.superLegendaryCheckbox, R.id.typeCreature);
        type(form, R.id.subTypeInput, "Elf");
        type(form, R.id.rulesInput, "{T}: Add {G}.");
        // Only power is typed, and the blank toughness comes out as 0.
        type(form, R.id.powerInput, "3");
        click(form, R.id.generateCardButton);

        Intent shown = shadowOf(form).getNextStartedActivity();
        assertEquals(CardViewActivity.class.getName(), shown.getComponent().getClassName());
        CardInfo card = CardSets.getSet(CardSets.MISC).getCard(shown.getStringExtra(CardViewActivity.INTENT_CARDVIEW_CARD_ID));
        assertEquals("Elf Scout", card.getTitle());
        assertEquals(CardFrame.Green, card.getCardType());
        assertEquals(Rarity.RARE, card.getRarity());
        assertEquals("{1}{G}", card.getManaCost().toString());
        assertEquals("Legendary Creature - Elf", card.getTypeLine());
        assertEquals("{T}: Add {G}.", card.getRulesText());
        assertEquals("3/0", card.getPower() + "/" + card.getToughness());
        assertEquals("Someone", card.getArtist());
        assertEquals(DEFAULT_ART, card.getImage().getPixel(10, 10));

        // With power blank as well, the card has no power and toughness at all. The second
        // Generate keeps the same card id, and CardSets.getSet(null) is expected to hold it.
        type(form, R.id.powerInput, "");
        click(form, R.id.generateCardButton);
        assertFalse(CardSets.getSet(null).getCard(card.getCardId()).hasPowerAndToughness());
    }

    @Test
    public void editFillsTheFormAndGenerateReplacesTheCard() throws Exception {
        CardInfo card = Device.scout();
        // A hyphen inside the subtype checks that the form splits the type line at " - " and keeps
        // Half-Bear whole.
        card.setTypeLine("Creature - Half-Bear");
        Intent show = new Intent(RuntimeEnvironment.getApplication(), CardViewActivity.class)
                .putExtra(CardViewActivity.INTENT_CARDVIEW_CARD_SET, CardSets.MISC)
                .putExtra(CardViewActivity.INTENT_CARDVIEW_CARD_ID, card.getCardId());
        CardViewActivity view = Robolectric.buildActivity(CardViewActivity.class, show).setup().get();
        click(view, R.id.cardViewEditButton);

        // The Edit button's intent goes straight into a new form, which fills itself from that
        // intent's set and id extras.
        EditCard form = form(shadowOf(view).getNextStartedActivity());
        assertEquals("Grizzly Scout", text(form, R.id.cardNameInput));
        assertEquals("{2}{G}{W/U}", text(form, R.id.manaCostInput));
        assertEquals("Green", selected(form, R.id.frameSpinner));
        assertEquals("Rare", selected(form, R.id.raritySpinner));
        assertTrue(checked(form, R.id.typeCreature));
        assertFalse(checked(form, R.id.typeLand));
        assertEquals("Half-Bear", text(form, R.id.subTypeInput));
        assertEquals(card.getRulesText(), text(form, R.id.rulesInput));
        assertEquals("2", text(form, R.id.powerInput));
        assertEquals(Color.MAGENTA, form.getCardImageBitmap().getPixel(10, 10));

        type(form, R.id.cardNameInput, "Grizzly Captain");
        click(form, R.id.generateCardButton);
        CardSet misc = CardSets.getSet(CardSets.MISC);
        // Generating from an edited card replaces it under the same id instead of adding a second
        // card.
        assertEquals(1, misc.size());
        assertEquals("Grizzly Captain", misc.getCard(card.getCardId()).getTitle());
        assertEquals("Creature - Half-Bear", misc.getCard(card.getCardId()).getTypeLine());
    }
}

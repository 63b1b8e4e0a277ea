/*
 * Drives the main activity under Robolectric: before each test Device.start() runs and a fresh
 * activity is built, then the test clicks buttons or menu items and checks the intents started or
 * the dialog shown. getNextStartedActivity hands back recorded intents in the order they were
 * started, so the two button clicks are checked one after the other. Deletion goes through
 * answerDelete, which opens the delete dialog, presses one button and runs the main looper.
 */
package lhsi.mcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import lhsi.mcd.cardlist.CardList;
import lhsi.mcd.external.FileUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Device.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void buttonsOpenTheFormAndTheMiscList() {
        main.findViewById(R.id.main_button_new_card).performClick();
        assertEquals(EditCard.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.main_button_edit_card).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(CardList.class.getName(), list.getComponent().getClassName());
        // The edit button opens the card list for the set named misc, passed in the
        // INTENT_SET_EXTRA string extra.
        assertEquals("misc", list.getStringExtra(CardList.INTENT_SET_EXTRA));
    }

    @Test
    public void helpShowsTheHelpText() {
        shadowOf(main).clickMenuItem(R.id.menuMainHelp);
        assertEquals(main.getString(R.string.helpHext),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deleteErasesTheFilesOnlyAfterOk() throws Exception {
        // The card file sits in the misc directory and its picture in a cards directory beneath
        // it; createNewFile makes no parent directories, so both must already exist.
        File card = new File(FileUtilities.getMiscDir(), "1.card");
        File picture = new File(new File(FileUtilities.getMiscDir(), "cards"), "1_A.jpg");
        assertTrue(card.createNewFile() && picture.createNewFile());

        // The negative answer must leave both files; only the later positive answer must remove
        // both.
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(card.exists() && picture.exists());

        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(card.exists() || picture.exists());
    }

    private void answerDelete(int button) {
        shadowOf(main).clickMenuItem(R.id.menuMainDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so the files are checked only
        // after that work has run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

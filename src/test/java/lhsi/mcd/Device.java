package lhsi.mcd;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.lang.reflect.Field;
import java.util.Map;

import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.Rarity;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSets;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device the tests run the app on: storage mounted as on a phone, and, as after a restart,
 * none of the folders or sets that the app keeps in static fields left from an earlier test.
 */
public final class Device {
    public static void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : new String[] {"baseFolder", "miscFolder", "miscCardFolder"}) {
            Field field = FileUtilities.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        restart();
    }

    /** Forgets the loaded sets, as a new process would. */
    static void restart() throws Exception {
        Field sets = CardSets.class.getDeclaredField("sets");
        sets.setAccessible(true);
        ((Map<?, ?>) sets.get(null)).clear();
    }

    static Bitmap picture(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** The sample card, with a new id, in the misc set. */
    static CardInfo scout() throws Exception {
        CardInfo card = new CardInfo();
        card.setCardId(FileUtilities.getNextId());
        card.setCardType(CardFrame.Green);
        card.setTitle("Grizzly Scout");
        card.setManaCost(ManaCost.determinaManaCost("{2}{G}{W/U}"));
        card.setRarity(Rarity.RARE);
        card.setTypeLine("Creature - Bear");
        card.setRulesText("~ attacks. //Fast.//\n>> {T}: Add {G}.");
        card.setPowerAndToughness("2", "3");
        card.setArtist("A. N. Artist");
        card.setImage(picture(317, 232, Color.MAGENTA));
        CardSets.getSet(CardSets.MISC).addCard(card);
        return card;
    }
}

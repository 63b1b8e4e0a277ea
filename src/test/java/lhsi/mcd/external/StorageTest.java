/*
 * Tests the storage side: picking the next card id from files on disk, cleaning file names,
 * reading card JSON, serialising cards and keeping sets. Device.start() runs before each test. The
 * JSON cases pass null as the first argument of readSingleCard and check which inputs return null,
 * which fill defaults and which throw IllegalArgumentException.
 */
package lhsi.mcd.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lhsi.mcd.Device;
import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Before
    public void start() throws Exception {
        Device.start();
    }

    @Test
    public void nextIdFollowsTheHighestNumberedPicture() throws Exception {
        // With no pictures in the cards directory the first id is 1.
        assertEquals("1", FileUtilities.getNextId());
        File cards = new File(FileUtilities.getMiscDir(), "cards");
        // The next id is one past the largest number before the underscore in a picture name: 3
        // and 12 give 13, while x_c.jpg and 40.card do not count.
        for (String name : new String[] {"3_a.jpg", "12_b.jpg", "x_c.jpg", "40.card"}) {
            assertTrue(new File(cards, name).createNewFile());
        }
        assertEquals("13", FileUtilities.getNextId());
    }

    @Test
    public void fileNamesLoseReservedCharacters() {
        // Slash, question mark, less-than, bar and greater-than each become an underscore, while
        // spaces and existing underscores stay.
        assertEquals("7_Fire_Ice_ _a_b_", FileUtilities.stripInvalidCharacters("7_Fire/Ice? <a|b>"));
    }

    @Test
    public void cardFilesNeedAnIdAndKnownNames() throws Exception {
        // A card without an id reads as null; with one, the frame follows the mana cost, so {B}
        // gives Black, the missing title becomes empty and no power or toughness is set.
        assertNull(JSONCard.readSingleCard(null, "{\"title\": \"No id\"}"));
        CardInfo card = JSONCard.readSingleCard(null, "{\"id\": \"5\", \"mana\": \"{B}\", \"rarity\": \"RARE\"}");
        assertEquals(CardFrame.Black, card.getCardType());
        assertEquals("", card.getTitle());
        assertEquals(false, card.hasPowerAndToughness());
        // An unknown frame name or a rarity not spelt as the enum's upper-case name throws
        // IllegalArgumentException; the AssertionError marks a case that did not throw.
        for (String bad : new String[] {"\"frame\": \"Purple\", \"rarity\": \"RARE\"", "\"rarity\": \"rare\""}) {
            try {
                JSONCard.readSingleCard(null, "{\"id\": \"5\", " + bad + "}");
                throw new AssertionError(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void cardsSerializeWithoutTheirArt() throws Exception {
        CardInfo card = new CardInfo();
        card.setManaCost(ManaCost.determinaManaCost("{G}"));
        card.setImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The round trip must succeed with a bitmap set and still bring the mana cost back.
        new ObjectOutputStream(bytes).writeObject(card);
        CardInfo back = (CardInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("{G}", back.getManaCost().toString());
    }

    @Test
    public void setsKeepOneCardAnIdAndOneMiscSet() throws Exception {
        CardSet set = new CardSet("s");
        CardInfo first = new CardInfo();
        first.setCardId("1");
        CardInfo second = new CardInfo();
        second.setCardId("2");
        CardInfo again = new CardInfo();
        again.setCardId("1");
        // A card whose id is already in the set replaces the old one and ends up last: after ids
        // 1, 2, 1 the set holds two cards, with the later id 1 card at index 1.
        set.addCard(first);
        set.addCard(second);
        set.addCard(again);
        assertEquals(2, set.size());
        assertSame(again, set.get(1));
        assertNull(set.getCard(null));

        // A null or empty set name both resolve to the same misc set instance.
        assertSame(CardSets.getSet(CardSets.MISC), CardSets.getSet(null));
        assertSame(CardSets.getSet(CardSets.MISC), CardSets.getSet(""));
    }
}

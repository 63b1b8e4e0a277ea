/*
 * Tests parsing, naming, frame choice and drawing of mana costs. determinaManaCost reads a string
 * into symbols, toString writes them back in braces, getCardFrameFromCost picks a frame from the
 * colours and generateBitmap draws the cost.
 */
package lhsi.mcd.card.mana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import lhsi.mcd.card.CardFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManaCostTest {
    @Test
    public void parsesBracedAndSingleSymbolsAndDropsUnknownOnes() {
        // Braced and bare symbols are both read and lower case is raised, while {zz} and the
        // unclosed {G are dropped, leaving six symbols; parsing the output again gives the same
        // text.
        ManaCost cost = ManaCost.determinaManaCost("{2}{W/U}G{zz}{2/W}{w/p}R{G");
        assertEquals("{2}{W/U}{G}{2/W}{W/P}{R}", cost.toString());
        assertEquals(6, cost.getCostSize());
        assertEquals(cost.toString(), ManaCost.determinaManaCost(cost.toString()).toString());
    }

    @Test
    public void everySymbolReadsBackFromItsText() {
        for (ManaSymbol symbol : ManaSymbol.values()) {
            assertSame(symbol, ManaSymbol.getManaSymbol(symbol.getStringRepresentation()));
        }
        assertNull(ManaSymbol.getManaSymbol("T"));
    }

    @Test
    public void frameFollowsTheColoursOfTheCost() {
        // No symbols gives Land, only colourless ones Artifact, one colour that colour even
        // through 2/W or W/P, and two colours or a two-colour hybrid Multicoloured.
        String[][] cases = {{"", "Land"}, {"{3}{X}{S}{C}", "Artifact"}, {"{2}{G}{G}", "Green"},
            {"{2/W}{W/P}", "White"}, {"{W/U}", "Multicoloured"}, {"{U}{1}{R}", "Multicoloured"}};
        for (String[] c : cases) {
            assertEquals(c[0], CardFrame.valueOf(c[1]), ManaCost.determinaManaCost(c[0]).getCardFrameFromCost());
        }
    }

    @Test
    public void pictureHasOneSlotASymbolAndNoneWhenEmpty() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap large = ManaCost.determinaManaCost("{1}{G}").generateBitmap(res, true);
        // With the large flag {1}{G} draws 40 by 20 for two symbols; at the default size 1GG is 45
        // wide for three, and an empty cost gives null.
        assertEquals(40, large.getWidth());
        assertEquals(20, large.getHeight());
        assertEquals(45, ManaCost.determinaManaCost("1GG").generateBitmap(res).getWidth());
        assertNull(new ManaCost().generateBitmap(res));
    }
}

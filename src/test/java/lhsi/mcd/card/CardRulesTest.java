/*
 * Checks how card text and symbols are read, using the app's real resources under Robolectric. One
 * test splits a card's rules text into parts and prints each as a token, so the expected string
 * shows the whole split. The others check which symbol names yield a bitmap and that the form's
 * pick lists in the resources match what the card code accepts.
 */
package lhsi.mcd.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import lhsi.mcd.R;
import lhsi.mcd.card.mana.ManaSymbol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void rulesTextSplitsIntoTitleWordsSymbolsAndModifiers() {
        CardInfo card = new CardInfo();
        card.setTitle("Elf Scout");
        // Here ~ stands for the title, // opens and closes italics, braces hold symbols, a newline
        // gives NEWLINE and >> a bullet point, as the expected tokens show.
        card.setRulesText("~'s //very fast// {2}{G}: go\n>>Tap");
        List<String> parts = new ArrayList<String>();
        for (RulesPart part : card.getRulesParts()) {
            // Modifiers print as their enum name, symbols in braces, spaces as an underscore and
            // other parts as their text; the final underscore shows a space part follows Tap.
            parts.add(part.isModifier() ? part.getModifier().name()
                    : part.isSymbol() ? "{" + part + "}" : part.isSpace() ? "_" : part.getText());
        }
        assertEquals("Elf _ Scout 's _ START_ITALICS very _ fast STOP_ITALICS _ {2} {G} : _ go _ "
                + "NEWLINE BULLET_POINT _ Tap _", String.join(" ", parts));
    }

    @Test
    public void symbolsDrawTapUntapAndManaButNothingUnknown() {
        // The lower-case t symbol is drawn at the asked size, 18 pixels wide; Q and the hybrid W/U
        // also draw, while the unknown Z gives null.
        assertEquals(18, new RulesSymbol("t").getSymbolBitmap(res, 18).getWidth());
        assertNotNull(new RulesSymbol("Q").getSymbolBitmap(res, 18));
        assertNotNull(new RulesSymbol("W/U").getSymbolBitmap(res, 18));
        assertNull(new RulesSymbol("Z").getSymbolBitmap(res, 18));
    }

    @Test
    public void formArraysHoldOnlyWhatTheCardReads() {
        // Every mana and symbol entry offered by the form must resolve, and the frame and rarity
        // lists must match the enums' names in declaration order, so a new enum value needs an
        // array entry in the same place.
        for (String symbol : res.getStringArray(R.array.extra_mana_array)) {
            assertNotNull(symbol, ManaSymbol.getManaSymbol(symbol));
        }
        for (String symbol : res.getStringArray(R.array.symbol_array)) {
            assertNotNull(symbol, new RulesSymbol(symbol).getSymbolBitmap(res, 10));
        }
        List<String> frames = new ArrayList<String>();
        for (CardFrame frame : CardFrame.values()) frames.add(res.getString(frame.getStringId()));
        assertArrayEquals(frames.toArray(), res.getStringArray(R.array.card_frame_array));
        List<String> rarities = new ArrayList<String>();
        for (Rarity rarity : Rarity.values()) rarities.add(res.getString(rarity.getNameResId()));
        assertArrayEquals(rarities.toArray(), res.getStringArray(R.array.rarity_array));
    }
}

/*
 * Carries one Modifier through the rules stream as a part that draws nothing: only isModifier is
 * true and the text and symbol getters return null, so the renderer reads getModifier to switch
 * italics or break the line.
 */
package lhsi.mcd.card;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class RulesModifier implements RulesPart {

    private Modifier modifier;

    public RulesModifier(Modifier modifier) {
        this.modifier = modifier;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isSymbol() {
        return false;
    }

    @Override
    public boolean isSpace() {
        return false;
    }

    @Override
    public boolean isModifier() {
        return true;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public Bitmap getSymbolBitmap(Resources res, int pixels) {
        return null;
    }

    @Override
    public Modifier getModifier() {
        return modifier;
    }
}

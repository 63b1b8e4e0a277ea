/*
 * One piece of rules text; the flags choose how the renderer handles it and the getters supply its
 * content.
 */
package lhsi.mcd.card;

import android.content.res.Resources;
import android.graphics.Bitmap;

public interface RulesPart {

    public boolean isText();

    public boolean isSymbol();

    public boolean isSpace();

    public boolean isModifier();

    public String getText();

    public Bitmap getSymbolBitmap(Resources res, int pixels);

    public Modifier getModifier();
}

/*
 * A plain word of rules text that reports as text and returns its word from getText and toString,
 * with no symbol or modifier.
 */
package lhsi.mcd.card;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class RulesWord implements RulesPart {

    /**
     * True for any value starting with "~", such as "~'s" or "~" itself, and false for null.
     */
    public static boolean replaceFirstPartWithCardTitle(String value) {
        return value != null && value.startsWith("~");
    }

    /**
     * True only for exactly "~"; "~'s" and null give false.
     */
    public static boolean replaceWholePartWithCardTitle(String value) {
        return "~".equals(value);
    }

    private String word;

    public RulesWord(String word) {
        this.word = word;
    }

    @Override
    public boolean isText() {
        return true;
    }

    @Override
    public boolean isSpace() {
        return false;
    }

    @Override
    public boolean isSymbol() {
        return false;
    }

    @Override
    public boolean isModifier() {
        return false;
    }

    @Override
    public String getText() {
        return word;
    }

    @Override
    public Bitmap getSymbolBitmap(Resources res, int pixels) {
        return null;
    }

    @Override
    public Modifier getModifier() {
        return null;
    }

    @Override
    public String toString() {
        return word;
    }
}

/*
 * Holds an inline rules symbol by its code string and renders it as a square bitmap on request.
 * Mana codes resolve through ManaSymbol, tap and untap are matched directly, and toString gives
 * back the code.
 */
package lhsi.mcd.card;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import lhsi.mcd.R;
import lhsi.mcd.card.mana.ManaSymbol;

public class RulesSymbol implements RulesPart {

    public static final int H_MANA_SYMBOL = 20;
    public static final int W_MANA_SYMBOL = 20;

    private final String symbolString;

    public RulesSymbol(String symbolString) {
        this.symbolString = symbolString;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isSpace() {
        return false;
    }

    @Override
    public boolean isSymbol() {
        return true;
    }

    @Override
    public boolean isModifier() {
        return false;
    }

    @Override
    public String getText() {
        return null;
    }

    /**
     * Returns a pixels×pixels bitmap, so pixels must be positive. A known mana code uses its
     * drawable; otherwise T or Q in either case picks the tap or untap icon. Any other code yields
     * null, which the card view skips, and the chosen drawable is stretched unfiltered to fill the
     * square.
     */
    @Override
    public Bitmap getSymbolBitmap(Resources res, int pixels) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, pixels, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        int symbolRes = -1;

        ManaSymbol manaSymbol = ManaSymbol.getManaSymbol(symbolString);

        if (manaSymbol == null) {
            if ("T".equalsIgnoreCase(symbolString)) {
                symbolRes = R.drawable.sym_tap;
            } else if ("Q".equalsIgnoreCase(symbolString)) {
                symbolRes = R.drawable.sym_untap;
            }
        } else {
            symbolRes = manaSymbol.getTextRes();
        }

        if (symbolRes == -1) {
            bitmap = null;
        } else {
            Bitmap scaled = BitmapFactory.decodeResource(res, symbolRes);

            scaled = Bitmap.createScaledBitmap(scaled, pixels, pixels, false);

            canvas.drawBitmap(scaled, 0, 0, null);
        }

        return bitmap;
    }

    @Override
    public Modifier getModifier() {
        return null;
    }

    @Override
    public String toString() {
        return symbolString;
    }
}

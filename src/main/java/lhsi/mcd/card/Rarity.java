/*
 * Lists the four rarities from common to mythic rare, each with a name string resource and a
 * drawable id for its type-line icon, which is decoded only when asked for.
 */
package lhsi.mcd.card;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lhsi.mcd.R;

/**
 * A card's rarity, with its display name and its icon for the type line.
 */
public enum Rarity {
    COMMON(R.string.rarity_common, R.drawable.icon_common),
    UNCOMMON(R.string.rarity_uncommon, R.drawable.icon_uncommon),
    RARE(R.string.rarity_rare, R.drawable.icon_rare),
    MYTHIC_RARE(R.string.rarity_mythic, R.drawable.icon_mythic);

    private final int nameResId;
    private final int iconRes;

    Rarity(int nameResId, int iconRes) {
        this.nameResId = nameResId;
        this.iconRes = iconRes;
    }

    public int getNameResId() {
        return nameResId;
    }

    /**
     * The icon is decoded from the resources again on every call, since nothing here keeps the
     * bitmap.
     */
    public Bitmap getIconBitmap(Resources res) {
        return BitmapFactory.decodeResource(res, iconRes);
    }
}

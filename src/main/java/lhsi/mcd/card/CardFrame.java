/*
 * Lists the fourteen frames a card can have and ties each one to a string resource for its display
 * name and to three drawable resource ids: the card background, the power/toughness box and the
 * holo stamp. Each constant fixes its four ids when the enum is built. Nothing else is stored, and
 * the getters only hand the ids back for the caller to resolve against its Resources.
 */
package lhsi.mcd.card;

import lhsi.mcd.R;

/**
 * A card's frame: its name, its background, its power/toughness box and its holo stamp. The
 * constant names are saved in card files, so they must not change.
 */
public enum CardFrame {
    White(R.string.frame_w, R.drawable.wcard, R.drawable.wpt, R.drawable.wstamp),
    Blue(R.string.frame_u, R.drawable.ucard, R.drawable.upt, R.drawable.ustamp),
    Black(R.string.frame_b, R.drawable.bcard, R.drawable.bpt, R.drawable.bstamp),
    Red(R.string.frame_r, R.drawable.rcard, R.drawable.rpt, R.drawable.rstamp),
    Green(R.string.frame_g, R.drawable.gcard, R.drawable.gpt, R.drawable.gstamp),
    Multicoloured(R.string.frame_m, R.drawable.mcard, R.drawable.mpt, R.drawable.mstamp),
    Artifact(R.string.frame_a, R.drawable.acard, R.drawable.apt, R.drawable.astamp),
    /**
     * Plain Land uses resources with no single colour letter, while each coloured land below puts
     * its colour letter before the l.
     */
    Land(R.string.frame_l, R.drawable.clcard, R.drawable.clpt, R.drawable.clstamp),
    WhiteLand(R.string.frame_lw, R.drawable.wlcard, R.drawable.wlpt, R.drawable.wlstamp),
    BlueLand(R.string.frame_lu, R.drawable.ulcard, R.drawable.ulpt, R.drawable.ulstamp),
    BlackLand(R.string.frame_lb, R.drawable.blcard, R.drawable.blpt, R.drawable.blstamp),
    RedLand(R.string.frame_lr, R.drawable.rlcard, R.drawable.rlpt, R.drawable.rlstamp),
    GreenLand(R.string.frame_lg, R.drawable.glcard, R.drawable.glpt, R.drawable.glstamp),
    MulticolouredLand(R.string.frame_lm, R.drawable.mlcard, R.drawable.mlpt, R.drawable.mlstamp);

    private final int stringId;
    private final int frameResource;
    private final int ptResource;
    private final int holoRes;

    /**
     * All four arguments are plain ints in the order name, background, power/toughness box, stamp,
     * so a constant with two of them swapped still compiles and only shows up as the wrong
     * picture.
     */
    CardFrame(int stringId, int frameResource, int ptResource, int holoRes) {
        this.stringId = stringId;
        this.frameResource = frameResource;
        this.ptResource = ptResource;
        this.holoRes = holoRes;
    }

    public int getStringId() {
        return stringId;
    }

    public int getFrameResource() {
        return frameResource;
    }

    public int getPtResource() {
        return ptResource;
    }

    /**
     * This returns an id rather than a decoded image, unlike Rarity's icon.
     */
    public int getHoloRes() {
        return holoRes;
    }
}

/*
 * Maps each mana symbol's brace text to two drawable ids, one for mana costs and one for rules
 * text, and to the colours it counts as. getManaSymbol turns a piece of brace text back into a
 * constant by scanning every value without regard to case. Symbols with only one picture pass it
 * once through the three-argument constructor, which reuses it for both kinds of text. isColoured
 * and getColours both read the colours array fixed per constant.
 */
package lhsi.mcd.card.mana;

import lhsi.mcd.R;

/**
 * One mana symbol: the text that stands for it between braces, its picture for a mana cost, its
 * picture for rules text and its colours.
 */
public enum ManaSymbol
{
	ZERO("0", R.drawable.sym_0cost, R.drawable.sym_0text),
	ONE("1", R.drawable.sym_1cost, R.drawable.sym_1text),
	TWO("2", R.drawable.sym_2cost, R.drawable.sym_2text),
	THREE("3", R.drawable.sym_3cost, R.drawable.sym_3text),
	FOUR("4", R.drawable.sym_4cost, R.drawable.sym_4text),
	FIVE("5", R.drawable.sym_5cost, R.drawable.sym_5text),
	SIX("6", R.drawable.sym_6cost, R.drawable.sym_6text),
	SEVEN("7", R.drawable.sym_7cost, R.drawable.sym_7text),
	EIGHT("8", R.drawable.sym_8cost, R.drawable.sym_8text),
	NINE("9", R.drawable.sym_9cost, R.drawable.sym_9text),
	/**
	 * TEN through SIXTEEN give only a cost picture, so rules text shows that same picture; there
	 * is no THIRTEEN or FOURTEEN, so "13" looks up as null.
	 */
	TEN("10", R.drawable.sym_10cost),
	ELEVEN("11", R.drawable.sym_11cost),
	TWELVE("12", R.drawable.sym_12cost),
	FIFTEEN("15", R.drawable.sym_15cost),
	SIXTEEN("16", R.drawable.sym_16cost),
	X("X", R.drawable.sym_xcost, R.drawable.sym_xtext),
	WHITE("W", R.drawable.sym_wcost, R.drawable.sym_wtext, Colour.WHITE),
	BLUE("U", R.drawable.sym_ucost, R.drawable.sym_utext, Colour.BLUE),
	BLACK("B", R.drawable.sym_bcost, R.drawable.sym_btext, Colour.BLACK),
	RED("R", R.drawable.sym_rcost, R.drawable.sym_rtext, Colour.RED),
	GREEN("G", R.drawable.sym_gcost, R.drawable.sym_gtext, Colour.GREEN),
	WHITE_BLUE("W/U", R.drawable.sym_wucost, R.drawable.sym_wutext, Colour.WHITE, Colour.BLUE),
	WHITE_BLACK("W/B", R.drawable.sym_wbcost, R.drawable.sym_wbtext, Colour.WHITE, Colour.BLACK),
	BLUE_BLACK("U/B", R.drawable.sym_ubcost, R.drawable.sym_ubtext, Colour.BLUE, Colour.BLACK),
	BLUE_RED("U/R", R.drawable.sym_urcost, R.drawable.sym_urtext, Colour.BLUE, Colour.RED),
	BLACK_RED("B/R", R.drawable.sym_brcost, R.drawable.sym_brtext, Colour.BLACK, Colour.RED),
	BLACK_GREEN("B/G", R.drawable.sym_bgcost, R.drawable.sym_bgtext, Colour.BLACK, Colour.GREEN),
	RED_GREEN("R/G", R.drawable.sym_rgcost, R.drawable.sym_rgtext, Colour.RED, Colour.GREEN),
	RED_WHITE("R/W", R.drawable.sym_rwcost, R.drawable.sym_rwtext, Colour.RED, Colour.WHITE),
	GREEN_WHITE("G/W", R.drawable.sym_gwcost, R.drawable.sym_gwtext, Colour.GREEN, Colour.WHITE),
	GREEN_BLUE("G/U", R.drawable.sym_gucost, R.drawable.sym_gutext, Colour.GREEN, Colour.BLUE),
	/**
	 * Twos-hybrid symbols list only their coloured half, so for example TWO_GREEN is coloured and
	 * getColours gives just GREEN.
	 */
	TWO_WHITE("2/W", R.drawable.sym_2wcost, R.drawable.sym_2wtext, Colour.WHITE),
	TWO_BLUE("2/U", R.drawable.sym_2ucost, R.drawable.sym_2utext, Colour.BLUE),
	TWO_BLACK("2/B", R.drawable.sym_2bcost, R.drawable.sym_2btext, Colour.BLACK),
	TWO_RED("2/R", R.drawable.sym_2rcost, R.drawable.sym_2rtext, Colour.RED),
	TWO_GREEN("2/G", R.drawable.sym_2gcost, R.drawable.sym_2gtext, Colour.GREEN),
	/**
	 * Phyrexian symbols have one picture for both uses and count as their single colour.
	 */
	PHYREXIAN_WHITE("W/P", R.drawable.sym_phw, Colour.WHITE),
	PHYREXIAN_BLUE("U/P", R.drawable.sym_phu, Colour.BLUE),
	PHYREXIAN_BLACK("B/P", R.drawable.sym_phb, Colour.BLACK),
	PHYREXIAN_RED("R/P", R.drawable.sym_phr, Colour.RED),
	PHYREXIAN_GREEN("G/P", R.drawable.sym_phg, Colour.GREEN),
	/**
	 * SNOW, COLOURLESS and ENERGY pass no colours, so their array is empty and isColoured is
	 * false, as it is for the numbers and X.
	 */
	SNOW("S", R.drawable.sym_snow),
	COLOURLESS("C", R.drawable.sym_c),
	ENERGY("E", R.drawable.sym_e);

	private final String stringRepresentation;
	private final int cardRes;
	private final int textRes;
	private final Colour[] colours;

	/**
	 * A symbol with a single picture uses it both in mana costs and in rules text.
	 */
	ManaSymbol(String stringRepresentation, int res, Colour... colours)
	{
		this(stringRepresentation, res, res, colours);
	}

	ManaSymbol(String stringRepresentation, int cardRes, int textRes, Colour... colours)
	{
		this.stringRepresentation = stringRepresentation;
		this.cardRes = cardRes;
		this.textRes = textRes;
		// getColours returns this same array, so callers must only read it or they would change
		// the constant for every later use.
		this.colours = colours;
	}

	/**
	 * Reads the text of one symbol, such as "2", "G" or "W/U", in either case; null when no
	 * symbol has that text.
	 */
	public static ManaSymbol getManaSymbol(String s)
	{
		// A linear pass over values() with equalsIgnoreCase. For example, "w/u" finds WHITE_BLUE,
		// but "U/W" finds nothing because the halves are never reordered. A null argument never
		// matches, so it also gives null.
		for (ManaSymbol symbol : values())
		{
			if (symbol.stringRepresentation.equalsIgnoreCase(s))
				return symbol;
		}
		return null;
	}

	public String getStringRepresentation()
	{
		return stringRepresentation;
	}

	public int getCardRes()
	{
		return cardRes;
	}

	public int getTextRes()
	{
		return textRes;
	}

	public boolean isColoured()
	{
		// A hybrid such as WHITE_BLUE is coloured once here, even though getColours gives two
		// entries for it.
		return colours.length > 0;
	}

	public Colour[] getColours()
	{
		return colours;
	}
}

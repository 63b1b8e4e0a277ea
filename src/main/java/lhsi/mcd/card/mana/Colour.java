package lhsi.mcd.card.mana;

/**
 * The five colours of mana.
 */
public enum Colour
{
	WHITE, BLUE, BLACK, RED, GREEN
}

package lhsi.mcd.card;

/**
 * Layout instructions in rules text, carried by RulesModifier.
 */
public enum Modifier {
    NEWLINE, START_ITALICS, STOP_ITALICS, BULLET_POINT
}

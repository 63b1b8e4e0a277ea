/*
 * A one-space word flagged as space rather than text, so renderers add only a gap.
 */
package lhsi.mcd.card;

public class RulesSpace extends RulesWord {

    public RulesSpace() {
        super(" ");
    }

    @Override
    public boolean isSpace() {
        return true;
    }

    @Override
    public boolean isText() {
        return false;
    }
}

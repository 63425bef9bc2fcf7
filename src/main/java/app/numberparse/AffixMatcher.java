/*
 * Matches a marker that is either a fixed affix string or one code point from a character set, and
 * leaves to subclasses what to do with it. parse first asks isBlocked, then tries the whole affix,
 * then a single symbol, and on either hit advances the segment and calls consume.
 */
package app.numberparse;

import symbols.CharacterSet;

import textparse.SymbolSets;
import textparse.TextSegment;

public abstract class AffixMatcher implements Matcher {
    public final CharacterSet symbol;
    public final String affix;

    @Override
    public boolean startsWith(TextSegment segment) {
        return segment.startsWithAnyOf(this.symbol) || segment.startsWith(this.affix);
    }

    @Override
    public boolean parse(TextSegment segment, ParseState result) {
        if (this.isBlocked(result)) {
            return false;
        } else {
            int overlap;
            if (!this.affix.isEmpty()) {
                overlap = segment.getCommonPrefixLength(this.affix);
                // Only a full affix counts here; a partial overlap is kept for the final check.
                if (overlap == this.affix.length()) {
                    segment.adjustOffset(this.affix.length());
                    this.consume(segment, result);
                    return false;
                }
            } else {
                overlap = 0;
            }

            if (segment.startsWithAnyOf(this.symbol)) {
                segment.adjustOffsetByCodePoint();
                this.consume(segment, result);
                return false;
            } else {
                // True when the whole remaining input is the start of the affix. For example,
                // affix abc with ab left gives an overlap of 2, equal to the length of 2.
                return overlap == segment.length();
            }
        }
    }

    @Override
    public void apply(ParseState result) {
    }

    public CharacterSet getSymbol() {
        return this.symbol;
    }

    public AffixMatcher(SymbolSets.Key key) {
        this.affix = "";
        this.symbol = SymbolSets.get(key);
    }

    public AffixMatcher(String affix, CharacterSet symbol) {
        this.affix = affix;
        this.symbol = symbol;
    }

    public abstract boolean isBlocked(ParseState result);

    public abstract void consume(TextSegment segment, ParseState result);
}

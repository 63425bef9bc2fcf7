/*
 * Reads an exponent part after a number: the exponent symbol, an optional sign and digits handed
 * to a DecimalMatcher. parse acts only once the state already holds a number and no exponent has
 * been read, and it marks a completed exponent with bit 8 so a second one is refused. When the
 * input ends partway through the symbol or a sign string, it returns true without keeping those
 * characters. When no digits follow, it moves the segment back before the symbol.
 */
package app.numberparse;

import numbers.MatcherConfig;
import numbers.Quantity;

import symbols.CharacterSet;
import symbols.NumberSymbols;

import textparse.SymbolSets;
import textparse.TextSegment;

public class ScientificMatcher implements Matcher {
    public final String exponentSymbol;
    public final String negativeSuffix;
    public final String positiveSuffix;
    public final DecimalMatcher mantissa;

    public static ScientificMatcher create(NumberSymbols symbols, MatcherConfig properties) {
        return new ScientificMatcher(symbols, properties);
    }

    public ScientificMatcher(NumberSymbols exponentSymbols, MatcherConfig properties) {
        this.exponentSymbol = exponentSymbols.getExponentSymbol();
        this.mantissa = DecimalMatcher.create(exponentSymbols, properties, 48);
        String sawAmbiguousDigits = exponentSymbols.getMinusSignString();
        // The localized minus string is kept only when Strings.matches does not find it in the
        // standard minus-sign set, so it serves as a second spelling checked in parse; otherwise
        // it is null. The plus string below follows the same rule.
        this.negativeSuffix = Strings.matches(minusSign(), sawAmbiguousDigits)?null:sawAmbiguousDigits;
        String sawAmbiguousDigits2 = exponentSymbols.getPlusSignString();
        this.positiveSuffix = Strings.matches(plusSign(), sawAmbiguousDigits2)?null:sawAmbiguousDigits2;
    }

    public static CharacterSet minusSign()  {
        return SymbolSets.get(SymbolSets.Key.MINUS_SIGN);
    }

    public static CharacterSet plusSign() {
        return SymbolSets.get(SymbolSets.Key.PLUS_SIGN);
    }

    @Override
    public boolean startsWith(TextSegment segment) {
        return segment.startsWith(this.exponentSymbol);
    }

    @Override
    public boolean parse(TextSegment segment, ParseState result) {
        if (!result.hasNumber()) {
            return false;
        } else {
            int expOffset;
            if ((result.flags & 8) != 0) {
                return false;
            } else {
                expOffset = segment.getCommonPrefixLength(this.exponentSymbol);
                if (expOffset == this.exponentSymbol.length()) {
                    // Example: with symbol E and remaining input E, the whole segment is the
                    // symbol, so more input is needed and nothing is consumed yet.
                    if (segment.length() == expOffset) {
                        return true;
                    }

                    segment.adjustOffset(expOffset);
                    int exponentSign;
                    if (segment.startsWithAnyOf(minusSign())) {
                        segment.adjustOffsetByCodePoint();
                        exponentSign = -1;
                    } else if (segment.startsWithAnyOf(plusSign())) {
                        segment.adjustOffsetByCodePoint();
                        exponentSign = 1;
                    } else {
                        int exponentOffset;
                        // Neither sign set matched, so the localized sign strings are tried; no
                        // sign at all means a positive exponent.
                        if (!segment.startsWith(this.negativeSuffix)) {
                            if (segment.startsWith(this.positiveSuffix)) {
                                exponentOffset = segment.getCommonPrefixLength(this.positiveSuffix);
                                if (exponentOffset != this.positiveSuffix.length()) {
                                    // The input ends inside the sign string, so the exponent
                                    // symbol is undone and more input is asked for.
                                    segment.adjustOffset(-expOffset);
                                    return true;
                                }

                                segment.adjustOffset(exponentOffset);
                            }

                            exponentSign = 1;
                        } else {
                            exponentOffset = segment.getCommonPrefixLength(this.negativeSuffix);
                            if (exponentOffset != this.negativeSuffix.length()) {
                                segment.adjustOffset(-expOffset);
                                return true;
                            }

                            segment.adjustOffset(exponentOffset);
                            exponentSign = -1;
                        }
                    }

                    // The exponent digits are read by the decimal matcher into a temporary quantity
                    boolean allReqsMet;
                    // The temporary quantity is created only when none exists and is removed after
                    // parsing, so the state's quantity field ends as it started.
                    if (result.quantity == null) {
                        allReqsMet = true;
                    } else {
                        allReqsMet = false;
                    }

                    if (allReqsMet) {
                        result.quantity = new Quantity();
                    }

                    int startOffset = segment.getOffset();
                    boolean parsed = this.mantissa.parse(segment, result, exponentSign);
                    if (allReqsMet) {
                        result.quantity = null;
                    }

                    // Example: E5 after a number moves the offset past the 5, so bit 8 is set. If
                    // the decimal matcher reads nothing, the offset steps back by the symbol
                    // length so the symbol is handed back.
                    if (segment.getOffset() != startOffset) {
                        result.flags |= 8;
                    } else {
                        segment.adjustOffset(-expOffset);
                    }

                    return parsed;
                }

                // The symbol was not fully matched. The result is true only when the input ends
                // partway through it, as with symbol ab and only a remaining.
                return expOffset == segment.length();
            }
        }
    }

    @Override
    public void apply(ParseState result) {
    }

    @Override
    public String toString() {
        return "<ScientificMatcher " + this.exponentSymbol + ">";
    }
}

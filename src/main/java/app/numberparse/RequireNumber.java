/*
 * Sets bit 256 on the parse state when hasNumber reports that no number has been read.
 */
package app.numberparse;

public class RequireNumber extends ParseModifier {

    @Override
    public void apply(ParseState parseState) {
        if (!parseState.hasNumber()) {
            parseState.flags |= 256;
        }

    }

    @Override
    public String toString() {
        return "<RequireNumber>";
    }
}

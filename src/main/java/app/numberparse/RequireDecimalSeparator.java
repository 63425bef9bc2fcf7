/*
 * A parse check that sets bit 256 on the state when the presence of a decimal separator (bit 32)
 * differs from what this instance requires. of returns one of two shared instances.
 */
package app.numberparse;

public class RequireDecimalSeparator extends ParseModifier {
    public static final RequireDecimalSeparator REQUIRED = new RequireDecimalSeparator(true);
    public static final RequireDecimalSeparator NOT_REQUIRED = new RequireDecimalSeparator(false);

    public final boolean requireDecimal;

    public RequireDecimalSeparator(boolean required) {
        this.requireDecimal = required;
    }

    public static RequireDecimalSeparator of(boolean required) {
        return required ? REQUIRED : NOT_REQUIRED;
    }

    @Override
    public void apply(ParseState parseState) {
        boolean hasDecimalSeparator = (parseState.flags & 32) != 0;
        // Example: REQUIRED on input with no separator sees false != true and sets the bit, while
        // NOT_REQUIRED sets it for input that does have a separator.
        if (hasDecimalSeparator != this.requireDecimal) {
            parseState.flags |= 256;
        }
    }

    @Override
    public String toString() {
        return "<RequireDecimalSeparator>";
    }
}

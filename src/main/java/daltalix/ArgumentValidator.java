/*
 * Checks and repairs string arguments according to a LengthMode. validate runs the mode's check,
 * substitutes a repaired string when the check fails, and passes the source, the result and an
 * error flag to an optional callback. validateAndLog supplies a callback that warns with
 * mode-specific text from formatMessage, and validateMap applies it to each map entry. LENGTH cuts
 * strings to 255 characters, ALPHANUMERIC_LENGTH turns characters outside [a-zA-Z0-9,/_-] into '.'
 * and caps the length, and DEFAULT returns the input as it is.
 */
package daltalix;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ArgumentValidator {
    /**
     * Matches only a whole string of zero to 255 allowed characters, so a string that is too long
     * fails even when every character in it is allowed.
     */
    public static final Pattern ALLOWED_PATTERN = Pattern.compile("[a-zA-Z0-9,/_-]{0,255}");
    public static final Pattern FORBIDDEN_CHARS_PATTERN = Pattern.compile("[^a-zA-Z0-9,/_-]");

    public interface ValidationCallback {
        void onValidated(boolean hasValidationError, String srcString, String validatedString);
    }

    public enum LengthMode {
        LENGTH, DEFAULT, ALPHANUMERIC_LENGTH
    }

    /**
     * Null input comes back as null in every mode, because isWithinLength and matchesAllowed both
     * accept null. In LENGTH mode the truncated string survives the else-if below because
     * alwaysValid returns true. Example: a 300-character string in LENGTH mode yields its first
     * 255 characters, with the error flag set.
     */
    public static String validate(String s, final LengthMode lengthMode, ValidationCallback callback) {
        String alteredString = s;
        boolean hasValidationError =false;
        if (lengthMode == LengthMode.LENGTH && !isWithinLength(s)) {
            alteredString = truncate(s);
            hasValidationError = true;
        }
        if (lengthMode == LengthMode.ALPHANUMERIC_LENGTH) {
            // Example: "a b/c" fails the pattern and becomes "a.b/c". A 300-character string of
            // allowed letters also fails, through the length bound, and is cut to 255.
            if (!matchesAllowed(s)) {
                alteredString = replaceForbidden(s);
                hasValidationError = true;
            }
        } else if (!alwaysValid(s)) {
            alteredString = passThrough(s);
            hasValidationError = true;
        }

        if (callback != null) {
            callback.onValidated(hasValidationError, s, alteredString);
        }
        return alteredString;
    }

    public static boolean isWithinLength(String s) {
        return s == null || s.length() <= 255;
    }

    public static boolean matchesAllowed(String s) {
        if (s == null) {
            return true;
        }
        return ALLOWED_PATTERN.matcher(s).matches();
    }

    // Modes other than ALPHANUMERIC_LENGTH accept every string here
    public static boolean alwaysValid(String s) {
        return true;
    }

    public static String replaceForbidden(String s) {
        String alteredString = FORBIDDEN_CHARS_PATTERN.matcher(s).replaceAll(".");
        // Each forbidden character is replaced by exactly one character, so the length does not
        // change and still has to be capped here.
        if (alteredString.length() > 255) {
            alteredString = alteredString.substring(0, 255);
        }
        return alteredString;
    }

    public static String passThrough(String s) {
        return s;
    }

    /**
     * Requires a non-null string longer than 255 characters. validate calls it only after
     * isWithinLength has failed.
     */
    public static String truncate(String s) {
        return s.substring(0, 255);
    }

    public static String validateAndLog(String s, final String name, final LengthMode lengthMode) {
        return validate(s, lengthMode, new ValidationCallback() {
            @Override
            public void onValidated(boolean hasValidationError, String srcString, String validatedString) {
                if (hasValidationError) {
                    daltalix.Logger.warn(buildLogMessage(name, srcString, validatedString, lengthMode));
                }
            }
        });
    }

    public static String buildLogMessage(String name, String srcString, String validatedString, LengthMode lengthMode) {
        return formatMessage(name, srcString, validatedString, lengthMode);
    }

    public static Map<String, String> validateMap(Map<String, String> map, String tag, LengthMode lengthMode) {
        if (lengthMode != LengthMode.LENGTH) {
            return map;
        }

        Map<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys and values are cut independently. Two keys that share their first 255
            // characters collapse into one key, and the value put last in the map's iteration
            // order wins.
            String key = validateAndLog(entry.getKey(), tag + " CustomKey", lengthMode);
            String value = validateAndLog(entry.getValue(), tag + " CustomValue", lengthMode);
            newMap.put(key, value);
        }
        return newMap;
    }

    public static String formatMessage(String name, String srcString, String validatedString, LengthMode lengthMode) {
        String message = "Provided argument '" + name + "' contains illegal characters or is too long! Valid strings match the pattern [a-zA-Z0-9,/_-]{0,255}. '" + name + "' has been altered to match valid characters. Original string: '" + srcString + "' Altered string: '" + validatedString + "'.";
        // These checks run in order, so LENGTH and ALPHANUMERIC_LENGTH each replace the general
        // text built above. Only DEFAULT keeps that text.
        if (lengthMode == LengthMode.LENGTH) {
            message = "Provided argument '" + name + "' is too long! '" + name + "' has been altered to match valid length 255. Original string: '" + srcString + "' Altered string: '" + validatedString + "'.";
        }
        if (lengthMode == LengthMode.ALPHANUMERIC_LENGTH) {
            message = "Provided argument '" + name + "' is too long or contains forbidden characters. Only [a-zA-Z0-9,/_-]{0,255} characters are allowed.'" + name + "' has been altered to match valid length 255. Original string: '" + srcString + "' Altered string: '" + validatedString + "'.";
        }
        return message;
    }
}

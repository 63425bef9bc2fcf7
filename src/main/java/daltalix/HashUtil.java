package daltalix;

import java.security.MessageDigest;

public final class HashUtil {

    /**
     * Creates a MD5 hex string from a given string value. If value is null, an empty string is
     * returned. If this method fails to instantiate a MD5 instance or an exception occurs while
     * hashing the value, a still valid empty string will be returned.
     *
     * @param value
     *            The string value to hash using MD5.
     * @return A valid MD5 hex string or an empty string.
     */
    public static String md5Hex(final String value) {
        if (value == null) return "";
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        final byte[] bytes = md5(value.getBytes());
        if (bytes == null) return "";
        try {
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; ++i) {
                // There is no zero padding, so a byte below 0x10 gives one digit. For example 0x0a
                // appends "a", and the result can be shorter than 32 characters. Switching to the
                // "%02x" form used in sha256Hex would change existing hash values.
                hexString.append(Integer.toHexString((int) bytes[i] & 0xFF));
            }

            return hexString.toString();
        } catch (Exception e) {
            Logger.error(e + " while creating hex string from md5 hash: " + e.getMessage());
        }
        return "";
    }

    /**
     * Creates a byte array containing the MD5 hash value. If an exception (like
     * {@link NoSuchAlgorithmException} if MD5 isn't supported) occurs while
     * creating the value, the returned byte array will be null.
     *
     * @param value
     *            The byte array to create the MD5 hash from.
     * @return A byte array containing the MD5 hash, or null if creation of
     *         MD5 hash failed.
     */
    public static byte[] md5(final byte[] value) {
        try {
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(value);
            return md5.digest();
        } catch (Exception e) {
            Logger.error(e + " when creating md5 hash: " + e.getMessage());
        }
        return null;
    }

    /**
     * Creates a salted SHA-256 hex string from a given string value. If value is null, an empty string is
     * returned. If this method fails to instantiate a SHA-256 instance or an exception occurs while
     * hashing the value, a still valid empty string will be returned.
     *
     * The required salt is created as SHA-256 hash of the reversed string value.
     *
     * @param value
     *            The string value to hash using SHA-256.
     * @return A valid SHA-256 hex string or an empty string.
     */
    public static String saltedSha256Hex(final String value) {
        if (value == null) return "";
        // The salt is derived from the value itself, so equal inputs always give equal output. For
        // "ab", the result is sha256Hex("ab" + sha256Hex("ba")).
        final String salt = sha256Hex(new StringBuilder(value).reverse().toString());
        // If the salt hash fails, it is empty and this becomes a plain SHA-256 of the value.
        return sha256Hex(value + salt);
    }


    /**
     * Creates a byte array containing the SHA-256 hash value. If an exception (like
     * {@link NoSuchAlgorithmException} if SHA-256 isn't supported) occurs while
     * creating the value, the returned byte array will be null.
     *
     * @param value
     *            The byte array to create the SHA-256 hash from.
     * @return A byte array containing the SHA-256 hash, or null if creation of
     *         SHA-256 hash failed.
     */
    public static byte[] sha256(final byte[] value) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(value);
            return sha.digest();
        } catch (Exception e) {
            Logger.error(e + " when creating sha256 hash: " + e.getMessage());
        }
        return null;
    }

    /**
     * Creates a SHA-256 hex string from a given string value. If value is null, an empty string is
     * returned. If this method fails to instantiate a SHA-256 instance or an exception occurs while
     * hashing the value, a still valid empty string will be returned.
     *
     * @param value
     *            The string value to hash using SHA-256.
     * @return A valid SHA-256 hex string or an empty string.
     */
    public static String sha256Hex(final String value) {
        if (value == null) return "";
        final byte[] bytes = sha256(value.getBytes());
        if (bytes == null) return "";
        try {
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; ++i) {
                // "%02x" pads each byte to two digits, so a successful result is always 64
                // characters.
                hexString.append(String.format("%02x", bytes[i]));
            }

            return hexString.toString();
        } catch (Exception e) {
            Logger.error(e + " while creating hex string from sha256 hash: " + e.getMessage());
        }
        return "";
    }
}

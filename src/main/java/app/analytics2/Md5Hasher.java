/*
 * Hashes a string by UTF-8 encoding it, digesting the bytes with the named MessageDigest algorithm
 * and hex-encoding the result in lower case; md5 is the MD5 shortcut.
 */
package app.analytics2;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import ie.Charsets;
import nd.ArraysKt;
import zd.Intrinsics;

public final class Md5Hasher {

    public static final Md5Hasher instance = new Md5Hasher();

    public final String md5(String text) throws IOException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(text, "<this>");
        return hash("MD5", text);
    }

    public final String hash(String type, String input) throws IOException, NoSuchAlgorithmException {
        // An unknown algorithm name raises NoSuchAlgorithmException; each call gets its own digest
        // instance, so calls share no digest state.
        MessageDigest messageDigest = MessageDigest.getInstance(type);
        byte[] bytes = input.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        byte[] digest = messageDigest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(digest, "getInstance(type)\n      \u2026gest(input.toByteArray())");
        // Hex-encode the digest, then lower-case it
        String hex = ArraysKt.joinToString$default(digest, "", null, null, 0, null, HexFormatter.instance, 30, null);
        // Pairs are joined with an empty separator, so a 16-byte MD5 digest yields 32 characters;
        // Locale.ROOT keeps lower-casing of A to F free of locale-specific case rules.
        Locale locale = Locale.ROOT;
        Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
        String lowerCase = hex.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        return lowerCase;
    }
}

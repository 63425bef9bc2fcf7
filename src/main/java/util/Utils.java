/*
 * Declares an empty final class holding no fields or methods.
 */
package util;

public final class Utils {
}

/*
 * Bit-flag checks: whether every bit of a mask appears in a value, or whether any of several masks
 * does; an empty mask array gives false.
 */
package daltalix;

public class BitMask {
    public static boolean anyFlagSet(final int[] masks, int value) {
        for (int i = 0; i < masks.length; ++i) {
            if (hasFlag(masks[i], value)) {
                return true;
            }
        }

        return false;
    }

    public static boolean hasFlag(int mask, int value) {
        // For example, mask 6 with value 7 gives true and with value 4 gives false; mask 0 always
        // gives true.
        return (value & mask) == mask;
    }
}

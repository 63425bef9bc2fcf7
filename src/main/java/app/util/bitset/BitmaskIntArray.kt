/*
 * Getters check the mask before reading the array and fall back to fixed defaults such as -1,
 * Int.MAX_VALUE or 65535. setSlot sets a bit and a value together, and copyFrom merges only the
 * slots set in the source.
 */
package app.util.bitset

/**
 * Holds up to 10 integers in fixed slots; a bitmask records which slots are set.
 */
public class BitmaskIntArray {

  public var mask: Int = 0
  public val values = IntArray(10)

  public fun getSlotOne(): Int {
    return if (hasSlot(1)) values[1] else -1
  }

  public fun getSlotFour(): Int {
    return if (hasSlot(4)) values[4] else Int.MAX_VALUE
  }

  public fun getSlotFive(defaultValue: Int): Int {
    return if (hasSlot(5)) values[5] else defaultValue
  }

  public fun getSlotSeven(): Int {
    return if (hasSlot(7)) values[7] else 65535
  }

  public fun getValue(index: Int): Int {
    // Ignores the mask, so a never-set slot reads 0. An index outside 0..9 throws.
    return values[index]
  }

  public fun hasSlot(index: Int): Boolean {
    // For example, mask 0b10010 means slots 1 and 4 are set.
    return (1 shl index) and mask != 0
  }

  public fun copyFrom(other: BitmaskIntArray) {
    for (index in 0 until 10) {
      if (other.hasSlot(index)) {
        // Overwrites only the source's set slots; this object's other slots and bits remain.
        this.setSlot(index, other.getValue(index))
      }
    }
  }

  public fun setSlot(index: Int, value: Int): BitmaskIntArray {
    // An out-of-range index is ignored without error, and this is still returned for chaining.
    if (0 <= index && index < values.size) {
      this.mask = this.mask or (1 shl index)
      this.values[index] = value
    }
    return this
  }

  public fun countSlots(): Int {
    // Counts set bits, so a slot written twice counts once.
    return Integer.bitCount(mask)
  }

  public companion object

}

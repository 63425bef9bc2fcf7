/*
 * Price kept as two strings, the text up to the second decimal and the third decimal digit, which
 * toString joins. set fills both from a float, and toFloat parses the joined text back.
 */
package de.valvirel.mehr_tanken_common.models;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.util.Locale;

public class Price {
  /**
   * The defaults join to "1.509".
   */
  @Expose public String pushPrice = "1.50";
  @Expose public String pushPrice9 = "9";

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof Price) == false) {
      return false;
    }
    Price other = (Price) obj;
    if (pushPrice != null ? !pushPrice.equals(other.pushPrice)
                          : other.pushPrice != null) {
      return false;
    }
    return pushPrice9 != null ? pushPrice9.equals(other.pushPrice9)
                              : other.pushPrice9 == null;
  }

  @Override
  public int hashCode() {
    int result;
    result = pushPrice != null ? pushPrice.hashCode() : 0;
    result = 31 * result + (pushPrice9 != null ? pushPrice9.hashCode() : 0);
    return result;
  }

  /**
   * Example: 1.509f gives "1.509", so pushPrice is "1.50" and pushPrice9 is "9". The formatted text
   * is never empty, so the guard never returns.
   */
  public void set(float priceFragment) {
    // Locale.US keeps the dot separator that Float.parseFloat expects; -1f gives "-1.000", which
    // splits into "-1.00" and "0".
    String source = String.format(Locale.US, "%.3f", priceFragment);
    if (source.length() == 0) {
      return;
    }
    pushPrice = source.substring(0, source.length() - 1);
    pushPrice9 = source.substring(source.length() - 1, source.length());
  }

  public float toFloat() {
    float result = 0f;
    try {
      result = Float.parseFloat(this.toString());
    } catch (Exception exc) {
      Log.e("GsnPrice", exc.getMessage());
    }
    return result;
  }

  @Override
  public String toString() {
    return pushPrice + pushPrice9;
  }
}

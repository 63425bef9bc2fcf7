/*
 * Gson-mapped pair of a fuel id and a price threshold, both -1 unless set by the two-argument
 * constructor or read from JSON.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

public class FuelIdToPriceThreshold {
  @SerializedName("fuelId")
  public int fuelId = -1;

    @SerializedName("threshold")
  public float threshold = -1;

  public FuelIdToPriceThreshold() {
  }

  public FuelIdToPriceThreshold(int fuelId, float threshold) {
    this.fuelId = fuelId;
    this.threshold = threshold;
  }
}

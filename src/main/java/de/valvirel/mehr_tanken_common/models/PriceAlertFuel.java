/*
 * Price alert for one fuel, compared and hashed over id, push flag, name and price. The
 * no-argument constructor starts with the default price. The threshold constructor switches push
 * on and splits the threshold into a Price.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

public class PriceAlertFuel {
  @Expose public int fuelId;
  @Expose public boolean isPushActive;
  @Expose public String name;
  @Expose public Price price;

  public PriceAlertFuel() {
    this.price = new Price();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof PriceAlertFuel) == false) {
      return false;
    }
    PriceAlertFuel other = (PriceAlertFuel) obj;
    if (fuelId != other.fuelId) {
      return false;
    }
    if (isPushActive != other.isPushActive) {
      return false;
    }
    if (name != null ? !name.equals(other.name) : other.name != null) {
      return false;
    }
    return price != null ? price.equals(other.price) : other.price == null;
  }

  @Override
  public int hashCode() {
    int result = fuelId;
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (isPushActive ? 1 : 0);
    result = 31 * result + (price != null ? price.hashCode() : 0);
    return result;
  }

  /**
   * A null ftpt throws NullPointerException; threshold 1.429f becomes "1.42" and "9", and the
   * default -1 becomes "-1.00" and "0".
   */
  PriceAlertFuel(FuelIdToPriceThreshold ftpt) {
    this.fuelId = ftpt.fuelId;
    this.isPushActive = true;
    this.price = new Price();
    this.price.set(ftpt.threshold);
  }
}

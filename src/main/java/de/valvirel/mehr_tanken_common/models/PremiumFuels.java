package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PremiumFuels {
  @SerializedName("diesel")
  private List<Integer> diesel = new ArrayList<>();

  /**
   * Named superF because super is a Java keyword; the JSON key stays "super".
   */
  @SerializedName("super")
  private List<Integer> superF = new ArrayList<>();

  /**
   * Gson can set null here, so it is replaced lazily.
   */
  public List<Integer> getDiesel() {
    // might return an empty but never a null list
    if (this.diesel == null) {
      this.diesel = new ArrayList<>();
    }
    return this.diesel;
  }

  public List<Integer> getSuper() {
    // might return an empty but never a null list
    if (this.superF == null) {
      this.superF = new ArrayList<>();
    }
    return this.superF;
  }
}

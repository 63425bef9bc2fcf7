/*
 * Electric charging search filters that Gson reads and writes under the keys shown, compared by
 * value. Minimum power defaults to 0 and every list starts empty. equals checks the power with
 * Float.compare and each list through ListUtils.listsEqual. hashCode combines the power bits with
 * each list's own hashCode.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectricSearchParams {
  @SerializedName("minPower")
  public float minPower = 0f;

  @SerializedName("networks")
  public List<Integer> networks = new ArrayList<>();

  @SerializedName("chargecards")
  public List<Integer> chargecards = new ArrayList<>();

  @SerializedName("plugtypes")
  public List<Integer> plugtypes = new ArrayList<>();

  @SerializedName("extraFilters")
  public List<ExtraFilter> extraFilters = new ArrayList<>();

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof ElectricSearchParams) == false) {
      return false;
    }
    ElectricSearchParams other = (ElectricSearchParams) obj;
    if (Float.compare(other.minPower, minPower) != 0) {
      return false;
    }
    // A null list equals only a null list; otherwise the comparison is left to
    // ListUtils.listsEqual.
    if (networks != null ? !ListUtils.listsEqual(networks, other.networks)
                         : other.networks != null) {
      return false;
    }
    if (chargecards != null ? !ListUtils.listsEqual(chargecards, other.chargecards)
                            : other.chargecards != null) {
      return false;
    }
    if (plugtypes != null ? !ListUtils.listsEqual(plugtypes, other.plugtypes)
                          : other.plugtypes != null) {
      return false;
    }
    return extraFilters != null ? ListUtils.listsEqual(extraFilters,
                                                      other.extraFilters)
                                : other.extraFilters == null;
  }

  /**
   * Keeps the order of extraFilters and maps each one to its internal name; a null list throws
   * NullPointerException in the loop.
   */
  public List<String> getExtraFilterNames() {
    List<String> result = new ArrayList<>();
    for (ExtraFilter filter : extraFilters) {
      result.add(filter.getInternalName());
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Both 0.0f and -0.0f hash to 0, since -0.0f != +0.0f is false.
    int result = (minPower != +0.0f ? Float.floatToIntBits(minPower) : 0);
    result = 31 * result + (networks != null ? networks.hashCode() : 0);
    result = 31 * result + (chargecards != null ? chargecards.hashCode() : 0);
    result = 31 * result + (plugtypes != null ? plugtypes.hashCode() : 0);
    result = 31 * result + (extraFilters != null ? extraFilters.hashCode() : 0);
    return result;
  }
}

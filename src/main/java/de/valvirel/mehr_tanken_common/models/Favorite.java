/*
 * Favorite model linking a station to a search profile by id and power source. Station and Profile
 * are inner classes created once per Favorite and held in final fields, so the null branches in
 * Favorite.equals and hashCode never apply. Station equality rests on its id alone, Profile
 * equality on id and power source, and Favorite equality on its own id plus both parts. The
 * constructors chain down to the one that sets station id and power source, and each adds profile
 * id, name or address on top.
 */
package de.valvirel.mehr_tanken_common.models;

import de.valvirel.mehr_tanken_common.utils.StringUtils;
import de.valvirel.mehr_tanken_common.enums.PowerSource;

public class Favorite {
  public class Station {
    public String id = "";
    public String name = "";
    public String address = "";
    /**
     * Starts at -1 and plays no part in equals or hashCode.
     */
    public Integer index = -1;

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if ((obj instanceof Station) == false) {
        return false;
      }
      Station station = (Station) obj;
      return id != null ? id.equals(station.id) : station.id == null;
    }

    @Override
    public int hashCode() {
      return id != null ? id.hashCode() : 0;
    }
  }

  public class Profile {
    public String id = "";
    public PowerSource powerSource = PowerSource.Fuel;

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if ((obj instanceof Profile) == false) {
        return false;
      }
      Profile profile = (Profile) obj;
      if (id != null ? !id.equals(profile.id) : profile.id != null) {
        return false;
      }
      return powerSource == profile.powerSource;
    }

    @Override
    public int hashCode() {
      int result = (id != null ? id.hashCode() : 0);
      result = 31 * result + (powerSource != null ? powerSource.hashCode() : 0);
      return result;
    }
  }

  public int id = -1;
  public final Station station = new Station();
  public final Profile profile = new Profile();

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof Favorite) == false) {
      return false;
    }
    Favorite favorite = (Favorite) obj;
    if (id != favorite.id) {
      return false;
    }
    if (station != null ? !station.equals(favorite.station)
                        : favorite.station != null) {
      return false;
    }
    return profile != null ? profile.equals(favorite.profile)
                           : favorite.profile == null;
  }

  @Override
  public int hashCode() {
    int result = id;
    result = 31 * result + (station != null ? station.hashCode() : 0);
    result = 31 * result + (profile != null ? profile.hashCode() : 0);
    return result;
  }

  public boolean isAddressDataMissing() {
    // True when the station is null, when its name or address is empty, or when the address has no
    // line break, so a one-line address counts as missing.
    return this.station == null ||
           StringUtils.isAnyEmpty(this.station.name, this.station.address) ||
           StringUtils.contains(this.station.address, "\n") == false;
  }

  public Favorite() {}

  public Favorite(String stationId, PowerSource profilePowerSource) {
    this();
    station.id = stationId;
    profile.powerSource = profilePowerSource;
  }

  public Favorite(
      String profileId, String stationId, PowerSource profilePowerSource) {
    this(stationId, profilePowerSource);
    profile.id = profileId;
  }

  // constructor for station-based profile-favorites
  public Favorite(SearchProfile profile, String stationId) {
    // Uses profile.getId() turned into a string, while the constructor below reads the profile.id
    // field directly.
    this(stationId, profile.getPowerSource());
    this.profile.id = String.valueOf(profile.getId());
  }

  // constructor for station-based profile-favorites (with address data)
  public Favorite(
      SearchProfile profile, String stationId, String name, String address) {
    this(Integer.toString(profile.id), stationId, profile.getPowerSource());
    // Set after chaining, because none of the chained constructors takes name or address.
    this.station.name = name;
    this.station.address = address;
  }

  public Favorite(SearchProfile profile, de.valvirel.mehr_tanken_common.models.Station station) {
    // Fills the address from getFullAddressInTwoLines, and isAddressDataMissing checks that
    // address for a line break.
    this(profile,
         station.getId(),
         station.getName(),
         station.getFullAddressInTwoLines());
  }

  public Favorite(int profileId, de.valvirel.mehr_tanken_common.models.Station station) {
    // Takes the power source from the station's type and leaves name and address at their empty
    // defaults.
    this(String.valueOf(profileId),
         station.getId(),
         station.getStationType());
  }
}

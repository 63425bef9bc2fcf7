/*
 * Holds a search profile's price-alert push state: the fuels with their own push flag, the station
 * ids, a master on/off flag and a last-update string. Equality compares the flag, the fuels
 * returned by getActiveFuels, the station ids and the update string. Hashing uses the full fuels
 * list instead of the active ones. setFuel adds a fuel without replacing one that shares its id.
 */
package de.valvirel.mehr_tanken_common.models;

import de.valvirel.mehr_tanken_common.l.ListUtils;

import g.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class ProfilePushSettings {
    public List<PriceAlertFuel> fuels = new ArrayList<>();
    public List<String> stationIds = new ArrayList<>();
    public boolean isProfilePushActive;
    public String lastUpdate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ProfilePushSettings)) return false;

        ProfilePushSettings that = (ProfilePushSettings) o;

        if (isProfilePushActive != that.isProfilePushActive) return false;

        // When this side's active fuels are null or empty by ListUtils.isNullOrEmpty, the other
        // side's must be too. Otherwise both lists go to ListUtils.areEqual.
        if (!ListUtils.isNullOrEmpty(getActiveFuels()) ? !ListUtils.areEqual(getActiveFuels(), that.getActiveFuels()) : !ListUtils.isNullOrEmpty(that.getActiveFuels()))
            return false;

        if (stationIds != null ? !ListUtils.areEqual(stationIds, that.stationIds) : that.stationIds != null)
            return false;

        return lastUpdate != null ? lastUpdate.equals(that.lastUpdate) : that.lastUpdate == null;
    }

    public List<PriceAlertFuel> getActiveFuels() {
        return d.u(fuels)
                .i(f -> f.isPushActive)
                .K();
    }

    /**
     * Uses the same isPushActive predicate as getActiveFuels, with fuelId as the value taken from
     * each fuel.
     */
    public List<Integer> getFuelIds() {
        return d.u(fuels)
                .i(f -> f.isPushActive)
                .q(f -> f.fuelId)
                .K();
    }

    @Override
    public int hashCode() {
        int result = (isProfilePushActive ? 1 : 0);
        // List.hashCode depends on order and on every element, including fuels whose isPushActive
        // is false.
        result = 31 * result + (fuels != null ? fuels.hashCode() : 0);
        result = 31 * result + (stationIds != null ? stationIds.hashCode() : 0);
        result = 31 * result + (lastUpdate != null ? lastUpdate.hashCode() : 0);
        return result;
    }

    // Adds the fuel only if no fuel with the same id is present yet.
    public void setFuel(PriceAlertFuel f) {
        d.u(fuels).i(existing -> existing.fuelId == f.fuelId).k().c(found -> {
        }, () -> fuels.add(f));
    }
}

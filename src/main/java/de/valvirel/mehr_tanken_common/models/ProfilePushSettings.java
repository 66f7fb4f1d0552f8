/*
 * Holds a profile's price-alert state: a list of PriceAlertFuel entries, station ids and two
 * flags. The read methods return only fuels whose push flag is on. setFuel never adds a second
 * entry for a fuel id that is already present, so the first entry added wins.
 */
package de.valvirel.mehr_tanken_common.models;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfilePushSettings {

    public List<PriceAlertFuel> fuels = new ArrayList<>();
    public List<String> stationIds = new ArrayList<>();
    public boolean notifyOnPriceDrop;

    public boolean isProfilePushActive;
    public String lastUpdate;


    /**
     * Collects into a new list on each call, so adding to or removing from the result leaves fuels
     * unchanged, though the elements are shared.
     */
    public List<PriceAlertFuel> getActiveFuels() {
        return Stream.of(fuels).filter((Predicate<PriceAlertFuel>) it -> it.isPushActive).toList();
    }

    /**
     * Returns only the ids of active fuels, in list order; for example, an inactive fuel with id 3
     * is left out.
     */
    public List<Integer> getFuelIds() {
        return Stream.of(fuels).filter((Predicate<PriceAlertFuel>) it -> it.isPushActive)
                .map((Function<PriceAlertFuel, Integer>) it -> it.fuelId).toList();
    }

    // adds the fuel only if no fuel with the same id is present yet
    public void setFuel(final PriceAlertFuel pa) {
        // The present branch does nothing, so an existing entry keeps its old price and push flag
        // even when pa carries a new threshold.
        Stream.of(fuels).filter((Predicate<PriceAlertFuel>) pa1 -> pa1.fuelId == pa.fuelId).findFirst().ifPresentOrElse(ta -> {

        }, () -> {
            fuels.add(pa);
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfilePushSettings)) return false;

        ProfilePushSettings that = (ProfilePushSettings) o;

        if (isProfilePushActive != that.isProfilePushActive) return false;
        if (notifyOnPriceDrop != that.notifyOnPriceDrop) return false;
        if (fuels != null ? !CollectionUtils.listsEqual(fuels, that.fuels) : that.fuels != null)
            return false;
        if (stationIds != null ? !CollectionUtils.listsEqual(stationIds, that.stationIds) : that.stationIds != null)
            return false;
        return lastUpdate != null ? lastUpdate.equals(that.lastUpdate) : that.lastUpdate == null;

    }

    @Override
    public int hashCode() {
        int result = (isProfilePushActive ? 1 : 0);
        result = 31 * result + (notifyOnPriceDrop ? 1 : 0);
        result = 31 * result + (fuels != null ? fuels.hashCode() : 0);
        result = 31 * result + (stationIds != null ? stationIds.hashCode() : 0);
        result = 31 * result + (lastUpdate != null ? lastUpdate.hashCode() : 0);
        return result;
    }
}

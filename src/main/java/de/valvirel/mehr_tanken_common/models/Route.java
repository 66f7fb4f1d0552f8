/*
 * Models a route search: the selected route index, the route type (Fast unless set), start and end
 * Address, and station ids. The getters replace a null start or end with an empty Address, so
 * callers never get null from them. A null can appear when Gson reads an explicit null.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.options.RouteType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class Route {

    @SerializedName("index")
    public int selectedRouteIndex;

    @SerializedName("routeType")
    public RouteType routeType = RouteType.Fast;

    @SerializedName("routeStart")
    private Address routeStart = new Address();

    @SerializedName("routeEnd")
    private Address routeEnd = new Address();

    @SerializedName("stationIds")
    private List<String> stationIds = new ArrayList<>();

    /**
     * The new Address is stored in the field, so later calls return the same instance and edits
     * made through it are kept.
     */
    public Address getRouteStart() {
        if (routeStart == null) {
            routeStart = new Address();
        }
        return routeStart;
    }

    /**
     * Null is accepted here; the next getRouteStart call replaces it.
     */
    public void setRouteStart(Address routeStart) {
        this.routeStart = routeStart;
    }

    public Address getRouteEnd() {
        if (routeEnd == null) {
            routeEnd = new Address();
        }
        return routeEnd;
    }

    public void setRouteEnd(Address routeEnd) {
        this.routeEnd = routeEnd;
    }

    /**
     * Compares the raw fields, so a null routeStart and one the getter has already filled compare
     * unequal until the getter has run on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Route)) return false;

        Route route = (Route) o;

        if (selectedRouteIndex != route.selectedRouteIndex) return false;
        if (routeType != route.routeType) return false;
        if (routeStart != null ? !routeStart.equals(route.routeStart) : route.routeStart != null)
            return false;
        if (routeEnd != null ? !routeEnd.equals(route.routeEnd) : route.routeEnd != null)
            return false;
        // Station ids are compared through CollectionUtils.listsEqual, not List.equals.
        return stationIds != null ? CollectionUtils.listsEqual(stationIds, route.stationIds) : route.stationIds == null;

    }

    @Override
    public int hashCode() {
        int result = selectedRouteIndex;
        result = 31 * result + (routeType != null ? routeType.hashCode() : 0);
        result = 31 * result + (routeStart != null ? routeStart.hashCode() : 0);
        result = 31 * result + (routeEnd != null ? routeEnd.hashCode() : 0);
        result = 31 * result + (stationIds != null ? stationIds.hashCode() : 0);
        return result;
    }
}

/*
 * Links one station id to one search profile id and power source, with an optional station name
 * and display address. Every constructor ends in the (stationId, powerSource) one, which writes
 * into the inner Station and Profile objects; the others add the profile id and, in some cases,
 * name and address. Equality looks at the favorite id, the station id and the profile id with
 * power source; name, address and index do not count. The inner classes are non-static, so each
 * Station and Profile belongs to its enclosing Favorite.
 */
package de.valvirel.mehr_tanken_common.models;

import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.TextUtil;

public class Favorite {
    public final Station station = new Station();
    public final Profile profile = new Profile();
    /**
     * Starts at -1 for every constructor; since it is part of equals, a favorite with an assigned
     * id never equals an otherwise identical unsaved one.
     */
    public int id = -1;

    public Favorite() {
    }

    public Favorite(String stationId, StationType powerSource) {
        this();
        station.id = stationId;
        profile.powerSource = powerSource;
    }

    public Favorite(String profileId, String stationId, StationType sourceType) {
        this(stationId, sourceType);
        profile.id = profileId;
    }

    public Favorite(SearchProfile profile, String stationId) {
        this(stationId, profile.getPowerSource());
        this.profile.id = String.valueOf(profile.getId());

    }

    /**
     * Reads profile.id directly, while the two-argument SearchProfile constructor goes through
     * getId().
     */
    public Favorite(SearchProfile profile, String stationId, String stationName, String address) {
        this(Integer.toString(profile.id), stationId, profile.getPowerSource());
        station.name = stationName;
        station.address = address;
    }

    public Favorite(SearchProfile profile, de.valvirel.mehr_tanken_common.models.Station station) {
        this(profile, station.getId(), station.getName(), station.getFullAddressInTwoLines());
    }

    public Favorite(int profileId, de.valvirel.mehr_tanken_common.models.Station station) {
        // Sets no name or address, so both stay empty.
        this(String.valueOf(profileId), station.getId(), station.getStationType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Favorite)) return false;

        Favorite favorite = (Favorite) o;

        if (id != favorite.id) return false;
        // Station and Profile are final and set when the object is created, so in practice these
        // comparisons go straight to their equals methods.
        if (station != null ? !station.equals(favorite.station) : favorite.station != null) return false;
        return profile != null ? profile.equals(favorite.profile) : favorite.profile == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (station != null ? station.hashCode() : 0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        return result;
    }

    /**
     * True when the station is absent, when TextUtil reports the name or address empty, or when
     * the address has no line break, so an address given on a single line also counts as missing.
     */
    public boolean isAddressDataMissing() {
        return station == null || TextUtil.isAnyEmpty(new CharSequence[]{station.name, station.address})
                || !TextUtil.containsText(station.address, "\n");
    }

    /**
     * Station identity is the id alone; two stations with the same id but different names or
     * addresses are equal.
     */
    public class Station {
        public String id = "";
        public String name = "";
        public String address = "";
        public Integer index = -1;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Station)) return false;

            Station station = (Station) o;

            return id != null ? id.equals(station.id) : station.id == null;

        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    /**
     * Defaults to fuel, so a favorite built with the no-argument constructor has an empty profile
     * id and the Fuel power source.
     */
    public class Profile {
        public String id = "";
        public StationType powerSource = StationType.Fuel;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Profile)) return false;

            Profile profile = (Profile) o;

            if (id != null ? !id.equals(profile.id) : profile.id != null) return false;
            return powerSource == profile.powerSource;

        }

        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (powerSource != null ? powerSource.hashCode() : 0);
            return result;
        }
    }
}

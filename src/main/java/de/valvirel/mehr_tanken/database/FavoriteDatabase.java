/*
 * Stores favorite stations in a SQLite database with two identically shaped tables: one for
 * electric stations and one for every other power source, chosen from each favorite's profile
 * power source. One shared instance comes from getInstance, and reads and writes lock on it.
 * Outward-facing methods open, use and close their own database handle, while private helpers get
 * the handle from their caller. Each row links a station id to a group name holding a profile id,
 * with group_order giving the station's position in that group. Later calls can fill in station
 * names and addresses from freshly loaded Station objects, and a sync step moves the shared fuel
 * group into a profile's own group.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import de.valvirel.mehr_tanken.database.helpers.CursorUtils;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Built only through getInstance, so every caller shares one helper and one lock object.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mehr-tanken_favorite.db";
    private static final String FAVORITES_TABLE_NAME = "favorites";
    private static final String ELECTRIC_FAVORITES_TABLE_NAME = "electric_favorites";

    /**
     * Schema version at which onUpgrade adds the station_address column to the fuel table.
     */
    private static final int BEFORE_ADDRESS = 1;
    private static final int VERSION = 8;
    /**
     * Schema version at which onUpgrade creates the electric table; upgrading from 1 to 8 passes
     * both this step and BEFORE_ADDRESS.
     */
    private static final int BEFORE_ELECTRIC = 6;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FavoriteDatabase instance;

    private final Context context;
    private final String logTag;
    /**
     * Filled lazily by getProfileRepository, not in the constructor.
     */
    private ProfileManager profiles;

    private FavoriteDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

        this.context = context;

        logTag = FavoriteDatabase.class.getCanonicalName();
    }

    public static FavoriteDatabase getInstance(Context ctx) {
        if (instance == null) {
            // Takes the application context, so the shared instance does not hold on to the
            // component that first asked for it.
            instance = new FavoriteDatabase(ctx.getApplicationContext());
        }

        return instance;
    }

    /**
     * Electric maps to the electric table, and every other StationType value falls through to the
     * fuel table.
     */
    private String tableNameFor(StationType powerSource) {
        String tableName = FAVORITES_TABLE_NAME;

        switch (powerSource) {
            case Electric:
                tableName = ELECTRIC_FAVORITES_TABLE_NAME;
                break;
        }

        return tableName;
    }

    /**
     * The id column is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; toContentValues
     * never supplies it.
     */
    private String buildCreateTableSql(String tableName) {
        final StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append("(");
        sql.append("id INTEGER PRIMARY KEY,");
        sql.append("station_id TEXT,");
        sql.append("group_name TEXT,");
        sql.append("group_order INTEGER, ");
        sql.append("station_name TEXT, ");
        sql.append("station_address TEXT)");

        return sql.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets both tables with the address column already present, so no
        // migration step is needed for them.
        db.execSQL(buildCreateTableSql(FAVORITES_TABLE_NAME));
        db.execSQL(buildCreateTableSql(ELECTRIC_FAVORITES_TABLE_NAME));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies every migration step between the old and the new schema version
        for (int i = oldVersion; i < newVersion; i++) {
            // Each step runs only when the loop passes its version; for example, upgrading from 5
            // to 8 visits 5, 6 and 7 and only creates the electric table.
            if (i == BEFORE_ADDRESS) {
                addAddressColumn(db);
            }

            if (i == BEFORE_ELECTRIC) {
                createElectricTable(db);
            }
        }
    }

    private void createElectricTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql(ELECTRIC_FAVORITES_TABLE_NAME));
    }

    /**
     * Maps one row into a Favorite. The power source is not stored in the row, so queryFavorites
     * sets it afterwards. A NULL address becomes an empty string.
     */
    private Favorite readFavorite(Cursor cursor) {
        Favorite favorite = new Favorite();

        favorite.id = CursorUtils.getIntColumn(cursor, "id");
        favorite.station.id = CursorUtils.getStringColumn(cursor, "station_id");
        favorite.profile.id = CursorUtils.getStringColumn(cursor, "group_name");
        favorite.station.index = CursorUtils.getIntColumn(cursor, "group_order");
        favorite.station.name = CursorUtils.getStringColumn(cursor, "station_name");

        String address = CursorUtils.getStringColumn(cursor, "station_address");
        favorite.station.address = (address == null) ? "" : address;

        return favorite;
    }

    /**
     * Loads the profile's favorites and keeps those that isAddressDataMissing flags and that have
     * a station with the same id in the list. Copies that station's name and address into each one
     * and upserts it. Returns true when at least one favorite was written.
     */
    public synchronized boolean updateFavoriteAddresses(final List<Station> stations, final FavoriteProfile profile) {
        final List<Favorite> favoritesToUpdate = getFavoritesForProfile(profile);

        final SQLiteDatabase db = getWritableDatabase();

        // getFavoritesForProfile has already opened and closed its own handle, so the writable
        // handle above is the only one open here.
        final List<Favorite> updatedFavorites = Stream.of(favoritesToUpdate)
                .filter((Predicate<Favorite>) Favorite::isAddressDataMissing)
                .filter((Predicate<Favorite>) f -> findStation(stations, f) != null)
                .toList();
        Stream.of(updatedFavorites).forEach(f -> {
            updateFavoriteWithStation(stations, db, f);
        });
        db.close();

        return CollectionUtils.isNotEmpty(updatedFavorites);
    }

    private void updateFavoriteWithStation(List stations, SQLiteDatabase db, Favorite f) {
        final Station station = findStation(stations, f);

        saveFavoriteWithStation(f, station, db);
    }

    /**
     * Returns the first station whose id equals the favorite's station id. When none matches,
     * findFirst().get() throws; the exception is logged and null is returned, so a miss also
     * produces an error log entry.
     */
    private synchronized Station findStation(List<Station> stations, Favorite f) {
        try {
            return Stream.of(stations).filter((Predicate<Station>) s -> {
                return matchesStation(f, s);
            }).findFirst().get();
        } catch (Exception e) {
            Logger.error(logTag, e);

            return null;
        }
    }

    private static boolean matchesStation(Favorite f, Station s) {
        return s.getId().equals(f.station.id);
    }

    /**
     * Opens its own writable handle, upserts by station id and group, then closes the handle.
     */
    public synchronized void saveFavorite(Favorite favorite) {
        SQLiteDatabase db = getWritableDatabase();
        upsertFavorite(favorite, db);

        db.close();
    }

    /**
     * Copies the two-line address and the name only when the station has them, so stored values
     * are kept otherwise. A null station writes nothing.
     */
    private synchronized void saveFavoriteWithStation(Favorite layout, Station station, SQLiteDatabase db) {
        if (station != null) {
            if (station.hasAddress()) {
                layout.station.address = station.getFullAddressInTwoLines();
            }
            if (station.hasName()) {
                layout.station.name = station.getName();
            }
            upsertFavorite(layout, db);
        }
    }

    /**
     * Existence is decided by station id plus group name, but the UPDATE targets the row whose id
     * equals layout.id. The favorite therefore needs the row id that readFavorite filled in.
     */
    private synchronized void upsertFavorite(Favorite layout, SQLiteDatabase db) {
        final String tableName = tableNameFor(layout.profile.powerSource);
        final ContentValues values = toContentValues(layout, db);

        if (existsInDatabase(layout, db)) {
			db.update(tableName, values, "id=?", new String[]{String.valueOf(layout.id)});
        } else {
            db.insert(tableName, null, values);
        }
    }

    /**
     * Adds the station to the profile's group unless that pair is already stored.
     */
    void addFavorite(FavoriteProfile profile, Station station) {
        insertIfAbsent(new Favorite(profile, station));
    }

    /**
     * exists opens and closes its own readable handle before the writable one is opened below.
     */
    private synchronized void insertIfAbsent(Favorite favorite) {
        if (exists(favorite)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();

        // A negative index means "append": in a group with orders 0, 1 and 2, the count of 3
        // becomes the new order.
        if (favorite.station.index < 0) {
            final int newIndex = countFavoritesInGroup(favorite, db);
            favorite.station.index = newIndex;
        }

        db.insert(tableNameFor(favorite.profile.powerSource), null, toContentValues(favorite, db));
        db.close();
    }

    /**
     * Leaves out an empty name or address so that an update keeps the stored column, and an insert
     * leaves it NULL. An address that is only a newline is skipped the same way.
     */
    private synchronized ContentValues toContentValues(Favorite layout, SQLiteDatabase db) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("station_id", layout.station.id);
        if (!TextUtils.isEmpty(layout.station.name)) {
            contentValues.put("station_name", layout.station.name);
        }
        if (!TextUtils.isEmpty(layout.station.address) && !layout.station.address.equals("\n")) {
            contentValues.put("station_address", layout.station.address);
        }

        contentValues.put("group_name", layout.profile.id);
        contentValues.put("group_order", layout.station.index);
        return contentValues;
    }

    /**
     * Turns a profile into its numeric id as text; a null profile gives "-1".
     */
    private String profileIdToString(SearchProfile profile) {
        return (profile != null) ? Integer.toString(profile.getId()) : String.valueOf(-1);
    }

    /**
     * Removes the station from this profile's group if it is there, which also renumbers the
     * group; otherwise appends it.
     */
    void toggleFavorite(FavoriteProfile profile, Station station) {
        final Favorite favorite = new Favorite(profile, station);


        if (exists(favorite)) {
            removeFavorite(favorite);
        } else {
            insertIfAbsent(favorite);
        }
    }

    private void saveEntry(Map.Entry e) {
        saveProfileStations((FavoriteProfile) e.getKey(), (List<Station>) e.getValue());
    }

    /**
     * Hands each profile and its station list to saveProfileStations, in the map's iteration
     * order.
     */
    public synchronized void saveFavoritesByProfile(final Map<FavoriteProfile, List<Station>> favorites) {

        Stream.of(favorites).forEach(e -> {
            saveEntry(e);
        });
    }

    private synchronized void saveProfileStations(FavoriteProfile profile, List<Station> stations) {
        // Nothing is saved while ProfileManager reports no favorite profiles.
        if (CollectionUtils.isNotEmpty(getProfileRepository().getFavoriteProfiles())) {
            // A Favorites-mode profile is redirected to the id of the favorite profile
            // ProfileManager returns for its power source; this changes the id of the passed
            // profile object.
            if (profile.profileType == SearchMode.Favorites) {
                final FavoriteProfile firstProfile = getProfileRepository().getFavoriteForPowerSource(profile.getPowerSource());

                if (firstProfile != null) {
                    profile.id = firstProfile.id;
                }
            }

            insertProfileStations(profile, stations);
        }
    }

    /**
     * Inserts station by station, skipping pairs already stored; stations without a given index
     * are appended to the end of the group one after another.
     */
    private void insertProfileStations(FavoriteProfile profile, List<Station> stations) {
        synchronized (this) {
            for (Station station : stations) {
                insertIfAbsent(new Favorite(profile, station));
            }
        }
    }

    /**
     * Checks each of the station's power sources in turn and stops at the first table that holds
     * it. A null station gives false.
     */
    public synchronized boolean isFavoriteStation(final Station station) {
        boolean isFavorite = false;

        if (station != null) {
            final SQLiteDatabase db = getReadableDatabase();

            for (StationType powerSource : station.getPowerSources()) {
                isFavorite = isFavoriteInDatabase(station, db, powerSource);

                if (isFavorite) {
                    break;
                }
            }

            db.close();
        }

        return isFavorite;
    }

    /**
     * A row counts only if its group name equals the id of a favorite profile that ProfileManager
     * currently lists for this power source. For example, rows in groups "3" and
     * "commonFavoritList" with profiles 3 and 7 give true through "3".
     */
    private boolean isFavoriteInDatabase(Station station, SQLiteDatabase db, StationType powerSource) {
        final List<String> groupIds = getGroupIdsForStation(station, db, powerSource);

        final ProfileManager pr = getProfileRepository();
        List<FavoriteProfile> profiles = pr.getFavoriteProfilesByPowerSource(powerSource);

        boolean isFavorite = false;
        for (String id : groupIds) {
            for (final FavoriteProfile profile : profiles) {
                if (!TextUtils.isEmpty(id) && id.equals(Integer.toString(profile.getId()))) {
                    isFavorite = true;
                    // This break only leaves the profile loop; the outer loop keeps running but
                    // cannot set the result back to false.
                    break;
                }
            }
        }
        return isFavorite;
    }

    /**
     * Collects the group name of every row holding this station id, one entry per row.
     */
    private List<String> getGroupIdsForStation(Station station, SQLiteDatabase db, StationType powerSource) {
        final List<String> groupIds = new ArrayList<>();
        final Cursor query = db.query(tableNameFor(powerSource), new String[]{"id", "station_id", "group_name"}, "station_id=?",
                new String[]{station.getId()}, null, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                groupIds.add(CursorUtils.getStringColumn(query, "group_name"));
            }
            query.close();
        }
        return groupIds;
    }

    /**
     * Counts the rows already in the favorite's group. Orders are kept as 0 to n-1 by
     * renumberGroup, so the count is the next free position.
     */
    private synchronized int countFavoritesInGroup(Favorite favorite, SQLiteDatabase db) {
        final String sql = "SELECT COUNT(*) FROM " + tableNameFor(favorite.profile.powerSource) + " WHERE group_name = ?";
        final Cursor query = db.rawQuery(sql, new String[]{favorite.profile.id});
        int size = 0;
        if (query != null) {
            if (query.moveToFirst()) {
                size = Integer.parseInt(query.getString(0));
            }
            query.close();
        }
        return size;
    }

    boolean hasFavorites(FavoriteProfile profile) {
        return CollectionUtils.isNotEmpty(getFavoritesForProfile(profile));
    }

    public synchronized boolean exists(Favorite favorite) {
        SQLiteDatabase db = getReadableDatabase();
        boolean exists = existsInDatabase(favorite, db);
        db.close();

        return exists;
    }

    /**
     * Matches on station id and group name and ignores row ids, so the same station can exist once
     * in each of several groups.
     */
    private synchronized boolean existsInDatabase(Favorite newFavorite, SQLiteDatabase db) {
        boolean exists  = false;

        if (newFavorite == null){
            return exists ;
        }

        String sql = "SELECT * FROM " + tableNameFor(newFavorite.profile.powerSource) + " WHERE station_id IS ? AND group_name IS ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(newFavorite.station.id), String.valueOf(newFavorite.profile.id)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists  = true;
            }

            cursor.close();
        }

        return exists ;
    }

    /**
     * A null profile gives null rather than an empty list; otherwise the group name is the
     * profile's numeric id as text.
     */
    public synchronized List<Favorite> getFavoritesForProfile(FavoriteProfile profile) {
        return ((profile != null)) ? queryFavorites(profileIdToString(profile), profile.getPowerSource()) : null;
    }

    /**
     * An empty profile id makes queryFavorites skip the WHERE clause, so rows from every group of
     * the table are returned.
     */
    public synchronized List<Favorite> getFavoritesForPowerSource(StationType powerSource) {
        return queryFavorites("", powerSource);
    }

    /**
     * Returns an empty list when there is no context. Rows are sorted by group_order, and the
     * requested power source is stamped on each one. If reading fails, the error is printed and
     * the rows read so far are returned.
     */
    private List<Favorite> queryFavorites(String profileId, StationType powerSource) {
        synchronized (this) {
            List<Favorite> favorites = new ArrayList<>();
            if (context != null) {
                String sql = "SELECT * FROM " + tableNameFor(powerSource);
                String[] selectionArgs = null;

                if (!TextUtils.isEmpty(profileId)) {
                    sql += " WHERE group_name IS ?";
                    selectionArgs = new String[]{profileId};
                }

                sql += " ORDER BY group_order ASC";

                final SQLiteDatabase db = getReadableDatabase();
                final Cursor cursor = db.rawQuery(sql, selectionArgs);

                if (cursor != null) {
                    try {
                        while (cursor.moveToNext() && !cursor.isClosed()) {
                            final Favorite favorite = readFavorite(cursor);
                            favorite.profile.powerSource = powerSource;
                            favorites.add(favorite);
                        }

                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                db.close();
            }

            return favorites;
        }
    }

    /**
     * Uses the web profile's localId as the group name.
     */
    public synchronized List<String> getStationIdsForWebProfile(WebSearchProfile profile) {
        return toStationIds(queryFavorites(Integer.toString(profile.localId), profile.powerSource()));
    }

    public synchronized List<String> getStationIdsForProfile(FavoriteProfile profile) {
        return toStationIds(getFavoritesForProfile(profile));
    }

    public synchronized List<String> getStationIdsForPowerSource(StationType powerSource) {
        return toStationIds(getFavoritesForPowerSource(powerSource));
    }

    /**
     * Keeps the query order, so ids follow group_order.
     */
    private synchronized List<String> toStationIds(final List<Favorite> favorites) {
        return Stream.of(favorites).map((Function<Favorite, String>) FavoriteDatabase::stationIdOf).toList();
    }

    private static String stationIdOf(Favorite f) {
        return f.station.id;
    }

    synchronized void removeStation(Station station) {
        removeFavorite(new Favorite(station.getId(), station.getStationType()));
    }

    /**
     * With an empty profile id, the station is deleted from every group in its table; otherwise
     * only from that group.
     */
    public synchronized void removeFavorite(Favorite favorite) {
        String whereClause = String.format("%s = ?", "station_id");
        String[] whereArgs = new String[]{String.valueOf(favorite.station.id)};

        if (!TextUtils.isEmpty(favorite.profile.id)) {
            whereClause += String.format(" AND %s = ?", "group_name");
            whereArgs = new String[]{String.valueOf(favorite.station.id), favorite.profile.id};
        }

        final SQLiteDatabase db = getWritableDatabase();
		db.delete(tableNameFor(favorite.profile.powerSource), whereClause, whereArgs);
        db.close();

        // Renumbering after the delete closes the gap. With an empty group id, queryFavorites
        // returns every row, so the whole table is numbered in one sequence.
        renumberGroup(favorite.profile.id, favorite.profile.powerSource);
    }

    /**
     * Reads the group in group_order order and writes each row's position back as its new order.
     */
    private void renumberGroup(String groupId, StationType powerSource) {
        synchronized (this) {
            List<Favorite> favorites = queryFavorites(groupId, powerSource);

            if (favorites != null) {
                final SQLiteDatabase db = getWritableDatabase();

                for (int i = 0; i < favorites.size(); i++) {
                    final Favorite favorite = favorites.get(i);

                    final ContentValues values = new ContentValues();
					// Renumbering starts at 0 in the existing order, so orders 2, 5, 9 become 0,
					// 1, 2. The text value is stored through the INTEGER column's affinity.
					values.put("group_order", String.valueOf(i));

					// Rows are matched by station id and group name, because the Favorite's row id
					// is not used here.
					db.update(tableNameFor(powerSource), values, "station_id=? AND group_name=?",
                            new String[]{favorite.station.id, favorite.profile.id});
                }

                db.close();
            }
        }
    }

    /**
     * Id 0 maps to the shared group name "commonFavoritList", and any other id to its decimal
     * text, such as 5 to "5".
     */
    private synchronized String groupNameFor(int id) {
        return (id != 0) ? String.valueOf(id) : "commonFavoritList";
    }

    /**
     * Only the fuel table needs the column, because the electric table is created later with it
     * already in place.
     */
    private synchronized void addAddressColumn(SQLiteDatabase db) {
        final String alterQuery = "ALTER " +
                "TABLE " + FAVORITES_TABLE_NAME +
                " ADD COLUMN station_address TEXT";
        db.execSQL(alterQuery);
    }

    /**
     * Counts fuel-table rows in the profile's group whose address is NULL or empty, whatever the
     * profile's power source.
     */
    private synchronized boolean hasMissingAddresses(int searchProfileId) {
        final SQLiteDatabase db = getReadableDatabase();
        int numRows = 0;
        final Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + FAVORITES_TABLE_NAME + " WHERE group_name = ? AND (station_address IS NULL OR station_address = '')", new String[]{groupNameFor(searchProfileId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                numRows = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        }
        db.close();
        return numRows != 0;
    }

    /**
     * Returns early when nothing is missing. Otherwise, for each favorite in the group, it takes
     * the address of the first station with the same id. It writes that address to the fuel table
     * only when it is non-empty, so unmatched favorites keep what they have.
     */
    public void fillMissingAddresses(List<Station> stations, FavoriteProfile profile) {
        synchronized (this) {
            if (!hasMissingAddresses(profile.getId())) {
                return;
            }

            final String groupName = groupNameFor(profile.getId());
            final List<Favorite> favorites = queryFavorites(groupName, profile.getPowerSource());
            final SQLiteDatabase db = getWritableDatabase();

            for (Favorite favorite : favorites) {
                String address = "";

                for (Station station : stations) {
                    if (!favorite.station.id.equals(station.getId())) {
                        continue;
                    }

                    if (station.hasAddress()) {
                        address = station.getFullAddressInTwoLines();
                    }

                    // Stops at the first station with a matching id even if that station has no
                    // address.
                    break;
                }

                if (!TextUtils.isEmpty(address)) {
                    final ContentValues values = new ContentValues();
                    values.put("station_address", address);
                    db.update(FAVORITES_TABLE_NAME, values, "station_id=? AND group_name=?", new String[]{favorite.station.id, groupName});
                }
            }

            db.close();
        }
    }

    private ProfileManager getProfileRepository() {
        if (profiles == null) {
            profiles = ProfileManager.getInstance(this.context);
        }

        return profiles;
    }

    /**
     * Each removal deletes and renumbers its own group separately.
     */
    private synchronized void removeFavorites(List<Favorite> favorites) {
        Stream.of(favorites).forEach((Consumer<Favorite>) this::removeFavorite);
    }

    /**
     * Pairs already stored are skipped, so passing a group's own rows back in changes nothing.
     */
    private synchronized void insertFavorites(List<Favorite> favorites) {
        Stream.of(favorites).forEach(f -> {
            insertIfAbsent(f);
        });
    }

    // Moves the favorites of the shared fuel group into the group of the given profile
    synchronized void syncProfileFavorites(SearchProfile profile) {
        // Stations in the shared fuel group are turned into favorites of this profile unless some
        // other fuel group already holds them, as CollectionUtils.containsItem judges them. The
        // profile's rows plus these new ones are inserted (existing pairs are skipped), and then
        // the shared rows are deleted.
        if (profile != null) {
            final FavoriteDatabase dao = FavoriteDatabase.getInstance(context);

            final String groupId = String.valueOf(profile.id);
            final List<Favorite> legacyFavorites = dao.queryFavorites(String.valueOf(groupNameFor(0)), StationType.Fuel);

            final List<Favorite> universalFavorites = dao.getFavoritesForPowerSource(StationType.Fuel);
            // Every fuel favorite outside the shared group, from any profile, counts as already
            // placed.
            final List<Favorite> localizedFavorites = Stream.of(universalFavorites).filterNot((Predicate<Favorite>) FavoriteDatabase::isCommonFavorite).toList();

            final List<Favorite.Station> universalStations = getStations(legacyFavorites);
            final List<Favorite.Station> localizedStations = getStations(localizedFavorites);


            List<Favorite> groupFavorites = dao.queryFavorites(groupId, StationType.Fuel);
            groupFavorites.addAll(buildFavoritesForStations(groupId, universalStations, localizedStations));

            dao.insertFavorites(groupFavorites);
            dao.removeFavorites(legacyFavorites);
        }
    }

    private static boolean isCommonFavorite(Favorite f) {
        return "commonFavoritList".equals(f.profile.id);
    }

    /**
     * Keeps only shared stations absent from the placed list and turns each into a fuel favorite
     * of the target group.
     */
    private synchronized List<Favorite> buildFavoritesForStations(String groupId, List<Favorite.Station> universalStations, List<Favorite.Station> localizedStations) {
        return Stream.of(universalStations).filter(
                (Predicate<Favorite.Station>) s -> {
                    return isNotInList(localizedStations, s);
                }
        ).map(
                (Function<Favorite.Station, Favorite>) x -> {
                    return createFavorite(groupId, x);
                }
        ).toList();
    }

    /**
     * Uses CollectionUtils.containsItem for the comparison, so equality is whatever that helper
     * applies to station objects.
     */
    private static boolean isNotInList(List list, Favorite.Station s) {
        return !CollectionUtils.containsItem(list, s);
    }

    private static Favorite createFavorite(String groupId, Favorite.Station x) {
        return new Favorite(groupId, x.id, StationType.Fuel);
    }

    private static Favorite.Station getStation(Favorite f) {
        return f.station;
    }

    /**
     * Returns the station part of each favorite in the same order.
     */
    private synchronized List<Favorite.Station> getStations(List<Favorite> favorites) {
        return Stream.of(favorites).map(
                (Function<Favorite, Favorite.Station>) f -> {
                    return getStation(f);
                }
        ).toList();
    }

    /**
     * Writes list positions as group order, so a list [B, A] stores B with order 0 and A with
     * order 1. This changes the passed favorites, and each upsert opens its own handle. An empty
     * list does nothing.
     */
    public void saveOrdered(List<Favorite> ordered) {
        synchronized(this) {
            if (!CollectionUtils.isEmpty(ordered)) {
                for (int i = 0; i < ordered.size(); i++) {
                    final Favorite favorite = ordered.get(i);
                    favorite.station.index = i;

                    saveFavorite(favorite);
                }
            }
        }
    }
}

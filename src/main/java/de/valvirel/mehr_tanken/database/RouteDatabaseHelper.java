/*
 * Stores route search profiles in a SQLite table named routes, one row per profile, with
 * route-specific columns plus the shared profile columns supplied by SearchProfileDatabase.
 * saveRoute, updateRoute, loadRoute, loadAllRoutes and deleteRoute each open the database, run
 * their work and close it again. toContentValues and cursorToRoute are the two directions of the
 * same row mapping and must be changed together when a column changes. Lists are flattened into
 * ';'-joined text and services into Gson JSON. The public methods are synchronized on the helper
 * instance, so calls through one instance run one at a time.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.helpers.CursorUtils;
import de.valvirel.mehr_tanken.utils.ExternalProfileStore;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.ArrayList;
import java.util.List;

public class RouteDatabaseHelper extends SQLiteOpenHelper {
    /**
     * A freshly created table already has the nextUpdate column, so only upgrades from versions 1
     * and 2 need to add it. The shared columns from SearchProfileDatabase.getColumnDefinitions()
     * are appended last.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE routes(" +
            "id INTEGER PRIMARY KEY, " +
            "title TEXT, " +
            "locationFrom TEXT, " +
            "locationTo TEXT, " +
            "brandIds TEXT, " +
            "fuelId TEXT, " +
            "geoPoints TEXT, " +
            "stationIds TEXT, " +
            "routePoints TEXT, " +
            "nextUpdate TEXT, " +
            "services TEXT, " +
            SearchProfileDatabase.getColumnDefinitions() + ")";
    /**
     * Passed on to NavDrawerDatabase after an insert, to the sort-info loading for each row, and
     * to ExternalProfileStore on delete.
     */
    private Context context;

    public RouteDatabaseHelper(Context context) {
        // Schema version 8 is the only target onUpgrade handles; any other newVersion leaves
        // existing tables as they are.
        super(context, "mehr-tanken_routes.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch has no breaks, so versions 1 and 2 add nextUpdate and then fall through the
        // empty cases. For example, 2→8 adds the column and 5→8 skips it. Every old version then
        // goes through SearchProfileDatabase.migrateTable with its old number.
        if (newVersion == 8) {
            switch (oldVersion) {
                case 1:
                case 2:
                    addNextUpdateColumn(db);
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
            }

            SearchProfileDatabase.migrateTable(db, "routes", oldVersion);
        }
    }

    private void addNextUpdateColumn(SQLiteDatabase db) {
        // The column is declared without a type, which SQLite accepts.
        db.execSQL("ALTER TABLE routes ADD COLUMN nextUpdate");
    }

    /**
     * inserts a new route or if route id exists it's content will be replaced
     *
     * @param routeProfile
     */
    synchronized int saveRoute(RouteProfile routeProfile) {
        // A route counts as existing only if it has an id above 0 and loadRoute finds it. Such a
        // route goes to updateRoute and keeps its id; anything else is inserted.
        if (routeExists(routeProfile.id)) {
            updateRoute(routeProfile);
            return routeProfile.id;
        }

        SQLiteDatabase db = getWritableDatabase();

        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure. That value is
        // narrowed to int and written back into the profile, so a failed insert leaves the id at
        // -1.
        routeProfile.id = (int) db.insert("routes", null, toContentValues(routeProfile));
        db.close();

        // Only newly inserted routes are passed to NavDrawerDatabase.getSortInfoForType with type
        // 3; the update path skips this step.
        NavDrawerDatabase navDrawerDatabase = new NavDrawerDatabase(context);
        navDrawerDatabase.getSortInfoForType(3, routeProfile);
        return routeProfile.id;
    }

    /**
     * Starts from the shared profile columns and adds the route-specific ones. Field names and
     * separators here must match cursorToRoute; for example, brands 4 and 7 are stored as "4;7".
     */
    private ContentValues toContentValues(RouteProfile routeProfile) {
        ContentValues values = SearchProfileDatabase.toContentValues(routeProfile);

        values.put("title", routeProfile.name);
        values.put("locationFrom", routeProfile.getRoute().getRouteStart().getSearchText());
        values.put("locationTo", routeProfile.getRoute().getRouteEnd().getSearchText());
        values.put("brandIds", ListUtils.joinIntegers(routeProfile.getFuelParams().getBrands(), ';'));
        values.put("fuelId", ListUtils.joinIntegers(routeProfile.getFuelParams().getFuels(), ';'));
        values.put("geoPoints", routeProfile.geoPoints);
        values.put("stationIds", ListUtils.joinStrings(routeProfile.getStations(), ';'));
        values.put("routePoints", routeProfile.getSearchParams().text);
        values.put("nextUpdate", routeProfile.nextUpdate);
        values.put("services", new Gson().toJson(routeProfile.getServices()));

        return values;
    }

    /**
     * updates an existing route or saves it anew if the stored one differs
     *
     * @param routeProfile route profile
     */
    public synchronized void updateRoute(RouteProfile routeProfile) {
        // The comparison is made against the row loaded under the same id through loadRouteById.
        // The in-place update below matches rows by id alone.
        if (!SearchProfileUtils.isSameProfile(routeProfile, loadRouteById(routeProfile.id))) {
            saveRoute(routeProfile);
            return;
        }

        SQLiteDatabase database = getWritableDatabase();
        database.update("routes", toContentValues(routeProfile), "id = ?", new String[]{String.valueOf(routeProfile.id)});
        database.close();
    }

    /**
     * loads the full profile of a saved route
     *
     * @param routeId route id
     */
    public synchronized RouteProfile loadRoute(String routeId) {
        SQLiteDatabase db = getReadableDatabase();
        // The id is bound as a string argument, which is why loadRouteById converts its int first.
        // The method returns null when no row matches or when reading the row throws; the
        // exception is only printed.
        Cursor cursor = db.query("routes", null, "id = ?", new String[]{routeId}, null, null, null, null);

        RouteProfile routeProfile = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                routeProfile = cursorToRoute(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }

        return routeProfile;
    }

    /**
     * Calling the synchronized loadRoute from here on the same instance is allowed, because Java
     * monitors are reentrant.
     */
    private synchronized RouteProfile loadRouteById(int routeId) {
        return loadRoute(Integer.toString(routeId));
    }

    /**
     * returns all saved routes
     */
    public synchronized List<RouteProfile> loadAllRoutes() {
        SQLiteDatabase db = getReadableDatabase();
        List<RouteProfile> routeList = new ArrayList<>();

        try {
            // An exception stops the loop but keeps the routes already read. The returned list is
            // empty, never null, when nothing loads.
            Cursor cursor = db.query("routes", null, null, null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext() && !cursor.isClosed()) {
                    routeList.add(cursorToRoute(cursor));
                }
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
        return routeList;
    }

    /**
     * removes all entries which match an specified route id
     *
     * @param id route id
     */
    public synchronized void deleteRoute(int id) {
        // The row is removed first, then the profile's entry in ExternalProfileStore under
        // LocationSource.Route, so both stores drop the id.
        SQLiteDatabase db = getWritableDatabase();
        db.delete("routes", "id = ?", new String[]{String.valueOf(id)});
        db.close();

        ExternalProfileStore externalProfileStore = new ExternalProfileStore(context);
        externalProfileStore.removeProfile(id, LocationSource.Route);
    }

    private RouteProfile cursorToRoute(Cursor cursor) {
        // Shared settings are read into a new RouteProfile first, and the route columns then
        // overwrite their fields. A column that cannot be read gives "" for text and -1 for the id
        // through the CursorUtils defaults, while a SQL NULL text stays null.
        RouteProfile routeProfile = SearchProfileDatabase.loadProfileSettings(cursor, new RouteProfile());
        routeProfile.id = CursorUtils.getIntColumn(cursor, "id");
        routeProfile.name = CursorUtils.getStringColumn(cursor, "title");
        routeProfile.getRoute().getRouteStart().setSearchText(CursorUtils.getStringColumn(cursor, "locationFrom"));
        routeProfile.getRoute().getRouteEnd().setSearchText(CursorUtils.getStringColumn(cursor, "locationTo"));
        routeProfile.getFuelParams().setBrands(ListUtils.splitToIntegers(CursorUtils.getStringColumn(cursor, "brandIds")));
        routeProfile.getFuelParams().setFuels(ListUtils.splitToIntegers(CursorUtils.getStringColumn(cursor, "fuelId")));
        routeProfile.geoPoints = CursorUtils.getStringColumn(cursor, "geoPoints");
        routeProfile.setStations(ListUtils.splitToStrings(CursorUtils.getStringColumn(cursor, "stationIds")));
        routeProfile.getSearchParams().text = CursorUtils.getStringColumn(cursor, "routePoints");
        routeProfile.setServices(SearchProfileDatabase.getServiceIds(cursor));

        // Nav drawer sort info is loaded per row, so loadAllRoutes does this once for each route.
        SearchProfileUtils.loadNavDrawerSortInfo(routeProfile, context);

        // hasColumn runs its own query on every call, so each loaded row costs one extra query on
        // the routes table.
        if (hasColumn("nextUpdate"))
            routeProfile.nextUpdate = CursorUtils.getStringColumn(cursor, "nextUpdate");

        return routeProfile;
    }

    /**
     * Existence is checked by running SELECT * on routes and looking the name up in the result's
     * column list. No rows need to be read, since column names come from the statement. The method
     * returns false if the cursor is null.
     */
    private synchronized boolean hasColumn(String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT * FROM routes", null);

        boolean containsColumn = false;
        if (dbCursor != null) {
            containsColumn = dbCursor.getColumnIndex(column) != -1;
            dbCursor.close();
        }

        return containsColumn;
    }

    public synchronized boolean routeExists(int id) {
        RouteProfile routeProfile = loadRoute(Integer.toString(id));
        // Ids of 0 or below always report false, even if a row with that id is stored; the row is
        // still loaded first.
        return routeProfile != null && id > 0;
    }
}

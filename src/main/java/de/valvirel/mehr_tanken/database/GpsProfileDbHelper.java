/*
 * Stores GPS search profiles in the SQLite table search_for_gps_profiles, in its own database file
 * at schema version 8. Each row holds a title, brand and fuel ids as ';'-joined strings, a radius,
 * services as Gson JSON, and the shared columns from SearchProfileDatabase. insert adds a row and
 * registers the profile in the navigation drawer under item type 4. update overwrites the row only
 * when the stored row with the same id counts as the same profile, and otherwise inserts a new
 * one. Reads rebuild profiles with readProfile, which also loads the drawer sort info; the public
 * methods lock on the helper and open and close the database themselves.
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
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;

import java.util.ArrayList;
import java.util.List;

class GpsProfileDbHelper extends SQLiteOpenHelper {
    /**
     * Tag passed to Logger for every error this helper logs.
     */
    private static final String TAG = "g";
    private Context context;
    private static final String createTableSql = "CREATE TABLE search_for_gps_profiles(id INTEGER PRIMARY KEY, title TEXT, brandIds TEXT, fuelIds TEXT, radius TEXT, services TEXT, " +
            SearchProfileDatabase.getColumnDefinitions() + ")";

    GpsProfileDbHelper(Context context) {
        super(context, "mehr-tanken_search_for_gps.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade ending at version 8 runs the shared column migration from
        // SearchProfileDatabase.
        if (newVersion == 8) {
            SearchProfileDatabase.migrateTable(db, "search_for_gps_profiles", oldVersion);
        }
    }

    /**
     * Returns the new row id, also stored on the profile; SQLiteDatabase.insert gives -1 when the
     * insert fails.
     */
    synchronized int insert(GpsProfile profile) {
        SQLiteDatabase database = this.getWritableDatabase();
        profile.id = (int) database.insert("search_for_gps_profiles", null, buildContentValues(profile));
        database.close();
        // navigation drawer item type of GPS profiles
        new NavDrawerDatabase(context).getSortInfoForType(4, profile);

        return profile.id;
    }

    private synchronized ContentValues buildContentValues(GpsProfile profile) {
        ContentValues contentValues = SearchProfileDatabase.toContentValues(profile);
        contentValues.put("title", profile.name);
        contentValues.put("brandIds", ListUtils.joinIntegers(profile.getFuelParams().getBrands(), ';'));
        contentValues.put("fuelIds", ListUtils.joinIntegers(profile.getFuelParams().getFuels(), ';'));
        // The radius goes into a TEXT column. readProfile strips a " km" suffix before parsing, so
        // both "10" and "10 km" read back as 10.
        contentValues.put("radius", profile.getSearchParams().range);
        // Services are written as Gson JSON and read back through
        // SearchProfileDatabase.getServiceIds.
        contentValues.put("services", new Gson().toJson(profile.getServices()));
        return contentValues;
    }

    public synchronized void update(GpsProfile profile) {
        // findById returns null when no row has this id. When the stored row is missing or differs
        // per isSameProfile, a new row is inserted instead of overwriting.
        if (!SearchProfileUtils.isSameProfile(profile, findById(profile.id))) {
            insert(profile);
            return;
        }

        SQLiteDatabase database = this.getWritableDatabase();
        try {
            // A failed update is logged, and the database is closed either way.
            database.update("search_for_gps_profiles", buildContentValues(profile), "id = ?", new String[]{String.valueOf(profile.id)});
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        database.close();
    }

    private synchronized GpsProfile findById(int id) {
        return getById(Integer.toString(id));
    }

    /**
     * Returns null when no row matches or when the query or read throws; the cursor is closed in
     * finally.
     */
    public synchronized GpsProfile getById(String id) {
        SQLiteDatabase database = this.getReadableDatabase();
        GpsProfile profile = null;
        Cursor cursor = null;
        try {
            cursor = database.query("search_for_gps_profiles", null, "id=?", new String[]{id}, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                profile = readProfile(cursor);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        database.close();

        return profile;
    }

    private synchronized GpsProfile readProfile(Cursor cursor) {
        GpsProfile profile = SearchProfileDatabase.loadProfileSettings(cursor, new GpsProfile());

        profile.id = CursorUtils.getIntColumn(cursor, "id");
        profile.name = CursorUtils.getStringColumn(cursor, "title");
        profile.getFuelParams().setBrands(ListUtils.splitToIntegers(CursorUtils.getStringColumn(cursor, "brandIds")));
        profile.getFuelParams().setFuels(ListUtils.splitToIntegers(CursorUtils.getStringColumn(cursor, "fuelIds")));
        // Integer.parseInt throws for a non-numeric radius; getById and getAll catch that and log
        // it.
        profile.getSearchParams().range = Integer.parseInt(CursorUtils.getStringColumn(cursor, "radius").replace(" km", ""));
        profile.setServices(SearchProfileDatabase.getServiceIds(cursor));

        SearchProfileUtils.loadNavDrawerSortInfo(profile, context);

        return profile;
    }

    /**
     * Returns rows in query order. An exception ends reading, and the profiles read so far are
     * returned.
     */
    public List<GpsProfile> getAll() {
        synchronized (this) {
            SQLiteDatabase database = this.getReadableDatabase();
            List<GpsProfile> profiles = new ArrayList<>();
            try {
                Cursor cursor = database.query("search_for_gps_profiles", null, null, null, null, null, null, null);

                if (cursor != null) {
                    while (cursor.moveToNext() && !cursor.isClosed()) {
                        GpsProfile searchForGpsProfile = readProfile(cursor);
                        profiles.add(searchForGpsProfile);
                    }
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            database.close();
            return profiles;
        }
    }

    /**
     * The row is deleted before the ExternalProfileStore entry under the Gps source is removed; if
     * the delete throws, that entry stays and the error is logged.
     */
    public synchronized void deleteById(int id) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.delete("search_for_gps_profiles", "id = ?", new String[]{String.valueOf(id)});
            database.close();

            new ExternalProfileStore(context).removeProfile(id, LocationSource.Gps);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}

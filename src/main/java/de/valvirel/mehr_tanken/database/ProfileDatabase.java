/*
 * Stores location search profiles in one SQLite table and keeps the navigation drawer in step with
 * it. Writes go through saveProfile and storeProfile. If a row with the profile's web id already
 * exists, the profile's values overwrite that row; otherwise the profile is inserted and given a
 * type 1 drawer entry. Reads turn each row back into a LocationProfile through readProfile, and
 * SearchProfileDatabase supplies the shared columns and their conversion. Each read and write
 * method opens its own connection and closes it before returning.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import de.valvirel.mehr_tanken.database.helpers.CursorUtils;
import de.valvirel.mehr_tanken.utils.ExternalProfileStore;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.options.DataSource;
import de.valvirel.mehr_tanken_common.options.LocationSource;

import java.util.ArrayList;
import java.util.List;

public class ProfileDatabase extends SQLiteOpenHelper {

    private Context context;

    public ProfileDatabase(Context context) {
        super(context, "mehr-tanken_profile.db", null, 8);
        this.context = context;
    }

    /**
     * web_id is UNIQUE, so no two rows share a web id, while rows written without one keep NULL
     * there, which SQLite allows any number of times.
     */
    private static final String CREATE_TABLE_SQL = "CREATE TABLE " + "profiles" + "(id INTEGER PRIMARY KEY, title TEXT, location TEXT, brandIds TEXT, fuelIds TEXT, radius TEXT, locationCoordinates TEXT, autoCompleteCoordinates TEXT, notification_settings TEXT, services TEXT, web_id INTEGER UNIQUE, updated_at TEXT, " + SearchProfileDatabase.getColumnDefinitions() + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // When upgrading to version 8, start versions 1 to 3 first gain the two added columns, and
        // every start version then runs the shared migration on this table.
        if (newVersion == 8) {
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                    addColumns(db);
            }
            
            SearchProfileDatabase.migrateTable(db, "profiles", oldVersion);
        
        }

    }

    private void addColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + "profiles" + " ADD COLUMN autoCompleteCoordinates");
        db.execSQL("ALTER TABLE " + "profiles" + " ADD COLUMN notification_settings");
    }

    synchronized int saveProfile(LocationProfile profile) {
        // hasWebProfile treats a web id of -1 as absent, so such a profile is always inserted as a
        // new row.
        if (!hasWebProfile(profile.webId)) {
            SQLiteDatabase database = this.getWritableDatabase();
            // The profile takes the new row id before the drawer entry is created, so the entry's
            // ext_id refers to this row; getSortInfoForType then appends the entry after the
            // existing ones.
            profile.id = (int) database.insert("profiles", null, toContentValues(profile));
            database.close();
            new NavDrawerDatabase(this.context).getSortInfoForType(1, profile);
        } else {
            // storeProfile calls saveProfile only when no web row exists, and this branch runs
            // only when one does, so the two methods never call each other in a loop.
            storeProfile(profile);
        }
        return profile.id;
    }

    public synchronized void storeProfile(LocationProfile profile) {
        // The row is updated in place when the profile matches the stored local one under
        // SearchProfileUtils.isSameProfile, or when its web id is already stored. Anything else is
        // inserted through saveProfile.
        if (SearchProfileUtils.isSameProfile(profile, getLocalProfile(profile.id)) || hasWebProfile(profile.webId)) {
            NavDrawerDatabase navDrawerDatabase = new NavDrawerDatabase(this.context);
            if (hasWebProfile(profile.webId)) {
                int oldId = profile.id;
                // The stored web row's id wins. If the incoming id differs and still has a local
                // row, the drawer entry under that old id is removed.
                profile.id = getWebProfile(profile.webId).id;
                if (oldId != profile.id && existsLocally(oldId)) {
                    navDrawerDatabase.removeItem(1, oldId);
                }
            }
            // Makes sure the row being updated has a drawer entry, appended at the end if missing.
            if (!navDrawerDatabase.isProfileInNavDrawer(profile.id)) {
                navDrawerDatabase.getSortInfoForType(1, profile);
            }
            SQLiteDatabase database = this.getWritableDatabase();
            // Only the row with profile.id is overwritten. When that id came from the web row, the
            // row under the old id stays in the table.
            database.update("profiles", toContentValues(profile), "id = ?", new String[]{String.valueOf(profile.id)});
            database.close();
        } else {
            saveProfile(profile);
        }
    }

    private ContentValues toContentValues(LocationProfile profile) {
        ContentValues values = SearchProfileDatabase.toContentValues(profile);
        values.put("title", profile.name);
        values.put("location", profile.getSearchParams().getText());
        // Brand and fuel ids are stored as one ';'-joined string, which ListUtils.splitToIntegers
        // reads back. Both coordinate columns receive the same value.
        values.put("brandIds", ListUtils.joinIntegers(profile.getFuelParams().getBrands(), ';'));
        values.put("fuelIds", ListUtils.joinIntegers(profile.getFuelParams().getFuels(), ';'));
        values.put("radius", profile.getSearchParams().range);
        values.put("locationCoordinates", profile.getSearchParams().getCoordinates());
        values.put("autoCompleteCoordinates", profile.getSearchParams().getCoordinates());
        values.put("notification_settings", new com.google.gson.Gson().toJson(profile.getPushSettings()));
        values.put("services", new com.google.gson.Gson().toJson(profile.getServices()));
        // An empty update time, or a web id of 0 or less, leaves that column out. An update then
        // keeps the stored value, and an insert leaves it NULL.
        if (!TextUtils.isEmpty(profile.getUpdateTimeString())) {
            values.put("updated_at", profile.getUpdateTimeString());
        }
        if (profile.webId > 0)
            values.put("web_id", profile.webId);
        return values;
    }

    public synchronized LocationProfile getLocalProfile(int id) {
        return getProfile(id, DataSource.Local);
    }

    public synchronized LocationProfile getLocalProfileById(String id) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        return getProfile(Integer.parseInt(id), DataSource.Local);
    }

    public synchronized LocationProfile getWebProfile(int webId) {
        return getProfile(webId, DataSource.Web);
    }

    public synchronized LocationProfile getProfile(int id, DataSource dataSource) {
        SQLiteDatabase database = getReadableDatabase();
        // The id column is chosen by data source, so the same lookup serves both local ids and web
        // ids; only the first matching row is read.
        Cursor profileCursor = database.query("profiles", null,
                SearchProfileDatabase.getIdColumnName(dataSource) + "=?", new String[]{Integer.toString(id)},
                null, null, null, null);
        LocationProfile profile = null;
        if (profileCursor != null && profileCursor.moveToFirst() && !profileCursor.isClosed()) {
            profile = readProfile(profileCursor);
        }
        if (profileCursor != null) {
            profileCursor.close();
        }
        database.close();
        return profile;
    }

    private LocationProfile readProfile(Cursor profileCursor) {
        LocationProfile profile = SearchProfileDatabase.loadProfileSettings(profileCursor, new LocationProfile());
        profile.id = CursorUtils.getIntColumn(profileCursor, "id");
        profile.name = CursorUtils.getStringColumn(profileCursor, "title");
        profile.webId = SearchProfileDatabase.getWebId(profileCursor);
        profile.getSearchParams().setText(CursorUtils.getStringColumn(profileCursor, "location"));
        profile.getFuelParams().setBrands(ListUtils.splitToIntegers(CursorUtils.getStringColumn(profileCursor, "brandIds")));
        profile.getFuelParams().setFuels(ListUtils.splitToIntegers(CursorUtils.getStringColumn(profileCursor, "fuelIds")));
        // Radius is stored as text. A " km" suffix is stripped before parsing, so "10 km" and "10"
        // both give 10, while any other non-numeric text makes parseInt throw.
        profile.getSearchParams().range = Integer.parseInt(CursorUtils.getStringColumn(profileCursor, "radius").replace(" km", ""));
        // The autocomplete coordinates are preferred, and locationCoordinates is used when they
        // hold none.
        profile.getSearchParams().setCoordinates(CursorUtils.getStringColumn(profileCursor, "autoCompleteCoordinates"));
        if (!profile.getSearchParams().hasCoordinates()) {
            profile.getSearchParams().setCoordinates(CursorUtils.getStringColumn(profileCursor, "locationCoordinates"));
        }
        profile.setPushSettings(new com.google.gson.Gson().fromJson(CursorUtils.getStringColumn(profileCursor, "notification_settings"), ProfilePushSettings.class));

        profile.setServices(SearchProfileDatabase.getServiceIds(profileCursor));

        profile.setUpdateTime(CursorUtils.getStringColumn(profileCursor, "updated_at"));

        // Every read ends by attaching the drawer sort info through SearchProfileUtils, using this
        // helper's context.
        SearchProfileUtils.loadNavDrawerSortInfo(profile, context);

        return profile;
    }

    public List<LocationProfile> getAllProfiles() {
        synchronized (this) {

            SQLiteDatabase database = getReadableDatabase();
            Cursor profileCursor = database.query("profiles", null, null, null, null, null, null, null);
            List<LocationProfile> profiles = new ArrayList<LocationProfile>();
            if (profileCursor != null) {

                try {
                    // The cursor starts before the first row, so moveToNext both moves to each row
                    // in turn and ends the loop after the last one.
                    while (profileCursor.moveToNext() && !profileCursor.isClosed()) {
                        LocationProfile profile = readProfile(profileCursor);
                        if (profile != null) {
                            profiles.add(profile);
                        }
                    }
                    if (!profileCursor.isClosed()) {
                        profileCursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The isClosed check is needed because the try block may already have closed
                    // the cursor.
                    if (!profileCursor.isClosed()) {
                        profileCursor.close();
                    }
                }
            }
            database.close();

            return profiles;
        }
    }

    public synchronized void deleteProfile(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete("profiles", "id = ?", new String[]{String.valueOf(id)});
        database.close();
        // The profile is also removed from ExternalProfileStore under LocationSource.Location; its
        // drawer entry is not touched here.
        new ExternalProfileStore(this.context).removeProfile(id, LocationSource.Location);
    }

    public synchronized boolean existsLocally(int id) {
        // Queries first and then needs a positive id, so an id of 0 or below reports false even
        // when a row has it.
        return getLocalProfileById(Integer.toString(id)) != null && id > 0 && id != -1;
    }

    public synchronized boolean hasWebProfile(int webProfileId) {
        // Runs the web lookup twice and accepts a row only when its stored web id equals the one
        // asked for; -1 always yields false.
        return getWebProfile(webProfileId) != null && getWebProfile(webProfileId).webId == webProfileId && webProfileId != -1;
    }

}

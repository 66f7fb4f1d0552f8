/*
 * Keeps favorite lists in a SQLite table, favorites_list, in its own database file at schema
 * version 8. Each row holds the shared search-profile columns plus a list name, fuel ids, push
 * settings as JSON, a unique web id and an update time. save inserts a row when no row has the
 * profile's web id, and otherwise hands off to update; both register the profile with
 * NavDrawerDatabase under a drawer item type of 7, 8 or 2. Reads go through queryBy or
 * queryProfiles, which rebuild each profile with readProfile and attach its station ids from
 * FavoriteDatabase. Most methods lock on the helper instance, and each database step opens and
 * closes the database itself.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.helpers.CursorUtils;
import de.valvirel.mehr_tanken.utils.ExternalProfileStore;
import de.valvirel.mehr_tanken.utils.ListUtils;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.options.DataSource;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.models.Favorite;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;

import java.util.ArrayList;
import java.util.List;

class FavoritesDbHelper extends SQLiteOpenHelper {
    /**
     * Holds the station entries tied to each profile; delete uses it to remove a profile's
     * stations before its row, and the read paths use the same singleton to attach station ids.
     */
    final FavoriteDatabase stationRepository;
    /**
     * web_id is UNIQUE, so two rows cannot share a positive web id; buildContentValues writes
     * web_id only when it is above zero, and SQLite lets several rows keep NULL there.
     */
    private static final String createTableSql = "CREATE TABLE favorites_list(id INTEGER PRIMARY KEY,list_name TEXT, fuel_id TEXT, notification_settings TEXT, web_id INTEGER UNIQUE, updated_at TEXT, " +
            SearchProfileDatabase.getColumnDefinitions() + ")";

    private Context context;

    FavoritesDbHelper(Context context) {
        // Raising this version number makes SQLite call onUpgrade with the stored version as
        // oldVersion.
        super(context, "mehr-tanken_favorite_list.db", null, 8);
        this.context = context;
        stationRepository = FavoriteDatabase.getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that ends at version 8 changes the schema; any other target leaves the
        // table untouched.
        if (newVersion == 8) {
            // Cases 1 to 3 fall through to the break, so only those versions get the
            // notification_settings column added; versions 4 to 7 skip that step.
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                    addNotificationSettingsColumn(db);
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    break;
            }

            // Runs for every old version once the column step is done, so the shared
            // search-profile columns are migrated on each upgrade to 8.
            SearchProfileDatabase.migrateTable(db, "favorites_list", oldVersion);
        }
    }

    private synchronized void addNotificationSettingsColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE favorites_list ADD COLUMN notification_settings TEXT");
    }

    /**
     * Returns the local row id. After an insert this is the value SQLiteDatabase.insert returned,
     * which is -1 when the insert failed.
     */
    synchronized int save(FavoriteProfile profile) {
        if (!existsByWebId(profile.webId)) {
            SQLiteDatabase database = this.getWritableDatabase();
            profile.id = (int) database.insert("favorites_list", null, buildContentValues(profile));
            database.close();

            // navigation drawer item type: 7 fuel favorites, 8 electric favorites, 2 custom list
            int listType = SearchProfileUtils.isNotCustom(profile)
                    ? profile.getPowerSource() == StationType.Fuel ? 7 : 8
                    : 2;

            // Registers the new list with the drawer. For example, a non-custom profile with power
            // source Fuel gets type 7.
            new NavDrawerDatabase(context).getSortInfoForType(listType, profile);
        } else {
            // save calls update only when the web id is found, and update calls save only when it
            // is not, so the two do not call each other back and forth within one call.
            update(profile);
        }

        return profile.id;
    }

    /**
     * Removes the profile's stations first, then its row, then its entry in ExternalProfileStore,
     * all under one lock. A null station list is skipped.
     */
    void delete(FavoriteProfile profile) {
        synchronized (this) {
            List<Favorite> favorites = stationRepository.getFavoritesForProfile(profile);
            if (favorites != null) {
                for (Favorite favorite : favorites) {
                    stationRepository.removeFavorite(favorite);
                }
            }

            SQLiteDatabase database = this.getWritableDatabase();
            database.delete("favorites_list", "id = ?", new String[]{Integer.toString(profile.id)});
            database.close();

            new ExternalProfileStore(context).removeProfile(profile.id, LocationSource.Favorites);
        }
    }

    /**
     * Any exception closes the database if it is still open and is then logged, so callers get no
     * error back.
     */
    synchronized void update(FavoriteProfile profile) {
        SQLiteDatabase database = null;
        try {
            // queryBy never returns null, so when no row has this id, getById yields an empty
            // FavoriteProfile for isSameProfile to compare against.
            if (!SearchProfileUtils.isSameProfile(profile, getById(profile.id)) && !existsByWebId(profile.webId)) {
                save(profile);
            } else if (profile != null) {
                int listType = getListType(profile);

                NavDrawerDatabase navDrawerDatabase = new NavDrawerDatabase(context);
                // When a row already has this web id, profile.id is redirected to that row so the
                // write lands on it. For a Favorites-mode profile, the existing favorite for the
                // same power source wins when there is one.
                if (existsByWebId(profile.webId)) {
                    int oldId = profile.id;
                    if (profile.profileType == SearchMode.Favorites) {
                        FavoriteProfile favorite = getFavoriteForPowerSource(profile.getPowerSource());
                        profile.id = favorite != null ? favorite.id : getByWebId(profile.webId).id;
                    } else {
                        profile.id = getByWebId(profile.webId).id;
                    }

                    // When the id moved and the old id still has a row, the drawer item under the
                    // old id is removed so the list does not appear twice.
                    if (oldId != profile.id && existsById(oldId)) {
                        navDrawerDatabase.removeItem(listType, oldId);
                    }
                }

                // Adds a drawer entry only when the (possibly redirected) id has none yet.
                if (!navDrawerDatabase.isItemInDrawer(listType, profile.id)) {
                    navDrawerDatabase.getSortInfoForType(listType, profile);
                }

                database = this.getWritableDatabase();
                database.update("favorites_list", buildContentValues(profile), "id = ?", new String[]{String.valueOf(profile.id)});
                database.close();
            }
        } catch (Exception ex) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            Logger.error("DataMap", ex);
        }
    }

    /**
     * Chooses the drawer type from profileType alone: a Favorites profile gets 7 for Fuel and 8
     * otherwise, and every other mode gets 2.
     */
    private int getListType(FavoriteProfile profile) {
        if (profile.profileType == SearchMode.Favorites) {
            return profile.getPowerSource() == StationType.Fuel
                    ? 7 : 8;

        } else {
            return 2;
        }
    }

    private synchronized ContentValues buildContentValues(FavoriteProfile profile) {
        ContentValues contentValues = SearchProfileDatabase.toContentValues(profile);

        // updated_at is written only when the profile has a time string, so an update with no time
        // keeps the stored value.
        if (!TextUtils.isEmpty(profile.getUpdateTimeString())) {
            contentValues.put("updated_at", profile.getUpdateTimeString());
        }

        // web_id is written only when positive; with 0 or -1 an insert leaves it NULL and an
        // update leaves it unchanged.
        if (profile.webId > 0) {
            contentValues.put("web_id", profile.webId);
        }

        contentValues.put("list_name", profile.name);
        // Fuel ids are stored as one string joined with ';', and readProfile splits them back into
        // integers.
        contentValues.put("fuel_id", ListUtils.joinIntegers(profile.getFuelParams().getFuels(), ';'));
        // Push settings go in as Gson JSON, and readProfile parses them back into
        // ProfilePushSettings.
        contentValues.put("notification_settings", new Gson().toJson(profile.getPushSettings()));
        return contentValues;
    }

    synchronized FavoriteProfile getByLocalId(String id) {
        return queryBy(id, DataSource.Local);
    }

    private synchronized FavoriteProfile getByWebId(int webId) {
        return queryBy(Integer.toString(webId), DataSource.Web);
    }

    /**
     * The lookup column depends on the data source, and the value is passed as a bound argument.
     * No match gives an empty FavoriteProfile, never null, and it still gets station ids attached.
     */
    private synchronized FavoriteProfile queryBy(String value, DataSource source) {
        String query = "SELECT * FROM favorites_list WHERE " +
                SearchProfileDatabase.getIdColumnName(source) + " = ?";

        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(value)});
        FavoriteProfile favoriteProfile = new FavoriteProfile();
        // The profile is read from the first matching row only; with a UNIQUE web_id and a
        // primary-key id, at most one row can match.
        if (cursor != null && cursor.moveToFirst() && !cursor.isClosed()) {
            favoriteProfile = readProfile(cursor);
        }

        favoriteProfile.setStations(FavoriteDatabase.getInstance(context).getStationIdsForProfile(favoriteProfile));

        if (cursor != null) {
            cursor.close();
        }
        database.close();
        return favoriteProfile;
    }

    /**
     * The shared columns are loaded first, then the list-specific columns are set, and finally the
     * drawer sort info comes from SearchProfileUtils.
     */
    private synchronized FavoriteProfile readProfile(Cursor cursor) {
        FavoriteProfile profile = SearchProfileDatabase.loadProfileSettings(cursor, new FavoriteProfile());

        profile.webId = SearchProfileDatabase.getWebId(cursor);
        profile.setUpdateTime(CursorUtils.getStringColumn(cursor, "updated_at"));
        profile.id = CursorUtils.getIntColumn(cursor, "id");
        profile.name = CursorUtils.getStringColumn(cursor, "list_name");
        profile.getFuelParams().setFuels(ListUtils.splitToIntegers(CursorUtils.getStringColumn(cursor, "fuel_id")));
        profile.setPushSettings(new Gson().fromJson(CursorUtils.getStringColumn(cursor, "notification_settings"), ProfilePushSettings.class));

        SearchProfileUtils.loadNavDrawerSortInfo(profile, context);

        return profile;
    }

    private synchronized FavoriteProfile getById(int id) {
        return getByLocalId(Integer.toString(id));
    }

    synchronized List<FavoriteProfile> getAll() {
        return queryProfiles(null, null);
    }

    /**
     * Runs one query per power source and joins the results in list order, so a power source
     * listed twice yields its profiles twice.
     */
    List<FavoriteProfile> getAllForPowerSources(List<StationType> powerSources) {
        synchronized (this) {
            List<FavoriteProfile> profiles = new ArrayList<>();
            for (StationType powerSource : powerSources) {
                profiles.addAll(queryProfiles(null, powerSource));
            }

            return profiles;
        }
    }

    private List<FavoriteProfile> queryProfiles(SearchMode profileType, StationType powerSource) {
        synchronized (this) {
            List<FavoriteProfile> favoriteProfiles = new ArrayList<>();

            String query = "SELECT * FROM favorites_list";

            // Only SearchMode.Custom adds a profile_type filter; any other mode, or null, reads
            // across all types.
            if (profileType == SearchMode.Custom) {
                query = query + " WHERE profile_type='" + profileType.toString() + "'";
            }

            if (powerSource != null) {
                // Compares power_source with the enum's toString text.
                query = query + " WHERE power_source='" + powerSource.toString() + "'";
            }

            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(query, null);

            try {
                if (cursor != null) {
                    while (cursor.moveToNext() && !cursor.isClosed()) {
                        FavoriteProfile profile = readProfile(cursor);
                        if (profile != null) {
                            profile.setStations(FavoriteDatabase.getInstance(context).getStationIdsForProfile(profile));
                            favoriteProfiles.add(profile);
                        }
                    }

                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            database.close();
            return favoriteProfiles;
        }
    }

    /**
     * -1 counts as missing. Since getById never returns null, the real test is that the loaded id
     * equals the requested one, and each call runs getById twice, which means two queries.
     */
    private synchronized boolean existsById(int id) {
        return id != -1 && getById(id) != null && getById(id).getId() == id;
    }

    /**
     * Same pattern by web id: -1 counts as missing, the loaded web id must match, and the lookup
     * runs twice.
     */
    private synchronized boolean existsByWebId(int webId) {
        return webId != -1 && getByWebId(webId) != null && getByWebId(webId).webId == webId;
    }

    /**
     * Scans every profile from getAll and returns the first Favorites-mode one with the given
     * power source, or null when none matches.
     */
    FavoriteProfile getFavoriteForPowerSource(StationType powerSource) {
        synchronized (this) {
            FavoriteProfile result = null;
            for (FavoriteProfile profile : getAll()) {
                if (profile.profileType == SearchMode.Favorites && profile.getPowerSource() == powerSource) {
                    return profile;
                }
            }

            return result;
        }
    }
}

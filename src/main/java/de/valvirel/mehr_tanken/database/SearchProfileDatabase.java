/*
 * Maps profiles between local SQLite tables and web ids, and holds the shared column layout for
 * the profile tables. A singleton keeps one open-helper per location source (location, GPS, route,
 * favorites) plus a nav drawer helper, rebuilt from the application context on each getInstance
 * call. Static helpers read the setting columns from a cursor, turn a profile's settings into
 * ContentValues, and migrate older tables by adding columns. saveWithWebId ties a local row to a
 * web id: it first removes any other local profile already carrying that web id, then writes the
 * web id onto the given row.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileMapper;
import de.valvirel.mehr_tanken_common.models.ElectricSearchParams;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.DataSource;
import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.EnumUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchProfileDatabase {
	private FavoritesDbHelper favoritesHelper;
	private ProfileDatabase locationHelper;
	private RouteDatabaseHelper routeHelper;

	private GpsProfileDbHelper gpsHelper;
	private NavDrawerDatabase navDrawerHelper;
    /**
     * Created lazily; invalidateCache acts only after getInstance has run, since context is set
     * only by initHelpers.
     */
    private static SearchProfileDatabase instance;
    private Context context;
	private static final String TAG = "b";
	
	private SearchProfileDatabase() {}
	
	public static SearchProfileDatabase getInstance(Context context) {
		if (SearchProfileDatabase.instance == null) {
			SearchProfileDatabase.instance = new SearchProfileDatabase();
		}
        // Runs on every call, not only on creation, so each call replaces all helper objects with
        // new ones bound to the application context.
        SearchProfileDatabase.instance.initHelpers(context.getApplicationContext());
        return SearchProfileDatabase.instance;
	}
	
	/**
	 * Column fragment for CREATE TABLE statements; the four names match those added by
	 * addSettingColumns and written by toContentValues.
	 */
	static String getColumnDefinitions() {
		return "electric_params TEXT, "
	    		+ "power_source TEXT, "
	    		+ "sort_mode TEXT, "
	    		+ "profile_type TEXT ";
	}
	
	/**
	 * A source the switch does not handle leaves the empty string, which findLocalId treats as no
	 * table and answers with -1.
	 */
	private synchronized static String getTableName(LocationSource source) {
		String tableName = "";
		
		switch (source) {
			case Location:
				tableName = "profiles";
				break;
			case Gps:
				tableName = "search_for_gps_profiles";
				break;
			case Route:
				tableName = "routes";
				break;
			case Favorites:
				tableName = "favorites_list";
		}

		return tableName;
	}
	
	public static synchronized String getColumnString(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		// A column missing from the cursor yields the empty string rather than an exception, so
		// the enum and JSON readers fall back to their defaults.
		return index != -1 ? c.getString(index) : "";
	}
	
	public static synchronized <T extends Enum<T>> T getColumnEnum(Cursor c, String columnName, T defaultValue) {
		String str = getColumnString(c, columnName);
		return EnumUtils.parseEnum(str, defaultValue);
	}

	public static synchronized List<Integer> getServiceIds(Cursor c) {
		List<Integer> list = new ArrayList<Integer>();
		String json = getColumnString(c, "services");

		// An empty or missing services column gives an empty list; otherwise the JSON array is
		// parsed, e.g. "[4,9]" becomes [4, 9].
		if (!TextUtils.isEmpty(json)) {
			Type intListType = new TypeToken<List<Integer>>(){}.getType();
			list = new Gson().fromJson(json, intListType);
		}

		return list;
	}
	
	public static synchronized ElectricSearchParams getElectricParams(Cursor c) {
		ElectricSearchParams params = new ElectricSearchParams();
		String json = getColumnString(c, "electric_params");

		// Without stored JSON the profile gets a fresh ElectricSearchParams.
		if (!TextUtils.isEmpty(json)) {
            params = new Gson().fromJson(json, ElectricSearchParams.class);
		}

		return params;
	}

	static int getWebId(Cursor c) {
		int val = -1; 
		
		try {
			val = c.getInt(c.getColumnIndex("web_id"));
			
			// Web ids at or below zero are normalized to -1, e.g. a stored 0 returns -1.
			if (val <= 0) val = -1;
		} 
		catch (IllegalStateException e) {
			Logger.error(TAG, e);
		}
		
		return val;
	}

	public static StationType getPowerSource(Cursor c) {
		return getColumnEnum(c, "power_source", StationType.Fuel);
	}

	private static SortCriterion getSortMode(Cursor c) {
		return SearchProfileDatabase.getColumnEnum(c, "sort_mode", SortCriterion.Price);
	}

	private static SearchMode getProfileType(Cursor c) {
		return SearchProfileDatabase.getColumnEnum(c, "profile_type", SearchMode.Custom);
	}

	public static synchronized String getIdColumnName(DataSource source) {
		// Local ids live in the id column and web ids in web_id; queryIdMapping uses this to pick
		// its WHERE and SELECT columns.
		return source == DataSource.Local ? "id" : "web_id";
	}

	public static void rebuildNavDrawerItems(SQLiteDatabase db) {
		// Copies navdrawer_items into a fresh table with this four-column schema and swaps it in;
		// INSERT ... SELECT * needs the old table to have the same four columns in the same order.
		db.execSQL("CREATE TABLE temp_table (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, ext_id INTEGER, sortorder INTEGER)");
		db.execSQL("INSERT INTO temp_table SELECT * FROM navdrawer_items");
		db.execSQL("DROP TABLE IF EXISTS navdrawer_items");
		db.execSQL("ALTER TABLE temp_table RENAME TO navdrawer_items");
	}

	static void migrateTable(SQLiteDatabase db, String tableName, int oldVersion) {
		// An oldVersion of 1 to 5 gets the base columns and then, by falling through, the setting
		// columns; 6 gets only the setting columns; any other value changes nothing.
		switch (oldVersion) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				addBaseColumns(db, tableName);
				// falls through: older versions also need the setting columns
			case 6:
				addSettingColumns(db, tableName);
				break;
		}
	}

	private static void addBaseColumns(SQLiteDatabase db, String tableName) {
		addServicesColumn(db, tableName);

		// Only the profiles and favorites tables get web_id and updated_at; other tables get just
		// the services column.
		if (tableName.equals("profiles") || tableName.equals("favorites_list")) {
			addWebIdColumn(db, tableName);
            addUpdatedAtColumn(db, tableName);
		}
	}

	private static void addSettingColumns(SQLiteDatabase db, String tableName) {
		addElectricParamsColumn(db, tableName);
		addPowerSourceColumn(db, tableName);
		addSortModeColumn(db, tableName);
		addProfileTypeColumn(db, tableName);
	}
	
	private synchronized static void addServicesColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "services", "TEXT");
	}

	private synchronized static void addWebIdColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "web_id", "INTEGER");
	}

    private synchronized static void addUpdatedAtColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "updated_at", "TEXT");
	}
	
	private synchronized static void addElectricParamsColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "electric_params", "TEXT");
	}
	
	private synchronized static void addPowerSourceColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "power_source", "TEXT");
	}
	
	private static void addSortModeColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "sort_mode", "TEXT");
	}
	
	private static void addProfileTypeColumn(SQLiteDatabase db, String tableName) {
		addColumn(db, tableName, "profile_type", "TEXT");
	}

	private synchronized static void addColumn(SQLiteDatabase db, String table, String column, String type) {
		// SQLite rejects ADD COLUMN for a column that already exists, so each migration step must
		// run only once per table.
		db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", table, column, type));
	}

	/**
	 * Reads the four setting columns into the given profile and returns that same object; missing
	 * values fall back to the default enums or fresh electric parameters.
	 */
	static synchronized <T extends SearchProfile> T loadProfileSettings(Cursor c, T profile) {
		profile.setElectricParams(SearchProfileDatabase.getElectricParams(c));
		profile.setPowerSource(SearchProfileDatabase.getPowerSource(c));
		profile.setSortMode(SearchProfileDatabase.getSortMode(c));
		profile.profileType = SearchProfileDatabase.getProfileType(c);

		return profile;
	}

	// Looks up the local id of the row with the given web id; closes the database.
	public static synchronized int getLocalId(int webId, SQLiteDatabase db, String tableName) {
		return queryIdMapping(webId, db, tableName, DataSource.Web, DataSource.Local);
	}
	
	static synchronized ContentValues toContentValues(SearchProfile profile) {
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		values.put("electric_params", gson.toJson(profile.getElectricParams()));
		// Enums are stored by toString and read back through EnumUtils.parseEnum in getColumnEnum;
		// the id and web_id columns are not part of these values.
		values.put("power_source", profile.getPowerSource().toString());
		values.put("sort_mode", profile.getSortMode().toString());
		values.put("profile_type", profile.profileType.toString());
		
		return values;
	}
	
	private static synchronized int queryIdMapping(int id, SQLiteDatabase db, String tableName, DataSource inSource, DataSource outSource) {
		String whereClauseColumn;
		String selectColumn;
		
		whereClauseColumn = SearchProfileDatabase.getIdColumnName(inSource);
		selectColumn = SearchProfileDatabase.getIdColumnName(outSource);

		// The id is concatenated into the query, e.g. mapping web id 42 to a local id on profiles
		// runs SELECT id FROM profiles WHERE web_id = 42.
		Cursor c = db.rawQuery("SELECT " + selectColumn + " FROM " + tableName + " WHERE " + whereClauseColumn + " = " + id, null);

		int resultId = -1;

		// Only the first matching row is read; no row, or no such column, leaves -1.
		if (c != null && c.getCount() != 0 && c.moveToFirst()) {
			int index = c.getColumnIndex(selectColumn);
			
			if (index > -1) {
				resultId = c.getInt(index);
			}
		}
		
		if (c != null) c.close();
		// The database passed in is closed on every path, so callers must not reuse that handle
		// afterwards.
		db.close();

		return resultId;
	}
	
	private void initHelpers(Context context) {
		this.context = context;
		gpsHelper = new GpsProfileDbHelper(context);
        locationHelper = new ProfileDatabase(context);
        routeHelper = new RouteDatabaseHelper(context);
        favoritesHelper = new FavoritesDbHelper(context);
        navDrawerHelper = new NavDrawerDatabase(context);
	}

	public synchronized int findLocalId(int webId, LocationSource locationSource) {
		SQLiteDatabase database = getDatabase(locationSource);
		String tableName = getTableName(locationSource);
		// Both a database and a non-empty table name are required, otherwise the answer is -1
		// without a query.
		return database != null && !TextUtils.isEmpty(tableName) ? getLocalId(webId, database, tableName) : -1;
	}

	private synchronized SQLiteDatabase getDatabase(LocationSource locationSource) {
		SQLiteDatabase db = null;
		
		switch (locationSource) {
			case Location:
				db = locationHelper.getWritableDatabase();
				break;
			case Gps:
                db = gpsHelper.getWritableDatabase();
				break;
			case Route:
                db = routeHelper.getWritableDatabase();
				break;
			case Favorites:
                db = favoritesHelper.getWritableDatabase();
				break;
		}

		return db;
	}

    public synchronized void saveSearchProfile(WebSearchProfile profile, int localId, int databaseId) {
        saveWithWebId(profile, locationHelper, "profiles", localId, databaseId);
    }

	public synchronized void saveFavoriteProfile(WebSearchProfile profile, int localId, int databaseId) {
		saveWithWebId(profile, favoritesHelper, "favorites_list", localId, databaseId);
	}

    public synchronized void saveWithWebId(WebSearchProfile profile, SQLiteOpenHelper helper, String tableName, int localId, int webId) {
        // Local ids below 1 are ignored, so nothing is synced or updated for them.
        if (localId < 1) return;

        // Runs before the update so that another local row already mapped to this web id is
        // deleted first, leaving the web id on one row only.
        syncLocalEntry(profile, webId, tableName, helper, localId);

        ContentValues values = new ContentValues();
		values.put("web_id", webId);
        SQLiteDatabase database = helper.getWritableDatabase();
		database.update(tableName, values, "id = ?", new String[]{String.valueOf(localId)});
        helper.close();
	}

    /**
     * getLocalId closes readableDatabase. The mapped profile's searchMode chooses which local
     * store the duplicate is deleted from; the row that is to be tagged is no duplicate.
     */
    private void syncLocalEntry(WebSearchProfile profile, int webId, String tableName, SQLiteOpenHelper helper, int localId) {
        SQLiteDatabase readableDatabase = helper.getReadableDatabase();
        int localIdOfWebProfile = SearchProfileDatabase.getLocalId(webId, readableDatabase, tableName);
        LocationSource searchMode = SearchProfileMapper.toSearchProfile(context, profile).searchMode;

        // For example, tagging local row 3 while web id 42 already maps to row 5 deletes row 5; if
        // the lookup finds row 3 itself or nothing, no deletion occurs.
        if (localIdOfWebProfile != -1 && localIdOfWebProfile != localId) ProfileManager.getInstance(context).deleteLocalProfile(searchMode, localIdOfWebProfile);
    }

    public synchronized void invalidateCache() {
        // Does nothing until getInstance has set the context; otherwise it asks ProfileManager to
        // ensure the default favorite exists.
        if (this.context != null) ProfileManager.getInstance(this.context).ensureDefaultFavorite();

    }
}

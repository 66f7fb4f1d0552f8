/*
 * Keeps the navigation drawer's entries in one SQLite table, where each row pairs an entry type
 * and an external id with a sort position. ensureSortInfo adds entries at the end of the order,
 * and only when no matching row is found; removeItem and saveAllSortInfos rewrite the positions.
 * Most helpers take an optional connection. When one is given, they use it and leave it open, as
 * onCreate needs. When it is null, they open their own and close it before returning. Every method
 * that opens its own connection does so while holding the helper's lock, and nested calls reenter
 * that lock.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.valvirel.mehr_tanken_common.models.NavDrawerSortInfo;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerDatabase extends SQLiteOpenHelper {

    private final Context context;

    public NavDrawerDatabase(Context context) {
        // onUpgrade handles only version 8 as a target, so raising this number without a matching
        // case leaves existing tables unchanged.
        super(context, "mehr-tanken_nav_drawer.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE navdrawer_items (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, ext_id INTEGER, sortorder INTEGER)");
        // The default rows are inserted through the open connection of the database being created.
        // Both use ext_id 0, and existsItem needs an id above 0, so the check never finds them.
        // Each is inserted, getting sortorder 1 and then 2.
        addDefaultItems(db);
    }

    private void addDefaultItems(SQLiteDatabase db) {
        ensureSortInfo(6, 0, db);
        ensureSortInfo(5, 0, db);
    }

    @Override 
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any start version from 1 to 7 falls through to the same rebuild on the connection being
        // upgraded; any other pair of versions does nothing.
        if (newVersion == 8) {
            switch (oldVersion) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    SearchProfileDatabase.rebuildNavDrawerItems(db);
            }
            
        }
    }

    synchronized NavDrawerSortInfo getSortInfo(SearchProfile profile) {
        return getSortInfoForType(profile.getNavDrawerType(), profile);
    }

    /**
     * Returns only a newly inserted row. It yields null when the profile is null, when the type is
     * 0 or below, or when a row for this type and profile id already exists, so callers that need
     * the stored row must look it up, as updateSortInfo does.
     */
    synchronized NavDrawerSortInfo getSortInfoForType(int type, SearchProfile profile) {
        if (null != profile) {
            return ensureSortInfo(type, profile.id, null);
        }
        return null;
    }

    /**
     * A row is inserted only when no matching row is found and the type is positive; an id of 0 or
     * below always counts as not found.
     */
    private synchronized NavDrawerSortInfo ensureSortInfo(int type, int id, SQLiteDatabase db) {
        if (!existsItem(type, id, db) && type > 0) {
            return insertSortInfo(type, id, db);
        }
        return null;
    }

    private synchronized NavDrawerSortInfo insertSortInfo(int type, int id, SQLiteDatabase db) {
        // Despite its name, this flag is true when the caller supplied the connection; only a
        // connection opened here is closed at the end.
        boolean usingNewDatabaseConnection = null != db;
        if (!usingNewDatabaseConnection) {
            db = getWritableDatabase();
        }

        ContentValues values = new ContentValues();
        NavDrawerSortInfo sortInfo = new NavDrawerSortInfo(type, id);
        // New entries go last: with three rows stored, the new one gets sortorder 4. The count
        // runs on the same connection as the insert.
        sortInfo.mSortorder = countItems(db) + 1;
        values.put("type", type);
        values.put("ext_id", id);
        values.put("sortorder", sortInfo.mSortorder);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value becomes
        // mId.
        int sortId = (int) db.insert("navdrawer_items", null, values);
        sortInfo.mId = sortId;

        if (!usingNewDatabaseConnection) {
            db.close();
        }
        return sortInfo;
    }

    private synchronized int countItems(SQLiteDatabase db) {
        int count = 0;
        boolean usingNewDatabaseConnection = null != db;
        if (!usingNewDatabaseConnection) {
            db = getReadableDatabase();
        }
        Cursor cursor = db.rawQuery("SELECT COUNT (*) FROM navdrawer_items", null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        if (!usingNewDatabaseConnection) {
            db.close();
        }
        return count;
    }

    /**
     * getSortInfo inserts a missing entry but yields null for one that already exists, so the
     * stored row is read in both cases, set on the profile and returned.
     */
    synchronized NavDrawerSortInfo updateSortInfo(SearchProfile profile) {
        getSortInfo(profile);
        NavDrawerSortInfo sortInfo = findSortInfo(profile.getNavDrawerType(), profile.id);
        profile.setNavDrawerSortInfo(sortInfo);
        return sortInfo;
    }

    public synchronized NavDrawerSortInfo findSortInfo(int type, int id) {
        return querySortInfo(type, id, null);
    }

    private synchronized NavDrawerSortInfo querySortInfo(int type, int id, SQLiteDatabase db) {
        NavDrawerSortInfo sortInfo = null;
        // Here the flag is true when this method opened the connection itself, the opposite sense
        // to the flag in insertSortInfo and countItems.
        boolean usingNewDatabaseConnection = null == db;
        if (null == db) {
            db = getReadableDatabase();
        }

        // When several rows match, the one with the lowest sortorder is returned; when none match,
        // the result stays null.
        Cursor cursor = db.query("navdrawer_items", new String[]{"id", "type", "ext_id", "sortorder"},
                "type = ? AND ext_id = ?", new String[]{String.valueOf(type), String.valueOf(id)},
                null, null, "sortorder ASC", null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                sortInfo = new NavDrawerSortInfo();
                sortInfo.mId = cursor.getInt(0);
                sortInfo.mType = cursor.getInt(1);
                sortInfo.mExternalId = cursor.getInt(2);
                sortInfo.mSortorder = cursor.getInt(3);
            }
            cursor.close();
        }

        if (usingNewDatabaseConnection) {
            db.close();
        }

        return sortInfo;
    }

    List<NavDrawerSortInfo> getAllSortInfos() {
        synchronized (this) {

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("navdrawer_items", new String[]{"id", "type", "ext_id", "sortorder"},
                    null, null, null, null, "sortorder ASC", null);
            // Rows arrive in sortorder, and the list stays empty when the table has no rows.
            List<NavDrawerSortInfo> sortInfos = new ArrayList<NavDrawerSortInfo>();

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        NavDrawerSortInfo sortInfo = new NavDrawerSortInfo();
                        sortInfo.mId = cursor.getInt(0);
                        sortInfo.mType = cursor.getInt(1);
                        sortInfo.mExternalId = cursor.getInt(2);
                        sortInfo.mSortorder = cursor.getInt(3);
                        sortInfos.add(sortInfo);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            db.close();
            return sortInfos;
        }
    }

    /**
     * The remaining rows are read in sortorder and renumbered 1..n through one shared connection.
     */
    void removeItem(int type, int externalId) {
        synchronized (this) {
            //Never remove default items
            if (!NavDrawerSortInfo.isDefaultItemType(type)) {
                SQLiteDatabase db = getWritableDatabase();
                // Deletes every row with this type and id, then closes this connection before
                // getAllSortInfos opens its own.
                db.delete("navdrawer_items", "type = ? AND ext_id = ?",
                        new String[]{String.valueOf(type), String.valueOf(externalId)});
                db.close();

                List<NavDrawerSortInfo> allItems = getAllSortInfos();
                SQLiteDatabase updateOrderDb = getWritableDatabase();
                // Renumbering closes the gap left by the deletion: remaining sortorders 1, 3, 4
                // become 1, 2, 3.
                for (int i = 0; i < allItems.size(); i++) {
                    allItems.get(i).mSortorder = i + 1;
                    updateSortOrder(updateOrderDb, allItems.get(i));
                }
                updateOrderDb.close();
            }
        }
    }

    synchronized void saveAllSortInfos(List<NavDrawerSortInfo> sortInfos) {
        SQLiteDatabase db = getWritableDatabase();
        // Only sortorder is written, matched on each entry's row id. type and ext_id stay as
        // stored, and an entry whose mId matches no row changes nothing.
        com.annimon.stream.Stream.of(sortInfos).forEach(sortInfo -> saveItem(db, sortInfo));
        db.close();
    }

    private void saveItem(SQLiteDatabase db, NavDrawerSortInfo sortInfo) {
        updateSortOrder(db, sortInfo);
    }

    private synchronized void updateSortOrder(SQLiteDatabase db, NavDrawerSortInfo sortInfo) {
        boolean usesOwnDatabase = db == null;
        if (usesOwnDatabase) {
            db = getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        // The position is written as text; the column's INTEGER affinity makes SQLite store
        // numeric text as an integer.
        values.put("sortorder", String.valueOf(sortInfo.mSortorder));
        db.update("navdrawer_items", values, "id=?", new String[]{String.valueOf(sortInfo.mId)});

        if (usesOwnDatabase) {
            db.close();
        }
    }

    synchronized boolean isProfileInNavDrawer(int profileId) {
        // Type 1 is the type ProfileDatabase uses when it registers its profiles.
        return findSortInfo(1, profileId) != null;
    }

    synchronized boolean isItemInDrawer(int type, int externalId) {
        // Needs a positive external id, so the default entries stored with ext_id 0 report false
        // here.
        return findSortInfo(type, externalId) != null && externalId > 0;
    }

    private synchronized boolean existsItem(int type, int id, SQLiteDatabase db) {
        return querySortInfo(type, id, db) != null && id > 0;
    }
}

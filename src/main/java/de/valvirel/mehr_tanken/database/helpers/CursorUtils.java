/*
 * Reads one named column of the cursor's current row as text or int, with overloads that default
 * to "" and -1.
 */
package de.valvirel.mehr_tanken.database.helpers;

import android.database.Cursor;

import de.valvirel.mehr_tanken.utils.Logger;

public class CursorUtils {
    public static String getStringColumn(Cursor cursor, String column) {
        return getStringColumn(cursor, column, "");
    }

    public static String getStringColumn(Cursor cursor, String column, String defaultValue) {
        try {
            int columnIndex = cursor.getColumnIndex(column);
            // Any exception from the lookup or the read is logged and the default returned. A SQL
            // NULL in a readable text column comes back as null, not as the default.
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            Logger.error(CursorUtils.class, e);
        }

        return defaultValue;
    }

    public static int getIntColumn(Cursor cursor, String column) {
        return getIntColumn(cursor, column, -1);
    }

    public static int getIntColumn(Cursor cursor, String column, int defaultValue) {
        try {
            int columnIndex = cursor.getColumnIndex(column);
            return cursor.getInt(columnIndex);
        } catch (Exception e) {
            Logger.error(CursorUtils.class, e);
        }

        return defaultValue;
    }
}

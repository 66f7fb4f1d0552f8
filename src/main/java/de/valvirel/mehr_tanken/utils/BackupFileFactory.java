/*
 * Creates an empty temporary file in the app's cache directory whose name starts with "backup"
 * plus the current epoch milliseconds and ends in ".mtbkp".
 */
package de.valvirel.mehr_tanken.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

class BackupFileFactory {

    static File createBackupFile(Context context) {
        File file = null;
        try {
            // On IOException the stack trace is printed and null is returned, so callers must
            // check for null.
            file = File.createTempFile(createBackupFileName(), backupFileSuffix(), context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private static String createBackupFileName() {
        return String.format(Locale.getDefault(), "%s%d", "backup", System.currentTimeMillis());
    }

    private static String backupFileSuffix() {
        return String.format(Locale.getDefault(), ".%s", "mtbkp");
    }
}

/*
 * Reads the app's label, version code and version name from the PackageManager and keeps them in a
 * holder with no setters; fromContext is the only way to build one.
 */
package de.valvirel.mehr_tanken.rating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
    private String appName;
    private int versionCode;
    private String versionName;

    private AppInfo() {

    }

    public static AppInfo fromContext(Context context) {
        final PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        ApplicationInfo appInfo = null;

        try {
            // A NameNotFoundException is caught and ignored, leaving both infos null for the reads
            // below.
            appInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            packageInfo = packageManager.getPackageInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException no) {

        }

        AppInfo info = new AppInfo();
        info.appName = packageManager.getApplicationLabel(appInfo).toString();
        info.versionCode = packageInfo.versionCode;
        info.versionName = packageInfo.versionName;

        return info;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}

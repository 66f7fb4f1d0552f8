/*
 * Sets up the app process at start. Multidex support is installed when the base context attaches.
 * onCreate then sets up the ad SDK, developer inspection tools, lifecycle tracking, the SZM
 * tracker opt-out, Firebase and the icon font modules.
 */
package de.valvirel.mehr_tanken;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import de.szm.tracking.SzmTracker;
import de.valvirel.mehr_tanken.utils.ads.AdSdkInitializer;
import de.valvirel.mehr_tanken.utils.AppLifecycleTracker;
import de.valvirel.mehr_tanken.utils.SzmSettings;
import de.valvirel.mehr_tanken_common.storage.BuildUtils;

public class MtApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so it runs before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        AdSdkInitializer.initialize(this);

        super.onCreate();

        // Skipped when running under Robolectric.
        if (!BuildUtils.isRobolectric()) {
            Stetho.initializeWithDefaults(this);
        }

        // Track app lifecycle
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());

        // The tracker stays active unless the stored setting turns it off.
        if (!SzmSettings.isSzmEnabled(this)) {
            SzmTracker.disable();
        }

        FirebaseApp.initializeApp(this);
        super.onCreate();

        Iconify.with(new FontAwesomeModule());
        Iconify.with(new MaterialModule());
    }
}

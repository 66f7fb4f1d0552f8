// Stand-in for Google Cloud Messaging (GoogleCloudMessaging, not served; the real one needs the Google Play services
// app; the app calls it by its short name com.google.android.gms.b.a_2): registering hands out a registration id
// made once per install and sender ids, kept in a private preferences file of the app.
package com.google.android.gms.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class a_2 {
    private static a_2 instance;

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    /** getInstance. */
    public static synchronized a_2 a(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    /** register: the registration id for the sender ids. */
    public synchronized String a(String... senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String key = "gcm_token|" + String.join(",", senderIds);
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, "APA91b" + UUID.randomUUID().toString().replace("-", "")).commit();
        }
        return prefs.getString(key, null);
    }
}

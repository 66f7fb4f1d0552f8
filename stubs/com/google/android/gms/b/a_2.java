// Stand-in for Google Cloud Messaging (GoogleCloudMessaging, not served; the app calls it by its short name
// com.google.android.gms.b.a_2): without Play services registration fails with SERVICE_NOT_AVAILABLE.
package com.google.android.gms.b;

import android.content.Context;

import java.io.IOException;

public class a_2 {
    private static a_2 instance;

    private a_2() {
    }

    /** getInstance. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** register: the registration id for the sender ids. */
    public String a(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}

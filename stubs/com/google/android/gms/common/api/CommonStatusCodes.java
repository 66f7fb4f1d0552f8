// Stand-in for play-services-base (it needs the Google Play services app, which Robolectric lacks): status codes.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    /** No credential is stored for the app: the user has to sign in. */
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int ERROR = 13;
}

// Stand-in for play-services-base (its client needs the Google Play services app, which Robolectric lacks):
// the result of a GoogleApiClient connection. The stand-in client always connects, so only SUCCESS is made here.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return null;
    }
}

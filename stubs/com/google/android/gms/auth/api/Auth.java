// Stand-in for play-services-auth (it needs the Google Play services app, which Robolectric lacks): Smart Lock for
// Passwords, here a password store of the device kept in a private preferences file (see CredentialsApi).
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API");
    public static final CredentialsApi CredentialsApi = new CredentialsApi();

    private Auth() {
    }
}

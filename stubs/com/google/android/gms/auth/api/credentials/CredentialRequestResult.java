// Stand-in for play-services-auth (it needs the Google Play services app, which Robolectric lacks): the answer to a
// CredentialRequest, the saved sign-in or none.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {
    Credential getCredential();
}

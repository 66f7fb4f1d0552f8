// Stand-in for play-services-auth (it needs the Google Play services app, which Robolectric lacks): the device's
// password store for the app, kept in a private preferences file so a later start finds it. Save keeps the sign-in,
// request answers it (or SIGN_IN_REQUIRED when none is saved), delete removes it.
package com.google.android.gms.auth.api.credentials;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class CredentialsApi {
    private static final String STORE = "com.google.android.gms.auth.api.credentials";

    public CredentialsApi() {
    }

    private static SharedPreferences store(GoogleApiClient client) {
        return client.getContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
        SharedPreferences store = store(client);
        String id = store.getString("id", null);
        Credential credential = id != null && request.isPasswordLoginSupported()
                ? new Credential(id, store.getString("password", null)) : null;
        Status status = new Status(credential != null ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED);
        return new PendingResult<CredentialRequestResult>(new CredentialRequestResult() {
            @Override
            public Credential getCredential() {
                return credential;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
        store(client).edit().putString("id", credential.getId()).putString("password", credential.getPassword()).apply();
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
        SharedPreferences store = store(client);
        if (!credential.getId().equals(store.getString("id", null))) {
            return new PendingResult<>(new Status(CommonStatusCodes.ERROR));
        }
        store.edit().remove("id").remove("password").apply();
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    /** The app's own saved sign-in is all the store holds, so there is no automatic choice to turn off. */
    public PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}

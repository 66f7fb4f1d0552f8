// Stand-in for play-services-auth (it needs the Google Play services app, which Robolectric lacks): asks the
// password store for a saved sign-in.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private final boolean passwordLoginSupported;

    private CredentialRequest(boolean passwordLoginSupported) {
        this.passwordLoginSupported = passwordLoginSupported;
    }

    boolean isPasswordLoginSupported() {
        return passwordLoginSupported;
    }

    public static final class Builder {
        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            passwordLoginSupported = supported;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported);
        }
    }
}

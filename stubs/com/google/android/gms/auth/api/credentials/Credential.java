// Stand-in for play-services-auth (it needs the Google Play services app, which Robolectric lacks): a saved
// sign-in, an account id with its password.
package com.google.android.gms.auth.api.credentials;

public class Credential {
    private final String id;
    private final String password;

    Credential(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public static class Builder {
        private final String id;
        private String password;

        public Builder(String id) {
            this.id = id;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Credential build() {
            return new Credential(id, password);
        }
    }
}

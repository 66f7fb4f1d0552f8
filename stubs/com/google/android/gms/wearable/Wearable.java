// Stand-in for the Wear OS data layer (play-services-wearable, not served). Wearable.API is a real Api of
// play-services-base; its client never finds the Wear service, so GoogleApiClient reports SERVICE_MISSING.
// No watch is ever connected: NodeApi lists no nodes.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class Wearable {
    private static final Api.ClientKey<WearableClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<WearableClient, Api.ApiOptions.NoOptions>() {
                @Override
                public WearableClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new WearableClient(looper);
                }
            }, CLIENT_KEY);

    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }

    /** The client of a missing Wear service: every connection attempt fails with SERVICE_MISSING. */
    static final class WearableClient implements Api.Client {
        private final Looper looper;

        WearableClient(Looper looper) {
            this.looper = looper;
        }

        /** Reports on the client's handler thread, as GoogleApiClient requires. */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            new Handler(looper).post(() ->
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}

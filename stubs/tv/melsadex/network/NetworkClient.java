// Stand-in for the Melsadex SDK's network layer (not served), built on OkHttp: an HTTP client.
package tv.melsadex.network;

import okhttp3.OkHttpClient;

public class NetworkClient {
    private final OkHttpClient client = new OkHttpClient();

    public NetworkCall newCall(NetworkRequest request) {
        return new NetworkCall(client.newCall(request.request));
    }
}

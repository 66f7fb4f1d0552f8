// Stand-in for the Melsadex SDK's network layer (not served), built on OkHttp: makes clients and requests.
package tv.melsadex.network;

public class NetworkFactory {
    public NetworkClient createClient() {
        return new NetworkClient();
    }

    public NetworkRequest.Builder newRequestBuilder() {
        return new NetworkRequest.Builder();
    }
}

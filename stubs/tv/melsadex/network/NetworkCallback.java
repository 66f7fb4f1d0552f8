// Stand-in for the Melsadex SDK's network layer (not served): the outcome of a call.
package tv.melsadex.network;

public interface NetworkCallback {
    void onFailure(NetworkCall call, Exception e);

    void onResponse(NetworkCall call, NetworkResponse response);
}

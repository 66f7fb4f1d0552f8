// Stand-in for the Melsadex SDK's network layer (not served), built on OkHttp: a response.
package tv.melsadex.network;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkResponse {
    private final Response response;

    NetworkResponse(Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public ResponseBody body() {
        return response.body();
    }
}

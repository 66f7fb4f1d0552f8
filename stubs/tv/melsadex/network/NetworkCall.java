// Stand-in for the Melsadex SDK's network layer (not served), built on OkHttp: a call, run in the background.
package tv.melsadex.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NetworkCall {
    private final Call call;

    NetworkCall(Call call) {
        this.call = call;
    }

    public void enqueue(final NetworkCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(NetworkCall.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                callback.onResponse(NetworkCall.this, new NetworkResponse(response));
            }
        });
    }

    public void cancel() {
        call.cancel();
    }
}

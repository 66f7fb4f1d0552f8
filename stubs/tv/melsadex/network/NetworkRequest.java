// Stand-in for the Melsadex SDK's network layer (not served), built on OkHttp: a request; post sends a form.
package tv.melsadex.network;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class NetworkRequest {
    final Request request;

    private NetworkRequest(Request request) {
        this.request = request;
    }

    public static class Builder {
        private final Request.Builder builder = new Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(Map<String, String> params) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(form.build());
            return this;
        }

        public NetworkRequest build() {
            return new NetworkRequest(builder.build());
        }
    }
}

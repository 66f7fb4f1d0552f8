// Stand-in for the Wear OS data layer (play-services-wearable, not served; it needs the Google Play services app):
// one watch is connected (NodeApi), and the data items put for it are kept where a run can read them (DataApi).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}

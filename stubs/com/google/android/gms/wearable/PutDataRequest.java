// Stand-in for the Wear OS data layer (not served): a put of a data item; it is also the item it puts.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest implements DataItem {
    private final Uri uri;
    final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.uri = new Uri.Builder().scheme("wear").path(path).build();
        this.dataMap = new DataMap();
        this.dataMap.putAll(dataMap);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public byte[] getData() {
        return null;
    }
}

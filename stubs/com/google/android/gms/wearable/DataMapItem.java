// Stand-in for the Wear OS data layer (not served): a data item read as a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    /** Items made here carry their map (see PutDataRequest); any other item reads as an empty map. */
    public static DataMapItem fromDataItem(DataItem dataItem) {
        DataMap map = dataItem instanceof PutDataRequest ? ((PutDataRequest) dataItem).dataMap : new DataMap();
        DataMap copy = new DataMap();
        copy.putAll(map);
        return new DataMapItem(dataItem.getUri(), copy);
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}

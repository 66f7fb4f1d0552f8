/*
 * Plain mutable holder pairing a path with a Wearable DataMap or raw bytes and a data-API flag.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.android.gms.wearable.DataMap;

public class DataLayerThreadModel {
    public boolean isDataApiUsed = false;
    public DataMap dataMap;
    public byte[] dataBytes;
    public String path;
}

// Stand-in for the Wear OS data layer (not served): a connected device.
package com.google.android.gms.wearable;

public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}

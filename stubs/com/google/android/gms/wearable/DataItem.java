// Stand-in for the Wear OS data layer (not served): an item of the data layer, addressed by a uri.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
    Uri getUri();

    byte[] getData();
}

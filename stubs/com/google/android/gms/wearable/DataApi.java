// Stand-in for the Wear OS data layer (not served): a put reaches the connected watch, which keeps the newest item
// per path; getDataItems lists what the watch holds, so a run can read what it received.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataApi {
    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    private final Map<String, DataItem> watchItems = new LinkedHashMap<>();

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, final PutDataRequest request) {
        synchronized (watchItems) {
            watchItems.put(request.getUri().getPath(), request);
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return request;
            }

            @Override
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }
        });
    }

    public List<DataItem> getDataItems() {
        synchronized (watchItems) {
            return new ArrayList<>(watchItems.values());
        }
    }
}

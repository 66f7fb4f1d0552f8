// Stand-in for the Wear OS data layer (not served): a put has nowhere to go and fails.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {
    public interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, final PutDataRequest request) {
        return new ImmediateResult<DataItemResult>(new DataItemResult() {
            @Override
            public DataItem getDataItem() {
                return null;
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.API_NOT_CONNECTED);
            }
        });
    }
}

/*
 * Sends a profile delete request through ApiClient and acts as its response listener. A successful
 * response is forwarded to the WebProfileListener, while an error is only logged and the listener
 * hears nothing.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

import android.content.Context;

import de.valvirel.mehr_tanken.listeners.WebProfileListener;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

class ProfileDeleter implements ResponseListener<ApiResponse> {

    private static final String TAG = "e";

    private final Context context;
    private final WebProfileListener listener;

    ProfileDeleter(WebProfileListener listener,
                          Context context) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Issues a delete, not a fetch, for the given id; the result arrives in onSuccess or onError
     * below.
     */
    public void fetchById(int id) {
        new ApiClient(this, context).deleteProfile(id);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        this.listener.onApiResponse(response);
    }

    @Override
    public void onError(Exception e, int code) {
        Logger.error(TAG, e);
    }

}

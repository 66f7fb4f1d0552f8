/*
 * Fetches the user's profiles from the backend and passes them to a WebProfileListener. sync
 * starts the request with this object as the response listener. A successful response is handed on
 * through the background executor; a failure only shows a short toast.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

import android.content.Context;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.WebProfileListener;
import de.valvirel.mehr_tanken.models.api_models.GetProfilesResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;

/**
 * Class that starts synchronizing the profiles
 * It will pass the obtained profiles to the {@link WebProfileListener}
 */
public class WebProfileSync implements ResponseListener<GetProfilesResponse> {
	private static final String logTag = "g";

	private WebProfileListener sink;
	private Context context;

	public WebProfileSync(WebProfileListener sink, Context context) {
		this.sink = sink;
		this.context = context;
	}

	public void sync() {
		// Get all profiles from the web
		new ApiClient(this, context).fetchProfiles();
	}

	@Override
	public void onSuccess(GetProfilesResponse response) {
		// The listener call runs on the background executor, not on the thread that delivered the
		// response.
		BackgroundExecutor.getExecutor().execute(() -> storeProfiles(response));
	}

	private void storeProfiles(GetProfilesResponse response) {
		sink.onWebProfilesLoaded(response.getWebProfiles());
	}

	@Override
	public void onError(Exception e, int requestId) {
		Toast.makeText(context, R.string.sync_error_web_profiles, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Uploads search profiles to the backend one request at a time, from a queue that every instance
 * shares. enqueue adds a profile and, if no run is in progress, sets the shared syncing flag and
 * sends the first one. Each response, success or error, ends in finishOrContinue, which sends the
 * next queued profile or clears the flag. Each queued profile is looked up again in ProfileManager
 * before upload. Successful responses are handed to the WebProfileListener on the background
 * executor.
 */
package de.valvirel.mehr_tanken.request_utils.sync;

import android.content.Context;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.WebProfileListener;
import de.valvirel.mehr_tanken.models.WebSearchProfile;
import de.valvirel.mehr_tanken.models.api_models.PatchProfileResponse;
import de.valvirel.mehr_tanken.models.api_models.PostProfileResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.SearchProfileMapper;
import de.valvirel.mehr_tanken.executors.BackgroundExecutor;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to upload new and changed profiles
 * It builds a queue of profiles and sends a request to the backend for each one
 */
class ProfileUploader2 implements ResponseListener<ApiResponse> {
	private static final String logTag = "f";
	/**
	 * Static, so the queue and the syncing flag are shared by all instances; both are only touched
	 * while holding the ProfileUploader2 class lock.
	 */
	private static List<SearchProfile> pendingProfiles = new ArrayList<>();
	private static boolean syncing = false;
	private final Context context;
	private WebProfileListener sink;

	ProfileUploader2(WebProfileListener sink, Context context) {
		this.sink = sink;
		this.context = context;
	}

	void enqueue(SearchProfile profile) {
		boolean start;
		synchronized (ProfileUploader2.class) {
			if (profile != null) {
				pendingProfiles.add(profile);
			}

			// Only the caller that flips syncing from false to true starts the chain; later
			// callers just leave their profile for the running chain to pick up. A null profile
			// adds nothing but can still start a run.
			start = !syncing;
			if (start) {
				syncing = true;
			}
		}

		// The request is started outside the lock, so other threads can keep enqueueing while it
		// runs.
		if (start) {
			sendNext();
		}
	}

	private void sendNext() {
		SearchProfile profile = ProfileManager.getInstance(context).getProfile(dequeue());

		// A profile that is no longer found is skipped without a request, and the chain moves on.
		if (profile == null) {
			finishOrContinue();
			return;
		}

		WebSearchProfile profile1 = SearchProfileMapper.toWebSearchProfile(profile);

		// A webId of -1 marks a profile the backend doesn't have yet, so it is created by POST;
		// any other id is updated by PATCH.
		if (profile.webId != -1) {
			new ApiClient(this, context).patchProfile(profile1);
		}
		else {
			new ApiClient(this, context).postProfile(profile1);
		}
	}

	/**
	 * Returns the oldest queued profile, or null on an empty queue.
	 */
	private SearchProfile dequeue() {
		synchronized (ProfileUploader2.class) {
			return CollectionUtils.isNotEmpty(pendingProfiles) ? pendingProfiles.remove(0) : null;
		}
	}

	@Override
	public void onSuccess(ApiResponse response) {
		if (response instanceof PostProfileResponse) {
			PostProfileResponse uploadResponse = (PostProfileResponse) response;
			final WebSearchProfile profile = uploadResponse.getProfile();

			if (profile != null) {
				Logger.debug(logTag, new Gson().toJson(profile));
				BackgroundExecutor.getExecutor().execute(() -> saveCreated(profile));
			}
		}
		else if (response instanceof PatchProfileResponse) {
			PatchProfileResponse uploadResponse = (PatchProfileResponse) response;
			final WebSearchProfile profile = uploadResponse.getProfile();

			BackgroundExecutor.getExecutor().execute(() -> saveUpdated(profile));
		}

		// Runs for every response type, including one matched by neither branch, so the chain
		// never stalls after a success.
		finishOrContinue();
	}

	private void saveCreated(WebSearchProfile profile) {
		sink.onWebProfileDeleted(profile);
	}

	private void saveUpdated(WebSearchProfile profile) {
		sink.onWebProfileLoaded(profile);
	}

	@Override
	public void onError(Exception e, int requestId) {
		Logger.error(logTag, e);
		finishOrContinue();
	}

	private void finishOrContinue() {
		// When there are still profiles to be processed continue else just finish by resetting the flag
		boolean more;
		// The emptiness check and clearing syncing share one lock: an enqueue racing the last
		// response either lands before the check and is sent here, or sees syncing false and
		// starts a new chain.
		synchronized (ProfileUploader2.class) {
			more = CollectionUtils.isNotEmpty(pendingProfiles);
			if (!more) {
				syncing = false;
			}
		}

		if (more) {
			sendNext();
		}
	}
}

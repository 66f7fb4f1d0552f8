/*
 * Runs ApiRequest once against the in-process backend and once against a closed local port,
 * recording what the listener receives. Both cases give no result and an error code: 401 for the
 * call the backend refuses, and 900 when no connection can be made.
 */
package de.valvirel.mehr_tanken.request_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import de.valvirel.mehr_tanken.models.api_models.GetProfilesResponse;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.options.HttpMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Recorder keeps the last result and error code. Until a callback arrives they stay null and
	 * 0.
	 */
	private final BackendTestSupport.Recorder listener = new BackendTestSupport.Recorder();

	@Test
	public void nonSuccessStatusIsPassedToOnError() throws Exception {
		String host = BackendTestSupport.useBackend();
		// No sign-in happens in this test, and the backend refuses the profiles call with 401.
		new ApiRequest<>(context, listener, HttpMethod.GET, host + "api/v4/profiles", GetProfilesResponse.class, null).execute();
		BackendTestSupport.awaitRequests();

		assertNull(listener.result);
		assertEquals(401, listener.errorCode);
	}

	@Test
	public void unreachableServerGivesCode900() throws Exception {
		// Port 1 on the loopback address is expected to refuse the connection. No backend is
		// started in this test.
		new ApiRequest<>(context, listener, HttpMethod.GET, "http://127.0.0.1:1/api/v4/config", ApiResponse.class, null).execute();
		BackendTestSupport.awaitRequests();

		assertNull(listener.result);
		assertEquals(900, listener.errorCode);
	}
}

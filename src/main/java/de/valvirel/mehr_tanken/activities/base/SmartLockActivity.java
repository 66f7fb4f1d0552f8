/*
 * Signs the user back in from a password credential saved with the Google Credentials API.
 * onCreate builds and connects a GoogleApiClient and, if LoginUtils reports a login, requests the
 * saved credential. A success posts its id and password through ApiClient; a failure may start a
 * resolution screen. A 401 login response or a request error deletes the saved credential and
 * shows the Play permission dialog. The client reconnects in onStart and disconnects in onStop,
 * and requestPending carries a retrieval asked for before the connection is ready into
 * onConnected.
 */
package de.valvirel.mehr_tanken.activities.base;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import de.valvirel.mehr_tanken.models.Login;
import de.valvirel.mehr_tanken.models.api_models.LoginResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.LoginUtils;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.Logger;

public abstract class SmartLockActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener, ResponseListener<LoginResponse> {

	private static final String TAG = "b";

	/**
	 * Set when retrieveCredentials runs before the client is connected; onConnected then repeats
	 * the call.
	 */
	private boolean requestPending = false;
	private GoogleApiClient apiClient;
	private CredentialRequest credentialsClient;
	/**
	 * Remembered by loginWith so deleteSavedCredential can remove it if the login fails.
	 */
	private Credential savedCredential;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ensureClient();
		requestSavedCredentials();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ensureClient();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnected on every stop; onStart connects again through ensureClient.
		apiClient.disconnect();
	}

	private void requestSavedCredentials() {
		// Only a user already logged in gets the credential request.
		if (LoginUtils.isLoggedIn(this)) {
			credentialsClient = new CredentialRequest.Builder().setPasswordLoginSupported(true).build();

			SmartLockActivity activity = this;
			Auth.CredentialsApi.request(apiClient, credentialsClient).setResultCallback(result -> activity.handleCredentialResponse(activity, result));
		}
	}

	private void handleCredentialResponse(SmartLockActivity activity, CredentialRequestResult result) {
		// Success logs in with the returned credential; anything else goes to resolveStatus.
		if (result.getStatus().isSuccess()) {
			loginWith(activity, result.getCredential());
		} else {
			resolveStatus(activity, result.getStatus());
		}
	}

	private void loginWith(SmartLockActivity activity, Credential credential) {
		savedCredential = credential;
		Login login = new Login(credential.getId(), credential.getPassword());

		// This activity is both context and response listener, so the result arrives in onSuccess
		// or onError.
		ApiClient client = new ApiClient(activity, activity);
		client.postLogin(login);
	}

	private void resolveStatus(Activity e, Status status) {
		// Only status code 6 starts a resolution, with request code 3 for its result; other
		// failures are only logged.
		if (status.getStatusCode() == 6) {
			try {
				status.startResolutionForResult(e, 3);
			} catch (IntentSender.SendIntentException s) {
				Logger.info(TAG, "STATUS: Failed to send resolution.", s);
			}
		} else {
			Logger.info(TAG, "STATUS: Unsuccessful credential request.");
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Finishes a retrieval that was deferred while the client was still connecting.
		if (requestPending) {
			retrieveCredentials();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Logger.info(TAG, "onConnectionFailed");
		// 19: SERVICE_MISSING_PERMISSION
		if (connectionResult.getErrorCode() == 19) {
			Logger.info(TAG, "connectionResult.getErrorCode() = SERVICE_MISSING_PERMISSION");
			LoginUtils.showPlayPermissionDialog(this);
		}
	}

	@Override
	public void onSuccess(LoginResponse response) {
		// Only a 401 header is treated as a failed login; other responses do nothing here.
		if (response.header.code == 401) {
			deleteSavedCredential();
			LoginUtils.showPlayPermissionDialog(this);
		}
	}

	@Override
	public void onError(Exception ex, int i) {
		// Any request error also discards the saved credential.
		deleteSavedCredential();
		LoginUtils.showPlayPermissionDialog(this);
	}


	private void ensureClient() {
		// Built once and reused; connect is called on every invocation, including after onStop
		// disconnected it.
		if(apiClient == null) {
			// Create the Smart Lock API client.
			apiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Auth.CREDENTIALS_API)
					.build();
		}
		apiClient.connect();
	}

	public void retrieveCredentials() {
		ensureClient();
		// When not connected, the call is only marked pending; once connected it turns off
		// automatic sign-in.
		if (!apiClient.isConnected()) {
			requestPending = true;
		} else {
			requestPending = false;
			Auth.CredentialsApi.disableAutoSignIn(apiClient);
		}
	}

	/**
	 * Deletes the saved credential from the Smart Lock API.
	 */

	public void deleteSavedCredential() {
		ensureClient();
		// Nothing happens without a connection or a remembered credential; unlike
		// retrieveCredentials, this is not deferred.
		if (apiClient.isConnected()) {
			requestPending = false;
			if(savedCredential != null) {
				Auth.CredentialsApi.delete(apiClient, savedCredential).setResultCallback(status -> logDeleteResult(status));
			}
		}
	}

	/**
	 * Logs the outcome of the delete request at warn level in both cases.
	 */
	private static void logDeleteResult(Status status) {
		if (status.isSuccess()) {
			Logger.warn(TAG, "Credential successfully deleted.");
		} else {
			Logger.warn(TAG, "Credential not deleted successfully.");
		}
	}
}

/*
 * Login screen. It checks that email and password are filled in, posts the login and, on success,
 * saves the entered credentials through the Play Services credentials API, then opens
 * SyncProfilesActivity. One ResponseListener handles both the login and the password-reset
 * responses and tells them apart by type. Saving needs a connected GoogleApiClient: the credential
 * is saved at once if the client is already connected, otherwise in onConnected after connect().
 * When the profile sync returns RESULT_OK under request code 12, this screen finishes with
 * RESULT_OK.
 */
package de.valvirel.mehr_tanken.activities.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.Login;
import de.valvirel.mehr_tanken.models.api_models.LoginResponse;
import de.valvirel.mehr_tanken.models.api_models.ResetPasswordResponse;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.LoginUtils;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.AppState;
import de.valvirel.mehr_tanken.utils.DeviceUtils;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

public class LoginActivity extends ContentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResponseListener<ApiResponse> {

    /**
     * Also used in the debug toast in onConnectionFailed.
     */
    private static final String TAG = "LoginActivity";
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private View progressView;
    private View formView;

    /**
     * Built when the login succeeds and kept here because saveCredential may run later, from
     * onConnected.
     */
    private Credential credential;
    /**
     * Google Play Services client, separate from the request ApiClient used for login; created on
     * the first successful login and reused afterwards.
     */
    private GoogleApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Set up the login form.
        emailField = (AutoCompleteTextView) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);

        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        // Prefill test credentials on the test device or in debug mode
        if (DeviceUtils.getDeviceId(this).equals("0000000000000000") || AppState.isDebugMode()) {
            emailField.setText("demo_user");
            passwordField.setText("TEST_PASSWORD_PLACEHOLDER");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null until the first successful login.
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    private void attemptLogin() {
        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the login attempt.
        String email = getEmail();
        String password = getPassword();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty password.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Checked after the password, so when both fields are empty the focus lands on the email
        // field, since it is assigned last.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            // A fresh request client for each attempt; the response arrives in onSuccess or
            // onError.
            ApiClient apiClient = new ApiClient(this, this);
            apiClient.postLogin(new Login(email, password));
        }
    }

    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // The final visibility is set both before the fade and again when it ends, so the view
        // ends in the right state even after an interrupted animation.
        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful profile sync (request code 12) finishes the screen; results for
        // register (11) and for the save resolution (1) cause no action.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onSignInClicked(View view) {
        attemptLogin();
    }

    public void onRegisterClicked(View view) {
        Intent i = new Intent(this, RegisterActivity.class);
        startActivityForResult(i, 11);
    }

    public void onForgotPasswordClicked(View view) {
        showForgotPasswordDialog(this);
    }

    private void showForgotPasswordDialog(LoginActivity loginActivity) {
        // A new input view for each dialog; the OK lambda reads its text when clicked.
        EditText emailInputView = new EditText(this);

        new AlertDialog.Builder(loginActivity)
                .setTitle(R.string.dialog_title_forgot_password)
                .setMessage(R.string.dialog_forgot_password)
                .setView(emailInputView)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (dialog, id) -> requestPasswordReset(emailInputView, loginActivity, dialog, id))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * An empty email is dropped silently and no progress is shown; the reply reaches onSuccess as
     * a ResetPasswordResponse.
     */
    private static void requestPasswordReset(EditText emailInputView, LoginActivity loginActivity, DialogInterface dialog, int which) {
        String email = emailInputView.getText().toString();
        if (!TextUtils.isEmpty(email)) {
            new ApiClient(loginActivity, loginActivity).resetPassword(email);
        }
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.LOGIN;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        showProgress(false);
        String messageText = "";
        // The general error is checked second, so it overrides the success text if both are set;
        // if neither is set, no toast appears.
        if (response instanceof LoginResponse) {
            if (response.ok()) {
                messageText = getString(R.string.login_success);
                saveCredentialsAndConnect();
            }
            if (response.generalError()) {
                messageText = getString(R.string.login_error);
            }

        } else if (response instanceof ResetPasswordResponse) {
            if (response.ok()) {
                messageText = getString(R.string.login_passwort_reset_success);
            }
            if (response.generalError()) {
                messageText = getString(R.string.login_passwort_reset_error);
            }
        }
        if (!TextUtils.isEmpty(messageText)) {
            Toast.makeText(this, messageText, Toast.LENGTH_SHORT).show();
        }
    }

    private void saveCredentialsAndConnect() {
        // Reads the field texts at response time, not the values captured in attemptLogin.
        credential = new Credential.Builder(getEmail())
                .setPassword(getPassword())
                .build();

        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
        }

        // If connected the credential is saved right away. Otherwise connect() is called, and
        // saving happens in onConnected(Bundle).
        if (apiClient.isConnected()) {
            saveCredential();
        } else {
            apiClient.connect();
        }
    }

    @Override
    public void onError(Exception exception, int requestCode) {
        // Shared by login and reset requests, so a failed reset also shows the login error text.
        Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        showProgress(false);
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

    public String getPassword() {
        return passwordField.getText().toString();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Code 19 is the case logged as SERVICE_MISSING_PERMISSION, and sync starts from the
        // dialog's listener. Other failures start sync directly; debug mode also shows a toast.
        if (connectionResult.getErrorCode() == 19) {
            Logger.info(TAG, "connectionResult.getErrorCode() = SERVICE_MISSING_PERMISSION");
            // Sync starts only from the dialog's listener, not directly.
            LoginUtils.showPlayPermissionDialogWithListener(this, this::startSyncProfiles);
        } else {
            if (AppState.isDebugMode()) {
                Toast.makeText(this, TAG + " onConnectionFailed", Toast.LENGTH_SHORT).show();
            }
            startSyncProfiles();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Sync starts right after the save call, without waiting for handleSaveResult.
        saveCredential();
        startSyncProfiles();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.info(TAG, "onConnectionFailed");
    }

    private void saveCredential() {
        LoginActivity activity = this;
        // The result is delivered asynchronously to handleSaveResult.
        Auth.CredentialsApi.save(apiClient, credential)
                .setResultCallback((ResultCallback<Status>) status -> activity.handleSaveResult(activity, status));
    }

    private void handleSaveResult(Activity activity, Status status) {
        Status saveStatus = status.getStatus();
        if (saveStatus.isSuccess()) {
            Logger.warn(TAG, "SAVE: OK");
            Toast.makeText(getApplicationContext(), R.string.login_credentials_saved, Toast.LENGTH_SHORT).show();
        } else if (saveStatus.hasResolution()) {
            try {
                // Request code 1 is not matched in onActivityResult, so the resolution result is
                // not processed here.
                saveStatus.startResolutionForResult(activity, 1);
            } catch (IntentSender.SendIntentException e) {
                Logger.info(TAG, "STATUS: Failed to send resolution.", e);
                Toast.makeText(getApplicationContext(), R.string.login_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.login_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void startSyncProfiles() {
        Intent intent = new Intent(this, SyncProfilesActivity.class);
        // Code 12 is the request code onActivityResult waits for.
        startActivityForResult(intent, 12);
    }
}

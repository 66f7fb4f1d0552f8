/*
 * Collects a name, mail address and message from a form and posts them as a Contact through
 * ApiClient when the accept action is chosen. onSyncComplete checks the fields in a fixed order,
 * shows an alert for the first problem it finds and sends nothing in that case. After a valid form
 * is posted the screen closes at once through onBackPressed, and the result comes back later
 * through the ResponseListener callbacks, which only show a toast.
 */
package de.valvirel.mehr_tanken.activities.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.Contact;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.ConnectionUtils;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class ContactActivity extends ContentActivity implements ResponseListener {

    /**
     * Both fields hold this activity once onCreate has run; the validation and alert code use them
     * for resources and dialogs.
     */
    private Context context;
    private Activity activity;

    // -------------------------------------------------------------------------------------------------
    // Validation

    private boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null or an empty sequence, so such input fails before the
        // pattern is tried; otherwise the whole text must match the EMAIL_ADDRESS pattern from
        // Android.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    // -------------------------------------------------------------------------------------------------
    // Activity implementation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        context = this;
        activity = this;

        // Make links in the privacy text clickable
        TextView txtPrivacy = findViewById(R.id.privacy);
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // -------------------------------------------------------------------------------------------------
    // Options Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item counts as handled; accept runs validation and sending, while home and cancel
        // both leave through onBackPressed without sending.
        switch (item.getItemId()) {

            case android.R.id.home:
                // Navigate to parent same as back otherwise in these child activities
                this.onBackPressed();
                break;

            case R.id.action_accept:
                onSyncComplete();
                break;

            case R.id.action_cancel:
                this.onBackPressed();
                break;
        }
        return true;
    }

    // -------------------------------------------------------------------------------------------------
    // API connectors

    private void onSyncComplete() {
        EditText nameInput = findViewById(R.id.name_input);
        EditText mailInput = findViewById(R.id.mail_input);
        EditText messageInput = findViewById(R.id.message_input);

        // The else-if chain stops at the first failed check, so only one alert appears. Example:
        // an empty name and a malformed mail show only the missing name alert, and the mail is
        // reported on the next accept once the name is filled in.
        boolean error = false;
        // Check for errors
        if (nameInput.getText().toString().length() == 0) {
            showAlert(activity.getResources().getString(R.string.contact_error_missing_input_name));
            error = true;
        } else if (mailInput.getText().toString().length() == 0) {
            showAlert(activity.getResources().getString(R.string.contact_error_missing_input_mail));
            error = true;
        } else if (!isValidEmail(mailInput.getText().toString())) {
            showAlert(activity.getResources().getString(R.string.contact_error_missing_input_mail_wrong));
            error = true;
        } else if (messageInput.getText().toString().length() == 0) {
            showAlert(activity.getResources().getString(R.string.contact_error_missing_input_message));
            error = true;
        } else if (!ConnectionUtils.isConnected(this)) {
            showAlert(getString(R.string.contact_error_missing_internet_connection));
            error = true;
        }

        if (!error) {
            Contact contact = new Contact();
            contact.name = getText(nameInput);
            contact.mail = getText(mailInput);
            contact.text = getText(messageInput);

            // Starts the request and closes the screen right away without waiting; this activity
            // stays the listener, so its toast appears whenever ApiClient reports back.
            new ApiClient(this, this).postContact(contact);
            this.onBackPressed();
        }
    }

    private String getText(EditText field) {
        // Gives an empty string for a null field, so the Contact gets no null name, mail or text
        // from here.
        if (field != null) {
            return field.getText().toString();
        } else {
            return "";
        }
    }

    private void showAlert(String message) {
        // One cancelable alert whose OK button only dismisses it, used for every validation
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(getResources().getString(R.string.clue));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.ok), null);
        builder.create().show();
    }

    // -------------------------------------------------------------------------------------------------
    // Actionbar Back

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    // -------------------------------------------------------------------------------------------------
    // Actionbar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        // The menu is inflated before the base call, and the base call's return value decides
        // whether it is shown.
        menuInflater.inflate(R.menu.actionbar_edit_station, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // -------------------------------------------------------------------------------------------------
    // ApiClient

    @Override
    public void onSuccess(Object result) {
        // Both callbacks only show a toast and leave the form untouched; success uses the
        // application context instead of this activity.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.contact_success_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Exception x, int statusCode) {
        Toast.makeText(this, getResources().getString(R.string.contact_error_sending_message), Toast.LENGTH_SHORT).show();
    }

    // -------------------------------------------------------------------------------------------------
    // Tracking

    @Override
    public TrackingScreen getHolder() {
        return null;
    }
}

package de.valvirel.mehr_tanken.activities.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.MainActivity;
import de.valvirel.mehr_tanken.activities.StartActivity;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.listeners.UpdateListener;
import de.valvirel.mehr_tanken.utils.BackupImporter;
import de.valvirel.mehr_tanken.utils.DataBackup;
import de.valvirel.mehr_tanken.utils.Logger;

/**
 * Imports a backup that arrives as intent data. The confirmation prompt is shown only once
 * MainActivity is initialized; otherwise StartActivity runs first.
 */
public class ImportDataActivity extends AppCompatActivity implements UpdateListener
{
    /**
     * Class tag.
     */
    private static final String TAG = ImportDataActivity.class.getSimpleName();

    /**
     * If true we don't show the import dialog again.
     */
    private boolean importStarted = false;

    /**
     * If true MainActivity was started from here, and the dialog's dismissal doesn't start it again.
     */
    private boolean mainLaunched = false;

    /**
     * Data to import.
     */
    private Uri importUri;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        // Reads and caches the intent Uri before any dialog or import uses it.
        getImportUri();
        Logger.debug(TAG, "onStart(): getIntent().getData() == " + getIntent().getData());

        // When the app is not initialized, StartActivity runs first and onActivityResult continues
        // the flow.
        if (MainActivity.isInitialized()) {
            showImportPrompt();
        }
        else {
            launchStartActivity();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is not checked, so any returned result counts as StartActivity's.
        // Anything other than RESULT_OK ends the import without a prompt.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            showImportPrompt();
        }
        else {
            showLaunchToast();
            finish();
        }
    }

    @Override
    public void onRefresh()
    {
        // Import successful
        Toast.makeText(this, R.string.toast_import_success, Toast.LENGTH_SHORT).show();

        // Drops cached profiles so that screens opened afterwards read the imported data.
        ProfileManager.getInstance(this).clearCache();

        if (MainActivity.isInitialized()) {
            launchMainActivity();
        }
        else {
            finish();
        }
    }

    /**
     * Shows a dialog, asking if the user wants to import the data.
     */
    private void showImportPrompt()
    {
        // After StartActivity returns, both onActivityResult and onStart call this method. The
        // flag keeps the dialog from appearing twice.
        if (importStarted) {
            return;
        }

        importStarted = true;

        AlertDialog.Builder importDialog = new AlertDialog.Builder(this);
        importDialog.setMessage(getString(R.string.backup_import_prompt));
        importDialog.setCancelable(true);
        importDialog.setPositiveButton(R.string.ok, this::onImportConfirmed);
        importDialog.setNegativeButton(R.string.cancel, this::onImportCancelled);
        // Cancel and dismiss both go to MainActivity, so leaving the dialog never leaves this
        // activity open; it is started once.
        importDialog.setOnDismissListener(this::onImportDismissed);
        importDialog.show();
    }

    /**
     * Is invoked from dialog.
     *
     * @param dialog Dialog invoking this method.
     * @param which  Not used.
     */
    private void onImportConfirmed(final DialogInterface dialog, final int which)
    {
        startImport();
    }

    /**
     * Is invoked from dialog.
     *
     * @param dialog Dialog invoking this method.
     * @param which  Not used.
     */
    private void onImportCancelled(final DialogInterface dialog, final int which)
    {
        launchMainActivity();
    }

    /**
     * Is invoked from dialog.
     *
     * @param dialog Dialog invoking this method.
     */
    private void onImportDismissed(final DialogInterface dialog)
    {
        launchMainActivity();
    }

    /**
     * Imports the data in Uri.
     */
    private void startImport()
    {
        Toast.makeText(this, R.string.toast_importing_please_wait, Toast.LENGTH_SHORT).show();

        final boolean[] success = new boolean[1];
        success[0] = false;
        // A false result from restore and a thrown Exception both end in the same error toast.
        try {
            success[0] = DataBackup.restore(this, this, BackupImporter.importBackup(this.getApplicationContext(), getImportUri()));
            if (!success[0]) {
                showImportError();
            }
        }
        catch (final Exception e) {
            Logger.error(TAG, e);
            showImportError();
        }
        catch (final OutOfMemoryError e) {
            Logger.info(TAG, e.getMessage());
            showOutOfMemoryError();
        }
    }

    /**
     * Fetches the intent data if not already fetched.
     */
    private Uri getImportUri()
    {
        // The Uri is read only once. If the intent has no data, it stays null and is read again on
        // the next call.
        if (importUri == null) {
            importUri = getIntent().getData();
        }

        return importUri;
    }

    private void showLaunchToast()
    {
        Toast.makeText(this, R.string.toast_launch_app, Toast.LENGTH_SHORT).show();
    }

    private void showImportError()
    {
        Toast.makeText(this, R.string.backup_import_error, Toast.LENGTH_SHORT).show();
    }

    private void showOutOfMemoryError()
    {
        Toast.makeText(this, R.string.backup_out_of_memory_error, Toast.LENGTH_SHORT).show();
    }

    private void launchStartActivity()
    {
        startActivityForResult(new Intent(this, StartActivity.class), 41);
    }

    /**
     * Starts the main activity.
     */
    private void launchMainActivity()
    {
        if (mainLaunched) {
            return;
        }
        mainLaunched = true;
        final Intent mainIntent = new Intent(this, MainActivity.class);
        // "recreate" is set only when MainActivity already exists.
        if (MainActivity.isInitialized()) {
            mainIntent.putExtra("recreate", true);
        }
        startActivity(mainIntent);
        finish();
    }
}

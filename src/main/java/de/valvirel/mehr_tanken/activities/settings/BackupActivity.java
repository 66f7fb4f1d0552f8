/*
 * Settings screen for data backups: the export button passes this activity to
 * DataBackup.exportData, and the import button only shows an info toast.
 */
package de.valvirel.mehr_tanken.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.DataBackup;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;

public class BackupActivity extends ContentActivity
{

    private static final String TAG = BackupActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);
    }

    public void onExportDataClicked(View view)
    {
        DataBackup.exportData(this);
    }

    public void onImportDataClicked(View view)
    {
        // Import does not start here; the toast only shows the backup_import_info text.
        Toast.makeText(this, R.string.backup_import_info, Toast.LENGTH_LONG).show();
    }

    @Override
    public TrackingScreen getHolder()
    {
        return TrackingScreen.BACKUP;
    }
}

/*
 * Lets the user send a free-text change report for the station whose id arrives in the
 * "station_id" intent extra. The accept action in the action bar stays visible only while the
 * input holds text, because both the text watcher and the menu setup call updateAcceptState.
 * Accepting posts a Changelog through ApiClient with this activity as the listener. On success a
 * toast is shown and the screen closes; on error a toast is shown and the accept action is
 * restored.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.models.Changelog;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

/**
 * The Class EditElectricStationActivity edit the details of an electric station
 */
public class EditElectricStationActivity extends ContentActivity implements ResponseListener<ApiResponse>
{

	EditText				stationInput;
	/**
	 * Assigned only in setupMenu when the options menu is created, so it is null until then.
	 */
	private MenuItem		acceptItem;
	private String			stationId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_electric_station);

		stationId = getIntent().getExtras().getString("station_id");

		onSyncComplete();
	}

	private void onSyncComplete()
	{

		stationInput = (EditText) findViewById(R.id.editStationInput);

		// The watcher is attached only when the layout contains the input view.
		if (stationInput != null)
		{
			stationInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					updateAcceptState();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbar_edit_station, menu);
		setupMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	private void setupMenu(Menu menu)
	{
		acceptItem = menu.findItem(R.id.action_accept);
		updateAcceptState();
	}

	private void updateAcceptState()
	{
		// Visibility follows the current input, so after a failed submit the action reappears only
		// if text is still present.
		ViewHelper.setMenuItemVisible(acceptItem, ViewHelper.hasText(stationInput));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home and cancel both leave through onBackPressed, and every item, handled or not, is
		// reported as consumed by returning true.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.action_accept:
				submitChanges();
				break;

			case R.id.action_cancel:
				onBackPressed();
				break;
		}
		return true;
	}

	private void submitChanges()
	{
		final Changelog report = new Changelog();
		report.text = ViewHelper.getTextOrEmpty(stationInput);

		new ApiClient(this, this).postChangelog(report, stationId);
		// Hiding the accept action right after posting keeps the same report from being sent again
		// while the request is pending; onError shows it again.
		ViewHelper.setMenuItemVisible(acceptItem, false);
	}

	@Override
	public TrackingScreen getHolder()
	{
		return TrackingScreen.DETAIL;
	}

	@Override
	public void onSuccess(ApiResponse data)
	{
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_station_successful_message), Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onError(Exception e, int statusCode)
	{
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_station_error), Toast.LENGTH_SHORT).show();
		updateAcceptState();
	}
}

/*
 * Shows the charge cards of one station, passed in as JSON under the "station" intent extra, in a
 * list that expands to its full height, with a text filter offered only for long lists. onCreate
 * sets the layout and then runs onSyncComplete, which reads the station, builds the adapter and
 * only then wires the search box, since the search watcher calls into that adapter.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.ContentActivity;
import de.valvirel.mehr_tanken.utils.SimpleTextWatcher;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.CityListAdapter;
import de.valvirel.mehr_tanken.views.ExpandableHeightRecyclerView;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class ChargeCardsActivity extends ContentActivity
{
	private Station station;
	CityListAdapter chargeCardsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_charge_cards);
		setKeyboardAlwaysHidden();

		onSyncComplete();
	}

	private void onSyncComplete()
	{
		// Any exception from these three steps, for example from missing extras or a station that
		// was never read, is only printed, so the later steps are skipped and the screen stays
		// partly set up.
		try
		{
			readStation();
			setupList();
			setupSearch();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void readStation()
	{
		String jsonStation = getIntent().getExtras().getString("station");
		if (!TextUtils.isEmpty(jsonStation))
		{
			station = new Gson().fromJson(jsonStation, Station.class);
		}
	}

	private void setupList()
	{
		ExpandableHeightRecyclerView rv = (ExpandableHeightRecyclerView) findViewById(R.id.recyclerView);
		rv.expand();
		rv.setLayoutManager(new LinearLayoutManager(this));
		chargeCardsAdapter = new CityListAdapter(this, station.getGoingElectricData().getChargeCards());
		rv.setAdapter(chargeCardsAdapter);
	}

	private void setupSearch()
	{

		// The filter panel is kept only for more than 10 cards; with 10 or fewer it is hidden and
		// no watcher is attached.
		if (CollectionUtils.sizeOf(station.getGoingElectricData().getChargeCards()) > 10)
		{
			TextViewHelper.addWatcherById(this, R.id.searchBox, new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					chargeCardsAdapter.filter(s.toString());
				}
			});
		}
		else
		{
			ViewHelper.hide(findViewById(R.id.filter_panel));
		}
	}

	@Override
	public TrackingScreen getHolder()
	{
		return TrackingScreen.DETAIL;
	}
}

/*
 * Lets the user enter new prices for the fuels of one station, passed as JSON under the "station"
 * intent extra, optionally with a "fuel_id" naming the fuel to open first. onSyncComplete adds one
 * table row per fuel not sourced from "mts" or "station" and records its fuel id in fuelIds at the
 * same index, so row i of fuelTable and fuelIds.get(i) belong together. Tapping a row opens
 * showPriceDialog, whose four digit pickers write the chosen price back into the row's fuelPrice
 * and fuelPrice9 views. The accept action then collects every row with a set price and posts them
 * through ApiClient, with this activity receiving the response.
 */
package de.valvirel.mehr_tanken.activities.station;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.models.api_models.Price;
import de.valvirel.mehr_tanken.request_utils.ApiClient;
import de.valvirel.mehr_tanken.request_utils.ResponseListener;
import de.valvirel.mehr_tanken.utils.CustomNumberPicker;
import de.valvirel.mehr_tanken.utils.CustomNumberPickerSmall;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.StationFuel;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;
import de.valvirel.mehr_tanken_common.storage.BundleUtils;
import de.valvirel.mehr_tanken_common.storage.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class EditFuelPriceActivity extends BaseActivity implements ResponseListener<ApiResponse>
{

	private static final String	TAG					= "EditFuelPriceActivity";
	private TableLayout			fuelTable;
	/**
	 * Fuel ids in the same order as the rows in fuelTable; submitPrices looks up a row's id by its
	 * child index.
	 */
	private List<Integer>		fuelIds				= new ArrayList<>();
	/**
	 * Child index of the row to open on start; it stays 0 when no fuel matches, so the first row
	 * is then opened.
	 */
	private int					selectedIndex;
	private Station station;
	/**
	 * True between onStop and the next onStart; onSuccess checks it before navigating back.
	 */
	private boolean				isStopped			= false;
	/**
	 * Stays -1 when the extras carry no "fuel_id".
	 */
	private int					preselectedFuelId	= -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_fuel_price_activity);

		Bundle args = getIntent().getExtras();

		// Without a "station" extra nothing below runs, so no rows are built and no dialog opens.
		if (BundleUtils.hasKey(args, "station"))
		{
			station = new Gson().fromJson(args.getString("station"), Station.class);

			if (BundleUtils.hasKey(args, "fuel_id"))
			{
				preselectedFuelId = args.getInt("fuel_id");
			}

			((TextView) findViewById(R.id.stationName)).setText(station.getName());
			((TextView) findViewById(R.id.stationAddress)).setText(station.getAddress());
			((TextView) findViewById(R.id.stationCity)).setText(station.getZipCity());
			// Rows must exist before openSelectedFuelType looks up the child at selectedIndex.
			onSyncComplete();
			openSelectedFuelType();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Home and cancel both set result code 1 before leaving, which the caller sees
				// instead of the RESULT_OK set after a successful submit.
				setResult(1);
				onBackPressed();
				break;

			case R.id.action_accept:
				submitPrices();
				break;

			case R.id.action_cancel:
				setResult(1);
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionbar_edit_station, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("InflateParams")
	private void onSyncComplete()
	{
		fuelTable = (TableLayout) findViewById(R.id.editFuelTableLayoutWrapper);

		for (StationFuel sf : station.getPrices())
		{
			// Fuels from these two sources get neither a row nor an entry in fuelIds.
			if (!sf.source.equals("mts") && !sf.source.equals("station"))
			{
				View fuelRow = LayoutInflater.from(this).inflate(R.layout.fuel_price_edit_row, null);
				fuelRow.setOnClickListener(view -> showPriceDialog(view));


				((TextView) fuelRow.findViewById(R.id.fuelName)).setText(sf.name);

				// set price date
				String date = DateFormatter.formatFuelDate(this, sf);
				((TextView) fuelRow.findViewById(R.id.fuelDate)).setText(date);

				// set old price
				String oldPrice = String.format(getString(R.string.old_price), sf.price);
				((TextView) fuelRow.findViewById(R.id.fuelPriceOld)).setText(oldPrice);

				// fuelIds.size() before the add is the index this row will get, e.g. the third
				// kept fuel gives 2, matching its child index once it is added to fuelTable.
				if (sf.fuelId == preselectedFuelId)
					selectedIndex = fuelIds.size();

				fuelIds.add(sf.fuelId);

				fuelTable.addView(fuelRow);
			}
		}
	}

	private void openSelectedFuelType()
	{
		// Any exception while opening the preselected row is logged rather than thrown, so the
		// screen still shows without the dialog.
		try
		{
			openSelectedRow();
		}
		catch (Exception e)
		{
			Logger.info("tryOpenSelectedFuelType", e.getMessage());
		}
	}

	private void openSelectedRow()
	{
		View row = fuelTable.getChildAt(selectedIndex);
		// getChildAt returns null for an index outside the table, for instance when no rows were
		// added.
		if (row != null)
			showPriceDialog(row);
	}

	private void showPriceDialog(final View row)
	{
		final Dialog dialog = new Dialog(EditFuelPriceActivity.this);
		final TextView fuelName = (TextView) row.findViewById(R.id.fuelName);
		final TextView fuelPriceOld = (TextView) row.findViewById(R.id.fuelPriceOld);
		final TextView fuelPrice = (TextView) row.findViewById(R.id.fuelPrice);
		final TextView fuelPrice9 = (TextView) row.findViewById(R.id.fuelPrice9);
		// The pickers start from a four-digit integer taken from the row's entered price if it has
		// one, otherwise from the digits of the old price text; if that parse fails it stays 0 and
		// every picker starts at 0.
		int priceToSet = 0;
		if (!fuelPrice9.getText().toString().equals("-"))
		{
			// A "-" in fuelPrice9 marks a row without an entered price; non-digits are stripped
			// from both views before joining, so "1.45" and "9" give 1459.
			priceToSet = Integer.parseInt(fuelPrice.getText().toString().replaceAll("[\\D]", "") + fuelPrice9.getText().toString().replaceAll("[\\D]", ""));
		}
		else
		{
			try
			{
				priceToSet = Integer.parseInt(fuelPriceOld.getText().toString().replaceAll("[\\D]", ""));
			}
			catch (Exception err)
			{
			}
		}

		// Each picker takes the last digit, and the value is then divided by 10: 1459 gives 9 for
		// the fourth, 5 for the third, 4 for the second and 1 for the first picker.
		int newPriceToSet = priceToSet;
		dialog.setTitle(fuelName.getText().toString() + " " + getResources().getString(R.string.edit_price));
		dialog.setContentView(R.layout.fuel_price_picker);

		// code to select default value from picker, starting with the last digit
		final CustomNumberPicker numberPickerFirstDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerFirstDigit);
		final CustomNumberPickerSmall numberPickerFourthDigit = (CustomNumberPickerSmall) dialog.findViewById(R.id.numberPickerFourtDigit);
		numberPickerFourthDigit.setMaxValue(9);
		numberPickerFourthDigit.setMinValue(0);
		numberPickerFourthDigit.setValue(newPriceToSet % 10);
		numberPickerFourthDigit.setWrapSelectorWheel(false);
		// The picker's own text field is found by searching its children; when none is found no
		// watcher is attached.
		EditText fourthDigitInput = findFirstEditText(numberPickerFourthDigit);
		// Typing into a picker's field keeps focus on that picker; when non-empty text parses to a
		// value not below the minimum, the picker takes it and focus moves on, fourth to first,
		// first to second, second to third and third to fourth.
		TextWatcher fourthDigitWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerFourthDigit.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerFourthDigit.requestFocus();
			}

			@Override
			public void afterTextChanged(Editable value)
			{
				if (value.toString().length() != 0)
				{
					Integer intValue = Integer.parseInt(value.toString());

					if (intValue >= numberPickerFourthDigit.getMinValue())
					{
						numberPickerFourthDigit.setValue(intValue);
						numberPickerFirstDigit.requestFocus();
					}
				}
			}
		};

		if (fourthDigitInput != null)
		{
			fourthDigitInput.addTextChangedListener(fourthDigitWatcher);
		}

		newPriceToSet = newPriceToSet / 10;
		final CustomNumberPicker numberPickerThirdDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerThirdDigit);
		numberPickerThirdDigit.setMaxValue(9);
		numberPickerThirdDigit.setMinValue(0);
		numberPickerThirdDigit.setValue(newPriceToSet % 10);
		numberPickerThirdDigit.setWrapSelectorWheel(false);
		EditText thirdDigitInput = findFirstEditText(numberPickerThirdDigit);
		TextWatcher thirdDigitWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerThirdDigit.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerThirdDigit.requestFocus();
			}

			@Override
			public void afterTextChanged(Editable value)
			{
				if (value.toString().length() != 0)
				{
					Integer intValue = Integer.parseInt(value.toString());

					if (intValue >= numberPickerThirdDigit.getMinValue())
					{
						numberPickerThirdDigit.setValue(intValue);
						numberPickerFourthDigit.requestFocus();
					}
				}
			}
		};

		if (thirdDigitInput != null)
		{
			thirdDigitInput.addTextChangedListener(thirdDigitWatcher);
		}

		newPriceToSet = newPriceToSet / 10;
		final CustomNumberPicker numberPickerSecondDigit = (CustomNumberPicker) dialog.findViewById(R.id.numberPickerSecondDigit);
		numberPickerSecondDigit.setMaxValue(9);
		numberPickerSecondDigit.setMinValue(0);
		numberPickerSecondDigit.setValue(newPriceToSet % 10);
		numberPickerSecondDigit.setWrapSelectorWheel(false);
		EditText secondDigitInput = findFirstEditText(numberPickerSecondDigit);
		TextWatcher secondDigitWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerSecondDigit.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerSecondDigit.requestFocus();
			}

			@Override
			public void afterTextChanged(Editable value)
			{
				if (value.toString().length() != 0)
				{
					Integer intValue = Integer.parseInt(value.toString());

					if (intValue >= numberPickerSecondDigit.getMinValue())
					{
						numberPickerSecondDigit.setValue(intValue);
						numberPickerThirdDigit.requestFocus();
					}
				}
			}
		};

		if (secondDigitInput != null)
		{
			secondDigitInput.addTextChangedListener(secondDigitWatcher);
		}

		// What is left after three divisions is the leading digit, e.g. 1 for 1459; a value of
		// 10000 or more keeps only its last digit here through % 10, e.g. 14590 gives 4.
		newPriceToSet = newPriceToSet / 10;
		numberPickerFirstDigit.setMaxValue(9);
		numberPickerFirstDigit.setMinValue(0);
		numberPickerFirstDigit.setValue(newPriceToSet % 10);
		numberPickerFirstDigit.setWrapSelectorWheel(false);
		EditText firstDigitInput = findFirstEditText(numberPickerFirstDigit);
		TextWatcher firstDigitWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerFirstDigit.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				numberPickerFirstDigit.requestFocus();
			}

			@Override
			public void afterTextChanged(Editable value)
			{
				if (value.toString().length() != 0)
				{
					Integer intValue = Integer.parseInt(value.toString());

					if (intValue >= numberPickerFirstDigit.getMinValue())
					{
						numberPickerFirstDigit.setValue(intValue);
						numberPickerSecondDigit.requestFocus();
					}
				}
			}
		};

		if (firstDigitInput != null)
		{
			firstDigitInput.addTextChangedListener(firstDigitWatcher);
		}

		Button cancel = (Button) dialog.findViewById(R.id.fuelPricePickerCancel);
		cancel.setText(getResources().getString(R.string.cancel));
		// Cancel only closes the dialog and leaves the row's price views unchanged.
		cancel.setOnClickListener(view -> dismissDialog(dialog, view));

		// on ok button
		Button ok = (Button) dialog.findViewById(R.id.fuelPricePickerAccept);
		ok.setText(getResources().getString(R.string.ok));
		// OK writes the picker values into the row; nothing is sent until the accept action calls
		// submitPrices.
		ok.setOnClickListener(view -> applyPrice(row, numberPickerFirstDigit, numberPickerSecondDigit, numberPickerThirdDigit, numberPickerFourthDigit, dialog, view));

		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	private static void applyPrice(View row, CustomNumberPicker numberPickerFirstDigit, CustomNumberPicker numberPickerSecondDigit, CustomNumberPicker numberPickerThirdDigit, CustomNumberPickerSmall numberPickerFourthDigit, Dialog dialog, View view)
	{
		final TextView fuelPrice = (TextView) row.findViewById(R.id.fuelPrice);
		final TextView fuelPrice9 = (TextView) row.findViewById(R.id.fuelPrice9);

		// The first three digits are shown as a price with a point after the first, e.g. "1.45",
		// and the fourth digit separately, e.g. "9".
		fuelPrice.setText(String.valueOf(numberPickerFirstDigit.getValue()) + "." + String.valueOf(numberPickerSecondDigit.getValue()) + String.valueOf(numberPickerThirdDigit.getValue()));
		fuelPrice9.setText(String.valueOf(numberPickerFourthDigit.getValue()));

		dialog.dismiss();
	}

	private static void dismissDialog(Dialog dialog, View view)
	{
		dialog.dismiss();
	}

	/**
	 * Depth-first search of the view tree below root that descends into each nested ViewGroup
	 * before checking later siblings and returns the first EditText found, or null when there is
	 * none.
	 */
	private EditText findFirstEditText(ViewGroup root)
	{
		int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View childView = root.getChildAt(i);
			if (childView instanceof ViewGroup)
			{
				EditText nested = findFirstEditText((ViewGroup) childView);
				if (nested != null)
				{
					return nested;
				}
			}
			else if (childView instanceof EditText)
			{
				return (EditText) childView;
			}
		}

		return null;
	}

	private void submitPrices()
	{
		List<Price> prices = new ArrayList<>();
		int count = fuelTable.getChildCount();

		for (int i = 0; i < count; i++)
		{
			View child = fuelTable.getChildAt(i);
			TextView fp = (TextView) child.findViewById(R.id.fuelPrice);
			TextView fp9 = (TextView) child.findViewById(R.id.fuelPrice9);

			if (!fp.getText().toString().contains("-"))
			{
				// Rows whose price text contains "-" are skipped; the others join both views, e.g.
				// "1.45" and "9" into "1.459", and take their fuel id from the same index i in
				// fuelIds.
				String price = fp.getText().toString() + fp9.getText().toString();
				int fuelId = fuelIds.get(i);

				Price p = new Price(fuelId, price);
				prices.add(p);
			}
		}

		// No request is made when no row has a price.
		if (prices.size() > 0)
		{
			new ApiClient(this, this).postPrices(prices, station.getId());
		}
	}

	@Override
	public void onSuccess(ApiResponse data)
	{
		Logger.debug("FuelPrice", new Gson().toJson(data));

		// RESULT_OK is set even when the activity is stopped, so the caller can still see that the
		// submit succeeded.
		setResult(RESULT_OK);

		if (!isStopped) // don't navigate back once the activity has been stopped
			onBackPressed();
	}

	@Override
	public void onStop()
	{
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// isStopped is cleared after super.onStart, so a later successful response navigates back
		// again.
		isStopped = false;
	}

	@Override
	public void onError(Exception e, int statusCode)
	{
		// Errors only show a toast; the entered prices stay in the rows and the accept action can
		// be used again.
		Toast.makeText(this, R.string.toast_send_data_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public TrackingScreen getHolder()
	{
		return TrackingScreen.SETTINGS;
	}
}

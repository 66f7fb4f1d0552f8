/*
 * Edits one refill of a car, either a new one or an existing one passed as JSON, and writes it to
 * ConsumptionDatabase. On creation it reads the car and the optional refill from the intent into a
 * RefillViewModel, clears the extras and binds the form. Text watchers copy each field into
 * viewModel.refill as the user types. The mileage and fuel amount watchers also call
 * invalidateOptionsMenu, so onCreateOptionsMenu shows the menu only while isRefillValid holds.
 * Accepting saves the refill, applies it to the in-memory car and returns that car as JSON with
 * RESULT_OK.
 */
package de.valvirel.mehr_tanken.activities.consumption_calculator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.binding.RefillBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.listeners.FuelSelectionListener;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.models.Refill;
import de.valvirel.mehr_tanken.models.RefillViewModel;
import de.valvirel.mehr_tanken.utils.CarIntentHelper;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.NumberFormatWatcher;
import de.valvirel.mehr_tanken.utils.SimpleTextWatcher;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.FuelPicker;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.Calendar;

import org.joda.time.DateTime;

public class CarRefillActivity extends BaseActivity implements FuelSelectionListener {
    /**
     * Car the refill belongs to. saveRefill adds the refill to it or updates it, and acceptRefill
     * sends the car back to the caller.
     */
    private Car car;
    private RefillViewModel viewModel;
    /**
     * True when no "refill" extra was sent. It decides between insert and update, and whether the
     * kilometrage may be edited.
     */
    private boolean isNewRefill = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a car there is nothing to attach a refill to, so the screen closes at once.
        if (!getIntent().hasExtra("car")) {
            finish();
        } else {
            onAddCarClicked();
        }
    }

    /**
     * Order matters: initViewModel reads the "refill" extra, so it must run before the extras are
     * cleared. Any exception from reading, building or drawing is only logged and is not rethrown.
     */
    protected void onAddCarClicked() {
        try {
            car = CarIntentHelper.getCarFromIntent(getIntent());

            if (car != null) {
                initViewModel();
                // From here on, getIntent no longer carries the car or the refill.
                getIntent().replaceExtras((Bundle) null);
                setupViews();
            }
        } catch (Exception ex) {
            Logger.error(CarRefillActivity.class, ex);
        }
    }

    private void initViewModel() {
        isNewRefill = !getIntent().hasExtra("refill");
        Refill refill;
        if (isNewRefill) {
            // A new refill starts at the highest known kilometrage and takes the next index. For
            // example, a car with 3 refills gives index 4, shown in the title as "#4".
            refill = new Refill(car.getId(), getMaxKilometrage());
            refill.index = car.numberOfRefills() + 1;
        } else {
            String refillJson = getIntent().getStringExtra("refill");
            refill = new com.google.gson.Gson().fromJson(refillJson, Refill.class);
        }

        viewModel = new RefillViewModel(refill);
        viewModel.carName = car.getName();
        // Both branches start with the car's fuel; onFuelSelected can replace it later.
        viewModel.refill.fuel = car.getFuel();
    }

    private void setupViews() {
        RefillBinding refillBinding =
            DataBindingUtil.setContentView(this, R.layout.car_refill_activity);
        refillBinding.setViewModel(viewModel);

        if (viewModel != null) {
            setTitle(getString(R.string.activity_title_add_refill) + " #" + viewModel.refill.index);

            setupFuelAmountField();
            setupMileageField();
            setupCostsField();
            setupFuelTypeField();
            setupStationField();
        }
    }

    private void setupMileageField() {
        final EditText editText = (EditText)findViewById(R.id.etKilometrage);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores 0, which still passes the kilometrage > -1 check.
                // invalidateOptionsMenu makes onCreateOptionsMenu re-check validity after each
                // change.
                if (!TextUtils.isEmpty(s.toString())) {
                    viewModel.refill.setKilometrage(parseNumber(s));
                } else {
                    viewModel.refill.setKilometrage(0);
                }
                invalidateOptionsMenu();
            }
        });
        editText.addTextChangedListener(new NumberFormatWatcher(editText));
        // The hint shows the kilometrage that a new refill starts with.
        editText.setHint(String.valueOf(getMaxKilometrage()));
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // Existing refills' kilometrage must not be modified!
        editText.setEnabled(isNewRefill);
    }

    /**
     * The keyboard's done action on the mileage field saves just as the accept item does. Other
     * actions keep their default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            acceptRefill();
            return true;
        }
        return false;
    }

    /**
     * Reads "12,5" as 12.5. Text that is no number, such as a lone separator, counts as 0.
     */
    private static float parseNumber(Editable s) {
        try {
            // Only commas are swapped. So "1.234,5" becomes "1.234.5", which fails to parse and
            // counts as 0 as well.
            return Float.parseFloat(s.toString().replace(",", "."));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private void setupFuelAmountField() {
        EditText etFuelAmount = (EditText)findViewById(R.id.etFuelAmount);
        etFuelAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    viewModel.refill.fuelAmount = parseNumber(s);
                } else {
                    viewModel.refill.fuelAmount = 0;
                }
                invalidateOptionsMenu();
            }
        });
        etFuelAmount.addTextChangedListener(new NumberFormatWatcher(etFuelAmount));

        // The keyboard is forced open only when this field actually took focus.
        if (etFuelAmount.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void setupCostsField() {
        final EditText etCosts = (EditText)findViewById(R.id.etCosts);
        etCosts.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Costs are not part of isRefillValid, so no menu refresh is needed here. Empty
                // text stores 0.
                if (!TextUtils.isEmpty(s.toString())) {
                    viewModel.refill.costs = parseNumber(s);
                } else {
                    viewModel.refill.costs = 0;
                }
            }
        });
        etCosts.addTextChangedListener(new NumberFormatWatcher(etCosts));
    }

    private void setupFuelTypeField() {
        TextView fuelTypeField = (TextView)findViewById(R.id.textViewFuelType);
        new FuelPicker(this, this, car, fuelTypeField).populate();
    }

    private void setupStationField() {
        final EditText stationField = (EditText)findViewById(R.id.etStationName);
        stationField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the field, is stored as it is, so an empty
                // field saves an empty string.
                viewModel.refill.stationName = s.toString();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu's items are inflated only while the refill is valid. Each watcher's
        // invalidateOptionsMenu call re-runs this check.
        if (isRefillValid()) {
            inflater.inflate(R.menu.actionbar_edit_station, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Also false before initViewModel has run, since viewModel is still null then.
     */
    private boolean isRefillValid() {
        // a refill needs a kilometrage, a positive trip kilometrage and a fuel amount
        return viewModel != null && viewModel.refill.getKilometrage() > -1 && viewModel.refill.getTripKilometrage() > 0 && viewModel.refill.fuelAmount > 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            onBackPressed();
        } else if (menuId == R.id.action_cancel) {
            // Home leaves with the default result, RESULT_CANCELED, and cancel sets that result
            // explicitly. CarActivity keeps its current car in both cases.
            setResult(RESULT_CANCELED);
            onBackPressed();
        } else if (menuId == R.id.action_accept) {
            acceptRefill();
        }
        return true;
    }

    private void acceptRefill() {
        // If the refill is invalid or saving fails, the screen stays open and shows no message.
        if (saveRefill()) {
            Intent returnIntent = new Intent();
            // The whole car is returned, not just the refill, so the caller can replace its own
            // copy.
            returnIntent.putExtra("car", (new Gson()).toJson(car));
            setResult(RESULT_OK, returnIntent);
            onBackPressed();
        }
    }

    /**
     * A new refill is inserted and added to car only when the database returns an id other than
     * -1. An existing refill is updated in both places and always counts as saved. The database is
     * closed either way.
     */
    private boolean saveRefill() {
        boolean saved = false;

        if (isRefillValid()) {
            ConsumptionDatabase database = new ConsumptionDatabase(getApplicationContext());

            if (isNewRefill) {
                viewModel.refill.id = database.insertRefill(viewModel.refill);
                saved = viewModel.refill.id != -1;
                if (saved) {
                    car.addRefill(viewModel.refill);
                }
            } else {
                database.updateRefill(viewModel.refill);
                car.updateRefill(viewModel.refill);
                saved = true;
            }

            database.close();
        }

        return saved;
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CONSUMPTION_CALCULATOR;
    }

    /**
     * Returns the highest of the start kilometrage and all refill kilometrages. For example, a
     * start of 10000 with refills at 10500 and 11200 gives 11200. With no refills, it is the start
     * kilometrage.
     */
    public float getMaxKilometrage() {
        float maxKilometrage = car.getStartKilometrage();

        for (Refill refill: car.getRefills()) {
            if (refill.getKilometrage() > maxKilometrage) {
                maxKilometrage = refill.getKilometrage();
            }
        }

        return maxKilometrage;
    }

    public void onDateClicked(View view) {
        // The picker opens on today's date, not on the refill's stored date.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(this,
        (DatePicker datePicker, int mYear, int mMonth, int mDay) -> onDateSet(view, datePicker, mYear, mMonth, mDay),
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void onDateSet(View view, DatePicker datePicker, int mYear, int mMonth, int mDay) {
        // DatePicker months count from 0 and Joda months from 1, so March arrives as 2 and becomes
        // 3. The time is fixed at 12:00 in the default time zone.
        DateTime chosenDate = new DateTime(mYear, mMonth + 1, mDay, 12, 0);
        viewModel.refill.setTimestamp(chosenDate.getMillis());
        TextView dateField = (TextView)view;
        dateField.setText(viewModel.refill.getDateText());
    }

    /**
     * Shows the chosen fuel's name and stores the fuel on the refill, replacing the car's fuel set
     * in initViewModel.
     */
    @Override
    public void onFuelSelected(IdNamePair fuel) {
        TextView fuelTypeField = (TextView)findViewById(R.id.textViewFuelType);
        fuelTypeField.setText(fuel.getUiName());
        viewModel.refill.fuel = fuel;
    }
}

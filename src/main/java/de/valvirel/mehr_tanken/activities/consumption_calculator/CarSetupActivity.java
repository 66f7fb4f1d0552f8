/*
 * Lets the user create a car, or edit one passed in as JSON under the "car" extra, binds it to the
 * layout, and stores it in the consumption database before handing it back to the caller. onCreate
 * resolves the car in initCar first, then setupViews wires watchers that copy the name and start
 * kilometrage into that same car object and rebuild the options menu. The accept menu item or the
 * keyboard's done action runs saveCarAndFinish. That method saves and finishes only when both
 * kilometrage and name are set.
 */
package de.valvirel.mehr_tanken.activities.consumption_calculator;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import de.ralvatia.binding.CarSetupBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.listeners.FuelSelectionListener;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.utils.CarIntentHelper;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.NumberFormatWatcher;
import de.valvirel.mehr_tanken.utils.SimpleTextWatcher;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.FuelPicker;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

/**
 * Activity for setting up and editing a {@link Car}.
 */
public class CarSetupActivity extends BaseActivity implements FuelSelectionListener{
    private static final String TAG = "CarSetupActivity";
    /**
     * The car being edited. It is created or decoded in initCar, then changed in place by the text
     * watchers and the fuel picker.
     */
    protected Car car;
    private Context context;
    /**
     * True when no "car" extra was passed; decides which of the two hint texts is hidden.
     */
    private boolean isNewCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context kept for opening the database in onAddCarClicked.
        context = getApplicationContext();
        // initCar must run before setupViews, because the binding and the fuel picker both read
        // the car.
        initCar();
        setupViews();
    }

    protected void initCar() {
        // Only the presence of the extra decides between creating and editing.
        isNewCar = !getIntent().hasExtra("car");
        if (isNewCar) {
            car = new Car();
            Logger.debug(TAG, "New car created.");
        } else {
            car = CarIntentHelper.getCarFromIntent(getIntent());
        }
        // Both new and decoded cars without a fuel get the default fuel, so the picker starts with
        // a selection.
        if (car.hasNoFuel()) {
            car.setFuel(DefaultIds.getDefaultFuel(this));
        }
    }

    private void setupViews() {
        CarSetupBinding carSetupBinding = DataBindingUtil.setContentView(this, R.layout.car_setup_activity);
        carSetupBinding.setCar(car);

        // Show text with vehicle data input explanation
        TextView consumptionSetupText = (TextView) findViewById(R.id.txtConsumptionSetupText);
        // The layout's text is parsed again as HTML so that markup in the string resource is
        // rendered.
        consumptionSetupText.setText(Html.fromHtml(consumptionSetupText.getText().toString()));

        // Setup kilometrage input
        EditText kilometrageInput = (EditText) findViewById(R.id.etKilometrage);
        kilometrageInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                car.setStartKilometrageText(editable.toString());
                // Rebuilding the menu on each change makes onCreateOptionsMenu show or hide the
                // menu items as the field becomes empty or filled.
                invalidateOptionsMenu();
            }
        });
        kilometrageInput.setOnEditorActionListener(this::handleEditorAction);
        kilometrageInput.addTextChangedListener(new NumberFormatWatcher(kilometrageInput));
        // The start kilometrage is editable only while the car has no refills.
        kilometrageInput.setEnabled(!car.hasRefills());

        // Setup car name input
        ((EditText) findViewById(R.id.editTextCarName)).addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                car.setName(editable.toString());
                invalidateOptionsMenu();
            }
        });

        // A new car hides the edit hint and an existing car hides the setup explanation, so only
        // one of the two texts stays visible.
        int hintId = isNewCar ? R.id.txtEditCarDataText : R.id.txtConsumptionSetupText;
        findViewById(hintId).setVisibility(View.GONE);

        // Setup fuel picker
        TextView fuelSelectionText = (TextView) findViewById(R.id.textViewFuelType);
        // This activity is passed as the listener, so a picked fuel arrives in onFuelSelected.
        FuelPicker fuelPicker = new FuelPicker(this, this, car, fuelSelectionText);
        fuelPicker.populate();
    }

    // Override the action performed when the user finished input.
    private boolean handleEditorAction(TextView editText, int actionId, KeyEvent keyEvent) {
        // Only the done action is consumed; returning false leaves other actions to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveCarAndFinish();
            return true; // consume
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu resource is inflated only when kilometrage text exists; the watchers'
        // invalidateOptionsMenu calls re-run this check.
        if (!TextUtils.isEmpty(car.getStartKilometrageText())) {
            inflater.inflate(R.menu.actionbar_edit_station, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_cancel:
                // Cancelling reports RESULT_CANCELED, which CarsActivity uses to close itself when
                // it still has no car.
                setResult(RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.action_accept:
                saveCarAndFinish();
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    protected void saveCarAndFinish() {
        // -1 means no kilometrage; a start kilometrage of 0 still counts as set.
        boolean hasKilometrage = car.getStartKilometrage() > -1;
        boolean hasName = !TextUtils.isEmpty(car.getName());
        // Thanks to short-circuiting, the database is written only after both checks pass. If
        // saving leaves the id at -1, the screen stays open.
        if (hasKilometrage && hasName && onAddCarClicked()) {
            Intent data = new Intent();
            // The caller gets the whole car as JSON, including an id newly assigned by the insert.
            String jsonVehicle = new Gson().toJson(car);
            data.putExtra("car", jsonVehicle);
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    /**
     * Saves the car and returns whether it has a valid id. See {@link #saveCarAndFinish()}.
     */
    protected boolean onAddCarClicked() {
        ConsumptionDatabase db = new ConsumptionDatabase(context);
        // An id of -1 marks a car not stored yet. Storing the id returned by insertCar makes a
        // second save update the row instead of inserting it again.
        if (car.getId() == -1) {
            int id = db.insertCar(car);
            car.setId(id);
        } else {
            db.updateCar(car);
        }
        return car.getId() != -1;
    }

    @Override
    public void onPause() {
        // Hide keyboard
        View view = getCurrentFocus();
        // The keyboard is hidden only when a view has focus, since its window token is needed.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onPause();
    }

    @Override
    public void onFuelSelected(IdNamePair fuel) {
        // The fuel is written straight to the car and is saved with it in saveCarAndFinish.
        car.setFuel(fuel);
        Logger.debug(TAG, "Fuel selected: " + new Gson().toJson(fuel));
    }

    @Override
    public TrackingScreen getHolder() {
        // No tracking screen is reported for this activity.
        return null;
    }
}

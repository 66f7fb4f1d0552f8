/*
 * Shows one car with its refills and sends the user on to the setup, migration and refill screens.
 * A car arrives as JSON in the "car" extra. Without that extra, the activity launches setup or
 * migration instead of drawing anything. Each onResume rebuilds the layout, the list header and a
 * RefillAdapter from the current car. Before that rebuild, onActivityResult replaces the car from
 * the returning intent. The options menu can delete the newest refill after a confirmation dialog,
 * which removes it from both the car and ConsumptionDatabase.
 */
package de.valvirel.mehr_tanken.activities.consumption_calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;

import de.ralvatia.binding.CarDetailBinding;
import de.ralvatia.binding.CarListBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.adapters.RefillAdapter;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.listeners.RefillListener;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.models.Refill;
import de.valvirel.mehr_tanken.utils.CarIntentHelper;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken_common.views.ExtendedListView;

public class CarActivity extends BaseActivity implements RefillListener {
    private static final String TAG = "CarActivity";
    /**
     * The car on screen. It is decoded from the "car" extra and replaced by each successful
     * activity result. While it is null, nothing is drawn.
     */
    private Car car;

    CarListBinding carBinding;
    /**
     * Cached binding of the list header. It receives the car only when created, so it is set to
     * null whenever the car changes, which forces a rebind.
     */
    CarDetailBinding listHeaderBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Did we come from a screen that tells us to show a specific car?
        if (getIntent().hasExtra("car")) {
            String carJson = getIntent().getExtras().getString("car");
            car = new com.google.gson.Gson().fromJson(carJson, Car.class);

            if (getIntent().hasExtra("new_refill")) {
                // With "new_refill" present, the refill form opens at once, before this screen has
                // drawn anything.
                CarIntentHelper.startCarRefill(this, car);
                clearIntentExtras();
            }

            Logger.debug(TAG, "Current car: " + new Gson().toJson(car));

        } else {
            // if not, we either want to migrate from an older version or setup the car from scratch
            startSetupActivity();
            clearIntentExtras();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the screen from car on every resume. This includes the return from a started
        // activity, because onActivityResult runs before onResume.
        onAddCarClicked();
        super.onResume();
    }

    /**
     * Draws car. It sets the layout only once and binds the header only if it has no binding. The
     * list always gets a fresh RefillAdapter, or a null adapter when the car has no refills.
     */
    private void onAddCarClicked() {
        if (car != null) {
            if (carBinding == null) {
                carBinding = DataBindingUtil.setContentView(this, R.layout.car_activity);
            }
            carBinding.setCar(car);

            ExtendedListView listView = (ExtendedListView)findViewById(R.id.listView);

            if (listView != null) {
                if (listHeaderBinding == null) {
                    listHeaderBinding =
                        DataBindingUtil.bind(listView.getXmlHeader());
                    listHeaderBinding.setCar(car);
                }

                RefillAdapter adapter = car.hasRefills() ? new RefillAdapter(getBaseContext(), this, car.getRefills()) : null;
                listView.setAdapter(adapter);
                listView.refresh();
            }
        }
    }

    /**
     * Asks before deleting. Only the positive button deletes; the negative one does nothing beyond
     * the dialog closing.
     */
    private void showDeleteLastRefuelDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.first_start_notice_title))
                .setMessage(getString(R.string.consumption_delete_last_refuel_warning))
                .setPositiveButton(getString(R.string.consumption_delete_last_refuel_delete), (dialog, which) -> {
                    onDeleteLastRefuelConfirmed(dialog, which);
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> ignoreDialogClick(dialog, which))
                .show();
    }

    private void onDeleteLastRefuelConfirmed(DialogInterface dialog, int which) {
        deleteLastRefuel();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Removes the newest refill from the car and its row from the database, then redraws. With no
     * refills, nothing happens. The car row itself is not written here.
     */
    private void deleteLastRefuel() {
        if (car.hasRefills()) {
            Refill refill = car.removeLatestRefill();
            ConsumptionDatabase database = new ConsumptionDatabase(getApplicationContext());
            database.deleteRefill(refill);
            database.close();
            // Clearing the header binding makes onAddCarClicked bind the header to the car again.
            resetListHeader();
            onAddCarClicked();
        }
    }

    private void startSetupActivity() {
        startNextActivity(null);
    }

    private void editCar() {
        Bundle bundle = new Bundle();
        bundle.putString("car", (new Gson()).toJson(car));
        startNextActivity(bundle);
    }

    /**
     * Both first setup and editing go through here. An empty ConsumptionDatabase leads to
     * CarMigrationActivity with request code 4; otherwise CarSetupActivity opens with code 3. The
     * database is closed before the activity starts.
     */
    private void startNextActivity(Bundle bundle) {
        // make sure to only show the migration activity if no data was put into the DB yet
        Class<?> nextActivity = CarSetupActivity.class;
        int requestCode = 3;
        ConsumptionDatabase refillDatabase = new ConsumptionDatabase(this);
        boolean databaseEmpty = refillDatabase.isDatabaseEmpty();
        refillDatabase.close();
        if (databaseEmpty) {
            nextActivity = CarMigrationActivity.class;
            requestCode = 4;
        }

        Intent intent = new Intent(this, nextActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the form for a new refill. CarRefillActivity treats it as new because no "refill"
     * extra is sent; that activity does not read the "new_refill" flag.
     */
    public void onAddRefillClicked(View view) {
        Intent intent = new Intent(this, CarRefillActivity.class);
        intent.putExtra("car", (new Gson()).toJson(car));
        intent.putExtra("new_refill", true);
        startActivityForResult(intent, 14);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_consumption_calculator, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_delete_last_refuel) {
            showDeleteLastRefuelDialog();
        }
        // Every item counts as handled, including ones that neither branch matches.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes are not checked, so any OK result carrying a car or refill replaces car. A
        // cancelled or empty result keeps the current car. It finishes the screen only when there
        // is no car, for example when setup is left on first start.
        if (resultCode == RESULT_OK && intent != null && (intent.hasExtra("car") || intent.hasExtra("refill"))) {
            car = CarIntentHelper.getCarFromIntent(intent);
        } else if (car == null) {
            finish();
        }
        // Always cleared so that the following onResume binds the header to whichever car is now
        // current.
        resetListHeader();
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CONSUMPTION_CALCULATOR;
    }

    public void onEditCarClicked(View view) {
        editCar();
    }

    @Override
    public void onRefillSelected(Refill refill) {
        // Opens the form for an existing refill. Sending the refill JSON makes the form load that
        // refill instead of creating a new one.
        Intent intent = new Intent(this, CarRefillActivity.class);
        intent.putExtra("car", (new Gson()).toJson(car));
        intent.putExtra("refill", (new Gson()).toJson(refill));
        startActivityForResult(intent, 14);
    }

    private void resetListHeader() {
        listHeaderBinding = null;
    }
}

package de.valvirel.mehr_tanken.activities.consumption_calculator;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.models.Refill;

import java.util.Collections;

/**
 * Sets up a car like CarSetupActivity, then rewrites the refills read from the database against
 * that car.
 */
public class CarMigrationActivity extends CarSetupActivity {
    private static final String TAG = "CarMigrationActivity";

    ConsumptionDatabase refillDatabase;
    private ObservableArrayList<Refill> refills;
    private Refill lastRefill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refillDatabase = new ConsumptionDatabase(this);

        // find the last refill entered in the existing DB as we need it to get the kilometrage
        loadRefills();

        TextView txtConsumptionSetupText = (TextView)findViewById(R.id.txtConsumptionSetupText);
        txtConsumptionSetupText.setText(R.string.consumption_migrate_text);
        txtConsumptionSetupText.setText(Html.fromHtml(txtConsumptionSetupText.getText().toString()));

        ((TextView)findViewById(R.id.txtLastKilometrage)).setText(R.string.consumption_start_kilometrage);
        // The start kilometrage comes from the oldest refill and cannot be edited, since every
        // migrated trip distance is measured from it.
        car.setStartKilometrage(lastRefill.getKilometrage());
        findViewById(R.id.etKilometrage).setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        View currentFocus = getCurrentFocus();

        // hide the keyboard if a field has focus
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    private void loadRefills() {
        refills = refillDatabase.getAllRefills();
        // Expects getRefills to return at least one refill.
        Refill firstRefill = refills.get(0);
        lastRefill = refills.get(refills.size() - 1);

        // get the refills sorted by descending kilometrage
        if (firstRefill.getKilometrage() < lastRefill.getKilometrage()) {
            // Example: kilometrages 100, 500, 900 become 900, 500, 100, so the final element holds
            // the lowest.
            Collections.reverse(refills);
        }

        // we need the last refill to know what the starting kilometrage is but we don't really need it anymore
        lastRefill = refills.get(refills.size() - 1);
        // The oldest refill only supplies the start kilometrage and is not migrated itself.
        refills.remove(lastRefill);
    }

    @Override
    protected boolean onAddCarClicked() {
        boolean result = super.onAddCarClicked();
        // Refills are rewritten only when the car itself was accepted.
        if (result) {
            setupViews();
        }
        return result;
    }

    /**
     * Walks from the oldest remaining refill to the newest, numbering from 1. Example: start 100,
     * remaining 900 and 500 gives 500 index 1 with ante 100, then 900 index 2 with ante 500.
     */
    void setupViews() {
        refillDatabase.deleteAllRefills();

        float anteKilometrage;
        int index = 0;
        int i = refills.size() - 1;

        // set the anteKilometrage of each refill from the refill before it, starting with the start kilometrage
        while (i >= 0) {
            if (i == (refills.size() - 1)) {
                anteKilometrage = car.getStartKilometrage();
            } else {
                anteKilometrage = refills.get(i + 1).getKilometrage();
            }

            index += 1;
            Refill refill = refills.get(i);
            refill.fuel = car.getFuel();
            refill.carId = car.getId();
            refill.setAnteKilometrage(anteKilometrage);
            refill.index = index;

            refill.id = refillDatabase.insertRefill(refill);
            --i;
        }

        car.setRefills(refills);
        refillDatabase.updateCar(car);
    }
}

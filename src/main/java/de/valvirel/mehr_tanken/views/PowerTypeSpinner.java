/*
 * Single-choice spinner of power levels for one charge-point row. Labels come from the cached
 * PowerType list, and a pick maps by index back to that list, so only the chosen type's power
 * value reaches onFloatChanged.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.ValueListener;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;

import java.util.List;

public class PowerTypeSpinner extends ChoiceSpinnerView {

    private final ValueListener listener;
    private final List<PowerType> powerTypes;

    public PowerTypeSpinner(Activity activity, ValueListener listener, View parent) {
        super(activity, parent);
        this.listener = listener;

        powerTypes = ConfigCache.getPowerTypes(activity);

        // Runs after both fields are set, as in PlugTypeSpinner.
        bind();
    }

    @Override
    protected void onValueSelected(Integer selectedIdx) {
        // The index matches getOptions, which lists labels in the same order as powerTypes.
        float power = powerTypes.get(selectedIdx).getPower();
        listener.onFloatChanged(power);
    }

    @Override
    protected String[] getOptions() {
        String[] result = new String[powerTypes.size()];

        for(int i=0; i < powerTypes.size(); i++){
            result[i] = powerTypes.get(i).getLabel();
        }

        return result;
    }

    @Override
    protected int getTitleResId() {
        return R.string.power_type;
    }

    @Override
    protected int getViewId() {
        return R.id.power_type_spinner_holder;
    }
}

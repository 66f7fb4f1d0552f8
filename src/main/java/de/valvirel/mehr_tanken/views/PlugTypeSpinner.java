/*
 * Single-choice spinner of plug types for one charge-point row. Its options are the cached plug
 * types minus a leading id-0 entry, built once in the constructor. A pick is turned back into its
 * IdNamePair by index and sent to onPairChanged.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.view.View;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.ValueListener;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.ArrayList;
import java.util.List;

public class PlugTypeSpinner extends ChoiceSpinnerView {

    private final List<IdNamePair> items;
    private final ValueListener listener;

    public PlugTypeSpinner(Activity activity, ValueListener listener, View parent) {
        super(activity, parent);

        // Copied so that removing the first entry leaves the cached list untouched.
        items = new ArrayList<>(ConfigCache.getPlugTypes(activity));

        // Only the first item is checked, and get(0) is read without a guard, so the cached list
        // must be non-empty here.
        if (items.get(0).getId() == 0) {
            items.remove(items.get(0));
        }

        this.listener = listener;

        // Called last, once items and listener are both set.
        bind();
    }
    
    @Override
    protected void onValueSelected(Integer selectedIndex) {
        // The index matches getOptions, which lists names in the same order as items.
        IdNamePair selectedItem = items.get(selectedIndex);
        listener.onPairChanged(selectedItem);
    }
    
    @Override
    protected String[] getOptions() {
        String[] result = new String[items.size()];

        for(int i=0; i < items.size(); i++){
            result[i] = items.get(i).getUiName();
        }
        
        return result;
    }
    
    @Override
    protected int getTitleResId() {
        return R.string.plug_type;
    }

    @Override
    protected int getViewId() {
        return R.id.plug_type_spinner_holder;
    }
}

/*
 * Lists refills in a ListView-style adapter, one CarRefillBinding row per entry, and passes a tap
 * on a row to a RefillListener with the refill at that position. A supplied convertView is reused
 * together with its binding.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.ralvatia.binding.CarRefillBinding;
import de.valvirel.mehr_tanken.listeners.RefillListener;
import de.valvirel.mehr_tanken.models.Refill;

import java.util.List;

public class RefillAdapter extends BaseAdapter {
    private Context context;
    private RefillListener listener;
    private List<Refill> refills;

    @Override
    public Object getItem(int position) {
        return getRefill(position);
    }

    public RefillAdapter(Context context, RefillListener listener, List<Refill> fillups) {
        this.context = context;
        this.listener = listener;
        refills = fillups;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return refills.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports itself as disabled, so the list's own item clicks are off. Taps
        // arrive only through the listener that getView sets on each row.
        return false;
    }

    public Refill getRefill(int position) {
        return refills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        CarRefillBinding binding;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            binding = CarRefillBinding.inflate(inflater, parent, false);
            rowView = binding.getRoot();
        } else {
            rowView = convertView;
            // Recycled rows were inflated through CarRefillBinding above, so their binding is looked
            // up from the view instead of inflating again.
            binding = (CarRefillBinding) DataBindingUtil.getBinding(rowView);
        }

        // The listener is replaced on every call, so a reused row always reports the position it
        // currently shows.
        rowView.setOnClickListener(v -> onItemClick(position, v));
        binding.setRefill(getRefill(position));

        return rowView;
    }

    private void onItemClick(int position, View v) {
        listener.onRefillSelected(refills.get(position));
    }
}

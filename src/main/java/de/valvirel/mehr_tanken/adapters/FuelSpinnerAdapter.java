/*
 * Builds the rows of a fuel spinner from name pairs, every row from the same single-row layout,
 * and marks the preselected fuel by showing a divider only on that row. getView inflates a row
 * once and caches its views in a holder stored as the view's tag. On reuse it takes the holder
 * back from the tag before binding the item's display name.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.List;

/**
 * Adapter for the fuel spinner
 * Always displays a spinner row layout
 */
public class FuelSpinnerAdapter extends ArrayAdapter<IdNamePair> {
	private static final String TAG = "n";

	private List<IdNamePair> items = null;

	/**
	 * Position of the row that shows the divider; -1 matches no row, since list positions start at
	 * 0.
	 */
	private int selectedPosition = -1;

	public FuelSpinnerAdapter(Context context, List<IdNamePair> items, int selectedPosition) {
		super(context, R.layout.fuel_spinner_single_row, items);
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerRowHolder holder;

		// A new row gets its holder attached through setTag, so a recycled row must have been made
		// here for getTag to return a SpinnerRowHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fuel_spinner_single_row, parent, false);

			holder = new SpinnerRowHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (SpinnerRowHolder) convertView.getTag();
		}

		holder.bind(getItem(position), position, position == selectedPosition);
		return convertView;
	}

	/**
	 * Used only as a cache of a row's views; it extends the RecyclerView holder but is only
	 * created in getView above.
	 */
	private static class SpinnerRowHolder extends RecyclerView.ViewHolder {
		View itemView;
		int position;
		TextView nameView;
		View dividerView;

		SpinnerRowHolder(View itemView) {
			super(itemView);

			this.itemView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.item_name);
			dividerView = itemView.findViewById(R.id.divider);
		}

		public void bind(IdNamePair item, int position, boolean isSelectedItem) {
			this.position = position;

			nameView.setText(item.getUiName());
			// The visibility is set on every bind, so a reused row that was selected before loses
			// its divider.
			dividerView.setVisibility(isSelectedItem == true ? View.VISIBLE : View.GONE);
		}
	}
}

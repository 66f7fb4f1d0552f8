/*
 * Lists stations for the user to pick from. Each row shows the station's name, and every row after
 * the first also shows its address on two lines. Row 0 gets the app's dark name colour and no
 * address. Rows are recycled, so the name colour and the address visibility are set again on every
 * call to getView.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ThemeHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

import java.util.List;

public class StationSelectionAdapter extends BaseAdapter {

    private final Context context;
    private final List<Station> stations;
    /**
     * Holds the name colours from the layout, taken from the first freshly inflated row, and
     * restores them on recycled rows that last showed row 0.
     */
    private ColorStateList defaultNameColors;

    public StationSelectionAdapter(Context context, List<Station> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Station station = stations.get(position);
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.report_gas_station_selection_item, viewGroup, false);
            // Read only once and before any colour change, so it holds the layout's own colours
            // and not the dark colour applied to row 0.
            if (defaultNameColors == null)
                defaultNameColors = ((TextView) view.findViewById(R.id.station_name)).getTextColors();
        }

        TextView textViewName = TextViewHelper.setTextById(view, R.id.station_name, station.getName());
        // Only row 0 gets the dark name colour; every other row gets the layout's default name colour.
        if (position == 0)
            TextViewHelper.setTextColor(textViewName, ThemeHelper.getAppDarkColor(context));
        else
            textViewName.setTextColor(defaultNameColors);

        TextView textViewAddress = TextViewHelper.setTextById(view, R.id.station_address, station.getFullAddressInTwoLines());
        // Visibility is set on every call, because a recycled row may come from position 0, where
        // the address was hidden.
        ViewHelper.setVisible(textViewAddress, position > 0);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}

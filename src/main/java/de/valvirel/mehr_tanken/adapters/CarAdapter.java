/*
 * Shows an observable list of cars followed by one footer row in a RecyclerView, and reports taps
 * to a CarActionListener. View type 1 is a car row built through CarBinding and type 2 is the
 * footer, which takes the position after the last car. Click handlers look up the holder's current
 * adapter position when tapped and read the car at that index.
 */
package de.valvirel.mehr_tanken.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ralvatia.binding.CarBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.utils.Logger;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> {
    private static final String TAG = "d";

    public android.databinding.ObservableList<Car> cars;
    Context context;

    private CarActionListener listener;

    public CarAdapter(CarActionListener listener, android.databinding.ObservableList<Car> dataSet) {
        this.listener = listener;
        cars = dataSet;
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the latest parent each time a holder is created.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View rowView;
        CarViewHolder holder = null;

        switch (viewType) {
            case 1:
                //Car
                rowView = CarBinding.inflate(inflater, parent, false).getRoot();
                holder = new CarViewHolder(rowView, 1);
                holder.setIsRecyclable(false);
                break;
            case 2:
                //Footer
                rowView = inflater.inflate(R.layout.cars_footer, parent, false);
                holder = new CarViewHolder(rowView, 2);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                Car c = cars.get(position);

                // Car rows were inflated through CarBinding, so the binding can be fetched back
                // from the row view.
                CarBinding binding = (CarBinding) DataBindingUtil.getBinding(holder.itemView);

                binding.setCar(c);
                holder.carId = c.getId();
                Logger.debug(TAG, "Initializing car with position " + position);
                // Tapping the row edits the car, and tapping its image opens it.
                holder.itemView.setOnClickListener((view) -> onCarEditClick(holder, view));
                binding.image.setOnClickListener((view) -> onCarClick(holder, view));
                break;

            case 2:
                //footer
                holder.carId = -1;
                holder.itemView.setOnClickListener(this::onAddCarClick);
                break;
        }
    }

    private void onCarEditClick(CarViewHolder holder, View v) {
        // The position is read at click time, not captured at bind time, so the handler follows
        // the item if rows shift.
        int pos = holder.getAdapterPosition();
        Logger.debug(TAG, "Setting on click listener for car with index " + pos);

        listener.onCarEdited(cars.get(pos));
    }

    private void onCarClick(CarViewHolder holder, View v) {
        int pos = holder.getAdapterPosition();
        listener.onCarClicked(cars.get(pos));
    }

    private void onAddCarClick(View v) {
        listener.onAddCarClicked();
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer. For example, 3 cars give 4 items: positions 0 to 2 are
        // cars and 3 is the footer. A null list gives only the footer.
        return cars != null ? 1 + cars.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? 2 : 1;
    }

    private boolean isFooterPosition(int position) {
        // A null or empty list makes position 0 the footer, which matches the count of 1.
        return cars == null || cars.size() == 0 || position == cars.size();
    }

    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public int viewType;
        /**
         * Set to the car's id when a car is bound, and to -1 for the footer.
         */
        public int carId = -1;

        public CarViewHolder(View rowView, int type) {
            super(rowView);

            itemView = rowView;
            viewType = type;
        }
    }
}

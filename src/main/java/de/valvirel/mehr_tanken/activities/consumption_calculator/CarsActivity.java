/*
 * Lists the stored cars and sends each action to CarActivity: tapping a car starts a new refill,
 * editing opens the car, and adding opens an empty form. On every resume it queries the database
 * again. With cars present it rebuilds the adapter; with none it launches the add form at once.
 * The layout and a right-swipe helper are set up once, guarded by touchHelperAttached. A swipe
 * asks for confirmation before the car is removed from both the database and the adapter's list.
 * onActivityResult closes the screen when adding was cancelled and still no car exists.
 */
package de.valvirel.mehr_tanken.activities.consumption_calculator;

import android.content.Context;
import android.content.Intent;
import android.databinding.ObservableList;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.google.gson.Gson;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.base.BaseActivity;
import de.valvirel.mehr_tanken.adapters.CarActionListener;
import de.valvirel.mehr_tanken.adapters.CarAdapter;
import de.valvirel.mehr_tanken.database.ConsumptionDatabase;
import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.utils.tracking.TrackingScreen;
import de.valvirel.mehr_tanken.views.ExpandableHeightRecyclerView;

/**
 * Shows the list of cars. A {@link Car} can be swiped to the right to delete it.
 */
public class CarsActivity extends BaseActivity implements CarActionListener {
    /**
     * Replaced on each showCars; the swipe callbacks read this field when they fire, so they act
     * on the current list.
     */
    private CarAdapter adapter;
    private ExpandableHeightRecyclerView recyclerView;
    /**
     * Ensures setContentView and the touch helper are set up only once per activity instance.
     */
    private boolean touchHelperAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set here. setupRecyclerView sets it later, so while there are no cars
        // nothing is shown behind the add form.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Runs after every return from CarActivity too, so inserts, edits and deletions show up in
        // the list.
        if (hasCars()) {
            showCars();
        } else {
            openAddCar();
        }
        super.onResume();
    }

    private void showCars() {
        if (!touchHelperAttached) {
            setupRecyclerView();
        }
        // A fresh query each time, so the adapter never holds a list from a previous visit.
        adapter = new CarAdapter(this, loadCars());
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        setContentView(R.layout.cars_activity);
        recyclerView = (ExpandableHeightRecyclerView) findViewById(R.id.cars_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.expand();
        // Dragging and swiping are both registered to the right. onMove returns false, so a drag
        // never reorders items and only the swipe has an effect.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.RIGHT, ItemTouchHelper.RIGHT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                if (swipeDir == ItemTouchHelper.RIGHT) {
                    CarAdapter.CarViewHolder carViewHolder = (CarAdapter.CarViewHolder) viewHolder;
                    Context context = carViewHolder.itemView.getContext();
                    showDeleteDialog(carViewHolder, context);
                }
            }

            private void showDeleteDialog(final CarAdapter.CarViewHolder carViewHolder, final Context context) {
                AlertDialog.Builder alertDialogBuilder =
                        new AlertDialog.Builder(context).setTitle(R.string.consumption_delete_car_title);

                alertDialogBuilder.setMessage(R.string.consumption_delete_car_message);
                alertDialogBuilder
                        .setPositiveButton(android.R.string.yes, (dialog, id) -> deleteCar(context, carViewHolder))
                        .setNegativeButton(android.R.string.no, (dialog, id) -> adapter.notifyDataSetChanged())
                        .show();
            }

            private void deleteCar(final Context context, final CarAdapter.CarViewHolder carViewHolder) {
                // The position is read when the user confirms, so it matches the adapter as it is
                // at that moment.
                int position = carViewHolder.getAdapterPosition();
                // The row is deleted from the database first, then removed from the adapter's list
                // and animated out, which keeps the two in step.
                new ConsumptionDatabase(context).deleteCar(carViewHolder.carId);
                adapter.cars.remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                CarAdapter.CarViewHolder holder = (CarAdapter.CarViewHolder) viewHolder;
                // Holders of view type 2 report no swipe direction, so they cannot be swiped.
                if (holder.viewType == 2) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }
        }).attachToRecyclerView(recyclerView);
        touchHelperAttached = true;
    }

    private ObservableList<Car> loadCars() {
        ConsumptionDatabase db = new ConsumptionDatabase(getApplicationContext());
        return db.getAllCars();
    }

    private boolean hasCars() {
        ConsumptionDatabase db = new ConsumptionDatabase(getApplicationContext());
        return db.getCarCount2() > 0;
    }

    @Override
    public TrackingScreen getHolder() {
        return TrackingScreen.CONSUMPTION_CALCULATOR;
    }

    @Override
    public void onCarClicked(Car car) {
        openNewRefill(car);
    }

    @Override
    public void onCarEdited(Car car) {
        openCarForEdit(car);
    }

    @Override
    public void onAddCarClicked() {
        openAddCar();
    }

    private void openAddCar() {
        Bundle args = new Bundle();
        // Unlike the edit and refill launches, no car JSON is attached here.
        args.putBoolean(" add_car", true);
        startCarActivity(args);
    }

    private void openCarForEdit(Car car) {
        Bundle args = new Bundle();
        args.putString("car", new Gson().toJson(car));
        startCarActivity(args);
    }

    private void openNewRefill(Car car) {
        Bundle args = new Bundle();
        args.putString("car", new Gson().toJson(car));
        // A refill carries the car plus the "new_refill" flag; editing sends the car alone.
        args.putBoolean("new_refill", true);
        startCarActivity(args);
    }

    private void startCarActivity(Bundle args) {
        Intent intent = new Intent(this, CarActivity.class);
        intent.putExtras(args);
        // All three launches share request code 1, and onActivityResult does not check the code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Leave if there is still no car and adding one was cancelled.
        if (!hasCars() && resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}

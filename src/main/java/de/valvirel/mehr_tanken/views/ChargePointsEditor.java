/*
 * Builds the editable charge-point rows of the post-station screen. Each addChargePoint call
 * inflates a row into charge_points_holder and creates one new ChargePoint. It wires a plug-type
 * spinner, a power spinner, a count stepper and a remove button to that object, then returns it to
 * the caller. Row and model are linked only through the closures made here, so edits in the row
 * write straight into the returned object. Removal asks for confirmation, then drops both the view
 * and, through the activity, the ChargePoint.
 */
package de.valvirel.mehr_tanken.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.activities.station.PostStationActivity;
import de.valvirel.mehr_tanken.listeners.ValueListener;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.e_station.ChargePoint;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class ChargePointsEditor {
    private final PostStationActivity activity;

    public ChargePointsEditor(PostStationActivity activity) {
        this.activity = activity;
    }

    public ChargePoint addChargePoint() {
        final ChargePoint chargePoint = new ChargePoint();
        // Starts at one, so a first tap on the down button asks for zero, which onIntChanged
        // rejects.
        chargePoint.setCount(1);
        ViewGroup viewHolder = (ViewGroup) activity.findViewById(R.id.charge_points_holder);
        // Re-registered on every call; the holder keeps only the latest listener, and adding the
        // row below triggers a scroll to it.
        listenForChildAdds(viewHolder);
        final View chargePointView = activity.getLayoutInflater().inflate(R.layout.charge_point, null);
        ValueListener listener = new ValueListener() {
            @Override
            public void onPairChanged(IdNamePair pair) {
                chargePoint.setPlugType(pair);
            }

            @Override
            public void onFloatChanged(float power) {
                chargePoint.setPower(power);
            }

            @Override
            public void onIntChanged(int val) {
                // Only counts from 1 to 99 are accepted. For example, 99 + 1 = 100 from the up
                // button is dropped, leaving the count and the label unchanged.
                if (val > 0 && val < 100) {
                    chargePoint.setCount(val);
                    TextViewHelper.setTextById(chargePointView, R.id.charge_point_amount, Integer.toString(val));
                }
            }
        };
        // Constructed for their side effects: each binds itself into the row and reports picks
        // through the shared listener.
        new PlugTypeSpinner(this.activity, listener, chargePointView);
        new PowerTypeSpinner(this.activity, listener, chargePointView);
        // The remove button only opens a confirmation; the row stays until OK is pressed.
        ViewHelper.setOnClick(
                chargePointView.findViewById(R.id.charge_point_remove),
                v -> confirmRemove(viewHolder, chargePointView, chargePoint, v)
        );
        viewHolder.addView(chargePointView);

        // Both stepper buttons go through onIntChanged, so they share its range check and label
        // update.
        ViewHelper.setOnClick(chargePointView.findViewById(R.id.count_down),
                v -> decreaseCount(listener, chargePoint, v));
        ViewHelper.setOnClick(chargePointView.findViewById(R.id.count_up),
                v -> increaseCount(listener, chargePoint, v));

        return chargePoint;
    }

    private void confirmRemove(ViewGroup viewHolder, View chargePointView, ChargePoint chargePoint, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_title_dismiss)
                .setMessage(R.string.dialog_dismiss_charge_point)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> removeChargePoint(viewHolder, chargePointView, chargePoint, dialog, which))
                .show();
    }

    private void removeChargePoint(ViewGroup viewHolder, View chargePointView, ChargePoint chargePoint,
                                   DialogInterface dialog, int which) {
        // View and model are removed together, keeping the visible rows and the activity's charge
        // points matched.
        viewHolder.removeView(chargePointView);
        activity.removeChargePoint(chargePoint);
    }

    private static void decreaseCount(ValueListener listener, ChargePoint chargePoint, View v) {
        listener.onIntChanged(chargePoint.getCount() - 1);
    }

    private static void increaseCount(ValueListener listener, ChargePoint chargePoint, View v) {
        listener.onIntChanged(chargePoint.getCount() + 1);
    }

    private void listenForChildAdds(ViewGroup viewHolder) {
        viewHolder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            private void scrollToChild(View child) {
                ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
                // The scroll is posted rather than run at once, because the child has just been
                // added and is not laid out yet.
                scrollView.post(() -> scrollToView(scrollView, child));
            }

            private void scrollToView(ScrollView scrollView, View child) {
                // Uses the child's bottom, measured relative to the holder, as the vertical scroll
                // target; ScrollView clamps it to its scroll range.
                scrollView.smoothScrollTo(0, child.getBottom());
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                scrollToChild(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }
}

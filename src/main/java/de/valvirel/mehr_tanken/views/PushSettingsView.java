/*
 * Binds the push-notification part of a search profile editor: a master push checkbox, a
 * price-drop checkbox and one inflated row per price-alert fuel. Settings are read and written
 * through getPushSettings, which asks the host to build the profile and returns its push settings,
 * and each change is followed by host.onReset. bind must run before any handler, since it looks up
 * the views they use. Tapping a fuel row opens a FuelPriceDialogFragment with this view as its
 * listener; edited prices come back through onPriceAlertChanged, and onAction rebuilds the fuel
 * rows.
 */
package de.valvirel.mehr_tanken.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.listeners.PriceAlertListener;
import de.valvirel.mehr_tanken.listeners.SearchFilterListener;
import de.valvirel.mehr_tanken.listeners.VoidListener;
import de.valvirel.mehr_tanken.utils.FuelPriceDialogFragment;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.models.PriceAlertFuel;
import de.valvirel.mehr_tanken_common.models.ProfilePushSettings;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;
import de.valvirel.mehr_tanken_common.views.CustomTextView;
import de.valvirel.mehr_tanken_common.views.styling.CheckBoxTinter;

/**
 * Serves as the PriceAlertListener and VoidListener handed to the price dialog, and bind returns
 * it as a VoidListener.
 */
public class PushSettingsView implements PriceAlertListener, VoidListener {

    private final SearchFilterListener host;
    private Activity activity;
    private View rootView;

    private CheckBox enablePushCheckBox;
    private CheckBox priceDropCheckBox;
    private LinearLayout priceDropHolder;
    private LinearLayout fuelsHolder;

    /**
     * Only stores references; no view lookups happen until bind.
     */
    PushSettingsView(Activity activity, SearchFilterListener host, View parentView) {
        this.activity = activity;
        this.host = host;
        rootView = parentView;
    }

    public VoidListener bind() {
        enablePushCheckBox = (CheckBox)rootView.findViewById(R.id.enablePushCheckBox);
        priceDropCheckBox = (CheckBox)rootView.findViewById(R.id.priceDropCheckBox);
        priceDropHolder = (LinearLayout)rootView.findViewById(R.id.priceDropHolder);

        enablePushCheckBox.setOnClickListener(view -> onEnablePushClick(view));
        enablePushCheckBox.setChecked(getPushSettings().isProfilePushActive);
        CheckBoxTinter.tint(enablePushCheckBox, activity.getResources().getColor(R.color.blueLight));

        priceDropCheckBox.setOnClickListener(view -> onPriceDropClick(view));
        priceDropCheckBox.setChecked(getPushSettings().notifyOnPriceDrop);
        CheckBoxTinter.tint(priceDropCheckBox, activity.getResources().getColor(R.color.blueLight));

        // Shown only when push is on; otherwise the holder keeps the visibility the layout gave
        // it.
        if (enablePushCheckBox.isChecked())
            priceDropHolder.setVisibility(View.VISIBLE);

        // Fuels are updated through SearchProfileUtils before the rows are built from the
        // settings' fuel list.
        SearchProfileUtils.updatePushFuels(activity, host);
        rebuildFuelList();
        return this;
    }

    private void onEnablePushClick(View view) {
        onPushToggled();
    }

    private void onPriceDropClick(View view) {
        savePriceDropSetting();
    }

    private void rebuildFuelList() {

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fuelsHolder = (LinearLayout)rootView.findViewById(R.id.fuels_holder);
        // Clearing first keeps the repeated rebuilds from onPushToggled and onAction from stacking
        // duplicate rows.
        fuelsHolder.removeAllViews();

        for (PriceAlertFuel f : getPushSettings().fuels)
        {
            LinearLayout pushFuelRow = (LinearLayout)inflater.inflate(R.layout.push_fuel, null);
            // The row, its price holder and its checkbox all carry the fuel id as tag; the click
            // handlers and onPriceAlertChanged read it back with an int cast to find the matching
            // fuel.
            pushFuelRow.setTag(f.fuelId);

            TextView pushFuelName = (TextView)pushFuelRow.findViewById(R.id.pushFuelName);
            RelativeLayout pushFuelPriceHolder = (RelativeLayout)pushFuelRow.findViewById(R.id.pushFuelPriceHolder);
            CustomTextView pushFuelPrice = (CustomTextView)pushFuelRow.findViewById(R.id.pushFuelPrice);
            CustomTextView pushFuelPrice9 = (CustomTextView)pushFuelRow.findViewById(R.id.pushFuelPrice9);
            CheckBox pushFuelPriceCheckBox = (CheckBox)pushFuelRow.findViewById(R.id.pushFuelPriceCheckBox);

            CheckBoxTinter.tintChild(pushFuelRow, R.id.pushFuelPriceCheckBox, activity.getResources().getColor(R.color.blueLight));

            pushFuelPriceHolder.setOnClickListener(view -> onFuelRowClick(view));
            pushFuelPriceCheckBox.setOnClickListener(view -> onFuelCheckClick(view));

            pushFuelPriceHolder.setTag(f.fuelId);
            pushFuelPriceCheckBox.setTag(f.fuelId);

            pushFuelName.setText(f.name);
            pushFuelPrice.setText(f.price.pushPrice);
            pushFuelPrice9.setText(f.price.pushPrice9);
            pushFuelPriceCheckBox.setChecked(f.isPushActive);

            fuelsHolder.addView(pushFuelRow);
        }
    }

    private void onPushToggled()
    {
        if (enablePushCheckBox.isChecked()) {
            priceDropHolder.setVisibility(View.VISIBLE);
            getPushSettings().isProfilePushActive = true;
            // Rows are rebuilt only when push is switched on; switching it off just hides the
            // price-drop holder and leaves the rows in place.
            rebuildFuelList();
            host.onReset();
        } else {
            priceDropHolder.setVisibility(View.GONE);
            getPushSettings().isProfilePushActive = false;
            host.onReset();
        }
    }

    private void onFuelCheckClick(View view)
    {
        final int _id = (int)view.getTag();

        // Linear search by fuel id: the first match wins, and no match gives null, in which case
        // the click does nothing.
        PriceAlertFuel fuel = (PriceAlertFuel) com.annimon.stream.Stream.of(getPushSettings().fuels).filter((com.annimon.stream.function.Predicate<PriceAlertFuel>) f -> f.fuelId == _id).findFirst().orElse(null);

        if (fuel != null) {
            // The checkbox is set from the flipped model value, so the view ends up matching the
            // stored flag.
            fuel.isPushActive = !fuel.isPushActive;
            ((CheckBox) view).setChecked(fuel.isPushActive);
            host.onReset();
        }
    }

    private void onFuelRowClick(View view)
    {
        final int _id = (int)view.getTag();
        // Unlike onFuelCheckClick, this looks the fuel up through SearchProfileUtils on the built
        // profile.
        PriceAlertFuel fuel = SearchProfileUtils.findPushFuel(getSearchProfile(), _id);
        showFuelDialog(fuel);
    }

    private PriceAlertFuel showFuelDialog(PriceAlertFuel fuel) {
        FuelPriceDialogFragment priceDialog = FuelPriceDialogFragment.newInstance(this);
        priceDialog.setPriceAlert(fuel);
        // The fragment tag is the simple class name of the profile, for example FavoriteProfile
        // when editing a favorite.
        priceDialog.show(activity.getFragmentManager(), getSearchProfile().getClass().getSimpleName());
        return priceDialog.getPriceAlert();
    }

    public SearchProfile getSearchProfile(){
        return host.buildProfile();
    }

    @Override
    public void onPriceAlertChanged(PriceAlertFuel alert)
    {
        int count = fuelsHolder.getChildCount();

        for (int x = 0;x < count;x++)
        {
            View v = fuelsHolder.getChildAt(x);

            // Each row whose tag equals the alert's fuel id gets both price texts, then the alert
            // replaces the stored fuel through setFuel and the host is reset.
            if ((int)v.getTag() == alert.fuelId)
            {
                TextViewHelper.setTextById(v, R.id.pushFuelPrice, alert.price.pushPrice);
                TextViewHelper.setTextById(v, R.id.pushFuelPrice9, alert.price.pushPrice9);
                getPushSettings().setFuel(alert);
                host.onReset();
            }
        }
    }

    private void savePriceDropSetting()
    {
        // Read after the click has already toggled the checkbox, so the stored flag takes the new
        // state.
        getPushSettings().notifyOnPriceDrop = priceDropCheckBox.isChecked();
        host.onReset();
    }

    protected ProfilePushSettings getPushSettings(){
        return getSearchProfile().getPushSettings();
    }

    @Override
    public void onAction(){
        rebuildFuelList();
        host.onReset();
    }
}

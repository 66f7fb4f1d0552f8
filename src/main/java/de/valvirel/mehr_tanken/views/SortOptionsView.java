/*
 * Drives the sort buttons and a charge-type selector on a search results screen. refresh finds the
 * buttons, wires each one to a sort criterion, shows the buttons that fit the profile's power
 * source, marks the active criterion and builds the selector. A sort change goes to the
 * SortCriterionListener and recolours the buttons. Selector choices are written into the host's
 * profile, which is saved, reloaded and refreshed.
 */
package de.valvirel.mehr_tanken.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.database.ProfileManager;
import de.valvirel.mehr_tanken.fragments.SearchResultsFragment;
import de.valvirel.mehr_tanken.listeners.IdListListener;
import de.valvirel.mehr_tanken.utils.SearchProfileUtils;
import de.valvirel.mehr_tanken_common.interfaces.SortCriterionListener;
import de.valvirel.mehr_tanken_common.models.SearchProfile;
import de.valvirel.mehr_tanken_common.options.SortCriterion;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.TextViewHelper;

import java.util.List;

public class SortOptionsView implements IdListListener {

    /**
     * Both values are read once from the host at construction.
     */
    private final View view;
    private final Context context;

    private final SearchResultsFragment host;
    private final SortCriterionListener listener;

    /**
     * sortMode is the last criterion applied. powerSource decides which button activeSortButton
     * marks and lets applyPowerSource skip repeated values.
     */
    private SortCriterion sortMode;
    private StationType powerSource;

    /**
     * Each button stays null until setupSortList finds it. ownButton is looked up only for
     * favorite profiles, and every use of a button tolerates null.
     */
    private Button distanceButton = null;
    private Button zipButton = null;
    private Button priceButton = null;
    private Button dateButton = null;
    private Button powerButton = null;
    private Button ownButton = null;

    public SortOptionsView(SearchResultsFragment host, SortCriterionListener listener) {
        this.listener = listener;
        this.context = host.getContext();
        this.view = host.getView();
        this.host = host;

        refresh();
    }

    public void refresh() {
        // The power source must be set before the sort mode, because updateSortButtons uses it to
        // pick the active button. Any exception stops the remaining steps and is printed.
        try {
            setupSortList(host);
            setupSortClicks();
            setPowerSource(host.getSearchProfile().getPowerSource());
            setSortMode(host.getSearchProfile().getSortMode());
            setupChargeSelector();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupChargeSelector() {
        if (host.getSearchProfile() == null || view == null) return;

        // Fuel profiles get a fuel filter and other profiles get a plug type field. Both are
        // anonymous subclasses that redirect their holder and selection text into the charge
        // views.
        if (host.getSearchProfile().getPowerSource() == StationType.Fuel)
            new FuelFilterView(host.getActivity(), this, view, host.getSearchProfile()) {
                @Override
                protected int getHolderId() {
                    return R.id.charge_spinner_holder;
                }

                @Override
                protected int getSelectedViewId() {
                    return R.id.charge_selection_text;
                }
            };
        else {
            PlugTypeField plugTypeField = new PlugTypeField(host.getActivity(), this, view, host.getSearchProfile()) {
                @Override
                protected int getHolderId() {
                    return R.id.charge_spinner_holder;
                }

                @Override
                protected int getSelectedViewId() {
                    return R.id.charge_selection_text;
                }
            };

            // The plug type field is filtered with the localized electric power source label.
            plugTypeField.setFilter(context.getResources().getString(R.string.power_source_electric));
        }
    }

    private void setupSortList(SearchResultsFragment host) {
        View v = host.getView();
        if (v != null) {
            distanceButton = (Button) v.findViewById(R.id.sort_button_distance);
            zipButton = (Button) v.findViewById(R.id.sort_button_zip);
            priceButton = (Button) v.findViewById(R.id.sort_button_price);
            dateButton = (Button) v.findViewById(R.id.sort_button_date);
            powerButton = (Button) v.findViewById(R.id.sort_button_power);

            if (SearchProfileUtils.isFavorite(host.getSearchProfile())) {
                ownButton = (Button) v.findViewById(R.id.sort_button_own);
                ownButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupSortClicks() {
        setSortClickListener(distanceButton, SortCriterion.Distance);
        setSortClickListener(zipButton, SortCriterion.Zip);
        setSortClickListener(priceButton, SortCriterion.Price);
        setSortClickListener(dateButton, SortCriterion.Actuality);
        setSortClickListener(powerButton, SortCriterion.KW);
        setSortClickListener(ownButton, SortCriterion.Own);
    }

    private void setSortClickListener(Button button, final SortCriterion criterion) {
        if (button == null) return;
        button.setOnClickListener((view) -> onSortClicked(criterion, view));
    }

    private void onSortClicked(SortCriterion criterion, View ignored) {
        setSortMode(criterion);
    }

    /**
     * The field is set first. If the listener throws, the buttons are not recoloured, but sortMode
     * already holds the new criterion.
     */
    private void setSortMode(SortCriterion criterion) {
        try {
            sortMode = criterion;
            listener.onSortChanged(criterion);
            updateSortButtons(criterion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPowerSource(StationType powerSource) {
        this.powerSource = powerSource;

        // Fuel shows price and date and hides power, and Electric does the reverse. Other values
        // leave visibility unchanged, and null makes the switch throw.
        switch (powerSource) {
            case Fuel:
                setButtonVisibility(priceButton, View.VISIBLE);
                setButtonVisibility(dateButton, View.VISIBLE);
                setButtonVisibility(powerButton, View.GONE);
                break;
            case Electric:
                setButtonVisibility(powerButton, View.VISIBLE);
                setButtonVisibility(priceButton, View.GONE);
                setButtonVisibility(dateButton, View.GONE);
                break;
            default:
                break;
        }
    }

    private void setButtonVisibility(Button button, int visibility) {
        if (button != null)
            button.setVisibility(visibility);
    }

    /**
     * All six buttons are reset to the inactive colour, and only the button chosen by
     * activeSortButton is recoloured as active.
     */
    private void updateSortButtons(SortCriterion criterion) {
        setButtonInactive(distanceButton);
        setButtonInactive(priceButton);
        setButtonInactive(zipButton);
        setButtonInactive(dateButton);
        setButtonInactive(ownButton);
        setButtonInactive(powerButton);

        if (context != null)
            TextViewHelper.setTextColor(activeSortButton(criterion), context.getResources().getColor(R.color.sortButtonActive));
    }

    private void setButtonInactive(Button b) {
        if (b != null)
            b.setTextColor(context.getResources().getColor(R.color.sortButtonInactive));
    }

    /**
     * Fuel maps a null or unmatched criterion to price, and any other power source maps it to
     * power. For example, Electric with Price gives powerButton, and Fuel with KW gives
     * priceButton.
     */
    private Button activeSortButton(SortCriterion sortMode) {
        if (powerSource == StationType.Fuel) {
            if (sortMode == null) {
                return priceButton;
            }
            switch (sortMode) {
                case Price:
                    return priceButton;
                case Actuality:
                    return dateButton;
                case Zip:
                    return zipButton;
                case Own:
                    return ownButton;
                case Distance:
                    return distanceButton;
                default:
                    return priceButton;
            }
        } else {
            if (sortMode == null) {
                return powerButton;
            }
            switch (sortMode) {
                case Zip:
                    return zipButton;
                case Own:
                    return ownButton;
                case Distance:
                    return distanceButton;
                case KW:
                    return powerButton;
                default:
                    return powerButton;
            }
        }
    }

    public void applyPowerSource(StationType powerSource) {
        // The listener is not notified here. The stored sortMode is only re-highlighted, because
        // the visible button set has changed; switching to Electric while sorted by Price
        // highlights powerButton.
        if (this.powerSource == powerSource) return;

        try {
            setPowerSource(powerSource);
            updateSortButtons(sortMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIdsSelected(List<Integer> ids) {
        savePlugTypes(StationType.Fuel, ids);
    }

    @Override
    public void onIdsRemoved(List<Integer> ids) {
        savePlugTypes(StationType.Electric, ids);
    }

    /**
     * The change is saved with push, then the host reloads its profile and runs a manual refresh
     * tagged with this class's simple name.
     */
    private void savePlugTypes(StationType stationType, List<Integer> plugtypes) {
        SearchProfile searchProfile = host.getSearchProfile();

        if (stationType == StationType.Fuel) {
            searchProfile.getFuelParams().setFuels(plugtypes);
        } else if (stationType == StationType.Electric) {
            searchProfile.getElectricParams().plugtypes = plugtypes;
        }

        ProfileManager.getInstance(context).saveProfileWithPush(searchProfile);
        host.reloadProfile();
        host.refresh(SearchResultsFragment.RefreshType.MANUAL, SortOptionsView.class.getSimpleName());
    }
}

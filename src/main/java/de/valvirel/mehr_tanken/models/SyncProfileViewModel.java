/*
 * Forms the base for rows in a profile sync list. Each row carries a name and a selection flag,
 * and subclasses decide through isEnabled whether the user may change that flag. Selected rows are
 * synchronized, and enabled rows left unselected are marked for deletion.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Color;

import de.valvirel.mehr_tanken_common.options.StationType;

import java.util.Observable;

public abstract class SyncProfileViewModel extends Observable {

    protected String name = "";
    boolean isSelected = true;

    private final StationType powerSource;

    public SyncProfileViewModel(StationType powerSource) {
        this.powerSource = powerSource;
    }

    /**
     * Enabled and selected rows get one colour for Fuel and another for other power sources; all
     * other rows share a third colour.
     */
    public int getColor() {
        return Color.parseColor(isEnabled() && isSelected ? (powerSource == StationType.Fuel ? "#0C6C9F" : "#2DB645") : "#777777");
    }

    abstract public String getIcon();

    abstract public boolean isEnabled();

    /**
     * Rows that are not enabled keep their starting selection.
     */
    public void toggleSelection() {
        if (isEnabled()) {
            isSelected = !isSelected;
        }
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    /**
     * Only rows the user could toggle count for deletion, so a locked unselected row is simply
     * left out.
     */
    public boolean willBeDeleted() {
        return !isSelected && isEnabled();
    }

    public boolean willBeSynchronized() {
        return isSelected;
    }
}

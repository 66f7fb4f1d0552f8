/*
 * Shows GoingElectricData text in a small layout made of a pastime row, a general information row,
 * and a price row whose visibility depends on both of those strings. The constructor takes six
 * views from the scanned tree, all found by binding tag, and keeps them private.
 * setGoingElectricData and invalidateAll only record dirty bits and ask for a rebind.
 * executeBindings later reads the two strings, asks ViewHelper for visibility values, and writes
 * text and visibility in one pass. Bit 0x1 marks new data and bit 0x2 a full redraw.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.valvirel.mehr_tanken_common.models.e_station.GoingElectricData;
import de.valvirel.mehr_tanken_common.storage.ViewHelper;

public class GoingElectricDataBinding extends GoingElectricBinding   {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        // A null id map means every view in the bindings array is located by its binding tag.
        viewsWithIds = null;
    }
    private final LinearLayout rootLayout;
    private final LinearLayout pastimeLayout;
    private final TextView pastimeView;
    private final LinearLayout generalInformationLayout;
    private final LinearLayout priceLayout;
    private final TextView generalInformationView;
    /**
     * Begins with all bits set; the constructor's call to invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1l;

    public GoingElectricDataBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots, in this order: root, pastime row and its text, general information row and
        // its text, and the price row.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private GoingElectricDataBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pastimeLayout = (LinearLayout) bindings[1];
        this.pastimeLayout.setTag(null);
        this.pastimeView = (TextView) bindings[2];
        this.pastimeView.setTag(null);
        this.generalInformationLayout = (LinearLayout) bindings[3];
        this.generalInformationLayout.setTag(null);
        this.generalInformationView = (TextView) bindings[4];
        this.generalInformationView.setTag(null);
        this.priceLayout = (LinearLayout) bindings[5];
        this.priceLayout.setTag(null);
        setRootTag(root);
        // The first pass runs with no data, so both text views are cleared and the visibility
        // values come from ViewHelper given null strings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask, so the next pass rereads everything even when no
                // data has been set.
                dirtyFlags = 0x2l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setGoingElectricData(GoingElectricData GoingElectricData) {
        // Stores the data, marks bit 0x1 under the lock, notifies observers of this binding with
        // property id 5, and then asks for a rebind.
        this.goingElectricData = GoingElectricData;
        synchronized(this) {
            dirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the dirty bits under the lock, so updates arriving mid-pass set new
        // bits and trigger another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String javaLangStringGeneralInformation = null;
        GoingElectricData mehrTankenCommonModelsGoingElectricData = goingElectricData;
        int javaLangStringGeneralInformationAndJavaLangStringPastimeVisibilityForEmpty = 0;
        int javaLangStringGeneralInformationVisibilityForNonEmpty = 0;
        java.lang.String javaLangStringPastime = null;
        int javaLangStringPastimeVisibilityForNonEmpty = 0;
        java.lang.String javaLangStringGeneralInformationAndJavaLangStringPastime = null;

        if ((dirtyFlags & 0x3l) != 0) {

            // With null data both strings stay null and are passed as null to the ViewHelper and
            // setText calls below.
            if (mehrTankenCommonModelsGoingElectricData != null) {
                // read goingElectricData.Pastime
                javaLangStringPastime = mehrTankenCommonModelsGoingElectricData.getPastime();
                // read goingElectricData.GeneralInformation
                javaLangStringGeneralInformation = mehrTankenCommonModelsGoingElectricData.getGeneralInformation();
            }
                // read ViewHelper.getVisibilityForNonEmpty(goingElectricData.Pastime)
                javaLangStringPastimeVisibilityForNonEmpty = ViewHelper.getVisibilityForNonEmpty(javaLangStringPastime);
                // read (goingElectricData.GeneralInformation) + (goingElectricData.Pastime)
                javaLangStringGeneralInformationAndJavaLangStringPastime = (javaLangStringGeneralInformation) + (javaLangStringPastime);
                // read ViewHelper.getVisibilityForNonEmpty(goingElectricData.GeneralInformation)
                javaLangStringGeneralInformationVisibilityForNonEmpty = ViewHelper.getVisibilityForNonEmpty(javaLangStringGeneralInformation);
                // read ViewHelper.getVisibilityForEmpty((goingElectricData.GeneralInformation) + (goingElectricData.Pastime))
                javaLangStringGeneralInformationAndJavaLangStringPastimeVisibilityForEmpty = ViewHelper.getVisibilityForEmpty(javaLangStringGeneralInformationAndJavaLangStringPastime);
        }
        // Each text row's visibility follows its own string, while the price row uses the empty
        // check on the joined text, so it is governed by both strings together.
        if ((dirtyFlags & 0x3l) != 0) {

                // read ViewHelper.getVisibilityForNonEmpty(goingElectricData.Pastime)
                this.pastimeLayout.setVisibility(javaLangStringPastimeVisibilityForNonEmpty);
                // read goingElectricData.Pastime
                TextViewBindingAdapter.setText(this.pastimeView, javaLangStringPastime);
                // read ViewHelper.getVisibilityForNonEmpty(goingElectricData.GeneralInformation)
                this.generalInformationLayout.setVisibility(javaLangStringGeneralInformationVisibilityForNonEmpty);
                // read goingElectricData.GeneralInformation
                TextViewBindingAdapter.setText(this.generalInformationView, javaLangStringGeneralInformation);
                // read ViewHelper.getVisibilityForEmpty((goingElectricData.GeneralInformation) + (goingElectricData.Pastime))
                this.priceLayout.setVisibility(javaLangStringGeneralInformationAndJavaLangStringPastimeVisibilityForEmpty);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

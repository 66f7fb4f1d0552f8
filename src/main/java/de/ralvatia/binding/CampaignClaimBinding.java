/*
 * Declares the abstract binding for the campaign_claim layout, which keeps the icon view and the
 * bound Campaign. Both inflate methods end in DataBindingUtil.inflate with that layout, and the
 * three-argument one supplies the default DataBindingComponent. A subclass decides how setCampaign
 * moves the campaign into the views.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Campaign;

public abstract class CampaignClaimBinding extends ViewDataBinding {

    public final ImageView icon;
    protected Campaign campaign;

    protected CampaignClaimBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }

    public static CampaignClaimBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CampaignClaimBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only if the binding created for R.layout.campaign_claim is a
        // CampaignClaimBinding subclass; otherwise Java throws ClassCastException here.
        return (CampaignClaimBinding) DataBindingUtil.inflate(inflater, R.layout.campaign_claim, root, attachToRoot, bindingComponent);
    }


    public abstract void setCampaign(Campaign campaign);

}

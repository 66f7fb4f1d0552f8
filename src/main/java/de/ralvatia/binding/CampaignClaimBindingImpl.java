/*
 * Fills the campaign claim layout from a Campaign. setCampaign, or setVariable with id 8, stores
 * the campaign, sets bit 0x1 and requests a rebind. executeBindings later copies the claim text
 * and the two colours into the views. Bit 0x2 comes from invalidateAll, which the constructor
 * calls last so the first pass fills the views even if no campaign is ever set. The flags live in
 * one long that is read and written under the object's lock.
 */
package de.ralvatia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.ralvatia.mehr_tanken_paid.R;
import com.joanzapata.iconify.widget.IconTextView;
import com.lb.auto_fit_textview.AutoResizeTextView;

import de.valvirel.mehr_tanken.models.Campaign;

public class CampaignClaimBindingImpl extends CampaignClaimBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the icon is located by id, and it goes into slot 4; the other four views fill slots 0
    // to 3.
    sViewsWithIds.put(R.id.icon, 4);
  }
  /**
   * Starts with every bit set until the constructor's invalidateAll narrows it to 0x2.
   */
  private long dirtyFlags = -1L;
  private final LinearLayout backgroundLayout;
  private final LinearLayout innerLayout;
  private final AutoResizeTextView claimText;
  private final IconTextView claimIconText;

  public CampaignClaimBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Asks mapBindings for five slots, matching the indices 0 to 4 used in the private
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private CampaignClaimBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        );
    this.backgroundLayout = (LinearLayout) bindings[0];
    this.backgroundLayout.setTag(null);
    this.innerLayout = (LinearLayout) bindings[1];
    this.innerLayout.setTag(null);
    this.claimText = (AutoResizeTextView) bindings[2];
    this.claimText.setTag(null);
    this.claimIconText = (IconTextView) bindings[3];
    this.claimIconText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This assigns the value rather than ORing it in, so a full invalidation replaces a
        // pending campaign bit; 0x2 alone still passes the 0x3 test in executeBindings.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
          return dirtyFlags != 0;
    }
  }

  @Override
  public void setCampaign(Campaign campaign) {
    this.campaign = campaign;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    // 8 is the id of the campaign variable, the same number that setVariable checks.
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (8 == variableId) {
      setCampaign((Campaign) variable);
    }
    else {
      // Any other variable id is left unhandled and reported by returning false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copies and clears the flags in one locked step. A setCampaign that arrives during the
        // pass therefore sets a fresh bit and causes another pass instead of being lost.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    Campaign campaign = this.campaign;
    int campaignForegroundColor = 0;
    int campaignBackgroundColor = 0;
    String campaignClaim = null;

    // 0x3 accepts either the campaign bit or the full-invalidate bit. With a null campaign both
    // colours stay 0 and the claim stays null, so the views are reset instead of keeping stale
    // values.
    if ((dirtyFlags & 0x3L) != 0) {
      if (campaign != null) {
        // read campaign.foregroundColor
        campaignForegroundColor = campaign.getForegroundColor();
        // read campaign.backgroundColor
        campaignBackgroundColor = campaign.getBackgroundColor();
      }
      if (campaign != null) {
        // read campaign.claim
        campaignClaim = campaign.claim;
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // A colour of 0, as with a null campaign, becomes a fully transparent ColorDrawable.
      ViewBindingAdapter.setBackground(this.innerLayout, Converters.convertColorToDrawable(campaignBackgroundColor));
      TextViewBindingAdapter.setText(this.claimText, campaignClaim);
      this.claimText.setTextColor(campaignForegroundColor);
      // The icon text takes the same foreground colour as the claim text, so the two stay matched.
      this.claimIconText.setTextColor(campaignForegroundColor);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so changes made inside the Campaign object never trigger a
    // rebind; only setCampaign does.
    return false;
  }
}

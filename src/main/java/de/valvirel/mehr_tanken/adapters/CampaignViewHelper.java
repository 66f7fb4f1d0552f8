/*
 * Fills the campaign areas of a station detail view from the station's campaign ids, which
 * ConfigCache resolves to Campaign objects. Both entry points follow one pattern: find a holder by
 * id, clear and refill it when the station has campaigns, hide it otherwise, and return the
 * holder. If the layout lacks the holder, they change nothing and return null. Claim rows also
 * open the campaign's link when tapped.
 */
package de.valvirel.mehr_tanken.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.Toast;

import de.ralvatia.binding.CampaignClaimBinding;
import de.ralvatia.mehr_tanken_paid.R;
import de.valvirel.mehr_tanken.models.Campaign;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.List;

public class CampaignViewHelper {
    public static ViewGroup addCampaignIcons(Activity activity, Station station, View detailView) {
        ViewGroup campaignIconHolder = (ViewGroup) detailView.findViewById(R.id.campaign_icons);
        if (campaignIconHolder != null) {
            if (CollectionUtils.isNotEmpty(station.getCampaigns())) {
                // Clearing first makes repeated calls replace the icons instead of appending to
                // them.
                campaignIconHolder.removeAllViews();
                campaignIconHolder.setVisibility(View.VISIBLE);

                List<Campaign> campaignList = ConfigCache.getCampaignsByIds(activity, station.getCampaigns());
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (Campaign campaign : campaignList) {
                    // The root view supplies only layout parameters; with attachToRoot false, the
                    // view is added to the holder below.
                    ImageView imgView = (ImageView) inflater.inflate(R.layout.campaign_icon, (ViewGroup) detailView.getRootView(), false);
                    // A campaign without a list bitmap still gets an empty icon view.
                    if (campaign.hasListBitmap()) {
                        imgView.setImageBitmap(campaign.getListBitmap());
                    }

                    campaignIconHolder.addView(imgView);
                }
            } else {
                // No campaigns hides the holder but leaves any earlier children in place.
                campaignIconHolder.setVisibility(View.GONE);
            }
        }

        return campaignIconHolder;
    }

    public static ViewGroup addCampaignClaims(Activity activity, Station station, ViewGroup detailView) {
        ViewGroup campaignClaimsHolder = (ViewGroup) detailView.findViewById(R.id.campaign_claims);

        if (campaignClaimsHolder != null) {
            if (CollectionUtils.isNotEmpty(station.getCampaigns())) {
                campaignClaimsHolder.removeAllViews();
                campaignClaimsHolder.setVisibility(View.VISIBLE);

                List<Campaign> campaignList = ConfigCache.getCampaignsByIds(activity, station.getCampaigns());
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (final Campaign campaign : campaignList) {
                    // Each claim gets its own binding with the campaign set on it. detailView
                    // supplies only layout parameters.
                    CampaignClaimBinding campaignClaimHolder = CampaignClaimBinding.inflate(inflater, detailView, false);
                    View binding = campaignClaimHolder.getRoot();
                    campaignClaimHolder.setCampaign(campaign);

                    // The lambda captures the loop's own campaign, so each row opens its own link.
                    binding.setOnClickListener(view -> openCampaignLink(campaign, activity, view));

                    ImageView imgView = (ImageView) binding.findViewById(R.id.icon);
                    if (campaign.hasClaimBitmap()) {
                        imgView.setImageBitmap(campaign.getClaimBitmap());
                    }

                    campaignClaimsHolder.addView(binding);
                }
            } else {
                campaignClaimsHolder.setVisibility(View.GONE);
            }
        }

        return campaignClaimsHolder;
    }

    /**
     * URLUtil.isNetworkUrl accepts only http and https URLs. Anything else shows a short toast
     * instead of starting an activity.
     */
    private static void openCampaignLink(Campaign campaign, Activity activity, View clickedView) {
        if (URLUtil.isNetworkUrl(campaign.url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(campaign.url));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.campaign_link_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}

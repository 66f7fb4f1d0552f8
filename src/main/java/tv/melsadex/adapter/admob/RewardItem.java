package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.MelsadexReward;

/**
 * Copies type and amount at construction, so the item no longer reads from the MelsadexReward.
 */
class RewardItem implements com.google.android.gms.ads.reward.b_2 {
    private String type;
    private int amount;

    public RewardItem(MelsadexReward reward) {
        this.type = reward.type;
        this.amount = reward.amount;
    }

    @Override
    public String a() {
        return type;
    }

    @Override
    public int b() {
        return amount;
    }
}

// Stand-in for the Melsadex ad SDK (not served): the reward of a rewarded video.
package tv.melsadex.sdk.android;

public class MelsadexReward {
    public String type;
    public int amount;

    public MelsadexReward(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}

// Stand-in for Google Mobile Ads (not served; short name reward.b_2 = RewardItem).
package com.google.android.gms.ads.reward;

public interface b_2 {
    /** getType. */
    String a();

    /** getAmount. */
    int b();
}

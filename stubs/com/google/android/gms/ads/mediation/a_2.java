// Stand-in for Google Mobile Ads mediation (not served; short name mediation.a_2 = MediationAdRequest).
package com.google.android.gms.ads.mediation;

public interface a_2 {
}

/*
 * Runs a fixed sequence of three static d_2 calls; AnalyticsTracker runs it again whenever a
 * tracking call throws.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.content.Context;

import de.a.a.d_2;

public class AdSdkInitializer {

	public static void initialize(Context context) {
		d_2.a(context, "OFFER_ID", false);
		d_2.a(true);
		d_2.j();
	}

}

/*
 * A process-wide singleton that runs the b_2 setup calls for any activity except StartActivity and
 * records that it did so. As a result release makes its b_2.b() call only once after a successful
 * initialize.
 */
package de.valvirel.mehr_tanken.utils.tracking;

import android.app.Activity;

import de.b.a.b_2;
import de.valvirel.mehr_tanken.activities.StartActivity;

public class AnalyticsInitializer {

	private boolean initialized;
	private static AnalyticsInitializer instance;
	
	public static AnalyticsInitializer getInstance() {
		if (instance == null) {
			instance = new AnalyticsInitializer();
		} 
		return instance;
	}
	
	public void initialize(Activity activity) {
		// Calls from StartActivity leave initialized unchanged.
		if (!(activity instanceof StartActivity)) {
			b_2.a(activity, "OFFER_ID", false);
			b_2.a();
			initialized = true;
		}
	}
	
	public void release() {
		if (initialized) {
			b_2.b();
			initialized = false;
		}
	}

}

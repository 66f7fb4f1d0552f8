package com.solviren.android.maps;

import android.util.SparseIntArray;

/**
 * Counts the map engine's usage events by id. Nothing is sent anywhere.
 */
final class Analytics {

	private static final SparseIntArray counts = new SparseIntArray();

	private Analytics() {
	}

	static void logEvent(int eventId) {
		synchronized (counts) {
			counts.put(eventId, counts.get(eventId) + 1);
		}
	}
}

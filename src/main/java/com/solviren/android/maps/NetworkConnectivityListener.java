/*
 * Tracks whether the device has a network connection by listening for connectivity-change
 * broadcasts and storing the result in one static flag that isConnected2 reads. register and
 * unregister attach and detach the receiver on the given context, and a flag stops either from
 * running twice in a row. The receiver works out the state from the broadcast's network info, the
 * package's network-state permission or the system ConnectivityManager, and logs an analytics
 * event for each outcome.
 */
package com.solviren.android.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

final class NetworkConnectivityListener {

	/**
	 * Static, so every instance writes and every caller reads the same value; it starts true, so
	 * the network counts as connected until a broadcast says otherwise.
	 */
	private static boolean connected = true;
	private Context context;
	private ConnectivityReceiver receiver;
	private boolean registered;

	NetworkConnectivityListener(Context context) {
		this.context = context;
		this.receiver = new ConnectivityReceiver();
	}

	public static boolean isConnected2() {
		return NetworkConnectivityListener.connected;
	}

	public void register() {
		if (!this.registered) {
			try {
				final IntentFilter filter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				this.context.registerReceiver(this.receiver, filter);
				// Set only after registerReceiver succeeds, so a failed attempt leaves it false
				// and a later call tries again.
				this.registered = true;
			} catch (final Exception e) {
				Log.d("mq.maps.networkconnectivitylistener",
						"Failed to register network connection listener");
			}
		}
	}

	public void unregister() {
		if (this.registered) {
			try {
				this.context.unregisterReceiver(this.receiver);
			} catch (final Exception e) {
				Log
						.d("mq.maps.networkconnectivitylistener",
								"Failed to unregister network connection listener");
			}
			// Cleared even when unregisterReceiver throws, so the next register call registers
			// afresh.
			this.registered = false;
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra("networkInfo");
			final int permissionResult = NetworkConnectivityListener.this.context
					.getPackageManager().checkPermission(
							"android.permission.ACCESS_NETWORK_STATE",
							NetworkConnectivityListener.this.context.getPackageName());
			// A negative result is the platform's permission-denied value; without the permission
			// the state comes from the broadcast's own network info, or is assumed connected when
			// that is absent.
			if ((permissionResult < 0) && (info != null)) {
				if (info.isConnected()) {
					NetworkConnectivityListener.connected = true;
					Analytics.logEvent(61);
				} else {
					NetworkConnectivityListener.connected = false;
					Analytics.logEvent(62);
				}
			} else if (permissionResult < 0) {
				NetworkConnectivityListener.connected = true;
				Analytics.logEvent(61);
			} else {
				try {
					final ConnectivityManager aManager = (ConnectivityManager) NetworkConnectivityListener.this.context
							.getSystemService("connectivity");
					// no active network means there is no connection
					final NetworkInfo activeInfo = aManager.getActiveNetworkInfo();
					if (activeInfo != null && activeInfo.isConnected()) {
						NetworkConnectivityListener.connected = true;
						Analytics.logEvent(61);
					} else {
						NetworkConnectivityListener.connected = false;
						Analytics.logEvent(62);
					}
				} catch (final Exception e) {
					Log
							.d("mq.maps.networkconnectivitylistener",
									"Failed to receive the network state; check if your app has android.permission.ACCESS_NETWORK_STATE permission");
				}
			}
		}
	}

}

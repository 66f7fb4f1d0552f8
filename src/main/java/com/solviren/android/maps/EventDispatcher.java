package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the map's gesture events (message what = event id) to every registered handler.
 */
final class EventDispatcher {

	private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	private EventDispatcher() {
	}

	static void sendEvent(int eventId) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(eventId);
		}
	}

	/**
	 * Each handler gets its own copy, since a message can be queued only once.
	 */
	static void sendMessage(Message message) {
		for (Handler handler : handlers) {
			Message copy = Message.obtain(message);
			copy.setTarget(handler);
			copy.sendToTarget();
		}
		message.recycle();
	}
}

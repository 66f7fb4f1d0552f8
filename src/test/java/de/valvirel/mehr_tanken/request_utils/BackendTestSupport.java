package de.valvirel.mehr_tanken.request_utils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.FuelBackend;

/** Points the app at the in-process backend replacement and waits for its answers. */
public final class BackendTestSupport {
	private BackendTestSupport() {
	}

	/** Keeps what a request delivered: the response, or the error code. */
	public static class Recorder implements ResponseListener<Object> {
		public Object result;
		public int errorCode;

		@Override
		public void onSuccess(Object response) {
			result = response;
		}

		@Override
		public void onError(Exception error, int code) {
			errorCode = code;
		}
	}

	public static String useBackend() {
		String host = FuelBackend.start();
		System.setProperty("mt.api.host", host);
		return host;
	}

	/** Runs the main looper, its clock moving on, until the condition holds (at most about 30 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until, for a tenth of a second, no request runs and no callback waits. */
	public static void awaitRequests() throws InterruptedException {
		for (int i = 0, quiet = 0; i < 3000 && quiet < 10; i++) {
			quiet = requestRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A request runs in ApiRequest.run on a background thread until it has posted its callback. */
	private static boolean requestRunning() {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(f -> f.getClassName().equals(ApiRequest.class.getName()) && f.getMethodName().equals("run"));
	}
}

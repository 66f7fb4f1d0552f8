package de.valvirel.mehr_tanken.request_utils;

/**
 * Callback fired when data request responded with success or failed.
 */
public interface DataCallback {

	/** Fired when data request has been loaded successfully. */
	void onSuccess(byte[] data);

	/** Fired when data request encountered an error. */
	void onFailure();
}

/*
 * Receives either the parsed response of type T or an exception with a numeric code.
 */
package de.valvirel.mehr_tanken.request_utils;

public interface ResponseListener<T> {
	void onSuccess(T response);

	void onError(Exception error, int errorCode);
}

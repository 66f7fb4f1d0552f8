/*
 * Maps the integer keys 0 to 7 to HTTP verbs through a static map that is filled after the
 * constants exist. valueOf(int) returns null for an unknown key, and nameOf then throws a
 * NullPointerException.
 */
package de.valvirel.mehr_tanken_common.options;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP functions to fetch data.
 **/
public enum HttpMethod {
	GET(0), POST(1), PUT(2), DELETE(3), HEAD(4), OPTIONS(5), TRACE(6),
	PATCH(7);

	private static Map<Integer, HttpMethod> map = new HashMap<>();
	static {
		for (HttpMethod vmh : HttpMethod.values()) {
			map.put(vmh.key, vmh);
		}
	}

	private int key;

	HttpMethod(int key) {
		this.key = key;
	}

	public static HttpMethod valueOf(int key) {
		return map.get(key);
	}

	public static String nameOf(int key) {
		return map.get(key).name();
	}
}

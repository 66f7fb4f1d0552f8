/*
 * Encodes text as unwrapped Base64 with its characters reversed, and decodes by reversing back
 * before Base64 decoding; both directions use the platform default charset.
 */
package de.valvirel.mehr_tanken.utils;

public class ReversedBase64Codec {

	static String encode(String str) throws IllegalArgumentException {
		String base64Str = android.util.Base64.encodeToString(str.getBytes(), android.util.Base64.NO_WRAP);
		return reverse2(base64Str);
	}

	public static String decode(String str) throws IllegalArgumentException {
		return new String(android.util.Base64.decode(reverse2(str), android.util.Base64.NO_WRAP));
	}

	private static String reverse2(String str) {
		return str != null ? new StringBuilder(str).reverse().toString() : "";
	}
}

package app.cache.net.codec;

import android.util.Base64;

public class TextEncoder {
	/**
	 * Base64 of the text's bytes, on one line, as the device reads it from the name field.
	 */
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}
}

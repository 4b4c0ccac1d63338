package com.quabevia.ict.xsgj.standard.util;

import android.util.Base64;

/**
 * Standard Base64 with padding.
 */
public class JavaBase64 {

	public static String encode(byte[] data, int off, int len) {
		return Base64.encodeToString(data, off, len, Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}

/*
 * Stand-in for the kobjects Base64 bundled with ksoap2: standard Base64 of the bytes.
 */
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

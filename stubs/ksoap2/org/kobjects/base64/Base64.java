// Stands in for the kobjects Base64 class shipped with the ksoap2 library.
package org.kobjects.base64;

public class Base64 {

	/** Decodes standard Base64, skipping line breaks and other characters outside the alphabet. */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}

/*
 * Hashes a string with MD5 and formats the digest as hex text.
 */
package com.belvenix.common;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	private static final String tag = "MD5Utils";

	/**
	 * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits (the login's user_passwd).
	 */
	public static String getMD5Str(String str) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed ff, and
				// %02x pads small values, so 10 gives 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e(tag, "MD5", e);
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, "UTF-8", e);
		}
		// Empty if MD5 or UTF-8 is unavailable; a null str throws NullPointerException, which is
		// not caught.
		return sb.toString();
	}
}

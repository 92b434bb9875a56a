/*
 * Turns a string into the 32-character lowercase hex MD5 of its UTF-8 bytes. Each digest byte
 * becomes two hex digits, high nibble first. Missing MD5 or UTF-8 support would surface as an
 * IllegalStateException.
 */
package com.ixnovik.me.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {

	private MD5() {
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of s; null stays null.
	 */
	public static String getMD5(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// The mask after the shift drops the sign extension of negative bytes. For
				// example, byte 0xA5 (-91) gives 'a' then '5'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Turns bytes into lower-case hex by looking up each nibble in a table.
 */
package com.evvovik.sycircle.tools;

/**
 * Digest helpers.
 */
public class SigUtil {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Lower-case hex, two digits per byte. */
	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask undoes sign extension: byte -1 gives index 15 for both nibbles and prints
			// as "ff".
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}
}

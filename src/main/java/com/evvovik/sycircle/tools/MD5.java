/*
 * Hashes a string with MD5 and renders the digest as hex through SigUtil, behind a lazily created
 * singleton. Each encode call builds its own MessageDigest, so calls share no digest state. Null
 * or empty input returns "".
 */
package com.evvovik.sycircle.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	private static final String ALGORITHM = "MD5";
	private static MessageDigest sDigest;

	private static MD5 instance = null;

	public static MD5 getInstance() {
		if (instance == null) {
			instance = new MD5();
		}
		return instance;
	}

	private MD5() {
		try {
			sDigest = MessageDigest.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public final String encode(String data) {
		String result = "";
		if ((data == null) || (data.equals(""))) {
			return result;
		}

		// getBytes uses the platform default charset, so the hash depends on that encoding.
		byte[] buffer = data.getBytes();
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHM);
			messageDigest.update(buffer);
			buffer = messageDigest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return SigUtil.toHexString(buffer);
	}
}

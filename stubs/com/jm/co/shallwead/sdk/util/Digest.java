// Stand-in for the ShallWeAd SDK's Digest (hex MD5 for cache keys): written from its callers here.
package com.jm.co.shallwead.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {

	public static String digest(byte[] bytes) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}

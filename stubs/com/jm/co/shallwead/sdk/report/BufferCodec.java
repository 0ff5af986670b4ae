// Stand-in for the ShallWeAd SDK's BufferCodec (its server sends SWF banners gzip-compressed): written from its callers here.
package com.jm.co.shallwead.sdk.report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class BufferCodec {

	public static byte[] decode(byte[] encoded) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(encoded));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

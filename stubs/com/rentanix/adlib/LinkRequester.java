// Stand-in for Adlib's SDK (an ad-mediation service, not rebuilt here): requests a URL off the main thread and
// posts the outcome to the handler (arg1: the HTTP status, or -1 when the request failed).
package com.rentanix.adlib;

import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

public class LinkRequester {
	private final Handler handler;

	public LinkRequester(Handler handler) {
		this.handler = handler;
	}

	public void request(final String url, final String postData) {
		new Thread() {
			@Override
			public void run() {
				int status = -1;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (postData != null) {
						connection.setDoOutput(true);
						connection.getOutputStream().write(postData.getBytes("UTF-8"));
					}
					status = connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
				}
				handler.sendMessage(handler.obtainMessage(0, status, 0, url));
			}
		}.start();
	}
}

// Stand-in for the ShallWeAd SDK's DownloadThread (asks its server for a cached file in the background): written from its callers here.
package com.jm.co.shallwead.sdk.core;

import com.jm.co.shallwead.sdk.CacheLoadCallback;
import com.jm.co.shallwead.sdk.message.CacheItem;

public final class DownloadThread extends Thread {
	private final CacheItem mItem;
	private CacheLoadCallback mCallback = null;

	public DownloadThread(CacheItem item) {
		mItem = item;
	}

	public void setCallback(CacheLoadCallback callback) {
		mCallback = callback;
	}

	@Override
	public void run() {
		boolean sent = NetworkUtils.sendMessage(mItem, 5000);
		if (mCallback != null) {
			mCallback.onDownloaded(mItem, sent);
		}
	}
}

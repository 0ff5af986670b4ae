// Stand-in for the ShallWeAd SDK's CacheLoadCallback (stores what a DownloadThread brought): written from its callers here.
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.message.CacheItem;

public final class CacheLoadCallback {

	public void onDownloaded(CacheItem item, boolean sent) {
		if (sent) {
			Manager_Cache.writeReply(item);
		}
	}
}

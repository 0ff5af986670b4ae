// Stand-in for the ShallWeAd SDK's CacheEntry, the base of the messages sent to its server: written from its callers here.
package com.jm.co.shallwead.sdk.cache;

public abstract class CacheEntry {
	private static int sRepliesReading = 0;

	// Bracket the reading of a reply's fields: counts the replies being read at the moment
	public static synchronized void startReply() {
		sRepliesReading++;
	}

	public static synchronized void endReply() {
		sRepliesReading--;
	}
}

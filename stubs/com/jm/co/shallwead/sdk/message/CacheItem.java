// Stand-in for the ShallWeAd SDK's CacheItem message (a cached file asked of its server): written from its callers here.
package com.jm.co.shallwead.sdk.message;

import com.jm.co.shallwead.sdk.cache.CacheEntry;

public class CacheItem extends CacheEntry {
	public int Call_ZZ_JarVersion = 0;
	public String Call_ZZ_AppKey = "";
	public int Call_CacheType = 0;
	public String Call_CacheKey = "";
	public long Call_LocalLastModified = -1;
	public int Call_DeviceWidth = 0;

	public byte[] Reply_Buffer = new byte[0];
}

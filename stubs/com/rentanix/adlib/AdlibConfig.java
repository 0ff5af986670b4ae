// Stand-in for Adlib's SDK (an ad-mediation service, not rebuilt here): keeps the platforms and key it is given.
package com.rentanix.adlib;

import java.util.HashMap;
import java.util.Map;

public class AdlibConfig {
	private static final AdlibConfig sInstance = new AdlibConfig();

	final Map<String, String> platforms = new HashMap<String, String>();
	String adlibKey;

	public static AdlibConfig getInstance() {
		return sInstance;
	}

	public void bindPlatform(String platform, String className) {
		platforms.put(platform, className);
	}

	public void setAdlibKey(String key) {
		adlibKey = key;
	}
}

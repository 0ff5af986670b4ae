// Stand-in for the ShallWeAd SDK's ExSDKManager (where its cache folder is): written from its callers here.
package com.jm.co.shallwead.sdk;

import java.io.File;

public final class ExSDKManager {

	public static File getAdLivoCacheDir() {
		File dir = new File(ShallWeAd.getAppContext().getCacheDir(), "adlivo");
		dir.mkdirs();
		return dir;
	}
}

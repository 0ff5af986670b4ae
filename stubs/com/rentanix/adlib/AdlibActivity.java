// Stand-in for Adlib's SDK (an ad-mediation service, not rebuilt here): no ads are served, and no version is
// published unless a test sets one with setPublishedVersion.
package com.rentanix.adlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class AdlibActivity extends Activity {
	private static String sPublishedVersion = null;

	public static void setPublishedVersion(String version) {
		sPublishedVersion = version;
	}

	public void setAdsContainer(int id) {
		((ViewGroup) findViewById(id)).removeAllViews();
	}

	public void setVersionCheckingListner(final AdlibManager.AdlibVersionCheckingListener listener) {
		final String version = sPublishedVersion;
		if (version != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.gotCurrentVersion(version);
				}
			});
		}
	}
}

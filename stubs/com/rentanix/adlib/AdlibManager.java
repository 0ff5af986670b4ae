// Stand-in for Adlib's SDK (an ad-mediation service, not rebuilt here): the pop-up callbacks AdlibPopView calls.
package com.rentanix.adlib;

public class AdlibManager {

	public interface AdlibVersionCheckingListener {
		public void gotCurrentVersion(String ver);
	}

	public void onPopShown() {
	}

	public void onPopLoaded() {
	}

	public void onPopClosing() {
	}

	public void onPopClosed() {
	}
}

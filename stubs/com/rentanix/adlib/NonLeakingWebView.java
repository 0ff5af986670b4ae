// Stand-in for Adlib's SDK (an ad-mediation service, not rebuilt here): the pop-up's WebView.
package com.rentanix.adlib;

import android.content.Context;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {
	public NonLeakingWebView(Context context) {
		super(context);
	}
}

// Stand-in for the ShallWeAd SDK's ShallWeAd (the app's Context and SDK app key handed to SdkContext.initialize): written from its callers here.
package com.jm.co.shallwead.sdk;

import android.content.Context;

import com.jm.co.shallwead.sdk.core.ContextProvider;
import com.jm.co.shallwead.sdk.core.SdkContext;

public final class ShallWeAd implements ContextProvider {
	private final Context mContext;
	private final String mAppKey;

	public ShallWeAd(Context context, String appKey) {
		mContext = context;
		mAppKey = appKey;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	// The instance that SdkContext was initialized with
	public static Context getAppContext() {
		return SdkContext.getApp().getContext();
	}

	public static String getAppKey() {
		return ((ShallWeAd) SdkContext.getApp()).mAppKey;
	}
}

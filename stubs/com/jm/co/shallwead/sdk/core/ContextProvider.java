// Stand-in for the ShallWeAd SDK's ContextProvider (what hands SdkContext the app's Context): written from its callers here.
package com.jm.co.shallwead.sdk.core;

import android.content.Context;

public interface ContextProvider {
	public Context getContext();
}

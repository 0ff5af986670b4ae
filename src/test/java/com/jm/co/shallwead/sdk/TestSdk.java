package com.jm.co.shallwead.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import com.jm.co.shallwead.sdk.core.SdkContext;
import com.jm.co.shallwead.sdk.message.CacheItem;
import com.jm.co.shallwead.sdk.protocol.MessageType;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

final class TestSdk {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void init(String primaryHost, int port) {
		// Android's runtime always has a default uncaught-exception handler, which CrashReporter keeps and calls on
		if (Thread.getDefaultUncaughtExceptionHandler() == null) {
			// Installs a printing handler only when none exists, so a handler that is already
			// there is left in place for the SDK to keep.
			Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
		}
		// Registers only CacheItem, as type 7, so sendMessage treats every other message class as
		// unknown. The tag given here is the one the log tests check for.
		SdkContext.initialize(new ShallWeAd(app(), "test-app-key"), primaryHost, "127.0.0.1", port,
				new MessageType[] { new MessageType(7, CacheItem.class) }, "ShallWeAdTest", true);
	}

	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the bytes decode back to a bitmap of exactly width by height.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	// No network of that type (null), or one that is available, connected or not
	static void network(int type, Boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null flag removes that network type. Otherwise the type is marked available, with the
		// given connected flag and the matching CONNECTED or DISCONNECTED state.
		shadowOf(cm).setNetworkInfo(type, connected == null ? null
				: ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, true, connected));
	}

	static void offline() {
		// Removes all three types the network checks look at, so nothing counts as connected.
		network(ConnectivityManager.TYPE_MOBILE, null);
		network(ConnectivityManager.TYPE_WIFI, null);
		network(ConnectivityManager.TYPE_WIMAX, null);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Checks the condition again every 20 ms and fails with "timed out" once 10 seconds pass.
		// If the condition throws, the wait ends with that exception.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}
}

/*
 * Drives AdlibPopView inside a Robolectric activity, with an AdlibManager subclass that records
 * each callback into told in call order. Each test builds a fresh activity and pop through pop(),
 * then advances the main looper with idle() so that posted and delayed work takes effect. The
 * tests cover showing and closing through the JavaScript bridge, links that open only once the pop
 * is opened, the close button's slide-out, and scaling an oversized request to fit the screen.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AdlibPopView in an activity, with a manager that notes what it is told. */
@RunWith(RobolectricTestRunner.class)
public class AdlibPopViewTest {
	/**
	 * Each callback appends its word and a space, so the whole sequence can be compared as one
	 * string.
	 */
	private final StringBuilder told = new StringBuilder();
	private final AdlibManager manager = new AdlibManager() {
		@Override public void onPopShown() { told.append("shown "); }
		@Override public void onPopClosing() { told.append("closing "); }
		@Override public void onPopClosed() { told.append("closed "); }
	};
	private Activity activity;

	private AdlibPopView pop(int width, int height, String closable, int anim) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdlibPopView pop = new AdlibPopView(activity, width, height, "http://127.0.0.1/pop", 2, 0, Color.WHITE, 0, 0, anim, anim, closable, manager);
		activity.setContentView(pop);
		return pop;
	}

	private void idle() {
		// Runs main-looper tasks that fall due within the next two seconds of simulated time, so
		// delayed show and close steps take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The last activity started. */
	private Intent started() {
		// Each call removes the most recent intent, so repeated calls walk back from the last
		// started activity to the first, and null comes back when none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsOpensAdsAndDismisses() {
		AdlibPopView pop = pop(280, 200, "N", 11);
		WebView web = pop.webView.get();
		// The pop loads its URL as soon as it is built, before show is called.
		assertEquals("http://127.0.0.1/pop", shadowOf(web).getLastLoadedUrl());
		assertEquals(280, web.getLayoutParams().width);
		pop.show();
		assertEquals(View.VISIBLE, pop.wrapper.getVisibility());
		idle();
		assertTrue(pop.opened);
		// The bridge is registered under the JavaScript name "gotoAds".
		AdlibPopView.AndroidBridge bridge = (AdlibPopView.AndroidBridge) shadowOf(web).getJavascriptInterface("gotoAds");
		// A null return argument turns into an empty "RETURN" extra on the player intent.
		bridge.goVideo("http://127.0.0.1/ad.mp4", null);
		bridge.go2("", "http://127.0.0.1/ad", "www");
		idle();
		// Intents come back newest first, so the browser opened by go2 comes out before the video.
		Intent browser = started();
		assertEquals(AdlibWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ad", browser.getStringExtra("url"));
		Intent video = started();
		assertEquals(AdlibVideoPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ad.mp4", video.getStringExtra("URL"));
		assertEquals("", video.getStringExtra("RETURN"));
		bridge.close();
		idle();
		assertEquals("shown closing closed ", told.toString());
		// Closing drops the WebView reference and destroys the view.
		assertNull(pop.webView);
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	private void callLinks(AdlibPopView pop, AdlibPopView.AndroidBridge bridge, String click) {
		WebView web = pop.webView.get();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"); // the ad's own page: in the pop
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page"); // another site: the browser
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
		bridge.go3("http://127.0.0.1/go3");
		bridge.go("http://127.0.0.1/go");
		bridge.www("http://127.0.0.1/www");
		bridge.banner("http://127.0.0.1/banner");
		// Besides opening the ad, go2 requests the click URL; the socket server in the caller
		// checks that request.
		bridge.go2(click, "http://127.0.0.1/ad", "store");
		idle();
	}

	@Test
	public void bridgeOpensLinksOnlyWhileOpen() throws Exception {
		AdlibPopView pop = pop(280, 200, "N", 11);
		AdlibPopView.AndroidBridge bridge = pop.new AndroidBridge();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			String click = "http://127.0.0.1:" + server.getLocalPort() + "/click";
			callLinks(pop, bridge, click);
			// Before show, none of the link calls starts an activity.
			assertNull(started());
			pop.show();
			idle();
			callLinks(pop, bridge, click);
			// Read newest first: go2's ad, then banner, www, go and go3 in reverse call order, and
			// last the other-site link passed through the WebViewClient.
			for (String opened : new String[] {"ad", "banner", "www", "go", "go3"}) {
				assertEquals("http://127.0.0.1/" + opened, started().getDataString());
			}
			assertEquals("http://other.example/page", started().getDataString());
			// Accepting the connection proves go2 requested the click URL, and the 204 reply ends
			// that request.
			server.setSoTimeout(10000);
			try (Socket request = server.accept()) {
				assertEquals("GET /click HTTP/1.1", new BufferedReader(new InputStreamReader(request.getInputStream())).readLine());
				request.getOutputStream().write("HTTP/1.0 204 No Content\r\n\r\n".getBytes());
			}
		}
	}

	@Test
	public void closeButtonLayoutSlidesInAndOut() {
		AdlibPopView pop = pop(200, 150, "Y", 0);
		pop.show();
		idle();
		assertTrue(pop.opened);
		// The click tells the manager "closing" at once; "closed" follows only after the looper
		// runs the delayed part.
		pop.closeButton.performClick();
		assertEquals("shown closing ", told.toString());
		idle();
		assertEquals("shown closing closed ", told.toString());
		assertNull(pop.webView);
		// After closing, the pop has no child views left.
		assertEquals(0, pop.getChildCount());
	}

	@Test
	public void oversizedRequestIsScaledKeepingProportions() {
		AdlibPopView wide = pop(600, 500, "N", 11); // at most 295x430 on 320x470 less the status bar
		// The width limit applies here, and the ratio is kept: 500 * 295 / 600 = 245.8, cut to
		// 245.
		assertEquals("295x245", wide.width + "x" + wide.height);
		AdlibPopView tall = pop(200, 600, "N", 11);
		// Here the height limit applies: 200 * 430 / 600 = 143.3, cut to 143.
		assertEquals("143x430", tall.width + "x" + tall.height);
	}

	@Test
	@Config(qualifiers = "land")
	public void oversizedRequestIsScaledSideways() {
		AdlibPopView pop = pop(600, 500, "Y", 11); // at most 370x255 on 470x320 less the status bar
		// In landscape the height limit 255 applies: 600 * 255 / 500 = 306.
		assertEquals("306x255", pop.width + "x" + pop.height);
	}
}

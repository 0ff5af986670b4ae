package sean.app.humormoa;

import android.content.DialogInterface;
import android.os.Looper;

import com.rentanix.adlib.AdlibActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check of SiteIconActivity.initAds, with a version published through the Adlib stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private SiteIconActivity sites;

	@After
	public void reset() {
		AdlibActivity.setPublishedVersion(null);
		Globals.mIsGooglePlayApp = true;
	}

	/** Starts the app with a published version; returns the message of the last dialog shown. */
	private String start(String published) {
		AdlibActivity.setPublishedVersion(published);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		sites = (SiteIconActivity) main.getLocalActivityManager().getCurrentActivity();
		// One second of simulated time lets work the update check posts with a delay run before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void newerVersionOffersTheMarket() {
		// A published 1.0.1 counts as newer, while sameVersionShowsNoUpdate shows that 1.0.0 does
		// not.
		String message = start("1.0.1");
		assertEquals(sites.getString(R.string.app_update_message), message);
		// On the Google Play build, the positive button finishes the site activity and opens the
		// store page for this package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sites.isFinishing());
		assertEquals("market://details?id=sean.app.humormoa", shadowOf(sites).getNextStartedActivity().getDataString());
	}

	@Test
	public void outsideGooglePlayOnlyTellsOfTheUpdate() {
		// With the flag off, the dialog only announces the update and carries the other message
		// resource.
		Globals.mIsGooglePlayApp = false;
		String message = start("1.1.0");
		assertEquals(sites.getString(R.string.app_update_message_only), message);
	}

	@Test
	public void sameVersionShowsNoUpdate() {
		assertTrue(start("1.0.0").startsWith("사용하시는 네트워크")); // the data-use warning is still the last
	}
}

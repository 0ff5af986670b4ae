/*
 * Launches the tab host activity under Robolectric, then reads the tab titles, the site buttons of
 * the first tab's activity and whether the latest dialog is showing. It prints all of that as one
 * text screen and asserts the tab count and the tab and button labels.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starts MainTabActivity as its host does and prints its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsWithThreeTabsAndTheSiteButtons() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		StringBuilder screen = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			// Each tab indicator holds its label in the view with the platform id
			// android.R.id.title, which is read here as a TextView.
			screen.append(" [").append(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title)).getText()).append(']');
		}
		// The first tab is current right after setup, so the current local activity is the site
		// list; the host's ShadowLocalActivityManager keeps it.
		SiteIconActivity sites = (SiteIconActivity) main.getLocalActivityManager().getCurrentActivity();
		screen.append("\nSites:");
		for (int id : SiteIconActivity.BUTTONS) {
			screen.append(" [").append(((Button) sites.findViewById(id)).getText()).append(']');
		}
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// Only whether the latest dialog is showing picks the printed label; its own text is not
		// read.
		screen.append("\nDialog: ").append(warning != null && warning.isShowing() ? "데이터 사용 주의" : "none");
		System.out.println(screen);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		assertTrue(screen.toString().contains("[싸이트별] [게시판별] [즐겨찾기]"));
		assertTrue(screen.toString().contains("[오늘의 유머] [웃긴대학]"));
	}
}

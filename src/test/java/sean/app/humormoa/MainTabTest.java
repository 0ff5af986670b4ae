/*
 * Covers the launcher's tab activity. The warning dialog stops appearing once its checkbox is
 * ticked and confirmed. The tab height is chosen by screen size and density. Each tab and the
 * launcher offer settings and confirm before exit. The WebView cache folder is cleared on destroy
 * only when the setting is on. Ui helpers launch the activity, switch tabs, pick menu items and
 * answer dialogs.
 */
package sean.app.humormoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sean.app.humormoa.Ui.*;

/** Jobs 1, 7 and 8 on the launcher: warning, tab height, settings, cache on exit, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	@Test
	public void warningShowsUntilTickedAndConfirmed() {
		launch();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(first.isShowing());
		// Confirming without ticking the box lets the dialog appear again on the next launch.
		yes();
		launch();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		((CheckBox) second.findViewById(R.id.checkWarning)).performClick();
		yes();
		launch();
		// Getting the same dialog back means no new warning was shown on the third launch.
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tabHeightFollowsResolutionType() {
		String[] screens = { "w320dp-h470dp-mdpi", "w360dp-h640dp-xhdpi", "w720dp-h1280dp-mdpi" };
		// The xhdpi 360x640 dp screen and the mdpi 720x1280 dp screen have the same pixel size yet
		// expect different heights, so the choice depends on more than pixels.
		int[] heights = { 80, 150, 115 };
		for (int i = 0; i < screens.length; i++) {
			RuntimeEnvironment.setQualifiers(screens[i]);
			MainTabActivity main = launch().get();
			for (int t = 0; t < 3; t++) {
				assertEquals(screens[i], heights[i], main.getTabHost().getTabWidget().getChildAt(t).getLayoutParams().height);
			}
			ListView boards = ((Activity) tab(main, 1)).findViewById(R.id.listview);
			// The board list's fifth row is checked on every screen, showing that tab content
			// still loads after the qualifiers change.
			assertEquals("웃긴대학|웃긴자료|" + R.drawable.listicon2, row(boards, 4));
		}
	}

	@Test
	public void everyScreenOpensSettingsAndAsksBeforeExit() {
		MainTabActivity main = launch().get();
		Activity[] screens = { tab(main, 0), tab(main, 1), tab(main, 2), main };
		for (Activity screen : screens) {
			choose(screen, "설정");
			assertEquals(PrefActivityFromResource.class.getName(), started().getComponent().getClassName());
			// Back asks before exiting, and the negative answer keeps the screen open.
			back(screen);
			assertEquals("종료하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertFalse(screen.isFinishing());
			choose(screen, "종료");
			yes();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void cacheIsEmptiedOnExitOnlyWhenSet() throws Exception {
		ActivityController<MainTabActivity> main = launch();
		// A file under the cache folder's "webview" subfolder plays the part of cached pages.
		File page = new File(main.get().getCacheDir(), "webview/page");
		assertTrue(page.getParentFile().mkdirs() && page.createNewFile());
		main.destroy();
		assertTrue(page.exists());
		main = launch();
		// Turns on the IsDeleteCacheOnExit preference; only after this does destroy remove the
		// file.
		toggle(main.get(), "IsDeleteCacheOnExit");
		main.destroy();
		assertFalse(page.exists());
	}
}

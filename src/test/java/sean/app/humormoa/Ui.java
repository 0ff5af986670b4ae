/*
 * Static helpers that walk the app as a user would: start the tab host, switch tabs, follow the
 * activity just started, open options and context menus, answer dialogs, press back, toggle a
 * setting and render a list row. Most steps end with idle(), which runs the main looper's queued
 * work, so posted dialogs, menus and started intents are in place before the caller's next
 * assertion. Activities the app starts do not run by themselves: started() takes the next recorded
 * intent, and follow() builds and sets up the activity from it.
 */
package sean.app.humormoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its user does: launcher, tabs, menus, dialogs, back key. */
final class Ui {
	static ActivityController<MainTabActivity> launch() {
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		idle();
		return main;
	}

	/**
	 * The cast is unchecked, so the caller's expected type must match the activity the host made
	 * for that tab, or the assignment at the call site throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(MainTabActivity main, int index) {
		main.getTabHost().setCurrentTab(index);
		idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next intent from the application's record of started activities and
	 * gives null once none are left, so reading one consumes it.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the activity the app has just started. */
	static <T extends Activity> T follow(Class<T> type) {
		Intent intent = started();
		// Fails the test when the app started another activity than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	static Menu options(Activity activity) {
		// The menu is closed and opened again on every call, so the activity prepares it anew
		// before its items are read.
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		idle();
		return shadowOf(activity).getOptionsMenu();
	}

	static MenuItem item(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			// contentEquals compares characters whatever CharSequence the title is; the first
			// matching item wins, and no match fails the test.
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	static void choose(Activity activity, String title) {
		Menu menu = options(activity);
		// Runs the item through the activity's own menu handling, as a tap would.
		menu.performIdentifierAction(item(menu, title).getItemId(), 0);
		idle();
	}

	/** Picks an item of the context menu just shown. */
	static void pick(String title) {
		// This idle comes first, so a context menu posted by showContextMenu is already the latest
		// dialog when it is looked up.
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// The context menu's adapter holds the MenuItems themselves, so each entry is cast to
			// compare its title.
			if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no context item " + title);
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void yes() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Sends a full down-then-up pair, as a real key press does.
	 */
	static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Ticks or unticks a setting on the settings screen opened from the activity's menu. */
	static void toggle(Activity from, String key) {
		choose(from, "설정");
		// The settings screen is found through follow(), so it must be the next activity started
		// after the menu choice.
		ListView list = follow(PrefActivityFromResource.class).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
				// Clicking the row is what flips a check-box setting's stored value.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no setting " + key);
	}

	/** A list row as shown: site|board|icon resource. */
	static String row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child; the last
		// part is the drawable resource id the icon bitmap was made from, such as R.drawable.icon.
		View row = list.getAdapter().getView(position, null, list);
		ImageView icon = row.findViewById(R.id.icon);
		return ((TextView) row.findViewById(R.id.sitename)).getText() + "|" + ((TextView) row.findViewById(R.id.bbsname)).getText()
				+ "|" + shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private Ui() {
	}
}

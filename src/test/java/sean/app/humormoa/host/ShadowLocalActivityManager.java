/*
 * Replaces LocalActivityManager for tab content. Each tab id gets one activity, built and taken
 * through setup on its first start and kept in a map afterwards. current tracks the shown tab's
 * activity. Switching to another known id pauses the current activity and resumes the stored one;
 * a first visit needs no resume, because setup leaves the activity resumed.
 */
package sean.app.humormoa.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Host configuration: starts each tab's activity as Robolectric does, one per tab id; a tab switch pauses one and resumes the other. */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
	private ActivityController<? extends Activity> current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> next = activities.get(id);
		// Starting the same id again does nothing here, and the very first start has nothing to
		// pause.
		if (next != current && current != null) {
			current.pause();
			if (next != null) {
				next.resume();
			}
		}
		if (next == null) {
			// The intent's component class name picks the activity class, so the intent must name
			// an explicit component.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			next = Robolectric.buildActivity(type, intent).setup();
			activities.put(id, next);
		}
		current = next;
		return next.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current == null ? null : current.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		// An id not started before gives null and starts nothing.
		return activities.containsKey(id) ? activities.get(id).get() : null;
	}
}

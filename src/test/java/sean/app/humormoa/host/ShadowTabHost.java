/*
 * Makes the Robolectric shadow of TabHost run the framework's own four-argument constructor, so
 * the view's real setup runs and its tab widget and content views are made as on a device.
 */
package sean.app.humormoa.host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.shadow.api.Shadow.invokeConstructor;

/** Host configuration: runs the real TabHost constructor, so the real tabs are made. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
	/**
	 * Robolectric injects the TabHost being built, which is the object the real constructor
	 * initializes.
	 */
	@RealObject TabHost realTabHost;

	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		invokeConstructor(TabHost.class, realTabHost, ClassParameter.from(Context.class, context),
				ClassParameter.from(AttributeSet.class, attrs), ClassParameter.from(int.class, defStyleAttr),
				ClassParameter.from(int.class, defStyleRes));
	}
}

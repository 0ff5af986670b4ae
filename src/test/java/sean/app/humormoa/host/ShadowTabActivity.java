package sean.app.humormoa.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host configuration: lets the real TabActivity.getTabHost() build the real tab layout. */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}

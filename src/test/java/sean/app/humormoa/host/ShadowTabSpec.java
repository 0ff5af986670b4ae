package sean.app.humormoa.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host configuration: the real TabHost.TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}

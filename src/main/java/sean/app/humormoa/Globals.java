/*
 * Holds app-wide constants and static fields: MainTabActivity sets the resolution category and
 * device names at startup, and other screens, such as the favourites list choosing its row layout,
 * read them.
 */
package sean.app.humormoa;

public final class Globals 
{
	public static final int DEVICE_RESOLUTION_480 = 1;
	public static final int DEVICE_RESOLUTION_800 = 2;
	public static final int DEVICE_RESOLUTION_960 = 3;
	public static final int DEVICE_RESOLUTION_1024_PHONE = 4;
	public static final int DEVICE_RESOLUTION_1024_TABLET = 5;
	public static final int DEVICE_RESOLUTION_1280_PHONE = 6;
	public static final int DEVICE_RESOLUTION_1280_TABLET = 7;
	/**
	 * Holds one of the DEVICE_RESOLUTION_* codes; until MainTabActivity assigns it, it is 0, which
	 * matches none of them.
	 */
	public static  int mDeviceResolutionType;
	public static String MANUFACTURER_NAME = null;
	public static String DEVICE_NAME = null;
	
	public static boolean mIsGooglePlayApp = true;
	public static final String ADLIB_ID ="YOUR_ADLIB_ID"; //애드립용 ID(애드립 사용하려면 이 ID가 필요합니다)
	public static final String TAD_ID = "YOUR_TAD_ID"; //TAD ID
	public static final String ADAM_ID = "YOUR_ADAM_ID"; //ADAM ID
	public static final String ADAM_ALLSCREEN_ID = "YOUR_ADAM_ALLSCREEN_ID"; //ADAM ALLSCREEN ID
	public static final String ADMOB_ID = "YOUR_ADMOB_ID"; //AdMob ID
	public static final String ADPOST_ID = "YOUR_ADPOST_ID"; //ADPOST ID
	
}

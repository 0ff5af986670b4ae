package sean.app.humormoa;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// 설정 화면: res/xml/settings.xml 의 항목을 기본 SharedPreferences 에 저장한다.
public class PrefActivityFromResource extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}

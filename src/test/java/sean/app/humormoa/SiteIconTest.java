/*
 * Checks the site tab. Every button in SiteIconActivity.BUTTONS opens WebViewAcitivty with a URL
 * that begins the board URL for the site named on the button. A long press adds the site to
 * favourites, and clicking that favourite opens the site again.
 */
package sean.app.humormoa;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sean.app.humormoa.Ui.*;

/** Job 2: the site tab. */
@RunWith(RobolectricTestRunner.class)
public class SiteIconTest {
	@Test
	public void buttonsOpenTheirSiteAndLongPressAddsFavourite() {
		MainTabActivity main = launch().get();
		SiteIconActivity sites = tab(main, 0);
		List<String> names = Arrays.asList(SiteList.SITE_NAME);
		for (int id : SiteIconActivity.BUTTONS) {
			Button button = sites.findViewById(id);
			button.performClick();
			Intent open = started();
			String url = open.getStringExtra("URL");
			assertEquals(WebViewAcitivty.class.getName(), open.getComponent().getClassName());
			// Looks up the button's label in SITE_NAME. The board at that index must start with
			// the opened URL, so each site URL is a prefix of its board URL.
			int board = names.indexOf(button.getText().toString());
			assertTrue(button.getText() + " " + url, board >= 0 && SiteList.BBS_URL[board].startsWith(url));
		}
		sites.findViewById(R.id.btnSite3).performLongClick();
		pick("즐겨찾기에 추가");
		assertEquals("즐겨찾기에 추가하였습니다.", ShadowToast.getTextOfLatestToast());
		ListView favourites = ((FavoriteListActivity) tab(main, 2)).findViewById(R.id.listview);
		assertEquals(1, favourites.getCount());
		// A site added from its icon is stored under the board name "메인메뉴" with the site's list
		// icon.
		assertEquals("뽐뿌|메인메뉴|" + R.drawable.listicon3, row(favourites, 0));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		// Clicking the favourite opens the site's main page URL.
		assertEquals("http://m.ppomppu.co.kr/", started().getStringExtra("URL"));
	}
}

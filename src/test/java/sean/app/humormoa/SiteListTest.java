/*
 * Checks the board tab. It lists 68 boards, and a row click opens WebViewAcitivty with that
 * board's URL from BBS_URL. Adding a row through its long-press menu puts the same board into
 * favourites, and clicking it there opens the same URL.
 */
package sean.app.humormoa;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static sean.app.humormoa.Ui.*;

/** Job 3: the board tab. */
@RunWith(RobolectricTestRunner.class)
public class SiteListTest {
	@Test
	public void rowsOpenTheirBoardAndContextMenuAddsFavourite() {
		MainTabActivity main = launch().get();
		ListView boards = ((SiteListActivity) tab(main, 1)).findViewById(R.id.listview);
		assertEquals(68, boards.getCount());
		assertEquals("여성시대|배꼽의 행방|" + R.drawable.listicon24, row(boards, 67));
		// Row 5 is checked against BBS_URL[5], so list position and array index must line up.
		boards.performItemClick(boards.getChildAt(5), 5, 5);
		Intent open = started();
		assertEquals(WebViewAcitivty.class.getName(), open.getComponent().getClassName());
		assertEquals(SiteList.BBS_URL[5], open.getStringExtra("URL"));
		boards.getChildAt(5).performLongClick();
		pick("즐겨찾기에 추가");
		assertEquals("즐겨찾기에 추가하였습니다.", ShadowToast.getTextOfLatestToast());
		ListView favourites = ((FavoriteListActivity) tab(main, 2)).findViewById(R.id.listview);
		// The favourite keeps the board's own name, where a favourite added on the site tab gets
		// "메인메뉴".
		assertEquals("웃긴대학|지식KIN|" + R.drawable.listicon2, row(favourites, 0));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		assertEquals(SiteList.BBS_URL[5], started().getStringExtra("URL"));
	}
}

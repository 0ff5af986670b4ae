/*
 * Checks the favourites tab. An empty list shows the empty view. Adding two sites by long press on
 * the site tab fills the list. Each delete through a row's long-press menu shows a toast and
 * refreshes the list, and the empty view comes back after the last one. Launching, tab switching,
 * menu picks and row text come from the Ui helpers.
 */
package sean.app.humormoa;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static sean.app.humormoa.Ui.*;

/** Job 4: the favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {
	@Test
	public void emptyViewUntilSavedThenDeleteRefreshes() {
		MainTabActivity main = launch().get();
		FavoriteListActivity favourites = tab(main, 2);
		ListView list = favourites.findViewById(R.id.listview);
		View empty = favourites.findViewById(R.id.empty);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
		for (int id : new int[] { R.id.btnSite1, R.id.btnSite24 }) {
			((SiteIconActivity) tab(main, 0)).findViewById(id).performLongClick();
			pick("즐겨찾기에 추가");
		}
		// Selecting the favourites tab again makes the list pick up the two additions.
		tab(main, 2);
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, empty.getVisibility());
		list.getChildAt(0).performLongClick();
		pick("즐겨찾기 삭제");
		assertEquals("즐겨찾기가 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		// Rows compare as name|board|icon; after the first row is deleted, the other site is the
		// one left.
		assertEquals("여성시대|메인메뉴|" + R.drawable.listicon24, row(list, 0));
		list.getChildAt(0).performLongClick();
		pick("즐겨찾기 삭제");
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}

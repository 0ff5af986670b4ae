/*
 * Drives the in-app browser opened from a site button. It covers page loading with progress, video
 * links, load errors, menu navigation and sharing, the back key, saving a favourite, the image
 * context menu with downloads, and plugins under the Wi-Fi-only setting. open() launches the tab
 * host once per test and then reuses it, clicks a button on the site tab and follows the WebView
 * activity started; main, web and page then point at the latest page opened. Assertions read
 * Robolectric's shadow of the WebView instead of loading pages. The Ui helpers consume started
 * intents, so a null from started() means nothing further was launched.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sean.app.humormoa.Ui.*;

/** Jobs 5 and 6, and the Wi-Fi setting of job 7: the web page opened from the site tab. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	MainTabActivity main;
	WebViewAcitivty web;
	WebView page;

	/**
	 * A second call in the same test reuses the tab host, so a setting changed there, as in the
	 * Wi-Fi test, holds for the next page opened.
	 */
	private ShadowWebView open(int button) {
		if (main == null) {
			main = launch().get();
		}
		((SiteIconActivity) tab(main, 0)).findViewById(button).performClick();
		web = follow(WebViewAcitivty.class);
		page = web.findViewById(R.id.webView);
		return shadowOf(page);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String clip() {
		return ((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	/**
	 * A share goes out as a chooser that wraps the send intent; the shared text is the EXTRA_TEXT
	 * of the wrapped intent.
	 */
	private static String shared() {
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void loadsWithProgressOpensVideosAndReportsErrors() {
		ShadowWebView shadow = open(R.id.btnSite1);
		assertEquals("http://m.todayhumor.co.kr/", shadow.getLastLoadedUrl());
		ProgressBar progress = web.findViewById(R.id.progress_horizontal);
		WebViewClient client = shadow.getWebViewClient();
		// The client callbacks are called directly, in place of the WebView, in the order a load
		// would raise them.
		client.onPageStarted(page, "http://m.todayhumor.co.kr/", null);
		shadow.getWebChromeClient().onProgressChanged(page, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		client.onPageFinished(page, "http://m.todayhumor.co.kr/");
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// An ordinary link stays in the page: the client loads it itself and returns true, and no
		// intent is started.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://m.todayhumor.co.kr/view"));
		assertEquals("http://m.todayhumor.co.kr/view", shadow.getLastLoadedUrl());
		assertNull(started());
		for (String video : new String[] { "http://v.example/a.mp4", "http://v.example/B.MP4" }) {
			assertTrue(client.shouldOverrideUrlLoading(page, video));
			Intent play = started();
			assertEquals(Intent.ACTION_VIEW, play.getAction());
			assertEquals(Uri.parse(video), play.getData());
			assertEquals("video/*", play.getType());
		}
		client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR", "http://x/");
		// The toast is the fixed prefix followed directly by the error description, with no space
		// between.
		assertEquals("웹페이지 로딩 오류net::ERR", toast());
	}

	@Test
	public void menuAndBackKeyMoveThroughThePageAndShareIt() {
		ShadowWebView shadow = open(R.id.btnSite2);
		choose(web, "새로고침");
		assertEquals(1, shadow.getReloadInvocations());
		// With no history the forward item is disabled; after two pushed entries and one back
		// step, a forward step exists and the item is enabled.
		assertFalse(item(options(web), "앞으로").isEnabled());
		shadow.pushEntryToHistory("http://m.humoruniv.com/1");
		shadow.pushEntryToHistory("http://m.humoruniv.com/2");
		back(web);
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(item(options(web), "앞으로").isEnabled());
		choose(web, "앞으로");
		assertEquals(1, shadow.getGoForwardInvocations());
		choose(web, "처음으로");
		// The home item loads the start address of the site whose button opened the page, here the
		// second site.
		assertEquals("http://m.humoruniv.com/", shadow.getLastLoadedUrl());
		choose(web, "공유하기");
		String text = shared();
		// Sharing builds one text of a bracketed line, a newline and the address, and copies that
		// same text to the clipboard.
		assertTrue(text, text.startsWith("[http://m.humoruniv.com/]\nhttp://m.humoruniv.com/"));
		assertEquals(text, clip());
		// A null history entry leaves no current page information, so sharing shows an error toast
		// and starts nothing.
		shadow.pushEntryToHistory(null);
		choose(web, "공유하기");
		assertEquals("현재 페이지의 정보를 가져올 수 없습니다.", toast());
		assertNull(started());
		choose(web, "메인메뉴로");
		assertTrue(web.isFinishing());
	}

	@Test
	public void backKeyWithoutHistoryLeaves() {
		open(R.id.btnSite2);
		back(web);
		assertTrue(web.isFinishing());
	}

	@Test
	public void addFavouriteStoresNamedUserFavourite() {
		open(R.id.btnSite5);
		choose(web, "즐겨찾기에 추가");
		// The name field of the add dialog is filled with the page address and can be replaced
		// before confirming.
		EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sitename);
		assertEquals("http://www.simsimhe.com/m/", name.getText().toString());
		name.setText("내 페이지");
		yes();
		assertEquals("즐겨찾기에 추가하였습니다.", toast());
		ListView favourites = ((FavoriteListActivity) tab(main, 2)).findViewById(R.id.listview);
		// The saved page appears first in the favourites tab, under the user-favourites group with
		// the default app icon; clicking its row starts an intent carrying the stored address as
		// the URL extra.
		assertEquals("사용자 즐겨찾기|내 페이지|" + R.drawable.icon, row(favourites, 0));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		assertEquals("http://www.simsimhe.com/m/", started().getStringExtra("URL"));
	}

	@Test
	public void imageMenuCopiesDownloadsAndSharesTheLink() {
		ShadowWebView shadow = open(R.id.btnSite1);
		// A plain link hit raises no dialog, so the latest dialog is still the one from before.
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://i.example/a"));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.showContextMenu();
		idle();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		String[] images = { "http://i.example/a.gif", "http://i.example/a.png", "http://i.example/a.bmp", "http://i.example/a.jpeg" };
		// A .jpeg image is saved with a .jpg ending, while the other images keep their own.
		String[] saved = { ".gif", ".png", ".bmp", ".jpg" };
		ShadowDownloadManager downloads = shadowOf((DownloadManager) web.getSystemService(Context.DOWNLOAD_SERVICE));
		for (int i = 0; i < images.length; i++) {
			shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, images[i]));
			page.showContextMenu();
			pick("이미지 다운로드");
			assertEquals(Uri.parse(images[i]), shadowOf(downloads.getRequest(i)).getUri());
			// Downloads are indexed in the order they were queued; each lands in the Download
			// folder under a 36-character hex-and-dash name plus the extension.
			assertTrue(shadowOf(downloads.getRequest(i)).getDestination().getPath().matches(".*/Download/[-0-9a-f]{36}\\" + saved[i]));
		}
		shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://i.example/b.png"));
		page.showContextMenu();
		pick("이미지 경로 복사");
		assertEquals("http://i.example/b.png", clip());
		assertEquals("이미지 경로가 클립보드에 복사되었습니다.", toast());
		page.showContextMenu();
		pick("이미지 공유");
		assertEquals("http://i.example/b.png", shared());
		// Sending the completion broadcast by hand takes the place of the download manager
		// finishing, and the app answers with the toast.
		web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertEquals("이미지 다운로드가 완료되었습니다.\nDownload 폴더에서 확인 가능합니다.", toast());
	}

	@Test
	public void wifiOnlyEnablesPluginsOnlyOnWifi() {
		open(R.id.btnSite1);
		assertTrue(((RoboWebSettings) page.getSettings()).getPluginsEnabled());
		// The setting is changed from the tab host's menu; an open page keeps its settings, so a
		// new page is opened to see the effect.
		toggle(main, "IsWiFiOnly");
		open(R.id.btnSite1);
		assertFalse(((RoboWebSettings) page.getSettings()).getPluginsEnabled());
		// Once Wi-Fi is reported connected, the next page turns plugins back on even with the
		// Wi-Fi-only setting ticked.
		shadowOf((ConnectivityManager) web.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		open(R.id.btnSite1);
		assertTrue(((RoboWebSettings) page.getSettings()).getPluginsEnabled());
	}
}

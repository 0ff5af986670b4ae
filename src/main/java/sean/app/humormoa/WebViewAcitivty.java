/*
 * Shows web pages in a WebView, starting from the address in the launching Intent's "URL" extra,
 * which is kept in WebAddress so the options menu can return to it. onCreate configures the
 * WebView and loads that page, while MyWebViewClient keeps later navigation in the view, hands mp4
 * links to a video viewer and shows or hides the progress bar. Long-pressing an image builds a
 * context menu whose items carry the image URL in an Intent extra, and onContextItemSelected reads
 * it back to copy, download or share the image. The options menu reloads the page, goes forward,
 * returns to the start page, shares the page or saves it as a favorite through DBfavorite. Cookie
 * syncing and the download-complete receiver are started in onResume and stopped in onPause, so
 * both run only while the activity is in the foreground.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentanix.adlib.AdlibActivity;

import java.util.UUID;

public class WebViewAcitivty extends AdlibActivity {

	SharedPreferences defaultSharedPref;

	ProgressBar mProgressHorizontal;

	/**
	 * Start address taken from the Intent; it is null when the launcher sent no "URL" extra.
	 */
	String WebAddress;

	WebView mWebView;

	DBfavorite dbFavorite;

	/**
	 * Item ids for the image context menu; onContextItemSelected compares the selected item's id
	 * against each of these to pick an action.
	 */
	private static int MENU_ID_COPY_IMAGE_LINK = 101;

	private static int MENU_ID_SAVE_IMAGE = 102;

	private static int MENU_ID_SHARE_IMAGE = 103;

	/**
	 * Read once in onCreate, so a preference change made while this activity is open has no effect
	 * until it is created again.
	 */
	boolean isWiFiOnly;

	boolean isWiFiConnected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to run before setContentView, because the window rejects feature
		// requests once content has been set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.webview);

		dbFavorite = new DBfavorite(this);

		defaultSharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Defaults to false, so plugins are enabled when the preference has never been saved.
		isWiFiOnly = defaultSharedPref.getBoolean("IsWiFiOnly",
				false);

		Intent intent = getIntent();
		WebAddress = intent.getStringExtra("URL");

		mProgressHorizontal = (ProgressBar) findViewById(R.id.progress_horizontal);

		mWebView = (WebView) findViewById(R.id.webView);

		// 이 Activity의 WebView에 대한 확대/축소 버튼을 보여줍니다.
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB limit for the application cache.
		mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		mWebView.getSettings().setAppCachePath("/data/data/" + getPackageName() + "/cache");
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Creates the singleton that onResume, onPause and onPageFinished later get with
		// getInstance; onCreate always runs before them, so the instance exists when they use it.
		CookieSyncManager.createInstance(this);

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Wi-Fi 전용 설정이면 Wi-Fi에 연결된 경우에만 플러그인을 켠다.
		if (isWiFiOnly == true) {
			if (isWiFiConnected() == true) {
				mWebView.getSettings().setPluginsEnabled(true);
			} else {
				mWebView.getSettings().setPluginsEnabled(false);
			}
		} else {
			mWebView.getSettings().setPluginsEnabled(true);
		}

		mWebView.loadUrl(WebAddress);

		// WebChromeClient 는 프로그레스바가 출력되는 틀입니다.
		// WebViewClient 는 웹뷰의 상태를 전달하기 위한 메소드가 들어있습니다.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100 and is passed to the bar unchanged.
				mProgressHorizontal.setProgress(newProgress);
			}
		});
		// 길게 누르면 onCreateContextMenu메쏘드로 ContextMenu를 보내준다.
		mWebView.setOnCreateContextMenuListener(this);

		setAdsContainer(R.id.ads);
	}

	/**
	 * Linear search of the high_resolution_device string array for an exact, case-sensitive match
	 * with Globals.DEVICE_NAME; returns false when the name is null or nothing matches, and stops
	 * at the first match.
	 */
	private boolean isHighResolutionDevice() {

		// 현재 단말명이 고해상도 단말 목록에 있는지 확인한다.
		boolean isHighResolutionDevice = false;
		
		String[] mDeviceName = this.getResources().getStringArray(R.array.high_resolution_device);
		if (Globals.DEVICE_NAME != null) {
			for (int i = 0; i < mDeviceName.length; i++) {
				if (Globals.DEVICE_NAME.equals(mDeviceName[i])) {
					isHighResolutionDevice = true;
					break;
				}
			}
		}
		return isHighResolutionDevice;
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// 쿠키 동기화를 잠시 중지 합니다.
		CookieSyncManager.getInstance().stopSync();
		// Pairs with the registration in onResume, so the receiver is registered once for each
		// foreground period; unregistering a receiver that is not registered throws
		// IllegalArgumentException, so these two calls must stay balanced.
		unregisterReceiver(completeReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 쿠키 동기화를 다시 시작 합니다.
		CookieSyncManager.getInstance().startSync();
		IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(completeReceiver, completeFilter);
	}

	// 다운로드가 끝나면 사용자에게 알린다.
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				Toast.makeText(context, "이미지 다운로드가 완료되었습니다.\nDownload 폴더에서 확인 가능합니다.", Toast.LENGTH_SHORT).show(); }
		}
	};

	/**
	 * Wi-Fi counts as usable only when its NetworkInfo reports both available and connected.
	 */
	private boolean isWiFiConnected() {    
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);    
		boolean isWiFiEnabled = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();    
		boolean isWiFiConnected = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();      
		if (isWiFiEnabled && isWiFiConnected) { return true; }    
		else { return false; }    
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The hit test reports the element under the long press. Only image hits get menu items,
		// so other long presses show no menu. All three items share one Intent that carries the
		// image URL under "EXTRA_ID_URL".
		WebView.HitTestResult hitResult = mWebView.getHitTestResult(); 
		// 메뉴생성은 이미지를 길게 클릭한곳에서만 한다.
		if( (hitResult.getType() == WebView.HitTestResult.IMAGE_TYPE) ||
				(hitResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) ){
			// extra의 값은 해당 이미지의 URL이 들어있다.
			String strImageLink = hitResult.getExtra();
			// Context Menu 의 헤더는 이미지의 URL 이 보여진다.
			menu.setHeaderTitle(strImageLink);
			// Context Menu 의 아이템을 선택했을때 전달할 Intent를 생성한다.
			Intent intent = new Intent();
			// 그리고 선택된 이미지의 URL 값을 넣어준다.
			intent.putExtra("EXTRA_ID_URL", strImageLink);
			// Context Menu 에 "이미지 경로 복사" 라는 메뉴를 추가한다.
			menu.add(0, 
					MENU_ID_COPY_IMAGE_LINK, 
					0, 
					"이미지 경로 복사")
					.setIntent(intent);
			// Context Menu 에 "이미지 다운로드" 라는 메뉴를 추가한다.
			menu.add(0, 
					MENU_ID_SAVE_IMAGE, 
					0, 
					"이미지 다운로드")
					.setIntent(intent);
			// Context Menu 에 "이미지 공유" 라는 메뉴를 추가한다.
			menu.add(0, 
					MENU_ID_SHARE_IMAGE, 
					0, 
					"이미지 공유")
					.setIntent(intent);

		}
	}


	/**
	 * Each id is tested separately, but the ids differ, so at most one action runs; returning true
	 * marks the selection as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 어떤 이미지를 대상으로 콘텍스트메뉴가 떠진 것인지 알기 위해서 인텐트에 담아온걸 얻는다.
		String IMAGE_URL = item.getIntent().getExtras().getString("EXTRA_ID_URL");
		// 선택한 메뉴가 "이미지 경로 복사" 일 경우
		if(item.getItemId() == MENU_ID_COPY_IMAGE_LINK) {
			addImageLinktoClipBoard(IMAGE_URL);
		}
		// 선택한 메뉴가 "이미지 다운로드" 일 경우
		if(item.getItemId() == MENU_ID_SAVE_IMAGE) {
			downloadImageFile(IMAGE_URL);
		}
		// 선택한 메뉴가 "이미지 공유" 일 경우
		if(item.getItemId() == MENU_ID_SHARE_IMAGE) {
			shareImageURL(IMAGE_URL);
		}
		return true;
	}

	/**
	 * The extension is chosen by a case-sensitive suffix test on the whole URL, so "a.png" gives
	 * ".png" while "a.PNG", "a.jpeg" or "a.png?w=1" give ".jpg". The file is saved in the public
	 * Downloads folder under a random UUID name.
	 */
	private void downloadImageFile(String fileUrl) {
		String extention;
		// 파일명은 새로 만들고, 확장자는 기본적인 확장자 말고는 jpg 로 처리한다.
		extention = ".jpg";
		if( fileUrl.endsWith("gif") )
		{ extention = ".gif"; }
		if( fileUrl.endsWith("png") )
		{ extention = ".png"; }
		if( fileUrl.endsWith("bmp") )
		{ extention = ".bmp"; }
		DownloadManager dm = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(fileUrl);
		// Both mobile and Wi-Fi downloads are allowed here whatever the IsWiFiOnly preference
		// says.
		DownloadManager.Request request = new DownloadManager.Request(uri)
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
				// 타이틀 정해주고
				.setTitle("다운로드 완료(유머모아)")
				// 파일이 저장될 경로를 정해준다.
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newFileName() + extention);
		// Request를 이용하여 DownloadManager에 다운로드 요청을 합니다.
		if (Build.VERSION.SDK_INT >= 11) {
			// These request options exist only from API 11, hence the version check around them.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();
		}
		// The returned download id is not kept; completion is reported by completeReceiver while
		// the activity is resumed.
		dm.enqueue(request);
	}

	/**
	 * A random UUID gives each download its own name, so saved images do not overwrite one
	 * another.
	 */
	private String newFileName() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Uses the older android.text.ClipboardManager type, which holds plain text through setText.
	 */
	private void addImageLinktoClipBoard(String imgURL) {
		// 클립보드 관리자를 얻어온다.
		ClipboardManager clipboardmanager = 
				(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 클립보드에 이미지의 url주소를 복사한다.
		clipboardmanager.setText(imgURL);
		Toast t = Toast.makeText(this, "이미지 경로가 클립보드에 복사되었습니다.", Toast.LENGTH_LONG);
		t.show();
	}

	private void shareImageURL(String imgLink) {   
		// Without a link only a toast is shown, and no share Intent is started.
		if( imgLink == null || imgLink.equals("")){
			Toast.makeText(this, "현재 페이지의 정보를 가져올 수 없습니다.", Toast.LENGTH_LONG).show();
		} else {
			/*Intent 걸어서 문자로 전송가능함*/
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// 이미지 링크를 보낸다.
			intent.putExtra(Intent.EXTRA_TEXT, imgLink);
			// 글을 보내는 것이기 때문에 text/plain MIME타입을 설정한다.
			intent.setType("text/plain");
			// 공유에 사용할 App을 고르는 선택창을 띄운다.
			startActivity(Intent.createChooser(intent, "공유에 사용할 애플리케이션 :"));	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added first; the value returned by super decides whether the menu is shown.
		makeMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Ids are Menu.FIRST plus 0, 1, 2, 10, 11 and 12, each in its own group from 0 to 5.
	 * onMenuItemSelected switches on the same offsets, and onPrepareOptionsMenu toggles group 1,
	 * which holds only the forward item, so a change here needs the same change there.
	 */
	private void makeMenu(Menu menu) {
		int base = Menu.FIRST;
		menu.add(0, base + 0, 0, "새로고침").setIcon(android.R.drawable.ic_menu_rotate);
		menu.add(1, base + 1, 0, "앞으로").setIcon(android.R.drawable.ic_menu_directions);
		menu.add(2, base + 2, 0, "처음으로").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(3, base + 10, 0, "공유하기").setIcon(android.R.drawable.ic_menu_share);
		menu.add(4, base + 11, 0, "즐겨찾기에 추가").setIcon(android.R.drawable.ic_menu_add);
		menu.add(5, base + 12, 0, "메인메뉴로").setIcon(android.R.drawable.ic_menu_agenda);			
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {		

			// Matches "mp4" or "MP4" anywhere in the URL, a query string included, but not mixed
			// case such as "Mp4".
			if (url.contains("mp4") || url.contains("MP4")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/*");
				view.getContext().startActivity(intent);
			} else {
				// Loading in this view and returning true keeps links inside the app instead of
				// passing them to another app.
				view.loadUrl(url);
			}
			// url을 핸들링 했으면 true를 반환
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressHorizontal.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressHorizontal.setVisibility(View.INVISIBLE);
			// Writes cookies gathered during the page load to storage after every finished page.
			CookieSyncManager.getInstance().sync();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The error text is appended straight after the message, with no separator.
			super.onReceivedError(view, errorCode, description, failingUrl);
			// 페이지 로딩 중 오류가 발생 한다면 사용자에게 알림
			Toast.makeText(WebViewAcitivty.this, "웹페이지 로딩 오류" + description, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu action first stops any load in progress, including share, favorite and
		// finish.
		mWebView.stopLoading();
		switch (item.getItemId()) {
		case Menu.FIRST + 0:
			mWebView.reload();
			break;
		case Menu.FIRST + 1:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		case Menu.FIRST + 2:
			// Goes back to the address the activity was started with, not to the first history
			// entry.
			mWebView.loadUrl(WebAddress);
			break;
		case Menu.FIRST + 10:
			// getUrl can be null before any page has loaded; shareURL checks for that.
			shareURL(mWebView.getUrl());
			break;
		case Menu.FIRST + 11:
			addUserFavorite(mWebView.getTitle(), mWebView.getUrl());
			break;
		case Menu.FIRST + 12:
			finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	private void addtoClipBoard(String currentURL) {
		// 클립보드 관리자를 얻어온다.
		ClipboardManager clipboardmanager = 
				(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// 클립보드에 현재 페이지의 url주소를 복사한다.
		clipboardmanager.setText(currentURL);
		Toast t = Toast.makeText(this, "현재 페이지의 주소가 클립보드에 복사되었습니다.", Toast.LENGTH_LONG);
		t.show();
	}

	private void shareURL(String currentURL) {

		String shareString;
		String appName;

		// Both a real null and the literal text "null" in either the title or the URL stop the
		// share and show a toast.
		if( "null".equals(mWebView.getTitle()) || mWebView.getTitle() == null
				|| "null".equals(currentURL) || currentURL == null){
			Toast.makeText(this, "현재 페이지의 정보를 가져올 수 없습니다.", Toast.LENGTH_LONG).show();
		} else {
			// 구글 플레이에 등록한 어플인 경우
			if (Globals.mIsGooglePlayApp == true) {
				// For title "Home" and URL u the text becomes "[Home]\nu" followed by this suffix;
				// the other branch leaves out the suffix.
				appName="\n\n[유머 모아 - http://app.example/share ]";
				shareString = "[" + mWebView.getTitle() + "]\n" + mWebView.getUrl() + appName;
			} else {
				appName = "";
				shareString = "[" + mWebView.getTitle() + "]\n" + mWebView.getUrl();
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(Intent.EXTRA_TEXT, shareString);
			// 글을 보내는 것이기 때문에 text/plain MIME타입을 설정한다.
			intent.setType("text/plain");
			// 공유에 사용할 App을 고르는 선택창을 띄운다.
			startActivity(Intent.createChooser(intent, "공유에 사용할 애플리케이션 :"));
			// 바로 복사도 한다.
			ClipboardManager clipboardmanager = 
					(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The same text is also put on the clipboard after the chooser is started.
			clipboardmanager.setText(shareString);
		}
	}

	/**
	 * Shows a dialog with an EditText filled in with the current page title, which the user can
	 * edit. OK opens the database, stores the entered name and FavoriteURL under a fixed category,
	 * and shows a toast; an exception from opening or inserting shows an error toast instead, and
	 * close runs in both cases. Cancel only dismisses the dialog.
	 */
	private void addUserFavorite(String FavoriteName, String FavoriteURL) {				
		// Dialog에 Custom View를 사용하려면 다음과 같은 과정이 필요 합니다.
		// 해당 화면 디자인을 XML로 작성한 View를 생성 합니다.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_add_user_favorite, null);
		// 생성된 View에서 EditText 엘리먼트를 가져 옵니다.
		final EditText et = (EditText) view.findViewById(R.id.sitename);
		et.setText(mWebView.getTitle());
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("사용자 즐겨찾기 추가")
		.setView(view)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				try {
					dbFavorite.openWritable();
					dbFavorite.insertTitle("사용자 즐겨찾기",
							et.getText().toString(),
							FavoriteURL);
					Toast t = Toast.makeText(WebViewAcitivty.this, "즐겨찾기에 추가하였습니다.", Toast.LENGTH_LONG);
					t.show();		
				} catch (Exception e) {
					Toast t = Toast.makeText(WebViewAcitivty.this, "즐겨찾기 추가 오류", Toast.LENGTH_LONG);
					t.show();		
				}
				dbFavorite.close();
			}
		})
		.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
			}
		}).show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// Runs before the menu is shown, so the forward item in group 1 follows the current
		// history each time.
		final boolean isCanForward = mWebView.canGoForward();

		if (isCanForward) {
			menu.setGroupEnabled(1, true);

		} else {
			menu.setGroupEnabled(1, false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back moves through the WebView history while there is any; only at its start does the
		// default handling, which finishes the activity, get the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}
}

/*
 * Shows a grid of 24 site buttons whose labels and target URLs come from two parallel string-array
 * resources, matched by position. A tap opens the matching URL in WebViewAcitivty, and a long
 * press records the button's index so the context menu can save that site to favorites through
 * DBfavorite. When the ad library reports a newer version than the installed one, a delayed
 * handler message shows an update dialog. The options menu, the exit item and the back key lead to
 * settings or to an exit confirmation.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rentanix.adlib.AdlibActivity;
import com.rentanix.adlib.AdlibConfig;
import com.rentanix.adlib.AdlibManager;

/**
 * Comments on the type itself go here, after the overview, since this line declares the class.
 */
public class SiteIconActivity extends AdlibActivity implements View.OnClickListener, View.OnLongClickListener {

	 private static final int MENU_ADD_FAVORITE 	= Menu.FIRST;
	    
	    /**
	     * Static, so all instances share these arrays and onCreate replaces them each time; index
	     * i holds the label and URL for BUTTONS[i].
	     */
	    private static String []  mSiteName;
	    private static String []  mSiteURL;
	    /**
	     * Set by onLongClick and read by onContextItemSelected, so a long press must come before
	     * the favorite menu item is chosen; it stays 0 until the first long press.
	     */
	    private static int mButtnIndex;
	    
	    /**
	     * Order matters: position in this array is the index into mSiteName and mSiteURL, so both
	     * resource arrays need at least 24 entries or onCreate fails with an index error.
	     */
	    static final int[] BUTTONS = {
	    	R.id.btnSite1, R.id.btnSite2, R.id.btnSite3,
	    	R.id.btnSite4, R.id.btnSite5, R.id.btnSite6,
	    	R.id.btnSite7, R.id.btnSite8, R.id.btnSite9,
	    	R.id.btnSite10, R.id.btnSite11, R.id.btnSite12,
	    	R.id.btnSite13, R.id.btnSite14, R.id.btnSite15,
	    	R.id.btnSite16, R.id.btnSite17, R.id.btnSite18,
	    	R.id.btnSite19, R.id.btnSite20, R.id.btnSite21,
	    	R.id.btnSite22, R.id.btnSite23, R.id.btnSite24

	    };
	    DBfavorite dbFavorite;
	    
	    /**
	     * Fallback used in the version comparison if the package lookup in onCreate fails.
	     */
	    private String AppVersion = "1.0.0";

	    /**
	     * Created during construction, so messages are handled on the main thread where dialogs
	     * can be shown; the flag picks the dialog with a store link or the plain notice.
	     */
	    private Handler UpdateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(Globals.mIsGooglePlayApp == true) {
					AlertUpdate();
				}
				else {
					AlertUpdate_MessageOnly();
				}
			}
	    };
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
       
        // Only the two 1280 types get their own layouts; every other value, including unknown
        // ones, uses the default layout. Each layout must hold all 24 button ids and R.id.ads, or
        // findViewById returns null and the loop below throws.
        if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1024_PHONE) {
        	 setContentView(R.layout.siteicon_default);
        }
        else if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1024_TABLET) {
        	 setContentView(R.layout.siteicon_default);
        }
        else if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_800) {
       	 setContentView(R.layout.siteicon_default);
       }
        else if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_PHONE) {
        	 setContentView(R.layout.siteicon_1280_phone);
        }
        else if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_TABLET) {
        	 setContentView(R.layout.siteicon_1280_tablet);
        }
        else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_480) {
        	setContentView(R.layout.siteicon_default);
        }
        else {
        	 setContentView(R.layout.siteicon_default);
         }
       
        
    	 dbFavorite = new DBfavorite(this); 
 
         Resources res = getResources();
         mSiteName = res.getStringArray(R.array.icontype_site);
         mSiteURL = res.getStringArray(R.array.icontype_url);
		 
         int idx = 0;
         Button btn;
         for (int id : BUTTONS) {
             btn = (Button) findViewById(id);
             btn.setText(mSiteName[idx]);
             btn.setOnClickListener(this);
             btn.setOnLongClickListener(this);
             // Registering the context menu is what makes a long press show the favorites menu
             // after onLongClick runs.
             registerForContextMenu(btn);
             ++idx;
         }

         
		//현재 앱의 버전을 받아옴 . 
		 PackageManager pm = getPackageManager();
		 
		 try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			AppVersion = packageInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		 
		 
		  // Ad platforms, key and version listener are set up before the container is attached.
		  initAds();
			setAdsContainer(R.id.ads);
    }
    
    
    protected void initAds() {
	    	// Each call maps a platform name to an adapter class name, which the library loads by
	    	// that name.
	    	AdlibConfig.getInstance().bindPlatform("ADAM", "sean.app.humormoa.ads.SubAdlibAdViewAdam");

	    	AdlibConfig.getInstance().bindPlatform("ADMOB", "sean.app.humormoa.ads.SubAdlibAdViewAdmob");
	    	AdlibConfig.getInstance().bindPlatform("TAD", "sean.app.humormoa.ads.SubAdlibAdViewTAD");
	    	AdlibConfig.getInstance().bindPlatform("NAVER", "sean.app.humormoa.ads.SubAdlibAdViewNaverAdPost");
	    	AdlibConfig.getInstance().bindPlatform("SHALLWEAD", "sean.app.humormoa.ads.SubAdlibAdViewShallWeAd");
	    	
	    	// publisherId 를 입력해 주세요.
	    	AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY");  
	    	
	    	setVersionCheckingListner(new AdlibManager.AdlibVersionCheckingListener() {
	    		@Override
	    		public void gotCurrentVersion(String ver) {
	    			// Dots are stripped and the digits compared as one integer, e.g. server
	    			// "1.2.3" gives 123 and installed "1.1.0" gives 110; 123 > 110, so an update
	    			// message is sent. Any character other than digits and dots makes parseInt
	    			// throw.
	    			String newVer = ver.replace(".", "");
	    			
	    			String currentVer =AppVersion;
	    			currentVer = currentVer.replace(".", "");
					
					int iNewVer = Integer.parseInt(newVer);
					int iCurrentVer = Integer.parseInt(currentVer);
				
					//최신 버전 일 경우
					if(iNewVer > iCurrentVer) {
						// The 500 ms delay posts the dialog through UpdateHandler instead of
						// building it inside the callback.
						UpdateHandler.sendEmptyMessageDelayed(0, 500);
					}
	    		}
	    	});
	    }

	public void onClick(View v) {
        // Stays 0 for an id that no case matches, so such a view would open the first URL.
        int index = 0;
        switch (v.getId()) {
        case R.id.btnSite1 :
        	index = 0;
        break;
        case R.id.btnSite2 :
        	index = 1;
		break;
        case R.id.btnSite3 :
        	index = 2;
		break;
        case R.id.btnSite4 :
        	index = 3;
		break;
        case R.id.btnSite5 :
        	index = 4;
		break;
        case R.id.btnSite6 :
        	index = 5;
		break;
        case R.id.btnSite7 :
        	index = 6;
		break;
        case R.id.btnSite8 :
        	index = 7;
		break;
        case R.id.btnSite9 :
        	index = 8;
		break;
        case R.id.btnSite10 :
        	index  = 9;
		break;
        case R.id.btnSite11 :
        	index = 10;
		break;
        case R.id.btnSite12 :
        	index = 11;
		break;
        case R.id.btnSite13 :
        	index = 12;
		break;
        case R.id.btnSite14 :
        	index = 13;
		break;
        case R.id.btnSite15 :
        	index = 14;
		break;
        case R.id.btnSite16 :
        	index = 15;
		break;
        case R.id.btnSite17 :
        	index = 16;
		break;
        case R.id.btnSite18 :
        	index = 17;
		break;
        case R.id.btnSite19 :
        	index = 18;
		break;
        case R.id.btnSite20 :
        	index = 19;
		break;
        case R.id.btnSite21 :
        	index = 20;
		break;
        case R.id.btnSite22 :
        	index = 21;
		break;
        case R.id.btnSite23 :
        	index = 22;
		break;
        case R.id.btnSite24 :
        	index = 23;
		break;
        default : 
        	break;
        }
        
        // The chosen URL goes to the web view screen under the "URL" extra key.
        Intent webviewIntent = new Intent(this, WebViewAcitivty.class);
        webviewIntent.putExtra("URL",mSiteURL[index]);
        startActivity(webviewIntent);
    }
	
	// Remembers which button the context menu was opened for
	public boolean onLongClick(View v) {
		 // Same id-to-index mapping as onClick, so both must change together if buttons are added
		 // or reordered.
		 switch (v.getId()) {
	        case R.id.btnSite1 :
	        	mButtnIndex = 0;
	        break;
	        case R.id.btnSite2 :
	        	mButtnIndex = 1;
			break;
	        case R.id.btnSite3 :
	        	mButtnIndex = 2;
			break;
	        case R.id.btnSite4 :
	        	mButtnIndex = 3;
			break;
	        case R.id.btnSite5 :
	        	mButtnIndex = 4;
			break;
	        case R.id.btnSite6 :
	        	mButtnIndex = 5;
			break;
	        case R.id.btnSite7 :
	        	mButtnIndex = 6;
			break;
	        case R.id.btnSite8 :
	        	mButtnIndex = 7;
			break;
	        case R.id.btnSite9 :
	        	mButtnIndex = 8;
			break;
	        case R.id.btnSite10 :
	        	mButtnIndex  = 9;
			break;
	        case R.id.btnSite11 :
	        	mButtnIndex = 10;
			break;
	        case R.id.btnSite12 :
	        	mButtnIndex = 11;
			break;
	        case R.id.btnSite13 :
	        	mButtnIndex = 12;
			break;
	        case R.id.btnSite14 :
	        	mButtnIndex = 13;
			break;
	        case R.id.btnSite15 :
	        	mButtnIndex = 14;
			break;
	        case R.id.btnSite16 :
	        	mButtnIndex = 15;
			break;
	        case R.id.btnSite17 :
	        	mButtnIndex = 16;
			break;
	        case R.id.btnSite18 :
	        	mButtnIndex = 17;
			break;
	        case R.id.btnSite19 :
	        	mButtnIndex = 18;
			break;
	        case R.id.btnSite20 :
	        	mButtnIndex = 19;
			break;
	        case R.id.btnSite21 :
	        	mButtnIndex = 20;
			break;
	        case R.id.btnSite22 :
	        	mButtnIndex = 21;
			break;
	        case R.id.btnSite23 :
	        	mButtnIndex = 22;
			break;
	        case R.id.btnSite24 :
	        	mButtnIndex = 23;
			break;
	        default : 
	        	break;
	        }
		
		// Returning false leaves the long press unhandled, so Android goes on to show the context
		// menu registered in onCreate.
		return false;
	}
	    
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
	     menu.setHeaderTitle("메뉴");
	     // One item whose id MENU_ADD_FAVORITE is what onContextItemSelected switches on.
	     menu.add(0, MENU_ADD_FAVORITE, 0, "즐겨찾기에 추가");
	 }

	
	public boolean onContextItemSelected(MenuItem item) {
	 	// The superclass result is ignored; this method's own return value decides whether the
	 	// item was handled.
	 	super.onContextItemSelected(item);
	 	
	 	switch(item.getItemId())
	 	{
	 		case MENU_ADD_FAVORITE	:
	 		{
	 			try
	 			{
	 				dbFavorite.openWritable();
	 				// Saves the long-pressed site's name and URL under a fixed category string;
	 				// any exception from opening or inserting is caught below and shown as an
	 				// error toast.
	 				dbFavorite.insertTitle(mSiteName[mButtnIndex], ("메인메뉴"),   mSiteURL[mButtnIndex] );
					Toast t = Toast.makeText(this, "즐겨찾기에 추가하였습니다.", Toast.LENGTH_LONG);
					t.show();
					
				}
				catch(Exception e)
				{
					Toast t = Toast.makeText(this, "즐겨찾기 추가 오류", Toast.LENGTH_LONG);
					t.show();
				}
	 			
	 			// Runs after both the success and the error path, so the database is closed
	 			// whichever branch ran.
	 			dbFavorite.close();
	 		}
	 		break;
	 		default :
	 			// Returning false for other ids lets the system keep looking for a handler.
	 			return false;
	 	}
	 	
	 	
	 	return true;
	}
	    
	public boolean onCreateOptionsMenu(Menu menu) {
        makeMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void makeMenu(Menu menu) {
        // Guard so items are added only to an empty menu, which avoids duplicates if the menu is
        // rebuilt.
        if (menu.size() == 0) {
        	// Item ids 101 and 102 are matched by literal value in onMenuItemSelected, so they
        	// must stay in step.
        	menu.add(Menu.NONE, 101, Menu.NONE,  "설정").setIcon(android.R.drawable.ic_menu_preferences);
            menu.add(Menu.FIRST, 102, Menu.NONE,  "종료").setIcon(android.R.drawable.ic_lock_power_off);
        }
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
 		switch (item.getItemId()) {
 		// Exit only asks for confirmation; the activity closes only if the user agrees.
 		case 102:
 			AlertFinish();
 			break;
 		case 101:
 			Intent intent = new Intent(this, PrefActivityFromResource.class);
 			startActivity(intent);
 			break;
 		}
 		// Always delegates afterwards, including for ids handled above.
 		return super.onMenuItemSelected(featureId, item);
 	}

 	@Override
 	public boolean onPrepareOptionsMenu(Menu menu) {
     return super.onPrepareOptionsMenu(menu);
 	}
 	
 	

	private void AlertUpdate() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.app_update))
			.setMessage(getString(R.string.app_update_message))
			.setPositiveButton(android.R.string.yes,
            	new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int whichButton) {					
        				
        				//종료
        				SiteIconActivity.this.finish();

        				//마켓으로 이동 
        				Intent market = new Intent("android.intent.action.VIEW",  Uri.parse("market://details?id=sean.app.humormoa"));
        				// The store is opened by package id through an ACTION_VIEW intent; finish
        				// above only schedules closing, so this screen can still start it.
        				SiteIconActivity.this.startActivity(market);
        			}
        		})
        	.setNegativeButton(android.R.string.no,
            	new DialogInterface.OnClickListener() {
        			// Empty listener: "no" only dismisses the dialog.
        			public void onClick(DialogInterface dialog, int whichButton) {					
        			}
        		}).show();
	}
	
	private void AlertUpdate_MessageOnly() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.app_update))
			.setMessage(getString(R.string.app_update_message_only))
			.setPositiveButton(android.R.string.yes,
            	new DialogInterface.OnClickListener() {
        			// The message-only variant has a single button that just dismisses, with no
        			// store link.
        			public void onClick(DialogInterface dialog, int whichButton) {					
        			}
        		}).show();
	}
	
	
	 private void AlertFinish() {
			new AlertDialog.Builder(this)
	        .setIcon(R.drawable.icon)
	        .setMessage("종료하시겠습니까?")
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            // Only this confirmation closes the screen, whether it came from the menu or the
	            // back key.
	            public void onClick(DialogInterface dialog, int which) {
	    			SiteIconActivity.this.finish();
	    		}
	    	})
	        .setNegativeButton(android.R.string.no, null)
	        .show();

		}
	 
	/**
	 * Replaces the default back behaviour, so back no longer closes the screen directly; it shows
	 * the exit confirmation instead.
	 */
	public void onBackPressed()
	{
		AlertFinish();
	}
}

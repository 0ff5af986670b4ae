/*
 * Hosts the app's three tabs, each running its own activity through an intent. onCreate first
 * classifies the screen into a resolution category stored in Globals, then builds the tabs and
 * sizes their indicators by that category. It then shows the data charge warning unless the user
 * turned it off. Exit from the menu or the back key goes through a confirmation dialog, and on
 * destroy the cache directory is emptied if a preference asks for it.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import java.io.File;

public class MainTabActivity extends TabActivity 
{   
	SharedPreferences defaultSharedPref;
    
        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);    

           // 폰 화면 사이즈에 대한 정보 가져오기
   		    getDeviceResolutionType(); 
        	    		
    		// These default preferences hold the IsShowWarning and IsDeleteCacheOnExit flags that
    		// are read later.
    		defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    		
        	TabHost tabHost = getTabHost();
        	LayoutInflater.from(this).inflate(R.layout.maintab, tabHost.getTabContentView(), true);
        	
        	// Resources we'll reuse
        	Resources res = getResources(); 

        	// Tab 00 + Intent
        	TabHost.TabSpec spec;                                  
	   	    spec = tabHost.newTabSpec("Tab 00");	  
	   	    spec.setIndicator("싸이트별", res.getDrawable(R.drawable.tab1));
	   	    Intent IntentSiteIcon = new Intent(this, SiteIconActivity.class);
	   	    spec.setContent(IntentSiteIcon);
	   	    tabHost.addTab(spec);
	   	    
	        // Tab 01 + Intent
	   	    spec = tabHost.newTabSpec("Tab 01");	  
	   	    spec.setIndicator("게시판별", res.getDrawable(R.drawable.tab2));
	   	    Intent IntentSiteList = new Intent(this, SiteListActivity.class);
	   	    spec.setContent(IntentSiteList);
	   	    tabHost.addTab(spec);	    
	   	    
	   	 // Tab 02 + Intent
	   	    spec = tabHost.newTabSpec("Tab 02");	  
	   	    spec.setIndicator("즐겨찾기", res.getDrawable(R.drawable.tab3));
	   	    Intent IntentFavorite = new Intent(this, FavoriteListActivity.class);
	   	    spec.setContent(IntentFavorite);
	   	    tabHost.addTab(spec);
	   	    
	   	  //탭의 높이 수정
	   	 int TabHeight = 0;
     		// Tab height in pixels per category; DEVICE_RESOLUTION_960, which
     		// getDeviceResolutionType never assigns, and any other value use the default 100.
     		if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1024_PHONE) // 1024 phone
     		{
     			TabHeight = 100;
     		}	     	
     		else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1024_TABLET) // 1024 tablet
     		{
     			TabHeight = 105;
     		}
     		else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_800) // 800
     		{
     			TabHeight = 100;
     		}
     		else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_PHONE) // 1280 phone
     		{
     			TabHeight = 150;
     		}	
     		else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_TABLET) // 1280 tablet
     		{
     			TabHeight = 115;
     		}
     		else if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_480) // 480
     		{
     			TabHeight = 80;
     		}
     		else // default 800
     		{
     			TabHeight = 100;
     		}
     		// Indexes 0 to 2 exist because exactly three tabs were added above.
     		tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = TabHeight;
   		    tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = TabHeight;
   		    tabHost.getTabWidget().getChildAt(2).getLayoutParams().height = TabHeight;  	    
     		tabHost.setCurrentTab(0);
     		showDataWarningDialog();
        }
        private void getDeviceResolutionType()
        {
     	   // 가로 및 세로 길이
     	   int width = getWindowManager().getDefaultDisplay().getWidth();
     	   int height = getWindowManager().getDefaultDisplay().getHeight();
     	   
     	   // height now holds the longer side whatever the orientation, so a 1280x720 landscape
     	   // screen still gives 1280.
     	   height = Math.max(height, width);
     	   
     	   // dpi
     	   int portrait_width_pixel = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
     	   // Dividing the short side by densityDpi estimates it in inches, and since this is
     	   // integer division, 1200 px at 240 dpi gives 5 and counts as a tablet, while 720 px at
     	   // 320 dpi gives 2 and counts as a phone.
     	   int dots_per_virtual_inch = getResources().getDisplayMetrics().densityDpi;
     	   // 2 이하면 폰, 2 이상이면 테블릿
     	   boolean bool_is_tablet = (portrait_width_pixel / dots_per_virtual_inch <= 2.0f) ? false : true;
     	      	   
     	   // Buckets by longer side: 1025 to 1280 and 961 to 1024 split into phone and tablet, 801
     	   // to 960 counts as 1024 phone, 481 to 800 as 800, up to 480 as 480, and anything above
     	   // 1280 reaches the last branch as 800.
     	   if (height > 1024 && height <= 1280) // 1280 해상도
     	   {
     		  if (bool_is_tablet == true)
     		  {
     			 Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_1280_TABLET; 
     		  }
     		  else
     		  {
     			 Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_1280_PHONE;
     		  }
     	   }
     	   else if (height > 960 && height <= 1024)
     	   {    		  
     		  // 1024 tablet인지 phone인지 판단
     		  if (bool_is_tablet == true)
     		  {
     			 Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_1024_TABLET;      			  
     		  }
     		  else
     		  {
     			 Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_1024_PHONE;
     		  }
     	   }
     	   else if (height > 800 && height <= 960)
     	   {
     		  Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_1024_PHONE; 
     	   }    
     	   else if (height > 480 && height <= 800)
     	   {
     		  Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_800; 
     	   }         
     	   else if (height <= 480)
     	   {
     		  Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_480; 
     	   }
     	   else
     	   {
     		  Globals.mDeviceResolutionType = Globals.DEVICE_RESOLUTION_800; 
     	   }
     	   
     	   // Manufacturer and model are stored in Globals next to the category.
     	   Globals.MANUFACTURER_NAME = Build.MANUFACTURER;
     	   Globals.DEVICE_NAME = Build.MODEL;
        }
        
        private void showDataWarningDialog()
        {
        	// 데이터 사용 주의 다이얼로그가 나와야 하는 옵션이면 
        	boolean isShowWarning = defaultSharedPref.getBoolean("IsShowWarning", true);
        	// The preference defaults to true, so the warning appears on first launch and keeps
        	// appearing until it is confirmed with the checkbox ticked.
        	if (isShowWarning)
        	{
        		LayoutInflater inflater = getLayoutInflater();
	            View view = inflater.inflate(R.layout.alert_dialog, null);
	            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkWarning);
	            
	            AlertDialog.Builder builder = new AlertDialog.Builder(this)
        		.setTitle("데이터 사용 주의")
        		.setMessage("사용하시는 네트워크 환경 및 요금제에 따라 데이터 요금이 부과될 수 있습니다. 사용에 주의하시기 바랍니다.")
        		.setPositiveButton("확인", new DialogInterface.OnClickListener()
        		{
        			public void onClick(DialogInterface dialog, int which)
        			{
        				// Only a ticked checkbox at confirmation stores false, which hides the
        				// dialog on later launches; commit writes it synchronously.
        				if(checkBox.isChecked() == true)
        				{
        					SharedPreferences.Editor edit = defaultSharedPref.edit();
        					edit.putBoolean("IsShowWarning", false);
        					edit.commit();
        				}
        				
        				dialog.dismiss();
        			}
        		});
	            
	            // The custom view places the checkbox in the dialog together with the message.
	            builder.setView(view);
	            builder.show();
        	}
        }
    	
    	@Override
    	public boolean onCreateOptionsMenu(Menu menu) 
    	{
    		makeMenu(menu);
    		return super.onCreateOptionsMenu(menu);
    	}
        
        private void makeMenu(Menu menu) 
        {
        	// Items are added only to an empty menu, so repeated calls do not duplicate them.
        	if (menu.size() == 0)
        	{
		        menu.add(0, 1, 0, "설정").setIcon(android.R.drawable.ic_menu_preferences);
		        menu.add(1, 2, 0, "종료").setIcon(android.R.drawable.ic_lock_power_off);
        	}
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item)
        {
    		// Handle item selection
    		switch (item.getItemId()) 
    		{
    			// Ids 1 and 2 match the items created in makeMenu.
    			case 1: // 설정
    				startActivity(new Intent(this, PrefActivityFromResource.class));
    				break;
    			case 2: // 종료
    				AlertFinish();
    				break;

    		}
    		return super.onMenuItemSelected(featureId, item);        	
    	}
    	
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) 
		{
			return super.onPrepareOptionsMenu(menu);
		}   
		
	    private void AlertFinish()
	    {
	        // Confirming finishes this tab host; declining only closes the dialog.
	        new AlertDialog.Builder(MainTabActivity.this)
	        .setIcon(R.drawable.icon)
	        .setMessage("종료하시겠습니까?")
	        .setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() 	{
	                            public void onClick(DialogInterface dialog, int which) {
	                                //Stop the activity
	                                MainTabActivity.this.finish();
	                            }
	                }
	                )
	        .setNegativeButton(android.R.string.no, null)
	        .show();           
	    }
	    
    	@Override
       public void onBackPressed() 
    	{
           AlertFinish();
       }	 
    	
    	@Override 
    	public void onDestroy() 
    	{ 
    		super.onDestroy();
    		
    		// The cache is cleared only when the IsDeleteCacheOnExit preference, false by default,
    		// is set.
    		boolean isDeleteCache = defaultSharedPref.getBoolean("IsDeleteCacheOnExit", false);
    		if (isDeleteCache == true)
    		{
    			clearApplicationCache(null);
    		}
    	}
    	
		/** 앱 종료 시 캐시 삭제	 */
		private void clearApplicationCache(java.io.File dir) 
		{
	    	// onDestroy passes null to start at the app's cache directory, and each recursive call
	    	// passes a subdirectory.
	    	if (dir == null) 
	    	{
	    	    dir = getCacheDir();
	    	}

	    	if (dir == null) return;
	    	java.io.File[] children = dir.listFiles();
	    	try 
	    	{
	    	    // Files are deleted and subdirectories are walked recursively, but the directories
	    	    // themselves stay in place; any exception ends the walk of this directory and is
	    	    // ignored.
	    	    for (int i = 0; i < children.length; i++)
	    	        if (children[i].isDirectory())
	    	            clearApplicationCache(children[i]);
	    	        else children[i].delete();
	    	}
	    	catch(Exception e) {}
		}
    	
}

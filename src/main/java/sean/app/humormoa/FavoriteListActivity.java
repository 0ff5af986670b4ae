/*
 * Shows the saved favourite boards as a list and reloads them from the database each time the
 * screen resumes. getDataFromDB copies every row into static parallel arrays indexed by list
 * position. The adapter, list clicks and the long-press delete menu all read those arrays, so they
 * must be refilled before a new adapter is built. Tapping a row opens its address in the web view
 * screen, and deleting removes the row by its stored key and then reloads the list. Back and the
 * exit menu ask for confirmation before finishing.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentanix.adlib.AdlibActivity;

public class FavoriteListActivity extends AdlibActivity implements AdapterView.OnItemClickListener 
{
     private static final int MENU_REMOVE_FAVORITE = Menu.FIRST;
     /**
      * Parallel arrays filled by getDataFromDB, where entry i of each belongs to the favourite
      * shown at list position i; being static, they are shared with the static EfficientAdapter.
      */
     static String[] SITE_NAME;
     static String[] BBS_NAME;
     static String[] BBS_URL;
     /**
      * Holds each row's num key, which the delete menu passes to deleteItem.
      */
     static int[] FAVORITE_INDEX;
     /**
      * Holds the drawable id chosen for each row's site by getImageWithSiteName.
      */
     static int[] IMAGES; 
     DBfavorite dbFavorite;
     ListView lv;
     LinearLayout mEmptyLayout;
     
        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);
            // Requesting a window feature has to happen before setContentView.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
            setContentView(R.layout.list_item);
            mEmptyLayout = (LinearLayout)findViewById(R.id.empty);
            
            dbFavorite = new DBfavorite(this);
            
            setAdsContainer(R.id.ads);
        }

        @Override
        protected void onResume() 
        {
        	super.onResume();
            // Runs on every return to the screen, so favourites added or removed elsewhere show
            // up; the arrays must be loaded before the adapter below reads them.
            getDataFromDB();
            lv = (ListView) findViewById(R.id.listview);
            lv.setAdapter(new EfficientAdapter(this));
            // A cache colour hint of 0 is transparent, so the list background stays visible while
            // scrolling.
            lv.setCacheColorHint(0);
            lv.setOnItemClickListener(this);
            // Registers this activity for long presses on rows, which leads to
            // onCreateContextMenu.
            lv.setOnCreateContextMenuListener(this);
            
            if (lv.getCount() == 0)
            {
            	mEmptyLayout.setVisibility(View.VISIBLE);
            }        
            else
            {
            	mEmptyLayout.setVisibility(View.GONE);	
            }
        }
        
        private void getDataFromDB()
        {
        	// Opens, reads and closes the database on each call, so no handle stays open between
        	// resumes.
        	dbFavorite.openReadable();
        	Cursor cursor = dbFavorite.fetchData();
        	int cursorCount = cursor.getCount();
        	SITE_NAME = new String[cursorCount];
        	BBS_NAME = new String[cursorCount];
        	BBS_URL = new String[cursorCount];
        	FAVORITE_INDEX = new int[cursorCount];
        	IMAGES = new int[cursorCount];
        	// The cursor starts before the first row, so moveToNext at the top of each pass lands
        	// on row i; the columns follow the order of fetchData's projection.
        	for (int i = 0 ; i < cursorCount ; ++i)
        	{
        		cursor.moveToNext();
            	// num is read as text and parsed back to an int for later deletion.
            	FAVORITE_INDEX[i] = Integer.parseInt(cursor.getString(0));
        		SITE_NAME[i] = cursor.getString(1);
        		BBS_NAME[i] = cursor.getString(2);
        		BBS_URL[i] = cursor.getString(3);
        		IMAGES[i] = getImageWithSiteName(SITE_NAME[i]);
        	}        	
        	cursor.close();
        	dbFavorite.close();
        }
        
        private int getImageWithSiteName(String SiteName)
        {
        	// Searches SiteList's name and image arrays, which share indexes, for an exact match,
        	// so a name equal to SiteList.SITE_NAME[2] returns SiteList.IMAGES[2]; a name not
        	// found falls back to the app icon.
        	for (int i = 0; i < SiteList.IMAGES.length; ++i)
    	    {
        		// 특정 사이트의 이미지를 가져옴
    			if (SiteName.compareTo(SiteList.SITE_NAME[i])  == 0)
    			{
    				return SiteList.IMAGES[i];
    			}
    	    }        	
        	return R.drawable.icon;
        }
        
        // 길게 눌렀을 때
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
		{
        	menu.setHeaderTitle("메뉴");
        	menu.add(0, MENU_REMOVE_FAVORITE, 0, "즐겨찾기 삭제");
		}     
        
        @Override
        public boolean onContextItemSelected(MenuItem item) {
            super.onContextItemSelected(item);
            
            // For a long press on a list row, the menu info is an AdapterContextMenuInfo whose
            // position is the row pressed.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Toast t; 
            switch (item.getItemId()) 
            {
            	case MENU_REMOVE_FAVORITE: 
            	{
            		try
            		{            			
                		boolean isDeleted = false;

                		// 즐겨찾기 삭제
                		dbFavorite.openWritable();
                		// The pressed row's position selects its num key from FAVORITE_INDEX,
                		// which stays in step with the list because both come from the same load.
                		isDeleted = dbFavorite.deleteItem(FAVORITE_INDEX[info.position]);
                		dbFavorite.close();
                		if (isDeleted == true)
                		{
            				t = Toast.makeText(this, "즐겨찾기가 삭제되었습니다.", Toast.LENGTH_LONG);
                		}
                		else
                		{
                			t = Toast.makeText(this, "즐겨찾기 삭제 오류", Toast.LENGTH_LONG);
                		}
                		t.show();

                		// 즐겨찾기 화면을 업데이트
                		onResume();
            		}
            		catch (Exception e)
            		{
            			t = Toast.makeText(this, "즐겨찾기 삭제 오류", Toast.LENGTH_LONG);
                		t.show();            			
            		}
            		
            		dbFavorite.close();
                    // Returning true marks the delete item as handled whether or not it succeeded;
                    // any other id returns false.
                    return true;
            	}
            }
            return false;
        } 
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) 
        {
			makeMenu(menu);
        	return super.onCreateOptionsMenu(menu);
        }
        
		private void makeMenu(Menu menu) 
		{
			// Ids 101 and 102 are matched in onMenuItemSelected.
			menu.add(0, 101, 0, "설정").setIcon(android.R.drawable.ic_menu_preferences);
			menu.add(1, 102, 0, "종료").setIcon(android.R.drawable.ic_lock_power_off);
		}
        
        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item)
        {
        	// Handle item selection
        	switch (item.getItemId()) 
        	{
        	case 101: // 설정
        		startActivity(new Intent(this, PrefActivityFromResource.class));
        		break;
        	case 102: // 종료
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
		// Yes finishes only this activity; no closes the dialog without acting.
		new AlertDialog.Builder(FavoriteListActivity.this)
		.setIcon(R.drawable.icon)
		.setMessage("종료하시겠습니까?")
		.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() 
		{
		                    public void onClick(DialogInterface dialog, int which) 
		                    {
		                        FavoriteListActivity.this.finish();
		                    }
		                }
		                )
		.setNegativeButton(android.R.string.no, null)
		.show();           
	}
        
	@Override
	public void onBackPressed() {
	    // Back does not finish directly but goes through the same confirmation dialog as the exit
	    // menu item.
	    AlertFinish();
	}		
        
        /**
         * The Class EfficientAdapter for the dynamic inflation of the listview objects
         */
        private static class EfficientAdapter extends BaseAdapter 
        {
                private LayoutInflater mInflater;
                private Bitmap[] mImage;

                /**
                 * Decodes one bitmap per favourite up front from IMAGES, so getView only assigns
                 * them; it must be built after getDataFromDB so the arrays match the current rows.
                 */
                public EfficientAdapter(Context context) 
                {
                        mInflater = LayoutInflater.from(context);
                        mImage = new Bitmap[BBS_URL.length];
                        for (int idx = 0; idx < BBS_URL.length; ++idx)
                        {
                        	mImage[idx] = BitmapFactory.decodeResource(context.getResources(), IMAGES[idx]);
                        }
                }

                public int getCount() {
                        // BBS_URL has the same length as the other static arrays, so it gives the
                        // row count.
                        return BBS_URL.length;
                }

                @Override
                public Object getItem(int position) 
                {
                        return position;
                }

                @Override
                public long getItemId(int position) 
                {
                        return position;
                }           

				@Override
                public View getView(int position, View convertView, ViewGroup parent) 
                {
                	ViewHolder holder;
                	// A null convertView means no recycled row is available, so one is inflated,
                	// using the larger layout on 1280 tablets as set in Globals. Its child views
                	// are cached in a ViewHolder tag so recycled rows skip findViewById.
                	if (convertView == null) 
                	{
                		if (Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_TABLET)
                			convertView = mInflater.inflate(R.layout.list_item_icon_text_1280_tablet, null);
                		else
                			convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
                		holder = new ViewHolder();
                		holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                		holder.siteName = (TextView) convertView.findViewById(R.id.sitename);
                		holder.bbsName = (TextView) convertView.findViewById(R.id.bbsname);
                		convertView.setTag(holder);
                	} else {
                		holder = (ViewHolder) convertView.getTag();
                	}
                	
                	// New or recycled, every row is refilled from the arrays at this position.
                	holder.icon.setImageBitmap(mImage[position]);
                	holder.siteName.setText(SITE_NAME[position]);
                	holder.bbsName.setText(BBS_NAME[position]);
                
                	return convertView;
                }

                static class ViewHolder 
                {
                	ImageView icon;
                	TextView siteName;
                	TextView bbsName;
                }
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) 
		{
			// Passes the board address under the extra key URL to the web view screen.
			Intent webviewIntent = new Intent(FavoriteListActivity.this, WebViewAcitivty.class);
        	webviewIntent.putExtra("URL", BBS_URL[position]);
        	startActivity(webviewIntent);
		}
}

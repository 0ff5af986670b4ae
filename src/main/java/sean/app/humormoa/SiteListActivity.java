/*
 * Shows a scrolling list of boards described by the parallel arrays in SiteList, each row holding
 * an icon, a site name and a board name. Tapping a row opens WebViewAcitivty on that board's URL,
 * and long-pressing offers a context menu that stores the row in the favorites database. The
 * options menu opens settings or asks before closing, and the back key goes through the same
 * confirmation. A list position is used directly as the index into SITE_NAME, BBS_NAME, BBS_URL
 * and IMAGES, so these arrays must stay aligned entry for entry.
 */
package sean.app.humormoa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentanix.adlib.AdlibActivity;

public class SiteListActivity extends  AdlibActivity implements AdapterView.OnItemClickListener {
	
	ListView lv;
	DBfavorite dbFavorite;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, otherwise Android throws when
		// the feature is requested.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.list_item);
		dbFavorite = new DBfavorite(this);
		this.setAdsContainer(R.id.ads);
		lv = (ListView) findViewById(R.id.listview);
		// The adapter decodes every icon in its constructor, so building it costs one bitmap
		// decode per list entry before the list is shown.
		lv.setAdapter(new EfficientAdapter(this));
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setOnItemClickListener(this);
		// Registering this activity makes a long-press call onCreateContextMenu, and the chosen
		// item then arrives in onContextItemSelected.
		lv.setOnCreateContextMenuListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent webviewIntent = new Intent(this,WebViewAcitivty.class);
		// Because getItemId returns the position, the row index maps straight to the URL: the
		// third row opens BBS_URL[2].
		webviewIntent.putExtra("URL", SiteList.BBS_URL[position]);
		startActivity(webviewIntent);
	}
	@Override   
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {   
		menu.setHeaderTitle("메뉴");   
		menu.add(0, MENU_ADD_FAVORITE, 0, "즐겨찾기에 추가");   
	}
	private final static int MENU_ADD_FAVORITE = 1;

	@Override   
	public boolean onContextItemSelected(MenuItem item) {   
		super.onContextItemSelected(item);   
		// The cast holds because the only context menu here comes from long-pressing a list row,
		// whose menu info carries that row's position.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch(item.getItemId()) {   
		case MENU_ADD_FAVORITE: {
			try{
				// The database is opened for each insert and closed right after the try block, so
				// it is closed whether the insert succeeded or threw.
				dbFavorite.openWritable();
				dbFavorite.insertTitle(SiteList.SITE_NAME[info.position],SiteList.BBS_NAME[info.position],SiteList.BBS_URL[info.position]);
				Toast t = Toast.makeText(this, "즐겨찾기에 추가하였습니다.", Toast.LENGTH_LONG);
				t.show();
			}
			catch (Exception e)
			{
				Toast t = Toast.makeText(this, "즐겨찾기 추가 오류", Toast.LENGTH_LONG);
				t.show();
			}
			dbFavorite.close();
			return true;    
		}
		default:
			// Returning false leaves unknown items to other handlers.
			return false;   
		}   
	}
	final static private int MENU_SETTING  = 101;
	final static private int MENU_FINISH  = 102;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		makeMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void makeMenu(Menu menu)
	{
		menu.add(Menu.NONE, MENU_SETTING, Menu.NONE,"설정").setIcon(android.R.drawable.ic_menu_preferences);
		// The exit item sits in group 1, apart from the settings item in the default group.
		menu.add(1, MENU_FINISH, Menu.NONE,"종료").setIcon(android.R.drawable.ic_lock_power_off);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId()) {
		case MENU_SETTING:
			Intent i = new Intent(this,PrefActivityFromResource.class);
			startActivity(i);
			break;
		case MENU_FINISH:
			AlertFinish();
			break;
		}
		// The superclass handler still runs after the local handling, for both known and unknown
		// items.
		return super.onMenuItemSelected(featureId, item);
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	private void AlertFinish(){
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setMessage("종료하시겠습니까?")
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The activity closes only on the positive answer; the negative button has no
				// listener and just dismisses the dialog.
				finish();

			}
		})
		.setNegativeButton(android.R.string.no, null).show();
	} 
	@Override   
	public void onBackPressed() {
		// The superclass is not called, so back never closes the screen directly and always shows
		// the exit prompt.
		AlertFinish();
	}
	@Override   
	public void onDestroy() {
		super.onDestroy();
	}
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Bitmap[] mImage;
		public EfficientAdapter(Context context) {

			// Icons are sized by BBS_URL and read from IMAGES with the same index, so IMAGES needs
			// at least as many entries as BBS_URL.
			mImage = new Bitmap[SiteList.BBS_URL.length];
			
			mInflater = LayoutInflater.from(context);
			for(int i=0;i<SiteList.BBS_URL.length;i++)
			{
				mImage[i] = BitmapFactory.decodeResource(context.getResources(),SiteList.IMAGES[i]);
			}

		}

		@Override
		public int getCount() {
			// The row count comes from BBS_NAME, while getView indexes mImage and SITE_NAME by the
			// same position, so those need at least this many entries.
			return SiteList.BBS_NAME.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new one is inflated and
			// its child views looked up once.
			if (convertView == null) {	
				if(Globals.mDeviceResolutionType == Globals.DEVICE_RESOLUTION_1280_TABLET)
				{
					convertView = mInflater.inflate(R.layout.list_item_icon_text_1280_tablet, null);
				}
				else
				{
					convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
				}
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.siteName = (TextView) convertView.findViewById(R.id.sitename);
				holder.bbsName = (TextView) convertView.findViewById(R.id.bbsname);

				// Storing the holder in the tag lets recycled rows skip findViewById and only
				// rebind icon and text below.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setImageBitmap(mImage[position]);
			holder.siteName.setText(SiteList.SITE_NAME[position]);
			holder.bbsName.setText(SiteList.BBS_NAME[position]);			
			return convertView;
		}
		static class ViewHolder {
			ImageView icon;
			TextView siteName;
			TextView bbsName;
		}
	}
}

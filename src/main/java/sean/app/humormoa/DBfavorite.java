/*
 * Keeps a list of favourite boards in a local SQLite table and offers insert, read and delete on
 * it. A caller first calls openWritable or openReadable, which builds a fresh helper and stores
 * the database handle that every other method uses. It then runs its queries and calls close. The
 * helper creates the table the first time the database is opened.
 */
package sean.app.humormoa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBfavorite {

	public static final String KEY_NUM = "num";
	public static final String KEY_SITE_NAME = "sitename";
	public static final String KEY_BBS_NAME = "bbsname";
	public static final String KEY_BBS_ADDRESS = "address";

	public static final String DATABASE_NAME = "favorite.db";
	public static final String TABLE_NAME = "favoritebbs";
	/**
	 * Version 2 is passed to the helper, and onUpgrade does nothing, so a database made at an
	 * older version keeps its existing table unchanged.
	 */
	private static final int DATABASE_VERSION = 2;
	
	/**
	 * num is an autoincrementing key that deleteItem targets, and the three text columns reject
	 * null, so inserting a null value fails.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " +
	 		TABLE_NAME + "(" + 
	 		KEY_NUM + " Integer primary key autoincrement," +
	 		KEY_SITE_NAME + " Text not null," +
	 		KEY_BBS_NAME + " text not null,"	+ 
	 		KEY_BBS_ADDRESS + " text not null" +
	 		")";

	private final Context context;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		public DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// No schema migration
		}
	}

	/**
	 * Constructor
	 */
	public DBfavorite(Context context) 
	{
		this.context = context;
	}

	public DBfavorite openWritable() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getWritableDatabase();
		return this;	
	}	
	
	public DBfavorite openReadable() throws SQLException 
	{
		mDbHelper = new DatabaseHelper(context);
		mDb = mDbHelper.getReadableDatabase();
		return this;	
	}	
	
	public void close() 
	{
		mDbHelper.close();
	}	
	
	
	private ContentValues insertInitialValues;
	/**
	 * insertOrThrow returns the new row's num, and it throws instead of returning -1 when a
	 * constraint such as not null fails.
	 */
	public long insertTitle(String sitename, String bbsname, String address) throws SQLiteConstraintException 
	{
		insertInitialValues = new ContentValues();
		insertInitialValues.put(KEY_SITE_NAME, sitename);
		insertInitialValues.put(KEY_BBS_NAME, bbsname);
		insertInitialValues.put(KEY_BBS_ADDRESS, address);
		
		return mDb.insertOrThrow(TABLE_NAME, null, insertInitialValues);
	}
	
	/**
	 * Returns every row, unsorted, with columns in the order num, sitename, bbsname, address;
	 * callers read them by those indexes and must close the cursor.
	 */
	public Cursor fetchData() 
	{
		return mDb.query(
				TABLE_NAME, 
				new String[] {
						KEY_NUM,
						KEY_SITE_NAME,
						KEY_BBS_NAME, 
						KEY_BBS_ADDRESS
						},
				null, 
				null, 
				null, 
				null, 
				null);
	}
	
	public void delTitle() 
	{
		// A null where clause removes every row in the table.
		mDb.delete(TABLE_NAME, null, null);
	}
	
	public boolean deleteItem(long rowId)
	{
		// delete returns the number of rows removed, so true means a row with that num existed.
		return mDb.delete(TABLE_NAME, KEY_NUM + "=" + rowId, null) > 0;
	}
	
}

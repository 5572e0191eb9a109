/*
 * Records which video files the current user has marked per device in the SQLite table
 * "table_video_markx"; a row's presence is the mark, and there is no flag column. The static
 * isMarked and setMarked take the account from the recent login user id in AppPrefs and return
 * early when it is empty. setMarked looks up an existing row with findMark, then inserts or
 * deletes by id, so marking twice or clearing an absent mark changes nothing. Every database
 * access holds LOCK and opens and closes the database inside it.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;

public class VideoMarkStore
	extends BaseDbHelper
{
	//表名
	public static final String TABLE_NAME = "table_video_markx";
	
	//字段名
	public static class Columns
	{
		public static final String ID = "id";
		public static final String FILENAME = "filename";
		public static final String DEVICE_ID = "deviceID";
		public static final String ACCOUNT = "account";
	}

	public VideoMarkStore(Context context) 
	{
		super( context );
	}

	public static String createTableSql() 
	{
		HashMap<String, String> columns = new HashMap<String, String>();
		
		columns.put( Columns.ID, "integer PRIMARY KEY AUTOINCREMENT" );
		columns.put( Columns.FILENAME, "varchar" );
		columns.put( Columns.DEVICE_ID, "varchar" );
		columns.put( Columns.ACCOUNT, "varchar" );
		
		return createTableSql( TABLE_NAME, columns );
	}
	
	/**
	 * Returns false when no user id is stored or no row matches filename, account and device; the
	 * argument order is filename then deviceId, the reverse of setMarked.
	 */
	public static boolean isMarked( Context context, String filename, String deviceId )
	{
		String recentAccount = AppPrefs.getInstance().getRecentLoginUserId( context );
		if( "".equals( recentAccount ) )
			return false;
		
		VideoMarkStore videoMarkStore = new VideoMarkStore( context );
		VideoMark videoMark = videoMarkStore.findMark( filename, recentAccount, deviceId );
		if( null != videoMark )
			return videoMark.isMarked();
		else
			return false;
	}
	
	/**
	 * Writes in only two cases: marked with no row inserts one, and unmarked with an existing row
	 * deletes it by id. A new VideoMarkStore is built on each call.
	 */
	public static void setMarked( Context context, String deviceId, String filename, boolean marked )
	{
		String recentAccount = AppPrefs.getInstance().getRecentLoginUserId( context );
		if( "".equals( recentAccount ) )
			return;
		
		Log.e( "www", "is mark:" + filename );
		VideoMarkStore videoMarkStore = new VideoMarkStore( context );
		VideoMark videoMark = videoMarkStore.findMark( filename, recentAccount, deviceId );
		if( marked && null == videoMark )
		{
			Log.e( "www", "is mark1:" + marked );
			VideoMark mark = new VideoMark();
			mark.setFilename( filename );
			mark.setMarked( marked );
			videoMarkStore.insertMark( mark, recentAccount, deviceId );
		}
		else if( ! marked && null != videoMark )
		{
			Log.e( "www", "is mark2:" + marked );
			videoMarkStore.deleteById( videoMark.getId() );
		}
	}
	
	/**
	 * Removes the row with this id; an unknown id deletes nothing.
	 */
	public void deleteById( int id )
	{
		synchronized( LOCK )
		{
			SQLiteDatabase database = openDatabase();
			
			String whereClause = Columns.ID + "=?";
			String[] whereArgs = { String.valueOf( id ) };
			database.delete( TABLE_NAME, whereClause, whereArgs );
			
			database.close();
		}
	}
	
	/**
	 * Returns a VideoMark for the first matching row, or null when none match; marked is always
	 * true because a row exists only while the file is marked.
	 */
	public VideoMark findMark( String filename, String account, String deviceId )
	{
		VideoMark videoMark = null;
		
		synchronized( LOCK )
        {
        	SQLiteDatabase database = openDatabase();
        	
        	String sql = "SELECT * FROM " + TABLE_NAME
        		        + " WHERE " + Columns.FILENAME + "=?" +
        		          " AND " + Columns.ACCOUNT + "=?" +
 		        	      " AND " + Columns.DEVICE_ID + "=?";
        	
        	String[] selectionArgs = { filename, account, deviceId };
        	
        	Cursor cursor = database.rawQuery( sql, selectionArgs );
        	if(null != cursor)
        	{
        		while( cursor.moveToNext() )
        		{
        			int id = cursor.getInt( cursor.getColumnIndex( Columns.ID ) );
        			String strFilename = cursor.getString( cursor.getColumnIndex( Columns.FILENAME ) );
        			videoMark = new VideoMark();
        			videoMark.setId( id );
        			// The filename comes from the argument, which equals the row's value since the
        			// query matched on it.
        			videoMark.setFilename( filename );
        			videoMark.setMarked( true );
        			break;
        		}
        		
        		cursor.close();
        	}
        	
        	database.close();
        }
        
        return videoMark;
	}
	
	/**
	 * Only the filename is taken from videoMark, and its marked flag is not stored. Returns the
	 * new row id, or -1 if videoMark is null or the insert hits a constraint error.
	 */
	public long insertMark( VideoMark videoMark, String account, String deviceId )
	{	
		long identity = -1;
		
		synchronized( LOCK )
		{
			if( null != videoMark )
			{
				ContentValues values = new ContentValues();
				
				values.put( Columns.FILENAME, videoMark.getFilename() );
				values.put( Columns.DEVICE_ID, deviceId );
				values.put( Columns.ACCOUNT, account );
				
				SQLiteDatabase database = openDatabase();
				
				try
				{
					identity = database.insertOrThrow( TABLE_NAME, null, values );
				}
				catch(SQLiteConstraintException e)
				{
					e.printStackTrace();
				}
				
				database.close();
			}
		}
		
		return identity;
	}
}

/*
 * Stores preset entries in the SQLite table "table_preset2", with rows keyed by account, device
 * id, channel and preset index, through the database helper base class. Every read and write holds
 * the shared LOCK and opens and closes the database inside it. Queries filter by account and
 * device in SQL and by channel (and index) in Java, then sort results by preset index. Deleting a
 * channel's presets lists them first, then removes each row by id.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PresetStore
	extends BaseDbHelper
{
	/**
	 * In-memory form of one row; compareTo orders by presetIndex alone, so Collections.sort puts
	 * index 1 before 2 and treats equal indexes as equal.
	 */
	public static class Preset
		implements Comparable
	{
		public int id;
		public String account; //用户名
		public String deviceId; //设备名
		public int presetIndex; //预设点索引
		public String name; //名字
		public int channelId;
		/**
		 * Not filled by listPresets or findPreset, which also leave account unset.
		 */
		public File file;
		
		@Override
		public int compareTo(Object _another ) 
		{
			Preset another = (Preset)_another;
			
	        if (this.presetIndex > another.presetIndex)
	            return 1;
	        else if (this.presetIndex < another.presetIndex)
	            return -1;
	        return 0;
		}
	}
	
	//表名
	public static final String TABLE_NAME = "table_preset2";
	
	//字段名
	public static class Columns
	{
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String DEVICE_ID = "deviceID";
		public static final String ACCOUNT = "account";
		public static final String PRESET_INDEX = "presetIndex";		
		public static final String CHANNEL_ID = "channelID";
	}
	
	public PresetStore(Context context) 
	{
		super( context );
	}

	/**
	 * Builds the CREATE statement from a column-to-type map; HashMap iteration order is
	 * unspecified, so column order may vary, and every read looks columns up by name through
	 * getColumnIndex.
	 */
	public static String createTableSql() 
	{
		HashMap<String, String> columns = new HashMap<String, String>();
		
		columns.put( Columns.ID, "integer PRIMARY KEY AUTOINCREMENT" );
		columns.put( Columns.NAME, "varchar" );
		columns.put( Columns.DEVICE_ID, "varchar" );
		columns.put( Columns.ACCOUNT, "varchar" );
		// Declared "long" in SQL; insertPreset stores the index as a Long and readers cast it back
		// to int.
		columns.put( Columns.PRESET_INDEX, "long" );		
		columns.put( Columns.CHANNEL_ID, "integer" );
		
		return createTableSql( TABLE_NAME, columns );
	}
	
	/**
	 * Each deletePreset call takes LOCK and opens the database on its own, so rows are removed one
	 * at a time, not in one transaction.
	 */
	public void deletePresets( String account, String deviceId, int channelId )
	{
		List<Preset> presets = listPresets( account, deviceId, channelId );
		
		for( Preset preset : presets )
			deletePreset( preset.id );
	}
	
	public void deletePreset( int id )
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
	 * Returns a raw List of Preset sorted by presetIndex, or an empty list when nothing matches;
	 * the channel filter runs in Java after SQL narrows the rows by account and device.
	 */
	public List listPresets( String account, String deviceId, int channelId )
	{
		List list = new ArrayList();
		
        synchronized( LOCK )
        {
        	SQLiteDatabase database = openDatabase();
        	
        	String sql = "SELECT * FROM " + TABLE_NAME
        		        + " WHERE " + Columns.ACCOUNT + "=?" +
        		          " AND " + Columns.DEVICE_ID + "=?";
        	
        	String[] selectionArgs = { account, deviceId };
        	
        	Cursor cursor = database.rawQuery( sql, selectionArgs );
        	if(null != cursor)
        	{
        		while( cursor.moveToNext() )
        		{
        			int id = cursor.getInt( cursor.getColumnIndex( Columns.ID ) );
        			String name = cursor.getString( cursor.getColumnIndex( Columns.NAME ) );
        			long presetIndex = cursor.getLong( cursor.getColumnIndex( Columns.PRESET_INDEX ) );
        			int tempid = cursor.getInt( cursor.getColumnIndex( Columns.CHANNEL_ID ) );
        			
        			// Rows of other channels are skipped here; for example, channelId 2 keeps only
        			// rows whose channelID column is 2.
        			if( tempid == channelId )
        			{
        				Preset preset = new Preset();
        				preset.id = id;
        				preset.deviceId = deviceId;
        				preset.channelId = channelId;
        				preset.name = name;
        				preset.presetIndex = (int)presetIndex;
        				
        				list.add( preset );
        			}
        		}
        		
        		cursor.close();
        	}
        	
        	database.close();
        }
        
        // Sorting uses Preset.compareTo, so index 5 comes after index 2 regardless of row id.
        Collections.sort( list );
        
        return list;
	}

	/**
	 * Returns the first preset matching all four keys, or null. Duplicates share one presetIndex
	 * and the sort is stable, so the first row the cursor returned wins.
	 */
	public Preset findPreset( String account, String deviceId, int channelId, int presetIndex )
	{
		List<Preset> list = new ArrayList<Preset>();
		
        synchronized( LOCK )
        {
        	SQLiteDatabase database = openDatabase();
        	
        	String sql = "SELECT * FROM " + TABLE_NAME
        		        + " WHERE " + Columns.ACCOUNT + "=?" +
        		          " AND " + Columns.DEVICE_ID + "=?";
        	
        	String[] selectionArgs = { account, deviceId };
        	
        	Cursor cursor = database.rawQuery( sql, selectionArgs );
        	if(null != cursor)
        	{
        		while( cursor.moveToNext() )
        		{
        			int id = cursor.getInt( cursor.getColumnIndex( Columns.ID ) );
        			String name = cursor.getString( cursor.getColumnIndex( Columns.NAME ) );
        			long _presetIndex = cursor.getLong( cursor.getColumnIndex( Columns.PRESET_INDEX ) );
        			int _channelId = cursor.getInt( cursor.getColumnIndex( Columns.CHANNEL_ID ) );
        			
        			// The long column is compared with the int argument by widening, so a stored 7
        			// matches presetIndex 7.
        			if( _presetIndex == presetIndex && _channelId == channelId )
        			{
        				Preset preset = new Preset();
        				preset.id = id;
        				preset.deviceId = deviceId;
        				preset.channelId = channelId;
        				preset.name = name;
        				preset.presetIndex = presetIndex;
        				
        				list.add( preset );
        			}
        		}
        		
        		cursor.close();
        	}
        	
        	database.close();
        }
        
        Collections.sort( list );
        
        return (list.size() > 0) ? list.get( 0 ) : null;
	}
	
	/**
	 * 添加预设点
	 */
	public long insertPreset( String account, String deviceId, int channelId, 
							  String presetName, int presetIndex )
	{	
		// Returns the new row id, or -1 when insertOrThrow raises a constraint error, which is
		// printed and not rethrown.
		synchronized( LOCK )
		{
			ContentValues values = new ContentValues();
			
			values.put( Columns.NAME, presetName );
			values.put( Columns.DEVICE_ID, deviceId );
			values.put( Columns.ACCOUNT, account );
			values.put( Columns.PRESET_INDEX, Long.valueOf( presetIndex ) );
			values.put( Columns.CHANNEL_ID, channelId );
			
			SQLiteDatabase database = openDatabase();
			
			long identity = -1;
			
			try
			{
				identity = database.insertOrThrow( TABLE_NAME, null, values );
			}
			catch(SQLiteConstraintException e)
			{
				e.printStackTrace();
			}
			
			database.close();
			
			return identity;
		}
	}
}

/*
 * Creates and upgrades the app's SQLite schema. Creation runs each store's CREATE statement in
 * turn. An upgrade first reruns creation, then moves an old cache folder into the image cache root
 * on a background thread. For databases at version 11 or older, it also copies rows from
 * table_preset into table_preset2. Errors at each step are logged or printed and then swallowed,
 * so opening the database goes on.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import app.core.ImageCache;
import app.util2.FileUtils;

import com.lanlafen.global.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDbHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db = null;
	private Context context;

	public AppDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase dataBase) {
		if (db == null) { db = dataBase;}

		// Each statement has its own try, so one table failing does not stop the later ones from
		// being created.
		try {
			dataBase.execSQL(VideoMarkStore.createTableSql());
		} catch (Exception ex) {
			Log.e("DBHelper", "VideoMarkDB existed");
		}

		try {
			dataBase.execSQL(LocalRecordDurationDao.createTableSql());
		} catch (Exception ex) {
			Log.e("DBHelper", "LocalRecordDurationDB existed");
		}

		try {
			dataBase.execSQL(PasswordDao.createTableSql());
		} catch (Exception ex) {
			Log.e("DBHelper", "PasswordDB existed");
		}

		try {
			dataBase.execSQL(PresetStore.createTableSql());
		} catch (Exception ex) {
			Log.e("DBHelper", "PresetDB existed");
		}

		try {
			dataBase.execSQL(CloudSearchTipDao.createTipTableSql());
		} catch (Exception ex) {
			Log.e("DBHelper", "CloudSearchTipDB existed");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase paramSQLiteDatabase,
						  int oldVersion, int newVersion) {
		// Rerunning creation first builds any table that is absent from the old schema before the
		// migration below reads and writes.
		onCreate(paramSQLiteDatabase);
		Log.e("db upgrade", oldVersion + " ->> " + newVersion);
		String path;
		// The external cache is chosen when storage is mounted or built in; otherwise the internal
		// cache directory is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			path = App.instance.getExternalCacheDir().getPath();
		} else {
			path = App.instance.getCacheDir().getPath();
		}
		final File oldCacheDir = new File(path + File.separator + "");
		if (oldCacheDir.exists()) {
			// The copy-then-delete runs on its own thread, so the upgrade does not wait on file
			// I/O; the old folder is deleted only after copyFolder returns without throwing.
			new Thread() {
				@Override
				public void run() {
					try {
						Log.e("qqq", "copy old cache path to new path start");
						FileUtils.copyFolder(oldCacheDir.getAbsolutePath(), ImageCache.getStorageRoot(App.instance) + File.separator + "");
						Log.e("qqq", "copy old cache path to new path end");
						FileUtils.deleteFolder(oldCacheDir.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		if (oldVersion <= 11) {
			// 转移preset
			try {
				// All rows are read into memory and the cursor is closed before any insert, so
				// reading the old table and writing the new one never overlap.
				List<PresetStore.Preset> presetList = new ArrayList<>();
				Cursor presetCursor = paramSQLiteDatabase.rawQuery("SELECT * FROM table_preset", new String[]{});
				if (presetCursor != null) {
					while (presetCursor.moveToNext()) {
						presetCursor.getInt(presetCursor.getColumnIndex(""));
						String account = presetCursor.getString(presetCursor.getColumnIndex("account"));
						String name = presetCursor.getString(presetCursor.getColumnIndex("name"));
						String deviceID = presetCursor.getString(presetCursor.getColumnIndex("deviceID"));
						long presetIndex = presetCursor.getLong(presetCursor.getColumnIndex("presetIndex"));

						PresetStore.Preset preset = new PresetStore.Preset();
						preset.account = account;
						preset.deviceId = deviceID;
						preset.name = name;
						preset.presetIndex = (int) presetIndex;

						presetList.add(preset);
					}
					presetCursor.close();
				}

				// channelID takes whatever value a new Preset already holds, since no channel
				// column is read from the old table. One failing insert throws out of the loop and
				// skips the remaining rows.
				for (PresetStore.Preset preset : presetList) {
					ContentValues presetValues = new ContentValues();
					presetValues.put("name", preset.name);
					presetValues.put("deviceID", preset.deviceId);
					presetValues.put("account", preset.account);
					presetValues.put("presetIndex", Long.valueOf(preset.presetIndex));
					presetValues.put("channelID", Integer.valueOf(preset.channelId));
					paramSQLiteDatabase.insertOrThrow("table_preset2", null, presetValues);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}
}

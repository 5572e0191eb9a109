/*
 * Persists app settings and per-device state as key/value pairs in the private SharedPreferences
 * file named "JNat". Each getter opens that file and reads one key with a fixed default. Each
 * setter writes the same key through an Editor and commits it, so a getter and its setter must
 * build identical key strings. Per-device keys join a fixed name with a device id, device name or
 * permission string, which gives one entry per device. The instance holds no fields of its own, so
 * every value lives in the preferences file.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs
{
	/**
	 * Created on the first getInstance call and then reused; it carries no data, so all reads and
	 * writes go straight to the preferences file.
	 */
	private static AppPrefs instance = null;
	
	private AppPrefs()
	{}
	
	/**
	 * Builds the instance only when none exists yet; both the method and the inner block lock on
	 * the class, so concurrent first calls still create just one object.
	 */
	public static synchronized AppPrefs getInstance()
	{
		if( null == instance )
		{
			synchronized( AppPrefs.class )
			{
				if( null == instance )
					instance = new AppPrefs();
			}
		}
		
		return instance;
	}
	
	/**
	 * The key is the fixed prefix plus the id, so id "cam7" reads
	 * "KEY_DEVICE_CHANNEL_FLIPED-cam7", and a null id reads the key ending in "-null". Returns
	 * false until setDeviceChannelFlipped has stored a value.
	 */
	public boolean isDeviceChannelFlipped( Context context, String deviceId )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_DEVICE_CHANNEL_FLIPED-" + deviceId, false );
	}
	
	/**
	 * This key has no id part, unlike the per-device flags, so one value applies to every device;
	 * it is false until setGridShow stores one.
	 */
	public boolean isGridShow( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_GRID_SHOW", false );
	}

	/**
	 * Also one global value, false until setHardwareDecodeEnable is called.
	 */
	public boolean isHardwareDecodeEnable( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_HARDWARE_DECODE_ENABLE", false );
	}
	
	/**
	 * The device name comes first in these update keys, the reverse of the id-keyed entries:
	 * "cam1" reads "cam1-KEY_LAST_CANCEL_DEVICE_UPDATE_TIME". A result of 0 means no time was ever
	 * stored for that name.
	 */
	public long getLastCancelDeviceUpdateTime( Context context, String deviceName )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getLong( deviceName + "-KEY_LAST_CANCEL_DEVICE_UPDATE_TIME", 0 );
	}
	
	/**
	 * Uses the same name-first layout as the cancel time and returns 0 when nothing was saved.
	 */
	public long getLastCheckDeviceUpdateTime( Context context, String deviceName )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getLong( deviceName + "-KEY_LAST_CHECK_DEVICE_UPDATE_TIME", 0 );
	}
	
	/**
	 * Falls back to "0.0.0" rather than an empty string when no version was stored for this device
	 * name.
	 */
	public String getLastCheckDeviceUpdateVersion( Context context, String deviceName )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getString( deviceName + "-KEY_LAST_CHECK_DEVICE_UPDATE_VERSION", "0.0.0" );
	}
	
	/**
	 * The default here is 1, unlike the other per-device ints, so a device never seen returns mode
	 * 1.
	 */
	public int getLastViewMode( Context context, String deviceId )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getInt( "KEY_LAST_VIEW_MODE-" + deviceId, 1 );
	}
	
	/**
	 * Single global layout value, 0 when never set.
	 */
	public int getMotorLayout( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getInt( "KEY_MOTOR_LAYOUT", 0 );
	}
	
	/**
	 * Defaults to true, unlike most flags here; the SDHD flag below also defaults to true, while
	 * the video-mode tip flag defaults to false.
	 */
	public boolean isNoPromptGoSdPlayback( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_NO_PROMPT_GO_SD_PLAYBACK", true );
	}
	
	public boolean isNoPromptSdhd( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_NO_PROMPT_SDHD", true );
	}
	
	public boolean isNoPromptVideoModeTip( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_NO_PROMPT_VIDEO_MODE_TIP", false );
	}
	
	/**
	 * Keyed by the permission string after "KEY_PERMISSION-"; false until setPermissionGranted has
	 * stored that exact string.
	 */
	public boolean isPermissionGranted( Context context, String permission )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_PERMISSION-" + permission, false );
	}
	
	public boolean isPrivacyApply( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getBoolean( "KEY_PRIVACY_APPLY", false );
	}
	
	/**
	 * Each recent-login getter defaults to ""; VideoMarkStore checks the user id getter for "" to
	 * decide that no account is set.
	 */
	public String getRecentLoginEmail( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getString( "KEY_RECENT_LOGIN_EMAIL", "" );
	}
	
	public String getRecentLoginNickname( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getString( "KEY_RECENT_LOGIN_NICKNAME", "" );
	}
	
	public String getRecentLoginUserId( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getString( "KEY_RECENT_LOGIN_USERID", "" );
	}
	
	public String getRecentLoginUsername( Context context )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getString( "KEY_RECENT_LOGIN_USERNAME", "" );
	}
	
	/**
	 * Unread counts are kept per device id under separate image and record keys, each 0 until its
	 * setter stores a number.
	 */
	public int getLocalImageUnreadCount( Context context, String deviceId )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getInt( "KEY_LOCAL_IMAGE_UNREAD_COUNT-" + deviceId, 0 );
	}
	
	public int getLocalRecordUnreadCount( Context context, String deviceId )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		return preferences.getInt( "KEY_LOCAL_RECORD_UNREAD_COUNT-" + deviceId, 0 );
	}
	
	/**
	 * Every setter follows this pattern: open "JNat", put one key, then commit, which writes the
	 * file synchronously on the calling thread. The key string must match the getter's exactly,
	 * spelling included.
	 */
	public void setDeviceChannelFlipped( Context context, String deviceId, boolean flipped )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_DEVICE_CHANNEL_FLIPED-" + deviceId, flipped );
		editor.commit();
	}
	
	public void setGridShow( Context context, boolean show )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_GRID_SHOW", show );
		editor.commit();
	}
	
	public void setHardwareDecodeEnable( Context context, boolean enable )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_HARDWARE_DECODE_ENABLE", enable );
		editor.commit();
	}
	
	/**
	 * Builds its key the same way as getLastCancelDeviceUpdateTime, device name first; the time is
	 * stored exactly as passed.
	 */
	public void setLastCancelDeviceUpdateTime( Context context, String deviceName, long time )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong( deviceName + "-KEY_LAST_CANCEL_DEVICE_UPDATE_TIME", time );
		editor.commit();
	}
	
	public void setLastCheckDeviceUpdateTime( Context context, String deviceName, long time )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong( deviceName + "-KEY_LAST_CHECK_DEVICE_UPDATE_TIME", time );
		editor.commit();
	}
	
	/**
	 * Overwrites any earlier version for the name; afterwards the getter returns this value
	 * instead of "0.0.0".
	 */
	public void setLastCheckDeviceUpdateVersion( Context context, String deviceName, String version )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( deviceName + "-KEY_LAST_CHECK_DEVICE_UPDATE_VERSION", version );
		editor.commit();
	}
	
	public void setLastViewMode( Context context, String deviceId, int mode )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt( "KEY_LAST_VIEW_MODE-" + deviceId, mode );
		editor.commit();
	}
	
	public void setMotorLayout( Context context, int layout )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt( "KEY_MOTOR_LAYOUT", layout );
		editor.commit();
	}
	
	public void setNoPromptGoSdPlayback( Context context, boolean noPrompt )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_NO_PROMPT_GO_SD_PLAYBACK", noPrompt );
		editor.commit();
	}
	
	public void setNoPromptSdhd( Context context, boolean yes )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_NO_PROMPT_SDHD", yes );
		editor.commit();
	}
	
	public void setNoPromptVideoModeTip( Context context, boolean noPrompt )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_NO_PROMPT_VIDEO_MODE_TIP", noPrompt );
		editor.commit();
	}
	
	/**
	 * Stores true only; there is no parameter to clear the flag, so once written,
	 * isPermissionGranted returns true for that string.
	 */
	public void setPermissionGranted( Context context, String permission )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_PERMISSION-" + permission, true );
		editor.commit();
	}
	
	public void setPrivacyApply( Context context, boolean yes )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putBoolean( "KEY_PRIVACY_APPLY", yes );
		editor.commit();
	}
	
	public void setRecentLoginEmail( Context context, String email )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( "KEY_RECENT_LOGIN_EMAIL", email );
		editor.commit();
	}
	
	public void setRecentLoginNickname( Context context, String nickname )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( "KEY_RECENT_LOGIN_NICKNAME", nickname );
		editor.commit();
	}
	
	/**
	 * The stored user id becomes the account column used by VideoMarkStore, so changing it
	 * switches which marks isMarked and setMarked see.
	 */
	public void setRecentLoginUserId( Context context, String userid )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( "KEY_RECENT_LOGIN_USERID", userid );
		editor.commit();
	}
	
	public void setRecentLoginUsername( Context context, String username )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( "KEY_RECENT_LOGIN_USERNAME", username );
		editor.commit();
	}
	
	/**
	 * Replaces the count outright rather than adding to it, so a caller that wants to increment
	 * must read getLocalImageUnreadCount first.
	 */
	public void setLocalImageUnreadCount( Context context, String deviceId, int count )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt( "KEY_LOCAL_IMAGE_UNREAD_COUNT-" + deviceId, count );
		editor.commit();
	}
	
	public void setLocalRecordUnreadCount( Context context, String deviceId, int count )
	{
		SharedPreferences preferences = context.getSharedPreferences( "JNat", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putInt( "KEY_LOCAL_RECORD_UNREAD_COUNT-" + deviceId, count );
		editor.commit();
	}
}

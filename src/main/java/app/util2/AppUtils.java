package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.util.DigestUtils;

import com.lanlafen.core.JNat;
import com.lanlafen.global.App;

/**
 * App-wide helpers: time formats, the parts of a device record file name, files and the gallery,
 * input checks, Wi-Fi, and the states the screens check before touching audio.
 *
 * A record file name from a device is "type_start_end_channel_size.ext": the record type, the
 * start and end in seconds since 1970, the channel from 0, and the size in bytes, with one dot
 * before the extension; e.g. "2_1700000000_1700000600_0_1048576.mp4".
 */
public abstract class AppUtils
{
    private static final Pattern DEVICE_ID = Pattern.compile("[A-Za-z0-9]+");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * No screen or setting turns audio off for the whole app, so it is never disabled.
     */
    public static boolean isAudioDisabled()
    {
        return false;
    }

    /**
     * No setting lets talk and playout run on once the call screen is left, so it is never
     * enabled.
     */
    public static boolean isBackgroundAudioEnabled()
    {
        return false;
    }

    /**
     * A phone or VoIP call holds the phone's audio: the audio mode is MODE_IN_CALL or
     * MODE_IN_COMMUNICATION.
     */
    public static boolean isInCall()
    {
        int mode = audioManager().getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * Something else holds the phone's audio (a call, a VoIP call, a ringing phone): the audio
     * mode is not MODE_NORMAL.
     */
    public static boolean isAudioBusy()
    {
        return audioManager().getMode() != AudioManager.MODE_NORMAL;
    }

    /**
     * The media stream, the one playout uses, is muted.
     */
    public static boolean isAudioMuted()
    {
        return audioManager().isStreamMute(AudioManager.STREAM_MUSIC);
    }

    /**
     * An activity of the app is started (visible); JNat counts them.
     */
    public static boolean isAppForeground()
    {
        return JNat.getInstance().isAppForeground();
    }

    /**
     * A large or extra-large screen.
     */
    public static boolean isTabletDevice()
    {
        int size = App.instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static AudioManager audioManager()
    {
        return (AudioManager)App.instance.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * px to sp, for setTextSize(COMPLEX_UNIT_SP, ..) with a dimension read in px.
     */
    public static float pxToSp(Context context, float px)
    {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; 65 gives "01:05", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds)
    {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if( h > 0 )
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Milliseconds since 1970 as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatTime(Context context, long millis)
    {
        return formatTimeWithPattern(context, millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimeWithPattern(Context context, long millis, String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Milliseconds since 1970 as the local date "yyyy-MM-dd".
     */
    public static String formatDate(long millis)
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /**
     * Local time text in pattern to milliseconds since 1970; text that does not parse gives 0.
     */
    public static long parseTime(Context context, String text, String pattern)
    {
        try
        {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        }
        catch( ParseException e )
        {
            return 0;
        }
    }

    /**
     * Local date and time to milliseconds since 1970; month runs from 1 to 12.
     */
    public static long getDayTimestamp(Context context, int year, int month, int day, int hour, int minute, int second)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    private static String[] recordFields(String fileName)
    {
        return fileName.split("\\.")[0].split("_");
    }

    public static int getRecordType(Context context, String fileName)
    {
        return Integer.parseInt(recordFields(fileName)[0]);
    }

    /** Start of a record, seconds since 1970. */
    public static long getRecordStartSeconds(Context context, String fileName)
    {
        return Long.parseLong(recordFields(fileName)[1]);
    }

    /** End of a record, seconds since 1970. */
    public static long getRecordEndSeconds(Context context, String fileName)
    {
        return Long.parseLong(recordFields(fileName)[2]);
    }

    /** Length of a record in seconds. */
    public static int getRecordDuration(String fileName)
    {
        String[] f = recordFields(fileName);
        return (int)(Long.parseLong(f[2]) - Long.parseLong(f[1]));
    }

    public static int getChannelId(Context context, String fileName)
    {
        return Integer.parseInt(recordFields(fileName)[3]);
    }

    /** Size of a record in bytes. */
    public static long getFileSize(Context context, String fileName)
    {
        return Long.parseLong(recordFields(fileName)[4]);
    }

    /**
     * The record's local start and end times, "HH:mm:ss - HH:mm:ss".
     */
    public static String getDisplayName(Context context, String fileName)
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return format.format(new Date(getRecordStartSeconds(context, fileName) * 1000L)) + " - "
                + format.format(new Date(getRecordEndSeconds(context, fileName) * 1000L));
    }

    /**
     * The record's local start date, "yyyy-MM-dd".
     */
    public static String getDateText(String fileName)
    {
        return formatDate(Long.parseLong(recordFields(fileName)[1]) * 1000L);
    }

    /**
     * MD5 of the file's bytes as lower-case hex; "" when the file cannot be read.
     */
    public static String getFileMd5(File file)
    {
        try( InputStream in = new FileInputStream(file) )
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while( (n = in.read(buf)) > 0 )
                digest.update(buf, 0, n);
            return DigestUtils.toHex(digest.digest());
        }
        catch( Exception e )
        {
            return "";
        }
    }

    /**
     * Bytes of all files under folder (0 for a missing folder).
     */
    public static long getFolderSize(File folder)
    {
        long size = 0;
        File[] files = folder.listFiles();
        if( files == null )
            return folder.isFile() ? folder.length() : 0;
        for( File f : files )
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        return size;
    }

    /**
     * Length of a local video file in milliseconds; 0 when it cannot be read.
     */
    public static int getVideoDuration(Context context, File file)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        }
        catch( Exception e )
        {
            return 0;
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch( Exception e )
            {
            }
        }
    }

    /**
     * Adds the bitmap to the phone's picture gallery as a JPEG, named after the last part of name
     * (a file name or a path).
     */
    public static void saveImageToGallery(Context context, String name, Bitmap bitmap)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(name).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if( uri == null )
            return;
        try( OutputStream out = context.getContentResolver().openOutputStream(uri) )
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies a record file into the phone's public Movies folder under name.
     */
    public static void exportRecord(Context context, String name, File file) throws IOException
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if( !dir.exists() && !dir.mkdirs() )
            throw new IOException("cannot create " + dir);
        try( InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(dir, name)) )
        {
            byte[] buf = new byte[8192];
            int n;
            while( (n = in.read(buf)) > 0 )
                out.write(buf, 0, n);
        }
    }

    /**
     * Opens the file in another app chosen by the type its name's extension gives.
     */
    public static void openFile(Context context, String name, File file)
    {
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
        {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A device id is letters and digits only; null or "" is not one.
     */
    public static boolean isValidDeviceId(String id)
    {
        return id != null && DEVICE_ID.matcher(id).matches();
    }

    public static boolean isValidEmail(String email)
    {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * SSID of the Wi-Fi the phone is on, without quotes; "" when there is none.
     */
    public static String getCurrentSsid(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if( ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) )
            return "";
        if( ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") )
            ssid = ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    /**
     * The device id when the phone is on a device's own access point "IPC_<device id>", else "".
     */
    public static String getSavedDeviceId(Context context)
    {
        String[] parts = getCurrentSsid(context).split("_");
        if( parts.length > 1 && parts[0].equals("IPC") && isValidDeviceId(parts[1]) )
            return parts[1];
        return "";
    }

    /**
     * No screen marks a device as being upgraded, so there is no such id.
     */
    public static String getUpgradingDeviceId(Context context)
    {
        return "";
    }

    /**
     * Network setup for an access point; capabilities is the scan result's, e.g. "[WPA2-PSK-CCMP]".
     */
    public static WifiConfiguration createWifiConfiguration(Context context, String ssid, String password, String capabilities)
    {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if( capabilities != null && capabilities.contains("WPA") )
        {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        else if( capabilities != null && capabilities.contains("WEP") )
        {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        }
        else
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    public static boolean isChineseLocale(Context context)
    {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }
}

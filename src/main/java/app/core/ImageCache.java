/*
 * Builds paths for a JNat folder tree under the app's storage root, and reads and writes bitmaps
 * there through BitmapUtils. The relative folders are fixed at class load; getStorageRoot picks
 * the app's external files directory when usable, otherwise internal storage, and each getter
 * rebuilds the absolute path on every call. Each save creates the standard folders, deletes any
 * existing file of that name, then writes. Loads and the header and preset saves lock on
 * ImageCache.class so that a load does not overlap a replacement; saveScreenshot takes no lock.
 */
package app.core;

import app.util2.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.lanlafen.global.App;

import java.io.File;

public abstract class ImageCache {
    public static final String headerDir;
    public static final String screenshotDir;
    public static final String presetDir;
    public static final String motorPresetDir;
    public static final String faceDataDir;
    public static final String localRecordDir;
    public static final String cloudRecordDir;
    public static final String cacheDir;
    public static final String downloadDir;

    static {
        // Each path starts with a separator so it can be appended straight to the root, e.g. root
        // ".../files" gives ".../files/JNat/header".
        headerDir = File.separator + "JNat" + File.separator + "header";
        screenshotDir = File.separator + "JNat" + File.separator + "screenshot";
        presetDir = File.separator + "JNat" + File.separator + "preset";
        motorPresetDir = File.separator + "JNat" + File.separator + "motorpreset";
        faceDataDir = File.separator + "JNat" + File.separator + "faceData";
        localRecordDir = File.separator + "JNat" + File.separator + "record" + File.separator + "local";
        cloudRecordDir = File.separator + "JNat" + File.separator + "record" + File.separator + "cloud";
        cacheDir = File.separator + "JNat" + File.separator + "cache";
        downloadDir = File.separator + "JNat" + File.separator + "record" + File.separator + "download";
    }

    /**
     * Only the header, screenshot, local record and cache folders are created here. mkdirs also
     * creates missing parents, and its result is ignored.
     */
    public static void createDirectories(){
        File file = new File(getStorageRoot(App.instance) + headerDir);
        if (!file.exists()) file.mkdirs();
        file = new File(getStorageRoot(App.instance) + screenshotDir);
        if (!file.exists()) file.mkdirs();
        file = new File(getStorageRoot(App.instance) + localRecordDir);
        if (!file.exists()) file.mkdirs();
        file = new File(getStorageRoot(App.instance) + cacheDir);
        if (!file.exists()) file.mkdirs();
    }

    public static String getCacheDir() {
        return getStorageRoot(App.instance) + cacheDir;
    }

    /**
     * getExternalFilesDir is used when storage is mounted or not removable and the call returns a
     * directory; a null result or unmounted removable storage falls back to internal getFilesDir.
     */
    public static String getStorageRoot(Context context) {
        File file = context.getExternalFilesDir("");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (file != null) {
                return file.getPath();
            }else {
                return context.getFilesDir().getPath();
            }
        }else{
            return context.getFilesDir().getPath();
        }
    }

    public static String getCloudRecordDir() {
        return getStorageRoot(App.instance) + cloudRecordDir;
    }

    public static String getDownloadDir() {
        return getStorageRoot(App.instance) + downloadDir;
    }

    public static String getFaceDataDir() {
        return getStorageRoot(App.instance) + faceDataDir;
    }

    /**
     * Looks only in the header folder, with reqSize as both the width and height bound. Returns
     * null when the file is absent or decoding throws.
     */
    public static Bitmap loadBitmap(String fileName, int reqSize){
        synchronized (ImageCache.class) {
            try {
                File cacheFile = new File(getHeaderDir() + "/" + fileName);
                if (cacheFile.exists()) {
                    return BitmapUtils.decodeFile(cacheFile, reqSize, reqSize);
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static Bitmap loadBitmapSized(String fileName, int reqWidth, int reqHeight){
        synchronized (ImageCache.class) {
            try {
                File cacheFile = new File(getHeaderDir() + "/" + fileName);
                if (cacheFile.exists()) {
                    return BitmapUtils.decodeFile(cacheFile, reqWidth, reqHeight);
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static String getHeaderDir() {
        return getStorageRoot(App.instance) + headerDir;
    }

    public static String getLocalRecordDir() {
        return getStorageRoot(App.instance) + localRecordDir;
    }

    public static String getMotorPresetDir() {
        return getStorageRoot(App.instance) + motorPresetDir;
    }

    public static String getPresetDir() {
        return getStorageRoot(App.instance) + presetDir;
    }

    public static String getScreenshotDir() {
        return getStorageRoot(App.instance) + screenshotDir;
    }

    /**
     * createDirectories runs outside the lock. The old file is deleted first, so saveBitmap writes
     * a fresh file under the same name.
     */
    public static void saveHeaderImage(Bitmap bitmap,String fileName){
        createDirectories();
        synchronized (ImageCache.class) {
            File file = new File(getStorageRoot(App.instance) + headerDir + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
            BitmapUtils.saveBitmap(bitmap, getStorageRoot(App.instance) + headerDir, fileName);
        }
    }

    /**
     * Same replace-and-write steps as saveHeaderImage, for the motor preset folder, with the
     * target path logged.
     */
    public static void saveMotorPresetImage(Bitmap bitmap,String fileName){
        createDirectories();
        synchronized (ImageCache.class) {
            File file = new File(getStorageRoot(App.instance) + motorPresetDir + "/" + fileName);
            Log.e("videoUtils",file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            BitmapUtils.saveBitmap(bitmap, getStorageRoot(App.instance) + motorPresetDir, fileName);
        }
    }

    public static void savePresetImage(Bitmap bitmap,String fileName){
        createDirectories();
        synchronized (ImageCache.class) {
            File file = new File(getStorageRoot(App.instance) + presetDir + "/" + fileName);
            Log.e("videoUtils",file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            BitmapUtils.saveBitmap(bitmap, getStorageRoot(App.instance) + presetDir, fileName);
        }
    }

    /**
     * Same replace-and-write steps as the other saves, but without the class lock.
     */
    public static void saveScreenshot(Bitmap bitmap, String fileName){
        createDirectories();
        File file = new File(getStorageRoot(App.instance) + screenshotDir + "/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        BitmapUtils.saveBitmap(bitmap, getStorageRoot(App.instance) + screenshotDir, fileName);
    }

}

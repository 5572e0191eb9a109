/*
 * Checks Google Play for an in-app update at most once a day and reports a yes or no answer
 * through UpdateCheckCallback. Separately, it downloads an update package on a background thread
 * into the cache directory. The static check path stores the time of each finished query, whether
 * it succeeded or failed, in SharedPreferences, and that time gates the next call. The download
 * path runs on a singleton whose volatile downloading flag does two jobs: it refuses a second
 * concurrent download, and it lets cancelDownload stop the copy loop. Progress and the final
 * result are posted to registered DownloadListeners on the main thread.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUpdater {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile AppUpdater instance;
    /**
     * Written by the caller thread and by the worker thread, and read on every pass of the copy
     * loop, so it must be volatile. It is true only while a download thread is running.
     */
    private volatile boolean downloading = false;
    private boolean checking = false;
    /**
     * Bound to the main looper, so every listener callback that the worker thread posts runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds DownloadListener entries. The posted callbacks iterate over it on the main thread.
     */
    private List listeners = new ArrayList();

    public interface UpdateCheckCallback {
        void onUpdateChecked(boolean updateAvailable);
    }

    /**
     * Compares the stored timestamp with now, and inside 86,400,000 ms it answers false without
     * contacting Play. For example, if the last check was 3,600,000 ms ago, the gap is below one
     * day, so the answer is an immediate false even if an update exists. Otherwise the
     * asynchronous Play result is routed to handleUpdateResult or handleUpdateFailure.
     */
    public static void checkForUpdate(final Context context, final UpdateCheckCallback listener) {

        final SharedPreferences prefs = context.getSharedPreferences("app_update_check", Context.MODE_PRIVATE);
        // A missing key yields 0, so on the first run the gap equals the current epoch
        // milliseconds, which is far above a day, and the query runs.
        long lastCheckTime = prefs.getLong("last_update_check_time", 0L);
        final long currentTime = System.currentTimeMillis();
        // check at most once a day
        if (currentTime - lastCheckTime < 86400000L) {
            if (listener != null) {
                listener.onUpdateChecked(false);
            }
            return;
        }

        // On this path the callback is invoked later from the Task listeners, never before this
        // method returns.
        AppUpdateManagerFactory.create(context).getAppUpdateInfo()
                .addOnSuccessListener(updateInfo -> AppUpdater.handleUpdateResult(prefs, currentTime, listener, updateInfo))
                .addOnFailureListener(e -> AppUpdater.handleUpdateFailure(prefs, currentTime, listener, e));
    }

    /**
     * Removing the key makes getLong fall back to 0, so the daily gate passes. apply() updates the
     * in-memory preferences at once, so the following read already sees the removal.
     */
    public static void checkForUpdateNow(final Context context, final UpdateCheckCallback listener) {
        context.getSharedPreferences("app_update_check", Context.MODE_PRIVATE).edit().remove("last_update_check_time").apply();
        checkForUpdate(context, listener);
    }

    private static void handleUpdateResult(SharedPreferences prefs, long currentTime, UpdateCheckCallback listener, AppUpdateInfo updateInfo) {
        // Stores the time captured when the check started, not the time the answer arrived.
        prefs.edit().putLong("last_update_check_time", currentTime).apply();
        boolean updateAvailable = false;
        // Only an available update that also allows the IMMEDIATE flow counts. An update that
        // offers only the flexible flow is reported as false.
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            updateAvailable = true;
        }
        if (listener != null) {
            listener.onUpdateChecked(updateAvailable);
        }
    }

    /**
     * A failure also records the timestamp, so a failed query suppresses automatic checks for a
     * day unless checkForUpdateNow clears it.
     */
    private static void handleUpdateFailure(SharedPreferences prefs, long currentTime, UpdateCheckCallback listener, Exception e) {
        prefs.edit().putLong("last_update_check_time", currentTime).apply();
        if (listener != null) {
            listener.onUpdateChecked(false);
        }
    }

    private AppUpdater() {
    }

    /**
     * Lazily creates the single instance. The second null test inside the lock stops two racing
     * threads from each constructing one.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }

        return instance;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice; removeListener drops
     * only one occurrence.
     */
    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public interface DownloadListener {
        void onAppUpdateDownloaded(boolean success, String fileName);
        void onAppUpdateDownloading(int value);
    }

    /**
     * Only clears the flag. The worker sees it at its next loop test and stops copying, and the
     * byte count then normally falls short of the content length, so listeners receive a failure.
     */
    public void cancelDownload() {
        downloading = false;
    }
    /**
     * Returns at once while a download is in progress. Otherwise it starts a worker thread, and
     * callers learn the outcome only through DownloadListener callbacks.
     */
    public void downloadApk(final String version) {
        if (downloading) {
            return;
        }
        downloading = true;

        new Thread() {
            public void run() {
                ImageCache.createDirectories();
                String cache_dir = ImageCache.getCacheDir();
                boolean has_error = false;
                HttpURLConnection httpURLConnection = null;
                BufferedOutputStream bufferedOutputStream = null;
                BufferedInputStream bufferedInputStream = null;
                try {
                    // A missing cache directory is turned into an exception, so control jumps to
                    // the catch block and the result becomes a failure.
                    File cache_file = new File(cache_dir);
                    if (!cache_file.exists()) {
                        throw new Exception();
                    } else {
                        // Named only by version, so downloading the same version again overwrites
                        // the earlier file.
                        File file = new File(cache_dir + "/" + version + ".apk");
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        URL url = new URL("http://updates.example:18086/app/client/" + version + ".apk");
                        httpURLConnection = (HttpURLConnection) url.openConnection();
                        bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                        int download_size = 0;
                        int content_length = httpURLConnection.getContentLength();

                        int read_size;
                        byte[] data = new byte[1024];
                        // stops early when the download is cancelled
                        while ((read_size = bufferedInputStream.read(data, 0, 1024)) != -1 && downloading) {
                            bufferedOutputStream.write(data, 0, read_size);
                            download_size += read_size;
                            // For example, 256,000 bytes received of 1,024,000 gives 25. One
                            // progress callback is posted per chunk of up to 1024 bytes.
                            final int progress = (int) ((float) download_size / (float) content_length * 100.0F);
                            handler.post(new Runnable() {
                                public void run() {
                                    Iterator titer = listeners.iterator();

                                    while (titer.hasNext()) {
                                        DownloadListener lstn = (DownloadListener) titer.next();
                                        lstn.onAppUpdateDownloading(progress);
                                    }

                                }
                            });
                        }
                        // A finished transfer counts as success only if the bytes written equal
                        // the Content-Length reported by the connection.
                        has_error = !(download_size == content_length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    has_error = true;
                } finally {
                    // Closes the output first so buffered bytes reach the file. An IOException
                    // while closing also marks the download as failed.
                    try {
                        if (bufferedOutputStream != null) {
                            bufferedOutputStream.close();
                        }

                        if (bufferedInputStream != null) {
                            bufferedInputStream.close();
                        }

                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    } catch (IOException e) {
                        has_error = true;
                    }

                }

                final boolean finalError = has_error;
                // The result is posted once per download. Each listener gets an empty file name on
                // failure and the full cache path on success.
                handler.post(new Runnable() {
                    public void run() {
                        Iterator titer = listeners.iterator();

                        while (titer.hasNext()) {
                            DownloadListener lstn = (DownloadListener) titer.next();
                            String file_name = "";
                            if (!finalError) {
                                file_name = cache_dir + "/" + version + ".apk";
                            }
                            lstn.onAppUpdateDownloaded(!finalError, file_name);
                        }

                    }
                });
                // Cleared only after the result is posted, so downloadApk keeps refusing new
                // downloads until this point.
                downloading = false;
            }
        }.start();
    }
}

package app.core;

import com.lanlafen.core.JNat;

/**
 * Helper class for native recording operations wrapping JNat
 */
public class NativeCallHelper {
    private static NativeCallHelper sInstance = null;

    /**
     * Get singleton instance (thread-safe double-check locking)
     * @return NativeCallHelper instance
     */
    public static NativeCallHelper getInstance() {
        if (sInstance == null) {
            synchronized (NativeCallHelper.class) {
                if (sInstance == null) {
                    sInstance = new NativeCallHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * True while MP4 recording is active for this node and channel.
     */
    public boolean isRegistered(String nodeName, int channelId) {
        return JNat.getInstance().isRecordMp4(nodeName, channelId);
    }

    /**
     * Start MP4 recording unless the channel is already recording
     * @param nodeName Device node name
     * @param channelId Channel ID (0-based)
     * @param recordPath Record file name passed to the native recorder
     * @return true if recording was started
     */
    public boolean register(String nodeName, int channelId, String recordPath) {
        try {
            // An active recording returns false, the same result as a failed start.
            if (JNat.getInstance().isRecordMp4(nodeName, channelId)) {
                return false;
            }

            // The file goes under ImageCache.getLocalRecordDir(). Any exception from the native
            // calls becomes false.
            return JNat.getInstance().startRecordMp4(nodeName, channelId, ImageCache.getLocalRecordDir(), recordPath);
        } catch(Exception e) {

            return false;
        }
    }

    /**
     * Stop MP4 recording
     * @param nodeName Device node name
     * @param channelId Channel ID (0-based)
     */
    public void unregister(String nodeName, int channelId) {
        // Called without checking isRegistered first.
        JNat.getInstance().stopRecordMp4(nodeName, channelId);
    }
}

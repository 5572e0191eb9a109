// Stand-in for the native device SDK behind com.lanlafen.core.JNat (libJNat, libNative): a
// Robolectric shadow of JNat's native methods, registered in robolectric.properties. No device is
// reached and no video is decoded or drawn. Calls answer through JNat's own JniCallback methods,
// posted on the main looper as the SDK would call back from its own thread, once
// native_setJNatCallback (registerAppKey or a test) has given it the callback:
// init -> jni_onServerConnected; deInit -> jni_onServerDisconnect; connect -> jni_onConnected,
// jni_onFirstRenderVideo; disconnect -> jni_onDisconnect; a status query -> jni_onDeviceStatus;
// a frame grab (getArgbData) while connected -> a blank 4x3 frame;
// every transparent command is kept (sentCommands()) and, unless the device is in silentDevices,
// acknowledged through jni_onReceivedDeviceReply with its key bytes, status 0 and zero fields
// (or, from byte 4 on, the bytes a test put in replyBodies for that command id);
// LAN record downloads are kept (lanDownloads); a cloud download leaves an empty file. Host names resolve to
// this machine through the system property "stub.host" (default 127.0.0.1). The request encoder
// is WireCodec; the app-key decoder refuses every input. GL, encoder and the other natives not
// shadowed here answer 0/false/null.
package com.lanlafen.stub;

import android.os.Handler;
import android.os.Looper;

import com.lanlafen.core.JniCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.lanlafen.core.JNat", isInAndroidSdk = false)
public class ShadowJNat {

    /** One command given to native_sendTransparentMessage. */
    public static final class SentCommand {
        public final String deviceId;
        public final byte[] data;

        SentCommand(String deviceId, byte[] data) {
            this.deviceId = deviceId;
            this.data = data;
        }

        /** Big-endian bytes 0-1, the key a reply is matched on. */
        public int key() {
            return data.length < 2 ? -1 : ((data[0] & 0xff) << 8) | (data[1] & 0xff);
        }

        /** Big-endian bytes 2-3, usually the command id. */
        public int command() {
            return data.length < 4 ? -1 : ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        }
    }

    private static final List<SentCommand> sent = Collections.synchronizedList(new ArrayList<SentCommand>());
    private static final Set<String> connected = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static final Set<String> recording = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Devices a test marks as on the LAN or offline. */
    public static final Set<String> lanDevices = Collections.synchronizedSet(new LinkedHashSet<String>());
    public static final Set<String> offlineDevices = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Reply bytes from byte 4 on (status first) a test sets per command id (the flat ids by key). */
    public static final Map<Integer, byte[]> replyBodies = Collections.synchronizedMap(new HashMap<Integer, byte[]>());
    /** Devices a test marks as silent: their commands are kept but not acknowledged. */
    public static final Set<String> silentDevices = Collections.synchronizedSet(new LinkedHashSet<String>());

    private static volatile Object callback;
    private static volatile boolean initialized;
    private static volatile String initUid;
    private static volatile String initAppKey;
    private static volatile int initCount;
    private static volatile int netType = -1;
    private static volatile String cachePath;
    private static volatile boolean mp4Playing;
    private static volatile long mp4Position;
    private static volatile int mp4Mode;
    private static volatile int lanSession;

    /** Reply length per command (bytes 2-3; the flat ids 4-9 by bytes 0-1): merge.md Appendix D. */
    private static final Map<Integer, Integer> REPLY_LENGTH = new HashMap<>();
    private static final int DEFAULT_REPLY_LENGTH = 24;
    private static final int FLAT_ENVELOPE = 0x9995;
    private static final int UPDATE_STATUS = 0x1002;

    static {
        lengths(5, "1007 1009 1011 1025 1033 1055 1071 1085 1112 1210 1344");
        lengths(6, "0005 0006 0008 0009 1035 1037 1039 1081 1092 1096 1098 1100 1102 1130 1166 1168 1170 1244 1346");
        lengths(7, "0004 0007 1045 1049 1051 1065 1067 1073 1075 1077 1079 1087 1094 1104 1106 1108 1110 1114 1116"
                + " 1122 1124 1126 1128 1134 1140 1142 1144 1146 1150 1152 1154 1156 1158 1160 1162 1164 1184 1188"
                + " 1198 1200 1202 1204 1216 1218 1220 1222 1224 1230 1242 1250 1252 1254 1256 1262 1270 1272 1276"
                + " 1280 1284 1288 1294 1296 1298 1300 1302 1304 1308 1310 1312 1314 1320 1322 1324 1328 1330 1332"
                + " 1334 1336 1338 1340 1342");
        lengths(8, "1058 1063 1136 1138 1182 1186 1214 1274 1278 1282 1286 1306 1326");
        lengths(9, "1021 1061 1132 1148 1240 1318");
        lengths(10, "1029 1090 1190 1192 1194 1196 1232 1234 1246 1248 1290 1292");
        lengths(11, "1047 1057");
        lengths(12, "1059");
        lengths(13, "1027 1043");
        lengths(14, "1005 1069");
        lengths(15, "1053");
        lengths(17, "1083");
        lengths(24, "1003");
    }

    private static void lengths(int length, String ids) {
        for (String id : ids.split(" ")) {
            REPLY_LENGTH.put(Integer.parseInt(id, 16), length);
        }
    }

    /** Clears all state; tests call it (Robolectric runs it by itself only with a ShadowProvider). */
    @Resetter
    public static void reset() {
        sent.clear();
        connected.clear();
        recording.clear();
        lanDevices.clear();
        offlineDevices.clear();
        lanDownloads.clear();
        silentDevices.clear();
        callback = null;
        initialized = false;
        initUid = null;
        initAppKey = null;
        initCount = 0;
        netType = -1;
        cachePath = null;
        mp4Playing = false;
        mp4Position = 0;
        mp4Mode = 0;
        replyBodies.clear();
    }

    // ---- read by tests and runs ----

    public static List<SentCommand> sentCommands() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static int initCount() {
        return initCount;
    }

    public static String initUid() {
        return initUid;
    }

    public static String initAppKey() {
        return initAppKey;
    }

    public static int netType() {
        return netType;
    }

    public static String cachePath() {
        return cachePath;
    }

    public static Object callback() {
        return callback;
    }

    public static Set<String> connectedDevices() {
        synchronized (connected) {
            return new LinkedHashSet<>(connected);
        }
    }

    private interface Call {
        void on(JniCallback cb);
    }

    /** Calls the registered callback later on the main looper; nothing happens without one. */
    private static void post(final Call call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object cb = callback;
                if (cb instanceof JniCallback) {
                    call.on((JniCallback) cb);
                }
            }
        });
    }

    // ---- set-up ----

    @Implementation
    public static void native_setJNatCallback(Object listener) {
        callback = listener;
    }

    @Implementation
    protected static void native_init(String uid, String appKey) {
        initUid = uid;
        initAppKey = appKey;
        initialized = true;
        initCount++;
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onServerConnected();
            }
        });
    }

    @Implementation
    protected static void native_deInit() {
        initialized = false;
        connected.clear();
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onServerDisconnect();
            }
        });
    }

    @Implementation
    protected static int native_getSignallingState() {
        return initialized ? 1 : 0;
    }

    @Implementation
    protected static void native_setNetType(int type) {
        netType = type;
    }

    @Implementation
    protected static void native_setCachePath(String path) {
        cachePath = path;
    }

    @Implementation
    protected static int native_getHostByName(String host, int dns, byte[] bytes) {
        byte[] address = System.getProperty("stub.host", "127.0.0.1").getBytes(StandardCharsets.UTF_8);
        if (bytes == null || address.length > bytes.length) {
            return 0;
        }
        System.arraycopy(address, 0, bytes, 0, address.length);
        return address.length;
    }

    // ---- string codecs ----

    /** The request encoder: WireCodec over the UTF-8 bytes given. 0 when it does not fit. */
    @Implementation
    protected static int தீவிர(byte[] context, int len, byte[] key, int keyLen, String content, byte[] result) {
        byte[] plain = key != null ? Arrays.copyOf(key, keyLen) : content.getBytes(StandardCharsets.UTF_8);
        byte[] encoded = WireCodec.encode(plain).getBytes(StandardCharsets.US_ASCII);
        if (result == null || encoded.length > result.length) {
            return 0;
        }
        System.arraycopy(encoded, 0, result, 0, encoded.length);
        return encoded.length;
    }

    /** The SDK app-key decoder is a licence check: this stand-in refuses every input. */
    @Implementation
    protected static int விரதீ(byte[] key, int len, String content, byte[] result) {
        return 0;
    }

    // ---- connections ----

    private static boolean connect(final String deviceId) {
        connected.add(deviceId);
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onConnected(deviceId, 0, 1, new byte[0], 0);
            }
        });
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onFirstRenderVideo(deviceId, 0);
            }
        });
        return true;
    }

    @Implementation
    protected static boolean native_connectTo(String deviceId, String status, int port) {
        return connect(deviceId);
    }

    @Implementation
    protected static boolean native_connectToV2(String deviceId, String status, int port, boolean isLanLive) {
        return connect(deviceId);
    }

    @Implementation
    protected static boolean native_connectToPlayback(String deviceId, String status, String fileName, int port) {
        return connect(deviceId);
    }

    /** A frame of the live picture: a blank 4x3 frame while a device is connected, none else. */
    @Implementation
    protected static boolean native_getARGBData(int channel, int[] pixels, int length, int[] size, int streamType) {
        if (connected.isEmpty() || pixels == null || size == null || size.length < 2 || length < 12) {
            return false;
        }
        Arrays.fill(pixels, 0, 12, 0xff808080);
        size[0] = 4;
        size[1] = 3;
        return true;
    }

    @Implementation
    protected static void native_disconnect(final String deviceId) {
        connected.remove(deviceId);
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onDisconnect(deviceId);
            }
        });
    }

    @Implementation
    protected static void native_disconnectAll() {
        for (String deviceId : connectedDevices()) {
            native_disconnect(deviceId);
        }
    }

    @Implementation
    protected static int native_getConnectedSize() {
        return connected.size();
    }

    @Implementation
    protected static boolean native_isDeviceInLAN(String deviceId) {
        return lanDevices.contains(deviceId);
    }

    @Implementation
    protected static void native_refreshLANDevice() {
    }

    /** Answers "id|status|rssi|timestamp|updateTime|data" per id, status 1 unless marked offline. */
    @Implementation
    protected static boolean native_getDeviceStatus(byte[] data, int length) {
        String[] ids = new String(data, 0, length, StandardCharsets.UTF_8).split(",");
        StringBuilder status = new StringBuilder();
        for (String id : ids) {
            if (status.length() > 0) {
                status.append(',');
            }
            status.append(id).append('|').append(offlineDevices.contains(id) ? 0 : 1).append("|0|0|0|0");
        }
        final String statusString = status.toString();
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onDeviceStatus(statusString, true);
            }
        });
        return true;
    }

    // ---- device commands ----

    @Implementation
    protected static void native_sendTransparentMessage(final String deviceId, byte[] data, int length) {
        if (data == null) {
            return;
        }
        byte[] command = Arrays.copyOf(data, Math.min(length, data.length));
        sent.add(new SentCommand(deviceId, command));
        if (command.length < 4 || silentDevices.contains(deviceId)) {
            return;
        }
        int key = ((command[0] & 0xff) << 8) | (command[1] & 0xff);
        int id = ((command[2] & 0xff) << 8) | (command[3] & 0xff);
        Integer size = REPLY_LENGTH.get(id == FLAT_ENVELOPE ? key : id);
        byte[] body = replyBodies.get(id == FLAT_ENVELOPE ? key : id);
        final byte[] reply = new byte[Math.max(size != null ? size : DEFAULT_REPLY_LENGTH, body != null ? 4 + body.length : 0)];
        if (body != null) {
            System.arraycopy(body, 0, reply, 4, body.length);
        }
        // Key bytes 0-1 and 2-3 echoed (a reply never says 0x1002, the update status), status 0.
        System.arraycopy(command, 0, reply, 0, 4);
        if (id == UPDATE_STATUS) {
            reply[2] = 0;
            reply[3] = 0;
        }
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onReceivedDeviceReply(deviceId, reply, reply.length);
            }
        });
    }

    // ---- recording, MP4 player, downloads, cloud list (no video) ----

    @Implementation
    protected static boolean native_startRecordMp4(String deviceId, int channel, String devicePath, String savePath) {
        recording.add(deviceId + "#" + channel);
        return true;
    }

    @Implementation
    protected static boolean native_isRecordMp4(String deviceId, int channel) {
        return recording.contains(deviceId + "#" + channel);
    }

    @Implementation
    protected static void native_stopRecordMp4(String deviceId, int channel) {
        recording.remove(deviceId + "#" + channel);
    }

    @Implementation
    protected static boolean native_mp4_loadMp4(String fileName, String filePath) {
        final boolean found = (fileName != null && new File(fileName).isFile())
                || (filePath != null && new File(filePath).isFile())
                || (fileName != null && filePath != null && new File(filePath, fileName).isFile())
                || (fileName != null && filePath != null && new File(fileName, filePath).isFile());
        mp4Playing = false;
        mp4Position = 0;
        // JniCallback declares (width, height, channels, duration): nothing is decoded here, and
        // a file that is not there loads nothing.
        if (found) {
            post(new Call() {
                @Override
                public void on(JniCallback cb) {
                    cb.jni_onMp4PlayerLoaded(0, 0, 0, 0);
                }
            });
        }
        return found;
    }

    @Implementation
    protected static void native_mp4_play() {
        mp4Playing = true;
        final long position = mp4Position;
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onMp4PlayerPlaying(position, 0);
            }
        });
    }

    @Implementation
    protected static void native_mp4_pause() {
        mp4Playing = false;
        final long position = mp4Position;
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onMp4PlayerPause(position, 0);
            }
        });
    }

    @Implementation
    protected static void native_mp4_seek(long position) {
        mp4Position = position;
    }

    @Implementation
    protected static boolean native_mp4_isPlaying() {
        return mp4Playing;
    }

    @Implementation
    protected static void native_mp4_setMode(int mode) {
        mp4Mode = mode;
    }

    @Implementation
    protected static void native_mp4_unloadMp4() {
        mp4Playing = false;
        mp4Position = 0;
    }

    /** The arguments of every LAN record download started, in order. */
    public static final List<String[]> lanDownloads = Collections.synchronizedList(new ArrayList<String[]>());

    @Implementation
    protected static int native_lan_download_record_file_start(String deviceIp, String port, String savePath, String deviceFile) {
        lanDownloads.add(new String[]{deviceIp, port, savePath, deviceFile});
        final int session = ++lanSession;
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onLANDownloadProgress(session, 100);
                cb.jni_onLANDownloadResult(session, 0);
            }
        });
        return session;
    }

    @Implementation
    protected static void native_downloadCloudVideo(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endpoint, final String deviceId, String userId, final String cloudVideoPath, final String savePath, long timestamp) {
        // The clip lands as savePath/cloudVideoPath (an empty file); the callback names the clip
        // and the saved file, as JniCallback declares (startFileName, endFileName).
        final File saved = new File(savePath, cloudVideoPath);
        try {
            saved.getParentFile().mkdirs();
            saved.createNewFile();
        } catch (java.io.IOException ignored) {
        }
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onDownloadCloudVideo(0, cloudVideoPath, saved.getPath(), 100, 0);
                cb.jni_onDownloadCloudVideo(1, cloudVideoPath, saved.getPath(), 100, 0);
            }
        });
    }

    @Implementation
    protected static void native_listCloudVideos(String region, String accessKeyId, String accessKeySecret, String bucketName, String endpoint, String baseDir, final String deviceId, final String timestamp) {
        post(new Call() {
            @Override
            public void on(JniCallback cb) {
                cb.jni_onListCloudVideos(0, deviceId, timestamp, "");
            }
        });
    }

    @Implementation
    protected static String native_getCloudVideoThumbUrl(String accessKeyId, String accessKeySecret, String securityToken, String bucket, String endpoint, String deviceId, String userId, String videoFile, long timestamp) {
        return "";
    }
}

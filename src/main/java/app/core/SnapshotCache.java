/*
 * Sends fixed 12-byte custom-data packets to a device through DeviceCommands. Before each send it
 * sets a channel option of 500 or 2000, depending on whether JNat reports the device on the local
 * network. Four static senders differ only in packet contents, and sendWithFollowUp sends a second
 * packet from inside the first one's callback. The singleton also keeps a concurrent map from
 * string keys to ints and checks for cached preset images on disk.
 */
package app.core;

import app.device.DeviceInfo;

import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class SnapshotCache {
    private static volatile SnapshotCache instance;
    /**
     * A ConcurrentHashMap, so getValue and putValue can be called from several threads, but it
     * rejects null keys.
     */
    private ConcurrentHashMap values = new ConcurrentHashMap();

    public static SnapshotCache getInstance() {
        if (instance == null) {
            synchronized (SnapshotCache.class) {
                if (instance == null) {
                    instance = new SnapshotCache();
                }
            }
        }
        return instance;
    }

    /**
     * Two bytes depend on i: one holds i itself and a later one holds i + 158. The cast keeps only
     * the low 8 bits, so for i above 97 that byte wraps. The result callback ignores its values,
     * so the caller never learns whether the device accepted the packet.
     */
    public static void sendStart(final DeviceCommands commands, DeviceInfo deviceInfo, final int i) {
        byte[] packet = {(byte) 176, (byte) 95, (byte) -11, (byte) 6, (byte) 68, (byte) i, (byte) 0, (byte) 0, (byte) 0, (byte) (i + 158), (byte) -1, (byte) -1};
        // shorter timeout when the device is reachable on the local network
        if (JNat.getInstance().isDeviceInLan(deviceInfo.getDeviceId())) {
            commands.setChannelOption(500);
        } else {
            commands.setChannelOption(2000);
        }
        commands.setCustomData(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), 0, 4097, packet, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String didNet, int flop, int result) {
            }
        });
    }

    public static void sendStop(final DeviceCommands commands, DeviceInfo deviceInfo, final int i) {
        // Same layout as sendStart, except for the fifth byte and an offset of 157 instead of 158
        // added to i.
        byte[] packet = {(byte) 176, (byte) 95, (byte) -11, (byte) 6, (byte) 67, (byte) i, (byte) 0, (byte) 0, (byte) 0, (byte) (i + 157), (byte) -1, (byte) -1};
        if (JNat.getInstance().isDeviceInLan(deviceInfo.getDeviceId())) {
            commands.setChannelOption(500);
        } else {
            commands.setChannelOption(2000);
        }
        commands.setCustomData(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), 0, 4097, packet, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String didNet, int flop, int result) {
            }
        });
    }

    /**
     * The first packet does not depend on i. When its callback fires, a second packet built from i
     * is sent, with the channel option chosen again beforehand. The follow-up is sent whatever
     * result the first reply reports.
     */
    public static void sendWithFollowUp(final DeviceCommands commands, DeviceInfo deviceInfo, final int i) {
        byte[] packet = {(byte) 176, (byte) 95, (byte) -11, (byte) 6, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 90, (byte) -1, (byte) -1};
        if (JNat.getInstance().isDeviceInLan(deviceInfo.getDeviceId())) {
            commands.setChannelOption(500);
        } else {
            commands.setChannelOption(2000);
        }
        commands.setCustomData(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), 0, 4097, packet, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String didNet, int flop, int result) {
                // once the first command is answered, send the second one
                byte[] followUp = {(byte) 176, (byte) 95, (byte) -11, (byte) 6, (byte) 65, (byte) i, (byte) 0, (byte) 0, (byte) 0, (byte) (i + 155), (byte) -1, (byte) -1};
                if (JNat.getInstance().isDeviceInLan(deviceInfo.getDeviceId())) {
                    commands.setChannelOption(500);
                } else {
                    commands.setChannelOption(2000);
                }
                commands.setCustomData(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), 0, 4097, followUp, new DeviceCommands.CustomDataCallback() {
                    @Override
                    public void onResult(String didNet, int flop, int result) {
                    }
                });
            }
        });
    }

    public static void sendFlagged(final DeviceCommands commands, DeviceInfo deviceInfo, final int i) {
        // Same shape as the follow-up packet in sendWithFollowUp, but with its own fifth byte and
        // the seventh byte set to 1.
        byte[] packet = {(byte) 176, (byte) 95, (byte) -11, (byte) 6, (byte) 64, (byte) i, (byte) 1, (byte) 0, (byte) 0, (byte) (i + 155), (byte) -1, (byte) -1};
        if (JNat.getInstance().isDeviceInLan(deviceInfo.getDeviceId())) {
            commands.setChannelOption(500);
        } else {
            commands.setChannelOption(2000);
        }
        commands.setCustomData(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), 0, 4097, packet, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String didNet, int flop, int result) {
            }
        });
    }

    private SnapshotCache() {
    }

    /**
     * Returns 1 or 0 rather than a boolean. For example, "p1" with 640 and 360 looks for
     * p1_640_360.jpg in ImageCache.getMotorPresetDir().
     */
    public int hasCachedFile(String file_name, int width, int height) {
        if (new File(ImageCache.getMotorPresetDir(), file_name + "_" + width + "_" + height + ".jpg").exists()) {
            return 1;
        }
        return 0;
    }

    /**
     * A null key and a missing key both return 0, so a stored 0 cannot be told apart from no
     * entry.
     */
    public int getValue(String key) {
        if (key == null) {
            return 0;
        }
        Integer value = (Integer) this.values.get(key);
        return value != null ? value.intValue() : 0;
    }

    /**
     * Null keys are ignored, because ConcurrentHashMap would throw on them.
     */
    public void putValue(String key, int value) {
        if (key != null) {
            this.values.put(key, Integer.valueOf(value));
        }
    }
}

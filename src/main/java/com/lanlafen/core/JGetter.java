/*
 * Builds binary command packets for a remote device, sends them through one shared request
 * channel, and turns each reply into a call on a per-request callback interface. Each request
 * method puts the command code twice in bytes 0-3, the tag length in byte 4, its fixed parameters
 * next and the UTF-8 tag last. It then cancels the channel, loads it with device id, tag, payload
 * and expected command, and sets a fresh ResponseHandler as the final step. CommandChannel passes
 * on only replies whose device and command match, and the handler reads status from byte 4 and
 * values after it. sendCustomCommand alone skips the channel and waits for no reply.
 */
package com.lanlafen.core;

import android.util.Log;
import com.lanlafen.global.App;
import com.x.srihome.R;
import java.util.ArrayList;
import java.util.List;

public class JGetter {

    /**
     * One channel serves every request method of this instance. Each request overwrites its device
     * id, payload, expected command and listener, so once a new request starts, a reply to an
     * earlier one with a different command fails the match and is dropped.
     */
    CommandChannel channel = new CommandChannel();

    /**
     * 设备应答处理
     * resp is the raw reply and len is its reported length. Every handler in this class reads the
     * status from byte 4.
     */
    interface ResponseHandler {
        void onResponse(String deviceId, int cmd, int seq, byte[] data, int len);
    }

    /**
     * Request channel for one command at a time. The request methods configure it, and the base
     * task calls isValidResponse and then onResponse for incoming data.
     */
    class CommandChannel extends DeviceCommandTask {
        /**
         * Replaced by every request; while it is null, onResponse drops replies.
         */
        private ResponseHandler listener;
        /**
         * Set from the same two bytes the request writes into bytes 0-1. For example, 0x12 and
         * 0x92 give (0x12 << 8) | 0x92 = 4754, the value setSpliceParams passes.
         */
        private int expectedCommand;

        /**
         * Every request method calls this last, because it also calls start4. The device id, tag,
         * payload and expected command are already in place when that call runs.
         */
        public void setListener(ResponseHandler listener) {
            this.listener = listener;
            this.start4();
        }

        public void setExpectedCommand(int cmd) {
            this.expectedCommand = cmd;
        }

        // Bytes 0-1 of a response hold the command id, bytes 2-3 the sequence.
        @Override
        protected void onResponse(String deviceid, byte[] data) {
            // A reply that arrives before any listener is set is dropped without error.
            if (listener != null) {
                // Both fields are unsigned big-endian. For example, bytes 0x10, 0x07, 0x00, 0x05
                // give command 4103 and sequence 5. The reported length is the whole array length,
                // header included.
                listener.onResponse(deviceid, ((data[0] & 0xFF) << 8) | (data[1] & 0xFF), ((data[2] & 0xFF) << 8) | (data[3] & 0xFF),data, data.length);
            }
        }

        // 仅接受当前设备且命令号匹配的响应
        @Override
        protected boolean isValidResponse(String deviceid, byte[] data) {
            // A null reply is rejected here, before any indexing.
            if (data == null) return false;
            // Same decoding as onResponse. For example, bytes 0x10 and 0x81 give 4225, the code
            // formatSdCard expects.
            int cmd = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
            int mainCmd = data[2];
            int subCmd  = data[3];
            // A reply must match both the channel's current device and the command of the latest
            // request. A reply from another device, or for any other command, returns false.
            return deviceid.equals(this.getDeviceId()) && cmd == this.expectedCommand;
        }
    }

    /**
     * Receives only the reply status of setVideoChannelState.
     */
    public interface VideoChannelStateCallback {
        void onEvent(String deviceId, int status);
    }

    /**
     * Receives only the reply status of setAlarmIds.
     */
    public interface AlarmIdsCallback {
        void onAlarmIdsResult(String deviceId, int status);
    }

    /**
     * Used by getMotionDetectSensitivity. On failure it gets a=0, b=-1 and c=-1.
     */
    public interface FiveIntListener {
        void onFiveInts(String deviceId, int status, int a, int b, int c);
    }

    /**
     * Receives only the reply status of setDeviceTime, both on success and on failure.
     */
    public interface DeviceTimeCallback {
        void onDeviceTimeResult(String deviceId, int status);
    }

    /**
     * On success w and h are the two 16-bit sizes and data holds w*h bytes. On failure data is
     * null and both sizes are zero.
     */
    public interface ByteArrayListener {
        void onByteArray(String deviceId, int status, int w, int h, byte[] data);
    }

    /**
     * Gets two signed bytes echoed by the device, or -1 for both on failure.
     */
    public interface AutoScreenTimeCallback {
        void onAutoScreenTimeResult(String deviceId, int status, int first, int second);
    }

    /**
     * Gets two signed bytes from the reply, or -1 for both on failure.
     */
    public interface AfTrackStateCallback {
        void onAfTrackStateResult(String deviceId, int status, int first, int second);
    }

    /**
     * Same shape as FiveIntListener. On failure all three values are -1.
     */
    public interface SpliceParamsCallback {
        void onFiveInts(String deviceId, int status, int a, int b, int c);
    }

    /**
     * Same shape as FiveIntListener. On failure all three values are 0.
     */
    public interface MicValueListener {
        void onFiveInts(String deviceId, int status, int a, int b, int c);
    }

    /**
     * Sends raw bytes wrapped in a tagged header straight to the device. No request channel is
     * involved, so the pending request is not cancelled and no reply is handled here. A null array
     * sends nothing.
     */
    public void sendCustomCommand(String deviceId, String tag, byte[] data) {
        if (data == null) {
            return;
        }
        try {
            int dataLen = data == null ? 0 : data.length;
            byte[] tagBytes = tag.getBytes("utf-8");
            // Seven header bytes come before the tag, and the data follows the tag.
            byte[] packet = new byte[tagBytes.length + 7 + dataLen];
            // header: command code twice, tag length, then 16-bit data length
            packet[0] = -103;
            packet[1] = -107;
            packet[2] = -103;
            packet[3] = -107;
            packet[4] = (byte) tagBytes.length;
            // The data length is big-endian over two bytes, so at most 65535 bytes fit. For
            // example, 300 bytes are written as 1, 44.
            packet[5] = (byte) ((dataLen >> 8) & 0xff);
            packet[6] = (byte) (dataLen & 0xff);
            System.arraycopy(tagBytes, 0, packet, 7, tagBytes.length);
            // An empty array still sends the header and tag with a zero length.
            if (dataLen > 0) {
                System.arraycopy(data, 0, packet, tagBytes.length + 7, dataLen);
            }
            Log.e("JGetter", "sendDeviceCustomCommand");
            JNat.getInstance().sendTransparentMessage(deviceId, packet, packet.length);
        } catch (Exception e) {
        }
    }

    /**
     * x and y are sent as 16-bit big-endian values and stride as one byte, so values outside those
     * ranges keep only their low bits. For example, x=1920 is written as 0x07, 0x80.
     */
    public void setSpliceParams(final String deviceId, String tag, int x, int y, int stride, final SpliceParamsCallback callback) {
        // Any exception while the packet is built (a null tag, for instance) is swallowed, and the
        // callback is then never called.
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 10];
            packet[0] = 18;
            packet[1] = -110;
            packet[2] = 18;
            packet[3] = -110;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) ((x >> 8) & 0xff);
            packet[6] = (byte) (x & 0xff);
            packet[7] = (byte) ((y >> 8) & 0xff);
            packet[8] = (byte) (y & 0xff);
            packet[9] = (byte) stride;
            System.arraycopy(tagBytes, 0, packet, 10, tagBytes.length);

            // The channel is reset before it is reconfigured. The same cancel-then-configure order
            // appears in every request method below.
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceSpliceParams");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4754);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    // byte 4 of the reply is the status; zero means success. The callback receives
                    // the requested deviceId, not the one in the reply.
                    byte status = resp[4];
                    if (status == 0) {
                        // a is a signed byte (-128..127), while b and c are unsigned big-endian
                        // 16-bit values (0..65535).
                        int a = resp[5];
                        int b = ((resp[6] & 0xff) << 8) | (resp[7] & 0xff);
                        int c = ((resp[8] & 0xff) << 8) | (resp[9] & 0xff);
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetSpliceParam success");
                        if (callback != null) {
                            callback.onFiveInts(deviceId, status, a, b, c);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetSpliceParam failed");
                        if (callback != null) {
                            callback.onFiveInts(deviceId, status, -1, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requests mic values for one channel, sent as a single byte. The reply carries two signed
     * bytes and an optional third.
     */
    public void getMicValue(final String deviceId, String tag, int channel, final MicValueListener callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 6];
            packet[0] = 17;
            packet[1] = -126;
            packet[2] = 17;
            packet[3] = -126;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) channel;
            System.arraycopy(tagBytes, 0, packet, 6, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceMicValue");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4482);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        int a = resp[5];
                        int b = resp[6];
                        // optional eighth byte; 100 when absent or not positive
                        int c = 100;
                        // The eighth byte is read only when the reported length reaches 8. For
                        // example, len 7 gives 100, resp[7]=50 gives 50, and resp[7]=-5 gives 100.
                        if (len >= 8 && resp[7] > 0) {
                            c = resp[7];
                        }
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMicValue success:" + a + " " + b);
                        if (callback != null) {
                            callback.onFiveInts(deviceId, status, a, b, c);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMicValue failed");
                        if (callback != null) {
                            // On failure every value is zero, which differs from most setters
                            // here, where failure values are -1.
                            callback.onFiveInts(deviceId, status, 0, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * enable and timeout are one byte each. A timeout above 255 keeps only its low byte, so 300 is
     * sent as 44.
     */
    public void setAutoScreenTime(final String deviceId, String tag, int enable, int timeout, final AutoScreenTimeCallback callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 7];
            packet[0] = 18;
            packet[1] = 86;
            packet[2] = 18;
            packet[3] = 86;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) enable;
            packet[6] = (byte) timeout;
            System.arraycopy(tagBytes, 0, packet, 7, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("SetDeviceAutoScreenTime");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4694);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        // Both echoed values are signed bytes, so a device value of 200 reaches
                        // the callback as -56.
                        int a = resp[5];
                        int b = resp[6];
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetAutoScreenTimeRet success");
                        if (callback != null) {
                            callback.onAutoScreenTimeResult(deviceId, status, a, b);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetAutoScreenTimeRet failed");
                        if (callback != null) {
                            callback.onAutoScreenTimeResult(deviceId, status, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * offset takes one byte and timestamp takes eight. Every byte of the long is written, so
     * negative timestamps are sent in two's complement.
     */
    public void setDeviceTime(final String deviceId, String tag, long timestamp, int offset, final DeviceTimeCallback callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 14];
            packet[0] = 16;
            packet[1] = 7;
            packet[2] = 16;
            packet[3] = 7;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) offset;
            // timestamp, big-endian
            packet[6] = (byte) ((timestamp >> 56) & 255);
            packet[7] = (byte) ((timestamp >> 48) & 255);
            packet[8] = (byte) ((timestamp >> 40) & 255);
            packet[9] = (byte) ((timestamp >> 32) & 255);
            packet[10] = (byte) ((timestamp >> 24) & 255);
            packet[11] = (byte) ((timestamp >> 16) & 255);
            packet[12] = (byte) ((timestamp >> 8) & 255);
            packet[13] = (byte) (timestamp & 255);
            System.arraycopy(tagBytes, 0, packet, 14, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceTime");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4103);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetDeviceTimeRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetDeviceTimeRet failed");
                    }
                    // The callback runs for success and failure alike, and only the status tells
                    // them apart.
                    if (callback != null) {
                        callback.onDeviceTimeResult(deviceId, status);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requests the motion-detection area of one channel. The reply carries two 16-bit sizes
     * followed by a byte grid of their product.
     */
    public void getMotionDetectArea(final String deviceId, String tag, int channel, final ByteArrayListener callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 6];
            packet[0] = 16;
            packet[1] = -112;
            packet[2] = 16;
            packet[3] = -112;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) channel;
            System.arraycopy(tagBytes, 0, packet, 6, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceMotionDetectArea");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4240);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        int a = resp[5];
                        int b = ((resp[6] & 0xff) << 8) | (resp[7] & 0xff);
                        int c = ((resp[8] & 0xff) << 8) | (resp[9] & 0xff);
                        // The product is taken as a long because 65535 * 65535 overflows int.
                        long size = (long) b * c;
                        // Only bytes that are both reported and present after the ten-byte header
                        // count. For example, b=4 and c=3 need len and resp.length of at least 22.
                        int available = Math.min(len, resp.length) - 10;
                        // A grid larger than the received bytes reports status -1 with no data. A
                        // length below 10 makes available negative, so even a zero-size grid
                        // fails.
                        if (size > available) {
                            Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMotionDetectAreaRet failed");
                            if (callback != null) {
                                callback.onByteArray(deviceId, -1, 0, 0, null);
                            }
                            return;
                        }
                        int total = (int) size;
                        byte[] area = new byte[total];
                        Log.e("JGetter", "get motion area:" + b + " " + c);
                        // The grid is copied out of the reply, so the callback owns an array of
                        // exactly b*c bytes.
                        System.arraycopy(resp, 10, area, 0, total);
                        if (callback != null) {
                            callback.onByteArray(deviceId, status, b, c, area);
                        }
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMotionDetectAreaRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMotionDetectAreaRet failed");
                        if (callback != null) {
                            callback.onByteArray(deviceId, status, 0, 0, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * mode and state are sent as one byte each, in that order, before the tag.
     */
    public void setAfTrackState(final String deviceId, String tag, int mode, int state, final AfTrackStateCallback callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 7];
            packet[0] = 19;
            packet[1] = 36;
            packet[2] = 19;
            packet[3] = 36;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) mode;
            packet[6] = (byte) state;
            System.arraycopy(tagBytes, 0, packet, 7, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceAFTrackState");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4900);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        int a = resp[5];
                        int b = resp[6];
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetAFTrackState success");
                        if (callback != null) {
                            callback.onAfTrackStateResult(deviceId, status, a, b);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetAFTrackState failed");
                        if (callback != null) {
                            callback.onAfTrackStateResult(deviceId, status, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Turns a per-channel on/off array into a 16-bit mask. Only indexes 0..15 with the exact value
     * 1 set a bit; other values and later indexes are ignored.
     */
    public void setVideoChannelState(final String deviceId, String tag, byte[] channels, final VideoChannelStateCallback callback) {
        int flags = 0;
        try {
            // each of the first 16 channels set to 1 turns on its bit in the mask
            for (int i = 0; i < channels.length; i++) {
                if (i == 0 && channels[i] == 1) {
                    // Index i sets bit i. For example, channels {1,0,1} give 1|4 = 5.
                    flags |= 1;
                } else if (i == 1 && channels[i] == 1) {
                    flags |= 2;
                } else if (i == 2 && channels[i] == 1) {
                    flags |= 4;
                } else if (i == 3 && channels[i] == 1) {
                    flags |= 8;
                } else if (i == 4 && channels[i] == 1) {
                    flags |= 16;
                } else if (i == 5 && channels[i] == 1) {
                    flags |= 32;
                } else if (i == 6 && channels[i] == 1) {
                    flags |= 64;
                } else if (i == 7 && channels[i] == 1) {
                    flags |= 128;
                } else if (i == 8 && channels[i] == 1) {
                    flags |= 256;
                } else if (i == 9 && channels[i] == 1) {
                    flags |= 512;
                } else if (i == 10 && channels[i] == 1) {
                    flags |= 1024;
                } else if (i == 11 && channels[i] == 1) {
                    flags |= 2048;
                } else if (i == 12 && channels[i] == 1) {
                    flags |= 4096;
                } else if (i == 13 && channels[i] == 1) {
                    flags |= 8192;
                } else if (i == 14 && channels[i] == 1) {
                    flags |= 16384;
                } else if (i == 15 && channels[i] == 1) {
                    flags |= 32768;
                }
            }

            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 7];
            packet[0] = 16;
            packet[1] = 37;
            packet[2] = 16;
            packet[3] = 37;
            packet[4] = (byte) tagBytes.length;
            // Unlike the other multi-byte fields in this class, the mask goes low byte first. 5
            // becomes 5, 0, and 0x8001 becomes 0x01, 0x80.
            packet[5] = (byte) (flags & 0xff);
            packet[6] = (byte) ((flags >> 8) & 0xff);
            System.arraycopy(tagBytes, 0, packet, 7, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceVideoChannelState");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4133);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetVideoChannelStateRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetVideoChannelStateRet failed");
                    }
                    if (callback != null) {
                        callback.onEvent(deviceId, status);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Requests three sensitivity values for one channel. The device returns them as three signed
     * bytes.
     */
    public void getMotionDetectSensitivity(final String deviceId, String tag, int channel, final FiveIntListener callback) {
        try {
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] packet = new byte[tagBytes.length + 6];
            packet[0] = 16;
            packet[1] = 88;
            packet[2] = 16;
            packet[3] = 88;
            packet[4] = (byte) tagBytes.length;
            packet[5] = (byte) channel;
            System.arraycopy(tagBytes, 0, packet, 6, tagBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceMotionDetectSensitivityEx");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4184);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        // Values are read without masking, so 128..255 arrive as negative numbers.
                        int a = resp[5];
                        int b = resp[6];
                        int c = resp[7];
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMotionDetectSensitivity success:" + a + " " + b + " " + c);
                        if (callback != null) {
                            callback.onFiveInts(deviceId, status, a, b, c);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeGetMotionDetectSensitivity failed");
                        if (callback != null) {
                            callback.onFiveInts(deviceId, status, 0, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends alarm ids joined by '_' together with credential and app-id strings read from JNat and
     * a string resource. Each element is cast to String; any other element type throws, and the
     * swallowed exception means nothing is sent.
     */
    public void setAlarmIds(final String deviceId, String tag, List alarmIds, final AlarmIdsCallback callback) {
        try {
            String idsStr = "";
            // A null or empty list leaves idsStr empty. For example, ["a","b","c"] becomes
            // "a_b_c".
            if (alarmIds != null && alarmIds.size() > 0) {
                for (int i = 0; i < alarmIds.size(); i++) {
                    if (i != alarmIds.size() - 1) {
                        idsStr = idsStr + (String) alarmIds.get(i) + "_";
                    } else {
                        idsStr = idsStr + (String) alarmIds.get(i);
                    }
                }
            }
            byte[] tagBytes = tag.getBytes("utf-8");
            byte[] idsBytes = idsStr.getBytes("utf-8");
            byte[] fields = JNat.getInstance().getAccessKeyId().getBytes("utf-8");
            byte[] secrets = JNat.getInstance().getAccessKeySecret().getBytes("utf-8");
            byte[] appIds = JNat.getInstance().getAppIdPrimary().getBytes("utf-8");
            byte[] appIds2 = JNat.getInstance().getAppIdSecondary().getBytes("utf-8");
            byte[] stringResBytes = App.instance.getResources().getString(R.string.V3).getBytes("utf-8");

            // Eleven fixed bytes: nine header bytes plus the two inline length bytes written
            // before the last two fields.
            byte[] packet = new byte[tagBytes.length + 11 + idsBytes.length + fields.length + secrets.length + appIds.length
                    + appIds2.length + stringResBytes.length];
            packet[0] = 16;
            packet[1] = 51;
            packet[2] = 16;
            packet[3] = 51;
            packet[4] = (byte) tagBytes.length;
            // The header holds five one-byte lengths (tag, ids, access key id, secret, primary app
            // id), so each field must stay under 256 bytes for its length to be exact.
            packet[5] = (byte) idsBytes.length;
            packet[6] = (byte) fields.length;
            packet[7] = (byte) secrets.length;
            packet[8] = (byte) appIds.length;
            // Here the tag comes straight after the nine-byte header, before the other fields,
            // unlike the simpler commands, which put the tag last.
            System.arraycopy(tagBytes, 0, packet, 9, tagBytes.length);
            int offset = 9 + tagBytes.length;
            // An empty id string adds no bytes, and its zero length in byte 5 tells the device so.
            if (idsBytes.length > 0) {
                System.arraycopy(idsBytes, 0, packet, offset, idsBytes.length);
                offset += idsBytes.length;
            }
            System.arraycopy(fields, 0, packet, offset, fields.length);
            int offset2 = offset + fields.length;
            System.arraycopy(secrets, 0, packet, offset2, secrets.length);
            int offset3 = offset2 + secrets.length;
            System.arraycopy(appIds, 0, packet, offset3, appIds.length);
            // the last two fields carry their own length byte
            int offset4 = offset3 + appIds.length;
            int offset5 = offset4 + 1;
            packet[offset4] = (byte) appIds2.length;
            // Each trailing field is length-prefixed in place. For example, a 3-byte secondary app
            // id puts 3 at offset4 and its bytes at offset4+1..offset4+3.
            System.arraycopy(appIds2, 0, packet, offset5, appIds2.length);
            int offset6 = offset5 + appIds2.length;
            packet[offset6] = (byte) stringResBytes.length;
            System.arraycopy(stringResBytes, 0, packet, offset6 + 1, stringResBytes.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceAlarmIDs");
            this.channel.setPayload(packet);
            this.channel.setExpectedCommand(4147);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String did, int cmd, int seq, byte[] resp, int len) {
                    byte status = resp[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetDeviceAlarmIDsRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + did + " subType:" + status + " JTMTypeSetDeviceAlarmIDsRet failed");
                    }
                    if (callback != null) {
                        callback.onAlarmIdsResult(deviceId, status);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


	/**
	 * Asks the device to format a card. num is sent as one byte, and the reply returns one signed
	 * byte on success.
	 */
	public void formatSdCard(String deviceID,String type, int num, final 
		FormatSdCardCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			// command header: the two type bytes, sent twice
			a[0] = (byte)0x10;
			a[1] = (byte)0x81;
			// Bytes 2-3 repeat bytes 0-1, so the request matches the command that isValidResponse
			// reads from the reply.
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)num;

			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("formatDeviceSDCard");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4225);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					// The status is sign-extended. A status byte of 0xFF reaches the callback as
					// -1, which is also the failure value of param.
					int subtype = data[4];
					
					if(subtype == 0) {
						int param = data[5];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeFormatSDCardRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,param);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeFormatSDCardRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	/**
	 * Takes no parameter besides the tag. On success the reply holds one type byte in data[5] and
	 * a 64-bit time in data[6..13].
	 */
	public void getDeviceTime(String deviceID, String type, final 
		DeviceTimeCallback2 callback) {
	  	try {  
			byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 5];

			a[0] = (byte)0x10;
			a[1] = (byte)0x05;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			System.arraycopy(tmpid, 0, a, 5, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceTime");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4101);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					// No success log is written; only failures are logged.
					if(subtype == 0) {
						int messtype = data[5];
						// big-endian 64-bit time value
						long longTime = (((long) data[6] & 0xFF) << 56)
										| (((long) data[7] & 0xFF) << 48)
										| (((long) data[8] & 0xFF) << 40)
										| (((long) data[9] & 0xFF) << 32)
										| (((long) data[10] & 0xFF) << 24)
										| (((long) data[11] & 0xFF) << 16)
										| (((long) data[12] & 0xFF) << 8)
										| (((long) data[13] & 0xFF));
						if (callback != null)
							callback.onResult(deviceID,subtype,longTime,messtype);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceTimeRet failed");
						// Failure reports time 0 and type 0.
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	/**
	 * param1 and param2 go out as one byte each, and the device echoes two signed bytes back.
	 */
	public void setDeviceLowPowerAlarmState(String deviceID, String mytest, int param1, int param2, final 
		LowPowerAlarmCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x11;
			a[1] = (byte)0x50;
			a[2] = a[0];
			a[3] = a[1];
			
			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceLowPowerAlarmState");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4432);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int alert = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceLowPowerAlarmStateRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,state,alert);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceLowPowerAlarmStateRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	/**
	 * param1 is one byte. The reply's two values are read as signed bytes.
	 */
	public void getAutoScreenTime(String deviceID, String mytest, int param1, final 
		AutoScreenTimeCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x12;
			a[1] = (byte)0x54;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getAutoScreenTime");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4692);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAutoScreenTimeRet success");
						int state = data[5];
						int alert = data[6];
						if (callback != null)
							callback.onResult(deviceID,subtype,state,alert);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAutoScreenTimeRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	/**
	 * Reads the device version. The reply layout is chosen by status and exact reported length.
	 * Lengths other than those listed produce no callback at all.
	 */
	public void getDeviceVersion(String deviceID, String type, final 
		DeviceVersionCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 5];

			a[0] = (byte)0x10;
			a[1] = (byte)0x03;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			System.arraycopy(tmpid, 0, a, 5, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceVersion");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4099);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					Log.e("qq",cmd+" "+seq);
					int subtype = data[4];
					String version;
					// Defaults passed to the callback when the matched layout lacks a field: no
					// timestamp, no new-playback support.
					int childrenVersion = 0;
					boolean hasApk = false;
					int deviceType = 0;
					long timeStamp =0;
					boolean isSupportNewPlayback=false;
					// the reply layout depends on its length
					if(subtype == 0) {
						// The 14-byte form ends with a little-endian two-byte device type. For
						// example, data[12]=1 and data[13]=2 give 1 | 2<<8 = 513.
						if(len == 14){
							// As in the longer forms, the third part is (data[7] << 16) |
							// (data[8] << 8) | data[9], so bytes 1, 2, 3 give 66051.
							// data[5] and data[6] are not masked, so values
							// above 127 print negative.
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8;
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,0,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						}else  if(len == 15){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,0,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						} else if(len == 23){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							timeStamp = (((long) data[15] & 0xFF) << 56)
										| (((long) data[16] & 0xFF) << 48)
										| (((long) data[17] & 0xFF) << 40)
										| (((long) data[18] & 0xFF) << 32)
										| (((long) data[19] & 0xFF) << 24)
										| (((long) data[20] & 0xFF) << 16)
										| (((long) data[21] & 0xFF) << 8)
										| (((long) data[22] & 0xFF));
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,timeStamp,false);
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version));
						} else  if(len == 24){
							version = ((int)data[5])+"."+((int)data[6])+"."+((int)(data[7] & 0xff) << 16 | ((int)(data[8] & 0xff) << 8 | ((int)(data[9] & 0xff))));
							childrenVersion =(int)data[10];
							hasApk = (int)(data[11] & 0xFF) == 1;
							deviceType = ((int)(data[12] & 0xFF)) | ((int)(data[13] & 0xff))<< 8 | ((int)(data[14] & 0xff))<< 16;
							timeStamp = (((long) data[15] & 0xFF) << 56)
										| (((long) data[16] & 0xFF) << 48)
										| (((long) data[17] & 0xFF) << 40)
										| (((long) data[18] & 0xFF) << 32)
										| (((long) data[19] & 0xFF) << 24)
										| (((long) data[20] & 0xFF) << 16)
										| (((long) data[21] & 0xFF) << 8)
										| (((long) data[22] & 0xFF));
							if(data[23] == 0x01){
								isSupportNewPlayback = true;
							}else{
								isSupportNewPlayback = false;
							}
							if (callback != null)
								callback.onRecord(deviceID,subtype,deviceType,version,childrenVersion,hasApk,timeStamp,isSupportNewPlayback);		
							Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet:"+version+" deviceType:"+deviceType+" num:"+JNat.getInstance().parseVersion(version)+" isSupportNewPlayback:"+isSupportNewPlayback);      			
						}					
					}else{
						// Status 8 still carries children version, apk flag and device type,
						// shifted to start at data[5], with an empty version string. Only lengths
						// 9 and 10 call back.
						if(subtype == 8){
							if(len == 9){
								childrenVersion =(int)data[5];
								hasApk = (int)(data[6] & 0xFF) == 1;
								// Little-endian here as well: data[7]=0x34 and data[8]=0x12 give
								// 0x1234 = 4660.
								deviceType = ((int)(data[7] & 0xff)) | ((int)(data[8] & 0xFF))<< 8 ;
								if (callback != null)
									callback.onRecord(deviceID,subtype,deviceType,"",childrenVersion,hasApk,0,false);
							}else  if(len == 10){								
								childrenVersion =(int)data[5];
								hasApk = (int)(data[6] & 0xFF) == 1;
								deviceType = ((int)(data[7] & 0xff)) | ((int)(data[8] & 0xFF))<< 8 | ((int)(data[9] & 0xFF))<< 16 ;
								if (callback != null)
									callback.onRecord(deviceID,subtype,deviceType,"",childrenVersion,hasApk,0,false);
							}
						}else{
							// Any other non-zero status reports zeros and an empty version.
							if (callback != null)
							callback.onRecord(deviceID,subtype,0,"",0,false,0,false);
						}						
						// Written for every non-zero status, status 8 included.
						Log.e("JGetter","DeviceID:"+deviceID+" subType:"+subtype+" JTMTypeGetDeviceVersionRet failed");
						
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	/**
	 * param1 and param2 are one byte each. On success the reply echoes two signed bytes.
	 */
	public void setDeviceManualRecordStateEx(String deviceID, String mytest, int param1, int param2, final 
		ManualRecordStateCallback callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x10;
			a[1] = (byte)0x45;
			a[2] = a[0];
			a[3] = a[1];
			
			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceManualRecordStateEx");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4165);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int time = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceManualRecordStateExRet success");
						if (callback != null)
							callback.onResult(deviceID,subtype,state,time);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetDeviceManualRecordStateExRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}
	
	/**
	 * param1 is one byte. The reply's state and canSet come back as signed bytes.
	 */
	public void getDeviceAfTrackState(String deviceID , String mytest, int param1, final 
		AfTrackStateCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0]= (byte)0x13;
			a[1]= (byte)0x22;
			a[2]= a[0];
			a[3]= a[1];

			a[4] = (byte) tmpid.length;
			a[5] =(byte) param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceAFTrackState");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4898);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int state = data[5];
						int canSet = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAFTrackState success:"+state+" "+canSet);
						if (callback != null)
							callback.onResult(deviceID,subtype,state,canSet);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetAFTrackState failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	/**
	 * param1 is one byte. On failure both values are zero.
	 */
	public void getDeviceVideoFormat(String deviceID, String type, int param1, final 
		VideoFormatCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x11;
			a[1] = (byte)0x42;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceVideoFormat");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4418);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceVideoFormatRet success");
						int state = data[5];
						int status = data[6];
						if (callback != null)
							callback.onResult(deviceID,subtype,state,status);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceVideoFormatRet failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,0,0);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	/**
	 * param1 and param2 are one byte each, so values above 255 keep only their low byte.
	 */
	public void setDeviceMicValue(String deviceID, String type, int param1, int param2, final 
		MicValueCallback callback) {
	  	try {  
	    	byte[] tmpid = type.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 7];

			a[0] = (byte)0x11;
			a[1] = (byte)0x84;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			a[6] = (byte)param2;
			System.arraycopy(tmpid, 0, a, 7, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("setDeviceMicValue");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4484);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int micval = data[5];
						int isOn = data[6];
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetMicValue success");
						if (callback != null)
							callback.onResult(deviceID,subtype,micval,isOn);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeSetMicValue failed");
						if (callback != null)
							callback.onResult(deviceID,subtype,-1,-1);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	/**
	 * Requests alarm ids starting at a one-byte index. The reply carries an index, a one-byte
	 * length and a '_'-separated id string.
	 */
	public void getDeviceAlarmIds(String deviceID, String mytest, int param1, final 
		AlarmIdsCallback2 callback) {
	  	try {  
	    	byte[] tmpid = mytest.getBytes("utf-8");
	   		byte[] a = new byte[tmpid.length + 6];

			a[0] = (byte)0x12;
			a[1] = (byte)0x62;
			a[2] = a[0];
			a[3] = a[1];

			a[4] = (byte) tmpid.length;
			a[5] = (byte)param1;
			System.arraycopy(tmpid, 0, a, 6, tmpid.length);
	
			this.channel.cancel();
			this.channel.setDeviceId(deviceID);
			this.channel.setTag("getDeviceAlarmIDs");
			this.channel.setPayload(a);
			this.channel.setExpectedCommand(4706);
    		  
			this.channel.setListener(new ResponseHandler() {
				@Override
				public void onResponse(String deviceId, int cmd, int seq, byte[] data, int length)
				{
					int subtype = data[4];
					if(subtype == 0) {
						int index = data[5];
						// A signed byte, so a length of 128 or more reads negative, and the list
						// then comes back empty.
						int len = data[6];
						// The length is clamped to the bytes actually present after offset 7. For
						// example, length 20 with a declared 30 gives available 13, so 13 bytes
						// are decoded.
						int available = Math.min(length, data.length) - 7;
						if (len > available) {
							len = Math.max(available, 0);
						}
						// alarm ids arrive as one '_'-separated string
						String alarmids = len > 0 ? new String(data, 7, len) : "";	
						List<String> ids = new ArrayList<String>();
						if(len > 0){
							// "a_b" yields [a, b]. String.split drops trailing empty parts, so
							// "a_b_" yields the same two ids.
							String[] alarmid = alarmids.split("_");          			
							for (String str : alarmid) {
								ids.add(str);
							}
						}
						if (callback != null)
							callback.onIndexedList(deviceID,subtype,index,ids);
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceAlarmIDsRet success:"+index);
					} else{
						Log.e("JGetter","DeviceID:"+deviceId+" subType:"+subtype+" JTMTypeGetDeviceAlarmIDsRet failed");
						if (callback != null)
							callback.onIndexedList(deviceID,subtype,0,null);
					}
				}
    		  });
	  	} catch (Exception e) {  
	  	}      
	}

	/**
	 * On success num is data[5] of the reply; on failure it is -1.
	 */
	public interface FormatSdCardCallback {
		void onResult(String deviceId, int subtype, int num);
	}
	/**
	 * longTime is the raw 64-bit value from the reply, and messType is the signed byte before it.
	 */
	public interface DeviceTimeCallback2 {
		void onResult(String deviceId, int subtype, long longTime,int messType);
	}
	public interface LowPowerAlarmCallback2 {
		void onResult(String deviceId, int subtype, int state,int alerttype);
	}
	public interface AutoScreenTimeCallback2 {
		void onResult(String deviceId, int subtype, int state,int time);
	}
	/**
	 * data is the 64-bit timestamp of the longer reply forms, and is 0 otherwise.
	 */
	public interface DeviceVersionCallback {
		void onRecord(String deviceId,int subtype,int deviceType, String Version,int childrenVersion,boolean hasAPK,long data,boolean isSupportNewPlayback);
	}
	public interface ManualRecordStateCallback {
		void onResult(String deviceId, int subtype, int manualRecordType,int time);
	}
	public interface AfTrackStateCallback2 {
		void onResult(String deviceId, int subtype, int state,int canSet);
	}
	public interface VideoFormatCallback {
		void onResult(String deviceId, int subtype, int option,int status);
	}
	public interface MicValueCallback {
		void onResult(String deviceId, int subtype, int vol,int onOff);
	}
	/**
	 * startindex echoes data[5] of the reply. alarmids is null on failure and empty when no id
	 * bytes arrive.
	 */
	public interface AlarmIdsCallback2 {
		void onIndexedList(String deviceId, int subtype, int startindex,List<String> alarmids);
	}
}

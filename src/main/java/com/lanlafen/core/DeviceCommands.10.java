package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each public method sends one request frame over the shared channel and parses the single reply
 * given to its listener. Every frame starts with a two-byte command code, the same two bytes
 * again, and then the UTF-8 byte length of deviceIdText.
 */
public class DeviceCommands {
    /**
     * This one channel is reused by every method. Each call overwrites its device id, tag,
     * payload, expected command and listener, so calls on the same instance are not independent.
     */
    private CommandChannel channel = new CommandChannel();

    /**
     * data holds the whole reply and handlers index it from 0. Byte 4 is the result code, where 0
     * means success, and fields start at byte 5.
     */
    private interface ResponseHandler {
        void onResponse(String deviceId, int requestCommand, int responseCommand, byte[] data, int offset);
    }

    public interface AudioAlarmCallback2 {
        void onResult(String deviceId, int resultCode, int type, int state);
    }

    public interface WeepTrackStateCallback {
        void onResult(String deviceId, int resultCode, int enabled, int duration);
    }

    public interface MotionDetectSetCallback {
        void onResult(String deviceId, int resultCode, int resultI, int resultJ);
    }

    public interface AutoBackPowerCallback2 {
        void onResult(String deviceId, int resultCode, int channel, int enabled);
    }

    public interface WhiteLightBrightnessCallback {
        void onResult(String deviceId, int resultCode, int current, int max);
    }

    public interface NetSignalCallback2 {
        void onResult(String deviceId, int resultCode, int quality, int level);
    }

    public interface CarSensitivityCallback2 {
        void onResult(String deviceId, int resultCode, int resultI, int resultJ, int resultK);
    }

    public interface WhiteLightPlanTimeCallback {
        void onResult(String deviceId, int resultCode, int resultI, int resultJ, int resultK, int resultL, int resultM);
    }

    public interface NetworkConfigCallback {
        void onResult(String deviceId, int resultCode);
    }

    public interface WifiListCallback {
        void onResult(String deviceId, int resultCode, List<String> wifiList);
    }

    public interface ArraysListener {
        void onResult(String deviceId, int resultCode, int count, int[] indices, int[] ids, int[] subIds, String[] names);
    }

    /**
     * Frame: code bytes 0-3, deviceIdText length at 4, channel at 5, deviceIdText bytes from 6.
     * The callback gets the result code plus two reply bytes.
     */
    public void getAudioAlarmState(final String deviceId, String deviceIdText, int channel, final AudioAlarmCallback2 callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            // Six header bytes: four code bytes, one length byte and one channel byte.
            byte[] payload = new byte[deviceIdBytes.length + 6];
            // The expected command is these two bytes read big-endian. Here 17 (0x11) and -104
            // (0x98) give 0x1198 = 4504. Keep this pair and the value passed to setExpectedCommand
            // in step.
            payload[0] = (byte) 17;
            payload[1] = (byte) -104;
            payload[2] = payload[0];
            payload[3] = payload[1];
            // Only the low 8 bits of the length are kept. For example, a 300-byte id is sent as 44
            // while all 300 bytes are still copied.
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            // The int parameter named channel shadows the field, so "this." is required on every
            // channel call here. cancel runs before the new settings are applied.
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceAudioAlarmState");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4504);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    // Reply bytes are read as signed Java bytes. A device value of 200 arrives as
                    // -56.
                    int result = data[4];
                    if (result == 0) {
                        int type = data[5];
                        int state = data[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetAudioAlarmState success:" + type + " " + state);
                        if (callback != null) {
                            // This passes the deviceId given to the request, not responseDeviceId
                            // from the reply.
                            callback.onResult(deviceId, result, type, state);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetAudioAlarmState failed");
                    if (callback != null) {
                        // On failure the value fields are 0, so callers must check the result code
                        // rather than the values.
                        callback.onResult(deviceId, result, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getWeepTrackState(final String deviceId, String deviceIdText, int channel, final WeepTrackStateCallback callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 6];
            payload[0] = (byte) 18;
            payload[1] = (byte) -104;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceWeepTrackState");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4760);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        int enabled = data[5];
                        int duration = data[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWeepTrackState success:" + enabled + " " + duration);
                        if (callback != null) {
                            callback.onResult(deviceId, result, enabled, duration);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWeepTrackState failed");
                    if (callback != null) {
                        callback.onResult(deviceId, result, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frame: code bytes 0-3, id length at 4, value1 at 5, value2 at 6, deviceIdText from 7. No
     * channel byte is sent.
     */
    public void setMotionDetectState(final String deviceId, String deviceIdText, int value1, int value2, final MotionDetectSetCallback callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            // Seven header bytes because two values follow the length byte. The copy offset below
            // must match.
            byte[] payload = new byte[deviceIdBytes.length + 7];
            payload[0] = (byte) 16;
            payload[1] = (byte) 73;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) value1;
            payload[6] = (byte) value2;
            System.arraycopy(deviceIdBytes, 0, payload, 7, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceMotionDetectStateEx");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4169);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        int resultI = data[5];
                        int resultJ = data[6];
                        if (callback != null) {
                            callback.onResult(deviceId, result, resultI, resultJ);
                        }
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetDeviceMotionDetectStateExRet success");
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetDeviceMotionDetectStateExRet failed");
                    if (callback != null) {
                        callback.onResult(deviceId, result, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getAutoBackPowerState(final String deviceId, String deviceIdText, int channel, final AutoBackPowerCallback2 callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 6];
            payload[0] = (byte) 19;
            payload[1] = (byte) 64;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceAutoBackPowerState");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4928);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        // This local shadows both the field and the outer parameter. It holds the
                        // channel value echoed in the reply.
                        int channel = data[5];
                        int enabled = data[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetAutoBackPowerState success:" + channel + " " + enabled);
                        if (callback != null) {
                            callback.onResult(deviceId, result, channel, enabled);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetAutoBackPowerState failed");
                    if (callback != null) {
                        callback.onResult(deviceId, result, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getWhiteLightBrightness(final String deviceId, String deviceIdText, int channel, final WhiteLightBrightnessCallback callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 6];
            payload[0] = (byte) 17;
            payload[1] = (byte) 38;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceWhiteLightBrightness");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4390);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        int current = data[5];
                        int max = data[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWhiteLightBrightnessRet success");
                        if (callback != null) {
                            callback.onResult(deviceId, result, current, max);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWhiteLightBrightnessRet failed");
                    if (callback != null) {
                        callback.onResult(deviceId, result, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frame: code bytes 0-3, id length at 4, channel at 5, quality at 6, deviceIdText from 7.
     */
    public void setNetSignal(final String deviceId, String deviceIdText, int channel, int quality, final NetSignalCallback2 callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 7];
            payload[0] = (byte) 17;
            payload[1] = (byte) 88;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            payload[6] = (byte) quality;
            System.arraycopy(deviceIdBytes, 0, payload, 7, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceNetSignal");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4440);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        int resultQuality = data[5];
                        int resultLevel = data[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetDeviceNetSignal success");
                        if (callback != null) {
                            callback.onResult(deviceId, result, resultQuality, resultLevel);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetDeviceNetSignal failed");
                    if (callback != null) {
                        // Unlike the other getters, failure reports -1 for both values.
                        callback.onResult(deviceId, result, -1, -1);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getCarSensitivity(final String deviceId, String deviceIdText, int channel, final CarSensitivityCallback2 callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 6];
            payload[0] = (byte) 18;
            payload[1] = (byte) -122;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceCarSensitivity");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4742);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        int resultI = data[5];
                        int resultJ = data[6];
                        // Success carries three value bytes, at 5, 6 and 7.
                        int resultK = data[7];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetCarAlarmSensitivity success:" + resultI + " " + resultJ + " " + resultK);
                        if (callback != null) {
                            callback.onResult(deviceId, result, resultI, resultJ, resultK);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetCarAlarmSensitivity failed");
                    if (callback != null) {
                        // On failure the first value is 0 and the other two are -1.
                        callback.onResult(deviceId, result, 0, -1, -1);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getWhiteLightPlanTime(final String deviceId, String deviceIdText, int channel, final WhiteLightPlanTimeCallback callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 6];
            payload[0] = (byte) 18;
            payload[1] = (byte) 70;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            System.arraycopy(deviceIdBytes, 0, payload, 6, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceWhiteLightPlanTime");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4678);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        // Success carries five value bytes, at 5 through 9.
                        int resultI = data[5];
                        int resultJ = data[6];
                        int resultK = data[7];
                        int resultL = data[8];
                        int resultM = data[9];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWhiteLightPlanTime success:" + resultI + " " + resultJ + "-" + resultL);
                        if (callback != null) {
                            callback.onResult(deviceId, result, resultI, resultJ, resultK, resultL, resultM);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWhiteLightPlanTime failed");
                    if (callback != null) {
                        // On failure the first value is 0 and the other four are -1.
                        callback.onResult(deviceId, result, 0, -1, -1, -1, -1);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frame: code bytes 0-3, id length at 4, channel at 5, enabled flag at 6, and the seven config
     * byte lengths at 7-13 in argument order. Then come deviceIdText and the seven config strings
     * back to back in the same order. A null config string throws before anything is sent, and no
     * callback follows.
     */
    public void setNetworkConfig(final String deviceId, String deviceIdText, int channel, boolean enabled, String configValue1, String configValue2, String configValue3, String configValue4, String configValue5, String configValue6, String configValue7, final NetworkConfigCallback callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] configBytes1 = configValue1.getBytes("utf-8");
            byte[] configBytes2 = configValue2.getBytes("utf-8");
            byte[] configBytes3 = configValue3.getBytes("utf-8");
            byte[] configBytes4 = configValue4.getBytes("utf-8");
            byte[] configBytes5 = configValue5.getBytes("utf-8");
            byte[] configBytes6 = configValue6.getBytes("utf-8");
            byte[] configBytes7 = configValue7.getBytes("utf-8");
            // The fixed part is 14 bytes. For example, a 10-byte id and configs of 4, 8 and five
            // empty strings give 14 + 10 + 12 = 36.
            byte[] payload = new byte[(((((((deviceIdBytes.length + 14) + configBytes1.length) + configBytes2.length) + configBytes3.length) + configBytes4.length) + configBytes5.length) + configBytes6.length) + configBytes7.length];
            payload[0] = (byte) 16;
            payload[1] = (byte) 113;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            payload[5] = (byte) channel;
            // The device receives 1 for true and 0 for false.
            byte enabledFlag = (byte) 1;
            if (!enabled) {
                enabledFlag = 0;
            }
            payload[6] = enabledFlag;
            // Each length keeps only its low 8 bits, the same as the id length. Strings longer
            // than 255 bytes no longer match their length byte.
            payload[7] = (byte) configBytes1.length;
            payload[8] = (byte) configBytes2.length;
            payload[9] = (byte) configBytes3.length;
            payload[10] = (byte) configBytes4.length;
            payload[11] = (byte) configBytes5.length;
            payload[12] = (byte) configBytes6.length;
            payload[13] = (byte) configBytes7.length;
            System.arraycopy(deviceIdBytes, 0, payload, 14, deviceIdBytes.length);
            // This running position is where the next string goes. The last copy adds
            // configBytes6.length inline instead of updating it.
            int length = 14 + deviceIdBytes.length;
            System.arraycopy(configBytes1, 0, payload, length, configBytes1.length);
            length += configBytes1.length;
            System.arraycopy(configBytes2, 0, payload, length, configBytes2.length);
            length += configBytes2.length;
            System.arraycopy(configBytes3, 0, payload, length, configBytes3.length);
            length += configBytes3.length;
            System.arraycopy(configBytes4, 0, payload, length, configBytes4.length);
            length += configBytes4.length;
            System.arraycopy(configBytes5, 0, payload, length, configBytes5.length);
            length += configBytes5.length;
            System.arraycopy(configBytes6, 0, payload, length, configBytes6.length);
            System.arraycopy(configBytes7, 0, payload, length + configBytes6.length, configBytes7.length);
            // The timeout is set only here and before cancel. The other methods in this class
            // never set it, so later requests on this instance are not given a different value by
            // this class.
            this.channel.setTimeoutMs(10000);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceNetworkConfig");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4209);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    // Only the result code is read, and the callback runs on success and on
                    // failure alike.
                    int result = data[4];
                    if (result == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetNetworkConfigRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeSetNetworkConfigRet failed");
                    }
                    if (callback != null) {
                        callback.onResult(deviceId, result);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frame: code bytes 0-3, id length at 4, deviceIdText from 5. No channel byte is sent.
     */
    public void getChannelsInfo(final String deviceId, String deviceIdText, final ArraysListener callback) {
        try {
            byte[] deviceIdBytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[deviceIdBytes.length + 5];
            payload[0] = (byte) 17;
            payload[1] = (byte) 104;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) deviceIdBytes.length;
            System.arraycopy(deviceIdBytes, 0, payload, 5, deviceIdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceChannelsInfo");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4456);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int dataOffset) {
                    int result = data[4];
                    if (result == 0) {
                        // The count is read unsigned (0-255), unlike the other reply bytes. A
                        // 5-byte reply gives 0 entries.
                        int count = data.length > 5 ? (data[5] & 255) : 0;
                        int[] indices = new int[count];
                        int[] ids = new int[count];
                        int[] subIds = new int[count];
                        String[] names = new String[count];
                        int offset = 6;
                        int parsed = 0;
                        // Each record is four bytes (channel index, id, sub id, name length)
                        // followed by the name bytes.
                        for (int i = 0; i < count; i++) {
                            // Parsing stops at the first record whose header or name would run
                            // past the end of data. Earlier records are kept.
                            if (offset + 4 > data.length) {
                                break;
                            }
                            int channelIndex = data[offset];
                            int id = data[offset + 1];
                            int subId = data[offset + 2];
                            // This is a signed byte, so a name length above 127 reads negative. It
                            // is then handled like 0: the name is empty and only the 4 header
                            // bytes are skipped.
                            int length = data[offset + 3];
                            int nameOffset = offset + 4;
                            String name = "";
                            if (length > 0) {
                                if (length > data.length - nameOffset) {
                                    break;
                                }
                                // No charset is given, so the platform default is used. It is
                                // UTF-8 on Android.
                                name = new String(data, nameOffset, length);
                                nameOffset += length;
                            }
                            indices[i] = channelIndex;
                            subIds[i] = subId;
                            ids[i] = id;
                            names[i] = name;
                            offset = nameOffset;
                            parsed++;
                        }
                        // The arrays are trimmed so their lengths always equal the reported count
                        // after a short reply.
                        if (parsed < count) {
                            count = parsed;
                            indices = Arrays.copyOf(indices, count);
                            ids = Arrays.copyOf(ids, count);
                            subIds = Arrays.copyOf(subIds, count);
                            names = Arrays.copyOf(names, count);
                        }
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetDeviceChannelsInfo success:" + count);
                        if (callback != null) {
                            callback.onResult(deviceId, result, count, indices, subIds, ids, names);
                            return;
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetDeviceChannelsInfo failed");
                    if (callback != null) {
                        // On failure the arrays are null. On success they are never null, though
                        // they may be empty.
                        callback.onResult(deviceId, result, 0, null, null, null, null);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Frame: code bytes 0-3, id length at 4, deviceIdText from 5.
     */
    public void getWifiLists(final String deviceId, String deviceIdText, final WifiListCallback listener) {
        try {
            byte[] bytes = deviceIdText.getBytes("utf-8");
            byte[] payload = new byte[(bytes.length + 5)];
            payload[0] = (byte) 16;
            payload[1] = (byte) 115;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) bytes.length;
            System.arraycopy(bytes, 0, payload, 5, bytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceWifiLists");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4211);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int requestCommand, int responseCommand, byte[] data, int offset) {
                    int result = data[4];
                    if (result == 0) {
                        // big-endian 16-bit length of the list text
                        int length = ((data[5] & 255) << 8) | (data[6] & 255);
                        List<String> wifiList = new ArrayList<>();
                        // The text starts at byte 7. For example, length bytes 0x01 0x2C mean 300
                        // bytes of text.
                        if (length > 0) {
                            try {
                                // If the length runs past the end of data, this throws. The list
                                // stays empty, yet the callback still reports success.
                                String text = new String(data, 7, length, "utf-8");
                                Log.e("JGetter", "get wifi list:" + text);
                                // Entries are separated by '|'. Each entry holds an ssid and two
                                // integer fields separated by '/'.
                                for (String entry : text.split("\\|")) {
                                    String[] parts = entry.split("/");
                                    String ssid = parts[0];
                                    // These parses only check that fields 2 and 3 are integers. A
                                    // missing or non-numeric field throws into the catch below,
                                    // which ends the loop. Entries already added are kept, and all
                                    // later ones are lost.
                                    Integer.parseInt(parts[1]);
                                    Integer.parseInt(parts[2]);
                                    // Entries with more than three fields or an empty ssid are
                                    // skipped. The whole entry text is added, not just the ssid.
                                    if (parts.length == 3 && !ssid.equals("")) {
                                        wifiList.add(entry);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (listener != null) {
                            listener.onResult(deviceId, result, wifiList);
                        }
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWifiListRet success count:" + wifiList.size());
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + result + " JTMTypeGetWifiListRet failed");
                    if (listener != null) {
                        // On failure the list is null. On success it is never null, though it may
                        // be empty.
                        listener.onResult(deviceId, result, null);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}

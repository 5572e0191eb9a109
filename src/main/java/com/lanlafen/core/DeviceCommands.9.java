package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class DeviceCommands {

    private CommandChannel channel = new CommandChannel();
    private interface ResponseHandler { void onResponse(String deviceId, int subType, int commandType, byte[] data, int data_len); }

    public interface AlarmSettingsCallback {
        void onAlarmSettings(String deviceId, int errorCode, int val1, int val2, int val3, int val4, List channels);
    }

    public interface MotionStateCallback {
        void onMotionStateSet(String deviceId, int errorCode, int state);
    }

    public interface MotionSensitivityCallback {
        void onMotionSensitivitySet(String deviceId, int errorCode, int level);
    }

    public interface AlarmSettingsExCallback {
        void onAlarmSettingsEx(String deviceId, int errorCode, int val1, int val2, int val3, int motionDetectState, int val5, List channels);
    }

    public interface MotionSensitivityExCallback {
        void onMotionSensitivityExSet(String deviceId, int errorCode, int val1, int val2);
    }

    public interface MotionDetectAreaCallback {
        void onEvent(String deviceId, int errorCode);
    }

    public interface ArrayListener {
        void onArrays(String deviceId, int errorCode, String[] names, int[] values1, int[] values2, int[] values3, int[] values4, int count);
    }

    public interface AlarmTypeCallback {
        void onAlarmType(String deviceId, int errorCode, int val1, int val2);
    }

    public interface WakeupToneStateCallback {
        void onStatus(String deviceId, int errorCode, int state1, int state2);
    }

    public interface WeepAlarmSensitivityCallback {
        void onFiveInts(String deviceId, int errorCode, int val1, int val2, int val3);
    }

    public interface WeepAlarmStateCallback {
        void onStatus(String deviceId, int errorCode, int state, int weepAlarmState);
    }

    private static boolean hasBytes(byte[] data, int offset, int length) {
        return data != null && offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    public void getDeviceVideoMaskArea(String deviceID, String channelID, int index, final ArrayListener callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 16;
            payload[1] = (byte) 148;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceVideoMaskArea");
            channel.setPayload(payload);
            channel.setExpectedCommand(4244);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0 && hasBytes(data, 0, 7)) {
                        byte channel = data[5];
                        byte params_count = data[6];
                        // per-entry name lengths follow the 8-byte value records
                        int lengthsPos = params_count * 8 + 7;
                        if (params_count >= 0 && hasBytes(data, 0, lengthsPos + params_count)) {
                            String[] array_addr = new String[params_count];
                            int[] array_id = new int[params_count];
                            int[] array_top = new int[params_count];
                            int[] array_left = new int[params_count];
                            int[] array_right = new int[params_count];

                            boolean complete = true;
                            int len = 0;
                            for (int i = 0; i < params_count; i++) {
                                int idx = 7 + i * 8;
                                final int id = ((data[idx] & 0xFF) << 8) | (data[idx + 1] & 0xFF);
                                int top = ((data[idx + 2] & 0xFF) << 8) | (data[idx + 3] & 0xFF);
                                int left = ((data[idx + 4] & 0xFF) << 8) | (data[idx + 5] & 0xFF);
                                int right = ((data[idx + 6] & 0xFF) << 8) | (data[idx + 7] & 0xFF);
                                byte addrLength = data[lengthsPos + i];
                                int addrPos = params_count * 8 + 11 + len;
                                if (!hasBytes(data, addrPos, addrLength)) {
                                    complete = false;
                                    break;
                                }
                                final String addr = new String(data, addrPos, addrLength);
                                len += addrLength;
                                array_id[i] = id;
                                array_top[i] = top;
                                array_left[i] = left;
                                array_right[i] = right;
                                array_addr[i] = addr;
                                Log.e("JGetter", array_id[i] + ":" + array_top[i] + ":" + array_left[i] + ":" + array_right[i] + " " + array_addr[i]);
                            }
                            if (complete) {
                                if (callback != null) {
                                    callback.onArrays(deviceID, errorCode, array_addr, array_id, array_top, array_left, array_right, params_count);
                                }
                                Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetVideoMaskAreaRet success:" + (int) params_count);
                                return;
                            }
                        }
                        errorCode = -1;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetVideoMaskAreaRet failed");
                    if (callback != null) {
                        callback.onArrays(deviceID, errorCode, null, null, null, null, null, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void setDeviceMotionDetectArea(String deviceID, String channelID, int index, byte[] coords, MotionDetectAreaCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 10 + coords.length];
            payload[0] = (byte) 16;
            payload[1] = (byte) 146;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            payload[6] = (byte) 0;
            payload[7] = (byte) 22;
            payload[8] = (byte) 0;
            payload[9] = (byte) 18;
            System.arraycopy(channelBytes, 0, payload, 10, channelBytes.length);
            System.arraycopy(coords, 0, payload, channelBytes.length + 10, coords.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceMotionDetectArea");
            channel.setPayload(payload);
            channel.setExpectedCommand(4242);
            final MotionDetectAreaCallback areaCallback = callback;
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        byte op_sub_type = data[5];
                        if (areaCallback != null) {
                            areaCallback.onEvent(deviceID, errorCode);
                        }
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetMotionDetectAreaRet success");
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetMotionDetectAreaRet failed");
                    if (areaCallback != null) {
                        areaCallback.onEvent(deviceID, errorCode);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceAlarmSettings(String deviceID, String channelID, AlarmSettingsCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 5];
            payload[0] = (byte) 16;
            payload[1] = (byte) 41;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            System.arraycopy(channelBytes, 0, payload, 5, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceAlarmSettings");
            channel.setPayload(payload);
            channel.setExpectedCommand(4137);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        byte val1 = data[5];
                        byte val2 = data[6];
                        byte val3 = data[7];
                        byte val4 = data[8];
                        byte channelsLength = data[9];
                        if (channelsLength <= 0 || hasBytes(data, 10, channelsLength)) {
                            String str = channelsLength > 0 ? new String(data, 10, channelsLength) : "";
                            List arrayList = new ArrayList<>();
                            if (channelsLength > 0) {
                                String[] parts = str.split("_");
                                for (String part : parts) {
                                    arrayList.add(part);
                                }
                            }
                            Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceAlarmSettingsRet success");
                            if (callback != null) {
                                callback.onAlarmSettings(deviceID, errorCode, val1, val2, val3, val4, arrayList);
                            }
                            return;
                        }
                        errorCode = -1;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceAlarmSettingsRet failed");
                    if (callback != null) {
                        callback.onAlarmSettings(deviceID, errorCode, 0, 0, 0, 0, null);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceWakeupToneState(String deviceID, String channelID, int index, WakeupToneStateCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 17;
            payload[1] = (byte) 86;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceWakeupToneState");
            channel.setPayload(payload);
            channel.setExpectedCommand(4438);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int state1 = data[5];
                        int state2 = data[6];
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceWakeupToneState success:" + state1 + " " + state2);
                        if (callback != null) {
                            callback.onStatus(deviceID, errorCode, state1, state2);
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceWakeupToneState failed");
                    if (callback != null) {
                        callback.onStatus(deviceID, errorCode, 0, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void setDeviceMotionDetectSensitivity(String deviceID, String channelID, int index, MotionSensitivityCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 16;
            payload[1] = (byte) 57;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceMotionDetectSensitivity");
            channel.setPayload(payload);
            channel.setExpectedCommand(4153);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int level = data[5];
                        if (callback != null) {
                            callback.onMotionSensitivitySet(deviceID, errorCode, level);
                        }
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectSensitivityRet success");
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectSensitivityRet failed");
                    if (callback != null) {
                        callback.onMotionSensitivitySet(deviceID, errorCode, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceAlarmSettingsEx(String deviceID, String channelID, int index, AlarmSettingsExCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 16;
            payload[1] = (byte) 71;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceAlarmSettingsEx");
            channel.setPayload(payload);
            channel.setExpectedCommand(4167);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        byte wakeupToneState = data[5];
                        byte deviceWakeupToneState = data[6];
                        byte alarmOnState = data[7];
                        byte motionDetectState = data[8];
                        byte motionDetectTypeValue = data[9];
                        byte channelsLength = data[10];
                        if (channelsLength <= 0 || hasBytes(data, 11, channelsLength)) {
                            String str = channelsLength > 0 ? new String(data, 11, channelsLength) : "";
                            List arrayList = new ArrayList<>();
                            if (channelsLength > 0) {
                                String[] parts = str.split("_");
                                for (String part : parts) {
                                    arrayList.add(part);
                                }
                            }
                            if (callback != null) {
                                callback.onAlarmSettingsEx(deviceID, errorCode, wakeupToneState, deviceWakeupToneState, alarmOnState, motionDetectState, motionDetectTypeValue, arrayList);
                            }
                            Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceAlarmSettingsExRet success:" + (int) wakeupToneState + " motionDetectState:" + (int) motionDetectState);
                            return;
                        }
                        errorCode = -1;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetDeviceAlarmSettingsExRet failed");
                    if (callback != null) {
                        callback.onAlarmSettingsEx(deviceID, errorCode, 0, 0, 0, 0, 0, null);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceWeepAlarmSensitivity(String deviceID, String channelID, int index, WeepAlarmSensitivityCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 19;
            payload[1] = (byte) 6;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceWeepAlarmSensitivity");
            channel.setPayload(payload);
            channel.setExpectedCommand(4870);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int val1 = data[5];
                        int val2 = data[6];
                        int val3 = data[7];
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetWeepAlarmSensitivity success:" + val1 + " " + val2 + " " + val3);
                        if (callback != null) {
                            callback.onFiveInts(deviceID, errorCode, val1, val2, val3);
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetWeepAlarmSensitivity failed");
                    if (callback != null) {
                        callback.onFiveInts(deviceID, errorCode, 0, -1, -1);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void setDeviceMotionDetectSensitivityEx(String deviceID, String channelID, int index, int sensitivity, MotionSensitivityExCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 7];
            payload[0] = (byte) 16;
            payload[1] = (byte) 81;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            payload[6] = (byte) sensitivity;
            System.arraycopy(channelBytes, 0, payload, 7, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceMotionDetectSensitivityEx");
            channel.setPayload(payload);
            channel.setExpectedCommand(4177);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int val1 = data[5];
                        int val2 = data[6];
                        if (callback != null) {
                            callback.onMotionSensitivityExSet(deviceID, errorCode, val1, val2);
                        }
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectSensitivityExRet success");
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectSensitivityExRet failed");
                    if (callback != null) {
                        callback.onMotionSensitivityExSet(deviceID, errorCode, 0, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceAlarmType(String deviceID, String channelID, int index, AlarmTypeCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 18;
            payload[1] = (byte) 112;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceAlarmType");
            channel.setPayload(payload);
            channel.setExpectedCommand(4720);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetAlarmTypeRet success");
                        int val1 = data[5];
                        int val2 = data[6];
                        if (callback != null) {
                            callback.onAlarmType(deviceID, errorCode, val1, val2);
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetAlarmTypeRet failed");
                    if (callback != null) {
                        callback.onAlarmType(deviceID, errorCode, 0, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void getDeviceWeepAlarmState(String deviceID, String channelID, int index, WeepAlarmStateCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 19;
            payload[1] = (byte) 2;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceWeepAlarmState");
            channel.setPayload(payload);
            channel.setExpectedCommand(4866);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int state = data[5];
                        int weepAlarmState = data[6];
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetWeepAlarmState success:" + state + " " + weepAlarmState);
                        if (callback != null) {
                            callback.onStatus(deviceID, errorCode, state, weepAlarmState);
                        }
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeGetWeepAlarmState failed");
                    if (callback != null) {
                        callback.onStatus(deviceID, errorCode, 0, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

    public void setDeviceMotionDetectState(String deviceID, String channelID, int index, MotionStateCallback callback) {
        try {
            byte[] channelBytes = channelID.getBytes("utf-8");
            byte[] payload = new byte[channelBytes.length + 6];
            payload[0] = (byte) 16;
            payload[1] = (byte) 55;
            payload[2] = payload[0];
            payload[3] = payload[1];
            payload[4] = (byte) channelBytes.length;
            payload[5] = (byte) index;
            System.arraycopy(channelBytes, 0, payload, 6, channelBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceMotionDetectState");
            channel.setPayload(payload);
            channel.setExpectedCommand(4151);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String mDeviceId, int mSubType, int command, byte[] data, int data_len) {
                    byte errorCode = data[4];
                    if (errorCode == 0) {
                        int state = data[5];
                        if (callback != null) {
                            callback.onMotionStateSet(deviceID, errorCode, state);
                        }
                        Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectStateRet success");
                        return;
                    }
                    Log.e("JGetter", "DeviceID:" + mDeviceId + " subType:" + (int) errorCode + " JTMTypeSetDeviceMotionDetectStateRet failed");
                    if (callback != null) {
                        callback.onMotionStateSet(deviceID, errorCode, 0);
                    }
                }
            });
        } catch (Exception e) { }
    }

}

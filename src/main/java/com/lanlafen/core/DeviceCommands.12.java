package com.lanlafen.core;

import android.util.Log;
import com.lanlafen.global.App;
import java.io.UnsupportedEncodingException;

/**
 * Device request wrappers with typed callbacks.
 */
public class DeviceCommands {
    private CommandChannel channel = new CommandChannel();

    public interface ModifyPasswordListener {
        void onEvent(String deviceId, int resultCode);
    }

    public interface PresetListener {
        void onFiveInts(String deviceId, int resultCode, int v0, int v1, int v2);
    }

    public interface IntArrayListener {
        void onIntArray(String deviceId, int resultCode, int[] values);
    }

    public interface PairQrListener {
        void onResponse(String deviceId, int resultCode, int status, String qrString);
    }

    public interface PirStateListener {
        void onResponse(String deviceId, int resultCode, int a, int b);
    }

    public interface FaceSensitivityListener {
        void onFiveInts(String deviceId, int resultCode, int a, int b, int c);
    }

    public interface FireSensitivityListener {
        void onFiveInts(String deviceId, int resultCode, int a, int b, int c);
    }

    public interface PowerModeListener {
        void onResponse(String deviceId, int resultCode, int a, int b);
    }

    public interface FaceImageDataListener {
        void onResponse(String deviceId, int resultCode, int status, String[] fields);
    }

    public interface PushRemarkListener {
        void onResponse(String deviceId, int resultCode, int status, String remark);
    }

    public interface FlatSettingsListener {
        void onResponse(String deviceId, int resultCode, int mode, int status);
    }

    private interface ResponseHandler {
        void onResponse(String deviceId, int type, int subType, byte[] payload, int payloadLength);
    }

    public void getFlatDeviceSystemSettings(final String deviceId, String title, final FlatSettingsListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 7 + T1.length + 2;
            byte[] data = new byte[dataLength];
            data[0] = 0x00;
            data[1] = 0x07;
            data[2] = (byte) 0x99;
            data[3] = (byte) 0x95;
            data[4] = (byte) T1.length;
            data[5] = (byte) (0x00);
            data[6] = (byte) (2 & 0xff);
            System.arraycopy(T1, 0, data, 7, T1.length);
            System.arraycopy(new byte[]{0x00, 0x07}, 0, data, 7 + T1.length, 2);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getFlatDeviceSystemSettings");
            channel.setPayload(data);
            channel.setExpectedCommand(0x07);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + resultCode + " getFlatDeviceSystemSettings " + settingType + " " + settingStatus);
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, settingType, settingStatus);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + resultCode + " getFlatDeviceSystemSettings failed");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, 0, 0);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void setDevicePirState(final String deviceId, String title, int mode, int status, final PirStateListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 7 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x44;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x44;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            data[6] = (byte) (status & 0xff);
            System.arraycopy(T1, 0, data, 7, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDevicePirState");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1144);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetDevicePirStateRet success");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, settingType, settingStatus);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetDevicePirStateRet failed");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, -1, -1);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void getDeviceFaceImageData(final String deviceId, String title, int mode, int status, final FaceImageDataListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 8 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x13;
            data[1] = (byte) 0x18;
            data[2] = (byte) 0x13;
            data[3] = (byte) 0x18;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            data[6] = (byte) (status & 0xff);
            data[7] = (byte) (6 & 0xff);
            System.arraycopy(T1, 0, data, 8, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceFaceImageData");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1318);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    int payloadLength = ((data[7] & 0xff) << 8) | (data[8] & 0xff);
                    if (payloadLength + 9 != dataLength) {
                        return;
                    }
                    if (payloadLength > 0) {
                        byte[] payload = new byte[payloadLength];
                        System.arraycopy(data, 9, payload, 0, payloadLength);
                        String payloadText;
                        try {
                            payloadText = new String(payload, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetDeviceFaceImageData success:" + payloadText);
                        if (listener != null) {
                            String[] codes = payloadText.split("\\|");
                            String[] fields = new String[]{"", "", "", "", "", ""};
                            int fieldCount = Math.min(codes.length, fields.length);
                            for (int axis = 0; axis < fieldCount; axis++) {
                                fields[axis] = codes[axis];
                            }
                            listener.onResponse(deviceId, resultCode, settingType, fields);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetDeviceFaceImageData failed");
                        if (listener != null) {
                            listener.onResponse(deviceId, resultCode, settingType, null);
                        }
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetDeviceFaceImageData failed");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, mode, null);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void getNvsAllPairStatus(final String deviceId, String title, final IntArrayListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 5 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x40;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x40;
            data[4] = (byte) T1.length;
            System.arraycopy(T1, 0, data, 5, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getNvsAllPairStatus");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1240);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                int callback = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8) | ((data[7] & 0xFF) << 16);
                int stringSize = data[8];
                String payloadText = "";
                int[] payload = null;
                if (stringSize > 0) {
                    try {
                        byte[] string = new byte[stringSize];
                        System.arraycopy(data, 9, string, 0, stringSize);
                        payloadText = new String(string, "utf-8");
                        String[] codes = payloadText.split("_");
                        int axis = 0;
                        if (callback == 4 || callback == 13) {
                            axis = 4;
                        } else if (callback == 6) {
                            axis = 9;
                        } else if (callback == 14) {
                            axis = 16;
                        } else if (callback == 16) {
                            axis = 32;
                        }
                        payload = new int[axis];
                        for (int call = 0; call < axis; call++) {
                            payload[call] = Integer.parseInt(codes[call]);
                        }
                    } catch (Exception e) {
                    }
                }
                if (resultCode == 0) {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " getNvsAllPairStatusRet success:" + payloadText);
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " getNvsAllPairStatusRet failed");
                }
                if (listener != null) {
                    listener.onIntArray(deviceId, resultCode, payload);
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void setDevicePowerMode(final String deviceId, String title, int mode, int status, final PowerModeListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 7 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x52;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x52;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            data[6] = (byte) (status & 0xff);
            System.arraycopy(T1, 0, data, 7, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDevicePowerMode");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1252);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetPowerModeRet success");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, settingType, settingStatus);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetPowerModeRet failed");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, -1, -1);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void getDeviceFaceSensitivity(final String deviceId, String title, int mode, final FaceSensitivityListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 6 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x78;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x78;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            System.arraycopy(T1, 0, data, 6, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceFaceSensitivity");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1278);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    int axis = data[7];
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetFaceAlarmSensitivity success:" + settingType + " " + settingStatus + " " + axis);
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, settingType, settingStatus, axis);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetFaceAlarmSensitivity failed");
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, 0, -1, -1);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void getNvsPairQrString(final String deviceId, String title, int mode, final PairQrListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 6 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x42;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x42;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            System.arraycopy(T1, 0, data, 6, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getNvsPairQrString");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1242);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                int settingType = data[5];
                int settingStatus = data[6];
                String remark = "";
                if (settingStatus > 0) {
                    try {
                        byte[] string = new byte[settingStatus];
                        System.arraycopy(data, 7, string, 0, settingStatus);
                        remark = new String(string, "utf-8");
                    } catch (Exception e) {
                    }
                }
                if (resultCode == 0) {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " getNvsPairQrStringRet success:" + remark);
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " getNvsPairQrStringRet failed");
                }
                if (listener != null) {
                    listener.onResponse(deviceId, resultCode, settingType, remark);
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void setDevicePreset(final String deviceId, String title, int mode, int status, int v5, final PresetListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 8 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x14;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x14;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            data[6] = (byte) (status & 0xff);
            data[7] = (byte) (v5);
            System.arraycopy(T1, 0, data, 8, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDevicePreset");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1214);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    int axis = data[7];
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetDevicePresetRet success");
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, settingType, settingStatus, axis);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetDevicePresetRet failed");
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, -1, -1, -1);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void getDeviceFireSensitivity(final String deviceId, String title, int mode, final FireSensitivityListener listener) {
        try {
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 6 + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x82;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x82;
            data[4] = (byte) T1.length;
            data[5] = (byte) (mode);
            System.arraycopy(T1, 0, data, 6, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceFireSensitivity");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1282);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    int axis = data[7];
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetFireAlarmSensitivity success:" + settingType + " " + settingStatus + " " + axis);
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, settingType, settingStatus, axis);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeGetFireAlarmSensitivity failed");
                    if (listener != null) {
                        listener.onFiveInts(deviceId, resultCode, 0, -1, -1);
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void modifyDevicePassword(final String deviceId, String password, String title, final ModifyPasswordListener listener) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] T1 = title.getBytes("utf-8");
            int dataLength = 6 + passwordBytes.length + T1.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x10;
            data[1] = (byte) 0x11;
            data[2] = (byte) 0x10;
            data[3] = (byte) 0x11;
            data[4] = (byte) passwordBytes.length;
            data[5] = (byte) (T1.length);
            System.arraycopy(passwordBytes, 0, data, 6, passwordBytes.length);
            System.arraycopy(T1, 0, data, 6 + passwordBytes.length, T1.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("modifyDevicePassword");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1011);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeModifyDevicePasswordRet success");
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeModifyDevicePasswordRet failed");
                }
                if (listener != null) {
                    listener.onEvent(deviceId, resultCode);
                }
               }
            });
        } catch (Exception e) {
        }
    }

    public void setDevicePushRemark(final String deviceId, String title, String remark, int listenerIndex, final PushRemarkListener listener) {
        try {
            String payload = App.instance.getResources().getString(com.x.srihome.R.string.V3);
            byte[] titleBytes = title.getBytes("utf-8");
            byte[] remarkBytes = remark.getBytes("utf-8");
            byte[] payloadBytes = payload.getBytes("utf-8");
            int dataLength = 8 + titleBytes.length + remarkBytes.length + payloadBytes.length;
            byte[] data = new byte[dataLength];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x62;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x62;
            data[4] = (byte) titleBytes.length;
            data[5] = (byte) remarkBytes.length;
            data[6] = (byte) payloadBytes.length;
            data[7] = (byte) (listenerIndex);
            System.arraycopy(titleBytes, 0, data, 8, titleBytes.length);
            System.arraycopy(remarkBytes, 0, data, 8 + titleBytes.length, remarkBytes.length);
            System.arraycopy(payloadBytes, 0, data, 8 + titleBytes.length + remarkBytes.length, payloadBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDevicePushRemark");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1162);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int type, int resultByte, byte[] data, int dataLength) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    String settingRemark = "";
                    if (settingStatus > 0 && 7 + settingStatus <= Math.min(dataLength, data.length)) {
                        settingRemark = new String(data, 7, settingStatus);
                    }
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetPushRemark success:" + settingType + " " + settingRemark);
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, settingType, settingRemark);
                    }
                } else {
                    Log.e("JGetter", "DeviceID:" + responseId + " subType:" + resultCode + " JTMTypeSetPushRemark failed");
                    if (listener != null) {
                        listener.onResponse(deviceId, resultCode, 0, "");
                    }
                }
               }
            });
        } catch (Exception e) {
        }
    }

}

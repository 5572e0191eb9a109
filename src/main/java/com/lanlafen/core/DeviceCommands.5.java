package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds binary command packets for a device and decodes the replies through a single shared
 * channel. Each request replaces the previous one on that channel.
 */
public class DeviceCommands {
    // Sequence number used as the expected command for record file requests
    private static int requestCounter = 0;
    private CommandChannel channel = new CommandChannel();

    // Receives the raw reply bytes for a request sent through the channel
    private interface ResponseHandler {
        void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length);
    }

    /**
     * value1 and value2 are reply bytes 5 and 6 on success, or -1 when the status byte is not 0.
     */
    public interface WeepAlarmCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface WeepTrackCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface WhiteLightCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface FaceDetectCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface FaceSensitivityCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    /**
     * values holds the '|'-separated record file names, or null on failure; the two flags are the
     * optional reply bytes 7 and 8, each true only when equal to 1.
     */
    public interface ListStatusListener {
        void onListStatus(String deviceId, int subType, List values, boolean flag1, boolean flag2);
    }

    /**
     * The four values are reply bytes 5 to 8; slots the reply did not carry are 0.
     */
    public interface PowerValueCallback {
        void onResult(String deviceId, int subType, int value1, int value2, int value3, int value4);
    }

    /**
     * value is reply byte 5 on success, or 0 on failure.
     */
    public interface EmailAlarmCallback {
        void onResult(String deviceId, int subType, int value);
    }

    /**
     * value is reply byte 5 and text is the remark that follows it; on failure they are 0 and an
     * empty string.
     */
    public interface PushRemarkCallback {
        void onResult(String deviceId, int subType, int value, String text);
    }

    /**
     * Called with the reply status whether the update succeeded or not.
     */
    public interface DnsCallback {
        void onEvent(String deviceId, int subType);
    }

    public void setDeviceWeepAlarmState(final String deviceId, String value, int value1, int value2, final WeepAlarmCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[7 + targetBytes.length];
            // Bytes 0-1 and 2-3 both hold the command code, high byte first; 0x13 0x04 here
            // matches the expected command 0x1304.
            packet[0] = 0x13;
            packet[1] = 4;
            packet[2] = 0x13;
            packet[3] = 4;
            // The id length fits in a single byte, so ids longer than 255 UTF-8 bytes get a
            // wrapped length that no longer matches the bytes copied after it.
            packet[4] = (byte) targetBytes.length;
            // Only the low 8 bits of value1 and value2 are sent.
            packet[5] = (byte) value1;
            packet[6] = (byte) value2;
            System.arraycopy(targetBytes, 0, packet, 7, targetBytes.length);
            // Each call reuses the one channel of this instance, so it is cancelled before its
            // device, tag, payload and listener are replaced.
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceWeepAlarmState");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1304);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    // Byte 4 of the reply is the status, and 0 means success; the two result bytes
                    // are signed, so values above 127 reach the callback as negative numbers.
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWeepAlarmState success");
                        if (callback != null) {
                            // The callback gets the caller's deviceId, while the log shows the id
                            // carried by the reply.
                            callback.onResult(deviceId, subType, b1, b2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWeepAlarmState failed");
                        if (callback != null) {
                            // -1 in both value slots marks a failed reply.
                            callback.onResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceWeepTrackState(final String deviceId, String value, int value1, int value2, final WeepTrackCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[7 + targetBytes.length];
            packet[0] = 0x13;
            packet[1] = 0;
            packet[2] = 0x13;
            packet[3] = 0;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            packet[6] = (byte) value2;
            System.arraycopy(targetBytes, 0, packet, 7, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceWeepTrackState");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1300);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWeepTrackState success");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1, b2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWeepTrackState failed");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceFaceDataSensitivity(final String deviceId, String value, int value1, int value2, final FaceSensitivityCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[7 + targetBytes.length];
            packet[0] = 0x13;
            packet[1] = 0x28;
            packet[2] = 0x13;
            packet[3] = 0x28;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            packet[6] = (byte) value2;
            System.arraycopy(targetBytes, 0, packet, 7, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceFaceDataSensitivity");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1328);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetFaceDataSensitivity success");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1, b2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetFaceDataSensitivity failed");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceFaceDataDetectState(final String deviceId, String value, int value1, int value2, final FaceDetectCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[7 + targetBytes.length];
            packet[0] = 0x13;
            packet[1] = 0x36;
            packet[2] = 0x13;
            packet[3] = 0x36;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            packet[6] = (byte) value2;
            System.arraycopy(targetBytes, 0, packet, 7, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceFaceDataDetectState");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1336);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetFaceDataDetectState success");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1, b2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetFaceDataDetectState failed");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceWhiteLightBrightness(final String deviceId, String value, int value1, int value2, final WhiteLightCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[7 + targetBytes.length];
            packet[0] = 0x11;
            packet[1] = 0x28;
            packet[2] = 0x11;
            packet[3] = 0x28;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            packet[6] = (byte) value2;
            System.arraycopy(targetBytes, 0, packet, 7, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceWhiteLightBrightness");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1128);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWhiteLightBrightnessRet success");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1, b2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetWhiteLightBrightnessRet failed");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Packet is 6 bytes plus the id, with only one parameter byte at offset 5.
     */
    public void getDevicePowerValue(final String deviceId, String value, int value1, final PowerValueCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[6 + targetBytes.length];
            packet[0] = 0x11;
            packet[1] = 0x48;
            packet[2] = 0x11;
            packet[3] = 0x48;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            System.arraycopy(targetBytes, 0, packet, 6, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDevicePowerValue");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1148);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    // The reply length tells how many power values the device sent
                    if (length == 7) {
                        int subType = response[4];
                        if (subType == 0) {
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet success");
                            if (callback != null) {
                                callback.onResult(deviceId, subType, response[5], response[6], 0, 0);
                            }
                        } else {
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet failed");
                            if (callback != null) {
                                // On failure the first value is the value1 that was sent, not a
                                // reply byte.
                                callback.onResult(deviceId, subType, value1, 0, 0, 0);
                            }
                        }
                    } else if (length == 8) {
                        int subType = response[4];
                        if (subType == 0) {
                            byte b1 = response[5];
                            byte b2 = response[6];
                            byte b3 = response[7];
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet success:" + b2 + " " + b3);
                            if (callback != null) {
                                callback.onResult(deviceId, subType, b1, b2, b3, 0);
                            }
                        } else {
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet failed");
                            if (callback != null) {
                                callback.onResult(deviceId, subType, value1, 0, 0, 0);
                            }
                        }
                    } else if (length == 9) {
                        int subType = response[4];
                        if (subType == 0) {
                            byte b1 = response[5];
                            byte b2 = response[6];
                            byte b3 = response[7];
                            byte b4 = response[8];
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet success:" + b2 + " " + b3 + " " + b4);
                            if (callback != null) {
                                callback.onResult(deviceId, subType, b1, b2, b3, b4);
                            }
                        } else {
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDevicePowerValueRet failed");
                            if (callback != null) {
                                callback.onResult(deviceId, subType, value1, 0, 0, 0);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Packet is 10 bytes plus the id: sequence number, 0x10 0x21, id length, a 4-byte timestamp
     * and one byte of value1.
     */
    public void getDeviceRecordFiles(final String deviceId, String value, long timestamp, int value1, final ListStatusListener callback) {
        try {
            Log.e("JGetter", "getDeviceRecordFiles:" + timestamp + " " + value1);
            requestCounter++;
            // The counter wraps from 30000 back to 1, so it always fits the two bytes written
            // below and never reaches 0 after the first call; it is static, so every instance
            // shares one sequence.
            if (requestCounter > 30000) {
                requestCounter = 1;
            }
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[10 + targetBytes.length];
            packet[0] = (byte) ((requestCounter >> 8) & 0xFF);
            packet[1] = (byte) (requestCounter & 0xFF);
            packet[2] = 0x10;
            packet[3] = 0x21;
            packet[4] = (byte) targetBytes.length;
            // Only the low 32 bits of the timestamp are sent, high byte first; 0x12345678 becomes
            // 12 34 56 78, and any bits above bit 31 are dropped.
            packet[5] = (byte) ((timestamp >> 24) & 0xFF);
            packet[6] = (byte) ((timestamp >> 16) & 0xFF);
            packet[7] = (byte) ((timestamp >> 8) & 0xFF);
            packet[8] = (byte) (timestamp & 0xFF);
            packet[9] = (byte) (value1 & 0xFF);
            System.arraycopy(targetBytes, 0, packet, 10, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceRecordFiles");
            channel.setPayload(packet);
            // Record file requests are matched by the sequence number in bytes 0-1 rather than by
            // a fixed command code, so the reply must echo the same counter value that was sent.
            channel.setExpectedCommand(requestCounter);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        // The file list length is a big-endian unsigned 16-bit value; bytes 0x01
                        // 0x2C give 300.
                        int recordLength = ((response[5] & 0xFF) << 8) | (response[6] & 0xFF);
                        // Zero, one or two flag bytes may precede the '|'-separated file list
                        if (recordLength + 7 == length) {
                            List recordList = new ArrayList();
                            if (recordLength > 0) {
                                // This uses the platform default charset, not the UTF-8 used for
                                // the outgoing id.
                                String recordData = new String(response, 7, recordLength);
                                // String.split drops trailing empty strings, so a list ending in
                                // '|' adds no empty item, but an empty item in the middle is kept.
                                String[] recordItems = recordData.split("\\|");
                                for (String item : recordItems) {
                                    recordList.add(item);
                                    Log.e("JGetter", "getDeviceRecordFiles:" + item);
                                }
                            }
                            if (callback != null) {
                                callback.onListStatus(deviceId, subType, recordList, false, false);
                            }
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDeviceRecordFilesRet success count:" + recordList.size());
                        } else if (recordLength + 8 == length) {
                            // With one extra byte, byte 7 is the first flag and the list starts at
                            // byte 8.
                            boolean hasMore = response[7] == 1;
                            List recordList = new ArrayList();
                            if (recordLength > 0) {
                                String recordData = new String(response, 8, recordLength);
                                Log.e("JGetter", "getDeviceRecordFiles:" + recordData);
                                String[] recordItems = recordData.split("\\|");
                                for (String item : recordItems) {
                                    recordList.add(item);
                                }
                            }
                            if (callback != null) {
                                callback.onListStatus(deviceId, subType, recordList, hasMore, false);
                            }
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDeviceRecordFilesRet success count:" + recordList.size());
                        } else if (recordLength + 9 == length) {
                            // With two extra bytes, bytes 7 and 8 are the flags and the list
                            // starts at byte 9.
                            boolean hasMore = response[7] == 1;
                            boolean hasMore2 = response[8] == 1;
                            List recordList = new ArrayList();
                            if (recordLength > 0) {
                                String recordData = new String(response, 9, recordLength);
                                Log.e("JGetter", "getDeviceRecordFiles:" + recordData);
                                String[] recordItems = recordData.split("\\|");
                                for (String item : recordItems) {
                                    recordList.add(item);
                                }
                            }
                            if (callback != null) {
                                callback.onListStatus(deviceId, subType, recordList, hasMore, hasMore2);
                            }
                            Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDeviceRecordFilesRet success count:" + recordList.size());
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetDeviceRecordFilesRet failed");
                        if (callback != null) {
                            // On failure the listener gets a null list, not an empty one, so
                            // listeners must check for null before using it.
                            callback.onListStatus(deviceId, subType, null, false, false);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceEmailAlarmState(final String deviceId, String value, int value1, final EmailAlarmCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[6 + targetBytes.length];
            packet[0] = 0x10;
            packet[1] = 0x35;
            packet[2] = 0x10;
            packet[3] = 0x35;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            System.arraycopy(targetBytes, 0, packet, 6, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceEmailAlarmState");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1035);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetDeviceEmailAlarmStateRet success");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetDeviceEmailAlarmStateRet failed");
                        if (callback != null) {
                            // A failed reply reports 0, the same value a successful reply with
                            // byte 5 equal to 0 would give.
                            callback.onResult(deviceId, subType, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getDevicePushRemark(final String deviceId, String value, int value1, final PushRemarkCallback callback) {
        try {
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] packet = new byte[6 + targetBytes.length];
            packet[0] = 0x11;
            packet[1] = 0x64;
            packet[2] = 0x11;
            packet[3] = 0x64;
            packet[4] = (byte) targetBytes.length;
            packet[5] = (byte) value1;
            System.arraycopy(targetBytes, 0, packet, 6, targetBytes.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDevicePushRemark");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1164);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        // The text length is clamped to the bytes actually present, bounded by
                        // both the reported length and the array size, and never below 0; with b2
                        // = 20 and length = 15, available is 8 and 8 bytes are read.
                        int available = Math.max(0, Math.min(length, response.length) - 7);
                        // Masking with 0xFF reads the declared length as unsigned, 0 to 255,
                        // instead of a negative byte.
                        int textLength = Math.min(b2 & 0xFF, available);
                        String text = new String(response, 7, textLength);
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetPushRemark success:" + b1 + " " + text);
                        if (callback != null) {
                            callback.onResult(deviceId, subType, b1, text);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeGetPushRemark failed");
                        if (callback != null) {
                            callback.onResult(deviceId, subType, 0, "");
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setDeviceDns(final String deviceId, String value, List dnsList, final DnsCallback callback) {
        try {
            String dnsString = "";
            // A null or empty list leaves dnsString empty, so the packet carries a zero DNS length
            // and no DNS bytes.
            if (dnsList != null && dnsList.size() > 0) {
                for (int i = 0; i < dnsList.size(); i++) {
                    if (i != dnsList.size() - 1) {
                        // Entries are joined with '_'; ["a", "b", "c"] becomes "a_b_c" with no
                        // trailing separator.
                        dnsString = dnsString + ((String) dnsList.get(i)) + "_";
                    } else {
                        dnsString = dnsString + ((String) dnsList.get(i));
                    }
                }
            }
            Log.e("qqq", dnsString + " " + (dnsList != null ? dnsList.size() : 0));
            byte[] targetBytes = value.getBytes("utf-8");
            byte[] dnsBytes = dnsString.getBytes("utf-8");
            byte[] packet = new byte[6 + targetBytes.length + dnsBytes.length];
            packet[0] = 0x13;
            packet[1] = 0x44;
            packet[2] = 0x13;
            packet[3] = 0x44;
            packet[4] = (byte) targetBytes.length;
            // Byte 5 holds the DNS length in a single byte, and the DNS text follows directly
            // after the id.
            packet[5] = (byte) dnsBytes.length;
            System.arraycopy(targetBytes, 0, packet, 6, targetBytes.length);
            // The DNS text starts right after the id; a 10-byte id puts it at offset 16.
            int offset = 6 + targetBytes.length;
            if (dnsBytes.length > 0) {
                System.arraycopy(dnsBytes, 0, packet, offset, dnsBytes.length);
            }
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceDns");
            channel.setPayload(packet);
            channel.setExpectedCommand(0x1344);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceIdNet, int responseCode, int commandCode, byte[] response, int length) {
                    int subType = response[4];
                    if (subType == 0) {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetDns success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceIdNet + " subType:" + subType + " JTMTypeSetDns failed");
                    }
                    // Unlike the other commands, the callback fires on both success and failure,
                    // and only the status tells them apart.
                    if (callback != null) {
                        callback.onEvent(deviceId, subType);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}

package com.lanlafen.core;

import android.util.Log;

import com.lanlafen.QRSetWifi2Activity;
import java.util.ArrayList;
import java.util.List;

// Builds device commands, sends them over the command channel and passes the decoded replies to listeners.
public class DeviceCommands {

    static int sharedCounter;

    private CommandChannel channel = new CommandChannel();

    public void bindDevice(final String deviceID, String uuid, final BindDeviceListener listener) {
        try {
            // A null uuid throws here and is swallowed by the empty catch. Nothing is sent and the
            // listener is never called.
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[5 + dataUUID.length];
            // Bytes 0-1 and 2-3 both hold the command id in big-endian order: 0x10, 0x61 is
            // 0x1061, the value passed to setExpectedCommand. Every builder below uses the same
            // header, so a new command must keep the two halves and the expected id in step.
            data[0] = (byte) 0x10;
            data[1] = (byte) 0x61;
            data[2] = (byte) 0x10;
            data[3] = (byte) 0x61;
            // The UUID length goes in a single byte, so only its low 8 bits are sent. The UUID
            // must stay within 255 UTF-8 bytes for the length to match the bytes copied after it.
            data[4] = (byte) dataUUID.length;
            System.arraycopy(dataUUID, 0, data, 5, dataUUID.length);

            // All requests share one channel. It is cancelled before the new target, payload,
            // expected id and listener are set, so a second call replaces whatever request was
            // pending.
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("bindDevice");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1061);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    // Byte 4 of every reply is the status. Zero means success; any other value,
                    // including negatives from the signed byte, takes the failure path.
                    byte status = bResultData[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeAddDeviceRet success");
                        // Only successful bind replies are appended to the activity's shared text
                        // log.
                        QRSetWifi2Activity.TLOG += "onCallback:" + replyDeviceID + " subType:" + status + "\n";
                        if (nLength == 8) {
                            // The old count is a signed byte, so 0xFF arrives as -1.
                            int oldCount = bResultData[5];
                            // A 8-byte reply carries the new count as 16 bits, low byte first:
                            // bytes 6=0x34 and 7=0x12 give 0x1234 = 4660.
                            int newCount = ((bResultData[7] & 0xFF) << 8) | (bResultData[6] & 0xFF);
                            // Listeners receive the deviceID this call was made with, not
                            // replyDeviceID from the reply.
                            if (listener != null) listener.onBindDevice(deviceID, status, oldCount, newCount);
                        } else if (nLength == 9) {
                            int oldCount = bResultData[5];
                            // A 9-byte reply widens the new count to 24 bits, still low byte
                            // first: 0x01, 0x00, 0x01 at bytes 6..8 give 0x010001 = 65537. Any
                            // other length counts as success but the listener is never called.
                            int newCount = ((bResultData[8] & 0xFF) << 16) | ((bResultData[7] & 0xFF) << 8) | (bResultData[6] & 0xFF);
                            if (listener != null) listener.onBindDevice(deviceID, status, oldCount, newCount);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeAddDeviceRet failed");
                        if (listener != null)
                            listener.onBindDevice(deviceID, status, 0, 0);
                    }
                }
            });

        } catch (Exception e1) {
        }
    }

    /**
     * Payload: header, UUID length, channel byte at 5, then the UUID from byte 6. On success the
     * listener gets mode, speed and volume from reply bytes 5..7; on failure it gets zeros.
     */
    public void getSpeakValue(final String deviceID, String uuid, int channelID, final FiveIntListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[6+dataUUID.length];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x86;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x86;
            data[4] = (byte) dataUUID.length;
            // The channel id is cut to its low 8 bits.
            data[5] = (byte) channelID;
            System.arraycopy(dataUUID, 0, data, 6, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceSpeakValue");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1186);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int modeValue = bResultData[5];
                        int speedValue = bResultData[6];
                        int volumeValue = 100;

                        // Volume falls back to 100 when the reply stops at 7 bytes or byte 7 is
                        // not positive. The byte is signed, so values 0x80..0xFF also fall back.
                        if (nLength >= 8 && bResultData[7] > 0) {
                            volumeValue = bResultData[7];
                        }
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSpeakerValue success:" + modeValue + " " + speedValue + " " + volumeValue);
                        if (listener != null) {
                            listener.onFiveInts(deviceID, status, modeValue, speedValue, volumeValue);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSpeakerValue failed");
                        if (listener != null) listener.onFiveInts(deviceID, status, 0, 0, 0);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * The level goes in byte 6 and the UUID starts at byte 7. The payload is 10 + length bytes
     * long, so three zero bytes follow the UUID.
     */
    public void setHumaniodSensitivity(final String deviceID, String uuid, int channelID, int level, final HumaniodSensitivityListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[10+dataUUID.length];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x76;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x76;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            data[6] = (byte) level;
            System.arraycopy(dataUUID, 0, data, 7, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceHumaniodSensitivity");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1276);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int channelID = bResultData[5];
                        int levelResult = bResultData[6];
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetHumaniodAlarmSensitivity success");
                        if (listener != null)
                            listener.onHumaniodSensitivity(deviceID, status, channelID, levelResult);
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetHumaniodAlarmSensitivity failed:" + status);
                        // On failure channel and level are reported as -1.
                        if (listener != null) listener.onHumaniodSensitivity(deviceID, status, -1, -1);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Drops any pending request on the shared channel without starting a new one.
     */
    public void resetSession() {
        channel.cancel();
    }

    public void getSpliceParams(final String deviceID, String uuid, int channelID, final SpliceParamsListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[6+dataUUID.length];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x90;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x90;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            System.arraycopy(dataUUID, 0, data, 6, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceSpliceParams");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1290);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int modeValue = bResultData[5];
                        // Both values are 16-bit big-endian: bytes 6=0x01 and 7=0x2C give 300.
                        // Failure reports mode 0 and -1 for both values.
                        int speedValue = (bResultData[6] & 0xFF) << 8 | (bResultData[7] & 0xFF);
                        int volumeValue = (bResultData[8] & 0xFF) << 8 | (bResultData[9] & 0xFF);
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSpliceParam success:" + modeValue + " " + speedValue + " " + volumeValue);
                        if (listener != null) {
                            listener.onSpliceParams(deviceID, status, modeValue, speedValue, volumeValue);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSpliceParam failed");
                        if (listener != null) listener.onSpliceParams(deviceID, status, 0, -1, -1);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Payload: channel at byte 5, state at byte 6, UUID from byte 7. The reply echoes channel and
     * state in bytes 5 and 6.
     */
    public void setHumaniodTrackState(final String deviceID, String uuid, int channelID, int state, final HumaniodTrackStateListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[7+dataUUID.length];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x10;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x10;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            data[6] = (byte) state;
            System.arraycopy(dataUUID, 0, data, 7, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceHumaniodTrackState");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1110);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int channelID = bResultData[5];
                        int stateResult = bResultData[6];
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetDeviceHumaniodTrackStateRet success");
                        if (listener != null)
                            listener.onHumaniodTrackState(deviceID, status, channelID, stateResult);
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetDeviceHumaniodTrackStateRet failed");
                        if (listener != null)
                            listener.onHumaniodTrackState(deviceID, status, -1, -1);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    public interface FlipVideoFrameListener {

        public void onEvent(String deviceID, int status);
    }

    public interface FocusCameraListener {

        public void onEvent(String deviceID, int status);
    }

    public interface ZoomCameraListener {

        public void onEvent(String deviceID, int status);
    }

    /**
     * Payload: channel at 5, zoom code at 6, a fixed 0x03 at 7, then time at 8..9 and the UUID
     * from byte 10.
     */
    public void zoomCameraWithTime(final String deviceID, String uuid, int channelID, int code, int time, final ZoomCameraListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[10+dataUUID.length];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x00;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x00;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            data[6] = (byte) code;
            // Byte 7 is always 0x03 for this command.
            data[7] = (byte) 0x03;
            // Time goes big-endian in 16 bits, so only its low 16 bits are sent. For example 1500
            // becomes 0x05, 0xDC.
            data[8] = (byte) ((time >> 8) & 0xFF);
            data[9] = (byte) (time & 0xFF);

            System.arraycopy(dataUUID, 0, data, 10, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("zoomCameraWithTime");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1100);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int channelID = bResultData[5];
                        if (listener != null) listener.onEvent(deviceID, status);

                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeZoomCameraWithTimeRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeZoomCameraWithTimeRet failed");
                        if (listener != null) {
                            listener.onEvent(deviceID, status);
                        }
                    }
                }
            });
        } catch (Exception e1) {
            // Unlike most methods here, this one prints the stack trace of a failed build instead
            // of discarding it silently.
            e1.printStackTrace();
        }
    }

    public void flipVideoFrame(final String deviceID, String uuid, int channelID, final FlipVideoFrameListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[6+dataUUID.length];
            data[0] = (byte) 0x10;
            data[1] = (byte) 0x75;
            data[2] = (byte) 0x10;
            data[3] = (byte) 0x75;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            System.arraycopy(dataUUID, 0, data, 6, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("flipDeviceVideoFrame");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1075);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    // Channel and direction are read before status is checked and are only logged.
                    // The listener gets status alone, on success and failure alike.
                    int channel = bResultData[5];
                    int direction = bResultData[6];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeFlipVideoFrameRet success channelID:" + channel + " direction:" + direction);
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeFlipVideoFrameRet failed");
                    }

                    if (listener != null) {
                        listener.onEvent(deviceID, status);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    /**
     * Same layout as zoomCameraWithTime under command 0x1102.
     */
    public void focusCameraWithTime(final String deviceID, String uuid, int channelID, int code, int time, final FocusCameraListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[10+dataUUID.length];
            data[0] = (byte) 0x11;
            data[1] = (byte) 0x02;
            data[2] = (byte) 0x11;
            data[3] = (byte) 0x02;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            data[6] = (byte) code;
            // Byte 7 is always 0x03 for this command.
            data[7] = (byte) 0x03;
            // Time is packed the same way as in zoomCameraWithTime: 16-bit big-endian, with the
            // low 16 bits kept.
            data[8] = (byte) ((time >> 8) & 0xFF);
            data[9] = (byte) (time & 0xFF);

            System.arraycopy(dataUUID, 0, data, 10, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("focusCameraWithTime");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1102);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int channelID = bResultData[5];
                        if (listener != null) listener.onEvent(deviceID, status);

                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeFocusCameraWithTimeRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeFocusCameraWithTimeRet failed");
                        if (listener != null) {
                            listener.onEvent(deviceID, status);
                        }
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public interface BindDeviceListener {
        public void onBindDevice(String deviceID, int status, int oldCount, int newCount);
    }

    /**
     * Called with the raw reply buffer. Handlers read from fixed offsets, so replies shorter than
     * their expected layout throw inside the callback.
     */
    private interface ResponseHandler {
        public void onResponse(String deviceID, int commandID, int sessionID, byte[] bResultData, int nLength);
    }

    /**
     * The second int is the reply status, though it is named type here.
     */
    public interface FiveIntListener {
        public void onFiveInts(String deviceID, int type, int mode, int speed, int volum);
    }

    public interface SpliceParamsListener {
        public void onSpliceParams(String deviceID, int status, int mode, int firstValue, int secondValue);
    }

    public interface HumaniodSensitivityListener {
        public void onHumaniodSensitivity(String deviceID, int status, int channel, int level);
    }

    public interface HumaniodTrackStateListener {
        public void onHumaniodTrackState(String deviceID, int status, int channel, int state);
    }

    public interface StorageInfoListener {
        public void onStatus(String deviceID, int statusCode, int totalSize, int freeSize);
    }

    /**
     * Payload is header, length and UUID only. The reply carries two 32-bit sizes at bytes 5..8
     * and 9..12.
     */
    public void getStorageInfo(final String deviceID, String uuid, final StorageInfoListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[5+dataUUID.length];
            data[0] = (byte) 0x10;
            data[1] = (byte) 0x27;
            data[2] = (byte) 0x10;
            data[3] = (byte) 0x27;
            data[4] = (byte) dataUUID.length;
            System.arraycopy(dataUUID, 0, data, 5, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceStroageInfo");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1027);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {

                        // Both sizes are 32-bit big-endian. For example 0x00, 0x00, 0x40, 0x00
                        // gives 16384. A value with the top bit set comes out negative in an int.
                        int totalMSize = ((bResultData[5] & 0xFF)<<24)|((bResultData[6] & 0xFF)<<16)|((bResultData[7] & 0xFF)<<8)|(bResultData[8] & 0xFF);
                        int freeMSize = ((bResultData[9] & 0xFF)<<24)|((bResultData[10] & 0xFF)<<16)|((bResultData[11] & 0xFF)<<8)|((bResultData[12] & 0xFF));

                        if (listener != null) {
                            listener.onStatus(deviceID, status, totalMSize, freeMSize);
                        }

                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetDeviceStorageInfoRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetDeviceStorageInfoRet failed");
                        if (listener != null)
                            listener.onStatus(deviceID, status, 0, 0);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    public interface SetLanguageListener {
        public void onSetLanguage(String deviceID, int status, int reserve, int count);
    }

    /**
     * Format goes in byte 5 and time zone in byte 6, each cut to 8 bits. The reply's bytes 5 and 6
     * are passed on as the listener's reserve and count.
     */
    public void setLanguage(final String deviceID, String uuid, int format, int timeZone, final SetLanguageListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[7+dataUUID.length];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x96;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x96;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) format;
            data[6] = (byte) timeZone;
            System.arraycopy(dataUUID, 0, data, 7, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceLanguage");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1296);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int netVideo = bResultData[5];
                        int netAudio = bResultData[6];
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetLanguage success");
                        if (listener != null) {
                            listener.onSetLanguage(deviceID, status, netVideo, netAudio);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetLanguage failed");
                        // On failure both reply values are reported as -1.
                        if (listener != null) listener.onSetLanguage(deviceID, status, -1, -1);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    public interface LightAlarmStateListener {
        public void onLightAlarmState(String deviceID, int status, int channel, int state);
    }

    /**
     * The UUID is copied from byte 6, so byte 5 stays zero in this payload.
     */
    public void getSystemDescribes(final String deviceID, String uuid, final SystemDescribesListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[6+dataUUID.length];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x30;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x30;
            data[4] = (byte) dataUUID.length;
            System.arraycopy(dataUUID, 0, data, 6, dataUUID.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceSystemDescribes");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1230);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        List<String> list = new ArrayList<String>();
                        // The description text length is 16-bit big-endian at bytes 5..6, and the
                        // text starts at byte 7. When the length is zero the listener gets an
                        // empty list, not null.
                        int nListCount = ((bResultData[5] & 0xFF) << 8) | (bResultData[6] & 0xFF);
                        if (nListCount > 0) {
                            // This decodes with the platform default charset.
                            String strMsg = new String(bResultData, 7, nListCount);
                            Log.e("JGetter", "getDeviceSystemDescribes:" + strMsg);

                            // Entries are separated by '|'. String.split drops trailing empty
                            // entries, so "a|b||" yields two items.
                            String[] strLines = strMsg.split("\\|");

                            for (String one : strLines) {
                                list.add(one);
                            }
                        }
                        if (listener != null) {
                            listener.onList(deviceID, status, list);
                        }

                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSystemDescribesRet success count:" + list.size());
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeGetSystemDescribesRet failed");
                        if (listener != null) {
                            // On failure the list is null, while a successful reply with no text
                            // gives an empty list. Listeners must tell the two apart.
                            listener.onList(deviceID, status, null);
                        }
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

    public interface SystemDescribesListener {
        public void onList(String deviceID, int status, List<String> list);
    }

    /**
     * Payload: channel at 5, alarm type at 6, UUID from byte 7. Reply bytes 5 and 6 echo them
     * back, and failure reports -1 for both.
     */
    public void setLightAlarmState(final String deviceID, String uuid, int channelID, int alarmType, final LightAlarmStateListener listener) {
        try {
            byte[] dataUUID = uuid.getBytes("utf-8");

            byte data[] = new byte[7+dataUUID.length];
            data[0] = (byte) 0x12;
            data[1] = (byte) 0x04;
            data[2] = (byte) 0x12;
            data[3] = (byte) 0x04;
            data[4] = (byte) dataUUID.length;
            data[5] = (byte) channelID;
            data[6] = (byte) alarmType;
            System.arraycopy(dataUUID, 0, data, 7, dataUUID.length);

            channel.cancel();

            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceLightAlarmState");
            channel.setPayload(data);
            channel.setExpectedCommand(0x1204);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String replyDeviceID, int commandID, int sessionID, byte[] bResultData, int nLength) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int channelID = bResultData[5];
                        int alarmType = bResultData[6];
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetLightAlarmState success");
                        if (listener != null)
                            listener.onLightAlarmState(deviceID, status, channelID, alarmType);
                    } else {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeSetLightAlarmState failed");
                        if (listener != null)
                            listener.onLightAlarmState(deviceID, status, -1, -1);
                    }
                }
            });
        } catch (Exception e1) {
        }
    }

}

package com.lanlafen.core;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceCommands {

    // ── Callback interfaces ──────────────────────────────────────────────────

    public interface CompletionCallback {
        void onComplete();
    }

    private CompletionCallback completionCallback = null;
    /**
     * Sends one request to one device and hands back only the reply whose device id and command id
     * match what was set here.
     */
    private class CommandChannel extends DeviceCommandTask {
        /**
         * This stays 0 until a send method sets it, and a reply is accepted only when its bytes
         * 0-1 equal it.
         */
        private int expectedCommand;
        private ResponseHandler listener;

        public void setListener(ResponseHandler l) {
            this.listener = l;
            // Setting the listener is what sends the command, so every other setter on the channel
            // has to run first. Each send method calls this last.
            start();
        }

        public void setExpectedCommand(int cmd) {
            this.expectedCommand = cmd;
        }

        // Bytes 0-1 of a response hold the command id, bytes 2-3 the sequence.
        @Override
        protected void onResponse(String deviceId, byte[] data) {
            if (this.listener != null) {
                // The command id is read big-endian, so bytes 0x10 0x77 give 4215. The length
                // passed on is the whole array, header included.
                int cmd = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                int seq = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                this.listener.onResponse(deviceId, cmd, seq, data, data.length);
            }
        }

        @Override
        protected boolean isValidResponse(String deviceId, byte[] data) {
            if (data != null) {
                // This reads four header bytes, so any non-null response must hold at least that
                // many.
                int cmd = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                int seq = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                // The sequence is not compared. A reply with the expected command for this device
                // is accepted even if it answers an earlier request of the same kind.
                return deviceId.equals(this.getDeviceId()) && cmd == this.expectedCommand;
            }
            return false;
        }
    }

    private CommandChannel channel = new CommandChannel();
    /**
     * Receives a reply already accepted by isValidResponse, with the command id and sequence
     * decoded from its first four bytes.
     */
    private interface ResponseHandler {
        void onResponse(String deviceId, int cmd, int seq, byte[] data, int length);
    }

    public static class PairDeviceInfo implements Serializable,
            Comparable {
        public int flags;
        public String label;
        public int subType;
        public int type;
        public int x;
        public int y;
        public int z;
        /**
         * These lists are static, so every instance shares them and they keep their contents until
         * clearValues.
         */
        private static List typeZeroValues = new ArrayList();
        private static List typeOneValues = new ArrayList();
        private static List typeTwoValues = new ArrayList();
        private static List typeThreeValues = new ArrayList();

        /**
         * Types outside 0 to 3 are ignored. Each value is boxed to Integer, which the casts in
         * firstValue rely on.
         */
        public static void addValue(int type, int value) {
            if (type == 0) {
                typeZeroValues.add(value);
            } else if (type == 1) {
                typeOneValues.add(value);
            } else if (type == 2) {
                typeTwoValues.add(value);
            } else if (type == 3) {
                typeThreeValues.add(value);
            }
        }

        /**
         * Clears all four shared lists at once. There is no way to clear a single type.
         */
        public static void clearValues() {
            typeZeroValues.clear();
            typeOneValues.clear();
            typeTwoValues.clear();
            typeThreeValues.clear();
        }

        /**
         * Returns -1 both for an unknown type and for an empty list, so a stored -1 can't be told
         * apart from no value.
         */
        public static int firstValue(int type) {
            if (type == 0) {
                if (typeZeroValues.size() > 0) {
                    return ((Integer) typeZeroValues.get(0)).intValue();
                }
            } else if (type == 1) {
                if (typeOneValues.size() > 0) {
                    return ((Integer) typeOneValues.get(0)).intValue();
                }
            } else if (type == 2) {
                if (typeTwoValues.size() > 0) {
                    return ((Integer) typeTwoValues.get(0)).intValue();
                }
            } else if (type == 3 && typeThreeValues.size() > 0) {
                return ((Integer) typeThreeValues.get(0)).intValue();
            }
            return -1;

        }


        /**
         * Every instance compares equal, so a stable sort such as Collections.sort leaves a list
         * in its original order.
         */
        @Override
        public int compareTo(Object another) {
            return 0;
        }
    }

    public interface ByteDataListener {
        void onBytes(String deviceId, int result, byte[] data);
    }

    public interface DetectStateCallback {
        void onDetectStateResult(String deviceId, int result, int a, int b);
    }

    public interface MotionSensitivityCallback {
        void onMotionSensitivitySet(String deviceId, int result, int value);
    }

    public interface AutoAcceptCallback {
        void onAutoAcceptResult(String deviceId, int result, int accepted);
    }

    public interface BindDeviceListener {
        void onBindDevice(String deviceId, int result, int a, int b);
    }

    public interface QueryCallback {
        void onResult(String deviceId, int result, int value);
    }

    public interface MotionStateCallback {
        void onMotionStateSet(String deviceId, int result, int value);
    }

    public interface DeviceVersionCallback {
        void onRecord(String deviceId, int result, int a, String version, int b, boolean flag1, long offset, boolean flag2);
    }

    public interface LongValueCallback {
        void onResult(String deviceId, int result, long value, int extra);
    }

    public interface DnsCallback {
        void onEvent(String deviceId, int result);
    }

    public interface AudioChannelCallback {
        void onEvent(String deviceId, int result);
    }

    public interface ListStatusListener {
        void onListStatus(String deviceId, int result, List values, boolean flag1, boolean flag2);
    }

    public interface AckCallback {
        void onResult(String deviceId, int result);
    }

    public interface ReplyCallback {
        void onResult(String deviceId, int result);
    }

    public interface NoticeCallback {
        void onResult(String deviceId, int result);
    }

    public interface HumaniodDrawCallback {
        void onHumaniodDrawResult(String deviceId, int result, int a, int b);
    }

    public interface AlarmSettingsCallback {
        void onAlarmSettings(String deviceId, int result, int protocolVer, int b, int c, int d, List values);
    }

    public interface AnswerCallback {
        void onResult(String deviceId, int result);
    }

    public interface AlarmIdsCallback2 {
        void onIndexedList(String deviceId, int result, int index, List actionIds);
    }

    public interface ReceiptCallback {
        void onResult(String deviceId, int result);
    }

    public interface DnsCallback2 {
        void onDnsResult(String deviceId, int result, List ips);
    }

    public interface BindInfoCallback {
        void onBindInfoResult(String deviceId, int result, int value);
    }

    public interface MicValueCallback {
        void onResult(String deviceId, int result, int value);
    }

    public interface AlarmAudioCallback {
        void onAlarmAudioResult(String deviceId, int result, int value);
    }

    public interface RecordInfoCallback {
        void onRecordInfo(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface AlarmTypeCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface AlarmSettingsExCallback {
        void onAlarmSettingsEx(String deviceId, int result, int protocolVer, int b, int c,
                               int d, int e, List values);
    }

    public interface RedLightModeCallback {
        void onRedLightMode(String deviceId, int result, int mode, int b);
    }

    public interface DrawStateCallback {
        void onDrawStateResult(String deviceId, int result, int a, int b);
    }

    public interface FaceSensitivityListener {
        void onFiveInts(String deviceId, int result, int a, int b, int c);
    }

    public interface LanguageCallback {
        void onLanguage(String deviceId, int result, int current, int total);
    }

    public interface InfoListener {
        void onInfo(String deviceId, int result, String text, int b, boolean flag1, int c, String t1, String t2, String t3, String t4);
    }

    public interface OutcomeCallback {
        void onResult(String deviceId, int result);
    }

    public interface DetailInfoCallback {
        void onResult(String deviceId, int result, boolean flag, String t1, String t2, String t3, String t4, String t5);
    }

    public interface NamedDetailCallback {
        void onResult(String deviceId, int result, String name, boolean flag, String t1, String t2, String t3, String t4, String t5);
    }

    public interface LightAlarmStateListener {
        void onLightAlarmState(String deviceId, int result, int state, int code);
    }

    public interface PairDeviceListListener {
        void onList(String deviceId, int result, List devices);
    }

    public interface AddShareClientCallback {
        void onAddShareClientResult(String deviceId, int result, String text, int b);
    }

    public interface NamedValueListener {
        void onNamedValue(String deviceId, int result, String value);
    }

    public interface ConfigListener {
        void onConfig(String deviceId, int result, int protocolVer, boolean flag1,
                      String version, String t1, String t2, String t3, String t4, String t5, int b);
    }

    public interface UpdateCallback {
        void onResult(String deviceId, int result);
    }

    public interface ItemListCallback {
        void onResult(String deviceId, int result, List values);
    }

    public interface EchoCallback {
        void onResult(String deviceId, int result);
    }

    public interface RecordModeCallback {
        void onResult(String deviceId, int result, int status, int extra);
    }

    public interface DeviceTimeCallback2 {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface PirPlanTimeCallback {
        void onResult(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface PirPlanCallback {
        void onPirPlanResult(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface RecordPlanCallback {
        void onRecordPlanTime(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface RecordPlanCallback2 {
        void onRecordPlanResult(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface CustomDataCallback {
        void onResult(String deviceId, int result, int value);
    }

    public interface AudioAlarmCallback2 {
        void onAudioAlarmState(String deviceId, int result, int state, int code);
    }

    public interface FullInfoListener {
        void onFullInfo(String deviceId, int result, String text, int b, boolean flag1, int c, String t1, String t2, String t3, String t4, String t5, boolean flag2);
    }

    public interface SignalCallback {
        void onResult(String deviceId, int result);
    }

    public interface ConfirmCallback {
        void onResult(String deviceId, int result);
    }

    public interface ByteArrayListener {
        void onByteArray(String deviceId, int result, int b, int c, byte[] data);
    }

    public interface ReturnCallback {
        void onResult(String deviceId, int result);
    }

    public interface ArrayListener {
        void onArrays(String deviceId, int result, String[] names, int[] ids, int[] codes, int[] values, int[] values2, int count);
    }

    public interface VerdictCallback {
        void onResult(String deviceId, int result);
    }

    public interface TextArrayCallback {
        void onResult(String deviceId, int result, int count, String[] texts);
    }

    public interface SpeakerValueCallback {
        void onSpeakerValue(String deviceId, int result, int value, int b);
    }

    public interface FaceSensitivityCallback3 {
        void onFaceSensitivityResult(String deviceId, int result, int a, int b, int c);
    }

    public interface HumaniodTrackStateListener {
        void onHumaniodTrackState(String deviceId, int result, int a, int b);
    }

    public interface FaceImageCallback {
        void onFaceImageResult(String deviceId, int result, int a, int b);
    }

    public interface HumaniodCutStateCallback {
        void onHumaniodCutStateResult(String deviceId, int result, int a, int b);
    }

    public interface AutoScreenTimeCallback2 {
        void onResult(String deviceId, int result, int timeout, int b);
    }

    public interface CarSensitivityCallback2 {
        void onCarSensitivity(String deviceId, int result, int carLevel, int b);
    }

    public interface MotionSensitivityExCallback {
        void onMotionSensitivityExSet(String deviceId, int result, int value);
    }

    public interface MoveCameraCallback {
        void onResult(String deviceId, int result);
    }

    public interface ResponseCallback {
        void onResult(String deviceId, int result);
    }

    public interface FeedbackCallback {
        void onResult(String deviceId, int result);
    }

    public interface PowerModeListener {
        void onResponse(String deviceId, int result, int value, int b);
    }

    public interface FaceDetectCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SceneModeCallback {
        void onSceneMode(String deviceId, int result, int mode, int b);
    }

    public interface MotionDetectCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface AfTrackStateCallback {
        void onAfTrackStateResult(String deviceId, int result, int a, int b);
    }

    public interface AlarmRecordCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface LowPowerAlarmCallback2 {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface AutoScreenTimeCallback {
        void onAutoScreenTimeResult(String deviceId, int result, int a, int b);
    }

    public interface HumaniodDetectCallback {
        void onHumaniodDetectResult(String deviceId, int result, int a, int b);
    }

    public interface HumaniodSensitivityListener {
        void onHumaniodSensitivity(String deviceId, int result, int a, int b);
    }

    public interface MotionDetectSetCallback {
        void onMotionDetectSet(String deviceId, int result, int a, int b);
    }

    public interface ManualRecordStateCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SetLanguageListener {
        void onSetLanguage(String deviceId, int result, int protocolVer, int version);
    }

    public interface LightStateCallback {
        void onLightStateResult(String deviceId, int result, int a, int b);
    }

    public interface MovePacketListener {
        void onMove(String deviceId, int result, int a, int b);
    }

    public interface NetSignalCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface EntryListCallback {
        void onResult(String deviceId, int result, List values);
    }

    public interface AddPairDeviceCallback {
        void onAddPairDeviceResult(String deviceId, int result, int b, int c, int d, String text);
    }

    public interface AutoBackPowerCallback2 {
        void onAutoBackPower(String deviceId, int result, int a, int b);
    }

    public interface PairValueCallback {
        void onPairValueResult(String deviceId, int result, int a, int b, int c, int d);
    }

    public interface PairRemarkListener {
        void onRemark(String deviceId, int result, int a, int b, String text);
    }

    public interface IntArrayListener {
        void onIntArray(String deviceId, int result, int[] codes);
    }

    public interface PairQrListener {
        void onResponse(String deviceId, int result, int b, String text);
    }

    public interface FormatSdCardCallback {
        void onResult(String deviceId, int result, int value);
    }

    public interface HumaniodLightCallback {
        void onHumaniodLightResult(String deviceId, int result, int a, int b);
    }

    public interface HumaniodDetectStateCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface PirIntervalCallback2 {
        void onPirIntervalResult(String deviceId, int result, int cmd, int interval);
    }

    public interface AfTrackStateCallback2 {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface PirStateCallback {
        void onResult(String deviceId, int result, int a, int state);
    }

    public interface AutoBackPowerCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface PairRemoveCallback {
        void onPairRemoveResult(String deviceId, int result, int a, int b);
    }

    public interface RedLightCallback {
        void onRedLightResult(String deviceId, int result, int type, int value);
    }

    public interface PowerValueCallback {
        void onResult(String deviceId, int result, int a, int b, int c, int d);
    }

    public interface LightAlarmCallback {
        void onLightAlarmState(String deviceId, int result, int state, int code);
    }

    public interface StatusListener {
        void onStatus(String deviceId, int result, int a, int b);
    }

    public interface AudioAlarmCallback {
        void onResult(String deviceId, int result, int type, int value);
    }

    public interface StateReplyCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateReportCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateNoticeCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesReplyCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateAnswerCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesReportCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateReceiptCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesNoticeCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateFeedbackCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesAnswerCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateOutcomeCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateUpdateCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateEchoCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateSignalCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateConfirmCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateAckCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateReturnCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateVerdictCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateSummaryCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesReceiptCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateMessageCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesFeedbackCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface ValuesOutcomeCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface StateResponseCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface StateDetailCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ParamsReplyCallback {
        void onResult(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface ParamsReportCallback {
        void onResult(String deviceId, int result, int a, int b, int c, int d, int e);
    }

    public interface PushRemarkListener {
        void onResponse(String deviceId, int result, int b, String text);
    }

    public interface PushRemarkCallback {
        void onResult(String deviceId, int result, int value, String text);
    }

    public interface AlarmIdsCallback {
        void onAlarmIdsResult(String deviceId, int result, int value);
    }

    public interface ArrayTableCallback {
        void onResult(String deviceId, int result, int count, int[] values1, int[] values2, int[] values3, String[] names);
    }

    public interface NvsPairCallback {
        void onNvsPairStatus(String deviceId, int result, int value);
    }

    public interface ValuesUpdateCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface SettingReplyCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesEchoCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface SettingReportCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingNoticeCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingAnswerCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingReceiptCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingFeedbackCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValuesSignalCallback {
        void onResult(String deviceId, int result, int a, int b, int c);
    }

    public interface HumaniodCutStateListener {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingOutcomeCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingUpdateCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingEchoCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface SettingSignalCallback {
        void onResult(String deviceId, int result, int a, int b);
    }

    public interface ValueListCallback {
        void onResult(String deviceId, int result, List values);
    }

    // Request header: command id twice, then payload length and channel, then the payload.
    public void sendGetHumanoidCutState(String deviceId, String cmdStr, int seq, HumaniodCutStateListener listener) {
        try {
            // Encoding runs before cancel. If cmdStr is null, the exception is caught, the pending
            // command keeps running and this listener is never called.
            byte[] cmdBytes = cmdStr.getBytes("utf-8");
            // This query carries no parameters, so the payload is the six header bytes followed by
            // the encoded cmdStr.
            byte[] data = new byte[cmdBytes.length + 6];
            data[0] = 18;
            data[1] = 22;
            data[2] = 18;
            data[3] = 22;
            // Length and seq each keep only their low 8 bits, so a 300-byte cmdStr records a
            // length of 44.
            data[4] = (byte) cmdBytes.length;
            data[5] = (byte) seq;
            // cmdStr is copied in as UTF-8, so its byte count, not its character count, sets both
            // the array size and byte 4.
            System.arraycopy(cmdBytes, 0, data, 6, cmdBytes.length);
            // One channel serves the whole instance. Starting a command cancels whatever command
            // was still waiting, so at most one is outstanding at a time.
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceHumaniodCutState");
            this.channel.setPayload(data);
            // This must equal the id written into bytes 0-1 and 2-3. 18 and 22 are bytes 0x12
            // 0x16, which read back as 0x1216 = 4630. Change both together, or isValidResponse
            // rejects every reply.
            this.channel.setExpectedCommand(4630);
            ResponseHandler handler = new ResponseHandler() {
                @Override
                public void onResponse(String devId, int cmd, int respSeq, byte[] responseData, int length) {
                    // Byte 4 of the reply is the result code, and only 0 counts as success.
                    byte result = responseData[4];
                    if (result == 0) {
                        // Bytes are signed, so a status or value above 127 reaches the listener as
                        // a negative number. 0xC8 arrives as -56.
                        byte status = responseData[5];
                        byte value = responseData[6];
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeGetHumaniodCutState success:" + (int) status + " " + (int) value);
                        if (listener != null) {
                            // The listener receives the deviceId passed to this call, not the
                            // devId from the reply. The two match only while the channel still
                            // holds that id.
                            listener.onResult(deviceId, result, status, value);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeGetHumaniodCutState failed");
                        if (listener != null) {
                            // On failure the listener gets 0 for both values. A caller can't tell
                            // this from a successful 0 and 0 without checking result.
                            listener.onResult(deviceId, result, 0, 0);
                        }
                    }
                }
            };
            this.channel.setListener(handler);
        } catch (Exception e) {
        }
    }


    /**
     * Payload after the header: direction at byte 6, the fixed byte 4 at byte 7, duration in bytes
     * 8-9, then cmdStr from byte 10.
     */
    public void sendMoveCameraWithTime(String deviceId, String cmdStr, int seq, int direction, int duration, MoveCameraCallback listener) {
        Log.e("www", "sss " + seq);
        try {
            byte[] cmdBytes = cmdStr.getBytes("utf-8");
            // Ten header and parameter bytes come before cmdStr, so the array is the encoded
            // length plus 10.
            byte[] data = new byte[cmdBytes.length + 10];
            data[0] = 16;
            data[1] = -104;
            data[2] = 16;
            data[3] = -104;
            data[4] = (byte) cmdBytes.length;
            data[5] = (byte) seq;
            data[6] = (byte) direction;
            data[7] = 4;
            // Duration goes high byte first, and only its low 16 bits are kept. 1000 is sent as
            // 0x03 0xE8.
            data[8] = (byte) ((duration >> 8) & 255);
            data[9] = (byte) (duration & 255);
            System.arraycopy(cmdBytes, 0, data, 10, cmdBytes.length);
            Log.e("qq", "moveCameraWithTime:" + direction + " " + duration);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("moveCameraWithTime");
            this.channel.setPayload(data);
            // 16 and -104 are bytes 0x10 0x98, so the request id is 0x1098 = 4248, the value the
            // reply must carry.
            this.channel.setExpectedCommand(4248);
            // The reply handler is created fresh for each send, so it captures this call's
            // listener and deviceId.
            ResponseHandler handler = new ResponseHandler() {
                @Override
                public void onResponse(String devId, int cmd, int respSeq, byte[] responseData, int length) {
                    byte result = responseData[4];
                    if (result == 0) {
                        int code = responseData[5];
                        if (listener != null) {
                            // Success and failure call the listener the same way, so only result
                            // tells them apart.
                            listener.onResult(deviceId, result);
                        }
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeMoveCameraWithTimeRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeMoveCameraWithTimeRet failed");
                        if (listener != null) {
                            listener.onResult(deviceId, result);
                        }
                    }
                }
            };
            this.channel.setListener(handler);
        } catch (Exception e) {
            // Unlike the other two send methods, a failure here is printed instead of silently
            // dropped, but the listener is still not called.
            e.printStackTrace();
        }
    }

    /**
     * Mode takes a single byte at offset 6 and cmdStr starts at 7, so only mode values from 0 to
     * 255 survive the cast unchanged.
     */
    public void sendSetRecordMode(String deviceId, String cmdStr, int seq, int mode, RecordModeCallback listener) {
        try {
            byte[] cmdBytes = cmdStr.getBytes("utf-8");
            // Seven bytes come before cmdStr here: six of header and one for mode.
            byte[] data = new byte[cmdBytes.length + 7];
            data[0] = 16;
            data[1] = 119;
            data[2] = 16;
            data[3] = 119;
            data[4] = (byte) cmdBytes.length;
            data[5] = (byte) seq;
            data[6] = (byte) mode;
            System.arraycopy(cmdBytes, 0, data, 7, cmdBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceRecordMode");
            this.channel.setPayload(data);
            // 16 and 119 are bytes 0x10 0x77, giving 0x1077 = 4215, and the reply is matched
            // against this id.
            this.channel.setExpectedCommand(4215);
            ResponseHandler handler = new ResponseHandler() {
                @Override
                public void onResponse(String devId, int cmd, int respSeq, byte[] responseData, int length) {
                    byte result = responseData[4];
                    if (result == 0) {
                        byte status = responseData[5];
                        byte extra = responseData[6];
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeSetRecordModeRet success");
                        if (listener != null) {
                            listener.onResult(deviceId, result, status, extra);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + devId + " subType:" + (int) result + " JTMTypeSetRecordModeRet failed");
                        if (listener != null) {
                            // Failure reports -1 for both fields, unlike the humanoid cut query,
                            // which reports 0.
                            listener.onResult(deviceId, result, -1, -1);
                        }
                    }
                }
            };
            this.channel.setListener(handler);
        } catch (Exception e) {
        }
    }


}

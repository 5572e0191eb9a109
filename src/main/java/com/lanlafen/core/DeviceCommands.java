package com.lanlafen.core;

import android.util.Log;

/**
 * 设备命令执行器（Java 版）。
 *
 *  - 持有一个 CommandChannel（DeviceCommandTask 的实现）
 *  - 提供一批「按设备ID + 命令字节流」执行命令的方法
 *  - 每个方法会用 CommandChannel 发送 payload，并在 isValidResponse / onResponse 中解析结果
 */
public class DeviceCommands {
    private static int requestCounter;

    public interface FaceImageCallback{
        void onFaceImageResult(String deviceid, int subType, int result, int imageType);
    }
    public void removeFaceImageData(final String deviceid, String datapre,int imageIndex,int imageType
            ,final FaceImageCallback callback){
        try{
            // A null datapre throws here. The exception is swallowed, so the channel is not
            // touched, nothing is sent and the callback is never called.
            byte[] suffix = datapre.getBytes("utf-8");

            // 构造命令包
            byte[] buffer = new byte[suffix.length + 7];
            // Layout: the command number twice in bytes 0-3, then the UTF-8 length of datapre,
            // imageIndex, imageType, and finally the string bytes. For datapre "ab" the buffer is
            // 9 bytes, with the string at 7 and 8.
            buffer[0] = (byte)0x13;
            buffer[1] = (byte)0x20;

            buffer[2] = (byte)0x13;
            buffer[3] = (byte)0x20;

            // The length travels in one byte, so only lengths up to 255 fit. imageIndex and
            // imageType likewise keep only their low 8 bits.
            buffer[4] = (byte)suffix.length;
            buffer[5] = (byte)imageIndex;
            buffer[6] = (byte)imageType;
            System.arraycopy(suffix, 0, buffer, 7, suffix.length);

            // 取消并复用现有单条命令任务
            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("removeDeviceFaceImageRemarks");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1320);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    // Byte 4 of the reply is the result code, where 0 means success. Java bytes
                    // are signed, so codes from 0x80 up arrive negative.
                    int result = data[4];
                    if (result == 0) {
                        // The reply must carry at least 7 bytes here, or the index read throws
                        // inside the handler.
                        int retIndex = data[5];
                        int retType = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRemoveDeviceFaceImageData success");
                        if (callback != null)
                            callback.onFaceImageResult(deviceid, result, retIndex, retType);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetDeviceFaceImageData failed");
                        if (callback != null)
                            callback.onFaceImageResult(deviceid, result, imageIndex, imageType);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface HumaniodDetectCallback{
        void onHumaniodDetectResult(String deviceid,int subType,int remoteChannel,int enable);
    }
    public void getHumaniodDetectState(final String deviceid,String data,int remoteChannel,final HumaniodDetectCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            // Layout: the command number twice in bytes 0-3, the string length at 4, remoteChannel
            // at 5, and the string from byte 6.
            byte[] buffer = new byte[remarksBytes.length + 6];
            buffer[0] = (byte)0x11;
            buffer[1] = (byte)0x04;
            buffer[2] = (byte)0x11;
            buffer[3] = (byte)0x04;
            buffer[4] = (byte)remarksBytes.length;
            buffer[5] = (byte)remoteChannel;
            System.arraycopy(remarksBytes, 0, buffer, 6, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceHumaniodDetectState");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1104);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        // This shadows the remoteChannel argument. The value reported is the one
                        // from the reply.
                        int remoteChannel = data[5];
                        int enable = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetDeviceHumaniodDetectStateRet success:" + remoteChannel + " " + enable);
                        if (callback != null) callback.onHumaniodDetectResult(deviceid, result, remoteChannel, enable);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetDeviceHumaniodDetectStateRet failed");
                        if (callback != null) callback.onHumaniodDetectResult(deviceid, result, 0, 0);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface RebootCallback{
        void onRebootResult(String deviceid,int subType);
    }
    public void rebootDevice(final String deviceid,String data,final RebootCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            // Reboot carries no parameters: the string length is at byte 4 and the string starts
            // at byte 5.
            byte[] buffer = new byte[remarksBytes.length + 5];
            buffer[0] = (byte)0x10;
            buffer[1] = (byte)0x09;
            buffer[2] = (byte)0x10;
            buffer[3] = (byte)0x09;
            buffer[4] = (byte)remarksBytes.length;
            System.arraycopy(remarksBytes, 0, buffer, 5, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("rebootDevice");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1009);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRebootDeviceRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRebootDeviceRet failed");
                    }
                    // The callback runs on both success and failure. subType carries the result
                    // code, and there are no other fields.
                    if (callback != null) callback.onRebootResult(deviceid, result);
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface HumaniodLightCallback{
        void onHumaniodLightResult(String deviceid,int subType,int remoteChannel,int enable);
    }

    public void getHumaniodLightState(final String deviceid,String data,int remoteChannel,final HumaniodLightCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            byte[] buffer = new byte[remarksBytes.length + 6];
            buffer[0] = (byte)0x11;
            buffer[1] = (byte)0x14;
            buffer[2] = (byte)0x11;
            buffer[3] = (byte)0x14;
            buffer[4] = (byte)remarksBytes.length;
            buffer[5] = (byte)remoteChannel;
            System.arraycopy(remarksBytes, 0, buffer, 6, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceHumaniodLightState");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1114);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int remoteChannel = data[5];
                        int enable = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodLightStateRet success:" + enable);
                        if (callback != null) callback.onHumaniodLightResult(deviceid, result, remoteChannel, enable);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodLightStateRet failed");
                        if (callback != null) callback.onHumaniodLightResult(deviceid, result, 0, 0);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface RedLightCallback{
        void onRedLightResult(String deviceid,int subType,int duration,int brightness);
    }
    public void setRedLightMode(final String deviceid, String data,int arg1,int arg2,final RedLightCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            byte[] payload = new byte[remarksBytes.length + 7];

            payload[0] = (byte)0x11;
            payload[1] = (byte)0x24;

            payload[2] = (byte)0x11;
            payload[3] = (byte)0x24;

            payload[4] = (byte)remarksBytes.length;
            payload[5] = (byte)arg1;
            payload[6] = (byte)arg2;
            System.arraycopy(remarksBytes, 0, payload, 7, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDeviceRedLightMode");
            channel.setPayload(payload);
            channel.setExpectedCommand(0x1124);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int duration = data[5];
                        int brightness = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRedLightModeRet success");
                        if (callback != null) callback.onRedLightResult(deviceid, result, duration, brightness);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRedLightModeRet failed");
                        // On failure, -1 for both duration and brightness marks the values as
                        // absent.
                        if (callback != null) callback.onRedLightResult(deviceid, result, -1, -1);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }
    public interface PairRemoveCallback{
        void onPairRemoveResult(String deviceid, int subType, int channel, int pairChannel);
    }

    public void removePairDevice(final String deviceid, String pairDevice,int mastType,int pairChannel, final PairRemoveCallback callback){
        try{
            byte[] remarksBytes = pairDevice.getBytes("utf-8");
            byte[] payload = new byte[remarksBytes.length + 7];
            payload[0] = (byte)0x11;
            payload[1] = (byte)0x34;
            payload[2] = (byte)0x11;
            payload[3] = (byte)0x34;
            // Unlike the other commands, the string length sits at byte 6, after mastType and
            // pairChannel.
            payload[4] = (byte)mastType;
            payload[5] = (byte)pairChannel;
            payload[6] = (byte)remarksBytes.length;
            System.arraycopy(remarksBytes, 0, payload, 7, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("removeDevicePairDevice");
            channel.setPayload(payload);
            channel.setExpectedCommand(0x1134);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    // Channel and pairChannel are read even when the result is non-zero. The
                    // callback always gets the reply's values, so any reply needs at least 7
                    // bytes.
                    int channel = data[5];
                    int pairChannel = data[6];
                    if (result == 0) {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRemovePairDeviceRet success:" + channel + " " + pairChannel);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRemovePairDeviceRet failed");
                    }
                    if (callback != null) callback.onPairRemoveResult(deviceid, result, channel, pairChannel);
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface HumaniodSensitivityCallback{
        void onHumaniodSensitivityResult(String id,int i1,int i2,int i3,int i4);
    }
    public void getHumaniodSensitivity(final String deviceid, String data,int remoteChannel, final HumaniodSensitivityCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            byte[] buffer = new byte[remarksBytes.length + 6];
            buffer[0] = (byte)0x12;
            buffer[1] = (byte)0x74;
            buffer[2] = (byte)0x12;
            buffer[3] = (byte)0x74;
            buffer[4] = (byte)remarksBytes.length;
            buffer[5] = (byte)remoteChannel;
            System.arraycopy(remarksBytes, 0, buffer, 6, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceHumaniodSensitivity");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1274);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int remoteChannel = data[5];
                        int enable = data[6];
                        // This reply must be at least 8 bytes, one more than most other handlers
                        // read.
                        int pirSensity = data[7];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodAlarmSensitivity success:" + remoteChannel + " " + enable + " " + pirSensity);
                        if (callback != null) callback.onHumaniodSensitivityResult(deviceid, result, remoteChannel, enable, pirSensity);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodAlarmSensitivity failed");
                        // On failure the callback gets channel 0 and -1 for both enable and
                        // sensitivity.
                        if (callback != null) callback.onHumaniodSensitivityResult(deviceid, result, 0, -1, -1);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface HumaniodDrawCallback{
        void onHumaniodDrawResult(String deviceid,int subType,int remoteChannel,int enable);
    }

    public void getHumaniodDrawState(final String deviceid,String data,int remoteChannel,final HumaniodDrawCallback callback){
        try{
            byte[] remarksBytes = data.getBytes("utf-8");
            byte[] buffer = new byte[remarksBytes.length + 6];
            buffer[0] = (byte)0x12;
            buffer[1] = (byte)0x20;
            buffer[2] = (byte)0x12;
            buffer[3] = (byte)0x20;
            buffer[4] = (byte)remarksBytes.length;
            buffer[5] = (byte)remoteChannel;
            System.arraycopy(remarksBytes, 0, buffer, 6, remarksBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceHumaniodDrawState");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1220);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int remoteChannel = data[5];
                        int enable = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodDrawState success:" + remoteChannel + " " + enable);
                        if (callback != null) callback.onHumaniodDrawResult(deviceid, result, remoteChannel, enable);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeGetHumaniodDrawState failed");
                        if (callback != null) callback.onHumaniodDrawResult(deviceid, result, 0, 0);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface BindInfoCallback{
        void onBindInfoResult(String deviceid,int subType,int msgId);
    }

    public void removeChannelBindInfo(final String deviceid, String data, String remarks,int index, final BindInfoCallback callback){
        try{
            byte[] tempData = data.getBytes("utf-8");
            byte[] tempRemarks = remarks.getBytes("utf-8");
            // This command has two variable fields. Their lengths go in bytes 4 and 5, then index,
            // then data and remarks back to back. For data "ab" and remarks "xyz" the buffer is 12
            // bytes, with remarks starting at byte 9.
            byte[] buffer = new byte[7 + tempData.length + tempRemarks.length];
            buffer[0] = (byte)0x11;
            buffer[1] = (byte)0x70;
            buffer[2] = (byte)0x11;
            buffer[3] = (byte)0x70;
            buffer[4] = (byte)tempData.length;
            buffer[5] = (byte)tempRemarks.length;
            buffer[6] = (byte)index;
            System.arraycopy(tempData, 0, buffer, 7, tempData.length);
            System.arraycopy(tempRemarks, 0, buffer, 7 + tempData.length, tempRemarks.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("removeDeviceChannelBindInfo");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1170);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int msgId = data[5];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRemoveChannelBindInfo success:" + msgId);
                        if (callback != null) callback.onBindInfoResult(deviceid, result, msgId);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeRemoveChannelBindInfo failed");
                        if (callback != null) callback.onBindInfoResult(deviceid, result, 0);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface RecordPlanCallback2{
        void onRecordPlanResult(String deviceid, int result, int t1, int t2, int t3, int t4, int inres);
    }

    public void setRecordPlanTime(final String deviceid, String data, int planTime1,int planTime2,int planTime3,int planTime4,int inres, final RecordPlanCallback2 callback){
        try{
            byte[] tempData = data.getBytes("utf-8");
            byte[] buffer = new byte[tempData.length + 10];
            buffer[0] = (byte)0x12;
            buffer[1] = (byte)0x34;
            buffer[2] = (byte)0x12;
            buffer[3] = (byte)0x34;
            buffer[4] = (byte)tempData.length;
            // inres goes before the four plan times, at byte 5.
            buffer[5] = (byte)inres;
            buffer[6] = (byte)planTime1;
            buffer[7] = (byte)planTime2;
            buffer[8] = (byte)planTime3;
            buffer[9] = (byte)planTime4;
            System.arraycopy(tempData, 0, buffer, 10, tempData.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDeviceRecordPlanTime");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1234);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        // Reply bytes 5 to 9 are passed to the callback in wire order as its five
                        // values, so this reply needs at least 10 bytes.
                        int type1 = data[5];
                        int type2 = data[6];
                        int time1 = data[7];
                        int time2 = data[8];
                        int time3 = data[9];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRecordPlanTime success");
                        if (callback != null) callback.onRecordPlanResult(deviceid, result, type1, type2, time1, time2, time3);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRecordPlanTime failed");
                        // On failure, -1 marks all five values as absent.
                        if (callback != null) callback.onRecordPlanResult(deviceid, result, -1, -1, -1, -1, -1);
                    }
                }
            });

        }catch(Exception ex){
            // ignore
        }
    }

    public interface RecordStreamCallback{
        void onRecordStreamResult(String deviceid, int result, int v1, int v2);
    }
    public void setRecordStreamType(final String deviceid, String data,int recordChannel, int streamType,final RecordStreamCallback callback){
        try{
            byte[] tempData = data.getBytes("utf-8");
            byte[] buffer = new byte[tempData.length + 7];
            buffer[0] = (byte)0x10;
            buffer[1] = (byte)0x79;
            buffer[2] = (byte)0x10;
            buffer[3] = (byte)0x79;
            buffer[4] = (byte)tempData.length;
            buffer[5] = (byte)recordChannel;
            buffer[6] = (byte)streamType;
            System.arraycopy(tempData, 0, buffer, 7, tempData.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDeviceRecordStreamType");
            channel.setPayload(buffer);
            channel.setExpectedCommand(0x1079);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseId, int command, int sub, byte[] data, int length) {
                    int result = data[4];
                    if (result == 0) {
                        int rec = data[5];
                        int stream = data[6];
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRecordStreamTypeRet success");
                        if (callback != null) callback.onRecordStreamResult(deviceid, result, rec, stream);
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseId + " subType:" + result + " JTMTypeSetRecordStreamTypeRet failed");
                        if (callback != null) callback.onRecordStreamResult(deviceid, result, -1, -1);
                    }
                }
            });
        }catch(Exception ex){
            // ignore
        }
    }

    public interface CompletionCallback {
        void onComplete();
    }

    static int sequence;
    private CompletionCallback completionCallback = null;


    private CommandChannel channel = new CommandChannel();
    /**
     * cmd is the big-endian value of bytes 0-1, data is the value of bytes 2-3 (an int, not a
     * payload), and raw is the whole reply.
     */
    private interface ResponseHandler {
        void onResponse(String deviceid, int cmd, int data, byte[] raw, int dataLen);
    }

    /**
     * One task is reused for every command. Each call overwrites its device id, payload, expected
     * command and listener.
     */
    private class CommandChannel extends DeviceCommandTask {
        private ResponseHandler listener;
        private int expectedCommand;

        public void setListener(ResponseHandler listener) {
            this.listener = listener;
            // Setting the listener also starts the task. Device id, tag, payload and expected
            // command must therefore be set before this call, which is why every command method
            // calls setListener last.
            this.start();
        }

        public void setExpectedCommand(int cmd) {
            this.expectedCommand = cmd;
        }

        @Override
        protected void onResponse(String deviceid, byte[] data) {
            if (listener != null) {
                // The full array is passed on so handlers can read the result code at index 4 and
                // their fields after it.
                listener.onResponse(deviceid, ((data[0] & 0xFF) << 8) | (data[1] & 0xFF), ((data[2] & 0xFF) << 8) | (data[3] & 0xFF),data, data.length);
            }
        }

        // 仅接受当前设备且命令号匹配的响应
        @Override
        protected boolean isValidResponse(String deviceid, byte[] data) {
            if (data == null) return false;
            // Bytes 0-1 hold the command number, big-endian. A reply starting 0x13 0x20 gives
            // (0x13 << 8) | 0x20 = 0x1320, which matches removeFaceImageData.
            int cmd = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
            int mainCmd = data[2];
            int subCmd  = data[3];
            // A reply reaches the listener only if it is for the channel's device and its command
            // number equals the one set by the last command. All other replies are rejected here.
            return deviceid.equals(this.getDeviceId()) && cmd == this.expectedCommand;
        }
    }
    public static void sendVersionCommand(final String deviceid,String val,String version){
        try{
            byte[] bytes = val.getBytes("utf-8");
            byte[] buffer = new byte[10 + bytes.length];

            // The version needs at least three dot-separated integer parts. Otherwise the split or
            // parse throws, the stack trace is printed and nothing is sent.
            String[] versionInfo = version.split("\\.");
            int major = Integer.valueOf(versionInfo[0]);
            int minor = Integer.valueOf(versionInfo[1]);
            int build = Integer.valueOf(versionInfo[2]);

            // Bytes 0-1 are zero, and the command number sits only in bytes 2-3.
            buffer[0] = (byte)(0);
            buffer[1] = (byte)(0);

            buffer[2] = (byte)0x10;
            buffer[3] = (byte)0x01;

            buffer[4] = (byte)bytes.length;
            buffer[5] = (byte)major;
            buffer[6] = (byte)minor;
            // Build goes out as three big-endian bytes. For example, 70000 = 0x011170 becomes
            // 0x01, 0x11, 0x70. Values of 2^24 and above lose their top bits, and major and minor
            // keep only their low 8 bits.
            buffer[7] = (byte)((build>>16)&0xff);
            buffer[8] = (byte)((build>>8)&0xff);
            buffer[9] = (byte)((build)&0xff);

            System.arraycopy(bytes,0,buffer,10,bytes.length);

            // This is sent directly through JNat rather than the shared channel. It does not
            // cancel a pending command, and no reply is matched and no callback is run.
            JNat.getInstance().sendData(deviceid, buffer, buffer.length);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void sendPlainCommand(final String deviceId,final String deviceIdStr,int maintype,int localParam){
        try
        {
            // A null deviceIdStr throws here and is swallowed, so nothing is sent.
            byte[] bytes = deviceIdStr.getBytes("utf-8");
            byte[] buffer = new byte[7 + bytes.length];

            buffer[0] = 0;
            buffer[1] = 0;

            // Same zero-prefixed form as sendVersionCommand, with command 0x1041. maintype and
            // localParam keep only their low 8 bits.
            buffer[2] = (byte)0x10;
            buffer[3] = (byte)0x41;

            buffer[4] = (byte)bytes.length;
            buffer[5] = (byte)maintype;
            buffer[6] = (byte)localParam;

            System.arraycopy(bytes,0,buffer,7,bytes.length);
            JNat.getInstance().sendData(deviceId, buffer, buffer.length);
        }catch (Exception  ex){
            // ignoring
        }
    }
}

package com.lanlafen.core;

import android.util.Log;

import com.lanlafen.QRSetWifi2Activity;
import com.lanlafen.global.App;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 设备命令执行器（Java 版）。
 *
 *  - 持有一个 CommandChannel（DeviceCommandTask 的实现）
 *  - 提供一批「按设备ID + 命令字节流」执行命令的方法
 *  - 每个方法会用 CommandChannel 发送 payload，并在 isValidResponse / onResponse 中解析结果
 */
public class DeviceCommands extends JGetter {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
        void onFiveInts(String id,int i1,int i2,int i3,int i4);
        default void onHumaniodSensitivityResult(String id,int i1,int i2,int i3,int i4) { onFiveInts(id, i1, i2, i3, i4); }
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
        void onStatus(String deviceid, int result, int v1, int v2);
        default void onRecordStreamResult(String deviceid, int result, int v1, int v2) { onStatus(deviceid, result, v1, v2); }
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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

    /**
     * This counter is shared by every instance because it is static. It is used only by
     * setCustomData, which keeps it in the range 1 to 30000.
     */
    static int sequence;
    private CompletionCallback completionCallback = null;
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
            JNat.getInstance().sendTransparentMessage(deviceid, buffer, buffer.length);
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
            JNat.getInstance().sendTransparentMessage(deviceId, buffer, buffer.length);
        }catch (Exception  ex){
            // ignoring
        }
    }


    /*
     * Builds request packets for device commands and puts each on one shared CommandChannel, together
     * with a handler that parses that command's reply.
     */
    /**
     * In every listener, result is the status byte at reply offset 4, and 0 is the success branch.
     */
    public interface SmtpConfigListener {
        void onResult(String deviceId, int result);
    }

    public interface NamedValueListener {
        void onNamedValue(String deviceId, int result, String value);
        default void onResult(String deviceId, int result, String value) { onNamedValue(deviceId, result, value); }
    }

    public interface SmtpConfigExListener {
        void onResult(String deviceId, int result);
    }

    /**
     * first and second are reply bytes 5 and 6 on success.
     */
    public interface StatusListener {
        void onStatus(String deviceId, int result, int a, int b);
        default void onResult(String deviceId, int result, int first, int second) { onStatus(deviceId, result, first, second); }
    }

    public interface NvsPairCallback {
        void onNvsPairStatus(String deviceId, int result, int value);
        default void onResult(String deviceId, int result, int status) { onNvsPairStatus(deviceId, result, status); }
    }

    public interface LowPowerAlarmCallback {
        void onLowPowerAlarmState(String deviceId, int result, int first, int second);
        default void onResult(String deviceId, int result, int first, int second) { onLowPowerAlarmState(deviceId, result, first, second); }
    }

    public interface LanguageCallback {
        void onLanguage(String deviceId, int result, int current, int total);
        default void onResult(String deviceId, int result, int first, int second) { onLanguage(deviceId, result, first, second); }
    }

    public interface SceneModeCallback {
        void onSceneMode(String deviceId, int result, int mode, int b);
        default void onResult(String deviceId, int result, int first, int second) { onSceneMode(deviceId, result, first, second); }
    }

    public interface SpeakerValueCallback {
        void onSpeakerValue(String deviceId, int result, int value, int b);
        default void onResult(String deviceId, int result, int first, int second) { onSpeakerValue(deviceId, result, first, second); }
    }

    public interface LightAlarmCallback {
        void onLightAlarmState(String deviceId, int result, int state, int code);
        default void onResult(String deviceId, int result, int first, int second) { onLightAlarmState(deviceId, result, first, second); }
    }

    /**
     * data holds the reply bytes from offset 5 onward, or null when the reply has no bytes past
     * the status.
     */
    public interface ByteDataListener {
        void onBytes(String deviceId, int result, byte[] data);
        default void onResult(String deviceId, int result, byte[] data) { onBytes(deviceId, result, data); }
    }

    /**
     * Layout: the command id twice, the server length, the port, cmd, the guid flag and four more
     * string lengths. The six UTF-8 strings follow.
     */
    public void setDeviceSmtpConfig(final String deviceId, String smtpServer, String username, int serverPort, boolean guid, int cmd, String from, String to, String cc, String subject, final DeviceCommands.SmtpConfigListener listener) {
        try {
            byte[] smtpServerBytes = smtpServer.getBytes("utf-8");
            byte[] usernameBytes = username.getBytes("utf-8");
            byte[] fromBytes = from.getBytes("utf-8");
            byte[] toBytes = to.getBytes("utf-8");
            byte[] ccBytes = cc.getBytes("utf-8");
            byte[] subjectBytes = subject.getBytes("utf-8");
            // There are 15 fixed header bytes plus the strings. Each string length is stored in
            // one byte, so each string must encode to at most 255 bytes or its length byte wraps.
            byte[] buffer = new byte[15 + smtpServerBytes.length + usernameBytes.length + fromBytes.length + toBytes.length + ccBytes.length + subjectBytes.length];
            // Bytes 0-1 and 2-3 both hold the command id big-endian: 16,85 is 0x1055 = 4181, the
            // value passed to setExpectedCommand.
            buffer[0] = 16;
            buffer[1] = 85;
            buffer[2] = 16;
            buffer[3] = 85;
            buffer[4] = (byte) smtpServerBytes.length;
            // Port and cmd are big-endian 16-bit values: port 587 is sent as 2, 75.
            buffer[5] = (byte) (serverPort >> 8 & 255);
            buffer[6] = (byte) (serverPort & 255);
            buffer[7] = (byte) (cmd >> 8 & 255);
            buffer[8] = (byte) (cmd & 255);
            buffer[9] = (byte) (guid ? 1 : 0);
            buffer[10] = (byte) usernameBytes.length;
            buffer[11] = (byte) fromBytes.length;
            buffer[12] = (byte) toBytes.length;
            buffer[13] = (byte) ccBytes.length;
            buffer[14] = (byte) subjectBytes.length;
            // The strings must follow in the same order as length bytes 4 and 10-14, starting with
            // the server.
            System.arraycopy(smtpServerBytes, 0, buffer, 15, smtpServerBytes.length);
            int offset = 15 + smtpServerBytes.length;
            System.arraycopy(usernameBytes, 0, buffer, offset, usernameBytes.length);
            offset += usernameBytes.length;
            System.arraycopy(fromBytes, 0, buffer, offset, fromBytes.length);
            offset += fromBytes.length;
            System.arraycopy(toBytes, 0, buffer, offset, toBytes.length);
            offset += toBytes.length;
            System.arraycopy(ccBytes, 0, buffer, offset, ccBytes.length);
            offset += ccBytes.length;
            System.arraycopy(subjectBytes, 0, buffer, offset, subjectBytes.length);
            // The channel carries one command at a time, so it is cancelled before its fields are
            // replaced for this one.
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceSMTPConfig");
            this.channel.setPayload(buffer);
            // This must equal the id written in header bytes 0-3.
            this.channel.setExpectedCommand(4181);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    // The handler reads offset 4 without checking the length, so the reply must be
                    // at least 5 bytes.
                    byte status = response[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetDeviceEmailSMTPConfigRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetDeviceEmailSMTPConfigRet failed");
                    }

                    if (listener != null) {
                        // The listener gets the deviceId passed to this call, not responseDeviceId
                        // from the reply.
                        listener.onResult(deviceId, status);
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Layout: the command id twice (17,6 = 0x1106 = 4358), the password length, the channel, then
     * the password. The language, pair, light alarm and low power requests use the same layout.
     */
    public void getDeviceHumanoidTrackState(final String deviceId, String password, int channel, final DeviceCommands.StatusListener callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[6 + passwordBytes.length];
            buffer[0] = 17;
            buffer[1] = 6;
            buffer[2] = 17;
            buffer[3] = 6;
            buffer[4] = (byte) passwordBytes.length;
            // The channel is sent as one byte, so only its low 8 bits reach the device.
            buffer[5] = (byte) channel;
            System.arraycopy(passwordBytes, 0, buffer, 6, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceHumaniodTrackState");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4358);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        // Java bytes are signed, so reply values above 127 arrive here as negative
                        // ints.
                        int trackState = response[5];
                        int isAuto = response[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetDeviceHumaniodTrackStateRet success:" + trackState + " state:" + isAuto);
                        if (callback != null) {
                            callback.onResult(deviceId, status, trackState, isAuto);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetDeviceHumaniodTrackStateRet failed");
                        if (callback != null) {
                            // On failure both values are reported as 0.
                            callback.onResult(deviceId, status, 0, 0);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Layout: the command id twice (16,101 = 0x1065 = 4197), the id length, the name length, the
     * id bytes, then the name bytes. Each length fits one byte.
     */
    public void removeDeviceShareClient(final String deviceId, String clientId, String clientName, final DeviceCommands.NamedValueListener listener) {
        try {
            byte[] clientIdBytes = clientId.getBytes("utf-8");
            byte[] clientNameBytes = clientName.getBytes("utf-8");
            byte[] buffer = new byte[6 + clientIdBytes.length + clientNameBytes.length];
            buffer[0] = 16;
            buffer[1] = 101;
            buffer[2] = 16;
            buffer[3] = 101;
            buffer[4] = (byte) clientIdBytes.length;
            buffer[5] = (byte) clientNameBytes.length;
            System.arraycopy(clientIdBytes, 0, buffer, 6, clientIdBytes.length);
            System.arraycopy(clientNameBytes, 0, buffer, 6 + clientIdBytes.length, clientNameBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("removeDeviceShareClient");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4197);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int requestCodeB) {
                    byte status = response[4];
                    if (status == 0) {
                        // The name length is big-endian at reply bytes 5-6: bytes 0, 12 give 12.
                        int len = (response[5] & 255) << 8 | response[6] & 255;
                        // The length is capped to the bytes that follow offset 7. A 10-byte reply
                        // declaring 12 yields 3.
                        len = Math.min(len, Math.max(0, response.length - 7));
                        // The listener receives the name from the reply. This local hides the
                        // clientName parameter.
                        String clientName = new String(response, 7, len);
                        Log.e("my", "JTMTypeRemoveShareClientRet:" + responseDeviceId);
                        if (listener != null) {
                            listener.onResult(deviceId, status, clientName);
                        }

                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeRemoveShareClientRet success");
                    } else {
                        if (listener != null) {
                            // On failure the listener gets an empty string, not null.
                            listener.onResult(deviceId, status, "");
                        }

                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeRemoveShareClientRet failed");
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Same layout as setDeviceSmtpConfig, plus the extra length at byte 15 and the enable flag at
     * byte 16. The header is 17 bytes and extra is appended last.
     */
    public void setDeviceSmtpConfigEx(final String deviceId, String smtpServer, String username, int serverPort, boolean guid, int cmd, String from, String to, String cc, String subject, String extra, boolean enable, final DeviceCommands.SmtpConfigExListener listener) {
        try {
            byte[] smtpServerBytes = smtpServer.getBytes("utf-8");
            byte[] usernameBytes = username.getBytes("utf-8");
            byte[] fromBytes = from.getBytes("utf-8");
            byte[] toBytes = to.getBytes("utf-8");
            byte[] ccBytes = cc.getBytes("utf-8");
            byte[] subjectBytes = subject.getBytes("utf-8");
            byte[] extraBytes = extra.getBytes("utf-8");
            byte[] buffer = new byte[17 + smtpServerBytes.length + usernameBytes.length + fromBytes.length + toBytes.length + ccBytes.length + subjectBytes.length + extraBytes.length];
            buffer[0] = 16;
            // -123 is 0x85, so the id is 0x1085 = 4229.
            buffer[1] = -123;
            buffer[2] = 16;
            buffer[3] = -123;
            buffer[4] = (byte) smtpServerBytes.length;
            buffer[5] = (byte) (serverPort >> 8 & 255);
            buffer[6] = (byte) (serverPort & 255);
            buffer[7] = (byte) (cmd >> 8 & 255);
            buffer[8] = (byte) (cmd & 255);
            buffer[9] = (byte) (guid ? 1 : 0);
            buffer[10] = (byte) usernameBytes.length;
            buffer[11] = (byte) fromBytes.length;
            buffer[12] = (byte) toBytes.length;
            buffer[13] = (byte) ccBytes.length;
            buffer[14] = (byte) subjectBytes.length;
            buffer[14] = (byte) subjectBytes.length;
            buffer[15] = (byte) extraBytes.length;
            buffer[16] = enable ? (byte) 1 : 0;
            System.arraycopy(smtpServerBytes, 0, buffer, 17, smtpServerBytes.length);
            int offset = 17 + smtpServerBytes.length;
            System.arraycopy(usernameBytes, 0, buffer, offset, usernameBytes.length);
            offset += usernameBytes.length;
            System.arraycopy(fromBytes, 0, buffer, offset, fromBytes.length);
            offset += fromBytes.length;
            System.arraycopy(toBytes, 0, buffer, offset, toBytes.length);
            offset += toBytes.length;
            System.arraycopy(ccBytes, 0, buffer, offset, ccBytes.length);
            offset += ccBytes.length;
            System.arraycopy(subjectBytes, 0, buffer, offset, subjectBytes.length);
            offset += subjectBytes.length;
            // extra goes after subject, matching its length byte at 15.
            System.arraycopy(extraBytes, 0, buffer, offset, extraBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceSMTPConfigEx");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4229);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetDeviceEmailSMTPConfigExRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetDeviceEmailSMTPConfigExRet failed");
                    }

                    if (listener != null) {
                        listener.onResult(deviceId, status);
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void getDeviceLanguage(final String deviceId, String password, int channel, final DeviceCommands.LanguageCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[6 + passwordBytes.length];
            buffer[0] = 18;
            // -108 is 0x94, so the id is 0x1294 = 4756.
            buffer[1] = -108;
            buffer[2] = 18;
            buffer[3] = -108;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            System.arraycopy(passwordBytes, 0, buffer, 6, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceLanguage");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4756);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        int language = response[5];
                        int index = response[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetLanguage success:" + language + " " + index);
                        if (callback != null) {
                            callback.onResult(deviceId, status, language, index);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetLanguage failed");
                        if (callback != null) {
                            callback.onResult(deviceId, status, 0, 0);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void removeNvsPairStatus(final String deviceId, String password, int channel, final DeviceCommands.NvsPairCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[6 + passwordBytes.length];
            buffer[0] = 18;
            // 18,68 is 0x1244 = 4676.
            buffer[1] = 68;
            buffer[2] = 18;
            buffer[3] = 68;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            System.arraycopy(passwordBytes, 0, buffer, 6, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("removeNvsPairStatus");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4676);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    // This byte is read before the status check and passed to the callback on both
                    // outcomes.
                    int nStatus = response[5];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " removeNvsPairStatusRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " removeNvsPairStatusRet failed");
                    }

                    if (callback != null) {
                        callback.onResult(deviceId, status, nStatus);
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void setDeviceSceneMode(final String deviceId, String password, int channel, int mode, final DeviceCommands.SceneModeCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            // The header grows to 7 bytes because mode sits at byte 6, so the password starts at
            // 7. The id is 19,18 = 0x1312 = 4882.
            byte[] buffer = new byte[7 + passwordBytes.length];
            buffer[0] = 19;
            buffer[1] = 18;
            buffer[2] = 19;
            buffer[3] = 18;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            buffer[6] = (byte) mode;
            System.arraycopy(passwordBytes, 0, buffer, 7, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceSceneMode");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4882);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        int sceneMode = response[5];
                        int subMode = response[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetSceneMode success");
                        if (callback != null) {
                            callback.onResult(deviceId, status, sceneMode, subMode);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetSceneMode failed");
                        if (callback != null) {
                            // Set commands report -1, -1 on failure, while get commands report 0,
                            // 0.
                            callback.onResult(deviceId, status, -1, -1);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void getDeviceLightAlarmState(final String deviceId, String password, int channel, final DeviceCommands.LightAlarmCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[6 + passwordBytes.length];
            // 18,2 is 0x1202 = 4610.
            buffer[0] = 18;
            buffer[1] = 2;
            buffer[2] = 18;
            buffer[3] = 2;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            System.arraycopy(passwordBytes, 0, buffer, 6, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceLightAlarmState");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4610);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        int enable = response[5];
                        // Only one signed byte is read, so this value ranges from -128 to 127.
                        int closeAlarmTimeSeconds = response[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetLightAlarmState success:" + enable + " " + closeAlarmTimeSeconds);
                        if (callback != null) {
                            callback.onResult(deviceId, status, enable, closeAlarmTimeSeconds);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetLightAlarmState failed");
                        if (callback != null) {
                            callback.onResult(deviceId, status, 0, 0);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Sends caller-built data under the command id taken from its first two bytes. The raw reply
     * body is returned.
     */
    public void sendDeviceCustomCommand(final String deviceId, String password, byte[] data, final DeviceCommands.ByteDataListener listener) {
        // Null data sends nothing, and the listener is never called. Data shorter than two bytes
        // throws on the id read and lands in the catch.
        if (data != null) {
            try {
                // The first two bytes of the custom data carry the command id.
                int serviceIdentifier = (data[0] & 255) << 8 | (data[1] & 255);
                // The payload is the whole data array, including the two id bytes. The id
                // therefore appears at buffer bytes 0-1 and again at the start of the payload.
                int payloadLength = data.length;
                byte[] passwordBytes = password.getBytes("utf-8");
                byte[] buffer = new byte[7 + passwordBytes.length + payloadLength];
                // Unlike the fixed commands, bytes 2-3 are constants rather than a second copy of
                // the id.
                buffer[0] = (byte) (serviceIdentifier >> 8 & 255);
                buffer[1] = (byte) (serviceIdentifier & 255);
                buffer[2] = -103;
                buffer[3] = -107;
                buffer[4] = (byte) passwordBytes.length;
                // The payload length is big-endian in two bytes, so data must stay within 65535
                // bytes: 300 is sent as 1, 44.
                buffer[5] = (byte) (payloadLength >> 8 & 255);
                buffer[6] = (byte) (payloadLength & 255);
                System.arraycopy(passwordBytes, 0, buffer, 7, passwordBytes.length);
                if (payloadLength > 0) {
                    System.arraycopy(data, 0, buffer, 7 + passwordBytes.length, payloadLength);
                }

                this.channel.cancel();
                this.channel.setDeviceId(deviceId);
                this.channel.setTag("sendDeviceCustomCommand");
                this.channel.setPayload(buffer);
                // The awaited reply id follows whatever the caller put in data.
                this.channel.setExpectedCommand(serviceIdentifier);
                this.channel.setListener(new DeviceCommands.ResponseHandler() {
                    @Override
                    public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                        byte status = response[4];
                        Log.e("JGetter", "sendDeviceCustomCommand onCallback:" + len + " subType:" + status);
                        byte[] buffer = null;
                        // len is the reported reply length. Taking the minimum with the
                        // array size keeps the copy inside the array: a length of 12 copies 7
                        // bytes from offset 5.
                        int available = Math.min(len, response.length);
                        // A reply of 5 bytes or fewer carries only the status, so the listener
                        // gets null data.
                        if (available > 5) {
                            int payloadSize = available - 5;
                            buffer = new byte[payloadSize];
                            System.arraycopy(response, 5, buffer, 0, payloadSize);
                        }

                        if (listener != null) {
                            listener.onResult(deviceId, status, buffer);
                        }

                    }
                });
            } catch (Exception e) {
            }

        }
    }

    public void setDeviceSpeakValue(final String deviceId, String password, int channel, int volume, final DeviceCommands.SpeakerValueCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[7 + passwordBytes.length];
            buffer[0] = 17;
            // -120 is 0x88, so the id is 0x1188 = 4488.
            buffer[1] = -120;
            buffer[2] = 17;
            buffer[3] = -120;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            // Volume is sent as one byte: 300 becomes 44.
            buffer[6] = (byte) volume;
            System.arraycopy(passwordBytes, 0, buffer, 7, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceSpeakValue");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4488);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        int ret = response[5];
                        int num = response[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetSpeakerValue success");
                        if (callback != null) {
                            callback.onResult(deviceId, status, ret, num);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeSetSpeakerValue failed");
                        if (callback != null) {
                            callback.onResult(deviceId, status, -1, -1);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }

    public void getDeviceLowPowerAlarmState(final String deviceId, String password, int channel, final DeviceCommands.LowPowerAlarmCallback callback) {
        try {
            byte[] passwordBytes = password.getBytes("utf-8");
            byte[] buffer = new byte[6 + passwordBytes.length];
            buffer[0] = 17;
            // 17,82 is 0x1152 = 4434.
            buffer[1] = 82;
            buffer[2] = 17;
            buffer[3] = 82;
            buffer[4] = (byte) passwordBytes.length;
            buffer[5] = (byte) channel;
            System.arraycopy(passwordBytes, 0, buffer, 6, passwordBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDeviceLowPowerAlarmState");
            this.channel.setPayload(buffer);
            this.channel.setExpectedCommand(4434);
            this.channel.setListener(new DeviceCommands.ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] response, int len) {
                    byte status = response[4];
                    if (status == 0) {
                        int lowPower = response[5];
                        int alarm = response[6];
                        // The log prints only alarm, but the callback gets both bytes.
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetDeviceLowPowerAlarmStateRet success:" + alarm);
                        if (callback != null) {
                            callback.onResult(deviceId, status, lowPower, alarm);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + responseDeviceId + " subType:" + status + " JTMTypeGetDeviceLowPowerAlarmStateRet failed");
                        if (callback != null) {
                            callback.onResult(deviceId, status, 0, 0);
                        }
                    }

                }
            });
        } catch (Exception e) {
        }

    }


    /*
     * 设备命令 (DeviceCommands)
     * 向设备发送配置 / 查询命令，并解析设备的应答后回调给调用方。
     */
    /**
     * 检查从 lengthStart 起的 lengthCount 个长度字节及其后依次存放的内容是否都在 limit 之内
     */
    private static boolean fitsLengthPrefixed(byte[] data, int limit, int lengthStart, int lengthCount) {
        // The content starts right after the length bytes. For example, lengthStart 8 and
        // lengthCount 6 put the content at offset 14. A negative lengthStart, or length bytes that
        // run past limit, fail at once.
        int pos = lengthStart + lengthCount;
        if (lengthStart < 0 || pos > limit) {
            return false;
        }
        for (int i = lengthStart; i < lengthStart + lengthCount; i++) {
            int len = data[i];
            // Lengths are signed bytes, so a value of 128 or more reads as negative and is
            // rejected. The check compares against limit - pos instead of adding, so the sum
            // cannot overflow, and pos never exceeds limit at this point. For example, limit 24
            // with lengths 4,4,2,0,0,0 ends exactly at 24 and passes, while a fifth length of 1
            // would fail.
            if (len < 0 || len > limit - pos) {
                return false;
            }
            pos += len;
        }
        return true;
    }

/***********************************设置设备视频通道状态通知***********************************/
    /**
     * 视频通道监听状态通知
     */
    public interface VideoChannelStateListener{
        void onEvent(String deviceID, int errorCode);
    }

    /**
     * 设置设备视频通道状态
     * @param deviceID 设备ID
     * @param password 设备密码
     * @param context   通道状态
     */
    public void setPageVideoChannelState(final String deviceID, String password, byte[] context, final VideoChannelStateListener callback){

        // Any exception while building the request, such as a null password or a context shorter
        // than 36 bytes, is swallowed, and no listener is set.
        try {
            int temp = 0;
            int[] code = new int[4];
            for (int j = 0;j < 4;j ++) {

                temp = 0;

                // context needs at least 36 bytes, four groups of nine. Within group j, a byte
                // equal to exactly 1 sets bit i; any other value leaves that bit clear.
                for (int i = 0;i < 9;i ++){

                    if (i == 0 && context[i + j * 9] == 1){

                        temp = temp | 1;

                    } else if (i == 1 && context[i + j * 9] == 1){

                        temp = temp | 2;

                    } else if (i == 2 && context[i + j * 9] == 1){

                        temp = temp | 4;

                    } else if (i == 3 && context[i + j * 9] == 1){

                        temp = temp | 8;

                    } else if (i == 4 && context[i + j * 9] == 1){

                        temp = temp | 16;

                    } else if (i == 5 && context[i + j * 9] == 1){

                        temp = temp | 32;

                    } else if (i == 6 && context[i + j * 9] == 1){

                        temp = temp | 64;

                    } else if (i == 7 && context[i + j * 9] == 1){

                        temp = temp | 128;

                    } else if (i == 8 && context[i + j * 9] == 1){

                        temp = temp | 256;

                    }
                }

                // Each group fits in 9 bits, so it is at most 511.
                code[j] = temp;
            }

            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 8 + bytePassword.length];

            // Bytes 0-1 hold the command number high byte first, and bytes 2-3 repeat it. Here
            // 18,16 is 0x12,0x10, matching the expected 0x1210. Byte 4 is the password length,
            // then come the command parameters, then the password.
            bytesContent[0] = 18;
            bytesContent[1] = 16;
            bytesContent[2] = 18;
            bytesContent[3] = 16;

            // The length is stored in one byte, so the UTF-8 password must be at most 255 bytes to
            // be recorded correctly.
            bytesContent[4] = (byte) (bytePassword.length);

            // Each group is sent low byte first. A group with all nine flags set is 511, sent as
            // 0xFF, 0x01.
            bytesContent[5] = (byte) (code[0] & 0xff);
            bytesContent[6] = (byte) ( (code[0] >> 8) & 0xff);
            bytesContent[7] = (byte) (code[1] & 0xff);
            bytesContent[8] = (byte) ( (code[1] >> 8) & 0xff);
            bytesContent[9] = (byte) (code[2] & 0xff);
            bytesContent[10] = (byte) ( (code[2] >> 8) & 0xff);
            bytesContent[11] = (byte) (code[3] & 0xff);
            bytesContent[12] = (byte) ( (code[3] >> 8) & 0xff);


            // The password follows the 8 channel-state bytes, starting at offset 13.
            System.arraycopy(bytePassword,0,bytesContent,13,bytePassword.length);

            // This instance has one channel for every command. It is cancelled first, then given
            // the new device, payload, expected reply number and listener.
            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceVideoChannelState36");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1210);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {
                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetVideoChannelState36 success");
                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetVideoChannelState36 failed");
                    }

                    if (callback != null)
                    {
                        // The callback reports the deviceID passed in, not the one in the reply.
                        // The result byte is 0 on success.
                        callback.onEvent(deviceID,(int)bytesErrorType);
                    }

                }
            });


        } catch (Exception e){


        }
    }

/***********************************获取动态侦测状态***********************************/
    public interface MotionDetectCallback{

        void onResult(String deviceID, int state, int channel, int type);
    }


    public void getMotionDetectState(final String deviceID, final String password, int channel, final MotionDetectCallback callback){

        try {


            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 1 + bytePassword.length];

            // 19,66 is 0x13,0x42, matching the expected 0x1342. The channel number goes at byte 5,
            // after the password length.
            bytesContent[0] = 19;
            bytesContent[1] = 66;
            bytesContent[2] = 19;
            bytesContent[3] = 66;

            bytesContent[4] = (byte) (bytePassword.length);




            bytesContent[5] = (byte) channel;


            System.arraycopy(bytePassword,0,bytesContent,5+1,bytePassword.length);

            // The channel parameter hides the field, so the field must be reached through this.
            this.channel.cancel();
            this.channel.setDeviceId(deviceID);
            this.channel.setTag("getDeviceMotionDetectStateEx");
            this.channel.setPayload(bytesContent);
            this.channel.setExpectedCommand(0x1342);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        byte chnn = responseData[5];
                        byte type = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetMotionDetectState success:" + chnn + " " + type);
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,chnn,type);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetMotionDetectState failed");
                        if (callback != null)
                        {
                            // On failure the callback gets channel 0 and type -1. state carries
                            // the result code in both cases.
                            callback.onResult(deviceID,bytesErrorType,0,-1);
                        }
                    }

                }
            });


        } catch (Exception e){


        }

    }


/***********************************设置告警录像状态***********************************/
    public interface AlarmRecordCallback{

        void onResult(String deviceID, int state, int totalChnn, int enableChnn);
    }

    public void setAlarmRecordState(final String deviceID, final String password,int totalChnn,int enableChnn, AlarmRecordCallback callback){

        try {


            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 2 + bytePassword.length];

            // 16,135 is 0x10,0x87, matching 0x1087. The (byte) cast is needed because 135 is
            // outside the signed byte range. The total channel count goes at byte 5 and the
            // enabled channels at byte 6.
            bytesContent[0] = 16;
            bytesContent[1] = (byte)135;
            bytesContent[2] = 16;
            bytesContent[3] = (byte)135;

            bytesContent[4] = (byte) (bytePassword.length);




            bytesContent[5] = (byte) totalChnn;
            bytesContent[6] = (byte) enableChnn;


            System.arraycopy(bytePassword,0,bytesContent,5+2,bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceAlarmRecordState");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1087);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        byte totalChnn = responseData[5];
                        byte enableChnn = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetDeviceAlarmRecordStateRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,totalChnn,enableChnn);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetDeviceAlarmRecordStateRet failed");
                        if (callback != null)
                        {
                            // Failure reports -1 for both channel values.
                            callback.onResult(deviceID,bytesErrorType,-1,-1);
                        }
                    }

                }
            });


        } catch (Exception e){


        }

    }


/***********************************设置设备视频格式***********************************/
    /**
     * 状态监听
     */
    public interface VideoFormatListener{
        void onResult(String deviceID, int errorCode, int arg1, int arg2);
    }

    public void setVideoFormat(final String deviceID, final String password, int encodeType, int videoSize, final VideoFormatListener callback)
    {
        try
        {
            byte[] bytePassword = password.getBytes("utf-8");
            byte[] bytesContent = new byte[5 + 2 + bytePassword.length];

            // 17,64 is 0x11,0x40, matching 0x1140. encodeType goes at byte 5 and videoSize at byte
            // 6, each cut to its low 8 bits.
            bytesContent[0] = 17;
            bytesContent[1] = 64;
            bytesContent[2] = 17;
            bytesContent[3] = 64;

            bytesContent[4] = (byte) (bytePassword.length);

            bytesContent[5] = (byte) encodeType;
            bytesContent[6] = (byte) videoSize;

            System.arraycopy(bytePassword, 0, bytesContent, 5+2, bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceVideoFormat");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1140);
            channel.setListener(new ResponseHandler()
            {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len)
                {
                    byte bytesErrorType = responseData[4];

                    if ((int) bytesErrorType == 0)
                    {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetDeviceVideoFormatRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID, (int) bytesErrorType, (int) arg1, (int) arg2);
                        }
                    }
                    else
                    {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetDeviceVideoFormatRet failed");
                        if(callback != null){
                            callback.onResult(deviceID, (int) bytesErrorType, -1, -1);
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
        }
    }


/***********************************获取设备网络信号***********************************/
    public interface NetSignalCallback {
        void onResult(String deviceID, int errorCode, int arg1, int arg2);
    }

    public void getNetSignal(final String deviceID, final String password, int channel, final NetSignalCallback callback)
    {
        try {

            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 1 + bytePassword.length];

            // 17,96 is 0x11,0x60, matching 0x1160. The channel number goes at byte 5.
            bytesContent[0] = 17;
            bytesContent[1] = 96;
            bytesContent[2] = 17;
            bytesContent[3] = 96;

            bytesContent[4] = (byte) (bytePassword.length);
            bytesContent[5] = (byte) channel;


            System.arraycopy(bytePassword,0,bytesContent,5+1,bytePassword.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceID);
            this.channel.setTag("getDeviceNetSignal");
            this.channel.setPayload(bytesContent);
            this.channel.setExpectedCommand(0x1160);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetDeviceNetSignal success:" + arg1 + " " + arg2);
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,arg1,arg2);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetDeviceNetSignal failed");
                        if (callback != null)
                        {
                            // Unlike the other commands, failure here reports 0,0 rather than
                            // -1,-1.
                            callback.onResult(deviceID,bytesErrorType,0,0);
                        }
                    }

                }
            });


        } catch (Exception e){

        }
    }


/***********************************设置告警类型***********************************/
    public interface AlarmTypeCallback {
        void onResult(String deviceID, int errorCode, int arg1, int arg2);
        default void onAlarmType(String deviceId, int errorCode, int val1, int val2) { onResult(deviceId, errorCode, val1, val2); }
    }

    public void setAlarmType(final String deviceID, final String password, int channelIndex, int alarmType, final AlarmTypeCallback callback)
    {
        try {

            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 2 + bytePassword.length];

            // 18,114 is 0x12,0x72, matching 0x1272. channelIndex goes at byte 5 and alarmType at
            // byte 6.
            bytesContent[0] = 18;
            bytesContent[1] = 114;
            bytesContent[2] = 18;
            bytesContent[3] = 114;

            bytesContent[4] = (byte) (bytePassword.length);
            bytesContent[5] = (byte) channelIndex;
            bytesContent[6] = (byte) alarmType;


            System.arraycopy(bytePassword,0,bytesContent,5+2,bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceAlarmType");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1272);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetAlarmTypeRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,arg1,arg2);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetAlarmTypeRet failed");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,-1,-1);
                        }
                    }

                }
            });


        } catch (Exception e){

        }
    }


/***********************************设置设备图像遮挡区域***********************************/
    /**
     * 事件监听
     */
    public interface VideoMaskAreaListener {
        void onEvent(String deviceID, int errorCode);
    }

    public void setVideoMaskArea(final String deviceID, final String password, int channel, String[] maskName, int[] x, int[] y, int[] w, int[] h, int num, final VideoMaskAreaListener callback)
    {
        try {

            int sizeAreaName = 0;
            for (int i = 0; i < num; i++)
            {

                // Name sizes are counted in UTF-8 bytes, not characters, since bytes are what get
                // copied. maskName, x, y, w and h must each hold at least num entries.
                int sl = maskName[i].getBytes("utf-8").length;
                sizeAreaName += sl;
            }



            byte[] bytePassword = password.getBytes("utf-8");


            // The size is the header plus channel and count (7 bytes), the password, 8 bytes per
            // rectangle, one length byte per name, and the name bytes. For example, a 6-byte
            // password and four 2-byte names give 7+6+32+4+8 = 57.
            byte[] bytesContent = new byte[5 + 2 + bytePassword.length + (4 * 2) * num + num + sizeAreaName];

            // 16,150 is 0x10,0x96, matching 0x1096. Byte 5 holds the channel and byte 6 the area
            // count.
            bytesContent[0] = 16;
            bytesContent[1] = (byte)150;
            bytesContent[2] = 16;
            bytesContent[3] = (byte)150;

            bytesContent[4] = (byte) (bytePassword.length);
            bytesContent[5] = (byte) channel;
            bytesContent[6] = (byte)num;


            System.arraycopy(bytePassword,0,bytesContent,5+2,bytePassword.length);


            int pos = 5 + 2;
            int flag = bytePassword.length;
            pos += flag;

            flag = (4 * 2) * num;
            for (int i = 0, k = 0; i < num; i++, k += 8)
            {
                // Each rectangle is four 16-bit values sent high byte first, the opposite of
                // setVideoChannelState. For example, x = 300 goes out as 0x01, 0x2C.
                bytesContent[pos + k] = (byte)((x[i] >> 8) & 255);
                bytesContent[pos + k + 1] = (byte)(x[i] & 255);
                bytesContent[pos + k + 2] = (byte)((y[i] >> 8) & 255);
                bytesContent[pos + k + 3] = (byte)(y[i] & 255);
                bytesContent[pos + k + 4] = (byte)((w[i] >> 8) & 255);
                bytesContent[pos + k + 5] = (byte)(w[i] & 255);
                bytesContent[pos + k + 6] = (byte)((h[i] >> 8) & 255);
                bytesContent[pos + k + 7] = (byte)(h[i] & 255);
            }
            pos += flag;

            // 名称长度依次写在 pos 处，名称内容从 pos + 4 起连续存放
            int k = 0;
            for (int i = 0; i < num; i++)
            {
                byte j = (byte)(maskName[i].getBytes("utf-8").length & 255);
                bytesContent[pos + i] = j;

                if (j > 0)
                {
                    byte[] buf = maskName[i].getBytes("utf-8");
                    System.arraycopy(buf, 0, bytesContent, pos + 4 + k, j);

                    k += j;
                }
            }


            this.channel.cancel();
            this.channel.setDeviceId(deviceID);
            this.channel.setTag("setDeviceVideoMaskArea");
            this.channel.setPayload(bytesContent);
            this.channel.setExpectedCommand(0x1096);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    // Both outcomes call onEvent with the result code.
                    if ((int)bytesErrorType == 0) {
                        byte arg1 = responseData[5];

                        if (callback != null)
                        {
                            callback.onEvent(deviceID,(int)bytesErrorType);
                        }

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetVideoMaskAreaRet success");

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetVideoMaskAreaRet failed");

                        if (callback != null)
                        {
                            callback.onEvent(deviceID,(int)bytesErrorType);
                        }
                    }

                }
            });


        } catch (Exception e){

            // Only this command prints the stack trace when building the request fails; the others
            // swallow it silently.
            e.printStackTrace();

        }

    }


/***********************************获取设备网络连接状态***********************************/
    /**
     * 获取网络设置相关信息 回调
     */
    public interface ConfigListener {
        void onConfig(String deviceID, int errorCode, int netStatus, boolean isDhcp, String ip, String mask, String gateway,
                      String dns1, String dns2, String ssid, int wifiStatus);
    }


    /**
     * 获取设备网络连接状态
     * @param deviceID 设备ID
     * @param password 设备密码
     */
    public void getNetworkConfig(final String deviceID, final String password, final ConfigListener callback)
    {
        try
        {

            byte[] bytePassword = password.getBytes("utf-8");
            byte[] bytesContent = new byte[5 + bytePassword.length];

            // 0x10,0x69 matches 0x1069. This request carries only the password.
            bytesContent[0] = 0x10;
            bytesContent[1] = 0x69;
            bytesContent[2] = 0x10;
            bytesContent[3] = 0x69;

            bytesContent[4] = (byte) (bytePassword.length);

            System.arraycopy(bytePassword,0,bytesContent,5,bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDeviceNetworkConfig");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1069);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];
                    // len and the array size may differ, so the smaller one bounds every
                    // read below.
                    int limit = Math.min(len, responseData.length);
                    // Fields are parsed only when the result code is 0 and all six length bytes
                    // (offsets 8 to 13) and their strings fit inside limit. A code of 0 whose
                    // lengths do not fit still reaches the callback as code 0, but with the empty
                    // failure values.
                    if ((int)bytesErrorType == 0 && fitsLengthPrefixed(responseData, limit, 8, 6)) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetNetworkConfigRet success");
                        byte netType = responseData[5];
                        byte dhcpEnable = responseData[6];
                        byte wifiType = responseData[7];
                        byte lenOfIpAddress = responseData[8];
                        byte lenOfNetmask = responseData[9];
                        byte lenOfGateway = responseData[10];
                        byte lenOfDNS0 = responseData[11];
                        byte lenOfDNS1 = responseData[12];
                        byte lenOfWifiSSID = responseData[13];
                        int pos = 14;

                        // Strings are decoded with the platform default charset. Their order (ip,
                        // mask, gateway, dns0, dns1, SSID) must match the order of length bytes 8
                        // to 13.
                        String ipAddress = new String(responseData,pos, (int) lenOfIpAddress);

                        pos = pos + (int) lenOfIpAddress;

                        String netmask = new String(responseData,pos, (int) lenOfNetmask);

                        pos = pos + (int) lenOfNetmask;

                        String gateway = new String(responseData,pos, (int) lenOfGateway);

                        pos = pos + (int) lenOfGateway;

                        String dns0 = new String(responseData,pos, (int)lenOfDNS0);

                        pos = pos + (int) lenOfDNS0;

                        String dns1 = new String(responseData,pos, (int)lenOfDNS1);

                        pos = pos + (int) lenOfDNS1;

                        String wifiSSID = new String(responseData,pos, (int)lenOfWifiSSID);

                        Log.e("my","network config netType:"+ netType + " dhcpEnable:"+dhcpEnable+" wifiType:" +wifiType +" ip:"+ipAddress+" mask:"
                                +netmask  + " gateway:" + gateway+" dns1:"+dns0+" dns2:"+dns1+" wifiSSID:"+wifiSSID);

                        if (callback != null)
                        {
                            // Only a dhcpEnable of exactly 1 counts as DHCP on. netType and
                            // wifiType are signed bytes widened to int.
                            callback.onConfig(deviceID,bytesErrorType,netType,dhcpEnable == 1?true:false,ipAddress,netmask,gateway, dns0, dns1, wifiSSID, (int) wifiType);
                        }

                    } else {

                        if (callback != null)
                        {
                            // The failure path sends -1 for both status values and empty strings,
                            // never null.
                            callback.onConfig(deviceID,bytesErrorType,-1,false,"","","","","","",-1);
                        }
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetNetworkConfigRet failed");
                    }

                }
            });


        } catch (Exception e){

        }
    }

/***********************************设置声音报警状态***********************************/
    public interface AudioAlarmCallback {
        void onResult(String deviceID, int errorCode, int enableChannel, int totalChannel);
    }

    public void setAudioAlarmState(final String deviceID, final String password, int enableChannel, int totalChannel, final AudioAlarmCallback callback)
    {

        try {


            byte[] bytePassword = password.getBytes("utf-8");


            byte[] bytesContent = new byte[5 + 2 + bytePassword.length];

            // 18,0 is 0x12,0x00, matching 0x1200. Enabled channels go first at byte 5 and the
            // total at byte 6, the reverse of setAlarmRecordState. The reply uses the same order.
            bytesContent[0] = (byte)18;
            bytesContent[1] = (byte)0;
            bytesContent[2] = (byte)18;
            bytesContent[3] = (byte)0;

            bytesContent[4] = (byte) (bytePassword.length);




            bytesContent[5] = (byte) enableChannel;
            bytesContent[6] = (byte) totalChannel;


            System.arraycopy(bytePassword,0,bytesContent,5+2,bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("setDeviceAudioAlarmState");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1200);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];

                    if ((int)bytesErrorType == 0) {
                        byte enableChnn = responseData[5];
                        byte totalChnn = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetAudioAlarmState success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,enableChnn,totalChnn);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeSetAudioAlarmState failed");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesErrorType,-1,-1);
                        }
                    }

                }
            });


        } catch (Exception e){


        }

    }

/***********************************获取设备配对设备信息***********************************/
    /**
     * 获取设备配对设备信息
     */
    public interface PairDevicesListener{
        void onList(String deviceID, int errorCode, List<PairDeviceInfo> listObject);
    }

    public void getPairDevicesInfos(final String deviceID, final String password, final PairDevicesListener callback)
    {
        try
        {

            byte[] bytePassword = password.getBytes("utf-8");
            byte[] bytesContent = new byte[5 + bytePassword.length];

            // 0x11,0x30 matches 0x1130. This request carries only the password.
            bytesContent[0] = 0x11;
            bytesContent[1] = 0x30;
            bytesContent[2] = 0x11;
            bytesContent[3] = 0x30;

            bytesContent[4] = (byte) (bytePassword.length);

            System.arraycopy(bytePassword,0,bytesContent,5,bytePassword.length);

            channel.cancel();
            channel.setDeviceId(deviceID);
            channel.setTag("getDevicePairDevicesInfos");
            channel.setPayload(bytesContent);
            channel.setExpectedCommand(0x1130);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String responseDeviceID, int cmd, int seq, byte[] responseData, int len) {

                    byte bytesErrorType = responseData[4];
                    int limit = Math.min(len, responseData.length);
                    // A reply too short to hold byte 5 yields zero groups. groupNum is signed, so
                    // a count of 128 or more reads as negative and the loop does not run.
                    byte groupNum = limit > 5 ? responseData[5] : 0;

                    // This reset runs on every reply, failed ones included, before addValue
                    // records anything new.
                    PairDeviceInfo.clearValues();

                    List<PairDeviceInfo> ret = new ArrayList<>();

                    // Groups start at byte 6. Each group has a 2-byte header (type, entry count),
                    // then 5 fixed bytes per entry. Entries whose first byte is 1 are followed by
                    // labelNum label bytes.
                    int pos = 6;
                    groups:
                    for (int i = 0; i < groupNum; i++) {

                        // If fewer than 2 bytes remain for a group header, parsing ends and the
                        // entries already collected are kept.
                        if (pos > limit - 2) {
                            break;
                        }

                        byte b1 = responseData[pos]; pos ++;
                        byte b2 = responseData[pos]; pos ++;

                        Log.e("JGetter", "****************");
                        Log.e("JGetter", b1 + " " + b2 + " ");

                        // b2 is signed, so a negative count gives no entries for this group.
                        for (int k = 0; k < b2; k++) {
                            if (pos > limit - 5) {
                                // This leaves both loops, so a truncated entry ends the whole
                                // parse instead of moving on to the next group.
                                break groups;
                            }
                            byte nextType = responseData[pos]; pos ++;
                            byte subType = responseData[pos]; pos ++;
                            byte labelNum = responseData[pos]; pos ++;
                            byte x = responseData[pos]; pos ++;
                            byte y = responseData[pos]; pos ++;
                            // Only entries of type 1 become list items and carry a label. Other
                            // entries are recorded by group and entry index and consume no label
                            // bytes.
                            if (nextType == 1) {
                                PairDeviceInfo pdi = new PairDeviceInfo();
                                pdi.type = b1;
                                pdi.subType = subType;
                                pdi.x = x;
                                pdi.y = y;
                                pdi.label = "";
                                // flags holds the entry's index within its group. z, set below,
                                // holds the group index.
                                pdi.flags = k;
                                if (labelNum > 0) {
                                    // A label running past limit ends the parse. A labelNum of
                                    // zero or below leaves the label empty and reads nothing.
                                    if ((int) labelNum > limit - pos) {
                                        break groups;
                                    }
                                    byte[] temp = null;
                                    try {
                                        temp = new byte[(int) labelNum];
                                        System.arraycopy(responseData, pos, temp, 0, (int) labelNum);
                                        pos += (int) labelNum;
                                        pdi.label = new String(temp, "utf-8");
                                    } catch (Exception e) {
                                    }
                                }
                                Log.e("JGetter", nextType + " " + pdi.label + " " + pdi.subType + " " + pdi.x);
                                pdi.z = i;
                                ret.add(pdi);

                            } else {
                                PairDeviceInfo.addValue(i,k);
                            }
                        }
                    }


                    // The list, possibly partial, goes to the callback whatever the result code
                    // is.
                    if ((int)bytesErrorType == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetPairDevicesInfosRet success:" + (int)groupNum);

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesErrorType + " JTMTypeGetPairDevicesInfosRet failed");
                    }

                    if (callback != null)
                    {
                        callback.onList(deviceID,bytesErrorType,ret);
                    }
                }
            });


        } catch (Exception e){

        }
    }


    /*
     * Builds and sends per-device setting requests over one shared CommandChannel. Each request has a
     * 4-byte command header, then the UTF-8 length of desc in byte 4, then fixed parameter bytes, then
     * the desc bytes. A reply's byte 4 is its status, where 0 means success. Every method catches and
     * drops all exceptions, so a null desc or a short array means nothing is sent and no callback is
     * called.
     */
    public interface WakeupToneCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface PowerModeCallback {
        void onResult(String deviceId, int subType, int mode, int state);
    }

    /**
     * value1 and value2 are reply bytes 5 and 6 on success, or -1 when the status byte is not 0.
     */
    public interface WeepAlarmCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface CarSensitivityCallback {
        void onResult(String deviceId, int subType, int low, int high);
    }

    public interface VideoModeCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface PirStateCallback {
        void onResult(String deviceId, int subType, int alarmState, int triggerState);
    }

    public interface WakeupChannelCallback {
        void onResult(String deviceId, int subType, int value);
    }

    public interface CustomDataCallback {
        void onResult(String deviceId, int subType, int result);
    }

    /**
     * The five values after subType follow reply bytes 5 to 9 in order.
     */
    public interface PirPlanTimeCallback {
        void onResult(String deviceId, int subType, int enabled, int startHour, int startMinute, int endHour, int endMinute);
    }

    public interface AudioChannelCallback {
        void onEvent(String deviceId, int subType);
    }

    /**
     * enabled and interval come from reply byte 5 and bytes 6-9. On failure they are 0 and -1.
     */
    public interface PirIntervalCallback {
        void onResult(String deviceId, int subType, int enabled, int interval);
    }

    public interface AutoBackPowerCallback {
        void onResult(String deviceId, int subType, int enabled, int delay);
    }

    //设置音频输出通道
    public void setAudioChannelState(final String deviceId, String desc, byte[] list, final AudioChannelCallback callback) {
        try {
            int j = 0;
            // Index i sets bit i only when its value is exactly 1. Other values and indexes above
            // 15 are ignored, and an empty list gives mask 0. For example, {1,0,1} gives 0x0005.
            for (int i = 0; i < list.length; i++) {
                if (i == 0 && list[i] == 1) {
                    j |= 0x0001;
                } else if (i == 1 && list[i] == 1) {
                    j |= 0x0002;
                } else if (i == 2 && list[i] == 1) {
                    j |= 0x0004;
                } else if (i == 3 && list[i] == 1) {
                    j |= 0x0008;
                } else if (i == 4 && list[i] == 1) {
                    j |= 0x0010;
                } else if (i == 5 && list[i] == 1) {
                    j |= 0x0020;
                } else if (i == 6 && list[i] == 1) {
                    j |= 0x0040;
                } else if (i == 7 && list[i] == 1) {
                    j |= 0x0080;
                } else if (i == 8 && list[i] == 1) {
                    j |= 0x0100;
                } else if (i == 9 && list[i] == 1) {
                    j |= 0x0200;
                } else if (i == 10 && list[i] == 1) {
                    j |= 0x0400;
                } else if (i == 11 && list[i] == 1) {
                    j |= 0x0800;
                } else if (i == 12 && list[i] == 1) {
                    j |= 0x1000;
                } else if (i == 13 && list[i] == 1) {
                    j |= 0x2000;
                } else if (i == 14 && list[i] == 1) {
                    j |= 0x4000;
                } else if (i == 15 && list[i] == 1) {
                    j |= 0x8000;
                }
            }

            byte[] source = desc.getBytes("utf-8");
            byte[] tmp = new byte[7 + source.length];
            // The header is the command id 0x1112 written twice, high byte first.
            // setExpectedCommand below must use the same id, or the reply is not matched.
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x12;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x12;
            // Only the low eight bits of the desc length are sent. For example, a 300-byte desc is
            // announced as 44 while all 300 bytes are still appended.
            tmp[4] = (byte) source.length;
            // The mask goes out low byte first. For example, 0x0105 is sent as 0x05 then 0x01.
            tmp[5] = (byte) (j & 0xff);
            tmp[6] = (byte) ((j >> 8) & 0xff);

            System.arraycopy(source, 0, tmp, 7, source.length);

            // One channel object is reused by every method. cancel() is called on it before it is
            // given a new device, payload and listener.
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceAudioChannelState");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1112);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {
                    if (data[4] == 0) {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetAudioChannelStateRet success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetAudioChannelStateRet failed");
                    }
                    if (callback != null) {
                        // The callback gets the deviceId passed to this call, not the sourceId
                        // from the reply. The status byte is passed through as the subType.
                        callback.onEvent(deviceId, data[4]);
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //视频质量设置
    public void setVideoMode2(final String deviceId, String desc, int param1, int param2, final VideoModeCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            byte[] tmp = new byte[7 + ss.length];
            tmp[0] = (byte) 0x12;
            tmp[1] = (byte) 0x24;
            tmp[2] = (byte) 0x12;
            tmp[3] = (byte) 0x24;
            tmp[4] = (byte) ss.length;
            // param2 is written before param1. The reply's bytes 5 and 6 come back to the callback
            // in that same order.
            tmp[5] = (byte) param2;
            tmp[6] = (byte) param1;

            System.arraycopy(ss, 0, tmp, 7, ss.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceVideoMode2");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1224);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        // Reply bytes are signed in Java. A raw 0xC8 reaches the callback as -56.
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceVideoMode2 success");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceVideoMode2 failed");
                        if (listener != null) {
                            // On failure -1, -1 is reported in place of the two values, alongside
                            // the nonzero status.
                            listener.onResult(deviceId, data[4], -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //获取pir报警间隔时间
    public void getPirAlarmInterval(final String deviceId, String desc, int type, final PirIntervalCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            // A get request has one parameter byte, so the buffer is six bytes plus desc, and desc
            // starts at offset 6.
            byte[] tmp = new byte[6 + ss.length];
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x90;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x90;

            tmp[4] = (byte) num;
            tmp[5] = (byte) type;

            System.arraycopy(ss, 0, tmp, 6, ss.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDevicePirAlarmInterval");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1190);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        // The interval is a 32-bit big-endian value in reply bytes 6-9. For
                        // example, 00 00 01 2C gives 300. Masking each byte with 0xff keeps a byte
                        // above 0x7F from sign-extending.
                        int s = ((data[6] & 0xff) << 24) | ((data[7] & 0xff) << 16) | ((data[8] & 0xff) << 8) | (0xff & data[9]);
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPirAlarmInterval success:" + data[5] + " " + s);
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], data[5], s);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPirAlarmInterval failed");
                        if (listener != null) {
                            // On failure, enabled is reported as 0 and the interval as -1.
                            listener.onResult(deviceId, data[4], 0, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //设置自动启动操作
    public void setAutoBackPowerState(final String deviceId, String desc, int type, int on, final AutoBackPowerCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[7 + ss.length];
            tmp[0] = (byte) 0x13;
            tmp[1] = (byte) 0x38;
            tmp[2] = (byte) 0x13;
            tmp[3] = (byte) 0x38;
            tmp[4] = (byte) num;
            tmp[5] = (byte) type;
            tmp[6] = (byte) on;

            System.arraycopy(ss, 0, tmp, 7, ss.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceAutoBackPowerState");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1338);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {
                    if (data[4] == 0) {
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetAutoBackPowerState success");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetAutoBackPowerState failed");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //设置唤醒通道
    public void setWakeupChannel(final String deviceId, String desc,int channel,final WakeupChannelCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[7 + ss.length];
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x66;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x66;
            tmp[4] = (byte) num;
            tmp[5] = (byte) channel;
            tmp[6] = (byte) channel;
            System.arraycopy(ss, 0, tmp, 7, ss.length);
            // Written through this.channel because the name channel alone here means the int
            // parameter.
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceWakeupChannel");
            this.channel.setPayload(tmp);
            this.channel.setExpectedCommand(0x1166);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        byte b = data[5];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceWakeupChannel success:" + b);
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceWakeupChannel failed");
                        if (listener != null) {
                            // On failure the value is reported as 0, not -1.
                            listener.onResult(deviceId, data[4], 0);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //获取pir报警计划
    public void getPirPlanTime(final String deviceId, String desc,int type,final PirPlanTimeCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[6 + ss.length];
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x94;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x94;
            tmp[4] = (byte) num;
            tmp[5] = (byte) type;

            System.arraycopy(ss, 0, tmp, 6, ss.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("getDevicePirPlanTime");
            this.channel.setPayload(tmp);
            this.channel.setExpectedCommand(0x1194);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        // Reply bytes 5 to 9 map in order to enabled, startHour, startMinute,
                        // endHour and endMinute.
                        byte b = data[5];
                        byte b1 = data[6];
                        byte b2 = data[7];
                        byte b3 = data[8];
                        byte s = data[9];

                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPirPlanTime success:" + b + " " + b1 + "-" + b3);
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1, b2, b3, s);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPirPlanTime failed");
                        if (listener != null) {
                            // On failure, enabled is reported as 0 and all four time fields as -1.
                            listener.onResult(deviceId, data[4], 0, -1, -1, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //车载模块灵敏度设置
    public void setCarSensitivity(final String deviceId, String desc,int low,int high, final CarSensitivityCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            byte[] tmp = new byte[10 + ss.length];
            tmp[0] = (byte) 0x12;
            tmp[1] = (byte) 0x88;
            tmp[2] = (byte) 0x12;
            tmp[3] = (byte) 0x88;
            tmp[4] = (byte) ss.length;
            tmp[5] = (byte) low;
            tmp[6] = (byte) high;

            // desc starts at offset 7, right after the low and high bytes.
            System.arraycopy(ss, 0, tmp, 7, ss.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceCarSensitivity");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1288);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetCarAlarmSensitivity success");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetCarAlarmSensitivity failed");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //唤醒设备声音开关设置
    public void setWakeupToneState(final String deviceId, String desc,int onoff,int lock, final WakeupToneCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[7 + ss.length];
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x54;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x54;
            tmp[4] = (byte) num;
            tmp[5] = (byte) onoff;
            tmp[6] = (byte) lock;
            System.arraycopy(ss, 0, tmp, 7, ss.length);
            this.channel.cancel();
            this.channel.setDeviceId(deviceId);
            this.channel.setTag("setDeviceWakeupToneState");
            this.channel.setPayload(tmp);
            this.channel.setExpectedCommand(0x1154);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    // Reply bytes 5 and 6 are passed on as the two values, in the order onoff and
                    // lock were sent.
                    if (data[4] == 0) {
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDevicePirState success");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDevicePirState failed");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //获取设备pir设置
    public void getPirState(final String deviceId, String desc,int type,final PirStateCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[6 + ss.length];
            tmp[0] = (byte) 0x11;
            tmp[1] = (byte) 0x46;
            tmp[2] = (byte) 0x11;
            tmp[3] = (byte) 0x46;
            tmp[4] = (byte) num;
            tmp[5] = (byte) type;

            System.arraycopy(ss, 0, tmp, 6, ss.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDevicePirState");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1146);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetDevicePirStateRet success:" + b + " " + b1);
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetDevicePirStateRet failed");
                        if (listener != null) {
                            // A failed read reports 0, 0 rather than -1. Callers must check the
                            // status to tell it apart from a real zero state.
                            listener.onResult(deviceId, data[4], 0, 0);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    public void setCustomData(final String deviceId, String desc,int type,int subType, byte[] data,final CustomDataCallback listener) {
        try {
            // The counter is incremented before use, so the first request gets 1. A value of 30001
            // wraps back to 1, so 0 is never sent.
            if (++sequence > 30000) {
                sequence = 1;
            }
            // This reads data[4] before anything is built. Input shorter than five bytes throws
            // here, the catch drops the request, and the listener is never called.
            Log.e("qqq","setDeviceCustomData:" + data[4]);
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[8 + ss.length + data.length];
            // Unlike the other commands, bytes 0-1 carry the sequence number, high byte first, in
            // place of a repeated command id. For example, sequence 300 is sent as 0x01 0x2C. The
            // fixed command id follows in bytes 2-3.
            tmp[0] = (byte) ((sequence >> 8) & 0xff);
            tmp[1] = (byte) (sequence & 0xff);
            tmp[2] = (byte) 0x13;
            tmp[3] = (byte) 0x14;
            tmp[4] = (byte) num;
            tmp[5] = (byte) type;
            // The 16-bit subType is written high byte first. The setAudioChannelState mask is
            // written low byte first, so the two must not be swapped.
            tmp[6] = (byte) ((subType >> 8) & 0xff);
            tmp[7] = (byte) (subType & 0xff);
            System.arraycopy(ss, 0, tmp, 8, ss.length);
            // The caller's data starts right after desc, at offset 8 plus the desc length. It is
            // copied whole, with no length field of its own.
            System.arraycopy(data, 0, tmp, num + 8, data.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceCustomData");
            channel.setPayload(tmp);
            // The reply is matched by this request's sequence number, not by a fixed command id. A
            // new call therefore stops matching the previous call's reply.
            channel.setExpectedCommand(sequence);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == (byte) 0) {
                        byte a1 = data[5];
                        byte a2 = data[6];
                        if (listener != null) {
                            // On success the result passed on is reply byte 6. Byte 5 is read but
                            // not passed on. On failure the result is -1.
                            listener.onResult(deviceId,data[4],a2);
                        }
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceCustomData success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetDeviceCustomData failed");
                        if (listener != null) {
                            listener.onResult(deviceId,data[4],-1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //声音报警开关设置
    public void setWeepAlarmSensitivity(final String deviceId, String desc,int switchType,int sensitivity, final WeepAlarmCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[10 + ss.length];
            tmp[0] = (byte) 0x13;
            tmp[1] = (byte) 0x08;
            tmp[2] = (byte) 0x13;
            tmp[3] = (byte) 0x08;
            tmp[4] = (byte) num;
            tmp[5] = (byte) switchType;
            tmp[6] = (byte) sensitivity;

            // desc starts at offset 7, right after the switch and sensitivity bytes.
            System.arraycopy(ss, 0, tmp, 7, ss.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceWeepAlarmSensitivity");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1308);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        byte b = data[5];
                        byte b1 = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetWeepAlarmSensitivity success");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, b1);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeSetWeepAlarmSensitivity failed");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], -1, -1);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }

    //获取功率
    public void getPowerMode(final String deviceId, String desc,int type,final PowerModeCallback listener) {
        try {
            byte[] ss = desc.getBytes("utf-8");
            int num = ss.length;
            byte[] tmp = new byte[6 + ss.length];
            tmp[0] = (byte) 0x12;
            tmp[1] = (byte) 0x50;
            tmp[2] = (byte) 0x12;
            tmp[3] = (byte) 0x50;
            tmp[4] = (byte) num;
            tmp[5] = (byte) type;

            System.arraycopy(ss, 0, tmp, 6, ss.length);
            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDevicePowerMode");
            channel.setPayload(tmp);
            channel.setExpectedCommand(0x1250);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String sourceId, int cmd, int seq, byte[] data, int len) {

                    if (data[4] == 0) {
                        byte b = data[5];
                        // Reply byte 5 is the mode and byte 6 is the state. On failure both are
                        // reported as 0.
                        byte s = data[6];
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPowerModeRet success:" + b + " state:" + s);
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], b, s);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + sourceId + " subType:" + data[4] + " JTMTypeGetPowerModeRet failed");
                        if (listener != null) {
                            listener.onResult(deviceId, data[4], 0, 0);
                        }
                    }
                }
            });
        } catch (Exception x) {
            // ignore
        }
    }


    /*
     * Builds binary command packets for a device and decodes the replies through a single shared
     * channel. Each request replaces the previous one on that channel.
     */
    // Sequence number used as the expected command for record file requests
    private static int requestCounter = 0;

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
        default void onFaceSensitivity(String did, int subType, int queryType, int value) { onResult(did, subType, queryType, value); }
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
                    // The reply length tells how many power values the device sent
                    if (len == 7) {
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
                    } else if (len == 8) {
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
                    } else if (len == 9) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
                    int subType = response[4];
                    if (subType == 0) {
                        // The file list length is a big-endian unsigned 16-bit value; bytes 0x01
                        // 0x2C give 300.
                        int recordLength = ((response[5] & 0xFF) << 8) | (response[6] & 0xFF);
                        // Zero, one or two flag bytes may precede the '|'-separated file list
                        if (recordLength + 7 == len) {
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
                        } else if (recordLength + 8 == len) {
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
                        } else if (recordLength + 9 == len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
                    int subType = response[4];
                    if (subType == 0) {
                        byte b1 = response[5];
                        byte b2 = response[6];
                        // The text length is clamped to the bytes actually present, bounded by
                        // both the reported length and the array size, and never below 0; with b2
                        // = 20 and length = 15, available is 8 and 8 bytes are read.
                        int available = Math.max(0, Math.min(len, response.length) - 7);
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
                public void onResponse(String deviceIdNet, int cmd, int seq, byte[] response, int len) {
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

    public interface AlarmAudioCallback {
        void onAlarmAudioResult(String deviceId, int result, int value);
        default void onMsgResult(String d, int s, int v) { onAlarmAudioResult(d, s, v); }
    }

    public interface MsgCallback {
        void onMsgResult(String d, int s, int v);
    }

    public interface MsgCallback2 {
        void onMsgResult(String d, int s, int v1);
    }

    /**
     * getRecordInfoEx fills channel with the channel and totalDays with the total days. It fills
     * startDay and endDay with the start and end day, and startTimestamp with the start timestamp.
     */
    public interface RecordInfoCallback {
        void onRecordInfo(String deviceId, int status, int channel, int totalDays, int startDay, int endDay, int startTimestamp);
    }

    public interface SmtpConfigCallback {
        void onSmtpConfig(String d, int s, String smtpServer, int smtpPort, boolean sslEnable, int sslPort, String username, String password, String sendEmailAddr, String limitEmailAddr);
    }

    public interface RecordPlanCallback {
        void onRecordPlanTime(String deviceId, int status, int channel, int startHour, int startMin, int endHour, int endMin);
    }

    public interface WhiteLightPlanCallback {
        void onSevenInts(String d, int s, int channel, int startHour, int startMin, int stopHour, int stopMin);
        default void onWhiteLightPlanTime(String d, int s, int channel, int startHour, int startMin, int stopHour, int stopMin) { onSevenInts(d, s, channel, startHour, startMin, stopHour, stopMin); }
    }

    public interface StatusCallback2 {
        void onStatusResult(String d, int s, int v1, int v2);
    }

    public interface RedLightModeCallback {
        void onRedLightMode(String d, int s, int mode, int warnTime);
    }

    public interface FaceSensitivityCallback2 {
        void onFaceSensitivity(String did, int subType, int level, int value);
    }

    /**
     * Checks that the 15-byte fixed part and all five length-prefixed strings fit within both
     * msgLen and the array. Example: lengths 12, 5, 8, 20, 20 at bytes 10..14 give end 15 + 65 =
     * 80, so at least 80 readable bytes are needed.
     */
    private static boolean smtpConfigFits(byte[] msgBuf, int msgLen) {
        // Bounding by both values keeps a msgLen larger than the buffer from passing the check.
        int available = Math.min(msgLen, msgBuf.length);
        if (available < 15) {
            return false;
        }
        int end = 15;
        for (int i = 10; i <= 14; i++) {
            end += msgBuf[i] & 255;
        }
        return end <= available;
    }

    public void getSmtpConfig(String did, String password, SmtpConfigCallback callback) {
        // A null password or an encoding failure ends the method inside this try. Nothing is sent
        // and the callback is never called.
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[5];
            hdr[0] = (byte) 16;
            hdr[1] = (byte) 83;
            // Bytes 2 and 3 repeat bytes 0 and 1.
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            // The password must stay under 256 UTF-8 bytes, because only the low 8 bits of its
            // length are stored. A 256-byte password would be announced as length 0.
            hdr[4] = (byte) pwBytes.length;
            byte[] payload = new byte[(pwBytes.length + 5)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            // cancel() comes before the new settings, and the listener is installed last, after
            // the payload and expected command are in place.
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("getDeviceSMTPConfig");
            this.channel.setPayload(payload);
            // Header bytes 0 and 1 read as one big-endian value give the expected command: 0x10,
            // 0x53 give 0x1053 = 4179. Changing either header byte means changing this number too,
            // and the same pairing holds in every method below.
            this.channel.setExpectedCommand(4179);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    int index;
                    boolean sslEnable;
                    byte status = msgBuf[4];
                    // The fit check must run before any String is built, because an oversized
                    // length byte makes new String throw out of this listener. Only the success
                    // status is checked, since the failure branch reads nothing past byte 4.
                    if (status == (byte) 0 && !smtpConfigFits(msgBuf, len)) {
                        if (callback != null) {
                            // A truncated reply is reported as status -1 with empty fields.
                            callback.onSmtpConfig(did, -1, "", 0, false, 0, "", "", "", "");
                        }
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceEmailSMTPConfigRet failed");
                        return;
                    }
                    if (status == (byte) 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceEmailSMTPConfigRet success");
                        // Ports are big-endian: bytes 0x01, 0xD1 give 465.
                        int smtpPort = ((msgBuf[5] & 255) << 8) | (msgBuf[6] & 255);
                        int sslPort = ((msgBuf[7] & 255) << 8) | (msgBuf[8] & 255);
                        // Only the exact value 1 enables SSL. Any other byte reads as false.
                        if (msgBuf[9] == (byte) 1) {
                            sslEnable = true;
                        } else {
                            sslEnable = false;
                        }
                        // Each length is one unsigned byte, so no string can exceed 255 bytes. The
                        // strings are decoded with the platform default charset.
                        int smtpServerLen = msgBuf[10] & 255;
                        int usernameLen = msgBuf[11] & 255;
                        int passwordLen = msgBuf[12] & 255;
                        int sendEmailAddrLen = msgBuf[13] & 255;
                        int limitEmailAddrLen = msgBuf[14] & 255;
                        // strings follow the header back to back, in this order
                        String smtpServer = new String(msgBuf, 15, smtpServerLen);
                        index = smtpServerLen + 15;
                        String username = new String(msgBuf, index, usernameLen);
                        index += usernameLen;
                        String smtpPassword = new String(msgBuf, index, passwordLen);
                        index += passwordLen;
                        String sendEmailAddr = new String(msgBuf, index, sendEmailAddrLen);
                        // The last offset is computed inline, so index stops at the start of the
                        // sender address.
                        String limitEmailAddr = new String(msgBuf, index + sendEmailAddrLen, limitEmailAddrLen);
                        // The password is masked here, but the other fields are logged verbatim.
                        Log.e("my", "smtpServer:" + smtpServer + " smtpPort:" + smtpPort + " sslEnable:" + sslEnable + " sslPort:" + sslPort + " username:" + username + " password:***" + " sender:" + sendEmailAddr + " receiver:" + limitEmailAddr);
                        if (callback != null) {
                            callback.onSmtpConfig(did, status, smtpServer, smtpPort, sslEnable, sslPort, username, smtpPassword, sendEmailAddr, limitEmailAddr);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSmtpConfig(did, status, "", 0, false, 0, "", "", "", "");
                        }
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceEmailSMTPConfigRet failed");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getRecordPlanTime(String did, String password, int channel, RecordPlanCallback callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[6];
            hdr[0] = (byte) 18;
            hdr[1] = (byte) 50;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            // Only the low 8 bits of the channel are sent.
            hdr[5] = (byte) channel;
            byte[] payload = new byte[(pwBytes.length + 6)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("getDeviceRecordPlanTime");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4658);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    // Reply layout: status at byte 4, then channel, start hour, start minute, end
                    // hour and end minute at 5..9. The bytes are signed, so a value above 127
                    // arrives negative: 0xC8 becomes -56.
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte planChannel = msgBuf[5];
                        byte startHour = msgBuf[6];
                        byte startMin = msgBuf[7];
                        byte endHour = msgBuf[8];
                        byte endMin = msgBuf[9];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetRecordPlanTime success:" + planChannel + " " + startHour + "-" + endHour);
                        if (callback != null) {
                            callback.onRecordPlanTime(did, status, planChannel, startHour, startMin, endHour, endMin);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetRecordPlanTime failed");
                        if (callback != null) {
                            // On failure the channel is reported as 0 and the times as -1.
                            callback.onRecordPlanTime(did, status, 0, -1, -1, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setFaceSensitivity(String did, String password, int level, int sensitivity, FaceSensitivityCallback2 callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[7];
            hdr[0] = (byte) 18;
            // Byte.MIN_VALUE is 0x80, so the expected command is 0x1280 = 4736.
            hdr[1] = (byte) Byte.MIN_VALUE;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            hdr[5] = (byte) level;
            hdr[6] = (byte) sensitivity;
            // The payload is three bytes longer than the header plus password, and those last
            // three bytes stay zero.
            byte[] payload = new byte[(pwBytes.length + 10)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setDeviceFaceSensitivity");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4736);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte retLevel = msgBuf[5];
                        byte retSensitivity = msgBuf[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFaceAlarmSensitivity success");
                        if (callback != null) {
                            callback.onFaceSensitivity(did, status, retLevel, retSensitivity);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFaceAlarmSensitivity failed");
                        if (callback != null) {
                            callback.onFaceSensitivity(did, status, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setStrangerDetectState(String did, String password, int state, int value, StatusCallback2 callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[7];
            hdr[0] = (byte) 19;
            hdr[1] = (byte) 50;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            hdr[5] = (byte) state;
            hdr[6] = (byte) value;
            // This payload is exactly the header plus the password, with no trailing bytes.
            byte[] payload = new byte[(pwBytes.length + 7)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setDeviceFaceDataStrangerDetectState");
            this.channel.setPayload(payload);
            // 19 and 50 are 0x13 and 0x32, giving 0x1332 = 4914.
            this.channel.setExpectedCommand(4914);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte r1 = msgBuf[5];
                        byte r2 = msgBuf[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFaceDataStrangerDetectState success");
                        if (callback != null) {
                            callback.onStatusResult(did, status, r1, r2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFaceDataStrangerDetectState failed");
                        if (callback != null) {
                            callback.onStatusResult(did, status, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setWhiteLightPlanTime(String did, String password, int startHour, int startMinute, int stopHour, int stopMinute, int channel, WhiteLightPlanCallback callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[10];
            hdr[0] = (byte) 18;
            hdr[1] = (byte) 72;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            // The channel goes at byte 5, ahead of the times, although the method takes it as its
            // last value.
            hdr[5] = (byte) channel;
            hdr[6] = (byte) startHour;
            hdr[7] = (byte) startMinute;
            hdr[8] = (byte) stopHour;
            hdr[9] = (byte) stopMinute;
            byte[] payload = new byte[(pwBytes.length + 10)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setDeviceWhiteLightPlanTime");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4680);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte planChannel = msgBuf[5];
                        byte retStartHour = msgBuf[6];
                        byte retStartMin = msgBuf[7];
                        byte retStopHour = msgBuf[8];
                        byte retStopMin = msgBuf[9];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetWhiteLightPlanTime success");
                        if (callback != null) {
                            callback.onWhiteLightPlanTime(did, status, planChannel, retStartHour, retStartMin, retStopHour, retStopMin);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetWhiteLightPlanTime failed");
                        if (callback != null) {
                            // Unlike the record plan reply, a failure here also reports the
                            // channel as -1.
                            callback.onWhiteLightPlanTime(did, status, -1, -1, -1, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setFireSensitivity(String did, String password, int level, int sensitivity, FaceSensitivityCallback callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[7];
            hdr[0] = (byte) 18;
            // -124 is 0x84, giving the expected command 0x1284 = 4740.
            hdr[1] = (byte) -124;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            hdr[5] = (byte) level;
            hdr[6] = (byte) sensitivity;
            // As in setFaceSensitivity, three zero bytes follow the password.
            byte[] payload = new byte[(pwBytes.length + 10)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setDeviceFireSensitivity");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4740);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    // queryType and value come back at bytes 5 and 6, the same places the level
                    // and sensitivity were sent.
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte queryType = msgBuf[5];
                        byte value = msgBuf[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFireAlarmSensitivity success");
                        if (callback != null) {
                            callback.onFaceSensitivity(did, status, queryType, value);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeSetFireAlarmSensitivity failed");
                        if (callback != null) {
                            callback.onFaceSensitivity(did, status, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getRedLightMode(String did, String password, int channel, RedLightModeCallback callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[6];
            hdr[0] = (byte) 17;
            hdr[1] = (byte) 34;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            hdr[5] = (byte) channel;
            byte[] payload = new byte[(pwBytes.length + 6)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("getDeviceRedLightMode");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4386);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetRedLightModeRet success");
                        byte mode = msgBuf[5];
                        byte warnTime = msgBuf[6];
                        if (callback != null) {
                            callback.onRedLightMode(did, status, mode, warnTime);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetRedLightModeRet failed");
                        if (callback != null) {
                            // A failure reports mode 0 and warn time 0. Only the status tells
                            // these apart from a real zero reading.
                            callback.onRedLightMode(did, status, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Layout: bytes 0 and 1 are the trailer's first two bytes, 2 and 3 are 153 and 149, 4 is the
     * password length, 5 is 0 and 6 is 3. The password starts at 7 and is followed by the trailer.
     * The total is the password length + 10 with no spare bytes, so a 4-byte password puts the
     * trailer at 11..13.
     */
    public void setAllowMonitor(String did, String password, int allow, MsgCallback2 callback) {
        // trailer appended after the password: 0, command, value
        byte[] hdr = new byte[]{(byte) 0, (byte) 8, (byte) (allow & 255)};
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] payload = new byte[pwBytes.length + 10];
            payload[0] = hdr[0];
            payload[1] = hdr[1];
            payload[2] = (byte) 153;
            payload[3] = (byte) 149;
            payload[4] = (byte) pwBytes.length;
            payload[5] = (byte) 0;
            payload[6] = (byte) (3 & 0xff);
            System.arraycopy(pwBytes, 0, payload, 7, pwBytes.length);
            System.arraycopy(hdr, 0, payload, pwBytes.length + 7, 3);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setFlatDeviceAllowMonitor");
            this.channel.setPayload(payload);
            // This matches payload bytes 0 and 1 read big-endian: 0x00, 0x08 give 8.
            this.channel.setExpectedCommand(8);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        // The echoed value is a signed byte, so an allow value above 127 comes
                        // back negative.
                        byte allowed = msgBuf[5];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDeviceAllowMonitor " + allowed);
                        if (callback != null) {
                            // The allow setters report the deviceId from the reply, not the did
                            // argument that the other methods pass back.
                            callback.onMsgResult(deviceId, status, allowed);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDeviceAllowMonitor failed");
                        if (callback != null) {
                            callback.onMsgResult(deviceId, status, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setAllowAlarmLight(String did, String password, int allow, MsgCallback callback) {
        // trailer appended after the password: 0, command, value
        byte[] hdr = new byte[]{(byte) 0, (byte) 6, (byte) (allow & 255)};
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] payload = new byte[pwBytes.length + 10];
            payload[0] = hdr[0];
            payload[1] = hdr[1];
            payload[2] = (byte) 153;
            payload[3] = (byte) 149;
            payload[4] = (byte) pwBytes.length;
            payload[5] = (byte) 0;
            payload[6] = (byte) (3 & 0xff);
            System.arraycopy(pwBytes, 0, payload, 7, pwBytes.length);
            System.arraycopy(hdr, 0, payload, pwBytes.length + 7, 3);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setFlatDevicesAllowAlarmLight");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(6);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte allowed = msgBuf[5];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDevicesAllowAlarmLight " + allowed);
                        if (callback != null) {
                            callback.onMsgResult(deviceId, status, allowed);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDevicesAllowAlarmLight failed");
                        if (callback != null) {
                            callback.onMsgResult(deviceId, status, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void setAllowAlarmAudio(String did, String password, int allow, AlarmAudioCallback callback) {
        // trailer appended after the password: 0, command, value
        byte[] hdr = new byte[]{(byte) 0, (byte) 5, (byte) (allow & 255)};
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] payload = new byte[pwBytes.length + 10];
            payload[0] = hdr[0];
            payload[1] = hdr[1];
            payload[2] = (byte) 153;
            payload[3] = (byte) 149;
            payload[4] = (byte) pwBytes.length;
            payload[5] = (byte) 0;
            payload[6] = (byte) (3 & 0xff);
            System.arraycopy(pwBytes, 0, payload, 7, pwBytes.length);
            System.arraycopy(hdr, 0, payload, pwBytes.length + 7, 3);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("setFlatDeviceAllowAlarmAudio");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(5);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        byte allowed = msgBuf[5];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDeviceAllowAlarmAudio " + allowed);
                        if (callback != null) {
                            callback.onMsgResult(deviceId, status, allowed);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " setFlatDeviceAllowAlarmAudio failed");
                        if (callback != null) {
                            callback.onMsgResult(deviceId, status, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getRecordInfoEx(String did, String password, int channel, RecordInfoCallback callback) {
        try {
            byte[] pwBytes = password.getBytes("utf-8");
            byte[] hdr = new byte[6];
            hdr[0] = (byte) 16;
            hdr[1] = (byte) 67;
            hdr[2] = hdr[0];
            hdr[3] = hdr[1];
            hdr[4] = (byte) pwBytes.length;
            hdr[5] = (byte) channel;
            byte[] payload = new byte[(pwBytes.length + 6)];
            System.arraycopy(hdr, 0, payload, 0, hdr.length);
            System.arraycopy(pwBytes, 0, payload, hdr.length, pwBytes.length);
            this.channel.cancel();
            this.channel.setDeviceId(did);
            this.channel.setTag("getDeviceRecordInfoEx");
            this.channel.setPayload(payload);
            this.channel.setExpectedCommand(4163);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] msgBuf, int len) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceRecordInfoExRet success");
                        // In a 13-byte reply every field sits one place later than in the shorter
                        // layout. Byte 7 is read but not passed on.
                        if (len == 13) {
                            byte extra = msgBuf[7];
                            byte typeHigh = msgBuf[6];
                            byte typeLow = msgBuf[5];
                            byte totalDays = msgBuf[8];
                            byte startDay = msgBuf[9];
                            byte endDay = msgBuf[10];
                            byte startTimestamp = msgBuf[11];
                            byte recordChannel = msgBuf[12];
                            if (callback != null) {
                                callback.onRecordInfo(did, status, recordChannel, totalDays, startDay, endDay, startTimestamp);
                            }
                        } else {
                            // This type is little-endian, low byte at 5 and high byte at 6, so
                            // 0x04, 0x00 give 4.
                            int nvrType = ((msgBuf[6] & 255) << 8) | (msgBuf[5] & 255);
                            // Types 4 and 6 carry only the channel and the total days. The day
                            // range and the timestamp are reported as 0.
                            if (nvrType != 4 && nvrType != 6) {
                                byte totalDays = msgBuf[7];
                                byte startDay = msgBuf[8];
                                byte endDay = msgBuf[9];
                                byte startTimestamp = msgBuf[10];
                                byte recordChannel = msgBuf[11];
                                if (callback != null) {
                                    callback.onRecordInfo(did, status, recordChannel, totalDays, startDay, endDay, startTimestamp);
                                }
                            } else {
                                byte recordChannel = msgBuf[7];
                                byte totalDays = msgBuf[8];
                                if (callback != null) {
                                    callback.onRecordInfo(did, status, recordChannel, totalDays, 0, 0, 0);
                                }
                            }
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceRecordInfoExRet failed");
                        if (callback != null) {
                            callback.onRecordInfo(did, status, 0, 0, 0, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /*
     * Builds byte requests for one device command at a time and parses the matching replies. Every
     * request goes through the single channel field, so each call overwrites the device id, tag,
     * payload, expected command and listener of the one before it. Only the most recent call's
     * listener is installed.
     */
    private static int counter;

    public interface AutoAcceptCallback {
        void onAutoAcceptResult(String deviceId, int index, int autoAccept);
    }

    public interface ShareClientsCallback {
        void onList(String deviceId, int index, List<String> items);
    }

    public interface AddShareClientCallback {
        void onAddShareClientResult(String deviceId, int index, String shareCode, int flag);
    }

    public interface FullInfoListener {
        void onFullInfo(String deviceId, int index, String smtpServer, int smtpPort, boolean sslEnable, int sslPort,
                String username, String password, String sender, String receiver, String cc, boolean verifyEnable);
    }

    public interface DetectStateCallback {
        void onDetectStateResult(String deviceId, int index, int extra, int detectState);
    }

    public interface LightStateCallback {
        void onLightStateResult(String deviceId, int index, int extra, int lightState);
    }

    public interface AddPairDeviceCallback {
        void onAddPairDeviceResult(String deviceId, int index, int v1, int v2, int v3, String message);
    }

    public interface SceneModeCallback2 {
        void onSceneModeResult(String deviceId, int index, int mode, int extra);
    }

    public interface HumaniodCutStateCallback {
        void onHumaniodCutStateResult(String deviceId, int index, int extra, int cutState);
    }

    public interface DrawStateCallback {
        void onDrawStateResult(String deviceId, int index, int extra, int drawState);
    }

    public  void setHumaniodCutState(final String deviceId, String packId, int inputIndex, int param, HumaniodCutStateCallback cb){
        final HumaniodCutStateCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            // The 7 header bytes are the command bytes twice, the id length, inputIndex and param.
            // The UTF-8 id follows from offset 7, so a 10-byte id makes a 17-byte packet.
            int    len= 0x07 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 18;
            pack[1] = (byte) 24;
            pack[2] = (byte) 18;
            pack[3] = (byte) 24;
            // The length field is one byte, so it only describes ids up to 255 UTF-8 bytes. Longer
            // ids keep just their low 8 bits here, while the whole id is still copied after the
            // header.
            pack[4] = (byte) packidBytes.length;
            pack[5] = (byte) inputIndex;
            pack[6] = (byte) param;
            System.arraycopy(packidBytes, 0, pack, 0x07, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceHumaniodCutState");
            channel.setPayload(pack);
            // The expected command is the first two header bytes read as a big-endian 16-bit
            // value: 18 * 256 + 24 = 4632. Keep both in step if either changes. The same rule
            // holds in every method here, e.g. 16,131 -> 4227 and 17,50 -> 4402.
            channel.setExpectedCommand(4632);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        byte inPort = raw[0x05];
                        byte type = raw[0x06];

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodCutState success");

                        if (fcb != null) {
                            // The callback gets the deviceId passed to this method, not devID from
                            // the reply.
                            fcb.onHumaniodCutStateResult(deviceId, subType, inPort, type);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodCutState failed");

                        if (fcb != null) {
                            // On failure both values are -1. The detect, draw and light handlers
                            // use the same convention.
                            fcb.onHumaniodCutStateResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public void setFlatDevicesAutoAcceptMode(final String deviceId, String name, int mode, AutoAcceptCallback cb) {
        final AutoAcceptCallback fcb = cb;
        try {
            byte[] passPack = new byte[] {0,9,(byte)mode};  //需要传的多余数据

            byte[] nameBytes  = name.getBytes("utf-8");
            // The packet is 7 header bytes, then the name, then the 3-byte passPack, hence 10 +
            // name length. A 4-byte name gives 14 bytes, with passPack at offset 11.
            int len= 0x0A + nameBytes.length;

            byte nameLength = (byte)nameBytes.length;

            byte headtype = (byte)153;
            // Byte 4 carries the name length and byte 6 the passPack length (3). Changing
            // passPack's size therefore changes the header too.
            byte[] headData = new byte[] {0,0x09, headtype,(byte)149,nameLength,0,(byte)passPack.length};

            byte[] pack = new byte[len];
            System.arraycopy(headData, 0, pack, 0, headData.length);
            System.arraycopy(nameBytes, 0, pack, headData.length, nameBytes.length);
            System.arraycopy(passPack, 0, pack, headData.length+nameBytes.length, passPack.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setFlatDevicesAutoAcceptMode");
            channel.setPayload(pack);
            // The header starts 0, 9, so by the same big-endian rule the expected command is 0 *
            // 256 + 9 = 9.
            channel.setExpectedCommand(9);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04];
                    if (subType == 0x00) {
                        byte respData = raw[0x05];
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " setFlatDevicesAutoAcceptMode "+respData);
                        if (fcb != null) {
                            // Unlike the other methods, this one reports devID from the reply
                            // rather than the requested deviceId.
                            fcb.onAutoAcceptResult(devID, subType, respData);
                        }

                    } else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " setFlatDevicesAutoAcceptMode failed");
                        if (fcb != null) {
                            fcb.onAutoAcceptResult(devID, subType, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getDeviceSMTPConfigEx(final String deviceId, String packId, FullInfoListener cb) {
        final FullInfoListener fcb = cb;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int len= 0x05 + packidBytes.length;

            byte[] pack = new byte[len]; //打包数据
            pack[0] = (byte)16;
            pack[1] = (byte)131;
            pack[2] = (byte)16;
            pack[3] = (byte)131;
            pack[4] = (byte)packidBytes.length;
            System.arraycopy(packidBytes, 0, pack, 0x05, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceSMTPConfigEx");
            channel.setPayload(pack);
            channel.setExpectedCommand(4227);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if ( subType == 0x00) {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetDeviceEmailSMTPConfigExRet success");
                        // Masking with 0xFF stops sign extension before the bytes are combined
                        // big-endian. For example, 0x01, 0xBB gives 1 * 256 + 187 = 443.
                        int smtpport = (((raw[0x05]&0xFF) << 8) | (raw[0x06]&0xFF));
                        int sslport = (((raw[0x07]&0xFF) << 8) | (raw[0x08]&0xFF));

                        // Only a byte of exactly 1 counts as true. Any other value, 2 included,
                        // gives false.
                        boolean bssl = raw[0x09] == 1;
                        boolean isverify = raw[0x0A] == 1;

                        // Each length is a signed byte, so a length above 127 reads as negative
                        // and readString gives "" for that field. The offsets after it then shift
                        // by that negative value.
                        byte smtplength = raw[0x0B];
                        byte namelength = raw[0x0C];
                        byte passlength = raw[0x0D];
                        byte sendlength = raw[0x0E];
                        byte recvlength = raw[0x0F];
                        byte cbcclength = raw[0x10];
                        String smtpaddr = readString(raw,0x11,smtplength);
                        // Each string starts where the previous one ends. For example, with
                        // smtplength 14 the username starts at 0x11 + 14 = 31, and with namelength
                        // 5 the password starts at 36.
                        String username = readString(raw,0x11+smtplength,namelength);
                        String password = readString(raw,0x11+smtplength+namelength,passlength);
                        String sender   = readString(raw,0x11+smtplength+namelength+passlength,sendlength);
                        String receive  = readString(raw,0x11+smtplength+namelength+passlength+sendlength,recvlength);
                        String cc       = readString(raw,0x11+smtplength+namelength+passlength+sendlength+recvlength,cbcclength);
                        Log.e("my","smtpServer:"+smtpaddr+" smtpPort:"+smtpport+" sslEnable:"+bssl+" sslPort:"+sslport+" username:"+username+" password:***"+" sender:"+sender+" receiver:"+receive+" cc:"+cc+" verifyEnable:"+isverify);
                        if (fcb != null) {
                            fcb.onFullInfo(deviceId, subType, smtpaddr, smtpport,bssl,sslport,username,password,sender,receive,cc,isverify);
                        }

                    } else {
                        if (fcb != null) {
                            // On failure every string is "", every port is 0 and both flags are
                            // false. The status byte is still passed as index.
                            fcb.onFullInfo(deviceId, subType, "",0,false,0,"","","","","",false);
                        }
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetDeviceEmailSMTPConfigExRet failed");
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public  void setDeviceHumaniodDetectState(final String deviceId, String packId, int masterState, int lower, DetectStateCallback cb){
        final DetectStateCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int    len= 0x07 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 17;
            pack[1] = (byte) 8;
            pack[2] = (byte) 17;
            pack[3] = (byte) 8;
            pack[4] = (byte) packidBytes.length;
            pack[5] = (byte) masterState;
            pack[6] = (byte) lower;
            System.arraycopy(packidBytes, 0, pack, 0x07, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceHumaniodDetectState");
            channel.setPayload(pack);
            channel.setExpectedCommand(4360);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        byte outMaster = raw[0x05];
                        byte outLower = raw[0x06];

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetDeviceHumaniodDetectStateRet success");

                        if (fcb != null) {
                            fcb.onDetectStateResult(deviceId, subType, outMaster, outLower);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetDeviceHumaniodDetectStateRet failed");

                        if (fcb != null) {
                            fcb.onDetectStateResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public void setChannelOption(int time) {
        // The channel is shared, so this timeout applies to every request sent afterwards.
        channel.setTimeoutMs(time);
    }

    public void addDevicePairDevice(final String deviceId, String packId, int shootTime, int shootInterval, int quality, String otherPackId, int pairIndex, AddPairDeviceCallback cb){
        final AddPairDeviceCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            byte[] otherpackids = otherPackId.getBytes("utf-8");

            // The packet is 4 command bytes, 4 single-byte parameters, two length bytes, then both
            // ids back to back. Ids of 10 and 12 bytes give 32 bytes, with the second id at offset
            // 20.
            int len=(0x0A + packidBytes.length + otherpackids.length);

            byte[] pack = new byte[len];
            pack[0] = (byte) 17;
            pack[1] = (byte) 50;
            pack[2] = (byte) 17;
            pack[3] = (byte) 50;

            pack[4] = (byte) shootTime;
            pack[5] = (byte) shootInterval;
            pack[6] = (byte) quality;
            pack[7] = (byte) pairIndex;

            pack[8] = (byte) packidBytes.length;
            pack[9] = (byte) otherpackids.length;
            System.arraycopy(packidBytes, 0, pack, 0x0A, packidBytes.length);
            System.arraycopy(otherpackids, 0, pack, 0x0A+packidBytes.length, otherpackids.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("addDevicePairDevice");
            channel.setPayload(pack);
            channel.setExpectedCommand(4402);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    // These fields are read before the status check, so the failure path still
                    // reports whatever the reply holds at offsets 5 to 8.
                    byte subType = raw[0x04];
                    byte shootTime= raw[0x05];
                    byte shootCount= raw[0x06];
                    byte quality= raw[0x07];
                    byte deviceIdIndex = raw[0x08];

                    String pairDeviceId="";
                    // The id length is a signed byte, so only 1 to 127 bytes are taken, and only
                    // when they fit after offset 9. Otherwise the id stays "".
                    if (deviceIdIndex > 0 && deviceIdIndex <= raw.length - 0x09) {
                        try {
                            byte[] pairDeviceIds = new byte[deviceIdIndex];
                            System.arraycopy(raw, 0x09, pairDeviceIds, 0, deviceIdIndex);
                            pairDeviceId = new String(pairDeviceIds, "utf-8");
                        } catch (Exception e) {
                        }
                    }

                    if (subType == 0 ) {

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeAddPairDeviceRet success:"+
                                shootTime + " "+shootCount+" "+quality +" "+pairDeviceId);

                        if (fcb != null) {
                            fcb.onAddPairDeviceResult(deviceId, subType, shootTime, shootCount,quality,pairDeviceId);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeAddPairDeviceRet failed");

                        if (fcb != null) {
                            fcb.onAddPairDeviceResult(deviceId, subType, shootTime, shootCount,quality,pairDeviceId);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }



    public void getDeviceSceneMode(final String deviceId, String packId, int version, SceneModeCallback2 cb){
        final SceneModeCallback2 fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int    len= 0x06 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 19;
            pack[1] = (byte) 16;
            pack[2] = (byte) 19;
            pack[3] = (byte) 16;
            pack[4] = (byte) packidBytes.length;
            // Only 6 header bytes are used here, with version at byte 5, so the id starts at
            // offset 6 instead of 7.
            pack[5] = (byte) version;
            System.arraycopy(packidBytes, 0, pack, 0x06, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceSceneMode");
            channel.setPayload(pack);
            channel.setExpectedCommand(4880);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        byte mode = raw[0x05];
                        byte swidth = raw[0x06];

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetSceneMode success:"+
                                mode + " "+swidth);

                        if (fcb != null) {
                            fcb.onSceneModeResult(deviceId, subType, mode, swidth);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetSceneMode failed");

                        if (fcb != null) {
                            // On failure both values are 0, which cannot be told apart from a
                            // successful reply of mode 0 and 0 except by the status byte passed as
                            // index.
                            fcb.onSceneModeResult(deviceId, subType, 0, 0);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public  void setDeviceHumaniodDrawState(final String deviceId, String packId, int inputIndex, int param, DrawStateCallback cb){
        final DrawStateCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int    len= 0x07 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 18;
            pack[1] = (byte) 34;
            pack[2] = (byte) 18;
            pack[3] = (byte) 34;
            pack[4] = (byte) packidBytes.length;
            pack[5] = (byte) inputIndex;
            pack[6] = (byte) param;
            System.arraycopy(packidBytes, 0, pack, 0x07, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceHumaniodDrawState");
            channel.setPayload(pack);
            channel.setExpectedCommand(4642);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        byte inPort = raw[0x05];
                        byte type = raw[0x06];

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodDrawState success");

                        if (fcb != null) {
                            fcb.onDrawStateResult(deviceId, subType, inPort, type);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodDrawState failed");

                        if (fcb != null) {
                            fcb.onDrawStateResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public void setChannelPriority(int max) {
        // The value goes straight to the shared channel's retry limit and applies to every later
        // request.
        channel.setMaxRetries(max);
    }

    public void addDeviceShareClient(final String deviceId, String packId, String name, int finghtType, String phone, AddShareClientCallback cb){
        final AddShareClientCallback fcb = cb ;
        try {
            // Name and phone travel as one string joined by "|", e.g. "a" and "1" become "a|1". A
            // "|" inside the name cannot be told apart on the device side from this packet.
            String namephone = name+"|"+phone;
            byte[] packidBytes  = packId.getBytes("utf-8");
            byte[] namePhoneByte = namephone.getBytes("utf-8");

            int len= (0x07 + packidBytes.length+namePhoneByte.length);
            // The layout is 4 command bytes, the packId length, finghtType and the joined string's
            // length, then packId, then the joined string.
            byte[] pack = new byte[len]; //打包数据
            pack[0] = (byte)16;
            pack[1] = (byte)99;
            pack[2] = (byte)16;
            pack[3] = (byte)99;
            pack[4] = (byte)packidBytes.length;
            pack[5] = (byte)finghtType;
            pack[6] = (byte)namePhoneByte.length;
            System.arraycopy(packidBytes, 0, pack, 0x07, packidBytes.length);
            System.arraycopy(namePhoneByte, 0, pack, 0x07 + packidBytes.length, namePhoneByte.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("addDeviceShareClient");
            channel.setPayload(pack);
            channel.setExpectedCommand(4195);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        // Unlike the request, the reply gives the string length as 16 bits
                        // big-endian in bytes 6 and 7. For example, 0x01, 0x02 gives 258. The
                        // access level sits before it at byte 5.
                        int packIdLen = (((raw[0x06]&0xFF) << 8) | (raw[0x07]&0xFF));
                        byte accessLevel = raw[0x05];
                        String packId = readString(raw,0x08,packIdLen);

                        Log.e("my", "JTMTypeAddShareClientRet:" + devID+" accessLevel:"+accessLevel);

                        if (fcb != null) {
                            fcb.onAddShareClientResult(deviceId, subType, packId, accessLevel);
                        }

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeAddShareClientRet success");

                    }else {

                        if (fcb != null) {
                            fcb.onAddShareClientResult(deviceId, subType, "", 0);
                        }

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeAddShareClientRet failed");
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public void getDeviceShareClients(final String deviceId, String packId, ShareClientsCallback cb){
        final ShareClientsCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int    len= 0x05 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 16;
            pack[1] = (byte) 103;
            pack[2] = (byte) 16;
            pack[3] = (byte) 103;
            pack[4] = (byte) packidBytes.length;
            System.arraycopy(packidBytes, 0, pack, 0x05, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("getDeviceShareClients");
            channel.setPayload(pack);
            channel.setExpectedCommand(4199);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        // The list length is 16 bits big-endian here, so the data starts at offset
                        // 7 rather than 6.
                        int packIdLen = (((raw[0x05]&0xFF) << 8) | (raw[0x06]&0xFF));

                        List<String> arraylist=new ArrayList<>();
                        if (packIdLen > 0)
                        {
                            String packId = readString(raw,0x07,packIdLen);
                            // Entries are separated by "_". Only pieces containing both "|" and
                            // ":" are kept, so empty or malformed pieces are dropped silently.
                            String[] Arraystring = packId.split("_");
                            // "_" 下划线保存多个用户名称电话号码信息
                            for (String s : Arraystring) {
                                if (s.contains("|") && s.contains(":")) {
                                    arraylist.add(s);
                                }
                            }
                            Log.e("my", "JTMTypeGetShareClientsRet:" + packId);
                        }

                        // A successful reply with zero length, or with no usable entries, gives an
                        // empty list. Only the failure path passes null, so callers must handle
                        // both.
                        if (fcb != null) {
                            fcb.onList(deviceId, subType, arraylist);
                        }

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetShareClientsRet success");

                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeGetShareClientsRet failed");

                        if (fcb != null) {
                            // On failure the list is null, not empty.
                            fcb.onList(deviceId, subType, null);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }


    public void setDeviceHumaniodLightState(final String deviceId, String packId, int port, int lightState, LightStateCallback cb){
        final LightStateCallback fcb = cb ;
        try {
            byte[] packidBytes  = packId.getBytes("utf-8");
            int    len= 0x07 + packidBytes.length;

            byte[] pack = new byte[len];
            pack[0] = (byte) 17;
            pack[1] = (byte) 22;
            pack[2] = (byte) 17;
            pack[3] = (byte) 22;
            pack[4] = (byte) packidBytes.length;
            pack[5] = (byte) port;
            pack[6] = (byte) lightState;
            System.arraycopy(packidBytes, 0, pack, 0x07, packidBytes.length);

            channel.cancel();
            channel.setDeviceId(deviceId);
            channel.setTag("setDeviceHumaniodLightState");
            channel.setPayload(pack);
            channel.setExpectedCommand(4374);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String devID, int cmd, int seq, byte[] raw, int len) {
                    byte subType = raw[0x04] ;
                    if (subType == 0 ) {
                        byte outPort = raw[0x05];
                        byte outLight = raw[0x06];

                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodLightStateRet success");

                        if (fcb != null) {
                            fcb.onLightStateResult(deviceId, subType, outPort, outLight);
                        }
                    }else {
                        Log.e("JGetter", "DeviceID:" + devID + " subType:" + subType + " JTMTypeSetHumaniodLightStateRet failed");
                        if (fcb != null) {
                            fcb.onLightStateResult(deviceId, subType, -1, -1);
                        }
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    private static String readString(byte[] raw, int offset, int count) {
        // Returns "" for a negative count or offset, or when the range runs past the array.
        // Writing the test as offset > raw.length - count avoids the int overflow that offset +
        // count could hit. The bytes are decoded with the platform default charset, not an
        // explicit UTF-8.
        if (offset < 0 || count < 0 || offset > raw.length - count) {
            return "";
        }
        return new String(raw, offset, count);
    }

    public void setStateListener(final CompletionCallback callback) {
        completionCallback = callback;
        // The timeout callback reads the field when it fires, so a later call with a different
        // callback, or with null, changes or silences it.
        channel.setCallback(new DeviceCommandTask.TimeoutCallback() {
            @Override
            public void onTimeout() {
                if (completionCallback != null ) {
                    completionCallback.onComplete();
                }
            }
        });
    }


    // Builds device commands, sends them over the command channel and passes the decoded replies to listeners.

    static int sharedCounter;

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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
                    // Byte 4 of every reply is the status. Zero means success; any other value,
                    // including negatives from the signed byte, takes the failure path.
                    byte status = bResultData[4];
                    if (status == 0) {
                        Log.e("JGetter", "DeviceID:" + replyDeviceID + " subType:" + status + " JTMTypeAddDeviceRet success");
                        // Only successful bind replies are appended to the activity's shared text
                        // log.
                        QRSetWifi2Activity.TLOG += "onCallback:" + replyDeviceID + " subType:" + status + "\n";
                        if (len == 8) {
                            // The old count is a signed byte, so 0xFF arrives as -1.
                            int oldCount = bResultData[5];
                            // A 8-byte reply carries the new count as 16 bits, low byte first:
                            // bytes 6=0x34 and 7=0x12 give 0x1234 = 4660.
                            int newCount = ((bResultData[7] & 0xFF) << 8) | (bResultData[6] & 0xFF);
                            // Listeners receive the deviceID this call was made with, not
                            // replyDeviceID from the reply.
                            if (listener != null) listener.onBindDevice(deviceID, status, oldCount, newCount);
                        } else if (len == 9) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
                    int status = bResultData[4];
                    if (status == 0) {
                        int modeValue = bResultData[5];
                        int speedValue = bResultData[6];
                        int volumeValue = 100;

                        // Volume falls back to 100 when the reply stops at 7 bytes or byte 7 is
                        // not positive. The byte is signed, so values 0x80..0xFF also fall back.
                        if (len >= 8 && bResultData[7] > 0) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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

    public interface SpliceParamsListener {
        void onFiveInts(String deviceID, int status, int mode, int firstValue, int secondValue);
        default void onSpliceParams(String deviceID, int status, int mode, int firstValue, int secondValue) { onFiveInts(deviceID, status, mode, firstValue, secondValue); }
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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
                public void onResponse(String replyDeviceID, int cmd, int seq, byte[] bResultData, int len) {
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

    public interface AlarmSettingsCallback {
        void onAlarmSettings(String deviceId, int errorCode, int val1, int val2, int val3, int val4, List<String> channels);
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int data_len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String mDeviceId, int cmd, int seq, byte[] data, int len) {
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


    /*
     * Each public method sends one request frame over the shared channel and parses the single reply
     * given to its listener. Every frame starts with a two-byte command code, the same two bytes
     * again, and then the UTF-8 byte length of deviceIdText.
     */
    public interface AudioAlarmCallback2 {
        void onAudioAlarmState(String deviceId, int result, int state, int code);
        default void onResult(String deviceId, int resultCode, int type, int state) { onAudioAlarmState(deviceId, resultCode, type, state); }
    }

    public interface WeepTrackStateCallback {
        void onStatus(String deviceId, int resultCode, int enabled, int duration);
        default void onResult(String deviceId, int resultCode, int enabled, int duration) { onStatus(deviceId, resultCode, enabled, duration); }
    }

    public interface MotionDetectSetCallback {
        void onMotionDetectSet(String deviceId, int result, int a, int b);
        default void onResult(String deviceId, int resultCode, int resultI, int resultJ) { onMotionDetectSet(deviceId, resultCode, resultI, resultJ); }
    }

    public interface AutoBackPowerCallback2 {
        void onAutoBackPower(String deviceId, int result, int a, int b);
        default void onResult(String deviceId, int resultCode, int channel, int enabled) { onAutoBackPower(deviceId, resultCode, channel, enabled); }
    }

    public interface WhiteLightBrightnessCallback {
        void onStatus(String deviceId, int resultCode, int current, int max);
        default void onResult(String deviceId, int resultCode, int current, int max) { onStatus(deviceId, resultCode, current, max); }
    }

    public interface NetSignalCallback2 {
        void onResult(String deviceId, int resultCode, int quality, int level);
    }

    public interface CarSensitivityCallback2 {
        void onCarSensitivity(String deviceId, int result, int carLevel, int b, int c);
        default void onResult(String deviceId, int resultCode, int resultI, int resultJ, int resultK) { onCarSensitivity(deviceId, resultCode, resultI, resultJ, resultK); }
    }

    public interface WhiteLightPlanTimeCallback {
        void onSevenInts(String deviceId, int resultCode, int resultI, int resultJ, int resultK, int resultL, int resultM);
        default void onResult(String deviceId, int resultCode, int resultI, int resultJ, int resultK, int resultL, int resultM) { onSevenInts(deviceId, resultCode, resultI, resultJ, resultK, resultL, resultM); }
    }

    public interface NetworkConfigCallback {
        void onEvent(String deviceId, int resultCode);
        default void onResult(String deviceId, int resultCode) { onEvent(deviceId, resultCode); }
    }

    public interface WifiListCallback {
        void onList(String deviceId, int resultCode, List<String> wifiList);
        default void onResult(String deviceId, int resultCode, List<String> wifiList) { onList(deviceId, resultCode, wifiList); }
    }

    public interface ArraysListener {
        void onArrays(String deviceId, int resultCode, int count, int[] indices, int[] ids, int[] subIds, String[] names);
        default void onResult(String deviceId, int resultCode, int count, int[] indices, int[] ids, int[] subIds, String[] names) { onArrays(deviceId, resultCode, count, indices, ids, subIds, names); }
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseDeviceId, int cmd, int seq, byte[] data, int len) {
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


    /*
     * Builds request packets for device settings and decodes each reply into a listener call. Every
     * request begins with a 4-byte header, and every reply handler reads byte 4 as the status, where 0
     * means success.
     */
    /**
     * In this and every listener below, type receives the reply's status byte. On failure the
     * other fields are empty strings, zeros or -1, depending on the method.
     */
    public interface DetailListener {
        void onDetail(String deviceId, int type, boolean dhcpEnable, String ip, String mask, String gateway, String dns1, String dns2);
    }

    public interface WifiDetailListener {
        void onDetail(String deviceId, int type, String ssid, boolean dhcpEnable, String ip, String mask, String gateway, String dns1, String dns2);
    }

    public interface FaceDetectCallback2 {
        void onFaceDetectResult(String deviceId, int type, int hasSetting, int detect);
    }

    public interface DnsCallback2 {
        void onDnsResult(String deviceId, int type, List dns);
    }

    public interface FaceSensitivityCallback3 {
        void onFaceSensitivityResult(String deviceId, int type, int obj, int sensitivity, int rangeEnable);
    }

    public interface PirIntervalCallback2 {
        void onPirIntervalResult(String deviceId, int type, int enable, int data);
    }

    public interface FlatAlarmCallback {
        void onFlatAlarmResult(String deviceId, int type, int enable, int data);
    }

    public interface PairRemarkCallback {
        void onPairRemarkResult(String deviceId, int type, int index, int contanctid, String remark);
    }

    public interface PairValueCallback {
        void onPairValueResult(String deviceId, int type, int index, int enable, int should_show, int volume);
    }

    public interface PirPlanCallback {
        void onPirPlanResult(String deviceId, int type, int enable, int start1, int stop1, int start2, int stop2);
    }

    public interface StrangerDetectListener {
        void onStatus(String deviceId, int type, int hasSetting, int detect);
    }

    /**
     * Returns true only when the lengths, laid end to end from offset, stay inside data. For
     * example, offset 12 with lengths 3 and 4 needs at least 19 bytes.
     */
    private static boolean fieldsFit(byte[] data, int offset, int... lengths) {
        // The sum is kept in a long so that several large lengths cannot wrap around an int and
        // pass the check.
        long end = offset;
        for (int length : lengths) {
            // Length bytes are read as signed Java bytes, so a length byte of 0x80 or above
            // arrives negative and is rejected here.
            if (length < 0) {
                return false;
            }
            end += length;
        }
        // A null array never fits. Zero lengths always fit when offset is within the array.
        return data != null && end <= data.length;
    }

    /**
     * Request layout is header, contactid, index, remark length, name length, remark bytes, then
     * name bytes. A null remark or name throws before the channel is touched, and the catch at the
     * end swallows it, so the callback is never invoked.
     */
    public void setPairDeviceRemark(final String deviceid, String remark, int contactid, int index, String friendlyName, final PairRemarkCallback callback) {
        byte[] cmd_high = {0x11, 0x38};

        try {
            byte[] remarkbyte = remark.getBytes("utf-8");
            byte[] friendlyNamebyte = friendlyName.getBytes("utf-8");
            // The 8 fixed bytes are the header plus four one-byte fields.
            byte[] send_cmd_uart = new byte[8 + remarkbyte.length + friendlyNamebyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            // The command code is written twice, once in bytes 0-1 and again in bytes 2-3.
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) contactid;
            send_cmd_uart[5] = (byte) index;
            // Only the low 8 bits of each length are sent, so each UTF-8 string must stay within
            // 255 bytes to be described correctly.
            send_cmd_uart[6] = (byte) remarkbyte.length;
            send_cmd_uart[7] = (byte) friendlyNamebyte.length;
            System.arraycopy(remarkbyte, 0, send_cmd_uart, 8, remarkbyte.length);
            System.arraycopy(friendlyNamebyte, 0, send_cmd_uart, 8 + remarkbyte.length, friendlyNamebyte.length);

            // Cancelling comes first so the previous request's setup does not mix with this one's.
            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDevicePairDeviceRemark");
            channel.setPayload(send_cmd_uart);
            // This is the header code 0x11 0x38 read as a big-endian number: 0x11 * 256 + 0x38 =
            // 4408.
            channel.setExpectedCommand(4408);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    // Reply layout is status, index, id and name length, followed by the name from
                    // offset 8.
                    int subtype = cmd_data[4];
                    int u_idx = cmd_data[5];
                    int u_id = cmd_data[6];
                    int _len = cmd_data[7];
                    String friendlyNameString = "";
                    // A missing or oversized name, or a decode error, leaves the name as an empty
                    // string. The callback still fires.
                    if (_len > 0 && fieldsFit(cmd_data, 8, _len)) {
                        try {
                            byte[] frnemandata = new byte[_len];
                            System.arraycopy(cmd_data, 8, frnemandata, 0, _len);
                            friendlyNameString = new String(frnemandata, "utf-8");
                        } catch (Exception e) {
                        }
                    }
                    if (subtype == 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPairDeviceRemarkRet success" + ":" + u_idx + " " + u_id + " " + friendlyNameString);
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPairDeviceRemarkRet failed");
                    }
                    // The callback fires for both success and failure, with whatever index and id
                    // bytes the reply held.
                    if (null != callback) {
                        callback.onPairRemarkResult(deviceid, subtype, u_idx, u_id, friendlyNameString);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 获取DNS
     **/
    public void getDns(final String deviceid, String ip, final DnsCallback2 callback) {
        // The expected reply code 4934 equals 0x13 * 256 + 0x46.
        byte[] cmd_high = {0x13, 0x46};

        try {
            byte[] ipbyte = ip.getBytes("utf-8");
            byte[] send_cmd_uart = new byte[5 + ipbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) ipbyte.length;
            System.arraycopy(ipbyte, 0, send_cmd_uart, 5, ipbyte.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceDns");
            channel.setPayload(send_cmd_uart);
            channel.setExpectedCommand(4934);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        // On success, byte 5 gives the length of one string that starts at offset
                        // 6.
                        int ipLen = cmd_data[5];
                        String ipString = "";
                        // An invalid length is treated as zero, which yields an empty list while
                        // the status stays 0.
                        if (ipLen > 0 && fieldsFit(cmd_data, 6, ipLen)) {
                            ipString = new String(cmd_data, 6, ipLen);
                        } else {
                            ipLen = 0;
                        }
                        List list = new ArrayList<String>();
                        if (ipLen > 0) {
                            // Servers are joined with "_", so "a_b" gives two entries.
                            // String.split drops trailing empty pieces.
                            String[] servers = ipString.split("_");
                            for (String server : servers) {
                                list.add(server);
                            }
                        }
                        if (null != callback) {
                            callback.onDnsResult(deviceid, subtype, list);
                        }
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDns success");
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDns failed");
                        // Failure passes null rather than an empty list, so callers must check for
                        // null.
                        if (null != callback) {
                            callback.onDnsResult(deviceid, subtype, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The ssid is sent as a length byte at offset 4 followed by its UTF-8 bytes. The expected code
     * 4185 equals 0x10 * 256 + 0x59.
     */
    public void getWifiNetworkConfig(final String deviceid, String ssid, final WifiDetailListener callback) {
        byte[] cmd_high = {0x10, 0x59};

        try {
            byte[] ssidbyte = ssid.getBytes("utf-8");
            byte[] send_cmd_uart = new byte[5 + ssidbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];

            send_cmd_uart[4] = (byte) ssidbyte.length;
            System.arraycopy(ssidbyte, 0, send_cmd_uart, 5, ssidbyte.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceWifiNetworkConfig");
            channel.setPayload(send_cmd_uart);
            channel.setExpectedCommand(4185);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWifiNetworkConfigRet success");
                        // Only the exact value 1 counts as DHCP on. Any other value reads as off.
                        boolean _dhcp = cmd_data[5] == 1 ? true : false;
                        // Six length bytes sit at offsets 6 to 11. The strings follow them back to
                        // back from offset 12, in the order ip, mask, gateway, dns1, dns2, ssid.
                        int _ip_len = cmd_data[6];
                        int _mask_len = cmd_data[7];
                        int _gateway_len = cmd_data[8];
                        int _dns1_len = cmd_data[9];
                        int _dns2_len = cmd_data[10];
                        int _ssid_len = cmd_data[11];
                        // With lengths 11, 13, 11, 7, 7 and 4, the ssid starts at 12 + 49 = 61, so
                        // the reply needs at least 65 bytes.
                        if (!fieldsFit(cmd_data, 12, _ip_len, _mask_len, _gateway_len, _dns1_len, _dns2_len, _ssid_len)) {
                            if (null != callback) {
                                // A bad length gives all-empty fields but keeps status 0, so the
                                // empty strings are the only sign of failure.
                                callback.onDetail(deviceid, subtype, "", false, "", "", "", "", "");
                            }
                            Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWifiNetworkConfigRet failed");
                            return;
                        }
                        String _ip = new String(cmd_data, 12, _ip_len);
                        String _mask = new String(cmd_data, 12 + _ip_len, _mask_len);
                        String _gateway = new String(cmd_data, 12 + _ip_len + _mask_len, _gateway_len);
                        String _dns1 = new String(cmd_data, 12 + _ip_len + _mask_len + _gateway_len, _dns1_len);
                        String _dns2 = new String(cmd_data, 12 + _ip_len + _mask_len + _gateway_len + _dns1_len, _dns2_len);
                        String _ssid = new String(cmd_data, 12 + _ip_len + _mask_len + _gateway_len + _dns1_len + _dns2_len, _ssid_len);
                        Log.e("my", "ssid:" + _ssid + " dhcpEnable:" + _dhcp + " ip:" + _ip + " mask:" + _mask + " gateway:" + _gateway + " dns1:" + _dns1 + " dns2:" + _dns2);
                        if (null != callback) {
                            callback.onDetail(deviceid, subtype, _ssid, _dhcp, _ip, _mask, _gateway, _dns1, _dns2);
                        }
                    } else {
                        if (null != callback) {
                            callback.onDetail(deviceid, subtype, "", false, "", "", "", "", "");
                        }
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWifiNetworkConfigRet failed");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Request layout is header, contactid, index, from_idx, from_contactid, name length, then the
     * name. The name must stay within 255 UTF-8 bytes.
     */
    public void setPairDeviceValue(final String deviceid, String friendlyName, int contactid, int index, int from_idx, int from_contactid, final PairValueCallback callback) {
        byte[] cmd_high = {0x11, 0x36};

        try {
            byte[] friendlyNamebyte = friendlyName.getBytes("utf-8");
            byte[] send_cmd_uart = new byte[9 + friendlyNamebyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) contactid;
            send_cmd_uart[5] = (byte) index;
            send_cmd_uart[6] = (byte) from_idx;
            send_cmd_uart[7] = (byte) from_contactid;
            send_cmd_uart[8] = (byte) friendlyNamebyte.length;
            System.arraycopy(friendlyNamebyte, 0, send_cmd_uart, 9, friendlyNamebyte.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDevicePairDeviceValue");
            channel.setPayload(send_cmd_uart);
            // The expected code 4406 equals 0x11 * 256 + 0x36.
            channel.setExpectedCommand(4406);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    int u_idx = cmd_data[5];
                    int u_id = cmd_data[6];
                    // All three reply fields are single signed bytes, so values of 0x80 and above
                    // arrive negative.
                    int u_data = cmd_data[7];
                    if (subtype == 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPairDeviceValueRet success" + ":" + u_idx + " " + u_id + " " + u_data + " " + from_contactid);
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPairDeviceValueRet failed");
                    }
                    if (null != callback) {
                        // The last argument is the caller's from_contactid passed straight
                        // through. It is not read from the reply.
                        callback.onPairValueResult(deviceid, subtype, u_idx, u_id, u_data, from_contactid);
                    }
                }
            });
        } catch (Exception e) {
        }
    }



    /**
     * The parameter channel hides the field, so the field is reached through this.channel below.
     */
    public void getFaceDetectState(final String deviceid, String ip, int channel, final FaceDetectCallback2 callback) {
        byte[] cmd_high = {0x13, 0x34};

        try {
            byte[] ipbyte = ip.getBytes("utf-8");
            byte[] send_cmd_uart = new byte[6 + ipbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) ipbyte.length;
            // Only the low 8 bits of the channel number are sent.
            send_cmd_uart[5] = (byte) channel;
            System.arraycopy(ipbyte, 0, send_cmd_uart, 6, ipbyte.length);

            // The expected code 4916 equals 0x13 * 256 + 0x34.
            this.channel.cancel();
            this.channel.setDeviceId(deviceid);
            this.channel.setTag("getDeviceFaceDataDetectState");
            this.channel.setPayload(send_cmd_uart);
            this.channel.setExpectedCommand(4916);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int hasSetting = cmd_data[5];
                        int detect = cmd_data[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataDetectState success" + ":" + hasSetting + " " + detect);
                        if (null != callback) {
                            callback.onFaceDetectResult(deviceid, subtype, hasSetting, detect);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataDetectState failed");
                        if (null != callback) {
                            callback.onFaceDetectResult(deviceid, subtype, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * This has the same request shape as the Wi-Fi query. The expected code 4183 equals 0x10 * 256
     * + 0x57.
     */
    public void getWiredNetworkConfig(final String deviceid, String ssid, final DetailListener callback) {
        byte[] cmd_high = {0x10, 0x57};

        try {
            byte[] ssidbyte = ssid.getBytes("utf-8");
            byte[] send_cmd_uart = new byte[5 + ssidbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) ssidbyte.length;
            System.arraycopy(ssidbyte, 0, send_cmd_uart, 5, ssidbyte.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getDeviceWiredNetworkConfig");
            channel.setPayload(send_cmd_uart);
            channel.setExpectedCommand(4183);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWiredNetworkConfigRet success");
                        boolean _dhcp = cmd_data[5] == 1 ? true : false;
                        int _ip_len = cmd_data[6];
                        int _mask_len = cmd_data[7];
                        int _gateway_len = cmd_data[8];
                        int _dns1_len = cmd_data[9];
                        int _dns2_len = cmd_data[10];
                        // Five length bytes sit at offsets 6 to 10 and the strings start at 11.
                        // There is no ssid field in this reply.
                        if (!fieldsFit(cmd_data, 11, _ip_len, _mask_len, _gateway_len, _dns1_len, _dns2_len)) {
                            if (null != callback) {
                                callback.onDetail(deviceid, subtype, false, "", "", "", "", "");
                            }
                            Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWiredNetworkConfigRet failed");
                            return;
                        }
                        String _ip = new String(cmd_data, 11, _ip_len);
                        String _mask = new String(cmd_data, 11 + _ip_len, _mask_len);
                        String _gateway = new String(cmd_data, 11 + _ip_len + _mask_len, _gateway_len);
                        String _dns1 = new String(cmd_data, 11 + _ip_len + _mask_len + _gateway_len, _dns1_len);
                        String _dns2 = new String(cmd_data, 11 + _ip_len + _mask_len + _gateway_len + _dns1_len, _dns2_len);
                        Log.e("my", "dhcpEnable:" + _dhcp + " ip:" + _ip + " mask:" + _mask + " gateway:" + _gateway + " dns1:" + _dns1 + " dns2:" + _dns2);
                        if (null != callback) {
                            callback.onDetail(deviceid, subtype, _dhcp, _ip, _mask, _gateway, _dns1, _dns2);
                        }
                    } else {
                        if (null != callback) {
                            callback.onDetail(deviceid, subtype, false, "", "", "", "", "");
                        }
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetDeviceWiredNetworkConfigRet failed");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 移动侦测间隔
     **/
    public void setPirInterval(final String deviceid, String deviceName, int pir_interval, int pir_enable, final PirIntervalCallback2 callback) {
        // Request layout is header, name length, enable, a 4-byte interval, then the name. The
        // expected code 4498 equals 0x11 * 256 + 0x92.
        byte[] cmd_high = {0x11, (byte) 0x92};

        //1.把操作设备的名字转成字节数组
        try {
            byte[] namebyte = deviceName.getBytes("utf-8");
            //2.拼接发送指令对应的协议包
            byte[] send_cmd_uart = new byte[10 + namebyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];

            send_cmd_uart[4] = (byte) namebyte.length;
            send_cmd_uart[5] = (byte) pir_enable;
            // The interval is written big-endian, most significant byte first. For example, 300
            // becomes 00 00 01 2C.
            send_cmd_uart[6] = (byte) ((pir_interval >> 24) & 0xFF);
            send_cmd_uart[7] = (byte) ((pir_interval >> 16) & 0xFF);
            send_cmd_uart[8] = (byte) ((pir_interval >> 8) & 0xFF);
            send_cmd_uart[9] = (byte) (pir_interval & 0xFF);
            System.arraycopy(namebyte, 0, send_cmd_uart, 10, namebyte.length);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDevicePirInterval");
            channel.setPayload(send_cmd_uart);
            channel.setExpectedCommand(4498);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int enable = cmd_data[5];
                        // Masking with 0xFF stops each signed byte from sign-extending. Without
                        // it, a byte of 0x80 would spread 0xFFFFFF80 across the result.
                        int inv = (cmd_data[6] & 0xFF) << 24;
                        inv |= (cmd_data[7] & 0xFF) << 16;
                        inv |= (cmd_data[8] & 0xFF) << 8;
                        inv |= cmd_data[9] & 0xFF;
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPirAlarmInterval success");
                        if (null != callback) {
                            callback.onPirIntervalResult(deviceid, subtype, enable, inv);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPirAlarmInterval failed");
                        if (null != callback) {
                            // -1 marks failure here, whereas several other methods use 0.
                            callback.onPirIntervalResult(deviceid, subtype, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 获取灵敏度
     **/
    public void getFaceSensitivity(final String deviceid, String ip, int channel, final FaceSensitivityCallback3 callback) {
        // The field is hidden by the channel parameter, as in getFaceDetectState. The expected
        // code 4902 equals 0x13 * 256 + 0x26.
        byte[] cmd_high = {0x13, 0x26};

        try {
            //1.把操作设备的名字转成字节数组
            byte[] ipbyte = ip.getBytes("utf-8");
            //2.拼接发送指令对应的协议包
            byte[] send_cmd_uart = new byte[6 + ipbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) ipbyte.length;
            send_cmd_uart[5] = (byte) channel;
            System.arraycopy(ipbyte, 0, send_cmd_uart, 6, ipbyte.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceid);
            this.channel.setTag("getDeviceFaceDataSensitivity");
            this.channel.setPayload(send_cmd_uart);
            this.channel.setExpectedCommand(4902);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int obj = cmd_data[5];
                        int sensitivity = cmd_data[6];
                        int rangeEnable = cmd_data[7];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataSensitivity success" + ":" + obj + " " + sensitivity);
                        if (null != callback) {
                            callback.onFaceSensitivityResult(deviceid, subtype, obj, sensitivity, rangeEnable);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataSensitivity failed");
                        if (null != callback) {
                            callback.onFaceSensitivityResult(deviceid, subtype, 0, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 获取报警
     **/
    public void getFlatAlarmSettings(final String deviceid, String deviceName, final FlatAlarmCallback callback) {
        // This packet has its own layout. It has a fixed pair of bytes in positions 2-3, the name
        // length at 4, a constant pair at 5-6, the name, and then the two code bytes repeated at
        // the end. The total size is 7 + name + 2.
        byte[] cmd_high = {0x00, 0x04};
        //1.把操作设备的名字转成字节数组
        try {
            byte[] namebyte = deviceName.getBytes("utf-8");
            //2.拼接发送指令对应的协议包
            byte[] send_cmd_uart = new byte[9 + namebyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = (byte) 0x99;
            send_cmd_uart[3] = (byte) 0x95;
            send_cmd_uart[4] = (byte) namebyte.length;
            send_cmd_uart[5] = (byte) (0x00 & 0xFF);
            send_cmd_uart[6] = (byte) (0x02 & 0xFF);
            System.arraycopy(namebyte, 0, send_cmd_uart, 7, namebyte.length);
            // The trailing copy of cmd_high must come after the name, at offset 7 plus the name
            // length.
            System.arraycopy(cmd_high, 0, send_cmd_uart, 7 + namebyte.length, 2);

            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("getFlatDeviceAlarmSettings");
            channel.setPayload(send_cmd_uart);
            // The expected code is 0x00 * 256 + 0x04 = 4.
            channel.setExpectedCommand(4);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int enable = cmd_data[5];
                        // Unlike the PIR interval, this value is a single signed byte.
                        int inv = cmd_data[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " getFlatDeviceAlarmSettings " + enable + " " + inv);
                        if (null != callback) {
                            // This passes the id from the reply rather than the deviceid argument
                            // that the other methods use.
                            callback.onFlatAlarmResult(deviceId, subtype, enable, inv);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " getFlatDeviceAlarmSettings failed");
                        if (null != callback) {
                            callback.onFlatAlarmResult(deviceId, subtype, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 移动侦测时间
     **/
    public void setPirPlanTime(final String deviceid, String deviceName, int timer1_begin, int timer1_stop, int timer2_begin, int timer2_stop, int pir_plan_enable, final PirPlanCallback callback) {
        // Request layout is header, name length, enable, four one-byte times, then the name. The
        // expected code 4502 equals 0x11 * 256 + 0x96.
        byte[] cmd_high = {0x11, (byte) 0x96};
        //1.把操作设备的名字转成字节数组
        try {
            byte[] namebyte = deviceName.getBytes("utf-8");
            //2.拼接发送指令对应的协议包
            byte[] send_cmd_uart = new byte[10 + namebyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) namebyte.length;
            send_cmd_uart[5] = (byte) pir_plan_enable;
            // Each time keeps only its low 8 bits when sent.
            send_cmd_uart[6] = (byte) timer1_begin;
            send_cmd_uart[7] = (byte) timer1_stop;
            send_cmd_uart[8] = (byte) timer2_begin;
            send_cmd_uart[9] = (byte) timer2_stop;
            System.arraycopy(namebyte, 0, send_cmd_uart, 10, namebyte.length);
            channel.cancel();
            channel.setDeviceId(deviceid);
            channel.setTag("setDevicePirPlanTime");
            channel.setPayload(send_cmd_uart);
            channel.setExpectedCommand(4502);
            channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int enable = cmd_data[5];
                        // Reply times are read as signed bytes, so a sent value of 200 comes back
                        // as -56.
                        int start1 = cmd_data[6];
                        int stop1 = cmd_data[7];
                        int start2 = cmd_data[8];
                        int stop2 = cmd_data[9];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPirPlanTime success");
                        if (null != callback) {
                            callback.onPirPlanResult(deviceid, subtype, enable, start1, stop1, start2, stop2);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeSetPirPlanTime failed");
                        if (null != callback) {
                            // Every field is -1 on failure.
                            callback.onPirPlanResult(deviceid, subtype, -1, -1, -1, -1, -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * @discussion 获取识别陌生人
     **/
    public void getFaceStrangerDetectState(final String deviceid, String ip, int channel, final StrangerDetectListener callback) {
        // The parameter channel hides the field here as well. The expected code 4912 equals 0x13 *
        // 256 + 0x30.
        byte[] cmd_high = {0x13, 0x30};
        //1.把操作设备的名字转成字节数组
        try {
            byte[] ipbyte = ip.getBytes("utf-8");
            //2.拼接发送指令对应的协议包
            byte[] send_cmd_uart = new byte[6 + ipbyte.length];
            send_cmd_uart[0] = cmd_high[0];
            send_cmd_uart[1] = cmd_high[1];
            send_cmd_uart[2] = cmd_high[0];
            send_cmd_uart[3] = cmd_high[1];
            send_cmd_uart[4] = (byte) ipbyte.length;
            send_cmd_uart[5] = (byte) channel;
            System.arraycopy(ipbyte, 0, send_cmd_uart, 6, ipbyte.length);

            this.channel.cancel();
            this.channel.setDeviceId(deviceid);
            this.channel.setTag("getDeviceFaceDataStrangerDetectState");
            this.channel.setPayload(send_cmd_uart);
            this.channel.setExpectedCommand(4912);
            this.channel.setListener(new ResponseHandler() {
                @Override
                public void onResponse(String deviceId, int cmd, int seq, byte[] cmd_data, int len) {
                    int subtype = cmd_data[4];
                    if (subtype == 0) {
                        int hasSetting = cmd_data[5];
                        int detect = cmd_data[6];
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataStrangerDetectState success" + ":" + hasSetting + " " + detect);
                        if (null != callback) {
                            callback.onStatus(deviceid, subtype, hasSetting, detect);
                        }
                    } else {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + subtype + " JTMTypeGetFaceDataStrangerDetectState failed");
                        if (null != callback) {
                            callback.onStatus(deviceid, subtype, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /*
     * Device request wrappers with typed callbacks.
     */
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
                public void onResponse(String deviceId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    int payloadLength = ((data[7] & 0xff) << 8) | (data[8] & 0xff);
                    if (payloadLength + 9 != len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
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
                public void onResponse(String responseId, int cmd, int seq, byte[] data, int len) {
                int resultCode = data[4];
                if (resultCode == 0) {
                    int settingType = data[5];
                    int settingStatus = data[6];
                    String settingRemark = "";
                    if (settingStatus > 0 && 7 + settingStatus <= Math.min(len, data.length)) {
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

    public interface QueryCallback {
        void onResult(String deviceId, int result, int value);
    }

    public interface LongValueCallback {
        void onResult(String deviceId, int result, long value, int extra);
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

    public interface AnswerCallback {
        void onResult(String deviceId, int result);
    }

    public interface ReceiptCallback {
        void onResult(String deviceId, int result);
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

    public interface PairDeviceListListener {
        void onList(String deviceId, int result, List devices);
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

    public interface SignalCallback {
        void onResult(String deviceId, int result);
    }

    public interface ConfirmCallback {
        void onResult(String deviceId, int result);
    }

    public interface ReturnCallback {
        void onResult(String deviceId, int result);
    }

    public interface VerdictCallback {
        void onResult(String deviceId, int result);
    }

    public interface TextArrayCallback {
        void onResult(String deviceId, int result, int count, String[] texts);
    }

    public interface MoveCameraCallback {
        void onEvent(String deviceId, int result);
        default void onResult(String deviceId, int result) { onEvent(deviceId, result); }
    }

    public interface ResponseCallback {
        void onResult(String deviceId, int result);
    }

    public interface FeedbackCallback {
        void onResult(String deviceId, int result);
    }

    public interface MovePacketListener {
        void onMove(String deviceId, int result, int a, int b);
    }

    public interface EntryListCallback {
        void onResult(String deviceId, int result, List values);
    }

    public interface PairRemarkListener {
        void onRemark(String deviceId, int result, int a, int b, String text);
    }

    public interface HumaniodDetectStateCallback {
        void onResult(String deviceId, int result, int a, int b);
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

    public interface ArrayTableCallback {
        void onResult(String deviceId, int result, int count, int[] values1, int[] values2, int[] values3, String[] names);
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
                public void onResponse(String devId, int cmd, int seq, byte[] responseData, int len) {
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
                public void onResponse(String devId, int cmd, int seq, byte[] responseData, int len) {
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
                public void onResponse(String devId, int cmd, int seq, byte[] responseData, int len) {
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

package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备命令 (DeviceCommands)
 * 向设备发送配置 / 查询命令，并解析设备的应答后回调给调用方。
 */
public class DeviceCommands {

    /**
     * Every command of this instance shares this one channel, so starting a command reconfigures
     * it for the new request.
     */
    private CommandChannel channel = new CommandChannel();

    /**
     * 设备应答处理
     */
    private interface ResponseHandler {
        /**
         * Every handler reads responseData[4] as the result code, where 0 means success.
         */
        void onResponse(String deviceID, int json, int protocolType, byte[] responseData, int responseLen);
    }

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
    public void setVideoChannelState(final String deviceID, String password, byte[] context, final VideoChannelStateListener callback){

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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {
                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetVideoChannelState36 success");
                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetVideoChannelState36 failed");
                    }

                    if (callback != null)
                    {
                        // The callback reports the deviceID passed in, not the one in the reply.
                        // The result byte is 0 on success.
                        callback.onEvent(deviceID,(int)bytesEeroType);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        byte chnn = responseData[5];
                        byte type = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetMotionDetectState success:" + chnn + " " + type);
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,chnn,type);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetMotionDetectState failed");
                        if (callback != null)
                        {
                            // On failure the callback gets channel 0 and type -1. state carries
                            // the result code in both cases.
                            callback.onResult(deviceID,bytesEeroType,0,-1);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        byte totalChnn = responseData[5];
                        byte enableChnn = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetDeviceAlarmRecordStateRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,totalChnn,enableChnn);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetDeviceAlarmRecordStateRet failed");
                        if (callback != null)
                        {
                            // Failure reports -1 for both channel values.
                            callback.onResult(deviceID,bytesEeroType,-1,-1);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen)
                {
                    byte bytesEeroType = responseData[4];

                    if ((int) bytesEeroType == 0)
                    {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetDeviceVideoFormatRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID, (int) bytesEeroType, (int) arg1, (int) arg2);
                        }
                    }
                    else
                    {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetDeviceVideoFormatRet failed");
                        if(callback != null){
                            callback.onResult(deviceID, (int) bytesEeroType, -1, -1);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetDeviceNetSignal success:" + arg1 + " " + arg2);
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,arg1,arg2);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetDeviceNetSignal failed");
                        if (callback != null)
                        {
                            // Unlike the other commands, failure here reports 0,0 rather than
                            // -1,-1.
                            callback.onResult(deviceID,bytesEeroType,0,0);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        byte arg1 = responseData[5];
                        byte arg2 = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetAlarmTypeRet success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,arg1,arg2);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetAlarmTypeRet failed");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,-1,-1);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    // Both outcomes call onEvent with the result code.
                    if ((int)bytesEeroType == 0) {
                        byte arg1 = responseData[5];

                        if (callback != null)
                        {
                            callback.onEvent(deviceID,(int)bytesEeroType);
                        }

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetVideoMaskAreaRet success");

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetVideoMaskAreaRet failed");

                        if (callback != null)
                        {
                            callback.onEvent(deviceID,(int)bytesEeroType);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];
                    // responseLen and the array size may differ, so the smaller one bounds every
                    // read below.
                    int limit = Math.min(responseLen, responseData.length);
                    // Fields are parsed only when the result code is 0 and all six length bytes
                    // (offsets 8 to 13) and their strings fit inside limit. A code of 0 whose
                    // lengths do not fit still reaches the callback as code 0, but with the empty
                    // failure values.
                    if ((int)bytesEeroType == 0 && fitsLengthPrefixed(responseData, limit, 8, 6)) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetNetworkConfigRet success");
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
                            callback.onConfig(deviceID,bytesEeroType,netType,dhcpEnable == 1?true:false,ipAddress,netmask,gateway, dns0, dns1, wifiSSID, (int) wifiType);
                        }

                    } else {

                        if (callback != null)
                        {
                            // The failure path sends -1 for both status values and empty strings,
                            // never null.
                            callback.onConfig(deviceID,bytesEeroType,-1,false,"","","","","","",-1);
                        }
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetNetworkConfigRet failed");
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];

                    if ((int)bytesEeroType == 0) {
                        byte enableChnn = responseData[5];
                        byte totalChnn = responseData[6];
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetAudioAlarmState success");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,enableChnn,totalChnn);
                        }

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeSetAudioAlarmState failed");
                        if (callback != null)
                        {
                            callback.onResult(deviceID,bytesEeroType,-1,-1);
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
                public void onResponse(String responseDeviceID, int json, int protocolType, byte[] responseData, int responseLen) {

                    byte bytesEeroType = responseData[4];
                    int limit = Math.min(responseLen, responseData.length);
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
                    if ((int)bytesEeroType == 0) {
                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetPairDevicesInfosRet success:" + (int)groupNum);

                    } else {

                        Log.e("JGetter", "DeviceID:" + responseDeviceID + " subType:" + bytesEeroType + " JTMTypeGetPairDevicesInfosRet failed");
                    }

                    if (callback != null)
                    {
                        callback.onList(deviceID,bytesEeroType,ret);
                    }
                }
            });


        } catch (Exception e){

        }
    }

}

package com.lanlafen.core;

import android.util.Log;

public class DeviceCommands {

    /**
     * Every handler here reads the status from msgBuf[4] and treats only 0 as success. msgLen is
     * consulted only by the SMTP and record-info handlers.
     */
    private interface ResponseHandler {
        void onResponse(String did, int subType, int result, byte[] msgBuf, int msgLen);
    }

    public interface AlarmAudioCallback {
        void onMsgResult(String d, int s, int v);
    }

    public interface MsgCallback {
        void onMsgResult(String d, int s, int v);
    }

    public interface MsgCallback2 {
        void onMsgResult(String d, int s, int v1);
    }

    /**
     * getRecordInfoEx fills i with the channel and day with the total days. It fills s2 and e1
     * with the start and end day, and e2 with the start timestamp.
     */
    public interface RecordInfoCallback {
        void onRecordInfo(String d, int s, int i, int day, int s2, int e1, int e2);
    }

    public interface SmtpConfigCallback {
        void onSmtpConfig(String d, int s, String smtpServer, int smtpPort, boolean sslEnable, int sslPort, String username, String password, String sendEmailAddr, String limitEmailAddr);
    }

    public interface RecordPlanCallback {
        void onRecordPlanTime(String d, int s, int i, int v1, int v2, int v3, int v4);
    }

    public interface WhiteLightPlanCallback {
        void onWhiteLightPlanTime(String d, int s, int channel, int startHour, int startMin, int stopHour, int stopMin);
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

    public interface FaceSensitivityCallback {
        void onFaceSensitivity(String did, int subType, int queryType, int value);
    }

    /**
     * Every command of this instance uses this one channel. Each method cancels it and
     * reconfigures it, so a new command takes the channel over from the previous one.
     */
    private CommandChannel channel = new CommandChannel();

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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
                    int index;
                    boolean sslEnable;
                    byte status = msgBuf[4];
                    // The fit check must run before any String is built, because an oversized
                    // length byte makes new String throw out of this listener. Only the success
                    // status is checked, since the failure branch reads nothing past byte 4.
                    if (status == (byte) 0 && !smtpConfigFits(msgBuf, msgLen)) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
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
                public void onResponse(String deviceId, int subType, int result, byte[] msgBuf, int msgLen) {
                    byte status = msgBuf[4];
                    if (status == (byte) 0) {
                        Log.e("JGetter", "DeviceID:" + deviceId + " subType:" + status + " JTMTypeGetDeviceRecordInfoExRet success");
                        // In a 13-byte reply every field sits one place later than in the shorter
                        // layout. Byte 7 is read but not passed on.
                        if (msgLen == 13) {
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
}

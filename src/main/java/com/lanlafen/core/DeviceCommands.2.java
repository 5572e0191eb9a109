package com.lanlafen.core;

import android.util.Log;

/**
 * Builds request packets for device commands and puts each on one shared CommandChannel, together
 * with a handler that parses that command's reply.
 */
public class DeviceCommands {
    /**
     * This single channel is shared by every method, so each call replaces the device, payload,
     * expected command and listener set by the previous call.
     */
    private CommandChannel channel = new CommandChannel();

    // Receives the raw reply for the command currently queued on the channel.
    private interface ResponseHandler {
        /**
         * The handlers below name commandType "channel", which hides the field inside them. They
         * name length "requestCodeB" or "length".
         */
        void onResponse(String deviceId, int commandType, int status, byte[] buffer, int length);
    }

    /**
     * In every listener, result is the status byte at reply offset 4, and 0 is the success branch.
     */
    public interface SmtpConfigListener {
        void onResult(String deviceId, int result);
    }

    public interface NamedValueListener {
        void onResult(String deviceId, int result, String value);
    }

    public interface SmtpConfigExListener {
        void onResult(String deviceId, int result);
    }

    /**
     * first and second are reply bytes 5 and 6 on success.
     */
    public interface StatusListener {
        void onResult(String deviceId, int result, int first, int second);
    }

    public interface NvsPairCallback {
        void onResult(String deviceId, int result, int status);
    }

    public interface LowPowerAlarmCallback {
        void onResult(String deviceId, int result, int first, int second);
    }

    public interface LanguageCallback {
        void onResult(String deviceId, int result, int first, int second);
    }

    public interface SceneModeCallback {
        void onResult(String deviceId, int result, int first, int second);
    }

    public interface SpeakerValueCallback {
        void onResult(String deviceId, int result, int first, int second);
    }

    public interface LightAlarmCallback {
        void onResult(String deviceId, int result, int first, int second);
    }

    /**
     * data holds the reply bytes from offset 5 onward, or null when the reply has no bytes past
     * the status.
     */
    public interface ByteDataListener {
        void onResult(String deviceId, int result, byte[] data);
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int length) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                    public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
                        byte status = response[4];
                        Log.e("JGetter", "sendDeviceCustomCommand onCallback:" + requestCodeB + " subType:" + status);
                        byte[] buffer = null;
                        // requestCodeB is the reported reply length. Taking the minimum with the
                        // array size keeps the copy inside the array: a length of 12 copies 7
                        // bytes from offset 5.
                        int available = Math.min(requestCodeB, response.length);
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
                public void onResponse(String responseDeviceId, int channel, int requestCode, byte[] response, int requestCodeB) {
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
}

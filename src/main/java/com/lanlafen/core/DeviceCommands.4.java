package com.lanlafen.core;

import android.util.Log;

/**
 * Builds and sends per-device setting requests over one shared CommandChannel. Each request has a
 * 4-byte command header, then the UTF-8 length of desc in byte 4, then fixed parameter bytes, then
 * the desc bytes. A reply's byte 4 is its status, where 0 means success. Every method catches and
 * drops all exceptions, so a null desc or a short array means nothing is sent and no callback is
 * called.
 */
public class DeviceCommands {

    /**
     * This counter is shared by every instance because it is static. It is used only by
     * setCustomData, which keeps it in the range 1 to 30000.
     */
    static int sequence;
    private CommandChannel channel = new CommandChannel();

    /**
     * Called with the raw reply for the expected command. The handlers here read only data, mostly
     * bytes 4 to 9, and do not check length before indexing.
     */
    private interface ResponseHandler {
        void onResponse(String deviceId, int flags, int length, byte[] data, int subType);
    }

    public interface WakeupToneCallback {
        void onResult(String deviceId, int subType, int value1, int value2);
    }

    public interface PowerModeCallback {
        void onResult(String deviceId, int subType, int mode, int state);
    }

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {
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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {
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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
                public void onResponse(String sourceId, int flags, int length, byte[] data, int subType) {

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
}

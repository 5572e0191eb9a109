package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds request packets for device settings and decodes each reply into a listener call. Every
 * request begins with a 4-byte header, and every reply handler reads byte 4 as the status, where 0
 * means success.
 */
public class DeviceCommands {

    /**
     * This one channel is shared by every method, so each call reconfigures it and replaces
     * whatever request was set up before.
     */
    private CommandChannel channel = new CommandChannel();

    /**
     * Handlers here ignore the length and token arguments and read fixed offsets of the payload
     * directly.
     */
    private interface ResponseHandler {
        void onResponse(String deviceId, int type, int len, byte[] dpstype, int commandAllowToken);
    }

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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                            String[] str1 = ipString.split("_");
                            for (String str2 : str1) {
                                list.add(str2);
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
                public void onResponse(String deviceId, int cmd, int len, byte[] cmd_data, int tag) {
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
}

package com.lanlafen.core;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds byte requests for one device command at a time and parses the matching replies. Every
 * request goes through the single channel field, so each call overwrites the device id, tag,
 * payload, expected command and listener of the one before it. Only the most recent call's
 * listener is installed.
 */
public class DeviceCommands {
    private static int counter;
    private DeviceCommands.CompletionCallback completionCallback = null;
    private CommandChannel channel = new CommandChannel();

    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Every reply handler here treats the byte at offset 4 as the status byte, where 0 means
     * success and any other value takes the failure path.
     */
    private interface ResponseHandler {
        void onResponse(String deviceId, int tag, int length, byte[] raw, int size);
    }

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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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
        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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
                        } catch (Exception var4) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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
                public void onResponse(String devID, int tag, int length, byte[] raw, int size) {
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

        } catch (Exception var15) {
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

}

/*
 * Turns custom push messages from the Alibaba Cloud push SDK into local notifications, and only
 * logs the SDK's other notification callbacks. onMessage splits the message content on underscores
 * into a device id, alarm type, zero-based channel and event type, plus optional extra fields. It
 * looks up the device in DeviceManager and compares its firmware version with 10.7.1. Older
 * firmware gets fixed English titles and bodies, while newer or unknown devices get text built
 * from app string resources. The chosen title and body are passed with the device id to
 * App.instance.showNotification.
 */
package com.lanlafen.push;

import app.device.DeviceInfo;
import app.device.DeviceManager;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lanlafen.core.JNat;
import com.lanlafen.global.App;
import com.x.srihome.R;

import java.util.Map;

/**
 * Subclass of the push SDK's MessageReceiver; the SDK calls these overridden callbacks, and the
 * class keeps no state between calls.
 */
public class CustomReceiver extends MessageReceiver {
    /**
     * 接收到推送的消息回调
     * MSG_CONTENT = 设备id + "_" + 报警类型 + "_" + 通道 + "_" + 检测类型
     * 可选后缀: "_" + 外接设备 或 "_" + 外接设备 + "_" + 名称 + "_" + 错误码
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Logs the raw content before the try block, so a payload that later fails to parse can
        // still be seen in the log.
        Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        try {
            // Splitting on every underscore means a device id or external name that itself holds
            // an underscore shifts all later fields and changes the part count.
            String[] splitMsg=cPushMessage.getContent().split("_");
            String targetDevice=splitMsg[0];
            int alarmtype=Integer.parseInt(splitMsg[1]);
            // The payload channel is zero-based and the text shows it one-based: a channel field
            // of "0" is shown as channel 1.
            int channelNum=Integer.parseInt(splitMsg[2])+1;
            int eventType=Integer.parseInt(splitMsg[3]);
            String msg="";
            String msgName="";
            String externalDev="";
            String externalName="";
            String externalErrorCode="";
            // Logs the parsed id, event type and part count, which decides how the optional suffix
            // below is read.
            Log.e("MyMessageReceiver",targetDevice+" "+eventType+" "+splitMsg.length);
            // Only counts of exactly 5 or 7 fill the extra fields; a payload of 4, 6 or 8 or more
            // parts leaves externalDev, externalName and externalErrorCode empty.
            if (splitMsg.length==7){
                externalDev=splitMsg[4];
                externalName=splitMsg[5];
                externalErrorCode=splitMsg[6];
            }else if (splitMsg.length==5){
                externalDev=splitMsg[4];
            }
            // Returns null for a device this app doesn't know, and the null check below then sends
            // the message to the resource-based branch.
            DeviceInfo pushDeviceInfo = DeviceManager.getInstance().getDevice(targetDevice);
            // 旧版本固件的设备使用固定英文文案
            if (pushDeviceInfo!=null && pushDeviceInfo.getVersion()< JNat.getInstance().parseVersion("10.7.1")){
                // When the payload carries no external name, the body names the device id;
                // otherwise the external name replaces it.
                if (externalName.equals("")){
                    // In this old-firmware branch eventType is tested before alarmtype, so
                    // alarmtype only matters when eventType is outside 1 to 9. That includes 10
                    // and 11.
                    if(eventType==9){
                        msgName="Fire detect";
                        msg="Device:"+targetDevice;
                    }else if(eventType==8){
                        msgName="Car detect";
                        msg="Device:"+targetDevice;
                    }else if(eventType==7){
                        msgName="Face detect";
                        msg="Device:"+targetDevice;
                    }else if(eventType==6){
                        msgName="Crying detect";
                        msg="Device:"+targetDevice;
                    }else if(eventType==5){
                        msgName="Human detect";
                        msg="Device:"+targetDevice;
                    }else if(eventType==4){
                        msgName="PIR";
                        msg="Device:"+targetDevice;
                    }else if(eventType==3){
                        msgName="Low battery";
                        msg="Device:"+targetDevice;
                    }else if(eventType==2){
                        msgName="Alarm occurred";
                        // Event type 2 appends externalDev, so a 4-part payload with no suffix
                        // yields an empty value inside the parentheses.
                        msg="Device:"+targetDevice+"（extern device:"+externalDev+")";
                    }else if(eventType==1){
                        msgName="Visitor calling";
                        msg="Device:"+targetDevice;
                    }else if(alarmtype==4||alarmtype==6||alarmtype==14||alarmtype==13){
                        msgName="Alarm occurred";
                        msg="Device:"+targetDevice+" channel:"+channelNum;
                    }else {
                        msgName="Alarm occurred";
                        msg="Device:"+targetDevice;
                    }
                }else {
                    // Same mapping as the branch above, with the external name shown in place of
                    // the device id.
                    if(eventType==9){
                        msgName="Fire detect";
                        msg="Device:"+externalName;
                    }else if(eventType==8){
                        msgName="Car detect";
                        msg="Device:"+externalName;
                    }else if(eventType==7){
                        msgName="Face detect";
                        msg="Device:"+externalName;
                    }else if(eventType==6){
                        msgName="Crying detect";
                        msg="Device:"+externalName;
                    }else if(eventType==5){
                        msgName="Human detect";
                        msg="Device:"+externalName;
                    }else if(eventType==4){
                        msgName="PIR";
                        msg="Device:"+externalName;
                    }else if(eventType==3){
                        msgName="Low battery";
                        msg="Device:"+externalName;
                    }else if(eventType==2){
                        msgName="Alarm occurred";
                        msg="Device:"+externalName+"（extern device:"+externalDev+")";
                    }else if(eventType==1){
                        msgName="Visitor calling";
                        msg="Device:"+externalName;
                    }else if(alarmtype==4||alarmtype==6||alarmtype==14||alarmtype==13){
                        msgName="Alarm occurred";
                        msg="Device:"+externalName+" channel:"+channelNum;
                    }else {
                        msgName="Alarm occurred";
                        msg="Device:"+externalName;
                    }
                }
            }else {
                // New-firmware and unknown-device branch, where the text comes from string
                // resources through the context.
                if (externalName.equals("")){
                    // Here alarmtype is tested before eventType, which is the opposite order from
                    // the old-firmware branch. The same alarm types 4, 6, 13 and 14 choose the
                    // bodies that include a channel.
                    if (alarmtype==4||alarmtype==6||alarmtype==14||alarmtype==13){
                        if(eventType==9){
                            msgName=context.getString(R.string.F3);
                            // Body format is resource u3, a colon, the id, a space, resource w3, a
                            // colon and the one-based channel. For example, "ABC_4_0_9" ends with
                            // ":ABC" and ":1".
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==8){
                            msgName= context.getString(R.string.E3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==7){
                            msgName=context.getString(R.string.D3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==6){
                            msgName=context.getString(R.string.B3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==5){
                            msgName=context.getString(R.string.A3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==4){
                            msgName=context.getString(R.string.z3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==3){
                            msgName=context.getString(R.string.y3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==2){
                            msgName=context.getString(R.string.C3);
                            // Event type 2 shows externalDev after resource v3 instead of the
                            // channel, even though this alarm type carries one.
                            msg=context.getString(R.string.u3)+":"+targetDevice+"（"+context.getString(R.string.v3)+":"+externalDev+")";
                        }else if(eventType==1){
                            msgName=context.getString(R.string.x3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else {
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+" "+context.getString(R.string.w3)+":"+channelNum;
                        }
                    }else{
                        // Event types 10 and 11 are only recognised in the non-channel branches,
                        // and their titles are hard-coded Chinese text rather than resources, so
                        // they don't follow the app's locale.
                        if(eventType==11){
                            msgName="发现陌生人";
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==10){
                            msgName="匹配人脸";
                            // For event type 10 the fifth payload field (externalDev) is shown
                            // after a hard-coded Chinese label.
                            msg=context.getString(R.string.u3)+":"+targetDevice+"（名称:"+externalDev+")";
                        }else if(eventType==9){
                            msgName=context.getString(R.string.F3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==8){
                            msgName= context.getString(R.string.E3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==7){
                            msgName=context.getString(R.string.D3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==6){
                            msgName=context.getString(R.string.B3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==5){
                            msgName=context.getString(R.string.A3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==4){
                            msgName=context.getString(R.string.z3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==3){
                            msgName=context.getString(R.string.y3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else if(eventType==2){
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+targetDevice+"（"+context.getString(R.string.v3)+":"+externalDev+")";
                        }else if(eventType==1){
                            msgName=context.getString(R.string.x3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }else {
                            // Any event type not matched above gets resource C3 as its title, the
                            // same title used for event type 2.
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+targetDevice;
                        }
                    }
                }else {
                    // Mirrors the channel branch above, with externalName in place of the device
                    // id; this branch runs only for 7-part payloads.
                    if (alarmtype==4||alarmtype==6||alarmtype==14||alarmtype==13){
                        if(eventType==9){
                            msgName=context.getString(R.string.F3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==8){
                            msgName= context.getString(R.string.E3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==7){
                            msgName=context.getString(R.string.D3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==6){
                            msgName=context.getString(R.string.B3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==5){
                            msgName=context.getString(R.string.A3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==4){
                            msgName=context.getString(R.string.z3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==3){
                            msgName=context.getString(R.string.y3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else if(eventType==2){
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+externalName+"（"+context.getString(R.string.v3)+":"+externalDev+")";
                        }else if(eventType==1){
                            msgName=context.getString(R.string.x3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }else {
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+externalName+" "+context.getString(R.string.w3)+":"+channelNum;
                        }
                    }else{
                        // Mirrors the non-channel branch above with externalName; with 7 parts,
                        // externalDev also feeds the event type 10 body.
                        if(eventType==11){
                            msgName="发现陌生人";
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==10){
                            msgName="匹配人脸";
                            msg=context.getString(R.string.u3)+":"+externalName+"（名称:"+externalDev+")";
                        }else if(eventType==9){
                            msgName=context.getString(R.string.F3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==8){
                            msgName= context.getString(R.string.E3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==7){
                            msgName=context.getString(R.string.D3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==6){
                            msgName=context.getString(R.string.B3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==5){
                            msgName=context.getString(R.string.A3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==4){
                            msgName=context.getString(R.string.z3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==3){
                            msgName=context.getString(R.string.y3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else if(eventType==2){
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+externalName+"（"+context.getString(R.string.v3)+":"+externalDev+")";
                        }else if(eventType==1){
                            msgName=context.getString(R.string.x3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }else {
                            msgName=context.getString(R.string.C3);
                            msg=context.getString(R.string.u3)+":"+externalName;
                        }
                    }
                }
            }

            // Every branch sets both msgName and msg before this point. The first argument is
            // always the payload's device id, even when the body shows an external name.
            App.instance.showNotification(targetDevice, msgName, msg);
        }catch (Exception e){
            // Any parse failure ends here and no notification is shown. Fewer than four parts
            // throws an index error, and a non-numeric field such as "ABC_x_0_5" throws
            // NumberFormatException.
            e.printStackTrace();
        }
    }

    /**
     * 接收到推送的通知的回调
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map extraMap) {
        // Only logs the notification; nothing is displayed or forwarded from this callback.
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    /**
     * 通知被点击，但没有设置跳转动作
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Logs the click and takes no further action, such as opening a page.
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * Only logs the opened notification; it reads no extras to decide where to navigate.
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 应用内收到通知
     *
     * @param title        消息标题
     * @param summary      消息摘要
     * @param extraMap     自定义参数
     * @param openType     打开动作
     * @param openActivity 打开的页面
     * @param openUrl      打开的URL
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map extraMap, int openType, String openActivity, String openUrl) {
        // Logs every open-action parameter as received, without acting on openType, openActivity
        // or openUrl.
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 通知被删除
     */
    @Override
    protected void onNotificationRemoved(Context context, String title) {
        // Logs only the callback name; the title argument is not included.
        Log.e("MyMessageReceiver", "onNotificationRemoved");
    }
}

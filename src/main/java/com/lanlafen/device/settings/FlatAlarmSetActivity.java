/*
 * Shows and changes a device's alarm options. These cover whether the logged-in user receives
 * alarm pushes, the push remark, and the alarm audio and light flags. onCreate requests the
 * receiver ID list and the audio/light flags, and initView puts every bar into loading until its
 * reply arrives. Each switch disables itself while its request is pending, and the bar then shows
 * what the device reply reports. mAlarmIDs is shared: it is replaced by the settings reply or a
 * returned result, and edited in place by the push switch. onDestroy resets all six command
 * sessions.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.db.AppPrefs;

import app.util2.DialogHelper;

import dialog.LoadingDialog;

import android.content.Intent;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class FlatAlarmSetActivity extends BaseActivity {
    /**
     * Request code that onActivityResult must match before it accepts a returned ID list.
     */
    private static final int START_ACTIVITY_REQUEST_PUSH_USER_SET = 4097;

    JBar bar_receive_alarm_push;
    JBar bar_push_remark;
    JBar bar_open_alarm_audio;
    JBar bar_open_alarm_light;

    /**
     * Defaults to 2 when the extra is missing, and only a value of 1 shows the push remark row.
     */
    int accessLevel;
    LoadingDialog mDialog;
    DeviceInfo mDevice;
    /**
     * A value of 1 means on. Any other value is shown as off.
     */
    int mAllowAlarmAudio;
    int mAllowAlarmLight;
    /**
     * Holds the receiver IDs. The setter sends this whole list, so it must hold the device's
     * current list before a toggle.
     */
    List<String> mAlarmIDs = new ArrayList<>();

    DeviceCommands alarmSettingsGetter = new DeviceCommands();
    DeviceCommands alarmIDSetter = new DeviceCommands();
    DeviceCommands pushRemarkGetter = new DeviceCommands();
    DeviceCommands platAlarmGetter = new DeviceCommands();
    DeviceCommands platAlarmAudioSetter = new DeviceCommands();
    DeviceCommands platAlarmLightSetter = new DeviceCommands();

    @Override
    protected void onCreate() {
        accessLevel = getIntent().getIntExtra("accessLevel", 2);
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.activity_flat_alarm_set);
        // These two requests start in onCreate, and their callbacks write to the bars that
        // initView looks up.
        alarmSettingsGetter.getDeviceAlarmSettings(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.AlarmSettingsCallback() {
            @Override
            public void onAlarmSettings(String s, int tag, int recAlarmPush, int recEssential, int recEmail, int recSms, List<String> alarmIDs) {
                // Forwards to onRetGetDeviceAlarmSettings, which uses only the ID list.
                onRetGetDeviceAlarmSettings(s, tag, recAlarmPush, recEssential, recEmail, recSms, alarmIDs);
            }
        });

        platAlarmGetter.getFlatAlarmSettings(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.FlatAlarmCallback() {
            @Override
            public void onFlatAlarmResult(String s, int tag, int allowAlarmAudio, int allowAlarmLight) {
                // One reply clears loading on both the audio and light bars.
                bar_open_alarm_audio.setLoading(false);
                bar_open_alarm_light.setLoading(false);
                mAllowAlarmAudio = allowAlarmAudio;
                mAllowAlarmLight = allowAlarmLight;
                bar_open_alarm_audio.setSwitch(allowAlarmAudio == 1);
                bar_open_alarm_light.setSwitch(allowAlarmLight == 1);
            }
        });
    }

    @Override
    protected void initView() {
        bar_receive_alarm_push = (JBar) findViewById(R.id.bar_receive_alarm_push);

        bar_push_remark = (JBar) findViewById(R.id.bar_push_remark);

        bar_open_alarm_audio = (JBar) findViewById(R.id.bar_open_alarm_audio);

        bar_open_alarm_light = (JBar) findViewById(R.id.bar_open_alarm_light);

        // All four bars start in loading, and each is cleared by its own reply.
        bar_receive_alarm_push.setLoading(true);
        bar_push_remark.setLoading(true);
        bar_open_alarm_audio.setLoading(true);
        bar_open_alarm_light.setLoading(true);
        bar_push_remark.setOnClickListener(this);
        if (accessLevel == 1) {
            bar_push_remark.setVisibility(View.VISIBLE);
            // The remark is fetched for channel 0, the same channel the edit dialog writes to.
            pushRemarkGetter.getDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.PushRemarkCallback() {
                @Override
                public void onResult(String deviceID, int channel, int seq, String remark) {
                    bar_push_remark.setLoading(false);
                    bar_push_remark.setDetailText(remark);
                }
            });
        } else {
            bar_push_remark.setVisibility(View.GONE);
        }

        bar_receive_alarm_push.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a second toggle until the callback re-enables the switch, so two edits of
                // the shared list can't overlap.
                bar_receive_alarm_push.getSwitch().setClickable(false);
                bar_receive_alarm_push.setLoading(true);
                // Captured so the callback undoes exactly this change. For example, list [u1] and
                // login u2 becomes [u1, u2]. A nonzero ret removes u2 again, and the switch shows
                // off.
                final String recentLoginId = AppPrefs.getInstance().getRecentLoginUserId(mContext);
                final boolean wasIn = mAlarmIDs.contains(recentLoginId);
                // Toggles the current login user's membership in the shared list before sending.
                // A nonzero ret undoes the change, and the switch then reflects this local list.
                if (wasIn) {
                    mAlarmIDs.remove(recentLoginId);
                } else {
                    mAlarmIDs.add(recentLoginId);
                }
                alarmIDSetter.setAlarmIds(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAlarmIDs, new DeviceCommands.AlarmIdsCallback() {
                    @Override
                    public void onAlarmIdsResult(String deviceID, int ret) {
                        bar_receive_alarm_push.getSwitch().setClickable(true);
                        bar_receive_alarm_push.setLoading(false);
                        if (ret != 0) {
                            if (wasIn) {
                                mAlarmIDs.add(recentLoginId);
                            } else {
                                mAlarmIDs.remove(recentLoginId);
                            }
                        }
                        bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
                    }
                });
            }
        });

        bar_open_alarm_audio.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_open_alarm_audio.getSwitch().setClickable(false);
                bar_open_alarm_audio.setLoading(true);
                // Requests the opposite of the cached flag: 1 becomes 0 and anything else becomes
                // 1. The value in the reply, not the requested one, is then cached and shown.
                platAlarmAudioSetter.setAllowAlarmAudio(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAllowAlarmAudio == 1 ? 0 : 1, new DeviceCommands.AlarmAudioCallback() {
                    @Override
                    public void onAlarmAudioResult(String deviceID, int ret, int allowAlarmAudio) {
                        bar_open_alarm_audio.getSwitch().setClickable(true);
                        bar_open_alarm_audio.setLoading(false);
                        mAllowAlarmAudio = allowAlarmAudio;
                        bar_open_alarm_audio.setSwitch(allowAlarmAudio == 1);
                    }
                });
            }
        });

        bar_open_alarm_light.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bar_open_alarm_light.getSwitch().setClickable(false);
                bar_open_alarm_light.setLoading(true);
                // Same toggle-and-adopt-reply pattern as the audio switch, applied to the light
                // flag.
                platAlarmLightSetter.setAllowAlarmLight(mDevice.getDeviceId(), mDevice.getDevicePassword(), mAllowAlarmLight == 1 ? 0 : 1, new DeviceCommands.MsgCallback() {
                    @Override
                    public void onMsgResult(String deviceID, int ret, int allowAlarmLight) {
                        bar_open_alarm_light.getSwitch().setClickable(true);
                        bar_open_alarm_light.setLoading(false);
                        mAllowAlarmLight = allowAlarmLight;
                        bar_open_alarm_light.setSwitch(allowAlarmLight == 1);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_push_remark){
            // The dialog is built with empty title text and hint, and its input is pre-filled with
            // the current remark just below.
            mDialog = DialogHelper.createInputDialog(mContext, mContext.getString(R.string.push_remark),
                    "",  "",
                    new DialogHelper.TextInputCallback() {
                @Override
                public void onTextInput(String text) {
                    bar_push_remark.setLoading(true);
                    // The same command object sets the remark, and the remark returned by the
                    // device replaces the shown text.
                    pushRemarkGetter.setDevicePushRemark(mDevice.getDeviceId(), mDevice.getDevicePassword(), text, 0, new DeviceCommands.PushRemarkListener() {
                        @Override
                        public void onResponse(String deviceID, int channel, int seq, String remark) {
                            bar_push_remark.setLoading(false);
                            bar_push_remark.setDetailText(remark);
                        }
                    });

                }
            });
            mDialog.getInputView().setText(bar_push_remark.getDetailText());
        }
    }

    /**
     * Keeps the device's list object itself rather than a copy. The recEssential, recEmail and
     * recSms values are ignored here.
     */
    protected void onRetGetDeviceAlarmSettings(String deviceID, int seq, int recAlarmPush, int recEssential, int recEmail, int recSms, List<String> alarmIds) {
        mAlarmIDs = alarmIds;
        bar_receive_alarm_push.setLoading(false);
        bar_receive_alarm_push.setSwitch(alarmIds.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result code 1 carries the updated list of alarm receiver IDs
        if (requestCode == START_ACTIVITY_REQUEST_PUSH_USER_SET
                && resultCode == 1) {
            // Replaces the whole list, so the next push toggle edits and sends this returned list.
            mAlarmIDs = data.getStringArrayListExtra("alarmIDs");
            bar_receive_alarm_push.setSwitch(mAlarmIDs.contains(AppPrefs.getInstance().getRecentLoginUserId(mContext)));
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // All six command objects are reset, including any whose request is still pending.
        alarmSettingsGetter.resetSession();
        alarmIDSetter.resetSession();
        pushRemarkGetter.resetSession();
        platAlarmGetter.resetSession();
        platAlarmAudioSetter.resetSession();
        platAlarmLightSetter.resetSession();
    }
}

/*
 * Runs the live-view screen for one device, which shows two video streams stacked in portrait and
 * as full screen plus movable overlay in landscape, along with tool panels for presets, lights,
 * splice values, talkback, recording and snapshots. onCreate reads the device from the intent and
 * creates one DeviceCommands per feature. initView binds the views and calls initUIConfigs, which
 * queries the device version and turns tools on or off. onResume connects through adapterConnect,
 * and JVideoView callbacks (onConnected, onConnectFailed, onDisconnect) then drive the loading and
 * failure UI. The isReject flag, the mutable mDevice and the shared mDialog tie these paths
 * together, and onPause and onDestroy stop the preview and reset the sessions.
 */
package com.lanlafen.video.x;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.db.PresetStore;
import app.device.CloudFileSet;
import app.device.CloudVideoItem;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanlafen.CloudListActivity;
import com.lanlafen.XPlaybackActivity;
import com.lanlafen.XPlaybackActivity2;
import com.lanlafen.adapter.CloudListAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.video.widget.JTopRecyclerView;
import com.lanlafen.video.widget.JVideoToolsView;
import com.lanlafen.video.widget.PresetView;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.GuideTipView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.SignalView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class XReal2VideoActivity extends BaseActivity implements JVideoView.VideoViewListener, DevicePowerHelper.PowerChangeListener {

    /**
     * Log tag for the cloud-list error, power-change and fling log lines; the other log lines use
     * their own literal tags.
     */
    private static final String TAG = "Video";
    GridLayoutManager mGridLayoutManager;
    JTopBar topBar;
    JLoadingView loadingView;
    LinearLayout layout_record_state;
    FlickerView flickerView;
    RelativeLayout layout_connect_fail;
    TextView text_connect_fail;
    RelativeLayout layout_full_screen;
    RelativeLayout layout_full_screen2;
    RelativeLayout layout_button_capture2;
    RelativeLayout layout_button_volume2;
    RelativeLayout layout_button_record2;
    RelativeLayout layout_button_flip2;
    RelativeLayout layout_button_zoom2;
    ImageView image_flip2;
    ImageView image_volume2;
    CloudListAdapter2 mAdapter;
    JTopRecyclerView topRecyclerView;
    VideoMoveView moveVideoView;
    FrameLayout layout_video;
    JVideoView videoView;
    ZoomView zoomView;
    /**
     * Built in initView around videoView and controlSetter, so zoom commands, device-control
     * commands and fling moves all go through the same controlSetter instance.
     */
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    /**
     * Used only by adapterConnect's version-then-connect path. It is reset on pause, back press
     * and a cancelled password prompt so a pending wake-up query stops when the screen gives up on
     * the stream.
     */
    DeviceCommands wakeupGetter;
    /**
     * Each feature has its own DeviceCommands instance, and all of them are reset in onDestroy.
     * presetSetter also carries the version query in initUIConfigs.
     */
    DeviceCommands presetSetter;
    DeviceCommands flipVideoSetter;
    DeviceCommands controlSetter;
    DeviceCommands brightnessSetter;
    DeviceCommands spliceSetter;

    /**
     * Two splice values. getSpliceParams seeds them, slider moves store the raw value, and the
     * step buttons move them by one, clamped to 900..1100.
     */
    int mSpliceParam1;
    int mSpliceParam2;
    /**
     * Loading dialog currently on screen, shared by the add-preset flow and the three splice
     * handlers; null when none is shown.
     */
    LoadingDialog mDialog;

    JVideoToolsView videoToolsView;
    VideoModeView videoModeView;
    LinearLayout layout_page_top;
    LinearLayout layout_page_top2;
    HorizontalScrollView layout_page_bottom;
    GuideTipView guideTipView;

    RelativeLayout layout_button_capture;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_button_mode2;
    RelativeLayout layout_button_volume;
    RelativeLayout layout_button_record;
    RelativeLayout layout_button_flip;

    ImageView image_flip;
    ImageView image_volume;
    TextView text_mode;
    TextView text_mode2;

    PowerView powerView;
    SignalView signalView;

    DeviceInfo mDevice;
    /**
     * True once the screen stops wanting the stream (pause, back press, rejected prompts, group E
     * wake-up failure). onDisconnect reconnects only while it is false, and onResume clears it.
     */
    boolean isReject = false;
    /**
     * Local mute for the device audio. The volume buttons toggle it, and onResume and the talkback
     * stop runnable read it before restarting playout.
     */
    boolean isMute = false;
    VoiceCallView voiceCallView;
    /**
     * Created at declaration rather than in onCreate. It serves the light-mode get and set calls
     * in initUIConfigs and is reset in onDestroy.
     */
    DeviceCommands lightSetter = new DeviceCommands();

    /**
     * Playback choice learned from the version reply: -1 until the reply arrives, then 1 or 0 from
     * playbackEnabled. Tool position 5 opens XPlaybackActivity for 1, XPlaybackActivity2 for 0,
     * and nothing while it is still -1.
     */
    int newPlaybackState = -1;

    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        filter.addAction("ACTION_REFRESH_DEVICE_CLOUD_TOKEN");
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // A video-view change closes this screen without checking which device the broadcast
        // names. A token refresh only asks the recent-files adapter to rebind.
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            intent.getStringExtra("deviceID");
            finish();
        } else if (intent.getAction().equals("ACTION_REFRESH_DEVICE_CLOUD_TOKEN")) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the preset panel. A tap moves to a stored preset, the prev-page hook saves a new
     * numbered preset, the next-page hook clears all presets, and a long press re-saves or deletes
     * one. The fourth setDevicePreset argument is 1 for a tap, 0 for a save and 2 for the clear.
     * Each handler returns false.
     */
    private class PresetViewListenerImpl implements PresetView.PresetViewListener {
        @Override
        public boolean onPresetSelected(int preset) {
            // Fire-and-forget: the device's answer to the move is ignored.
            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), preset, 1, 0, new DeviceCommands.PresetListener() {
                @Override
                public void onFiveInts(String deviceID, int result, int p1, int p2, int p3) {

                }
            });
            return false;
        }

        @Override
        public boolean onPrevPage() {
            // Asks for a preset number with a numeric keyboard. Nothing happens for text that
            // fails to parse, because it leaves preset at 0 and the range check rejects it; "300"
            // is rejected the same way.
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.V1), "", "1~255",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(String text) {
                            int preset = 0;
                            try {
                                preset = Integer.parseInt(text);
                            } catch (Exception ex) {
                            }
                            // Valid numbers are 1 through 255 inclusive.
                            if (preset > 0 && preset <= 255) {
                                PresetStore store = new PresetStore(mContext);
                                // Only saves when the local store has no preset with this number
                                // for the logged-in user, this device and channel 0. A duplicate
                                // gets a toast instead.
                                if (store.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                        mDevice.getDeviceId(), 0, preset) == null) {
                                    // The dialog is kept in mDialog so the reply can dismiss it
                                    // and clear the field.
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    // Final copy so the inner callbacks can use the number.
                                    final int fPreset = preset;
                                    controlSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), preset, 0, 0, new DeviceCommands.PresetListener() {
                                        @Override
                                        public void onFiveInts(String deviceID, int result, int p1, int p2, int p3) {
                                            if (mDialog != null) {
                                                mDialog.dismiss();
                                                mDialog = null;
                                            }
                                            // On success the preset row is inserted and the list
                                            // refreshed right away. The list is refreshed again on
                                            // the main thread once the preset image capture
                                            // reports, so the new thumbnail can appear. The image
                                            // refresh runs whether or not the capture succeeded.
                                            if (result == 0) {
                                                VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, fPreset, 0,
                                                        new VideoUtils.SaveCallback() {
                                                            @Override
                                                            public void onResult(boolean success) {
                                                                postMain(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                // Stored with an empty name, keyed by user, device,
                                                // channel 0 and number.
                                                store.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                                        mDevice.getDeviceId(), 0, "", fPreset);
                                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else {
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                            }
                                        }
                                    });

                                } else {
                                    // Duplicate message is the string followed by ":" and the
                                    // number, for example "...:5" for preset 5.
                                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.Y4) + ":" + preset);
                                }
                            }
                        }
                    }).getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);
            return false;
        }

        @Override
        public boolean onNextPage() {
            // After confirmation the local presets for channel 0 are deleted and the list
            // refreshed before the clear command (preset 0, mode 2) is even sent. The device's
            // reply is ignored, so the local list stays empty even if the device refuses.
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.L, R.string.t4, R.string.r4,
                    R.string.j, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            PresetStore store = new PresetStore(mContext);
                            store.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext),
                                    mDevice.getDeviceId(), 0);
                            topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String deviceID, int result, int p1, int p2, int p3) {

                                }
                            });
                        }
                    });
            return false;
        }

        @Override
        public boolean onPresetLongPressed(int presetIndex, PresetStore.Preset preset) {
            // Sheet with two options: position 0 re-saves the pressed preset with a new image, and
            // position 1 deletes it. Cancel or a tap outside just closes the sheet.
            ActionSheet.createBuilder(mContext, getSupportFragmentManager()).setCancelButtonTitle(R.string.j)
                    .setOtherButtonTitles(mContext.getString(R.string.k4), mContext.getString(R.string.D0)).setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int position) {
                            if (position == 0) {
                                // The image capture and the save command run in parallel. The list
                                // refresh waits for the image, and the toast waits for the device
                                // reply.
                                VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, presetIndex, 0,
                                        new VideoUtils.SaveCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                postMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                                    }
                                                });
                                            }
                                        });
                                presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), presetIndex, 0, 0, new DeviceCommands.PresetListener() {
                                    @Override
                                    public void onFiveInts(String deviceID, int result, int p1, int p2, int p3) {
                                        if (result == 0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.F2);
                                        }
                                    }
                                });
                            } else if (position == 1) {
                                PresetStore store = new PresetStore(mContext);
                                // Removes only the local row by its id; no command goes to the
                                // device.
                                store.deletePreset(preset.id);
                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                        }
                    }).show();
            return false;
        }
    }

    @Override
    protected void onCreate() {
        // Lets the window show over the lock screen, dismiss the keyguard, turn the screen on and
        // keep it on while viewing.
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initialised before adapterConnect and the mode picker use DeviceUrlBuilder.
        DeviceUrlBuilder.init();
        // The "device" extra must be present: nearly every method dereferences mDevice without a
        // null check.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        // The command objects are created before the layout is set, because initView and
        // initUIConfigs pass them to handlers and call them.
        wakeupGetter = new DeviceCommands();
        presetSetter = new DeviceCommands();
        flipVideoSetter = new DeviceCommands();
        controlSetter = new DeviceCommands();
        brightnessSetter = new DeviceCommands();

        spliceSetter = new DeviceCommands();

        setContentView(R.layout.x0);
        // Audio permission is requested up front for talkback recording.
        requestAudioPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same setDeviceId calls are made in onPause and onDisconnect before the preview is
        // torn down or reconnected.
        videoView.setDeviceId(mDevice.getDeviceId());
        moveVideoView.getVideoView().setDeviceId(mDevice.getDeviceId());
        // Stops the power and signal polling that onConnected starts for group Z models.
        DevicePowerHelper.getInstance().stop();
        wakeupGetter.resetSession();
        presetSetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        brightnessSetter.resetSession();
        lightSetter.resetSession();
        spliceSetter.resetSession();
    }

    /**
     * Starts a connection in one of two ways. Group E models first run a version query on
     * wakeupGetter with the given option and priority values, and call connectToV2 only once that
     * query answers. Other models call connectTo directly. Both build the URL from id, product id
     * and device type. Callers include onResume, the retry panel, onDisconnect and the password
     * and bind prompts.
     */
    public void adapterConnect(DeviceInfo device) {
        if (DeviceModelRegistry.getInstance().isModelGroupE(device.getProductId())) {
            wakeupGetter.setChannelOption(1000);
            wakeupGetter.setChannelPriority(30000);
            wakeupGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    // Marks the screen as rejected so onDisconnect will not loop reconnecting,
                    // then shows the failure panel.
                    isReject = true;
                    layout_connect_fail.setVisibility(View.VISIBLE);
                    text_connect_fail.setText(mContext.getString(R.string.v0));
                }
            });
            wakeupGetter.getDeviceVersion(device.getDeviceId(), device.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                @Override
                public void onRecord(String deviceID, int status, int deviceType, String version, int priority, boolean hasApk, long timestampMs, boolean playbackEnabled) {
                    // The reply's status value is not checked; any answer leads to connectToV2
                    // with its last argument false.
                    JNat.getInstance().connectToV2(device.getDeviceId(), device.getDevicePassword(),
                            DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()), false);
                }
            });
        } else {
            JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(),
                    DeviceUrlBuilder.build(device.getDeviceId(), device.getProductId(), device.getDeviceType()));
        }
    }

    /**
     * Queries the device version on presetSetter. A reply with errCode 0 stores the playback
     * choice, version, timestamp and priority in DeviceManager and mDevice, then sets the preset
     * tool and settings button from those values. For light and splice models it also reads the
     * current light and splice state and wires their controls.
     */
    private void initUIConfigs() {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String deviceID, int errCode, int deviceType, String version, int priority, boolean hasApk, long timestampMs, boolean playbackEnabled) {
                if (errCode == 0) {
                    Log.e("qq", "aa " + version);
                    // Saved for the playback tool: position 5 stays inert until this runs.
                    newPlaybackState = playbackEnabled ? 1 : 0;
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(),
                            JNat.getInstance().parseVersion(version));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestampMs);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);

                    mDevice.setVersion(JNat.getInstance().parseVersion(version));
                    mDevice.setProductId(timestampMs);
                    mDevice.setPriority(priority);
                    Log.e("qq", "aa " + JNat.getInstance().formatVersion(mDevice.getVersion()) + " " + mDevice.getVersion());

                    // Versions are compared as values from parseVersion. Presets need version
                    // 9.1.1 or later and a priority of exactly 1.
                    if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")
                            && mDevice.getPriority() == 1) {
                        videoToolsView.setPresetEnabled(true);
                    } else {
                        videoToolsView.setPresetEnabled(false);
                    }
                    // The settings button opens only for priorities 1 and 2; any other value keeps
                    // it hidden.
                    if (mDevice.getPriority() == 1 || mDevice.getPriority() == 2) {
                        topBar.setRightButtonHidden(false);
                    } else {
                        topBar.setRightButtonHidden(true);
                    }
                    // In right-to-left locales the tool strip is scrolled to its far end so its
                    // start is on screen. The target is tool width minus viewport width, for
                    // example 1200 - 1080 = 120 px. The 100 ms delay leaves time for both views to
                    // be measured.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                            == View.LAYOUT_DIRECTION_RTL) {
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                            }
                        }, 100);
                    }
                }
            }
        });

        // Light-capable models read the light mode and white brightness, and send user changes
        // back. A mode change updates the UI from the device's reply, while the brightness reply
        // is ignored.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String deviceID, int errCode, int channel, int mode) {
                    topRecyclerView.setLightMode(mode);
                }
            });
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String deviceID, int errCode, int channel, int brightness) {
                    topRecyclerView.setLightBrightness(brightness);
                }
            });
            topRecyclerView.setOnLightControlListener(new JTopRecyclerView.LightControlListener() {
                @Override
                public void onBrightnessChanged(int brightness) {
                    brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), brightness, 0, new DeviceCommands.WhiteLightCallback() {
                        @Override
                        public void onResult(String deviceID, int error, int ch, int brightness) {

                        }
                    });
                }

                @Override
                public void onItemClick(int mode) {
                    lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mode, 0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceID, int errCode, int channel, int mode) {
                            topRecyclerView.setLightMode(mode);
                        }
                    });
                }
            });
        }

        // Only this one product id gets splice controls; updateVideoViewScaleSize checks the same
        // id.
        if (mDevice.getProductId() == 230000007789L) {
            topRecyclerView.setOnSpliceControlListener(new JTopRecyclerView.SpliceControlListener() {
                @Override
                public void onSpliceSliderChanged(int index, int value) {
                    // Index 0 drives the first value and any other index the second; slider values
                    // are stored without the 900..1100 clamp the step buttons apply.
                    if (index == 0) mSpliceParam1 = value;
                    else mSpliceParam2 = value;

                    // A new loading dialog replaces mDialog on every change. The one it replaces is
                    // dismissed, since a new set cancels the earlier command, which never answers.
                    if (mDialog != null) mDialog.dismiss();
                    // Each callback captures its own dialog. A late reply dismisses only that
                    // dialog and clears mDialog only if it is still the current one. For example,
                    // change A shows d1, then change B dismisses d1 and shows d2. When A's reply
                    // comes, it dismisses d1 again and leaves mDialog = d2.
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    // The channel option is set to 15000 before each set, while the initial read
                    // below uses 3000.
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceID, int errCode, int mode, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }

                @Override
                public void onSpliceAction(int index) {
                    // Steps up by one, capped at 1100: 1099 becomes 1100, and 1100 stays 1100. The
                    // new values are shown before the command is sent.
                    if (index == 0) {
                        mSpliceParam1++;
                        if (mSpliceParam1 > 1100) mSpliceParam1 = 1100;
                    } else {
                        mSpliceParam2++;
                        if (mSpliceParam2 > 1100) mSpliceParam2 = 1100;
                    }
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);

                    if (mDialog != null) mDialog.dismiss();
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceID, int errCode, int mode, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }

                @Override
                public void onSpliceDirection(int index) {
                    // Steps down by one, floored at 900: 901 becomes 900, and 900 stays 900.
                    if (index == 0) {
                        mSpliceParam1--;
                        if (mSpliceParam1 < 900) mSpliceParam1 = 900;
                    } else {
                        mSpliceParam2--;
                        if (mSpliceParam2 < 900) mSpliceParam2 = 900;
                    }
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                    if (mDialog != null) mDialog.dismiss();
                    final LoadingDialog dialog = DialogHelper.createLoadingDialog(mContext);
                    mDialog = dialog;
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceID, int errCode, int mode, int splice1, int splice2) {
                            dialog.dismiss();
                            if (mDialog == dialog) mDialog = null;
                        }
                    });
                }
            });

            // Initial read of both splice values. Its reply seeds the fields and the sliders
            // without checking errCode.
            spliceSetter.setChannelOption(3000);
            spliceSetter.getSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, new DeviceCommands.SpliceParamsListener() {
                @Override
                public void onFiveInts(String deviceID, int errCode, int mode, int splice1, int splice2) {
                    mSpliceParam1 = splice1;
                    mSpliceParam2 = splice2;
                    topRecyclerView.setSpliceValues(splice1, splice2);
                }
            });
        }
    }

    /**
     * Handles a fetched cloud file list. It merges the list into the stored record, saves the
     * result with updateCloudToken, sets the recent-files list visibility from device support, and
     * rebinds the adapter. The loaded record is used without a null check.
     */
    private void onGetCloudVideos(String timelog, List<CloudVideoItem> list) {
        CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

        // The fetched list is merged into the record's recent files and stored.
        DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), record.mergeFiles(list));

        if (mDevice.supportsRecentFiles()) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        } else {
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        loadingView = (JLoadingView) findViewById(R.id.A7);
        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        layout_record_state.setVisibility(View.GONE);
        flickerView = (FlickerView) findViewById(R.id.d4);

        topBar = (JTopBar) findViewById(R.id.C9);
        // The settings button stays hidden until initUIConfigs learns the priority.
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setRightButtonHidden(true);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // Settings get the device as DeviceManager holds it, plus the priority that
                // mDevice got from the version reply.
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", mDevice.getPriority());
                mContext.startActivity(intent);
            }
        });

        // One column, so the recent files list as a single vertical column.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        //第二个参数设置列数即为条目的跨度数
        topRecyclerView = (JTopRecyclerView) findViewById(R.id.D9);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);

        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);

        mAdapter.setOnItemListener(new CloudListAdapter2.OnCloudItemClickListener() {
            @Override
            public void onItemClick(View view, String filename) {
                Intent intent = new Intent(mContext, CloudListActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("filename", filename);
                mContext.startActivity(intent);
            }
        });

        // Both video views live inside topRecyclerView. videoView renders index 0 and the movable
        // view's inner view renders index 1, and both report to this activity, which tells them
        // apart by reference.
        layout_video = (FrameLayout) topRecyclerView.findViewById(R.id.p7);
        videoView = (JVideoView) topRecyclerView.findViewById(R.id.J9);
        videoView.setRenderIndex(0);
        videoView.setJVideoViewListener(this);

        moveVideoView = (VideoMoveView) topRecyclerView.findViewById(R.id.I7);
        moveVideoView.getVideoView().setRenderIndex(1);
        moveVideoView.getVideoView().setJVideoViewListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
        // Portrait sizing: each stream is width * 9 / 16 high, and the container holds both plus a
        // 45 dp gap. For a 1080 px wide screen at density 3: each video is 607 px, the container
        // is 1214 + 135 = 1349 px, and the offset range runs from 607 + 315 = 922 to 1349 + 315 =
        // 1664.
        lp1.topMargin = CommonUtils.dpToPx(mContext, 45);
        lp1.height = dm.widthPixels * 9 / 16 * 2 + CommonUtils.dpToPx(mContext, 45);
        layout_video.setLayoutParams(lp1);
        topRecyclerView.setOffsetRange(dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 105),
                lp1.height + CommonUtils.dpToPx(mContext, 105));
        // The recent-files list starts hidden; later code shows it only when the device supports
        // it and the cached cloud state allows.
        topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp.height = dm.widthPixels * 9 / 16;
        videoView.setLayoutParams(lp);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
        lp2.height = dm.widthPixels * 9 / 16;
        // Places the second stream directly under the first: its top margin is the first view's
        // height plus its margin.
        lp2.topMargin = lp.height + lp.topMargin;
        moveVideoView.setLayoutParams(lp2);

        videoToolsView = (JVideoToolsView) findViewById(R.id.H9);

        layout_page_top = (LinearLayout) findViewById(R.id.L6);
        layout_page_top2 = (LinearLayout) findViewById(R.id.M6);
        layout_page_bottom = (HorizontalScrollView) findViewById(R.id.K6);

        videoModeView = (VideoModeView) findViewById(R.id.G9);
        // The mode picker starts at mode 0. Picking a mode hides the picker, saves the mode for
        // the device, and sends it as a plain command with code 0xff.
        videoModeView.setMode(0);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, final int mode) {
                videoModeView.setVisibility(View.GONE);
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0xff, mode);
            }
        });
        videoToolsView.setOnToolsItemClickListener(new JVideoToolsView.ToolsItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 5) {
                    if (newPlaybackState != -1) {
                        if (newPlaybackState == 1) {
                            Intent intent = new Intent(mContext, XPlaybackActivity.class);
                            intent.putExtra("device", mDevice);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, XPlaybackActivity2.class);
                            intent.putExtra("device", mDevice);
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    if (position == 1) {
                        topRecyclerView.setLayoutType(mDevice.getDeviceId(), position);
                    } else {
                        if (position == 2) {
                            topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                        }
                        topRecyclerView.setLayoutTypeWithHeight(mDevice.getDeviceId(), position, CommonUtils.dpToPx(mContext, 360));
                    }
                }
            }
        });

        layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
        layout_button_mode = (RelativeLayout) findViewById(R.id.v5);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_record = (RelativeLayout) findViewById(R.id.A5);
        layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);

        layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
        layout_button_mode2 = (RelativeLayout) findViewById(R.id.w5);
        layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
        layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
        layout_button_flip2 = (RelativeLayout) findViewById(R.id.r5);
        layout_full_screen2 = (RelativeLayout) findViewById(R.id.X5);

        image_flip = (ImageView) findViewById(R.id.C4);
        image_volume = (ImageView) findViewById(R.id.U4);
        image_flip2 = (ImageView) findViewById(R.id.D4);
        image_volume2 = (ImageView) findViewById(R.id.V4);

        // Portrait buttons and their landscape copies (the ids ending in 2) all route to onClick,
        // which handles each pair in one branch.
        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_mode.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);
        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_button_mode2.setOnClickListener(this);
        layout_button_flip2.setOnClickListener(this);
        layout_full_screen2.setOnClickListener(this);

        text_mode = (TextView) findViewById(R.id.Y8);
        text_mode2 = (TextView) findViewById(R.id.a9);

        // guide view
        guideTipView = new GuideTipView(mContext);
        FrameLayout.LayoutParams lpv = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(guideTipView, lpv);
        guideTipView.setOnGuideTipListener(new GuideTipView.GuideTipListener() {
            @Override
            public void onTipTapped() {

            }

            @Override
            public void onActionTapped() {
                AppPrefs.getInstance().setNoPromptVideoModeTip(mContext, true);
            }
        });
        // Shows the mode-button tip 800 ms after setup unless it was turned off. It is skipped if
        // the screen is finishing or already landscape. Tapping the tip's action turns it off for
        // good.
        if (!AppPrefs.getInstance().isNoPromptVideoModeTip(mContext)) {
            layout_button_mode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && (getResources().getConfiguration().orientation !=
                            Configuration.ORIENTATION_LANDSCAPE)) {
                        guideTipView.show(layout_button_mode);
                    }
                }
            }, 800);
        }

        // The zoom button starts hidden; onConnected shows it for devices with capability bit 8.
        layout_button_zoom2 = (RelativeLayout) findViewById(R.id.H5);
        layout_button_zoom2.setOnClickListener(this);
        layout_button_zoom2.setVisibility(View.GONE);
        zoomView = (ZoomView) findViewById(R.id.V9);
        // Both handlers wrap the same videoView and controlSetter.
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);

        powerView = (PowerView) findViewById(R.id.Q7);
        signalView = (SignalView) findViewById(R.id.f8);
        powerView.setVisibility(View.GONE);
        signalView.setVisibility(View.GONE);
        layout_connect_fail = (RelativeLayout) findViewById(R.id.L5);
        text_connect_fail = (TextView) findViewById(R.id.M8);
        layout_connect_fail.setOnClickListener(this);
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
        // Talkback from the view in the top panel, used in portrait. Pressing cancels any pending
        // stop, and when no phone call is active it stops playout and starts recording at the
        // model's bitrate limit. Releasing posts the stop runnable. The landscape overlay below
        // has the same handlers.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isInCall()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext,
                            DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext,
                        DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
            }

            @Override
            public void onCallStarted() {

            }

            @Override
            public void onCallEnded() {

            }

            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });
        // Landscape talkback overlay. It starts invisible, and onConfigurationChanged and
        // setControlPageShow decide when it shows.
        voiceCallView = (VoiceCallView) findViewById(R.id.N9);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.e, -1118482);
        voiceCallView.setVisibility(View.INVISIBLE);
        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isInCall()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext,
                            DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext,
                        DeviceModelRegistry.getInstance().getBitrateLimit(mDevice.getProductId(), mDevice.getVersion()), 0);
            }

            @Override
            public void onCallStarted() {

            }

            @Override
            public void onCallEnded() {

            }

            @Override
            public void onPressEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });
        topRecyclerView.getDeviceControlView().setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        topRecyclerView.getPresetView().setOnPresetViewListener(new PresetViewListenerImpl());
        // Dragging is off in portrait; landscape turns it on.
        videoView.setDragEnable(false);
        videoView.setRenderMode(0);
        moveVideoView.getVideoView().setRenderMode(0);

        // Uses the cached record so the list can appear before any fetch when the state value is 3
        // or less.
        CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

        if (mDevice.supportsRecentFiles() && record.getCloudState() <= 3) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        }

        // Run only after every view is bound, because the version and light callbacks write to
        // these views.
        initUIConfigs();
        updateVideoViewScaleSize();
    }

    private Animation anim_scale_in;
    /**
     * Loaded the first time setControlPageShow runs.
     */
    private Animation anim_scale_out;

    @Override
    public void onBackPressed() {
        // Back in landscape only returns to portrait. In portrait it marks the screen rejected
        // before stopping the preview, so the disconnect this causes does not trigger a reconnect,
        // and then closes.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isReject = true;
            wakeupGetter.resetSession();
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int idx = v.getId();
        // Zoom and mode panels are exclusive: opening or toggling one hides the other.
        if (idx == R.id.H5) {
            videoModeView.setVisibility(View.GONE);
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }
        } else if (idx == R.id.L5) {
            // Retry from the failure panel shows loading and reconnects.
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);
            adapterConnect(mDevice);
        } else if (idx == R.id.X5 || idx == R.id.o7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (idx == R.id.W5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (idx == R.id.r5 || idx == R.id.q5) {
            // The icon state follows taps, not the device. Rotation 0 animates to 180, and any
            // other value, including a rotation still mid-animation, animates back to 0. The
            // device is sent a flip command each time, and an error of 8 shows a toast.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }
            flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                @Override
                public void onEvent(String deviceID, int error) {
                    if (error == 8) {
                        ToastHelper.showShortToast(mContext, R.string.x2);
                    }
                }
            });
        } else if (idx == R.id.w5 || idx == R.id.v5) {
            zoomView.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (idx == R.id.k5 || idx == R.id.j5) {
            // Captures the render index of videoView first, then from its callback the second
            // stream. Each capture toasts its own result, so one tap gives two toasts. A success
            // sets the device's unread image count to 1.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                                ToastHelper.showShortToast(mContext, R.string.m);
                            }
                        });
                    } else {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showShortToast(mContext, R.string.l);
                            }
                        });
                    }
                    VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), moveVideoView.getVideoView().getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                                        ToastHelper.showShortToast(mContext, R.string.m);
                                    }
                                });
                            } else {
                                postMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showShortToast(mContext, R.string.l);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else if (idx == R.id.B5 || idx == R.id.A5) {
            // Recording state is checked on index 0 only. Stopping ends both indexes. Starting
            // index 1, setting the unread count and showing the blinking indicator happen only if
            // index 0 started.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 1);
            } else {
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 1, ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        } else if (idx == R.id.F5 || idx == R.id.E5) {
            // Toggles playout and sets both volume icons together so the portrait and landscape
            // buttons agree.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            }
            isMute = !isMute;
        }
    }

    /**
     * Rebuilds the layout for the new orientation. In landscape both streams fill the screen
     * height, the second becomes a movable overlay with a 0 margin, the window goes full screen,
     * and the landscape controls and talkback overlay take over. Portrait restores the stacked
     * sizes from initView. Both paths end by reapplying the scale mode.
     */
    @Override
    public void onConfigurationChanged(Configuration newconfig) {  //切换到横屏时候，图像就会变大，当切换到竖屏时候变小，
        super.onConfigurationChanged(newconfig);
        WindowManager m = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //切换为横屏

            if (guideTipView != null) guideTipView.dismiss();
            //隐藏状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
            lp1.topMargin = CommonUtils.dpToPx(mContext, 0);
            lp1.height = dm.heightPixels;
            layout_video.setLayoutParams(lp1);
            // In landscape both ends of the offset range equal the full container height.
            topRecyclerView.setOffsetRange(lp1.height, lp1.height);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            lp.height = dm.heightPixels;
            videoView.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
            lp2.height = dm.heightPixels;
            lp2.topMargin = 0;
            moveVideoView.setLayoutParams(lp2);
            moveVideoView.setMoveEnable(true);
            moveVideoView.setAutoCenter(true);

            // Dragging the main view is allowed only in landscape.
            videoView.setDragEnable(true);

            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);
            setControlPageShow(true);
            // The overlay is shown only for devices with capability bit 2; the same bit controls
            // the volume button and the voice tool.
            if (mDevice.hasCapabilityBit2(0)) {
                voiceCallView.setVisibility(View.VISIBLE);
            } else {
                voiceCallView.setVisibility(View.GONE);
            }
            // The calling and speaker state moves from the portrait talkback view to the overlay,
            // and back on the return to portrait, so a call survives rotation in the UI.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(), topRecyclerView.getVoiceCallView().isSpeakerMode());
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
            // The overlay takes half the screen height.
            lp3.height = dm.heightPixels / 2;
            voiceCallView.setLayoutParams(lp3);
        } else {//切换为竖屏

            //显示状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) layout_video.getLayoutParams();
            lp1.topMargin = CommonUtils.dpToPx(mContext, 45);
            lp1.height = dm.widthPixels * 9 / 16 * 2 + CommonUtils.dpToPx(mContext, 45);
            layout_video.setLayoutParams(lp1);
            topRecyclerView.setOffsetRange(dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 105),
                    lp1.height + CommonUtils.dpToPx(mContext, 105));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            lp.height = dm.widthPixels * 9 / 16;
            videoView.setLayoutParams(lp);
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) moveVideoView.getLayoutParams();
            lp2.height = dm.widthPixels * 9 / 16;
            lp2.topMargin = lp.height + lp.topMargin;
            moveVideoView.setLayoutParams(lp2);
            moveVideoView.setMoveEnable(false);

            videoView.setDragEnable(false);
            // Closes the zoom panel, which is only offered in landscape.
            zoomView.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);
            setControlPageShow(false);
            voiceCallView.setVisibility(View.GONE);
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(), voiceCallView.isSpeakerMode());
        }
        updateVideoViewScaleSize();
    }

    @Override
    public void onConnectFailed(final String device_id, int error) {
        // Connection errors are handled by code. 8 asks for a new password, 11 shows a fixed
        // failure text, 12 confirms and closes, 14 asks for a password to bind, and 13 is ignored.
        // Any other code shows the failure text with ":" and the code, for example "...:5".
        if (error == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "",
                    new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(String password) {
                            // The entered password is saved to mDevice and DeviceManager before
                            // reconnecting and re-running the version query with it.
                            mDevice.setDevicePassword(password);
                            DeviceManager.getInstance().updateDevice(mDevice);
                            loadingView.setVisibility(View.VISIBLE);
                            adapterConnect(mDevice);
                            initUIConfigs();
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            // Cancel marks the screen rejected before stopping the preview so no
                            // reconnect follows, then closes.
                            isReject = true;
                            wakeupGetter.resetSession();
                            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                            finish();
                        }
                    });
        } else if (error == 11) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.e1);
        } else if (error == 12) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    isReject = true;
                    finish();
                }
            });
        } else if (error == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i),
                    mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String password) {
                            // The bind uses the typed password. Only a successful bind stores it,
                            // reconnects and records the returned status. Error 2 and any other
                            // error toast different texts and both close the screen.
                            controlSetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
                                @Override
                                public void onBindDevice(String deviceId, int errorCode, int deviceStatus, int param) {
                                    if (errorCode == 0) {
                                        mDevice.setDevicePassword(password);
                                        initUIConfigs();
                                        loadingView.setVisibility(View.VISIBLE);
                                        adapterConnect(mDevice);
                                        DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), deviceStatus);
                                    } else {
                                        if (errorCode == 2) {
                                            ToastHelper.showShortToast(mContext, R.string.o1);
                                            isReject = true;
                                            finish();
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.F2);
                                            isReject = true;
                                            finish();
                                        }
                                    }
                                }
                            });
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            isReject = true;
                            finish();
                        }
                    });
        } else if (error != 13) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.v0) + ":" + error);
        }
    }

    @Override
    public void onConnected(String device_id, int type, int v, byte[] data, int length) {
        // Enables pan, voice, tilt and light tools from capability bits 4, 2 and 8 on channel 0
        // and from the light model list.
        videoToolsView.setPanEnabled(mDevice.hasCapabilityBit4(0));
        videoToolsView.setVoiceEnabled(mDevice.hasCapabilityBit2(0));
        videoToolsView.setTiltEnabled(mDevice.hasCapabilityBit8(0));
        videoToolsView.setLightEnabled(DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()));

        if (mDevice.hasCapabilityBit8(0)) {
            layout_button_zoom2.setVisibility(View.VISIBLE);
        } else {
            layout_button_zoom2.setVisibility(View.GONE);
        }
        // Hands the connection payload to mDevice before the volume and mode checks below.
        mDevice.setData(data, length);
        // Talkback audio is tied to stream 0.
        SimplexAudioManager.getInstance().setStreamId(0);
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // Only group Z models poll power and signal. The listener is set before start3, so
        // onPowerChange receives the updates.
        if (DeviceModelRegistry.getInstance().isModelGroupZ(mDevice.getProductId())) {
            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        }
        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume.setVisibility(View.VISIBLE);
        } else {
            layout_button_volume.setVisibility(View.GONE);
        }

        // Group D models older than 9.23.1 have no mode button; for other models this code leaves
        // its visibility unchanged.
        if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())
                && mDevice.getVersion() < JNat.getInstance().parseVersion("9.23.1")) {
            layout_button_mode.setVisibility(View.GONE);
        }
        // Connection type 1, 2 and 3 turn the settings icon to 30, 0 and 50 degrees at once. Other
        // types keep its current rotation.
        if (type == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (type == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        } else if (type == 3) {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(), 0);
                }
            }, 100);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is left running during a phone call so the call's audio is not cut.
        if (!AppUtils.isInCall()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        // Both talkback views are reset to idle, since recording has stopped.
        voiceCallView.setCallingState(false, false);
        topRecyclerView.getVoiceCallView().setCallingState(false, false);
        // Set before the preview stops so the resulting disconnect does not reconnect.
        isReject = true;
        wakeupGetter.resetSession();
        videoView.setDeviceId(mDevice.getDeviceId());
        moveVideoView.getVideoView().setDeviceId(mDevice.getDeviceId());
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }

    /**
     * Runs talkback stop on the main thread. onPressEnd posts it with no delay, and onPressStart
     * removes it, so a press that starts before it runs keeps recording.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Outside a phone call, stops recording and restarts playout unless the user muted it.
            if (!AppUtils.isInCall()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute) {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };

    /**
     * Time of the last resume that started a cloud check, used to skip checks when resumes come
     * less than a second apart.
     */
    long resumeTimstamp = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so disconnects reconnect again while the screen is visible.
        isReject = false;

        JNat.getInstance().glEnableMultiScreenMode(true);

        if (mDevice.supportsRecentFiles()) {
            // At most one cloud check per second of resumes. Each check waits 500 ms and fetches
            // only when the stored record is over 30 s old; otherwise it just rebinds the list.
            if (System.currentTimeMillis() - resumeTimstamp > 1000) {
                resumeTimstamp = System.currentTimeMillis();
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                        if (System.currentTimeMillis() - record.getRecentTimestamp() > 30 * 1000) {
                            Calendar calendar = Calendar.getInstance();
                            // ZONE_OFFSET plus DST_OFFSET is the zone offset in ms, daylight saving
                            // included.
                            // Hours truncate toward zero and minutes take the absolute remainder.
                            // So +5:30 (19800000 ms) gives hours 5, m 30 and "+05:30", and -3:30
                            // gives hours -3, m 30 and "-03:30".
                            int hours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
                            int m = Math.abs(((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60 * 1000)) % 60);
                            String timeZoneString = String.format(Locale.US, "%+03d:%02d", hours, m);
                            // The query starts at local midnight of today, built from the date
                            // text of AppUtils.formatDate plus the offset. With a +05:30 zone it
                            // ends in "T00:00:00+05:30".
                            String startTime = AppUtils.formatDate(System.currentTimeMillis())
                                    + "T00:00:00" + timeZoneString;
                            Log.e("ww", startTime);
                            JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), startTime, new JNat.DeviceFilesCallback() {
                                @Override
                                public void onDeviceFilesReceived(List list) {
                                    onGetCloudVideos(startTime, list);
                                }

                                @Override
                                public void onDeviceFilesError(int error, long timestamp) {
                                    Log.e(TAG, "onListCloudError:" + error + " device:" + mDevice.getDeviceId() + " endTime:" + AppUtils.formatTime(mContext, timestamp));
                                    CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                                    if (record.getCloudState() <= 3) {
                                        topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, 500);
            }
        }
        // Every resume rebinds the list, shows loading and reconnects. Playout restarts unless a
        // phone call is active or the user muted.
        mAdapter.notifyDataSetChanged();
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        adapterConnect(mDevice);
        if (!AppUtils.isInCall() && !isMute) {
            SimplexAudioManager.getInstance().startPlayout();
        }
    }

    @Override
    public void onDisconnect(String device_id) {
        videoModeView.setVisibility(View.GONE);
        zoomView.setVisibility(View.GONE);
        videoView.setDeviceId(device_id);
        moveVideoView.getVideoView().setDeviceId(device_id);
        // Reconnects only for this device, only while the screen has not given up, and only when
        // JNat reports no open connections.
        if (!isReject && mDevice.getDeviceId().equals(device_id)) {
            if (JNat.getInstance().getConnectedSize() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                adapterConnect(mDevice);
            }
        }
    }

    @Override
    public void onFirstRenderVideo(String device_id, int channel) {
        // The first frame of this device is saved as a screenshot through videoView's render
        // index. Loading hides for any device id.
        if (mDevice.getDeviceId().equals(device_id)) {
            VideoUtils.captureScreenshot(device_id, channel, mDevice.getDeviceType(), videoView.getRenderIndex());

        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPowerChange() {
        Log.e(TAG, "onPowerChange");
        // A power of 0 or less hides the battery view. Otherwise the charge state 1 shows the
        // charging icon with the level.
        if (DevicePowerHelper.getInstance().getPower(0) > 0) {
            powerView.setVisibility(View.VISIBLE);
            if (DevicePowerHelper.getInstance().getChargeState(0) == 1) {
                powerView.setCharge(true);
                powerView.setPower(DevicePowerHelper.getInstance().getPower(0));
            } else {
                powerView.setCharge(false);
                powerView.setPower(DevicePowerHelper.getInstance().getPower(0));
            }
        } else {
            powerView.setVisibility(View.GONE);
        }

        // A signal of 0 or less hides the signal view.
        if (DevicePowerHelper.getInstance().getSignal(0) > 0) {
            signalView.setVisibility(View.VISIBLE);
            signalView.setSignal(DevicePowerHelper.getInstance().getSignal(0));
        } else {
            signalView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int channel) {
        videoView.updateLayout();
    }

    @Override
    public void onVideoViewFling(JVideoView videoView, int channel, int direction, int distance) {
        // longer flings keep the camera moving for longer
        int timeout = 150;
        if (distance > 100) {
            if (distance <= 200) {
                timeout += (distance - 100) * 2;
            } else if (distance <= 300) {
                timeout = 300 + (distance - 200) * 4;
            } else if (distance <= 400) {
                timeout = (distance - 300) * 6 + 700;
            } else {
                timeout = (distance - 400) * 8 + 1300;
            }
        }
        Log.e(TAG, "fling timeout:" + timeout + " distance:" + distance);
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, direction, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String deviceID, int error) {
                if (error == 8) {
                    ToastHelper.showShortToast(mContext, R.string.x2);
                }
            }
        });
    }

    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int channel) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape a tap on the overlay swaps the two streams: each render index becomes 1
            // minus itself (0 to 1, 1 to 0). The scale mode is then reapplied and the tap handling
            // stops.
            if (videoView == moveVideoView.getVideoView()) {
                this.videoView.setRenderIndex(1 - this.videoView.getRenderIndex());
                moveVideoView.getVideoView().setRenderIndex(1 - moveVideoView.getVideoView().getRenderIndex());
                updateVideoViewScaleSize();
                return;
            }
        }
        // Otherwise a tap closes the mode picker first, then the zoom panel. Only when neither is
        // open does a landscape tap toggle the control bar; in portrait such a tap does nothing.
        if (videoModeView.getVisibility() == View.VISIBLE) {
            videoModeView.setVisibility(View.GONE);
        } else if (zoomView.getVisibility() == View.VISIBLE) {
            zoomView.setVisibility(View.GONE);
        } else if (mContext.getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                setControlPageShow(true);
            } else {
                setControlPageShow(false);
            }
        }
    }

    @Override
    public void onVideoPts(JVideoView videoView, long clock) {

    }

    public void updateVideoViewScaleSize() {
        // Applies only to the splice product, which hides the flip buttons and turns on the focus
        // tool. Whichever view shows render index 1 gets scale32 mode. In landscape that is
        // videoView or the overlay container, and in portrait videoView or the overlay's inner
        // view, and the other target is turned off.
        if (mDevice.getProductId() == 230000007789L) {
            layout_button_flip.setVisibility(View.GONE);
            layout_button_flip2.setVisibility(View.GONE);
            videoToolsView.setFocusEnabled(true);
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoView.setScale32Mode(videoView.getRenderIndex() == 1);
                moveVideoView.getVideoView().setScale32Mode(false);
                moveVideoView.setScale32Mode(videoView.getRenderIndex() == 0);
            } else {
                videoView.setScale32Mode(videoView.getRenderIndex() == 1);
                moveVideoView.getVideoView().setScale32Mode(videoView.getRenderIndex() == 0);
                moveVideoView.setScale32Mode(false);
            }
        }
    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String device_id, int index, int width, int height) {
        // Only a height of 1080 or more counts as HD; for example, 720 and 240 both show SD.
        if (height >= 1080) {
            text_mode.setText("HD");
            text_mode2.setText("HD");
        } else if (height >= 360) {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        } else {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String device_id, int visitorNumber) {

    }

    public void setControlPageShow(boolean isShow) {
        // The animations are loaded once and kept in the fields.
        if (anim_scale_in == null) {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.a);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.b);
        }

        if (isShow) {
            // Shows the bar only if it is hidden, so repeated calls do not restart the fade. The
            // overlay appears only with capability bit 2, but its alpha is faded in either way.
            if (layout_page_top2.getVisibility() == View.GONE) {
                layout_page_top2.setVisibility(View.VISIBLE);
                if (mDevice.hasCapabilityBit2(0)) {
                    voiceCallView.setVisibility(View.VISIBLE);
                }
                // Fades start from alpha 0, undoing the 0 left by an earlier fade-out.
                ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0.0f, 1.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(voiceCallView, "alpha", 0.0f, 1.0f).setDuration(200).start();
            }
        } else {
            if (layout_page_top2.getVisibility() == View.VISIBLE) {
                // Fades both views out in 100 ms and sets them to GONE only when the bar's fade
                // ends. Until then the bar still counts as visible, so a show call in that window
                // does nothing.
                ObjectAnimator oa = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1.0f, 0.0f).setDuration(100);
                ObjectAnimator.ofFloat(voiceCallView, "alpha", 1.0f, 0.0f).setDuration(100).start();
                oa.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layout_page_top2.setVisibility(View.GONE);
                        voiceCallView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                oa.start();
            }
        }
    }
}

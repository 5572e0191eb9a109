/*
 * Runs the live-view screen for the single camera passed in the launching intent under "device".
 * It opens the connection through JNat and reacts to the connect, disconnect, first-frame, size
 * and power callbacks. It also wires the toolbar, preset, cruise, motor, light, splice and talk
 * controls to their own DeviceCommands senders. onCreate reads the device, initView builds the
 * views and ends by calling initUIConfigs, and onResume starts each connection attempt through
 * adapterConnect; onPause and onBackPressed stop the preview and set isReject so that onDisconnect
 * stops reconnecting. Portrait and landscape share the same views, and onConfigurationChanged
 * resizes the video, swaps the control bars and copies the talk state between the two
 * VoiceCallView instances.
 */
package com.lanlafen.video.x;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.core.SnapshotCache;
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
import com.lanlafen.video.widget.VoiceCallView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.GuideTipView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTabView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.RockerView;
import com.lanlafen.widget.SignalView;
import com.lanlafen.widget.SingleRockView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import dialog.LoadingDialog;

public class XIpcVideoActivity extends BaseActivity implements JVideoView.VideoViewListener, DevicePowerHelper.PowerChangeListener {

    JVideoView videoView;
    RelativeLayout layout_video;
    RelativeLayout layout_button_capture;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_button_volume;
    RelativeLayout layout_button_record;
    RelativeLayout layout_button_flip;
    RelativeLayout layout_full_screen;
    RelativeLayout layout_button_capture2;
    RelativeLayout layout_button_mode2;
    RelativeLayout layout_button_volume2;
    RelativeLayout layout_button_record2;
    RelativeLayout layout_button_flip2;
    RelativeLayout layout_full_screen2;

    LinearLayout layout_page_top;
    LinearLayout layout_page_top2;
    HorizontalScrollView layout_page_bottom;

    LinearLayout layout_record_state;
    FlickerView flickerView;
    ImageView image_flip;
    ImageView image_volume;
    ImageView image_flip2;
    ImageView image_volume2;

    RelativeLayout layout_button_zoom2;

    RelativeLayout layout_button_motor2;
    RelativeLayout layout_button_douchong2;

    /**
     * Set to true whenever the screen is leaving or a connection outcome should end automatic
     * retries (pause, back, the wake listener, refusal and cancel dialogs). onDisconnect only
     * reconnects while it is false, and onResume clears it again.
     */
    boolean isReject  = false;
    /**
     * Tracks the speaker toggle in onClick. delayStopRecordRunnable and onResume read it to decide
     * whether playout restarts after talking or on return to the screen.
     */
    boolean isMute  = false;

    JLoadingView loadingView;

    DeviceInfo mDevice;
    RelativeLayout layout_connect_fail;
    TextView text_connect_fail;

    PowerView powerView;
    SignalView signalView;
    TextView textCruiseSetState;

    JTopBar topBar;
    JTopRecyclerView topRecyclerView;
    JTabView tabView;

    GuideTipView guideTipView;

    JVideoToolsView videoToolsView;
    VideoModeView videoModeView;
    ZoomView zoomView;

    private Animation anim_scale_in;
    private Animation anim_scale_out;

    VoiceCallView voiceCallView;

    TextView text_mode;
    TextView text_mode2;

    /**
     * Each feature gets its own DeviceCommands object, and onDestroy resets every one of them.
     * wakeupGetter drives the wake-then-connect path and is also reset on pause and back.
     * presetSetter carries both the version query in initUIConfigs and the preset commands.
     */
    DeviceCommands wakeupGetter = new DeviceCommands();
    DeviceCommands presetSetter = new DeviceCommands();
    DeviceCommands flipVideoSetter = new DeviceCommands();
    DeviceCommands controlSetter = new DeviceCommands();

    LinearLayout layout_control_douchong;
    RelativeLayout layoutControlMotor;
    RockerView motorView;
    SingleRockView singleRockView1;
    SingleRockView singleRockView2;

    /**
     * Built in initView from the shared controlSetter. The top panel's motor listener and device
     * control view delegate their button events to this handler, so it must exist before those
     * views can fire.
     */
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;
    GridLayoutManager mGridLayoutManager;
    CloudListAdapter2 mAdapter;

    private static final String TAG = "Video";

    /**
     * Starts one connection attempt to the given device. The outcome arrives later through
     * onConnected, onConnectFailed or onDisconnect, so this method returns at once. It is called
     * from onResume, from the retry panel, from onDisconnect and after a new password or a
     * successful bind.
     */
    public void adapterConnect(DeviceInfo deviceInfo) {
        // Models in group E go through a device-time query on wakeupGetter first and are only
        // connected from inside its reply. All other models connect directly with the same
        // arguments.
        if (DeviceModelRegistry.getInstance().isModelGroupE(deviceInfo.getProductId())) {
            // Both options are set on wakeupGetter before its query is issued, so they apply to
            // that query.
            wakeupGetter.setChannelOption(1000);
            wakeupGetter.setChannelPriority(30000);

            // When the wake session's state listener fires, the screen is marked rejected so
            // onDisconnect will not retry. The failure panel is then shown with the plain
            // connect-failed text; a tap on it retries through onClick.
            wakeupGetter.setStateListener(new DeviceCommands.CompletionCallback() {
                @Override
                public void onComplete() {
                    isReject = true;
                    layout_connect_fail.setVisibility(View.VISIBLE);
                    text_connect_fail.setText(mContext.getString(R.string.connect_failed));
                }
            });
            // The reply's event and timestamp are not read, so any reply leads to the connect call
            // below. The connect URL is built from the device id, product id and device type.
            wakeupGetter.getDeviceTime(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), new DeviceCommands.DeviceTimeCallback2() {
                @Override
                public void onResult(String deviceId, int event, long timestamp, int arg) {
                    JNat.getInstance().connectToV2(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), DeviceUrlBuilder.build(deviceInfo.getDeviceId(), deviceInfo.getProductId(), deviceInfo.getDeviceType()), false);
                }
            });
        } else {
            JNat.getInstance().connectToV2(deviceInfo.getDeviceId(), deviceInfo.getDevicePassword(), DeviceUrlBuilder.build(deviceInfo.getDeviceId(), deviceInfo.getProductId(), deviceInfo.getDeviceType()), false);
        }
    }

    /**
     * Queries the device version and, depending on the model, the light state, brightness and
     * splice values, and registers the matching top-panel listeners. It runs from initView and
     * again after a new password or a successful bind in onConnectFailed, so every query is
     * re-sent with the updated password.
     */
    private void initUIConfigs() {
        presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String deviceId, int event, int deviceType, String version, int priority, boolean hasApk, long productId, boolean isNew) {
                // Only a reply with event 0 changes anything. Any other event leaves
                // newPlaybackState at -1, so the playback tool keeps ignoring taps.
                if (event == 0){
                    // 1 makes the playback tool open XPlaybackActivity and 0 makes it open
                    // XPlaybackActivity2.
                    newPlaybackState = isNew? 1:0;
                    // The parsed version, product id and priority go both to DeviceManager's
                    // stored record and to mDevice. The settings screen, which is launched with
                    // DeviceManager's copy, and the checks below then see the same values.
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                    DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), productId);
                    DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), priority);
                    mDevice.setVersion(JNat.getInstance().parseVersion(version));
                    mDevice.setProductId(productId);
                    mDevice.setPriority(priority);
                    // Presets are only switched for device types 5 and 7. They are enabled when
                    // the version is at least the parsed "9.1.1", the priority is 1 and the
                    // product id is not 250000008014; any other combination of those two types
                    // disables them. Other types keep the hidden state set in initView.
                    if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7) {
                        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1") && mDevice.getPriority() == 1) {
                            if (mDevice.getProductId() != 250000008014L) {
                                videoToolsView.setPresetEnabled(true);
                            } else {
                                videoToolsView.setPresetEnabled(false);
                            }
                        } else {
                            videoToolsView.setPresetEnabled(false);
                        }
                    }

                    // Priorities 1 and 2 reveal the settings button. Any other value hides it,
                    // matching the hidden default set in initView.
                    if (mDevice.getPriority() == 1 || mDevice.getPriority() == 2) {
                        topBar.setRightButtonHidden(false);
                    } else {
                        topBar.setRightButtonHidden(true);
                    }
                    // In right-to-left locales the tool strip is scrolled to its far end. The 100
                    // ms delay lets both views be measured first; for example, a 900 px tool row
                    // inside a 360 px scroller scrolls to x = 540.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                        postMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(),0);
                            }
                        },100);
                    }
                }
            }
        });


        // Light controls are only read and wired for products in the record list, the same list
        // onConnected uses to enable the light tool.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.HumaniodLightCallback() {
                @Override
                public void onHumaniodLightResult(String deviceId, int event, int chn, int arg) {
                    // The reported arg is shown as the current light mode in the top panel.
                    topRecyclerView.setLightMode(arg);
                }
            });
            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.WhiteLightBrightnessCallback() {
                @Override
                public void onStatus(String deviceId, int event, int channel, int value) {
                    topRecyclerView.setLightBrightness(value);
                }
            });

            // A brightness change sends the slider value on channel 0 and ignores the reply. A
            // mode tap sends the mode and then shows the light state the device reports back, not
            // the mode that was tapped.
            topRecyclerView.setOnLightControlListener(new JTopRecyclerView.LightControlListener() {
                @Override
                public void onBrightnessChanged(int value) {
                    brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), value, 0, new DeviceCommands.WhiteLightCallback() {
                        @Override
                        public void onResult(String deviceId, int event, int channel, int result) {

                        }
                    });
                }

                @Override
                public void onItemClick(int mode) {
                    lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), mode, 0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceId, int event, int chn, int lightState) {
                            topRecyclerView.setLightMode(lightState);
                        }
                    });
                }
            });
        }

        // The motor listener is registered for every model, and all of its commands go through
        // petSetter. The cruise-point handlers share the SnapshotCache value with onPresetSet,
        // onPresetSave and initView.
        topRecyclerView.setOnMotorListener(new JTopRecyclerView.MotorControlListener() {
            @Override
            public void onPresetStore(int value) {
                // Forwards the chosen value to SnapshotCache.sendStart on petSetter with this
                // device.
                SnapshotCache.sendStart(petSetter, mDevice, value);
            }

            @Override
            public void onRockerUp(int value) {
                VideoUtils.sendAuxCommand(value, petSetter, mDevice);
            }

            // Saving a cruise point is only allowed while the cache for this device holds 1, the
            // value onPresetSet writes. Otherwise a toast is shown and nothing is sent.
            @Override
            public void onPresetSave(int value) {
                Log.e("qqq", "onCruiseSave " + value);

                if (SnapshotCache.getInstance().getValue(mDevice.getDeviceId()) != 1) {
                    ToastHelper.showShortToastText(mContext, "\u5f53\u5929\u8bbe\u5907\u6ca1\u6709\u8fdb\u5165\u5f00\u59cb\u8bbe\u7f6e\u5de1\u822a\u72b6\u6001\uff0c\u4fdd\u5b58\u5931\u8d25");
                    return;
                }

                // The thumbnail for the cruise point is captured on channel 0 before the state is
                // reset. When capture finishes, both preset strips reload through postMain so the
                // new image shows.
                VideoUtils.capturePresetThumbnail(mDevice.getDeviceId(), 0, value, 0, new VideoUtils.CaptureCallback() {
                    @Override
                    public void onResult(boolean success) {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                topRecyclerView.getMotorPresetView1().loadPresetImages(mDevice.getDeviceId(), 0);
                                topRecyclerView.getMotorPresetView2().loadPresetImages(mDevice.getDeviceId(), 0);
                            }
                        });
                    }
                });

                // The state is returned to idle (0) before the save command is sent. A second save
                // then needs a new onPresetSet.
                topRecyclerView.setCruiseSetStateText(mContext.getString(R.string.cruise_state_idle));
                SnapshotCache.getInstance().putValue(mDevice.getDeviceId(), 0);

                SnapshotCache.sendWithFollowUp(petSetter, mDevice, value);
            }

            @Override
            public void onSecondButtonLongPress() {
                // The button handlers below only delegate to mDeviceControlVideoListenerImpl, the
                // same handler that serves the device control view set in initView.
                mDeviceControlVideoListenerImpl.secondButtonLongPress();
            }

            @Override
            public void onSecondButtonClick() {
                mDeviceControlVideoListenerImpl.secondButtonClick();
            }

            @Override
            public void onSecondButtonRelease() {
                mDeviceControlVideoListenerImpl.secondButtonRelease();
            }

            @Override
            public void onStopAll() {
                // Stopping everything sends the same sendDelayedCommand that the stop button, the
                // rocker releases and the slider releases use.
                VideoUtils.sendDelayedCommand(petSetter, mDevice);
            }

            @Override
            public void onResetClick() {
                VideoUtils.sendPlainCommand(petSetter, mDevice);
            }

            // Marks this device as being in cruise setting mode (1). onPresetSave checks for this
            // value.
            @Override
            public void onPresetSet(int num) {
                Log.e("qqq", "onCruiseSet " + num);

                topRecyclerView.setCruiseSetStateText(mContext.getString(R.string.cruise_state_setting));
                SnapshotCache.getInstance().putValue(mDevice.getDeviceId(), 1);

                SnapshotCache.sendFlagged(petSetter, mDevice, num);
            }

            @Override
            public void onFirstButtonRelease() {
                mDeviceControlVideoListenerImpl.firstButtonRelease();
            }

            @Override
            public void onPrimaryMove(int value, int state) {
                // State 1 sends sendPresetCommand carrying that state. Any other state sends the
                // shared stop command, sendDelayedCommand.
                if (state == 1) {
                    VideoUtils.sendPresetCommand(petSetter, mDevice, state);
                } else {
                    VideoUtils.sendDelayedCommand(petSetter, mDevice);
                }

            }

            @Override
            public void onSecondaryMove(int value, int state) {
                // State 1 sends the slider value as a speed. Any other state sends the shared stop
                // command.
                if (state == 1) {
                    VideoUtils.sendSpeedCommand(petSetter, mDevice, value);
                } else {
                    VideoUtils.sendDelayedCommand(petSetter, mDevice);
                }
            }

            @Override
            public void onRockerDown(int value) {
                VideoUtils.sendFocusCommand(value, petSetter, mDevice);
            }

            @Override
            public void onRockerRight(int value) {
                VideoUtils.sendZoomCommand(value, petSetter, mDevice);
            }

            @Override
            public void onFirstButtonClick() {
                mDeviceControlVideoListenerImpl.firstButtonClick();
            }

            @Override
            public void onRockerLeft(int value) {
                VideoUtils.sendIrisCommand(value, petSetter, mDevice);
            }

            @Override
            public void onFirstButtonLongPress() {
                mDeviceControlVideoListenerImpl.firstButtonLongPress();
            }

            @Override
            public void onSpeedChange(int value) {
                // The speed value is sent through sendArgCommand; the on/off buttons in onClick
                // use the same call with 1 and 0.
                VideoUtils.sendArgCommand(petSetter, mDevice, value);
            }

            @Override
            public void onPresetRecall(int num) {
                // hasCachedFile returns 0 when no image is cached for this point on channel 0. In
                // that case a toast is shown, but the recall command below is still sent.
                int status = SnapshotCache.getInstance().hasCachedFile(mDevice.getDeviceId(), 0, num);
                if (status == 0) {
                    ToastHelper.showShortToastText(mContext, "\u5f53\u5929\u5de1\u822a\u70b9\u672a\u8bbe\u7f6e\uff0c\u65e0\u6cd5\u524d\u5f80");
                }
                SnapshotCache.sendStop(petSetter, mDevice, num);
            }
        });

        // The splice controls are only wired, and the splice values only read, for product
        // 250000008009.
        if (mDevice.getProductId() == 250000008009L) {
            topRecyclerView.setOnSpliceControlListener(new JTopRecyclerView.SpliceControlListener() {
                @Override
                public void onSpliceSliderChanged(int num, int value) {
                    // num 0 updates the first parameter and any other num the second. A slider
                    // value is sent as it comes, without the 900 to 1100 clamp that the step
                    // buttons apply.
                    if (num == 0) {
                        mSpliceParam1 = value;
                    } else {
                        mSpliceParam2 = value;
                    }
                    // Any open loading dialog is dismissed before a new one is stored in mDialog,
                    // so only one stays tracked. The reply then dismisses it and clears the field.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = DialogHelper.createLoadingDialog(mContext);

                    // Writes use option 15000 and the first read uses 3000. Each is set right
                    // before its call because the same spliceSetter serves both.
                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceId, int event, int chn, int len, int result) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    });
                }

                @Override
                public void onSpliceAction(int num) {
                    // Steps up by one and caps at 1100: 1050 becomes 1051, and 1100 stays 1100.
                    if (num == 0) {
                        mSpliceParam1++;
                        if (mSpliceParam1 > 1100) {
                            mSpliceParam1 = 1100;
                        }
                    } else {
                        mSpliceParam2++;
                        if (mSpliceParam2 > 1100) {
                            mSpliceParam2 = 1100;
                        }
                    }

                    // The panel shows the new values at once, before the device confirms them.
                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = DialogHelper.createLoadingDialog(mContext);

                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceId, int event, int chn, int len, int result) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    });
                }

                @Override
                public void onSpliceDirection(int num) {
                    // Steps down by one with a floor of 900: 950 becomes 949, and 900 stays 900.
                    if (num == 0) {
                        mSpliceParam1--;
                        if (mSpliceParam1 < 900) {
                            mSpliceParam1 = 900;
                        }
                    } else {
                        mSpliceParam2--;
                        if (mSpliceParam2 < 900) {
                            mSpliceParam2 = 900;
                        }
                    }

                    topRecyclerView.setSpliceValues(mSpliceParam1, mSpliceParam2);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = DialogHelper.createLoadingDialog(mContext);

                    spliceSetter.setChannelOption(15000);
                    spliceSetter.setSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSpliceParam1, mSpliceParam2, 1, new DeviceCommands.SpliceParamsCallback() {
                        @Override
                        public void onFiveInts(String deviceId, int event, int chn, int len, int result) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    });
                }
            });

            spliceSetter.setChannelOption(3000);
            // The first read fills both parameters and the panel. Until it returns, both fields
            // are 0, so a down step jumps to 900 and an up step gives 1.
            spliceSetter.getSpliceParams(mDevice.getDeviceId(), mDevice.getDevicePassword(), 1, new DeviceCommands.SpliceParamsListener() {
                @Override
                public void onFiveInts(String deviceId, int event, int chn, int width, int height) {
                    mSpliceParam1 = width;
                    mSpliceParam2 = height;
                    topRecyclerView.setSpliceValues(width, height);
                }
            });
        }
    }


    @Override
    protected void onCreate() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        DeviceUrlBuilder.init();
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.activity_x_ipc_video);

        requestAudioPermission();
    }


    /**
     * Record mode read in initView, only for high-fps model B devices. onDestroy sends 9 when it
     * is 0 and 8 otherwise; with the default of 1 and no reply, it sends 8.
     */
    int mRecordStreamType = 1;
    /**
     * Stays -1 until initUIConfigs gets a successful version reply, which sets it to 1 or 0. The
     * playback tool does nothing while it is -1.
     */
    int newPlaybackState = -1;

    @Override
    protected void initView() {

        loadingView = findViewById(R.id.loading_view);
        layout_record_state = findViewById(R.id.layout_record_state);
        layout_record_state.setVisibility(View.GONE);
        flickerView = findViewById(R.id.flicker_view);

        topBar = findViewById(R.id.top_bar);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setRightButtonHidden(true);
        // This bar is not the C9 one that BaseActivity wires, so its back button goes to Back here.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Settings receive DeviceManager's stored copy of the device and the current priority as
        // "accessLevel". The button stays hidden until initUIConfigs finds priority 1 or 2.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", mDevice.getPriority());
                mContext.startActivity(intent);
            }
        });

        // A single-column grid, so the cloud list shows one item per row inside the top panel.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        topRecyclerView = findViewById(R.id.top_recycler_view);
        topRecyclerView.getRecyclerView().setLayoutManager(mGridLayoutManager);

        mAdapter = new CloudListAdapter2(mContext, mDevice);
        topRecyclerView.getRecyclerView().setAdapter(mAdapter);
        // Tapping a cloud entry opens CloudListActivity with the device and the tapped file name.
        mAdapter.setOnItemListener(new CloudListAdapter2.OnCloudItemClickListener() {
            @Override
            public void onItemClick(View view, String filename) {
                Intent intent = new Intent(mContext, CloudListActivity.class);
                intent.putExtra("device", mDevice);
                intent.putExtra("filename", filename);
                mContext.startActivity(intent);
            }
        });

        // Only high-fps model B devices are asked for record info. The reply's record mode is kept
        // for the command onDestroy sends.
        if (DeviceModelRegistry.getInstance().isHighFpsModelB(mDevice.getProductId())) {
            recordModeSetter.getRecordInfoEx(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.RecordInfoCallback() {
                @Override
                public void onRecordInfo(String deviceId, int event, int arg, int duration, int rate, int recordMode, int specialType) {
                    mRecordStreamType = recordMode;
                }
            });
        }


        // The video container and the video view live inside topRecyclerView, so they are looked
        // up on it rather than on the activity.
        layout_video = topRecyclerView.findViewById(R.id.layout_video);

        videoView = topRecyclerView.findViewById(R.id.video_view);
        videoView.setJVideoViewListener(this);

        // The portrait video area is 16:9 of the screen width, using integer division; a 1080 px
        // wide screen gives 1080 * 9 / 16 = 607 px. The panel's offset range runs from that height
        // plus 140 dp to half the screen height plus 60 dp.
        ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        layoutParams.height = dm.widthPixels * 9 / 16;
        layout_video.setLayoutParams(layoutParams);
        topRecyclerView.setOffsetRange(layoutParams.height + CommonUtils.dpToPx(mContext, 140), (dm.heightPixels / 2 + CommonUtils.dpToPx(mContext, 60)));
        // The cloud list stays invisible until a cloud state of 3 or less, or a successful file
        // query, reveals it.
        topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);

        videoToolsView = findViewById(R.id.video_tools_view);
        layout_page_top = findViewById(R.id.layout_page_top);
        layout_page_top2 = findViewById(R.id.layout_page_top2);
        layout_page_top2.setVisibility(View.GONE);
        layout_page_bottom = findViewById(R.id.layout_page_bottom);

        videoModeView = findViewById(R.id.video_mode_view);
        // Mode 1 is only a default; onConnected picks the mode from the product group once a
        // connection is made.
        videoModeView.setMode(1);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int mode) {
                videoModeView.setVisibility(View.GONE);

                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), mode);
                Log.e("qqq","sss "+mode);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, mode);
            }
        });

        videoToolsView.setOnToolsItemClickListener(new JVideoToolsView.ToolsItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                // 5: playback, 2: presets, 9: cruise presets
                if (id == 5) {
                    // Playback opens one of two activities chosen by the version reply. Before
                    // that reply arrives, the tap is ignored.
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
                    // Any other tool id switches the top panel layout. Presets and cruise images
                    // are reloaded first so the panel opens on fresh data.
                    if (id == 2) {
                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                    } else if (id == 9) {
                        topRecyclerView.getMotorPresetView1().loadPresetImages(mDevice.getDeviceId(), 0);
                        topRecyclerView.getMotorPresetView2().loadPresetImages(mDevice.getDeviceId(), 0);
                    }
                    topRecyclerView.setLayoutType(mDevice.getDeviceId(), id);
                }
            }
        });

        layout_button_capture = findViewById(R.id.layout_button_capture);
        layout_button_mode = findViewById(R.id.layout_button_mode);
        layout_button_volume = findViewById(R.id.layout_button_volume);
        layout_button_record = findViewById(R.id.layout_button_record);
        layout_button_flip = findViewById(R.id.layout_button_flip);
        layout_full_screen = findViewById(R.id.layout_full_screen);
        layout_button_capture2 = findViewById(R.id.layout_button_capture2);
        layout_button_mode2 = findViewById(R.id.layout_button_mode2);
        layout_button_volume2 = findViewById(R.id.layout_button_volume2);
        layout_button_record2 = findViewById(R.id.layout_button_record2);
        layout_button_flip2 = findViewById(R.id.layout_button_flip2);
        layout_full_screen2 = findViewById(R.id.layout_full_screen2);

        image_flip = findViewById(R.id.image_flip);
        image_volume = findViewById(R.id.image_volume);

        image_flip2 = findViewById(R.id.image_flip2);
        image_volume2 = findViewById(R.id.image_volume2);

        // The portrait bar and the landscape bar (the "2" views) both route to onClick, which
        // treats each pair as one action.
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

        text_mode = findViewById(R.id.text_mode);
        text_mode2 = findViewById(R.id.text_mode2);

        // The guide tip is added over the whole content and can be dismissed by a later rotation
        // to landscape.
        guideTipView = new GuideTipView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(guideTipView, params);
        guideTipView.setOnGuideTipListener(new GuideTipView.GuideTipListener() {
            @Override
            public void onTipTapped() {

            }

            @Override
            public void onActionTapped() {
                // Tapping the tip action once stops it from being shown again.
                AppPrefs.getInstance().setNoPromptVideoModeTip(mContext, true);
            }
        });

        // The mode tip appears 800 ms after setup unless it was turned off. isFinishing and the
        // orientation are checked again inside the delayed run, since either can change during the
        // wait.
        if (!AppPrefs.getInstance().isNoPromptVideoModeTip(mContext)) {
            layout_button_mode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            guideTipView.show(layout_button_mode);
                        }
                    }
                }
            }, 800);
        }


        layout_button_zoom2 = findViewById(R.id.layout_button_zoom2);
        layout_button_zoom2.setOnClickListener(this);
        // The zoom button stays hidden until onConnected finds capability bit 8.
        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = findViewById(R.id.zoom_view);
        // The zoom handler and mDeviceControlVideoListenerImpl share controlSetter and the same
        // video view.
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);

        layout_button_motor2 = findViewById(R.id.layout_button_motor2);
        layout_button_motor2.setOnClickListener(this);

        layout_button_douchong2 = findViewById(R.id.layout_button_douchong2);
        layout_button_douchong2.setOnClickListener(this);


        // The motor and douchong buttons are only shown for product 250000008014; for other
        // products their panels cannot be opened.
        if (mDevice.getProductId() == 250000008014L) {
            layout_button_douchong2.setVisibility(View.VISIBLE);
            layout_button_motor2.setVisibility(View.VISIBLE);
        } else {
            layout_button_motor2.setVisibility(View.GONE);
            layout_button_douchong2.setVisibility(View.GONE);
        }

        layout_control_douchong = findViewById(R.id.layout_control_douchong);
        layout_control_douchong.setVisibility(View.GONE);

        findViewById(R.id.button_pet_stop).setOnClickListener(this);
        findViewById(R.id.button_pet_speed1).setOnClickListener(this);
        findViewById(R.id.button_pet_speed2).setOnClickListener(this);
        findViewById(R.id.button_pet_speed3).setOnClickListener(this);
        findViewById(R.id.button_pet_speed4).setOnClickListener(this);
        findViewById(R.id.button_pet_speed5).setOnClickListener(this);
        findViewById(R.id.button_pet_speed6).setOnClickListener(this);

        findViewById(R.id.button_pet_on).setOnClickListener(this);
        findViewById(R.id.button_pet_off).setOnClickListener(this);

        layoutControlMotor = findViewById(R.id.layout_control_motor);
        layoutControlMotor.setVisibility(View.GONE);

        // Four motor layouts; the selected position is stored in AppPrefs and replayed later in
        // this method.
        tabView = findViewById(R.id.tab_view);
        tabView.setTabsWithIcon(new int[]{R.drawable.ic_motor_layout_1, R.drawable.ic_motor_layout_2, R.drawable.ic_motor_layout_3, R.drawable.ic_motor_layout_4});
        tabView.setSelected(AppPrefs.getInstance().getMotorLayout(mContext));
        // Positions 0 and 1 show the two single-axis rockers on swapped sides, and positions 2 and
        // 3 show the eight-way rocker at the end or start edge. The listener reads motorView and
        // both singleRockView fields, so it must not fire before they are found further down.
        tabView.setTabViewListener(new JTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int oldPosition, int position) {
                AppPrefs.getInstance().setMotorLayout(mContext, position);
                if (position == 0) {
                    motorView.setVisibility(View.GONE);
                    singleRockView1.setVisibility(View.VISIBLE);
                    singleRockView2.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) singleRockView1.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) singleRockView2.getLayoutParams();
                    // Each rule is removed before the opposite one is added. Otherwise a view that
                    // earlier had ALIGN_PARENT_END would also get START and stretch between both
                    // edges.
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams1.setMarginStart(CommonUtils.dpToPx(mContext, 120));

                    layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams2.setMarginEnd(CommonUtils.dpToPx(mContext, 100));

                    singleRockView1.setLayoutParams(layoutParams1);
                    singleRockView2.setLayoutParams(layoutParams2);
                } else if (position == 1) {
                    motorView.setVisibility(View.GONE);
                    singleRockView1.setVisibility(View.VISIBLE);
                    singleRockView2.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) singleRockView1.getLayoutParams();
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) singleRockView2.getLayoutParams();
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams1.setMarginEnd(CommonUtils.dpToPx(mContext, 100));

                    layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams2.setMarginStart(CommonUtils.dpToPx(mContext, 130));

                    singleRockView1.setLayoutParams(layoutParams1);
                    singleRockView2.setLayoutParams(layoutParams2);
                } else if (position == 2) {
                    motorView.setVisibility(View.VISIBLE);
                    singleRockView1.setVisibility(View.GONE);
                    singleRockView2.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) motorView.getLayoutParams();
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams1.setMarginEnd(CommonUtils.dpToPx(mContext, 80));
                    motorView.setLayoutParams(layoutParams1);
                } else if (position == 3) {
                    motorView.setVisibility(View.VISIBLE);
                    singleRockView1.setVisibility(View.GONE);
                    singleRockView2.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) motorView.getLayoutParams();
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_END);
                    layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams1.setMarginStart(CommonUtils.dpToPx(mContext, 100));
                    motorView.setLayoutParams(layoutParams1);
                }
            }
        });

        // These are the activity-level rockers; the rocker pair inside the top panel is wired
        // separately below.
        singleRockView1 = findViewById(R.id.single_rock_view1);
        singleRockView2 = findViewById(R.id.single_rock_view2);

        // Rocker 1 drives states 1 (aux) and 2 (focus) at the panel's motor speed. On any other
        // state it stops only if rocker 2 is idle. If rocker 2 is still held in state 3 or 4, it
        // re-sends that rocker's iris or zoom command on this channel so the motion continues; for
        // example, releasing rocker 1 while rocker 2 holds state 3 sends iris.
        singleRockView1.setOnSingleRockListener(new SingleRockView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 1) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendAuxCommand(motorSpeed, rockSetter1, mDevice);
                } else if (state == 2) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendFocusCommand(motorSpeed, rockSetter1, mDevice);
                } else {
                    if (!singleRockView2.isDragging()) {
                        VideoUtils.sendDelayedCommand(rockSetter1, mDevice);
                    } else {
                        if (singleRockView2.getCallbackState() == 3) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendIrisCommand(motorSpeed, rockSetter1, mDevice);
                        } else if (singleRockView2.getCallbackState() == 4) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendZoomCommand(motorSpeed, rockSetter1, mDevice);
                        }
                    }
                }
            }
        });

        // Mirror of rocker 1: states 3 (iris) and 4 (zoom). On release it re-sends rocker 1's aux
        // or focus command while rocker 1 is still dragging in state 1 or 2, and otherwise stops.
        singleRockView2.setOnSingleRockListener(new SingleRockView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 3) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendIrisCommand(motorSpeed, rockSetter2, mDevice);
                } else if (state == 4) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendZoomCommand(motorSpeed, rockSetter2, mDevice);
                } else {
                    if (!singleRockView1.isDragging()) {
                        VideoUtils.sendDelayedCommand(rockSetter2, mDevice);
                    } else {
                        if (singleRockView1.getCallbackState() == 1) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendAuxCommand(motorSpeed, rockSetter2, mDevice);
                        } else if (singleRockView1.getCallbackState() == 2) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendFocusCommand(motorSpeed, rockSetter2, mDevice);
                        }
                    }
                }
            }
        });

        // These locals shadow the fields and refer to the rocker pair inside topRecyclerView. The
        // listeners below read the locals, so each panel rocker checks its own partner.
        SingleRockView singleRockView1 = topRecyclerView.getSingleRockView1();
        SingleRockView singleRockView2 = topRecyclerView.getSingleRockView2();
        singleRockView1.setOnSingleRockListener(new SingleRockView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 1) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendAuxCommand(motorSpeed, rockSetter1, mDevice);
                } else if (state == 2) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendFocusCommand(motorSpeed, rockSetter1, mDevice);
                } else {
                    if (!singleRockView2.isDragging()) {
                        VideoUtils.sendDelayedCommand(rockSetter1, mDevice);
                    } else {
                        if (singleRockView2.getCallbackState() == 3) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendIrisCommand(motorSpeed, rockSetter1, mDevice);
                        } else if (singleRockView2.getCallbackState() == 4) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendZoomCommand(motorSpeed, rockSetter1, mDevice);
                        }
                    }
                }
            }
        });

        singleRockView2.setOnSingleRockListener(new SingleRockView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                if (state == 3) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendIrisCommand(motorSpeed, rockSetter2, mDevice);
                } else if (state == 4) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendZoomCommand(motorSpeed, rockSetter2, mDevice);
                } else {
                    if (!singleRockView1.isDragging()) {
                        VideoUtils.sendDelayedCommand(rockSetter2, mDevice);
                    } else {
                        if (singleRockView1.getCallbackState() == 1) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendAuxCommand(motorSpeed, rockSetter2, mDevice);
                        } else if (singleRockView1.getCallbackState() == 2) {
                            int motorSpeed = topRecyclerView.getMotorSpeed();
                            VideoUtils.sendFocusCommand(motorSpeed, rockSetter2, mDevice);
                        }
                    }
                }
            }
        });

        // Both cruise-point strips start with their first entry selected.
        topRecyclerView.getMotorPresetView1().setSelectedIndex(0);
        topRecyclerView.getMotorPresetView2().setSelectedIndex(0);

        // Each setup resets this device's cruise state to 0, so a save always needs a fresh
        // onPresetSet first.
        SnapshotCache.getInstance().putValue(mDevice.getDeviceId(), 0);
        topRecyclerView.setCruiseSetStateText(mContext.getString(R.string.cruise_state_idle));

        motorView = findViewById(R.id.motor_view);
        // The rocker is in eight-direction mode, but only the four straight directions send
        // commands. A diagonal sends nothing, and release sends the shared stop command.
        motorView.setOnDirectionListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.DirectionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                VideoUtils.sendDelayedCommand(petSetter, mDevice);
            }

            @Override
            public void onDirectionChanged(RockerView.Direction direction) {
                if (direction == RockerView.Direction.DIRECTION_UP) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendIrisCommand(motorSpeed, petSetter, mDevice);
                } else if (direction == RockerView.Direction.DIRECTION_DOWN) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendZoomCommand(motorSpeed, petSetter, mDevice);
                } else if (direction == RockerView.Direction.DIRECTION_LEFT) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendAuxCommand(motorSpeed, petSetter, mDevice);
                } else if (direction == RockerView.Direction.DIRECTION_RIGHT) {
                    int motorSpeed = topRecyclerView.getMotorSpeed();
                    VideoUtils.sendFocusCommand(motorSpeed, petSetter, mDevice);
                }

            }
        });

        // Replays the stored layout now that motorView and both rockers exist. The listener
        // ignores oldPosition, so 0 is passed.
        JTabView.OnTabSelectedListener tabViewListener = tabView.getTabViewListener();
        tabViewListener.onTabSelected(0, AppPrefs.getInstance().getMotorLayout(mContext));

        powerView = findViewById(R.id.power_view);
        signalView = findViewById(R.id.signal_view);

        // Power and signal stay hidden until onPowerChange reports values above 0.
        powerView.setVisibility(View.GONE);
        signalView.setVisibility(View.GONE);

        layout_connect_fail = findViewById(R.id.layout_connect_fail);
        text_connect_fail = findViewById(R.id.text_connect_fail);
        // A tap on the failure panel retries the connection through onClick.
        layout_connect_fail.setOnClickListener(this);

        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);

        // Talk view inside the top panel, used in portrait. A press cancels any pending stop so a
        // quick re-press keeps recording. Outside a call, it then stops playout and starts
        // recording with the arguments 8000 and 0, the same ones used everywhere in this class.
        topRecyclerView.getVoiceCallView().setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

                if (!AppUtils.isInCall()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }

            }

            @Override
            public void onMuteEnabled() {
                // Turning speaker mode on starts playout and recording together, unlike a press,
                // which stops playout.
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }

            @Override
            public void onCallStarted() {

            }

            @Override
            public void onCallEnded() {
            }

            @Override
            public void onPressEnd() {
                // A delay of 0 still runs the stop on a later main-loop pass, so an immediate
                // onPressStart can cancel it.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onMuteDisabled() {
                SimplexAudioManager.getInstance().stopRecording();
            }
        });

        // Overlay talk view for landscape. It stays invisible until onConfigurationChanged or
        // setControlPageShow shows it, and its handlers match the top-panel view's.
        voiceCallView = findViewById(R.id.voice_call_view);
        voiceCallView.setButtonSizes(50, 40, 10, true);
        voiceCallView.setStatusStyle(R.dimen.voice_call_text_size, 0xFFEEEEEE);
        voiceCallView.setVisibility(View.INVISIBLE);
        voiceCallView.setVoiceCallViewListener(new VoiceCallView.CallStateListener() {
            @Override
            public void onPressStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isInCall()) {
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                }
            }

            @Override
            public void onMuteEnabled() {
                SimplexAudioManager.getInstance().startPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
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

        // The device control view and the motor listener's button handlers share
        // mDeviceControlVideoListenerImpl.
        topRecyclerView.getDeviceControlView().setDeviceControlViewListener(mDeviceControlVideoListenerImpl);

        topRecyclerView.getPresetView().setOnPresetViewListener(new PresetListener());

        videoView.setRenderMode(0);

        // For devices that support recent files, the cloud list is shown right away when the
        // stored cloud state is 3 or less.
        CloudFileSet cloudFileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        if (mDevice.supportsRecentFiles()) {
            if (cloudFileSet.getCloudState() <= 3) {
                topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
            }
        }

        // Presets start hidden; initUIConfigs may enable them for types 5 and 7.
        videoToolsView.setPresetShow(false);

        initUIConfigs();
        updateVideoViewScaleSize();
    }



    /**
     * Handles the preset strip: select, add (prev page), clear (next page) and long-press update
     * or delete. Every handler returns false. Local preset rows are keyed by the most recent login
     * user, the device and channel 0.
     */
    private class PresetListener implements PresetView.PresetViewListener {

        @Override
        public boolean onPresetSelected(int presetIndex) {
            // Calls the preset with action 1. Add and update send action 0, and clear sends index
            // 0 with action 2. The reply is ignored here.
            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), presetIndex, 1, 0, new DeviceCommands.PresetListener() {
                @Override
                public void onFiveInts(String deviceId, int event, int chn, int action, int result) {
                }
            });
            return false;
        }

        @Override
        public boolean onPrevPage() {
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.input_preset_number), "", "1~255", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {
                    // Empty or non-numeric input leaves position at 0. Any value outside 1 to 255
                    // is dropped without a message, so "abc" and "300" both do nothing.
                    int position = 0;
                    try {
                        position = Integer.parseInt(text);
                    } catch (Exception ex) {
                    }
                    if (position > 0 && position <= 255) {
                        PresetStore store = new PresetStore(mContext);
                        PresetStore.Preset preset1 = store.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, position);
                        // A number already stored locally only shows the existing-preset toast
                        // with that number. No command is sent for it.
                        if (preset1 == null) {
                            // The dialog goes into the shared mDialog field, which the splice
                            // handlers also use.
                            mDialog = DialogHelper.createLoadingDialog(mContext);

                            final int presetIndex = position;
                            controlSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), position, 0, 0, new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String deviceId, int event, int chn, int action, int result) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    // On event 0 the image is captured from the current render,
                                    // the local row is inserted and the strip refreshes twice:
                                    // once now and again when the image save finishes. Any other
                                    // event only shows the failure toast.
                                    if (event == 0) {
                                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, presetIndex, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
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
                                        store.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0, "", presetIndex);
                                        topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                                        ToastHelper.showShortToast(mContext, R.string.operation_success);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                    }
                                }
                            });

                        } else {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.preset_exists) + ":" + position);
                        }
                    }
                }
            }).getInputView().setInputType(InputType.TYPE_CLASS_NUMBER);

            return false;
        }

        @Override
        public boolean onNextPage() {
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.clear_presets, R.string.clear_presets_confirm, R.string.confirm, R.string.cancel, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    PresetStore store = new PresetStore(mContext);
                    // Local rows for channel 0 are deleted and the strip refreshed before the
                    // clear command is sent. Because the reply is ignored, the local list is
                    // cleared even if the device rejects it.
                    store.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), 0);
                    topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);

                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0, new DeviceCommands.PresetListener() {
                        @Override
                        public void onFiveInts(String deviceId, int event, int chn, int action, int result) {

                        }
                    });
                }
            });

            return false;
        }

        @Override
        public boolean onPresetLongPressed(int presetIndex, PresetStore.Preset preset) {
            // A long press offers update or delete. Both work on the pressed preset's index or row
            // id.
            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.cancel)
                    .setOtherButtonTitles(mContext.getString(R.string.preset_update), mContext.getString(R.string.delete))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet sheet, int position) {
                            // Update recaptures the image for this preset and re-sends the preset
                            // with action 0, toasting on the reply's event.
                            if (position == 0) {
                                VideoUtils.capturePresetImage(mDevice.getDeviceId(), 0, presetIndex, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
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
                                    public void onFiveInts(String deviceId, int event, int chn, int action, int result) {
                                        if (event == 0) {
                                            ToastHelper.showShortToast(mContext, R.string.operation_success);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                        }
                                    }
                                });
                            } else if (position == 1) {
                                // Delete removes only the local row by id; nothing is sent to the
                                // device.
                                PresetStore store = new PresetStore(mContext);
                                store.deletePreset(preset.id);
                                topRecyclerView.getPresetView().refreshPresets(mDevice.getDeviceId(), 0);
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet sheet, boolean isCancel) {

                        }
                    })
                    .show();

            return false;
        }
    }

    @Override
    protected IntentFilter getFilter() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);

        filter.addAction(ACTION_REFRESH_DEVICE_CLOUD_TOKEN);
        return filter;
    }

    /**
     * Runs on the main looper, so the stop runnable and its cancellation in onPressStart both
     * happen on the UI thread.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a talk press: outside a call it stops recording and resumes playout unless the user
     * muted the speaker.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isInCall()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute) {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        // A video-view change broadcast closes this screen. The refresh-token broadcast only
        // redraws the cloud list.
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            intent.getStringExtra("deviceID");
            finish();

        } else if (intent.getAction().equals(ACTION_REFRESH_DEVICE_CLOUD_TOKEN)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int action) {
        if (videoModeView.getVisibility() == View.VISIBLE) {
            videoModeView.setVisibility(View.GONE);
        } else if (zoomView.getVisibility() == View.VISIBLE) {
            zoomView.setVisibility(View.GONE);
        } else if (layoutControlMotor.getVisibility() == View.VISIBLE) {
            layoutControlMotor.setVisibility(View.GONE);
        } else if (layout_control_douchong.getVisibility() == View.VISIBLE) {
            layout_control_douchong.setVisibility(View.GONE);
        } else {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (layout_page_top2.getVisibility() == View.GONE) {
                    setControlPageShow(true);
                } else {
                    setControlPageShow(false);
                }
            }
        }
    }

    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int action) {
        videoView.updateLayout();
    }

    @Override
    public void onVideoViewFling(JVideoView videoView, int action, int direction, int length) {
        int timeout = 150;
        if (length > 100) {
            if (length > 100 && length <= 200) {
                timeout = 150 + (length - 100) * 2;
            } else if (length > 200 && length <= 300) {
                timeout = 300 + (length - 200) * 4;
            } else if (length > 300 && length <= 400) {
                timeout = 700 + (length - 300) * 6;
            } else {
                timeout = 1300 + (length - 400) * 8;
            }
        }

        Log.e(TAG, "fling timeout:" + timeout + " distance:" + length);

        // Sends the move on channel 0 in the fling's direction for the computed time. Event 8
        // shows the operation-refused toast, as the flip command does.
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, direction, timeout, new DeviceCommands.MoveCameraCallback() {
            @Override
            public void onEvent(String deviceId, int event) {
                if (event == 8) {
                    ToastHelper.showShortToast(mContext, R.string.operation_refused);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Landscape hides the guide tip, goes full screen and gives the video the whole screen
        // height. Both offset bounds equal that height. The portrait bars and the control view are
        // hidden, the landscape bar is shown, and the talk overlay appears only with capability
        // bit 2.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (guideTipView != null) {
                guideTipView.dismiss();
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            layoutParams.height = dm.heightPixels;
            layout_video.setLayoutParams(layoutParams);
            topRecyclerView.setOffsetRange(layoutParams.height, layoutParams.height);
            layout_page_top.setVisibility(View.GONE);
            layout_page_bottom.setVisibility(View.GONE);

            topRecyclerView.getControlView().setVisibility(View.GONE);
            setControlPageShow(true);
            if (mDevice.hasCapabilityBit2(0)) {
                voiceCallView.setVisibility(View.VISIBLE);
            } else {
                voiceCallView.setVisibility(View.GONE);
            }

            // The overlay takes over the calling and speaker state from the portrait talk view and
            // is sized to half the screen height.
            voiceCallView.setCallingState(topRecyclerView.getVoiceCallView().isCalling(), topRecyclerView.getVoiceCallView().isSpeakerMode());
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) voiceCallView.getLayoutParams();
            layoutParams1.height = dm.heightPixels / 2;
            voiceCallView.setLayoutParams(layoutParams1);
        } else {
            // Portrait restores the window flags, the 16:9 video height and the offset range used
            // in initView. It hides the landscape bar and every overlay.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            topBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            layoutParams.height = dm.widthPixels * 9 / 16;
            layout_video.setLayoutParams(layoutParams);
            topRecyclerView.setOffsetRange(layoutParams.height + CommonUtils.dpToPx(mContext, 140), (dm.heightPixels / 2 + CommonUtils.dpToPx(mContext, 60)));
            layout_page_top.setVisibility(View.VISIBLE);
            layout_page_bottom.setVisibility(View.VISIBLE);
            setControlPageShow(false);

            topRecyclerView.getControlView().setVisibility(View.VISIBLE);
            voiceCallView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
            layoutControlMotor.setVisibility(View.GONE);
            layout_control_douchong.setVisibility(View.GONE);

            // The portrait talk view takes back the state from the overlay, so a call survives a
            // rotation in either direction.
            topRecyclerView.getVoiceCallView().setCallingState(voiceCallView.isCalling(), voiceCallView.isSpeakerMode());
        }

        // Re-applied after every rotation because the model-specific flags and scale mode must
        // hold in both layouts.
        updateVideoViewScaleSize();
    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceId, int channel, int videoWidth, int videoHeight) {
        if (videoHeight >= 2160) {
            text_mode.setText("2160P");
            text_mode2.setText("HD");
        } else if (videoHeight >= 1920) {
            if (deviceId.startsWith("PQ")) {
                text_mode.setText("2160P");
            } else {
                text_mode.setText("1920P");
            }
            text_mode2.setText("HD");
        } else if (videoHeight >= 1440) {
            text_mode.setText("1440P");
            text_mode2.setText("HD");
        } else if (videoHeight >= 1296) {
            text_mode.setText("1296P");
            text_mode2.setText("HD");
        } else if (videoHeight >= 1080) {
            text_mode.setText("1080P");
            text_mode2.setText("HD");
            if (mDevice.getProductId() == 250000008009L) {
                text_mode.setText("HD");
            }
        } else if (videoHeight >= 720) {
            if (mDevice.getProductId() == 22051300001L) {
                text_mode.setText("1080P");
            } else {
                text_mode.setText("720P");
            }
            text_mode2.setText("HD");
        } else if (videoHeight >= 360) {
            text_mode.setText("360P");
            text_mode2.setText("SD");
            if (mDevice.getProductId() == 250000008009L) {
                text_mode.setText("SD");
            }
        } else {
            text_mode.setText("SD");
            text_mode2.setText("SD");
        }
    }

    /**
     * Current splice values for product 250000008009. They are set by the first read and by the
     * slider and step handlers, and every write sends both.
     */
    int mSpliceParam1;
    int mSpliceParam2;

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceId, int visitorNumber) {

    }

    @Override
    public void onVideoPts(JVideoView jVideoView, long pts) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Speed buttons send the fixed values 1 to 6, and on/off send 1 and 0 through
        // sendArgCommand.
        if (id == R.id.button_pet_speed1) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 1);
        } else if (id == R.id.button_pet_speed2) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 2);
        } else if (id == R.id.button_pet_speed3) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 3);
        } else if (id == R.id.button_pet_speed4) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 4);
        } else if (id == R.id.button_pet_speed5) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 5);
        } else if (id == R.id.button_pet_speed6) {
            VideoUtils.sendSpeedCommand(petSetter, mDevice, 6);
        } else if (id == R.id.button_pet_on) {
            VideoUtils.sendArgCommand(petSetter, mDevice, 1);
        } else if (id == R.id.button_pet_off) {
            VideoUtils.sendArgCommand(petSetter, mDevice, 0);
        } else if (id == R.id.button_pet_stop) {
            VideoUtils.sendDelayedCommand(petSetter, mDevice);
        } else if (id == R.id.layout_button_motor2) {
            // Each overlay button hides the other overlays and then toggles its own, so at most
            // one of motor, douchong, zoom and mode is open at a time.
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_control_douchong.setVisibility(View.GONE);
            if (layoutControlMotor.getVisibility() == View.GONE) {
                layoutControlMotor.setVisibility(View.VISIBLE);
            } else {
                layoutControlMotor.setVisibility(View.GONE);
            }
        } else if (id == R.id.layout_button_douchong2) {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layoutControlMotor.setVisibility(View.GONE);
            if (layout_control_douchong.getVisibility() == View.GONE) {
                layout_control_douchong.setVisibility(View.VISIBLE);
            } else {
                layout_control_douchong.setVisibility(View.GONE);
            }
        } else if (id == R.id.layout_button_zoom2) {
            layoutControlMotor.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_control_douchong.setVisibility(View.GONE);
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }
        }

        else if (id == R.id.layout_connect_fail) {
            // Retry shows the loading view, hides the failure panel and starts a new attempt.
            loadingView.setVisibility(View.VISIBLE);
            layout_connect_fail.setVisibility(View.GONE);
            adapterConnect(mDevice);
        } else if (id == R.id.layout_exit_full_screen) {
            // The landscape bar's full-screen button and the exit button return to portrait; the
            // portrait button requests landscape. onConfigurationChanged then lays out the views.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.layout_full_screen2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.layout_full_screen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        else if (id == R.id.layout_button_flip2 || id == R.id.layout_button_flip) {
            // Both flip icons turn together between 0 and 180 degrees, driven by the portrait
            // icon's rotation.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }

            // For device types 4, 13, 6 and 14, the channel shown full screen is flipped, and
            // nothing is sent when the index is -1. Every other type flips channel 0.
            if (mDevice.getDeviceType() == 4 ||
                    mDevice.getDeviceType() == 13 ||
                    mDevice.getDeviceType() == 6 ||
                    mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() != -1) {
                    flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), new DeviceCommands.FlipVideoFrameListener() {
                        @Override
                        public void onEvent(String deviceId, int event) {
                            if (event == 8) {
                                ToastHelper.showShortToast(mContext, R.string.operation_refused);
                            }
                        }
                    });
                }
            } else {
                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                    @Override
                    public void onEvent(String deviceId, int event) {
                        if (event == 8) {
                            ToastHelper.showShortToast(mContext, R.string.operation_refused);
                        }
                    }
                });

            }
        }
        else if (id == R.id.layout_button_capture2 || id == R.id.layout_button_capture) {
            // Captures a scaled screenshot from the current render. The result is handed to
            // postMain before the UI is touched, and success marks one unread local image for this
            // device.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), 0, mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                                ToastHelper.showShortToast(mContext, R.string.capture_success);
                            }
                        });
                    } else {
                        postMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showShortToast(mContext, R.string.capture_failed);
                            }
                        });
                    }
                }
            });
        } else if (id == R.id.layout_button_mode || id == R.id.layout_button_mode2) {
            layoutControlMotor.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
            layout_control_douchong.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (id == R.id.layout_button_record || id == R.id.layout_button_record2) {
            // Toggles local MP4 recording on channel 0 into the local record directory. The
            // blinking indicator and the unread count only change when startRecordMp4 returns
            // true.
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
            } else {
                if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
        else if (id == R.id.layout_button_volume2 || id == R.id.layout_button_volume) {
            // Toggles the speaker and updates the icon in both bars before flipping isMute.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.ic_volume_on);
                image_volume2.setImageResource(R.drawable.ic_volume_on);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.ic_volume_off);
                image_volume2.setImageResource(R.drawable.ic_volume_off);
            }
            isMute = !isMute;
        }
    }

    /**
     * More per-feature command senders; onDestroy resets each of them together with the four
     * above.
     */
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands spliceSetter = new DeviceCommands();
    DeviceCommands lightSetter = new DeviceCommands();
    DeviceCommands petSetter = new DeviceCommands();

    DeviceCommands rockSetter1 = new DeviceCommands();
    DeviceCommands rockSetter2 = new DeviceCommands();
    DeviceCommands recordModeSetter = new DeviceCommands();


    @Override
    public void onResume() {
        super.onResume();
        isReject = false;

        if (mDevice.supportsRecentFiles()) {
            long now = System.currentTimeMillis();
            // Resumes less than 1000 ms apart skip the cloud refresh; for example, a resume at 10
            // 500 ms after one at 10 000 ms schedules nothing. The check itself runs 500 ms later.
            if (now - resumeTimstamp > 1000) {
                resumeTimstamp = now;
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
                        long refreshInterval = 30000;

                        // The file list is queried only when the stored recent timestamp is over
                        // 30 000 ms old; otherwise the list just redraws from stored data.
                        if (System.currentTimeMillis() - record.getRecentTimestamp() > refreshInterval) {
                            Calendar calendar = Calendar.getInstance();
                            // Builds the "+HH:MM" suffix from the zone offset, daylight-saving
                            // shift included. Hours keep the sign and
                            // minutes are made positive. For example, +5:30 (19800000 ms) gives
                            // "+05:30", and -3:30 gives hours -3 and minutes abs(-210 % 60) = 30,
                            // so "-03:30".
                            String offset = String.format(Locale.US, "%+03d:%02d", (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (1000 * 60 * 60), Math.abs(((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (1000 * 60)) % 60));

                            // The query's end time is midnight of the date AppUtils.formatDate
                            // gives for now, with the local offset appended.
                            final String endTime = AppUtils.formatDate(System.currentTimeMillis()) + "T00:00:00" + offset;
                            Log.e("ww", endTime);
                            JNat.getInstance().getDeviceCloudFiles(mDevice.getDeviceId(), endTime, new JNat.DeviceFilesCallback() {
                                @Override
                                public void onDeviceFilesReceived(List videos) {
                                    onGetCloudVideos(endTime, videos);

                                }

                                @Override
                                public void onDeviceFilesError(int error, long endTime) {
                                    Log.e(TAG, "onListCloudError:" + error + " device:" + mDevice.getDeviceId() + " endTime:" + AppUtils.formatTime(mContext, endTime));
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

        // Each resume redraws the list, hides the failure panel, shows the loading view and
        // reconnects, whatever happened before.
        mAdapter.notifyDataSetChanged();
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        adapterConnect(mDevice);
        // Outside a call, recording restarts if the portrait talk view was in speaker mode, and
        // playout restarts unless muted.
        if (!AppUtils.isInCall()) {
            if (topRecyclerView.getVoiceCallView().isSpeakerMode()) {
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
            }
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    @Override
    public void onBackPressed() {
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
    public void onPause() {
        super.onPause();
        if (!AppUtils.isInCall()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }

        voiceCallView.setCallingState(false, false);
        topRecyclerView.getVoiceCallView().setCallingState(false, false);

        isReject = true;
        wakeupGetter.resetSession();
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the power polling that onConnected starts for group Z models.
        DevicePowerHelper.getInstance().stop();

        wakeupGetter.resetSession();
        presetSetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        brightnessSetter.resetSession();
        lightSetter.resetSession();
        petSetter.resetSession();
        rockSetter1.resetSession();
        rockSetter2.resetSession();
        spliceSetter.resetSession();
        recordModeSetter.resetSession();

        // For high-fps model B devices, a last plain command goes out on channel 0: 9 when the
        // stored record mode is 0, 8 otherwise.
        if (DeviceModelRegistry.getInstance().isHighFpsModelB(mDevice.getProductId())) {
            int value;
            if (mRecordStreamType == 0) {
                value = 9;
            } else {
                value = 8;
            }
            DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, value);
        }
    }

    @Override
    public void onDisconnect(String deviceId) {
        zoomView.setVisibility(View.GONE);
        videoModeView.setVisibility(View.GONE);
        videoView.setDeviceId(deviceId);
        if (!isReject && mDevice.getDeviceId().equals(deviceId) && JNat.getInstance().getConnectedSize() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            adapterConnect(mDevice);
        }
    }

    /**
     * Shared by the splice handlers and the preset add dialog; whichever runs last owns it.
     */
    LoadingDialog mDialog;

    @Override
    public void onConnectFailed(String deviceId, int errorCode) {

        if (errorCode == 8) {

            loadingView.setVisibility(View.GONE);

            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.password_error), mContext.getString(R.string.input_password), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String password) {
                    // The new password is saved to DeviceManager before the retry. initUIConfigs
                    // then re-sends every query with it.
                    mDevice.setDevicePassword(password);
                    DeviceManager.getInstance().updateDevice(mDevice);

                    loadingView.setVisibility(View.VISIBLE);
                    adapterConnect(mDevice);
                    initUIConfigs();

                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    // Cancelling the password dialog leaves the screen the same way Back does in
                    // portrait.
                    isReject = true;
                    wakeupGetter.resetSession();
                    VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                    finish();
                }
            });
        } else if (errorCode == 11) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(R.string.connect_refused);
        } else if (errorCode == 12) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createConfirmDialog(mContext, R.string.operation_refused, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    isReject = true;
                    finish();
                }
            });
        } else if (errorCode == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.verify_title), mContext.getString(R.string.verify_password_hint), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(final String password) {
                    // Only a successful bind (event 0) keeps the entered password, re-runs
                    // initUIConfigs, reconnects and stores the returned status as the device
                    // status. Event 2 shows the password error and any other event a failure; both
                    // finish the screen.
                    controlSetter.bindDevice(mDevice.getDeviceId(), password, new DeviceCommands.BindDeviceListener() {
                        @Override
                        public void onBindDevice(String deviceId, int event, int status, int arg) {
                            if (event == 0) {
                                mDevice.setDevicePassword(password);
                                initUIConfigs();
                                loadingView.setVisibility(View.VISIBLE);
                                adapterConnect(mDevice);
                                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), status);
                            } else if (event == 2) {
                                ToastHelper.showShortToast(mContext, R.string.password_error);
                                isReject = true;
                                finish();
                            } else {
                                ToastHelper.showShortToast(mContext, R.string.operation_failed);
                                isReject = true;
                                finish();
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
        } else if (errorCode != 13) {
            loadingView.setVisibility(View.GONE);
            layout_connect_fail.setVisibility(View.VISIBLE);
            text_connect_fail.setText(mContext.getString(R.string.connect_failed) + ":" + errorCode);
        }
    }

    @Override
    public void onConnected(String deviceId, int state, int resolution, byte[] data, int dataLength) {
        if (DeviceModelRegistry.getInstance().isModelGroupN(mDevice.getProductId())) {
            videoModeView.setMode(2);
        } else if (DeviceModelRegistry.getInstance().isModelGroupO(mDevice.getProductId())) {
            videoModeView.setMode(3);
        } else if (DeviceModelRegistry.getInstance().isModelGroupP(mDevice.getProductId())) {
            if (mDevice.getDeviceId().startsWith("PQ")) {
                videoModeView.setMode(6);
            } else {
                videoModeView.setMode(4);
            }
        } else if (DeviceModelRegistry.getInstance().isHighFpsModelB(mDevice.getProductId())) {
            videoModeView.setMode(7);
        } else if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId()) || mDevice.getProductId() == 250000008009L || mDevice.getProductId() == 250000008012L || mDevice.getProductId() == 250000008014L || mDevice.getProductId() == 260000010505L) {
            videoModeView.setMode(0);
        } else {
            videoModeView.setMode(1);
        }

        // Pan is forced off for product 250000008014 and otherwise follows capability bit 4, which
        // also enables dragging the video.
        if (mDevice.getProductId() == 250000008014L) {
            videoToolsView.setPanEnabled(false);
        } else {
            videoToolsView.setPanEnabled(mDevice.hasCapabilityBit4(0));
        }
        if (mDevice.hasCapabilityBit4(0)) {
            videoView.setDragEnable(true);
        } else {
            videoView.setDragEnable(false);
        }
        // Voice follows capability bit 2, tilt bit 8 and light the record list, the same list
        // initUIConfigs uses.
        videoToolsView.setVoiceEnabled(mDevice.hasCapabilityBit2(0));
        videoToolsView.setTiltEnabled(mDevice.hasCapabilityBit8(0));
        videoToolsView.setLightEnabled(DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId()));

        if (mDevice.hasCapabilityBit8(0)) {
            layout_button_zoom2.setVisibility(View.VISIBLE);
        } else {
            layout_button_zoom2.setVisibility(View.GONE);
        }

        // Stores the connect payload on the device before the capability-dependent parts below.
        mDevice.setData(data, dataLength);

        // Audio is tied to stream 0, and the loading and failure views are cleared.
        SimplexAudioManager.getInstance().setStreamId(0);
        layout_connect_fail.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        // Only group Z models start power polling; onPowerChange then updates the power and signal
        // views.
        if (DeviceModelRegistry.getInstance().isModelGroupZ(mDevice.getProductId())) {

            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        }
        if (mDevice.hasCapabilityBit2(0)) {
            layout_button_volume.setVisibility(View.VISIBLE);
        } else {
            layout_button_volume.setVisibility(View.GONE);
        }

        // Group D devices older than the parsed "9.23.1" lose the mode button; nothing in this
        // class shows it again.
        if (DeviceModelRegistry.getInstance().isModelGroupD(mDevice.getProductId())) {
            if (mDevice.getVersion() < JNat.getInstance().parseVersion("9.23.1")) {
                layout_button_mode.setVisibility(View.GONE);
            }
        }

        // State 1 turns the settings icon by 30 degrees and state 2 returns it to 0, with no
        // animation; other states leave it as it is.
        if (state == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (state == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        }
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_page_bottom.smoothScrollTo(videoToolsView.getMeasuredWidth() - layout_page_bottom.getMeasuredWidth(),0);
                }
            },100);
        }
    }

    @Override
    public void onPowerChange() {
        Log.e(TAG, "onPowerChange");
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
        if (DevicePowerHelper.getInstance().getSignal(0) > 0) {
            signalView.setVisibility(View.VISIBLE);
            signalView.setSignal(DevicePowerHelper.getInstance().getSignal(0));
        } else {
            signalView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFirstRenderVideo(String deviceId, int channel) {
        if (mDevice.getDeviceId().equals(deviceId)) {
            VideoUtils.captureScreenshot(deviceId, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Applies the model-specific tweaks from initView and after each rotation. Product
     * 250000008009 hides both flip buttons, enables focus and turns on the video's 3:2 scale mode;
     * product 250000008014 enables the wiper tool.
     */
    public void updateVideoViewScaleSize() {

        if (mDevice.getProductId() == 250000008009L) {

            layout_button_flip.setVisibility(View.GONE);
            layout_button_flip2.setVisibility(View.GONE);

            videoToolsView.setFocusEnabled(true);

            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            videoView.setScale32Mode(true);
        } else if (mDevice.getProductId() == 250000008014L) {
            videoToolsView.setWiperEnabled(true);
        }
    }

    protected void onGetCloudVideos(String query, List<CloudVideoItem> items) {
        // Merges the received items into the stored record and saves the merged result as the
        // device's cloud token. The list is shown or hidden by recent-file support before it
        // redraws.
        CloudFileSet record = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        DeviceManager.getInstance().updateCloudToken(mDevice.getDeviceId(), record.mergeFiles(items));
        if (mDevice.supportsRecentFiles()) {
            topRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        } else {
            topRecyclerView.getRecyclerView().setVisibility(View.INVISIBLE);
        }

        mAdapter.notifyDataSetChanged();

    }

    public void setControlPageShow(boolean isShow) {

        if (anim_scale_in == null) {
            anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
            anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
        }

        if (isShow) {
            if (layout_page_top2.getVisibility() == View.GONE) {
                layout_page_top2.setVisibility(View.VISIBLE);

                // On show, the talk overlay is made visible only with capability bit 2, but its
                // fade runs either way.
                if (mDevice.hasCapabilityBit2(0)) {
                    voiceCallView.setVisibility(View.VISIBLE);
                }

                final ObjectAnimator animator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 0f, 1f).setDuration(200);
                animator.start();
                ObjectAnimator.ofFloat(voiceCallView, "alpha", 0f, 1f).setDuration(200).start();
            }
        } else {
            if (layout_page_top2.getVisibility() == View.VISIBLE) {
                final ObjectAnimator animator = ObjectAnimator.ofFloat(layout_page_top2, "alpha", 1f, 0f).setDuration(100);
                ObjectAnimator.ofFloat(voiceCallView, "alpha", 1f, 0f).setDuration(100).start();
                // The bar and the overlay only become GONE once the fade-out ends, so they stay
                // visible while fading.
                animator.addListener(new Animator.AnimatorListener() {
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
                animator.start();
            }
        }
    }


    /**
     * Time of the last resume that scheduled a cloud refresh; it enforces the 1000 ms gap in
     * onResume.
     */
    long resumeTimstamp = 0;

    /**
     * Broadcast action registered in getFilter; on receipt the cloud list is redrawn.
     */
    private static final String ACTION_REFRESH_DEVICE_CLOUD_TOKEN = "ACTION_REFRESH_DEVICE_CLOUD_TOKEN";

}

/*
 * Plays live video from one device at a time, with a horizontal device strip for switching, and
 * turns taps, flings and panel presses into camera, light, audio and recording commands. onResume
 * and onItemPress ask for the device version and call JNat.connectTo in the reply. onConnected,
 * onConnectFailed and onDisconnect then set up the controls, prompt for a password or a bind, or
 * reconnect. The shared isReject flag decides whether a failure or a disconnect leads to a
 * reconnect. Types 4, 6, 13 and 14 work per channel through videoView's full-screen index, where
 * -1 means the multi-channel view; most commands for other types go to channel 0.
 */
package com.lanlafen;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;

import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;

import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.DeviceAdapter4;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JSlider;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.PowerView;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.WakeupChannelView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

import java.util.List;

/**
 * Gets strip presses through onItemPress and connection, gesture and frame events through the
 * JVideoView listener methods, because initView registers this activity with both. It gets battery
 * updates through onPowerChange only after onConnected has registered it for a type 13 device.
 */
public class XVideoActivity extends BaseActivity implements
        DeviceAdapter4.SelectablePressListener,
        JVideoView.VideoViewListener,
        DevicePowerHelper.PowerChangeListener {
    private static final String TAG = "CamApp-XVideoActivity";

    RelativeLayout layout_full_screen;
    RelativeLayout layout_video;
    GridLayoutManager mGridLayoutManager;
    JVideoView videoView;
    TextView text_view_number = null;
    LinearLayout layout_page_top;
    LinearLayout layout_bottom_bar;
    LinearLayout layout_light_mode;
    RelativeLayout layout_top_half_screen;
    RelativeLayout layout_button_half_screen;
    /**
     * The device being shown. onCreate reads it from the "device" intent extra, and onItemPress
     * and the password and bind dialogs replace or change it. Almost every handler reads its id,
     * password and type, and initView uses it at once, so it must be set before initView runs.
     */
    DeviceInfo mDevice;
    JLoadingView loadingView;
    JLoadingView loadingView2;
    DeviceAdapter4 mAdapter;
    RecyclerView mRecyclerView;
    JTopBar topBar;
    /**
     * The loading dialog of a pending settings request. onRetDeviceVersion returns early while it
     * is null, so a reply that comes after the dialog was dismissed and cleared is dropped.
     */
    LoadingDialog mDialog;
    /**
     * True while playback is stopped by the user, or after onConnected for types 4, 6 and 14.
     * delayStopRecordRunnable and onResume check it before calling startPlayout. The volume click
     * acts on the old value and then flips it.
     */
    boolean isMute = false;
    /**
     * When true, onDisconnect and the catch-all branch of onConnectFailed do not reconnect.
     * Pressing the already selected device then starts a new connection, where it would otherwise
     * return false. The exit paths, onPause and the dialogs that clear the selection set it;
     * onResume and onItemPress clear it.
     */
    boolean isReject = false;
    /**
     * Whether the five menu buttons are faded in. It starts true, so the first setMenuShow(true)
     * does nothing and the first setMenuShow(false) fades them out.
     */
    boolean isShowMenu = true;
    FlickerView flickerView;
    LinearLayout layout_record_state;
    DeviceControlView deviceControlView;
    PowerView powerView;
    WakeupChannelView wakeupChannelView;
    RelativeLayout brightnessView;
    JSlider brightnessSlider;
    TextView brightnessText;
    ZoomView zoomView;
    VoiceView voiceView;

    /**
     * Each group of requests has its own DeviceCommands instance, and onDestroy calls resetSession
     * on every one of them. controlSetter is shared by the move, zoom, focus, fling, version and
     * bind requests, and the loading dialogs also reset its session when they close.
     */
    DeviceCommands bindDeviceGetter = new DeviceCommands();
    DeviceCommands videoChannelStateGetter = new DeviceCommands();
    DeviceCommands audioChannelStateGetter = new DeviceCommands();
    DeviceCommands flipVideoSetter = new DeviceCommands();
    DeviceCommands controlSetter = new DeviceCommands();
    DeviceCommands lightSetter = new DeviceCommands();
    DeviceCommands brightnessSetter = new DeviceCommands();
    DeviceCommands wakeupGetter = new DeviceCommands();
    DeviceCommands wakeupSetter = new DeviceCommands();

    /*
     * Control Buttons
     */
    ImageView image_volume;
    RelativeLayout layout_button_capture;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_button_volume;
    RelativeLayout layout_button_record;
    RelativeLayout layout_button_flip;
    RelativeLayout layout_button_refresh;

    RelativeLayout button_light;
    RelativeLayout button_brightness;
    RelativeLayout button_light_mode0;
    RelativeLayout button_light_mode1;
    RelativeLayout button_light_mode2;

    ImageView image_light;
    ImageView image_brightness;
    ImageView image_light_mode0;
    ImageView image_light_mode1;
    ImageView image_light_mode2;

    ImageView image_flip;
    ImageView video_bottom_space_left;
    ImageView video_bottom_space_right;

    ImageView image_eye;
    ImageView image_refresh;

    /**
     * Last light mode reported by the device. Values 0, 1 and 2 pick which of the three mode
     * images gets its highlighted drawable; any other value leaves all three plain.
     */
    int mLightState = 1;

    TextView text_mode;

    RelativeLayout layout_visitor_number;
    RelativeLayout layout_button_capture2;
    RelativeLayout layout_button_mode2;
    RelativeLayout layout_button_volume2;
    RelativeLayout layout_button_record2;
    RelativeLayout layout_button_flip2;
    RelativeLayout layout_button_zoom2;

    VideoModeView videoModeView;
    TextView text_mode2;
    ImageView image_volume2;
    ImageView image_flip2;

    /**
     * Main-looper handler that only delays delayStopRecordRunnable. Each path that starts
     * recording removes the pending runnable first, so a stop scheduled earlier cannot end the new
     * recording a second later.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles the portrait control panel. Each handler picks a channel, sends one timed move, zoom
     * or focus request through controlSetter, and leaves audio switching to onPanelShown and
     * onPanelHidden.
     */
    private DeviceControlView.DeviceControlListener mDeviceControlViewListener =
            new DeviceControlView.DeviceControlListener() {
        @Override
        public void onTopClick() {
            // Types 6, 13 and 14 aim at videoView's full-screen channel, which is -1 in the
            // multi-channel view of types 6 and 14 and is sent as it is; all other types use
            // channel 0. Every handler below makes the same choice.
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Top click sends move code 0 with a time of 150. Move callbacks ignore the status, so
            // a failed move shows nothing.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 0, 150, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onRightClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Right click sends move code 3, also timed 150.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 3, 150, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onBottomClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Bottom click sends move code 1 with a time of 150.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 1, 150, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onLeftClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Left click sends move code 2 with a time of 150, so the four click codes are 0 top,
            // 1 bottom, 2 left and 3 right.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 2, 150, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onZoomLeftClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Zoom left click sends zoom code 0 with a time of 200. Status 8 shows toast x2, and
            // every other status is ignored, as in all the zoom and focus callbacks.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 0, 200,
                    new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomLeftLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // A left long press sends zoom code 2 with a time of 0, and the matching release sends
            // code 4.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 2, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomLeftRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Release sends code 4, the same code both zoom releases use, so the code does not
            // depend on which side was held.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 4, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomRightClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Zoom right click sends zoom code 1 with a time of 200, the partner of code 0 on the
            // left.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 1, 200, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomRightLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // A right long press sends zoom code 3 with a time of 0.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 3, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomRightRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Right release repeats code 4, as on the left.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 4, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus left click sends focus code 0 with a time of 100, half the 200 used for zoom
            // clicks.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 0, 100,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus follows the zoom scheme: codes 0 and 1 for clicks, 2 and 3 for long presses,
            // and 4 for any release. This left long press sends 2 with a time of 0.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 2, 0,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus left release sends code 4.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 4, 0, new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightClick() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus right click sends code 1 with a time of 100.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 1, 100,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus right long press sends code 3 with a time of 0.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 3, 0,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Focus right release sends code 4, the same as the left release.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), channelId, 4, 0, new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onTopLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Top long press sends move code 4 with a time of 0. The long-press codes are 4 top, 5
            // bottom, 6 left and 7 right.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 4,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onTopRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Every directional release sends move code 8 with a time of 0, whichever direction
            // was held.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 8,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onRightLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Right long press sends move code 7.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 7,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onRightRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Right release sends the shared code 8.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 8,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onBottomLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Bottom long press sends move code 5.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 5,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onBottomRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Bottom release sends the shared code 8.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 8,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onLeftLongPress() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Left long press sends move code 6.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 6,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        @Override
        public void onLeftRelease() {
            int channelId = 0;
            if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                channelId = videoView.getFullScreenIndex();
            }
            // Left release sends the shared code 8.
            controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelId, 8,
                    0, new DeviceCommands.MoveCameraCallback() {
                        @Override
                        public void onEvent(String bindID, int status) {
                        }
                    });
        }

        // The menu, center, settings, home and back events of the panel have no action here.
        @Override
        public void onMenuClick() {
        }

        @Override
        public void onMenuLongPress() {

        }

        @Override
        public void onCenterClick() {
        }

        @Override
        public void onCenterLongPress() {

        }

        @Override
        public void onSettingsClick() {
        }

        @Override
        public void onSettingsLongPress() {
        }

        @Override
        public void onHomeClick() {

        }

        @Override
        public void onBackClick() {
        }

        @Override
        public void onPanelShown() {
            // Showing the panel schedules delayStopRecordRunnable 1000 ms later, which stops
            // recording and starts playout again unless muted.
            mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 1000);
        }

        @Override
        public void onPanelHidden() {
            // The pending runnable is removed before recording starts, so a stop scheduled by an
            // earlier show cannot end this recording.
            mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
            // With audio disabled neither direction is changed.
            if (!AppUtils.isAudioDisabled()) {
                int channelId = 0;
                if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                        || mDevice.getDeviceType() == 14) {
                    channelId = videoView.getFullScreenIndex();
                }
                // Playout stops before recording starts, so only one direction runs at a time.
                // Recording gets 8000 and the channel picked above.
                SimplexAudioManager.getInstance().stopPlayout();
                SimplexAudioManager.getInstance().startRecording(mContext, 8000, channelId);
            }
        }
    };

    /**
     * Handles the landscape zoom panel. Unlike mDeviceControlViewListener, every request here goes
     * to channel 0 whatever the device type. Right click sends zoom code 0, left click 1, left
     * long press 3 and each release 4. Focus right click sends 0, left click 1, right long press
     * 2, left long press 3 and each release 4. Status 8 shows toast x2.
     */
    private ZoomView.ZoomViewListener mZoomViewListener = new ZoomView.ZoomViewListener() {
        @Override
        public void onZoomRightLongPress() {
            // Sends zoom code 2 with time 0, the request that starts a right long-press zoom.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 2, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightClick() {
            // Focus right click sends focus code 0 with a time of 100 on channel 0.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0, 100,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightLongPress() {
            // Focus right long press sends code 2 with a time of 0.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, 0,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusRightRelease() {
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 4, 0, new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftClick() {
            // Focus left click sends code 1 with a time of 100.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1, 100,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftLongPress() {
            // Focus left long press sends code 3 with a time of 0.
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 3, 0,
                    new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onFocusLeftRelease() {
            controlSetter.focusCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 4, 0, new DeviceCommands.FocusCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomLeftClick() {
            // Zoom left click sends zoom code 1 with a time of 200.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 1, 200,
                    new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomLeftLongPress() {
            // Zoom left long press sends code 3 with a time of 0.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 3, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomLeftRelease() {
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 4, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomRightClick() {
            // Zoom right click sends zoom code 0 with a time of 200.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 0, 200,
                    new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }

        @Override
        public void onZoomRightRelease() {
            // Zoom right release sends code 4, like every release in this listener.
            controlSetter.zoomCameraWithTime(mDevice.getDeviceId(),
                    mDevice.getDevicePassword(), 0, 4, 0, new DeviceCommands.ZoomCameraListener() {
                        @Override
                        public void onEvent(String bindID, int status) {
                            if (status == 8) {
                                ToastHelper.showShortToast(mContext, R.string.x2);
                                return;
                            }
                        }
                    });
        }
    };

    /**
     * onReceiveBroadcast tells these two actions apart: refreshDeviceAction redraws one strip
     * item, and tokenExpiredAction closes the screen.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.refreshDeviceAction);
        filter.addAction(BroadcastHelper.Actions.tokenExpiredAction);
        return filter;
    }

    /**
     * Finds and wires every view, fills the device strip, sizes the video area to 16:9 of the
     * screen width and sets the first control layout from mDevice's type. onConnected repeats most
     * of the type-dependent setup, because the type may differ after a strip press.
     */
    @Override
    protected void initView() {
        // A one-row grid with horizontal orientation, so the device strip scrolls sideways.
        mRecyclerView = (RecyclerView) findViewById(R.id.Z7);
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        mRecyclerView.setLayoutManager(mGridLayoutManager);

        SimplePaddingDecoration decoration = new SimplePaddingDecoration();
        mRecyclerView.addItemDecoration(decoration);

        mAdapter = new DeviceAdapter4(mContext);

        List<DeviceInfo> dataList = DeviceManager.getInstance().getDeviceList();
        // Position of the current device in the manager's list, used only to scroll the strip so
        // that the device is on screen.
        int selectedIndex = DeviceManager.getInstance().indexOfDevice(mDevice.getDeviceId());

        // The adapter shows the whole device list, marks mDevice as selected and reports presses
        // to onItemPress.
        mAdapter.updateData(dataList);
        mAdapter.setOnDeviceAdapterListener(this);
        mAdapter.setSelectedDevice(mDevice);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.scrollToPosition(selectedIndex);

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        // The top-bar back sets isReject before disconnectAll, so the disconnect callback does not
        // start a reconnect while the activity finishes.
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                isReject = true;
                disconnectAll(mDevice.getDeviceId());
                finish();
            }
        });

        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                // The settings button shows a loading dialog and asks for the device version. The
                // reply goes to onRetDeviceVersion, which acts only while mDialog is still set.
                mDialog = DialogHelper.createLoadingDialog(mContext);
                controlSetter.getDeviceVersion(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                            @Override
                            public void onRecord(String deviceID, int reqID, int accessLevel,
                                                 String platformVersion,
                                                 int applicationVersion, boolean supportsWlan, long timestamp,
                                                 boolean protocolV2) {

                                // protocolV2 is dropped; the other reply fields are passed on
                                // unchanged, with reqID becoming packageID.
                                onRetDeviceVersion(deviceID, reqID, accessLevel,
                                        platformVersion,
                                        applicationVersion, supportsWlan, timestamp);
                            }
                        });
                // However the dialog closes, by the user or by onRetDeviceVersion, controlSetter's
                // session is reset.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        controlSetter.resetSession();
                    }
                });
            }
        });

        loadingView = (JLoadingView) findViewById(R.id.A7);
        layout_video = (RelativeLayout) findViewById(R.id.p7);
        videoView = (JVideoView) findViewById(R.id.I9);
        videoView.setJVideoViewListener(this);
        powerView = (PowerView) findViewById(R.id.Q7);
        // The battery view stays hidden until wakeupChannel or onPowerChange finds a power value
        // of 0 or more.
        powerView.setVisibility(View.GONE);

        ViewGroup.LayoutParams para;
        para = layout_video.getLayoutParams();
        // 重新计算控件的宽高

        para.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        layout_video.setLayoutParams(para);

        // 智能灯设置面板
        layout_light_mode = (LinearLayout) findViewById(R.id.f6);
        // The visitor counter and the eye icon; onVideoViewVisitorNumberChange and onConnected
        // fill them.
        layout_visitor_number = (RelativeLayout) findViewById(R.id.w7);
        text_view_number = (TextView) findViewById(R.id.s9);
        image_eye = (ImageView) findViewById(R.id.A4);

        layout_page_top = (LinearLayout) findViewById(R.id.L6);

        button_light = (RelativeLayout) findViewById(R.id.J2);
        image_light = (ImageView) findViewById(R.id.F4);
        button_brightness = (RelativeLayout) findViewById(R.id.n2);
        image_brightness = (ImageView) findViewById(R.id.w4);

        // The light and brightness buttons stay hidden until onConnected finds the product in the
        // registry's record list.
        button_light.setOnClickListener(this);
        button_light.setVisibility(View.GONE);
        button_brightness.setOnClickListener(this);
        button_brightness.setVisibility(View.GONE);

        button_light_mode0 = (RelativeLayout) findViewById(R.id.K2);
        button_light_mode1 = (RelativeLayout) findViewById(R.id.L2);
        button_light_mode2 = (RelativeLayout) findViewById(R.id.M2);

        image_light_mode0 = (ImageView) findViewById(R.id.G4);
        image_light_mode1 = (ImageView) findViewById(R.id.H4);
        image_light_mode2 = (ImageView) findViewById(R.id.I4);

        // The three light-mode buttons are handled in onClick, which sends modes 0, 1 and 2.
        button_light_mode0.setOnClickListener(this);
        button_light_mode1.setOnClickListener(this);
        button_light_mode2.setOnClickListener(this);

        wakeupChannelView = (WakeupChannelView) findViewById(R.id.R9);
        // The channel picker stays hidden until onConnected shows it for type 13.
        wakeupChannelView.setVisibility(View.GONE);
        wakeupChannelView.setOnItemClickListener(new WakeupChannelView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Recording on channels 0–8 is stopped and the shared record indicator hidden
                // before switching, because the indicator does not track which channel was
                // recording.
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                for (int i = 0; i < 9; i++) {
                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), i);
                }

                // The full-screen index must be set before wakeupChannel, which reads videoView's
                // index for its light and brightness queries and uses position only for the wakeup
                // request.
                videoView.setDeviceId(mDevice.getDeviceId());
                videoView.setFullScreenIndex(position);
                wakeupChannel(position);
                // DevicePowerHelper is told the new channel as well, so that later onPowerChange
                // calls report the right one.
                DevicePowerHelper.getInstance().switchChannel(position);
            }
        });

        brightnessView = (RelativeLayout) findViewById(R.id.c2);
        brightnessSlider = (JSlider) findViewById(R.id.a2);
        brightnessText = (TextView) findViewById(R.id.b2);

        brightnessView.setVisibility(View.GONE);

        // The slider reports progress from 0 to 1, and both handlers scale it to 0–100 and raise 0
        // to 1.
        brightnessSlider.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressEnd(float progress) {
                // For example progress 0.5 gives 50, and progress 0.004 gives 0, which is raised
                // to 1. So the smallest brightness sent is 1, and the brightness readers show a
                // reply of 1 as progress 0.
                int value = (int) (progress * 100f);
                if (value == 0) {
                    value = 1;
                }
                int channelId = 0;
                // Only type 13 aims brightness at the full-screen channel; every other type uses
                // channel 0.
                if (mDevice.getDeviceType() == 13) {
                    channelId = videoView.getFullScreenIndex();
                }
                // The brightness result is ignored, so a failed set leaves the slider where the
                // user put it.
                brightnessSetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(), value, channelId, new DeviceCommands.WhiteLightCallback() {
                            @Override
                            public void onResult(String bindID, int status, int bright, int channelId) {

                            }
                        });
            }

            @Override
            public void onProgressSlider(float progress) {
                int value = (int) (progress * 100f);
                if (value == 0) {
                    value = 1;
                }
                // While dragging, only the label changes; the device is told only in
                // onProgressEnd.
                brightnessText.setText(String.valueOf(value));
            }
        });

        // The full-screen button is handled in onClick, which asks for landscape orientation.
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);

        layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
        layout_button_mode = (RelativeLayout) findViewById(R.id.v5);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_record = (RelativeLayout) findViewById(R.id.A5);
        layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
        layout_button_refresh = (RelativeLayout) findViewById(R.id.C5);

        // Each bottom button is handled by onClick through its view id.
        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_mode.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);
        layout_button_refresh.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);

        image_volume = (ImageView) findViewById(R.id.U4);
        image_flip = (ImageView) findViewById(R.id.C4);
        video_bottom_space_left = (ImageView) findViewById(R.id.K9);
        video_bottom_space_right = (ImageView) findViewById(R.id.L9);
        image_refresh = (ImageView) findViewById(R.id.P4);

        // Spinner shown in place of the refresh icon while a status refresh is running.
        loadingView2 = (JLoadingView) findViewById(R.id.B7);

        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        // The record indicator shows only while a recording started from this screen is running.
        layout_record_state.setVisibility(View.GONE);
        flickerView = (FlickerView) findViewById(R.id.d4);

        text_mode = (TextView) findViewById(R.id.Y8);
        videoModeView = (VideoModeView) findViewById(R.id.G9);
        // Mode 1 is the default; onConnected picks 2 or 3 for some product groups.
        videoModeView.setMode(1);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View view, int position) {
                // Picking a mode always closes the picker first.
                videoModeView.setVisibility(View.GONE);
                // Per-channel types send the picked position for the full-screen channel and
                // return without saving anything.
                if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                        || mDevice.getDeviceType() == 14) {
                    DeviceCommands.sendPlainCommand(mDevice.getDeviceId(),
                            mDevice.getDevicePassword(), videoView.getFullScreenIndex(), position);
                    return;
                }
                // Other types call saveVideoMode with 0 for this device, then send the picked
                // position on channel 0.
                DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), 0);
                DeviceCommands.sendPlainCommand(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(), 0, position);
            }
        });

        deviceControlView = (DeviceControlView) findViewById(R.id.y3);
        deviceControlView.setDeviceControlViewListener(mDeviceControlViewListener);

        layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
        // Being clickable, the bar takes the touches on it, so they do not reach the views behind
        // it.
        layout_bottom_bar.setClickable(true);
        layout_bottom_bar.setVisibility(View.GONE);

        text_mode2 = (TextView) findViewById(R.id.a9);
        image_volume2 = (ImageView) findViewById(R.id.V4);
        image_flip2 = (ImageView) findViewById(R.id.D4);

        // The half-screen button in the bottom bar and the top layout both return to portrait
        // through onClick.
        layout_button_half_screen = (RelativeLayout) findViewById(R.id.s5);

        layout_top_half_screen = (RelativeLayout) findViewById(R.id.o7);

        layout_button_capture2 = (RelativeLayout) findViewById(R.id.k5);
        layout_button_mode2 = (RelativeLayout) findViewById(R.id.w5);
        layout_button_volume2 = (RelativeLayout) findViewById(R.id.F5);
        layout_button_record2 = (RelativeLayout) findViewById(R.id.B5);
        layout_button_flip2 = (RelativeLayout) findViewById(R.id.r5);
        layout_button_zoom2 = (RelativeLayout) findViewById(R.id.H5);

        layout_button_capture2.setOnClickListener(this);
        layout_button_volume2.setOnClickListener(this);
        layout_button_record2.setOnClickListener(this);
        layout_button_mode2.setOnClickListener(this);
        layout_button_flip2.setOnClickListener(this);
        layout_button_zoom2.setOnClickListener(this);
        layout_button_half_screen.setOnClickListener(this);
        layout_top_half_screen.setOnClickListener(this);

        // The landscape zoom button shows only for types 7 and 10, and onConfigurationChanged
        // decides that.
        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = (ZoomView) findViewById(R.id.V9);
        zoomView.setZoomViewListener(mZoomViewListener);

        voiceView = (VoiceView) findViewById(R.id.O9);
        voiceView.setColors(1428234529, 2147483647);
        // The talk view stays hidden until landscape for types 5, 7, 10 and 11.
        voiceView.setVisibility(View.GONE);
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                // Pressing the talk view cancels any pending stop, then stops playout and starts
                // recording, the same steps as onPanelHidden.
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
                if (!AppUtils.isAudioDisabled()) {
                    int channelId = 0;
                    if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                            || mDevice.getDeviceType() == 14) {
                        channelId = videoView.getFullScreenIndex();
                    }
                    SimplexAudioManager.getInstance().stopPlayout();
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, channelId);
                }
            }

            @Override
            public void onRelease() {
                // Releasing schedules the stop a second later instead of stopping at once.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 1000);
            }
        });

        Log.e(TAG, "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());

        // Types 4, 6 and 14 start with no camera controls and no volume button until a channel
        // goes full screen. Type 13 selects channel 0 at once. Other types read capability bits of
        // channel 0.
        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
            deviceControlView.setControlsVisible(false, false, false);
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);
        } else if (mDevice.getDeviceType() == 13) {
            // The index is set before wakeupChannel, because that method reads it back for its
            // light and brightness queries.
            videoView.setFullScreenIndex(0);
            wakeupChannel(videoView.getFullScreenIndex());
            SimplexAudioManager.getInstance().setStreamId(0);
        } else {
            // A missing bit 2 does not hide the volume buttons here; they keep whatever visibility
            // the layout gave them.
            if (mDevice.hasCapabilityBit2(0)) {
                layout_button_volume.setVisibility(View.VISIBLE);
                layout_button_volume2.setVisibility(View.VISIBLE);
            }
            // The three control groups follow capability bits 8, 4 and 2 of channel 0.
            deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(0), mDevice.hasCapabilityBit4(0),
                    mDevice.hasCapabilityBit2(0));
        }

        // Types 4, 6 and 14 start with the menu hidden, like halfScreen leaves it; fullScreen
        // shows it.
        if (mDevice.getDeviceType() == 4) {
            setMenuShow(false);
        } else if (mDevice.getDeviceType() == 6) {
            setMenuShow(false);
        } else if (mDevice.getDeviceType() == 14) {
            setMenuShow(false);
        } else {
            setMenuShow(true);
        }

        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
            // Render mode by type: 4 and 13 use 1, 6 uses 2, 14 uses 3, and all others use 0.
            // onConnected sets it again for the device that actually connected.
            videoView.setRenderMode(1);
        } else if (mDevice.getDeviceType() == 6) {
            videoView.setRenderMode(2);
        } else if (mDevice.getDeviceType() == 14) {
            videoView.setRenderMode(3);
        } else {
            videoView.setRenderMode(0);
        }
    }

    @Override
    protected void onCreate() {
        // Together these flags keep the screen on and let the video show over the lock screen.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 防止锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 盖住锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 盖住锁屏
        // DeviceUrlBuilder is set up before any connect URL is built in onResume or later.
        DeviceUrlBuilder.init();
        // mDevice must be set before setContentView, because view setup reads it.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.B0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops DevicePowerHelper, which onConnected starts only for type 13, then resets the
        // session of every DeviceCommands instance.
        DevicePowerHelper.getInstance().stop();
        bindDeviceGetter.resetSession();
        videoChannelStateGetter.resetSession();
        audioChannelStateGetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        lightSetter.resetSession();
        brightnessSetter.resetSession();
        wakeupSetter.resetSession();
        wakeupGetter.resetSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending delayed stop is cancelled, so it cannot start playout again after the pause.
        mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);
        if (!AppUtils.isAudioDisabled()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }
        // Type 13 is left out here, as everywhere halfScreen is called, so it keeps its selected
        // channel. For other types leaving full screen sets the index back to -1 and resends the
        // multi-channel state.
        if (videoView.getFullScreenIndex() != -1 && mDevice.getDeviceType() != 13) {
            halfScreen(videoView.getFullScreenIndex());
        }

        // isReject is set before disconnecting, so onDisconnect does not reconnect in the
        // background; onResume clears it and connects again.
        isReject = true;
        disconnectAll(mDevice.getDeviceId());
    }

    /**
     * Spaces the strip items with 6 dp on the left, 4 dp on top and 5 dp at the bottom, and no
     * right offset.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            final int position = parent.getChildAdapterPosition(view);
            // dp values are turned into pixels for this screen's density on every call.
            final int paddingSideNormal = CommonUtils.dpToPx(mContext, 6);
            final int paddingNormal = CommonUtils.dpToPx(mContext, 4);
            final int paddingNBottom = CommonUtils.dpToPx(mContext, 5);

            outRect.top = paddingNormal;
            outRect.left = paddingSideNormal;
            outRect.bottom = paddingNBottom;
        }
    }

    @Override
    public boolean onItemPress(final DeviceInfo device, int position) {
        // An inactive device shows toast S0 and returns false, leaving the current connection as
        // it is.
        if (!device.isActive()) {
            ToastHelper.showShortToast(mContext, R.string.S0);
            return false;
        }
        videoModeView.setVisibility(View.GONE);
        // Locks on the class object, so two presses from different threads cannot both swap
        // mDevice and start connections.
        synchronized (XVideoActivity.class) {
            topBar.setRightButtonHidden(false);
            // Pressing the device already shown reconnects only if it was rejected before, for
            // example after a cancelled password or bind dialog; otherwise it returns false and
            // nothing changes.
            if (device.getDeviceId().equals(mDevice.getDeviceId())) {
                if (isReject) {
                    mDevice = device;

                    topBar.setTitle(device.getDeviceName());
                    isReject = false;
                    loadingView.setVisibility(View.VISIBLE);
                    // The connection starts in the version reply, not here, so nothing connects
                    // until the device answers the version query.
                    wakeupGetter.getDeviceVersion(device.getDeviceId(), device.getDevicePassword(),
                            new DeviceCommands.DeviceVersionCallback() {
                                @Override
                                public void onRecord(String deviceID, int reqID, int accessLevel,
                                                     String platformVersion,
                                                     int applicationVersion, boolean supportsWlan, long timestamp,
                                                     boolean protocolV2) {
                                    JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(),
                                            DeviceUrlBuilder.build(device.getDeviceId(), mDevice.getProductId(),
                                                    device.getDeviceType()));
                                }
                            });

                    return true;
                }
                return false;
            }

            // The old id is kept before mDevice is replaced, because disconnectAll needs it to
            // stop that device's recordings.
            String oldDeviceID = mDevice.getDeviceId();

            mDevice = device;
            topBar.setTitle(device.getDeviceName());
            // After the swap, the old device's disconnect no longer matches mDevice's id, so
            // onDisconnect does not reconnect to it even though isReject is cleared next.
            disconnectAll(oldDeviceID);
            isReject = false;
            loadingView.setVisibility(View.VISIBLE);

            // As on the same-device path, the version reply triggers connectTo for the new device.
            wakeupGetter.getDeviceVersion(device.getDeviceId(), device.getDevicePassword(),
                    new DeviceCommands.DeviceVersionCallback() {
                        @Override
                        public void onRecord(String deviceID, int reqID, int accessLevel,
                                             String platformVersion,
                                             int applicationVersion, boolean supportsWlan, long timestamp,
                                             boolean protocolV2) {
                            JNat.getInstance().connectTo(device.getDeviceId(), device.getDevicePassword(),
                                    DeviceUrlBuilder.build(device.getDeviceId(), mDevice.getProductId(),
                                            device.getDeviceType()));
                        }
                    });
        }
        return true;
    }

    /**
     * Stops recording on channels 0–8 for the given id, hides the record indicator and drops every
     * JNat connection. Callers that want no reconnect set isReject before calling it.
     */
    private void disconnectAll(String oldDeviceID) {
        flickerView.stop();
        layout_record_state.setVisibility(View.GONE);
        for (int i = 0; i < 9; i++) {
            JNat.getInstance().stopRecordMp4(oldDeviceID, i);
        }

        JNat.getInstance().disconnectAll();
        // The video view is pointed at the old id after the disconnect.
        videoView.setDeviceId(oldDeviceID);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; in portrait it closes the screen with
        // reconnects turned off.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isReject = true;
            disconnectAll(mDevice.getDeviceId());
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Fullscreen and layout-no-limits flags let the landscape video cover the status bar
            // area.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            layout_button_refresh.setVisibility(View.GONE);
            deviceControlView.setVisibility(View.GONE);
            layout_page_top.setVisibility(View.GONE);

            ViewGroup.LayoutParams para = layout_video.getLayoutParams();
            // In landscape the video area takes the whole display height.
            para.height = getResources().getDisplayMetrics().heightPixels;
            layout_video.setLayoutParams(para);

            video_bottom_space_left.setVisibility(View.VISIBLE);
            video_bottom_space_right.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams modeParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            // The mode picker sits 60 dp above the bottom in landscape so it clears the bottom
            // bar; portrait uses 20 dp.
            modeParams.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            videoModeView.setLayoutParams(modeParams);

            // Only types 5, 7, 10 and 11 get the talk view, and only in landscape.
            if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7
                    || mDevice.getDeviceType() == 10 || mDevice.getDeviceType() == 11) {
                voiceView.setVisibility(View.VISIBLE);
            }
            if (mDevice.getDeviceType() == 7 || mDevice.getDeviceType() == 10) {
                layout_button_zoom2.setVisibility(View.VISIBLE);
            } else {
                layout_button_zoom2.setVisibility(View.GONE);
            }

            // For types 4, 6 and 14 in the multi-channel view (index -1) the half-screen top
            // layout shows instead of the bottom bar; once a channel is full screen the bar shows.
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6
                    || mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() == -1) {
                    layout_top_half_screen.setVisibility(View.VISIBLE);
                } else {
                    setBottomBarShow(true);
                }
            } else {
                setBottomBarShow(true);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clearing the flags returns the status bar area to the window.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams para = layout_video.getLayoutParams();
            // Same 16:9 height as initView, computed from the current width.
            para.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            layout_video.setLayoutParams(para);

            mRecyclerView.setVisibility(View.VISIBLE);
            layout_button_refresh.setVisibility(View.VISIBLE);
            deviceControlView.setVisibility(View.VISIBLE);
            layout_page_top.setVisibility(View.VISIBLE);
            video_bottom_space_left.setVisibility(View.GONE);
            video_bottom_space_right.setVisibility(View.GONE);
            // The bottom bar is landscape-only, so it is hidden with its slide-out animation.
            setBottomBarShow(false);

            RelativeLayout.LayoutParams modeParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            modeParams.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            videoModeView.setLayoutParams(modeParams);

            // The talk view is hidden only for the types that show it, and zoom and brightness
            // panels always close in portrait.
            if (mDevice.getDeviceType() == 5 || mDevice.getDeviceType() == 7
                    || mDevice.getDeviceType() == 10 || mDevice.getDeviceType() == 11) {
                voiceView.setVisibility(View.GONE);
            }
            zoomView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            layout_top_half_screen.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a second after a talk release or a panel show: stops recording and starts playout again
     * unless the user muted it. With audio disabled it does nothing.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isAudioDisabled()) {
                SimplexAudioManager.getInstance().stopRecording();
                if (!isMute) {
                    SimplexAudioManager.getInstance().startPlayout();
                }
            }
        }
    };

    /**
     * 捕捉设备首帧作为封面。异步执行
     *
     * @param deviceID  设备 ID
     * @param channelID 通道 ID
     */
    private void captureHeader(final String deviceID, int channelID, int deviceType) {
        // The frame grab and file write run on a new thread each time; only the broadcast sent at
        // the end updates the strip.
        new Thread() {
            @Override
            public void run() {
                Log.e(TAG, "capture header deviceID:" + deviceID + " channelID:" + channelID);

                // Per-channel types use a 1280 × 720 buffer (921,600 ints, about 3.7 MB) and one
                // cache file per channel. Other types use 3840 × 2176 (8,355,840 ints, about 33
                // MB) and one file per device.
                if (deviceType == 4 || deviceType == 13
                        || deviceType == 6 || deviceType == 14) {

                    int[] argb = new int[1280 * 720];
                    int[] size = new int[2];

                    // The buffer length tells getArgbData how much room it has. On success size
                    // holds the frame width and height, which createBitmap needs.
                    if (JNat.getInstance().getArgbData(channelID, argb, argb.length, size, 0)) {
                        Bitmap bitmap = Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);
                        // For device "abc" channel 2 this writes "abc_2.cache", so each channel
                        // keeps its own cover.
                        ImageCache.saveHeaderImage(bitmap, deviceID + "_" + channelID + ".cache");
                        // The bitmap is recycled after saving to free its pixel memory at once.
                        bitmap.recycle();
                        // The broadcast carries the device id, so onReceiveBroadcast redraws only
                        // that item of the strip.
                        Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
                        intent.putExtra("deviceID", deviceID);
                        BroadcastHelper.sendBroadcast(intent);
                        Log.e(TAG, "screenshot success");
                    } else {
                        Log.e(TAG, "screenshot failed");
                    }
                } else {
                    int[] argb = new int[3840 * 2176];
                    int[] size = new int[2];

                    if (JNat.getInstance().getArgbData(channelID, argb, argb.length, size, 0)) {
                        Bitmap bitmap = Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);
                        // Non-channel types save one cover per device, named deviceID + ".cache".
                        ImageCache.saveHeaderImage(bitmap, deviceID + ".cache");
                        bitmap.recycle();

                        Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
                        intent.putExtra("deviceID", deviceID);
                        BroadcastHelper.sendBroadcast(intent);
                        Log.e(TAG, "screenshot success");
                    } else {
                        Log.e(TAG, "screenshot failed");
                    }
                }
            }
        }.start();
    }

    private void captureScreenshot(final int channelID) {
        // Grabs the current frame of the given channel on a worker thread, saves it as a
        // screenshot and reports through toasts posted back by postMain.
        new Thread() {
            @Override
            public void run() {
                // The buffer is always 3840 × 2176 ints here, whatever the device type.
                int[] argb = new int[3840 * 2176];
                int[] size = new int[2];

                if (JNat.getInstance().getArgbData(channelID, argb, argb.length, size, 0)) {
                    Bitmap bitmap = Bitmap.createBitmap(argb, size[0], size[1], Bitmap.Config.ARGB_8888);

                    // Per-channel types save the frame at its own size; other types may be
                    // stretched first, depending on the frame size.
                    if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13
                            || mDevice.getDeviceType() == 6
                            || mDevice.getDeviceType() == 14) {
                        // File name is device id, underscore, current time in milliseconds and
                        // ".jpg", so repeated shots do not clash.
                        ImageCache.saveScreenshot(bitmap,
                                mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
                        bitmap.recycle();
                    } else {
                        // A 640 × 480 frame is squeezed into 640 × 360, turning 4:3 into 16:9.
                        if (size[0] == 640 && size[1] == 480) {
                            Paint paint = new Paint();
                            Bitmap backBmp = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(backBmp);
                            canvas.drawBitmap(bitmap, new Rect(0, 0, 640, 480), new Rect(0, 0, 640, 360),
                                    paint);
                            ImageCache.saveScreenshot(backBmp,
                                    mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
                            bitmap.recycle();
                            backBmp.recycle();
                        } else if (size[0] == 2560 && size[1] == 1920) {
                            Paint paint = new Paint();
                            Bitmap backBmp = Bitmap.createBitmap(3414, 1920, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(backBmp);
                            canvas.drawBitmap(bitmap, new Rect(0, 0, 2560, 1920), new Rect(0, 0, 3414, 1920),
                                    paint);
                            ImageCache.saveScreenshot(backBmp,
                                    mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
                            bitmap.recycle();
                            backBmp.recycle();
                        } else {
                            // Any other size is saved unchanged.
                            ImageCache.saveScreenshot(bitmap, mDevice.getDeviceId() + "_" + System.currentTimeMillis() + ".jpg");
                            bitmap.recycle();
                        }
                    }

                    // Marks one unread local image for the device after a successful grab.
                    AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    // Toasts go through postMain instead of being shown from the worker thread.
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showShortToast(mContext, R.string.m);
                        }
                    });
                } else {
                    // A failed grab shows toast l instead.
                    postMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showShortToast(mContext, R.string.l);
                        }
                    });

                }
            }
        }.start();
    }

    private void setMenuShow(boolean isEnable) {
        // Only a change of state animates, so repeated calls with the same value do nothing. The
        // five buttons fade over 300 ms, changing only alpha, so buttons faded to 0 still receive
        // clicks.
        if (isEnable && !isShowMenu) {
            isShowMenu = true;
            ObjectAnimator.ofFloat(layout_button_flip, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_mode, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_record, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_capture, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_volume, "alpha", 0.0f, 1.0f).setDuration(300).start();
        } else if (!isEnable && isShowMenu) {
            isShowMenu = false;
            ObjectAnimator.ofFloat(layout_button_flip, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_mode, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_record, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_capture, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_volume, "alpha", 1.0f, 0.0f).setDuration(300).start();
        }
    }

    protected void onRetDeviceVersion(String deviceID, int packageID, int accessLevel,
                                      String platformVersion, int applicationVersion, boolean supportsWlan,
                                      long timestamp) {
        // A null dialog means the request was dismissed or already answered, so the reply is
        // ignored.
        if (mDialog == null) {
            return;
        }
        // A reply for a device other than mDevice leaves the dialog open and does nothing.
        if (mDevice.getDeviceId().equals(deviceID)) {
            // Dismissing runs the dialog's dismiss listener, which for the top-bar request resets
            // controlSetter's session.
            mDialog.dismiss();
            mDialog = null;

            if (packageID == 0) {
                Log.e(TAG, "get device version:" + platformVersion);
                // The manager stores the parsed platform version, the timestamp and the
                // applicationVersion value as status before settings open.
                DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(),
                        JNat.getInstance().parseVersion(platformVersion));
                DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
                DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), applicationVersion);

                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                // The reply's accessLevel is stored as mDevice's type. The intent carries the
                // device looked up from DeviceManager by id, and applicationVersion goes in the
                // "accessLevel" extra.
                mDevice.setDeviceType(accessLevel);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
                intent.putExtra("accessLevel", applicationVersion);
                mContext.startActivity(intent);
            } else if (packageID == 2) {
                // Status 2 asks for a new password, saves it to mDevice and the manager, and sends
                // the version request again.
                DialogHelper.createInputDialog(mContext, mContext.getString(R.string.o1),
                        mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
                            @Override
                            public void onInput(final String text) {
                                mDevice.setDevicePassword(text);
                                DeviceManager.getInstance().updateDevice(mDevice);
                                // A new loading dialog is set before the request, so the next
                                // reply passes the null check and reaches this method again. A
                                // wrong password can loop through this prompt as often as the user
                                // retries.
                                mDialog = DialogHelper.createLoadingDialog(mContext);

                                controlSetter.getDeviceVersion(mDevice.getDeviceId(),
                                        mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                                            @Override
                                            public void onRecord(String deviceID, int reqID, int accessLevel,
                                                                 String platformVersion,
                                                                 int applicationVersion, boolean supportsWlan, long timestamp,
                                                                 boolean protocolV2) {

                                                onRetDeviceVersion(deviceID, reqID, accessLevel,
                                                        platformVersion,
                                                        applicationVersion, supportsWlan, timestamp);
                                            }
                                        });
                                // Here only cancel resets the session; a dismiss by a later reply
                                // does not.
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        controlSetter.resetSession();
                                    }
                                });
                            }
                        });

            } else if (packageID == 8) {
                // Status 8 without WLAN support asks for bind input; with WLAN support it shows
                // confirm dialog x2 with no follow-up action.
                if (!supportsWlan) {
                    DialogHelper.createInputDialog(mContext, mContext.getString(R.string.i),
                            mContext.getString(R.string.X2), "",
                            new DialogHelper.TextInputCallback() {
                                @Override
                                public void onInput(final String text) {
                                    // The dismiss listener makes the bind reply's dismiss reset
                                    // controlSetter's session as well.
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            controlSetter.resetSession();
                                        }
                                    });
                                    // The text entered is used to bind, and it is stored as the
                                    // password once the bind succeeds.
                                    controlSetter.bindDevice(deviceID, text,
                                            new DeviceCommands.BindDeviceListener() {
                                                @Override
                                                public void onBindDevice(String deviceID, int status,
                                                                         int model, int wlan) {
                                                    // The dialog may already be gone if the user
                                                    // dismissed it, hence the null check.
                                                    if (mDialog != null) {
                                                        mDialog.dismiss();
                                                        mDialog = null;
                                                    }
                                                    // Bind status 0 keeps the entered text as the
                                                    // password and shows toast G2; 2 shows o1; any other
                                                    // status shows F2. None of them reconnects.
                                                    if (status == 0) {
                                                        // 绑定成功
                                                        mDevice.setDevicePassword(text);
                                                        DeviceManager.getInstance().updateDevice(mDevice);
                                                        ToastHelper.showShortToast(mContext, R.string.G2);
                                                    } else if (status == 2) {
                                                        ToastHelper.showShortToast(mContext, R.string.o1);
                                                    } else {
                                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                                    }
                                                }
                                            });
                                }
                            });
                } else {
                    DialogHelper.createConfirmDialog(mContext, R.string.x2, null);
                }
            } else {
                // Unknown packageID values end with toast F2, after the dialog is gone.
                ToastHelper.showShortToast(mContext, R.string.F2);
            }
        }
    }

    @Override
    public void onConnectFailed(String deviceId, int status) {
        // Status 8 asks for a password and reconnects at once with it. The password is saved to
        // the manager before the connection result is known.
        if (status == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1),
                    mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String text) {
                            mDevice.setDevicePassword(text);
                            DeviceManager.getInstance().updateDevice(mDevice);
                            loadingView.setVisibility(View.VISIBLE);
                            JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                    DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),
                                            mDevice.getDeviceType()));
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            // Cancelling clears the title and selection and hides the settings
                            // button; onItemPress then sees isReject and reconnects when the same
                            // device is pressed.
                            isReject = true;

                            topBar.setRightButtonHidden(true);
                            mAdapter.setSelectedDevice(null);
                            topBar.setTitle("");
                        }
                    });
        } else if (status == 11) {
            // Status 11 only hides the spinner and shows toast e1, without reconnecting.
            loadingView.setVisibility(View.GONE);
            ToastHelper.showShortToast(mContext, R.string.e1);
        } else if (status == 12) {
            loadingView.setVisibility(View.GONE);
            // Status 12 clears the selection only after the confirm dialog is accepted.
            DialogHelper.createConfirmDialog(mContext, R.string.x2,
                    new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            isReject = true;
                            topBar.setRightButtonHidden(true);
                            mAdapter.setSelectedDevice(null);
                            topBar.setTitle("");
                        }
                    });
        } else if (status == 14) {
            // Status 14 asks for bind input and binds through bindDeviceGetter.
            loadingView.setVisibility(View.GONE);
            // 绑定设备
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i),
                    mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                        @Override
                        public void onInput(final String text) {
                            bindDeviceGetter.bindDevice(mDevice.getDeviceId(), text,
                                    new DeviceCommands.BindDeviceListener() {
                                        @Override
                                        public void onBindDevice(String deviceID, int status, int model, int wlan) {
                                            // Only bind status 0 stores the password and
                                            // reconnects. It is not saved to DeviceManager, unlike
                                            // in the status 8 path.
                                            if (status == 0) {
                                                // 绑定成功
                                                mDevice.setDevicePassword(text);
                                                loadingView.setVisibility(View.VISIBLE);
                                                JNat.getInstance().connectTo(mDevice.getDeviceId(),
                                                        mDevice.getDevicePassword(),
                                                        DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),
                                                                mDevice.getDeviceType()));
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else if (status == 2) {
                                                // Bind status 2 shows toast o1 and clears the
                                                // selection the same way as a cancel.
                                                ToastHelper.showShortToast(mContext, R.string.o1);
                                                isReject = true;
                                                topBar.setRightButtonHidden(true);
                                                mAdapter.setSelectedDevice(null);
                                                topBar.setTitle("");
                                            } else {
                                                // Any other bind status shows toast F2 and also
                                                // clears the selection.
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                                isReject = true;
                                                topBar.setRightButtonHidden(true);
                                                mAdapter.setSelectedDevice(null);
                                                topBar.setTitle("");
                                            }
                                        }
                                    });
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                            isReject = true;
                            topBar.setRightButtonHidden(true);
                            mAdapter.setSelectedDevice(null);
                            topBar.setTitle("");
                        }
                    });
        } else if (status == 13) {
            // nothing to do for this status
        } else {
            // Other statuses retry at once while the screen still wants this device. The spinner
            // is hidden first and shown again only if a retry starts.
            loadingView.setVisibility(View.GONE);
            // A failure for another device, or one arriving after isReject was set, ends with no
            // retry.
            if (!isReject && mDevice.getDeviceId().equals(deviceId)) {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                        DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),
                                mDevice.getDeviceType()));
            }
        }
    }

    @Override
    public void onConnected(final String xinID, final int accessLevel,
                            int deviceType, final byte[] sessionKey, int keyLen) {
        // Model group N gets picker mode 2, group O gets mode 3, and all others get mode 1.
        if (DeviceModelRegistry.getInstance().isModelGroupN(mDevice.getProductId())) {
            videoModeView.setMode(2);
        } else if (DeviceModelRegistry.getInstance().isModelGroupO(mDevice.getProductId())) {
            videoModeView.setMode(3);
        } else {
            videoModeView.setMode(1);
        }

        // The session key from the connection is kept on mDevice.
        mDevice.setData(sessionKey, keyLen);
        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
            videoView.setRenderMode(1);
        } else if (mDevice.getDeviceType() == 6) {
            videoView.setRenderMode(2);
        } else if (mDevice.getDeviceType() == 14) {
            videoView.setRenderMode(3);
        } else {
            videoView.setRenderMode(0);
        }

        // Types 4, 6 and 14 start muted, with playout stopped and stream -1, until fullScreen
        // picks a channel. This sets isMute, which also affects later onResume calls.
        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6
                || mDevice.getDeviceType() == 14) {
            SimplexAudioManager.getInstance().stopPlayout();
            image_volume.setImageResource(R.drawable.S0);
            image_volume2.setImageResource(R.drawable.S0);
            isMute = true;
            SimplexAudioManager.getInstance().setStreamId(-1);
        } else if (mDevice.getDeviceType() == 13) {
            // Type 13 always restarts on channel 0; the index is set before wakeupChannel reads
            // it.
            videoView.setFullScreenIndex(0);
            wakeupChannelView.setSelectedIndex(0);
            wakeupChannel(videoView.getFullScreenIndex());
            SimplexAudioManager.getInstance().setStreamId(0);
        } else {
            SimplexAudioManager.getInstance().setStreamId(0);
        }

        // Only type 13 shows the channel picker and starts DevicePowerHelper with this activity as
        // its listener; other types stop it.
        if (mDevice.getDeviceType() == 13) {
            wakeupChannelView.setVisibility(View.VISIBLE);
            DevicePowerHelper.getInstance().setPowerChangeListener(this);
            DevicePowerHelper.getInstance().start3(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0);
        } else {
            wakeupChannelView.setVisibility(View.GONE);
            DevicePowerHelper.getInstance().stop();
        }

        // Products in the record list show the light and brightness buttons and load both values
        // for channel 0.
        if (DeviceModelRegistry.getInstance().isModelInRecordList(mDevice.getProductId())) {
            button_light.setVisibility(View.VISIBLE);
            button_brightness.setVisibility(View.VISIBLE);

            lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                    new DeviceCommands.HumaniodLightCallback() {
                        @Override
                        public void onHumaniodLightResult(String deviceID, int paramInt, int channelID,
                                                          int modeID) {
                            // The reply highlights the image of the reported mode; modes outside
                            // 0–2 leave all three plain.
                            mLightState = modeID;
                            image_light_mode0.setImageResource(R.drawable.a0);
                            image_light_mode1.setImageResource(R.drawable.c0);
                            image_light_mode2.setImageResource(R.drawable.e0);
                            if (mLightState == 0) {
                                image_light_mode0.setImageResource(R.drawable.b0);
                            } else if (mLightState == 1) {
                                image_light_mode1.setImageResource(R.drawable.d0);
                            } else if (mLightState == 2) {
                                image_light_mode2.setImageResource(R.drawable.f0);
                            }
                        }
                    });

            brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
                    new DeviceCommands.WhiteLightBrightnessCallback() {
                        @Override
                        public void onStatus(String bindID, int status, int channelId, int value) {
                            float progress;
                            // A reply of 1, the smallest value the slider sends, shows as progress
                            // 0; for example 40 shows as 0.4.
                            if (value == 1) {
                                progress = 0f;
                            } else {
                                progress = value / 100f;
                            }
                            brightnessSlider.setProgress(progress);
                            brightnessText.setText(String.valueOf(value));
                        }
                    });

        } else {
            button_brightness.setVisibility(View.GONE);
            button_light.setVisibility(View.GONE);
        }

        // Volume buttons are hidden for 4, 6 and 14, left to wakeupChannel for 13, and shown for
        // others that have capability bit 2 on channel 0.
        if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14
                || mDevice.getDeviceType() == 4) {
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);
        } else if (mDevice.getDeviceType() != 13) {
            if (mDevice.hasCapabilityBit2(0)) {
                layout_button_volume.setVisibility(View.VISIBLE);
                layout_button_volume2.setVisibility(View.VISIBLE);
            }
        }

        // Fixed control sets by type: 7 gets all three groups, 10 the first and third, 5 the
        // second and third, 11 only the third. Type 13 keeps what wakeupChannel set, and every
        // other type gets none.
        if (mDevice.getDeviceType() == 7) {

            deviceControlView.setControlsVisible(true, true, true);
        } else if (mDevice.getDeviceType() == 10) {

            deviceControlView.setControlsVisible(true, false, true);
        } else if (mDevice.getDeviceType() == 5) {

            deviceControlView.setControlsVisible(false, true, true);
        } else if (mDevice.getDeviceType() == 11) {

            deviceControlView.setControlsVisible(false, false, true);
        } else if (mDevice.getDeviceType() != 13) {
            deviceControlView.setControlsVisible(false, false, false);
        }

        // The menu is hidden for 4, 6 and 14 and shown for the rest, as in initView.
        if (mDevice.getDeviceType() == 4) {
            setMenuShow(false);
        } else if (mDevice.getDeviceType() == 6) {
            setMenuShow(false);
        } else if (mDevice.getDeviceType() == 14) {
            setMenuShow(false);
        } else {
            setMenuShow(true);
        }

        // Drag is decided by the deviceType passed to this callback, not by mDevice's type; only 5
        // and 7 enable it.
        if (deviceType == 5 || deviceType == 7) {
            videoView.setDragEnable(true);
        } else {
            videoView.setDragEnable(false);
        }

        // accessLevel 1–3 picks the eye icon; any other value leaves the previous icon.
        if (accessLevel == 1) {
            image_eye.setImageResource(R.drawable.S);
        } else if (accessLevel == 2) {
            image_eye.setImageResource(R.drawable.T);
        } else if (accessLevel == 3) {
            image_eye.setImageResource(R.drawable.U);
        }

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDisconnect(String deviceId) {
        videoModeView.setVisibility(View.GONE);
        videoView.setDeviceId(deviceId);

        if (videoView.getFullScreenIndex() != -1) {
            if (mDevice.getDeviceType() != 13) {
                halfScreen(videoView.getFullScreenIndex());
            }
        }

        // The id check makes a disconnect of the previous device, after a strip switch, reconnect
        // nothing.
        if (!isReject && mDevice.getDeviceId().equals(deviceId)) {
            loadingView.setVisibility(View.VISIBLE);
            JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),
                            mDevice.getDeviceType()));
        }
    }

    @Override
    public void onFirstRenderVideo(String deviceID, int channelID) {
        // Only the current device's first frame is saved as its strip cover.
        if (mDevice.getDeviceId().equals(deviceID)) {
            captureHeader(deviceID, channelID, mDevice.getDeviceType());
        }
    }

    /**
     * Video timestamps are not used here.
     */
    @Override
    public void onVideoPts(JVideoView videoView, long videoPts) {

    }

    @Override
    public void onVideoViewDoubleTap(JVideoView view, int channelID) {
        // Types other than 4, 6 and 14 only relayout on double tap. Those three toggle between one
        // full-screen channel and the multi-channel view.
        if (mDevice.getDeviceType() != 4 && mDevice.getDeviceType() != 6
                && mDevice.getDeviceType() != 14) {
            view.updateLayout();
        } else {
            if (view.getFullScreenIndex() == -1) {
                fullScreen(channelID);
            } else {
                halfScreen(channelID);
            }
        }
    }

    private void fullScreen(int channelID) {
        // Shows one channel full screen and moves video and audio to that channel on the device
        // side.
        video_bottom_space_left.setVisibility(View.VISIBLE);
        video_bottom_space_right.setVisibility(View.VISIBLE);
        // In landscape the bottom bar replaces the half-screen top layout.
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_top_half_screen.setVisibility(View.GONE);
            setBottomBarShow(true);

        }
        // For 4, 6 and 14 the volume button, icon and audio stream follow capability bit 2 of the
        // chosen channel. Without it the stream is set to -1 and the button hides.
        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6
                || mDevice.getDeviceType() == 14) {
            if (mDevice.hasCapabilityBit2(channelID)) {
                layout_button_volume.setVisibility(View.VISIBLE);
                layout_button_volume2.setVisibility(View.VISIBLE);
                if (isMute) {
                    image_volume.setImageResource(R.drawable.S0);
                    image_volume2.setImageResource(R.drawable.S0);
                } else {
                    image_volume.setImageResource(R.drawable.T0);
                    image_volume2.setImageResource(R.drawable.T0);
                }
                SimplexAudioManager.getInstance().setStreamId(channelID);
            } else {
                layout_button_volume.setVisibility(View.GONE);
                layout_button_volume2.setVisibility(View.GONE);
                SimplexAudioManager.getInstance().setStreamId(-1);
            }
            // Camera controls follow capability bits 8, 4 and 2 of this channel, as in
            // wakeupChannel.
            deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(channelID), mDevice.hasCapabilityBit4(channelID), mDevice.hasCapabilityBit2(channelID));
        }
        setMenuShow(true);
        // The menu shows and the index is set before the device requests, so anything reading the
        // index sees the new channel.
        videoView.setFullScreenIndex(channelID);

        byte[] channels = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        // A 16-entry mask with only this channel set; for example channelID 3 gives 0,0,0,1,0,…
        // and channelID must be 0–15 or the write throws ArrayIndexOutOfBoundsException. The same
        // mask goes to both the video and the audio request.
        channels[channelID] = 1;

        // Status 0 is silent; 2 shows o1, 8 shows x2, and anything else F2. The audio callback
        // below uses the same mapping.
        videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), channels, new DeviceCommands.VideoChannelStateCallback() {
                    @Override
                    public void onEvent(String bindID, int status) {
                        if (status == 0) {
                            // no error to report
                        } else if (status == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                });

        audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), channels, new DeviceCommands.AudioChannelCallback() {
                    @Override
                    public void onEvent(String bindID, int status) {
                        if (status == 0) {
                            // no error to report
                        } else if (status == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                });

    }

    private void halfScreen(int channelID) {
        // Returns to the multi-channel view: audio stream -1, default mode label, controls, bar
        // and menu hidden, index -1, battery hidden and all recordings on channels 0–8 stopped.
        video_bottom_space_left.setVisibility(View.GONE);
        video_bottom_space_right.setVisibility(View.GONE);
        SimplexAudioManager.getInstance().setStreamId(-1);
        text_mode.setText(R.string.g4);
        text_mode2.setText(R.string.g4);
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the half-screen top layout comes back in place of the bottom bar.
            layout_top_half_screen.setVisibility(View.VISIBLE);
        }
        videoModeView.setVisibility(View.GONE);

        deviceControlView.setControlsVisible(false, false, false);
        setBottomBarShow(false);
        setMenuShow(false);
        videoView.setFullScreenIndex(-1);
        powerView.setVisibility(View.GONE);
        flickerView.stop();
        layout_record_state.setVisibility(View.GONE);
        // Recording is per channel, so every channel that might be recording is stopped before the
        // view shows all of them.
        for (int i = 0; i < 9; i++) {
            JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), i);
        }

        // All 16 video channels are turned on while all audio channels are turned off.
        byte[] channels = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1};
        videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), channels, new DeviceCommands.VideoChannelStateCallback() {
                    @Override
                    public void onEvent(String bindID, int status) {
                        if (status == 0) {
                            // no error to report
                        } else if (status == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                });

        byte[] audioChannels = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0};
        audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), audioChannels, new DeviceCommands.AudioChannelCallback() {
                    @Override
                    public void onEvent(String bindID, int status) {
                        if (status == 0) {
                            // no error to report
                        } else if (status == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                });

        // Finishes with sendPlainCommand on channel 255 with value 1, where fullScreen and the
        // mode picker send a real channel index.
        DeviceCommands.sendPlainCommand(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), 255, 1);
    }

    private void wakeupChannel(int channelID) {
        // Light and brightness are read for videoView's full-screen index, not for channelID, so
        // callers set the index first. The wakeup request itself uses channelID.
        lightSetter.getHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                videoView.getFullScreenIndex(), new DeviceCommands.HumaniodLightCallback() {
                    @Override
                    public void onHumaniodLightResult(String deviceID, int paramInt, int channel,
                                                      int modeID) {
                        // Same highlight logic as onConnected and onClick: images for modes 0–2,
                        // anything else leaves all plain.
                        mLightState = modeID;
                        image_light_mode0.setImageResource(R.drawable.a0);
                        image_light_mode1.setImageResource(R.drawable.c0);
                        image_light_mode2.setImageResource(R.drawable.e0);
                        if (mLightState == 0) {
                            image_light_mode0.setImageResource(R.drawable.b0);
                        } else if (mLightState == 1) {
                            image_light_mode1.setImageResource(R.drawable.d0);
                        } else if (mLightState == 2) {
                            image_light_mode2.setImageResource(R.drawable.f0);
                        }
                    }
                });

        brightnessSetter.getWhiteLightBrightness(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                videoView.getFullScreenIndex(), new DeviceCommands.WhiteLightBrightnessCallback() {
                    @Override
                    public void onStatus(String bindID, int status, int channelId, int value) {
                        float progress;
                        // A value of 1 shows as progress 0, matching the slider's lower clamp.
                        if (value == 1) {
                            progress = 0f;
                        } else {
                            progress = value / 100f;
                        }
                        brightnessSlider.setProgress(progress);
                        brightnessText.setText(String.valueOf(value));
                    }
                });

        // The wakeup result is ignored.
        wakeupSetter.setWakeupChannel(mDevice.getDeviceId(), mDevice.getDevicePassword(), channelID,
                new DeviceCommands.WakeupChannelCallback() {
                    @Override
                    public void onResult(String deviceID, int status, int channel) {
                    }
                });

        // The volume button and the audio stream follow capability bit 2 of this channel; the icon
        // shows the current mute state.
        if (mDevice.hasCapabilityBit2(channelID)) {
            layout_button_volume.setVisibility(View.VISIBLE);
            layout_button_volume2.setVisibility(View.VISIBLE);
            if (isMute) {
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            } else {
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            }
            SimplexAudioManager.getInstance().setStreamId(channelID);
        } else {
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);
            SimplexAudioManager.getInstance().setStreamId(-1);
        }
        deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(channelID), mDevice.hasCapabilityBit4(channelID),
                mDevice.hasCapabilityBit2(channelID));

        // A negative power value, such as -1 for no reading yet, hides the battery view; 0 and
        // above are shown.
        if (DevicePowerHelper.getInstance().getPower(channelID) >= 0) {
            powerView.setPower(DevicePowerHelper.getInstance().getPower(channelID));
            powerView.setVisibility(View.VISIBLE);
        } else {
            powerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoViewSingleTap(final JVideoView view, int channelID) {
        zoomView.setVisibility(View.GONE);
        brightnessView.setVisibility(View.GONE);
        videoModeView.setVisibility(View.GONE);
        layout_light_mode.setVisibility(View.GONE);
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6
                    || mDevice.getDeviceType() == 14) {
                if (view.getFullScreenIndex() != -1) {
                    if (layout_bottom_bar.getVisibility() == View.GONE) {
                        setBottomBarShow(true);
                    } else {
                        setBottomBarShow(false);
                    }
                }
            } else {
                if (layout_bottom_bar.getVisibility() == View.GONE) {
                    setBottomBarShow(true);
                } else {
                    setBottomBarShow(false);
                }
            }
        }
    }

    /**
     * Loaded together on the first setBottomBarShow call and reused after that.
     */
    Animation anim_slide_in_bottom;
    Animation anim_slide_out_bottom;
    Animation anim_slide_in_top;
    Animation anim_slide_out_top;

    private void setBottomBarShow(boolean isEnable) {
        // The null check on the first animation stands for all four, because they are always
        // loaded together.
        if (anim_slide_in_bottom == null) {
            anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext, R.anim.c);
            anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext, R.anim.f);
            anim_slide_in_top = AnimationUtils.loadAnimation(mContext, R.anim.e);
            anim_slide_out_top = AnimationUtils.loadAnimation(mContext, R.anim.h);
        }
        if (isEnable) {
            // Showing starts the slide-in only when the bar was gone, and hiding runs the
            // slide-out only when it was visible, so repeated calls do not restart animations.
            if (layout_bottom_bar.getVisibility() == View.GONE) {
                layout_bottom_bar.setVisibility(View.VISIBLE);
                layout_bottom_bar.startAnimation(anim_slide_in_bottom);
            }
        } else {
            if (!isEnable) {
                if (layout_bottom_bar.getVisibility() == View.VISIBLE) {
                    layout_bottom_bar.startAnimation(anim_slide_out_bottom);
                    layout_bottom_bar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onVideoViewFling(JVideoView view, int channelID, int direction,
                                 int distance) {
        // Distances of 100 or less, including negative ones, use 150.
        int mDuration = 150;
        if (distance > 100) {
            if (distance > 100 && distance <= 200) {
                // 101–200 adds 2 per unit: distance 150 gives 150 + 50 × 2 = 250.
                mDuration = 150 + (distance - 100) * 2;
            } else if (distance > 200 && distance <= 300) {
                // 201–300 adds 4 per unit from 300: distance 250 gives 300 + 50 × 4 = 500.
                mDuration = 300 + (distance - 200) * 4;
            } else if (distance > 300 && distance <= 400) {
                // 301–400 adds 6 per unit from 700: distance 350 gives 700 + 50 × 6 = 1000.
                mDuration = 700 + (distance - 300) * 6;
            } else {
                // Above 400 adds 8 per unit from 1300: distance 500 gives 1300 + 100 × 8 = 2100,
                // with no upper limit.
                mDuration = 1300 + (distance - 400) * 8;
            }
        }

        Log.e("my", "fling timeout:" + mDuration + " distance:" + distance);
        // Status 8 shows toast x2; other statuses are ignored.
        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), 0, direction, mDuration, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String bindID, int status) {
                        if (status == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                            return;
                        }
                    }
                });
    }

    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceID,
                                      int channelID, int width, int height) {
        // Frames 1280 or more pixels wide show label L1, narrower ones g4; for example 1280 × 720
        // gives L1 and 640 × 360 gives g4.
        if (width >= 1280) {
            text_mode.setText(R.string.L1);
            text_mode2.setText(R.string.L1);
        } else {
            text_mode.setText(R.string.g4);
            text_mode2.setText(R.string.g4);
        }
    }

    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView,
                                               String deviceID, int number) {
        // The number is shown as plain text.
        text_view_number.setText("" + number);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.refreshDeviceAction)) {
            String deviceID = intent.getStringExtra("deviceID");
            // A null or empty device id changes nothing in the strip.
            if (deviceID != null && !"".equals(deviceID)) {
                int index = DeviceManager.getInstance().indexOfDevice(deviceID);
                mAdapter.notifyItemChanged(index);
            }
        } else if (intent.getAction().equals(BroadcastHelper.Actions.tokenExpiredAction)) {
            // An expired token closes the screen the same way as back in portrait.
            isReject = true;
            disconnectAll(mDevice.getDeviceId());
            finish();
        }
    }

    @Override
    protected void onDeviceStatusRefreshed() {
        image_refresh.setVisibility(View.VISIBLE);
        loadingView2.setVisibility(View.GONE);
        List<DeviceInfo> dataList = DeviceManager.getInstance().getDeviceList();
        mAdapter.updateData(dataList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isReject undoes onPause, so later drops reconnect again.
        isReject = false;
        loadingView.setVisibility(View.VISIBLE);

        // As in onItemPress, connectTo runs only in the version reply.
        wakeupGetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceID, int reqID, int accessLevel,
                                         String platformVersion,
                                         int applicationVersion, boolean supportsWlan, long timestamp,
                                         boolean protocolV2) {

                        JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                                DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(),
                                        mDevice.getDeviceType()));
                    }
                });

        // Playout starts again only if audio is enabled and the user had not muted it.
        if (!AppUtils.isAudioDisabled()) {
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    @Override
    public void onPowerChange() {
        Log.e(TAG, "onPowerChange");
        if (mDevice.getDeviceType() == 13 && videoView.getFullScreenIndex() != -1) {
            if (DevicePowerHelper.getInstance().getPower(videoView.getFullScreenIndex()) >= 0) {
                powerView.setPower(DevicePowerHelper.getInstance().getPower(videoView.getFullScreenIndex()));
                powerView.setVisibility(View.VISIBLE);
            } else {
                powerView.setVisibility(View.GONE);
            }
        } else {
            powerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.n2) {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            brightnessView.setVisibility(brightnessView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.K2) {
            // Light mode 0 goes to the full-screen channel for type 13 and to channel 0 otherwise.
            // The images change only when the reply arrives.
            int mode = 0;
            int index0 = 0;
            if (mDevice.getDeviceType() == 13) {
                index0 = videoView.getFullScreenIndex();
            }

            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    mode, index0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceID, int paramInt, int channelID, int modeID) {
                            // The reply's mode, not the one sent, decides the highlight.
                            mLightState = modeID;
                            image_light_mode0.setImageResource(R.drawable.a0);
                            image_light_mode1.setImageResource(R.drawable.c0);
                            image_light_mode2.setImageResource(R.drawable.e0);
                            if (mLightState == 0) {
                                image_light_mode0.setImageResource(R.drawable.b0);
                            } else if (mLightState == 1) {
                                image_light_mode1.setImageResource(R.drawable.d0);
                            } else if (mLightState == 2) {
                                image_light_mode2.setImageResource(R.drawable.f0);
                            }
                        }
                    });
        } else if (view.getId() == R.id.L2) {
            // Light mode 1, with the same channel rule.
            int mode = 1;
            int index0 = 0;
            if (mDevice.getDeviceType() == 13) {
                index0 = videoView.getFullScreenIndex();
            }

            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    mode, index0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceID, int paramInt, int channelID, int modeID) {
                            mLightState = modeID;
                            image_light_mode0.setImageResource(R.drawable.a0);
                            image_light_mode1.setImageResource(R.drawable.c0);
                            image_light_mode2.setImageResource(R.drawable.e0);
                            if (mLightState == 0) {
                                image_light_mode0.setImageResource(R.drawable.b0);
                            } else if (mLightState == 1) {
                                image_light_mode1.setImageResource(R.drawable.d0);
                            } else if (mLightState == 2) {
                                image_light_mode2.setImageResource(R.drawable.f0);
                            }
                        }
                    });
        } else if (view.getId() == R.id.M2) {
            // Light mode 2, with the same channel rule.
            int mode = 2;
            int index0 = 0;
            if (mDevice.getDeviceType() == 13) {
                index0 = videoView.getFullScreenIndex();
            }

            lightSetter.setDeviceHumaniodLightState(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                    mode, index0, new DeviceCommands.LightStateCallback() {
                        @Override
                        public void onLightStateResult(String deviceID, int paramInt, int channelID, int modeID) {
                            mLightState = modeID;
                            image_light_mode0.setImageResource(R.drawable.a0);
                            image_light_mode1.setImageResource(R.drawable.c0);
                            image_light_mode2.setImageResource(R.drawable.e0);
                            if (mLightState == 0) {
                                image_light_mode0.setImageResource(R.drawable.b0);
                            } else if (mLightState == 1) {
                                image_light_mode1.setImageResource(R.drawable.d0);
                            } else if (mLightState == 2) {
                                image_light_mode2.setImageResource(R.drawable.f0);
                            }
                        }
                    });
        } else if (view.getId() == R.id.J2) {
            zoomView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            // The light-mode panel toggles after the other panels are closed.
            layout_light_mode.setVisibility(layout_light_mode.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view.getId() == R.id.H5) { // zoom
            brightnessView.setVisibility(View.GONE);
            videoModeView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.o7 || view.getId() == R.id.s5) {
            // Both half-screen controls request portrait; onConfigurationChanged then rebuilds the
            // layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (view.getId() == R.id.W5) {
            // The full-screen button requests landscape, and the layout follows in
            // onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (view.getId() == R.id.C5) {// 刷新设备
            image_refresh.setVisibility(View.GONE);
            loadingView2.setVisibility(View.VISIBLE);
            // If refreshStatus returns false the icon comes back at once. Otherwise it comes back
            // after 5000 ms at the latest, or earlier through onDeviceStatusRefreshed.
            if (!DeviceManager.getInstance().refreshStatus(false)) {
                image_refresh.setVisibility(View.VISIBLE);
                loadingView2.setVisibility(View.GONE);
            } else {
                postMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        image_refresh.setVisibility(View.VISIBLE);
                        loadingView2.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        } else if (view.getId() == R.id.q5 || view.getId() == R.id.r5) {
            // Both flip icons turn between 0 and 180 degrees whether or not a request is sent
            // below.
            if (image_flip.getRotation() == 0) {
                image_flip.animate().rotation(180);
                image_flip2.animate().rotation(180);
            } else {
                image_flip.animate().rotation(0);
                image_flip2.animate().rotation(0);
            }

            // Per-channel types flip only the full-screen channel and send nothing in the
            // multi-channel view; other types flip channel 0.
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() != -1) {
                    flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(),
                            mDevice.getDevicePassword(), videoView.getFullScreenIndex(),
                            new DeviceCommands.FlipVideoFrameListener() {
                                @Override
                                public void onEvent(String bindID, int status) {
                                    if (status == 8) {
                                        ToastHelper.showShortToast(mContext, R.string.x2);
                                        return;
                                    }
                                }
                            });
                }
            } else {
                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(),
                        mDevice.getDevicePassword(), 0, new DeviceCommands.FlipVideoFrameListener() {
                            @Override
                            public void onEvent(String bindID, int status) {
                                if (status == 8) {
                                    ToastHelper.showShortToast(mContext, R.string.x2);
                                    return;
                                }
                            }
                        });
            }
        } else if (view.getId() == R.id.w5 || view.getId() == R.id.v5) {
            zoomView.setVisibility(View.GONE);
            brightnessView.setVisibility(View.GONE);
            layout_light_mode.setVisibility(View.GONE);
            // The mode picker toggles after the other panels are closed.
            videoModeView.setVisibility(videoModeView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view.getId() == R.id.k5 || view.getId() == R.id.j5) {
            // Per-channel types take a screenshot only of a full-screen channel; a tap in the
            // multi-channel view does nothing. Other types grab channel 0.
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() != -1) {
                    captureScreenshot(videoView.getFullScreenIndex());
                }
            } else {
                captureScreenshot(0);
            }
        } else if (view.getId() == R.id.F5 || view.getId() == R.id.E5) {
            // Unmuting starts playout and shows icon T0. For 6 and 14 with a full-screen channel
            // it also sends an audio mask for that channel only, which must be 0–15.
            if (isMute) {
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);

                if (mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                    if (videoView.getFullScreenIndex() != -1) {
                        byte[] channels = new byte[]{0, 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0, 0, 0, 0, 0};
                        channels[videoView.getFullScreenIndex()] = 1;
                        audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(),
                                mDevice.getDevicePassword(), channels, new DeviceCommands.AudioChannelCallback() {
                                    @Override
                                    public void onEvent(String bindID, int status) {
                                        if (status == 0) {
                                            // no error to report
                                        } else if (status == 2) {
                                            ToastHelper.showShortToast(mContext, R.string.o1);
                                        } else if (status == 8) {
                                            ToastHelper.showShortToast(mContext, R.string.x2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.F2);
                                        }
                                    }
                                });
                    }
                }
            } else {
                // Muting stops playout and shows icon S0 on both buttons.
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            }
            // The flag flips after acting on its old value.
            isMute = !isMute;
        } else if (view.getId() == R.id.B5 || view.getId() == R.id.A5) {
            // Recording toggles per channel: the full-screen channel for per-channel types, and
            // nothing in their multi-channel view; channel 0 for others.
            if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13
                    || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                if (videoView.getFullScreenIndex() != -1) {
                    if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex())) {
                        flickerView.stop();
                        layout_record_state.setVisibility(View.GONE);
                        JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                    } else {
                        // Recording goes into the local record directory, with the device id
                        // passed as the last argument. The indicator and the unread mark change
                        // only if the start succeeds.
                        if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex(),
                                ImageCache.getLocalRecordDir(), mDevice.getDeviceId())) {
                            AppPrefs.getInstance().setLocalRecordUnreadCount(mContext,
                                    mDevice.getDeviceId(), 1);
                            layout_record_state.setVisibility(View.VISIBLE);
                            flickerView.start5();
                        }
                    }
                }
            } else {
                // Same toggle for channel 0 of other types; stopping hides the indicator before
                // the stop call.
                if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), 0)) {
                    flickerView.stop();
                    layout_record_state.setVisibility(View.GONE);
                    JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), 0);
                } else {
                    if (JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), 0, ImageCache.getLocalRecordDir(),
                            mDevice.getDeviceId())) {
                        AppPrefs.getInstance().setLocalRecordUnreadCount(mContext,
                                mDevice.getDeviceId(), 1);
                        layout_record_state.setVisibility(View.VISIBLE);
                        flickerView.start5();
                    }
                }
            }
        }
    }
}

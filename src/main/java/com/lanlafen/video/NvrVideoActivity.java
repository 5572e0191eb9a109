/*
 * Shows live video from one multi-channel networked device and lets the user control it, either as
 * a grid of all channels or with one channel enlarged. An enlarged channel gets talk, volume,
 * record, capture, flip, mode, zoom, pan and preset controls. onResume opens the connection and
 * onPause stops the preview. Connection callbacks from JVideoView hide the loading view, ask for a
 * password or binding, or reconnect while isReject is false. Double taps call fullScreen or
 * halfScreen, which set the controls and send channel masks through the DeviceCommands fields;
 * onDestroy resets those fields' sessions. onConfigurationChanged swaps the portrait layout for a
 * landscape bar on rotation.
 */
package com.lanlafen.video;

import app.util.CommonUtils;
import app.core.BroadcastHelper;
import app.core.DevicePowerHelper;
import app.core.ImageCache;
import app.core.SimplexAudioManager;
import app.db.AppPrefs;
import app.db.PresetStore;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.DeviceUrlBuilder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.PresetAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.video.widget.VoiceView;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.GuideTipView;
import com.lanlafen.widget.JLoadingView;
import com.lanlafen.widget.JTabView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.VideoModeView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

/**
 * Implements JVideoView.VideoViewListener, so the video view reports connection, tap, fling, size
 * and first-frame events back here. initView, onCreate, getFilter and onReceiveBroadcast override
 * BaseActivity hooks, and mContext comes from that superclass.
 */
public class NvrVideoActivity extends BaseActivity implements JVideoView.VideoViewListener {
    private static final String TAG = "Video";

    /**
     * Loading dialog shared by the settings lookup, the password binding and the preset add flow.
     * onRetDeviceVersion acts only while it is non-null, and each reply handler dismisses it and
     * sets it back to null.
     */
    LoadingDialog mDialog;

    LinearLayout layout_page_top;
    RelativeLayout layout_video;
    JVideoView videoView;

    DeviceInfo mDevice;

    JTopBar topBar;
    JLoadingView loadingView;

    ImageView image_volume, image_flip;
    ImageView video_bottom_space_left, video_bottom_space_right;


    LinearLayout layout_record_state;
    FlickerView flickerView;
    TextView text_mode;

    VideoModeView videoModeView;
    /**
     * Tells whether audio playout is off. initView ends by setting it true, and the volume buttons
     * toggle it. delayStopRecordRunnable and onResume restart playout only when it is false.
     */
    boolean isMute = false;
    /**
     * True while the page is leaving or paused. onConnectFailed and onDisconnect skip their
     * automatic reconnect when it is set, and onResume clears it before connecting again.
     */
    boolean isReject = false;

    DeviceControlView deviceControlView;

    /**
     * Shared with both VideoUtils handlers built in initView, and also used for the settings
     * version lookup, password binding and fling camera moves. Its session is reset when the
     * settings or bind loading dialog is dismissed, and again in onDestroy.
     */
    DeviceCommands controlSetter = new DeviceCommands();


    // full screen
    JTabView tabView;

    LinearLayout layout_bottom_bar;

    TextView text_mode2;
    ImageView image_volume2, image_flip2;

    RelativeLayout layout_button_half_screen;
    RelativeLayout layout_full_screen;
    RelativeLayout layout_top_half_screen, layout_button_capture2, layout_button_mode2, layout_button_volume2, layout_button_record2, layout_button_flip2, layout_button_zoom2;

    ZoomView zoomView;
    GuideTipView guideTipView;

    VoiceView voiceView;

    // top
    RelativeLayout layout_button_capture, layout_button_volume, layout_button_mode, layout_button_record, layout_button_flip;

    // preset
    LinearLayout layout_preset;

    PresetAdapter mPresetAdapter;

    RelativeLayout preset_add, preset_remove;

    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;

    /**
     * Each kind of request has its own command object, so each session can be reset on its own;
     * onDestroy resets all six.
     */
    DeviceCommands videoChannelStateGetter = new DeviceCommands();
    DeviceCommands audioChannelStateGetter = new DeviceCommands();

    DeviceCommands bindDeviceGetter = new DeviceCommands();

    DeviceCommands flipVideoSetter = new DeviceCommands();

    /**
     * Built in initView from mDevice, videoView and controlSetter. deviceControlView sends its
     * events to the first handler and zoomView to the second.
     */
    VideoUtils.DeviceControlHandler mDeviceControlVideoListenerImpl;
    VideoUtils.ZoomControlHandler mZoomViewListenerImpl;

    // preset
    DeviceCommands presetSetter = new DeviceCommands();


    /**
     * Gives every preset cell 4 dp of space above, 6 dp on the left and 5 dp below, converted with
     * CommonUtils.dpToPx; no right offset is added.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            parent.getChildAdapterPosition(view);

            outRect.top = CommonUtils.dpToPx(mContext, 4);
            outRect.left = CommonUtils.dpToPx(mContext, 6);
            outRect.bottom = CommonUtils.dpToPx(mContext, 5);
        }
    }

    /**
     * Enlarges one channel and turns on the controls it supports. It then asks the device to
     * stream video for that channel only and, unless the product id matches the constant below,
     * audio for that channel only. The capability bits of mDevice decide the volume buttons, the
     * talk button and the DeviceControlView controls. channel must be 0 to 15, because it indexes
     * the 16-byte masks. onVideoViewDoubleTap calls it when no channel is enlarged.
     */
    private void fullScreen(final int channel) {
        video_bottom_space_left.setVisibility(View.VISIBLE);
        video_bottom_space_right.setVisibility(View.VISIBLE);

        // The landscape bar is shown here only if the phone is already sideways. Otherwise
        // onConfigurationChanged shows it when the phone rotates with a channel enlarged.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_top_half_screen.setVisibility(View.GONE);
            VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
        }

        // Dragging is on only while one channel fills the view; halfScreen turns it off again.
        videoView.setDragEnable(true);

        // Bit 2 gates audio: the volume buttons, the landscape talk button and the audio stream
        // id. Both icons follow isMute, so the portrait and landscape buttons show the same state.
        if (mDevice.hasCapabilityBit2(channel)) {
            layout_button_volume.setVisibility(View.VISIBLE);
            layout_button_volume2.setVisibility(View.VISIBLE);
            if (isMute) {
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            } else {
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            }

            // For this product id the audio stream id is fixed at 0 whichever channel is enlarged.
            // The same id is checked again below, in halfScreen and in both talk handlers.
            if (mDevice.getProductId() == 240000008005L) {
                SimplexAudioManager.getInstance().setStreamId(0);
            } else {
                SimplexAudioManager.getInstance().setStreamId(channel);
            }

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                voiceView.setVisibility(View.VISIBLE);
            }
        } else {
            layout_button_volume.setVisibility(View.GONE);
            layout_button_volume2.setVisibility(View.GONE);

            // Stream id -1 selects no channel's audio; halfScreen and initView use the same value.
            SimplexAudioManager.getInstance().setStreamId(-1);
        }

        // The arguments are bits 8, 4 and 2 of the channel's capabilities, in that order.
        // halfScreen passes three false values to hide every control.
        deviceControlView.setControlsVisible(mDevice.hasCapabilityBit8(channel), mDevice.hasCapabilityBit4(channel), mDevice.hasCapabilityBit2(channel));

        // Presets appear only for firmware at or above 9.24.1, compared as the numbers
        // JNat.parseVersion returns. The adapter is reloaded for this channel either way, so the
        // list matches the enlarged channel.
        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.24.1")) {
            layout_preset.setVisibility(View.VISIBLE);
        }
        mPresetAdapter.refreshDatas(mDevice.getDeviceId(), channel);

        // Fades the portrait toolbar buttons in. setFullScreenIndex then stores the channel that
        // the record, flip, capture, fling and preset actions read back through
        // getFullScreenIndex.
        setMenuShow(true);
        videoView.setFullScreenIndex(channel);

        {
            // Sixteen-slot mask with only the enlarged channel set: channel 3 gives 0,0,0,1
            // followed by twelve zeros. An index above 15 throws ArrayIndexOutOfBoundsException
            // here.
            byte[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            data[channel] = (byte) 0x01;
            // The callback reports only failures. Error 2 and error 8 each get their own message,
            // any other non-zero code gets message F2, and success is silent.
            videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), data, new DeviceCommands.VideoChannelStateCallback() {
                @Override
                public void onEvent(String deviceID, int errorCode) {
                    if (errorCode != 0) {
                        if (errorCode == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                }
            });
        }

        // This product skips the audio channel request and leaves the method here.
        if (mDevice.getProductId() == 240000008005L) {
            return;
        }

        {
            // Same one-hot mask as above, this time sent as the audio channel selection.
            byte[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            data[channel] = (byte) 0x01;
            audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), data, new DeviceCommands.AudioChannelCallback() {
                @Override
                public void onEvent(String deviceID, int errorCode) {
                    if (errorCode != 0) {
                        if (errorCode == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns from one enlarged channel to the grid. It hides the extra controls and the guide
     * tip, stops MP4 recording on all 16 channels, asks for video on every channel and audio on
     * none, then sends a plain command. It runs on double tap, on a tab change and when an
     * enlarged channel's device disconnects.
     */
    private void halfScreen(final int channel) {
        video_bottom_space_left.setVisibility(View.GONE);
        video_bottom_space_right.setVisibility(View.GONE);
        // Stream id -1 deselects channel audio, matching the state that initView leaves.
        SimplexAudioManager.getInstance().setStreamId(-1);

        // Both mode labels go back to the default text; onVideoViewSizeChange switches them when a
        // larger stream arrives.
        text_mode.setText(R.string.g4);
        text_mode2.setText(R.string.g4);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_top_half_screen.setVisibility(View.VISIBLE);
        }

        // Dragging goes off, so the grid no longer responds to drag gestures.
        videoView.setDragEnable(false);

        voiceView.setVisibility(View.GONE);
        videoModeView.setVisibility(View.GONE);

        // Three false values hide every DeviceControlView control.
        deviceControlView.setControlsVisible(false, false, false);

        // INVISIBLE rather than GONE keeps the preset row's space in the layout, so the video area
        // does not shift.
        layout_preset.setVisibility(View.INVISIBLE);

        VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);

        setMenuShow(false);
        // -1 marks that no channel is enlarged. Record, flip, double tap, onDisconnect and
        // onConfigurationChanged all test for it.
        videoView.setFullScreenIndex(-1);

        if (guideTipView != null) {
            guideTipView.dismiss();
        }

        // The record indicator is hidden first. JNat tracks recording per channel, so channels 0
        // through 15 are all stopped, not only the one that was enlarged.
        flickerView.stop();
        layout_record_state.setVisibility(View.GONE);
        for (int i = 0; i < 16; i++) {
            JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), i);
        }


        {
            // Mask with all 16 slots set, so the grid receives video from every channel.
            byte[] data = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
            videoChannelStateGetter.setVideoChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), data, new DeviceCommands.VideoChannelStateCallback() {
                @Override
                public void onEvent(String deviceID, int errorCode) {
                    if (errorCode != 0) {
                        if (errorCode == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                }
            });
        }

        // An all-zero audio mask turns audio off on every channel. It is skipped for the same
        // product id as in fullScreen.
        if (mDevice.getProductId() != 240000008005L) {
            byte[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            audioChannelStateGetter.setAudioChannelState(mDevice.getDeviceId(), mDevice.getDevicePassword(), data, new DeviceCommands.AudioChannelCallback() {
                @Override
                public void onEvent(String deviceID, int errorCode) {
                    if (errorCode != 0) {
                        if (errorCode == 2) {
                            ToastHelper.showShortToast(mContext, R.string.o1);
                        } else if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            ToastHelper.showShortToast(mContext, R.string.F2);
                        }
                    }
                }
            });
        }

        // Same plain command that the mode picker sends, here with 255 and 1 as its last two
        // arguments, after both channel requests.
        DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 255, 1);
    }

    /**
     * Tells whether the portrait toolbar buttons are faded in. setMenuShow compares against it, so
     * repeated calls with the same value start no animation. The delayed tip checks it again
     * before showing.
     */
    boolean menuShow = false;

    /**
     * Fades the five portrait toolbar buttons between alpha 0 and 1 over 300 ms. Only alpha
     * changes, so the buttons stay laid out and can still be clicked while transparent. When
     * showing in portrait, and the video-mode tip has not been turned off, the tip is scheduled
     * 300 ms later, once the fade is done.
     */
    private void setMenuShow(boolean isShow) {
        if (isShow && !menuShow) {
            menuShow = true;

            ObjectAnimator.ofFloat(layout_button_flip, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_mode, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_record, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_capture, "alpha", 0.0f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_volume, "alpha", 0.0f, 1.0f).setDuration(300).start();

            if (!AppPrefs.getInstance().isNoPromptVideoModeTip(mContext) && !guideTipView.isShowing() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layout_button_mode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be closing by the time the post runs. The other
                        // conditions are checked again because the menu may have been hidden, the
                        // phone rotated or the tip shown in the meantime.
                        if (NvrVideoActivity.this.isFinishing()) {
                            return;
                        }

                        if (menuShow && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !AppPrefs.getInstance().isNoPromptVideoModeTip(mContext) && !guideTipView.isShowing()) {
                            guideTipView.show(layout_button_mode);
                        }
                    }
                }, 300);
            }
        } else if (!isShow && menuShow) {
            // Hiding runs the same five animations in reverse; it needs no tip check.
            menuShow = false;

            ObjectAnimator.ofFloat(layout_button_flip, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_mode, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_record, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_capture, "alpha", 1.0f, 0.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(layout_button_volume, "alpha", 1.0f, 0.0f).setDuration(300).start();
        }
    }

    /**
     * Registers for the one broadcast action that onReceiveBroadcast handles.
     */
    @Override
    protected IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.videoViewChangeAction);
        return filter;
    }

    /**
     * Finds and wires every view, sizes the video area, and builds the preset list and the control
     * handlers. It also sets the starting state: toolbar buttons transparent, device controls
     * hidden, render mode chosen from the device type, and audio muted with no stream id. It reads
     * mDevice from its first lines, so the device extra must already be loaded.
     */
    @Override
    protected void initView() {
        layout_preset = (LinearLayout) findViewById(R.id.a7);
        mRecyclerView = (RecyclerView) findViewById(R.id.Z7);
        // A single row laid out horizontally, so presets scroll sideways.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);

        preset_add = (RelativeLayout) findViewById(R.id.R7);
        preset_remove = (RelativeLayout) findViewById(R.id.S7);
        preset_add.setOnClickListener(this);
        preset_remove.setOnClickListener(this);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new NvrVideoActivity.SimplePaddingDecoration());

        // Stays hidden until fullScreen, or a rotation to portrait with a channel enlarged, shows
        // it.
        layout_preset.setVisibility(View.INVISIBLE);

        if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.24.1")) {
            // With priority -1 the version is fetched from the device first. On success
            // DeviceManager is updated, and mDevice is replaced by the manager's object for that
            // id, carrying over the data bytes from the old one.
            if (mDevice.getPriority() == -1) {
                presetSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceID, int errorCode, int deviceType, String version, int accessMode, boolean isAdmin, long timestamp, boolean isOnline) {
                        if (errorCode == 0) {
                            DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                            DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
                            DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), accessMode);

                            // The current data bytes are saved before mDevice is swapped, so the
                            // new object keeps them; a null array is passed with length 0.
                            byte[] data = mDevice.getData();
                            mDevice = DeviceManager.getInstance().getDevice(deviceID);
                            mDevice.setData(data, data == null ? 0 : data.length);

                            if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")) {
                                mDevice.getPriority();
                            }
                        }
                    }
                });
            } else {
                if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.1.1")) {
                    mDevice.getPriority();
                }
            }
        }

        // The list starts on channel 0; fullScreen and the preset actions reload it for the
        // enlarged channel.
        mPresetAdapter = new PresetAdapter(mContext);
        mRecyclerView.setAdapter(mPresetAdapter);
        mPresetAdapter.refreshDatas(mDevice.getDeviceId(), 0);

        mPresetAdapter.setOnPresetAdapterListener(new PresetAdapter.OnPresetListener() {

            // A long press offers two actions. Button 0 saves the preset again: it captures a new
            // thumbnail for this preset index and sends the preset command with second argument 0
            // for the enlarged channel. Button 1 deletes the stored row by id and reloads the
            // list, and sends nothing to the device.
            @Override
            public boolean onPresetLongClick(int index, PresetStore.Preset preset) {
                ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.j)
                        .setOtherButtonTitles(mContext.getString(R.string.k4), mContext.getString(R.string.D0))
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {


                                if (whichButton == 0) {
                                    // Once the image is saved, the adapter refresh goes through
                                    // postMain, whatever success says.
                                    VideoUtils.capturePresetImage(mDevice.getDeviceId(), videoView.getFullScreenIndex(), index, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                        @Override
                                        public void onResult(boolean success) {
                                            postMain(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                                                }
                                            });
                                        }
                                    });
                                    // The device reply only chooses the message: G2 on error 0,
                                    // otherwise F2.
                                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 0, videoView.getFullScreenIndex(), new DeviceCommands.PresetListener() {
                                        @Override
                                        public void onFiveInts(String deviceID, int errorCode, int value1, int value2, int value3) {
                                            if (errorCode == 0) {
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else {
                                                ToastHelper.showShortToast(mContext, R.string.F2);
                                            }
                                        }
                                    });

                                } else if (whichButton == 1) {

                                    PresetStore store = new PresetStore(mContext);
                                    store.deletePreset(preset.id);

                                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                                }
                            }

                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }
                        }).show();

                return false;
            }

            // A tap sends the same preset command with second argument 1 for the enlarged channel,
            // and the reply is ignored.
            @Override
            public boolean onPresetClick(int index) {
                presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), index, 1, videoView.getFullScreenIndex(), new DeviceCommands.PresetListener() {
                    @Override
                    public void onFiveInts(String deviceID, int errorCode, int option, int presetSection, int playDuration) {
                    }
                });
                return false;
            }
        });


        // top bar
        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setTitle(mDevice.getDeviceName());
        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // isReject is set before the preview stops, so the disconnect that follows does
                // not start a reconnect in onDisconnect.
                isReject = true;
                VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                finish();
            }
        });

        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog has to exist before the request, because onRetDeviceVersion
                // ignores replies while mDialog is null.
                mDialog = DialogHelper.createLoadingDialog(mContext);

                controlSetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String deviceID, int errorCode, int deviceType, String version, int accessMode, boolean isAdmin, long timestamp, boolean isOnline) {
                        onRetDeviceVersion(deviceID, errorCode, deviceType, version, accessMode, isAdmin, timestamp);
                    }
                });

                // Whether the reply or the user dismisses the dialog, controlSetter's session is
                // reset.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        controlSetter.resetSession();
                    }
                });
            }
        });

        // video view
        loadingView = (JLoadingView) findViewById(R.id.A7);
        layout_video = (RelativeLayout) findViewById(R.id.p7);

        videoView = (JVideoView) findViewById(R.id.I9);
        videoView.setJVideoViewListener(this);

        // Portrait sizing: the video view is 16:9 of the screen width, and its container is 100 dp
        // taller. On a 1080 px wide screen the view gets 1080*9/16 = 607 px after integer
        // division.
        ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        layoutParams.height = dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 100);
        layout_video.setLayoutParams(layoutParams);

        layoutParams = videoView.getLayoutParams();
        layoutParams.height = dm.widthPixels * 9 / 16;
        videoView.setLayoutParams(layoutParams);

        // top
        layout_page_top = (LinearLayout) findViewById(R.id.L6);

        layout_button_capture = (RelativeLayout) findViewById(R.id.j5);
        layout_button_mode = (RelativeLayout) findViewById(R.id.v5);
        layout_button_volume = (RelativeLayout) findViewById(R.id.E5);
        layout_button_record = (RelativeLayout) findViewById(R.id.A5);
        layout_button_flip = (RelativeLayout) findViewById(R.id.q5);
        layout_full_screen = (RelativeLayout) findViewById(R.id.W5);


        layout_button_capture.setOnClickListener(this);
        layout_button_volume.setOnClickListener(this);
        layout_button_record.setOnClickListener(this);
        layout_button_mode.setOnClickListener(this);
        layout_button_flip.setOnClickListener(this);
        layout_full_screen.setOnClickListener(this);

        image_volume = (ImageView) findViewById(R.id.U4);
        image_flip = (ImageView) findViewById(R.id.C4);

        // bottom space
        video_bottom_space_left = (ImageView) findViewById(R.id.K9);
        video_bottom_space_right = (ImageView) findViewById(R.id.L9);

        // record video
        layout_record_state = (LinearLayout) findViewById(R.id.c7);
        layout_record_state.setVisibility(View.GONE);
        flickerView = (FlickerView) findViewById(R.id.d4);
        text_mode = (TextView) findViewById(R.id.Y8);

        // The tip overlay is added over the whole content, with MATCH_PARENT (-1) both ways, so it
        // can point at any view.
        guideTipView = new GuideTipView(mContext);
        FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.addContentView(guideTipView, tipLayoutParams);
        guideTipView.setOnGuideTipListener(new GuideTipView.GuideTipListener() {
            @Override
            public void onTipTapped() {

            }

            @Override
            public void onActionTapped() {
                // Tapping the tip's action sets the preference that setMenuShow checks, so the tip
                // is not scheduled again.
                AppPrefs.getInstance().setNoPromptVideoModeTip(mContext, true);
            }
        });

        // The picker starts on mode 0.
        videoModeView = (VideoModeView) findViewById(R.id.G9);
        videoModeView.setMode(0);
        videoModeView.setOnVideoModeClickListener(new VideoModeView.OnVideoModeClickListener() {
            @Override
            public void onModeSelected(View v, int mode) {
                videoModeView.setVisibility(View.GONE);
                // The picker hides itself first. Device types 4, 13, 6 and 14 get the mode for the
                // enlarged channel; any other type stores mode 0 through DeviceUrlBuilder and
                // sends the chosen mode on channel 0.
                if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                    DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), mode);
                } else {
                    DeviceUrlBuilder.saveVideoMode(mDevice.getDeviceId(), 0);
                    DeviceCommands.sendPlainCommand(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, mode);
                }
            }
        });


        tabView = (JTabView) findViewById(R.id.q8);
        tabView.setTabViewListener(new JTabView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int prev, int current) {
                // Tabs 0, 1 and 2 map to render modes 1, 2 and 3, and other indices leave the mode
                // unchanged. Every tab change then returns to the grid with halfScreen(0).
                if (current == 0) {
                    videoView.setRenderMode(1);
                } else if (current == 1) {
                    videoView.setRenderMode(2);
                } else if (current == 2) {
                    videoView.setRenderMode(3);
                }
                halfScreen(0);
            }
        });


        // bottom control layout
        deviceControlView = (DeviceControlView) findViewById(R.id.y3);
        // The landscape bar starts hidden. Making it clickable lets it take the taps that land on
        // it, so they do not reach the views behind it.
        layout_bottom_bar = (LinearLayout) findViewById(R.id.e5);
        layout_bottom_bar.setClickable(true);
        layout_bottom_bar.setVisibility(View.GONE);

        text_mode2 = (TextView) findViewById(R.id.a9);
        image_volume2 = (ImageView) findViewById(R.id.V4);
        image_flip2 = (ImageView) findViewById(R.id.D4);


        // full screen top bar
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

        // The zoom button stays hidden until a landscape rotation finds an enlarged channel with
        // bit 8.
        layout_button_zoom2.setVisibility(View.GONE);

        zoomView = (ZoomView) findViewById(R.id.V9);

        voiceView = (VoiceView) findViewById(R.id.O9);
        voiceView.setColors(0x55212121, 0x7FFFFFFF);
        voiceView.setVisibility(View.GONE);
        // Push-to-talk for the landscape talk button. A press cancels any pending stop, stops
        // playout and starts recording at 8000 on a stream id; a release posts the stop runnable.
        // Nothing starts while the app is in the background.
        voiceView.setVoiceViewListener(new VoiceView.PressListener() {
            @Override
            public void onPress() {
                // Removing a queued stop first means that a quick release followed by a press does
                // not end the new recording.
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

                if (!AppUtils.isAppForeground()) {
                    return;
                }

                // Types 13, 6 and 14 talk on the enlarged channel and all other types on stream 0;
                // the product id check below forces 0 either way.
                int streamID = 0;
                if (mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                    streamID = videoView.getFullScreenIndex();
                }

                // Playout is stopped before recording starts, and delayStopRecordRunnable restarts
                // it afterwards only if the page is not muted.
                SimplexAudioManager.getInstance().stopPlayout();

                if (mDevice.getProductId() == 240000008005L) {
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                } else {
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, streamID);
                }
            }

            @Override
            public void onRelease() {
                // Posted with no delay instead of run at once, so a press that arrives before the
                // looper runs it can still cancel it with removeCallbacks.
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }
        });

        Log.e(TAG, "deviceID:" + mDevice.getDeviceId() + " deviceType:" + mDevice.getDeviceType());

        // Talk events from DeviceControlView go through the same start and stop steps as the talk
        // button, using the same handler and runnable.
        mDeviceControlVideoListenerImpl = new VideoUtils.DeviceControlHandler(mContext, mDevice, videoView, controlSetter);
        mDeviceControlVideoListenerImpl.setTalkListener(new VideoUtils.DeviceControlHandler.TalkListener() {
            @Override
            public void onTalkEnd() {
                mDelayStopRecordHandler.postDelayed(delayStopRecordRunnable, 0);
            }

            @Override
            public void onTalkStart() {
                mDelayStopRecordHandler.removeCallbacks(delayStopRecordRunnable);

                if (!AppUtils.isAppForeground()) {
                    return;
                }

                int streamID = 0;
                // Unlike the talk button, this also uses the enlarged channel for type 4.
                if (mDevice.getDeviceType() == 13 || mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 6 || mDevice.getDeviceType() == 14) {
                    streamID = videoView.getFullScreenIndex();
                }

                SimplexAudioManager.getInstance().stopPlayout();

                if (mDevice.getProductId() == 240000008005L) {
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, 0);
                } else {
                    SimplexAudioManager.getInstance().startRecording(mContext, 8000, streamID);
                }
            }
        });
        // The zoom handler shares controlSetter too; zoomView only becomes visible through the
        // landscape zoom button.
        mZoomViewListenerImpl = new VideoUtils.ZoomControlHandler(mContext, mDevice, videoView, controlSetter);

        deviceControlView.setDeviceControlViewListener(mDeviceControlVideoListenerImpl);
        zoomView.setZoomViewListener(mZoomViewListenerImpl);
        deviceControlView.setControlsVisible(false, false, false);

        // Zero-length animations make the five portrait toolbar buttons fully transparent,
        // matching menuShow being false at the start.
        ObjectAnimator.ofFloat(layout_button_flip, "alpha", 1.0f, 0.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_mode, "alpha", 1.0f, 0.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_record, "alpha", 1.0f, 0.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_capture, "alpha", 1.0f, 0.0f).setDuration(0).start();
        ObjectAnimator.ofFloat(layout_button_volume, "alpha", 1.0f, 0.0f).setDuration(0).start();

        // The device type picks the starting render mode and tabs: type 4 uses mode 1 with the tab
        // bar hidden, type 6 uses mode 2 with two tabs, and type 14 uses mode 3 with three tabs.
        // Other types set neither.
        if (mDevice.getDeviceType() == 4) {
            videoView.setRenderMode(1);
            tabView.setVisibility(View.GONE);
            tabView.setTabsWithIcon(new int[]{R.drawable.w, R.drawable.w});
            tabView.setSelected(1);
        } else if (mDevice.getDeviceType() == 6) {
            videoView.setRenderMode(2);
            tabView.setVisibility(View.VISIBLE);
            tabView.setTabsWithIcon(new int[]{R.drawable.p0, R.drawable.q0});
            tabView.setSelected(1);
        } else if (mDevice.getDeviceType() == 14) {
            videoView.setRenderMode(3);
            tabView.setVisibility(View.VISIBLE);
            tabView.setTabsWithIcon(new int[]{R.drawable.p0, R.drawable.q0, R.drawable.o0});
            tabView.setSelected(2);
        }

        // The page starts muted. fullScreen draws the volume icon from isMute, and the volume
        // button turns playout on.
        isMute = true;
        SimplexAudioManager.getInstance().stopPlayout();
        SimplexAudioManager.getInstance().setStreamId(-1);
    }

    /**
     * Handler on the main looper that queues delayStopRecordRunnable, so a press or a talk start
     * can cancel a stop that is still pending.
     */
    Handler mDelayStopRecordHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a talk session: it stops recording and, unless the page is muted, restarts playout. It
     * does nothing while the app is not in the foreground.
     */
    private Runnable delayStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isAppForeground()) {
                return;
            }

            SimplexAudioManager.getInstance().stopRecording();

            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    };

    /**
     * The window flags let the page show over the lock screen, turn the screen on and keep it on
     * while viewing.
     */
    @Override
    protected void onCreate() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DeviceUrlBuilder.init();

        // getSerializableExtra returns null when the intent has no "device" extra, and every later
        // method dereferences mDevice.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.p0);

        requestAudioPermission(); // request audio after setContentView
    }


    /**
     * Stops the power helper and resets the session of each of the six DeviceCommands objects this
     * page owns.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        DevicePowerHelper.getInstance().stop();


        bindDeviceGetter.resetSession();
        flipVideoSetter.resetSession();
        controlSetter.resetSession();
        videoChannelStateGetter.resetSession();
        audioChannelStateGetter.resetSession();
        presetSetter.resetSession();
    }

    /**
     * Dispatches by view id. The portrait and landscape copies of a button share one branch, so
     * both toolbars do the same thing.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.R7) {

            // Add preset: asks for a number, with the hint 1~255, and limits the field to numeric
            // input.
            DialogHelper.createInputDialog(mContext, mContext.getString(R.string.V1), "", "1~255", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {
                    final int presetOption;
                    try {
                        // Non-numeric text, including empty text, ends the flow with no message.
                        presetOption = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Numbers outside 1 to 255, such as 0 or 300, are ignored in the same way.
                    if (presetOption > 0 && presetOption <= 255) {

                        PresetStore store = new PresetStore(mContext);
                        // Looks up the preset by user, device, enlarged channel and number. A
                        // match only shows message Y4 followed by ':' and the number.
                        PresetStore.Preset preset = store.findPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), videoView.getFullScreenIndex(), presetOption);
                        if (preset == null) {
                            // The new loading dialog replaces mDialog, and the reply dismisses it
                            // and clears it.
                            mDialog = DialogHelper.createLoadingDialog(mContext);
                            presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), presetOption, 0, videoView.getFullScreenIndex(), new DeviceCommands.PresetListener() {
                                @Override
                                public void onFiveInts(String deviceID, int errorCode, int value1, int value2, int value3) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                        mDialog = null;
                                    }
                                    // On success the thumbnail is captured, the preset is inserted
                                    // with an empty name, and the list is refreshed: once now and
                                    // again after the image is saved.
                                    if (errorCode == 0) {
                                        VideoUtils.capturePresetImage(mDevice.getDeviceId(), videoView.getFullScreenIndex(), presetOption, videoView.getRenderIndex(), new VideoUtils.SaveCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                postMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                                                    }
                                                });
                                            }
                                        });

                                        store.insertPreset(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), videoView.getFullScreenIndex(), "", presetOption);
                                        mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());

                                        ToastHelper.showShortToast(mContext, R.string.G2);
                                    } else {
                                        ToastHelper.showShortToast(mContext, R.string.F2);
                                    }
                                }
                            });
                        } else {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.Y4) + ":" + presetOption);
                        }
                    }
                }
            }).getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);


        } else if (resId == R.id.S7) {


            // Remove all: after confirmation, the stored presets for this user, device and channel
            // are deleted and the list is reloaded. The device then receives the preset command
            // with index 0 and second argument 2, and the reply is ignored.
            DialogHelper.createConfirmDialogWithButtons(mContext, R.string.L, R.string.t4, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {

                    PresetStore store = new PresetStore(mContext);
                    store.deletePresets(AppPrefs.getInstance().getRecentLoginUserId(mContext), mDevice.getDeviceId(), videoView.getFullScreenIndex());

                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());

                    presetSetter.setDevicePreset(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0, 2, videoView.getFullScreenIndex(), new DeviceCommands.PresetListener() {
                        @Override
                        public void onFiveInts(String deviceID, int errorCode, int value1, int value2, int value3) {
                        }
                    });
                }
            });

        } else if (resId == R.id.H5) {
            videoModeView.setVisibility(View.GONE);

            // The zoom and mode pickers never show together: each button hides the other picker,
            // then toggles its own.
            if (zoomView.getVisibility() == View.GONE) {
                zoomView.setVisibility(View.VISIBLE);
            } else {
                zoomView.setVisibility(View.GONE);
            }

        } else if (resId == R.id.o7 || resId == R.id.s5) {
            // These buttons only request an orientation; the layout change itself happens in
            // onConfigurationChanged.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (resId == R.id.W5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (resId == R.id.r5 || resId == R.id.q5) {

            // flip video
            if (videoView.getFullScreenIndex() != -1) {
                // Flip works only with a channel enlarged. Both icons turn to 180 or back to 0
                // depending on the portrait icon's current rotation, the flip request is sent
                // either way, and only error 8 is reported.
                if (image_flip.getRotation() == 0) {
                    image_flip.animate().rotation(180);
                    image_flip2.animate().rotation(180);
                } else {
                    image_flip.animate().rotation(0);
                    image_flip2.animate().rotation(0);
                }
                flipVideoSetter.flipVideoFrame(mDevice.getDeviceId(), mDevice.getDevicePassword(), videoView.getFullScreenIndex(), new DeviceCommands.FlipVideoFrameListener() {
                    @Override
                    public void onEvent(String deviceID, int errorCode) {
                        if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        }
                    }
                });
            }
        } else if (resId == R.id.w5 || resId == R.id.v5) {
            // video mode

            zoomView.setVisibility(View.GONE);
            if (videoModeView.getVisibility() == View.GONE) {
                videoModeView.setVisibility(View.VISIBLE);
            } else {
                videoModeView.setVisibility(View.GONE);
            }
        } else if (resId == R.id.k5 || resId == R.id.j5) {
            // Saves a scaled screenshot of the channel from getFullScreenIndex and reports through
            // postMain. Success also sets the unread local image count for this device to 1.
            VideoUtils.captureScaledScreenshot(mDevice.getDeviceId(), videoView.getFullScreenIndex(), mDevice.getDeviceType(), videoView.getRenderIndex(), new VideoUtils.ScreenshotCallback() {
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
        } else if (resId == R.id.F5 || resId == R.id.E5) {

            // volume
            if (isMute) {
                // Toggles playout and both icons, then flips isMute; as in fullScreen, T0 means
                // sound on and S0 means muted.
                SimplexAudioManager.getInstance().startPlayout();
                image_volume.setImageResource(R.drawable.T0);
                image_volume2.setImageResource(R.drawable.T0);
            } else {
                SimplexAudioManager.getInstance().stopPlayout();
                image_volume.setImageResource(R.drawable.S0);
                image_volume2.setImageResource(R.drawable.S0);
            }
            isMute = !isMute;
        } else if (resId == R.id.B5 || resId == R.id.A5) {
            // record
            if (videoView.getFullScreenIndex() == -1) {
                // Recording needs an enlarged channel.
                return;
            }

            // check record
            if (JNat.getInstance().isRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex())) {
                // If JNat is already recording this channel the tap stops it. Otherwise it starts
                // an MP4 into the local record directory, with the device id as the last argument,
                // and shows the flashing indicator and marks an unread record only when the start
                // returns true.
                flickerView.stop();
                layout_record_state.setVisibility(View.GONE);
                JNat.getInstance().stopRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex());
            } else {
                boolean isSuccess = JNat.getInstance().startRecordMp4(mDevice.getDeviceId(), videoView.getFullScreenIndex(), ImageCache.getLocalRecordDir(), mDevice.getDeviceId());
                if (isSuccess) {
                    AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 1);
                    layout_record_state.setVisibility(View.VISIBLE);
                    flickerView.start5();
                }
            }
        }
    }

    /**
     * Applies the layout for the new orientation. Landscape goes full screen, hides the bars,
     * sizes the video to the display height and picks the landscape controls from the enlarged
     * channel's capabilities. Portrait restores the 16:9 layout, the top bar and the presets, and
     * hides the views used only in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.GONE);
            deviceControlView.setVisibility(View.GONE);
            layout_preset.setVisibility(View.INVISIBLE);
            layout_page_top.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // In landscape the container and the video view both take the full display height,
            // with no extra 100 dp.
            layoutParams.height = dm.heightPixels;
            layout_video.setLayoutParams(layoutParams);

            layoutParams = videoView.getLayoutParams();
            layoutParams.height = dm.heightPixels;
            videoView.setLayoutParams(layoutParams);

            video_bottom_space_left.setVisibility(View.VISIBLE);
            video_bottom_space_right.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams modeViewParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            // The mode picker sits 60 dp above the bottom in landscape and 20 dp in portrait.
            modeViewParams.bottomMargin = CommonUtils.dpToPx(mContext, 60);
            videoModeView.setLayoutParams(modeViewParams);

            // With no enlarged channel (-1) neither the talk button nor the zoom button shows.
            int channel = videoView.getFullScreenIndex();
            if (channel != -1 && mDevice.hasCapabilityBit2(channel)) {
                voiceView.setVisibility(View.VISIBLE);
            } else {
                voiceView.setVisibility(View.GONE);
            }

            if (channel != -1 && mDevice.hasCapabilityBit8(channel)) {
                layout_button_zoom2.setVisibility(View.VISIBLE);
            } else {
                layout_button_zoom2.setVisibility(View.GONE);
            }

            // In the grid, the top strip with the half-screen button appears; with a channel
            // enlarged, the bottom bar slides in instead.
            if (channel == -1) {
                layout_top_half_screen.setVisibility(View.VISIBLE);
            } else {
                VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
            }
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears the full-screen and no-limits window flags that the landscape branch set.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            topBar.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = layout_video.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            // Same 16:9-plus-100-dp sizing as in initView, read from the display metrics after
            // rotation.
            layoutParams.height = dm.widthPixels * 9 / 16 + CommonUtils.dpToPx(mContext, 100);
            layout_video.setLayoutParams(layoutParams);

            layoutParams = videoView.getLayoutParams();
            layoutParams.height = dm.widthPixels * 9 / 16;
            videoView.setLayoutParams(layoutParams);

            deviceControlView.setVisibility(View.VISIBLE);

            // Presets come back only for an enlarged channel on firmware 9.24.1 or later, reloaded
            // for that channel.
            int channel = videoView.getFullScreenIndex();
            if (channel != -1) {
                if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.24.1")) {
                    layout_preset.setVisibility(View.VISIBLE);
                    mPresetAdapter.refreshDatas(mDevice.getDeviceId(), videoView.getFullScreenIndex());
                }
            }

            layout_page_top.setVisibility(View.VISIBLE);

            video_bottom_space_left.setVisibility(View.GONE);
            video_bottom_space_right.setVisibility(View.GONE);

            VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);

            RelativeLayout.LayoutParams modeViewParams = (RelativeLayout.LayoutParams) videoModeView.getLayoutParams();
            modeViewParams.bottomMargin = CommonUtils.dpToPx(mContext, 20);
            videoModeView.setLayoutParams(modeViewParams);

            voiceView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);

            layout_top_half_screen.setVisibility(View.GONE);
        }
    }

    // In landscape a back press returns to portrait, otherwise it leaves the page
    @Override
    public void onBackPressed() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isReject = true;
            VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
            finish();
        }
    }

    /**
     * Stores the connection's data bytes in mDevice, turns the top bar's right icon according to
     * value1 and hides the loading view. A value1 of 1, 2 or 3 sets 30, 0 or 50 degrees; any other
     * value keeps the current angle.
     */
    @Override
    public void onConnected(String deviceID, int value1, int value2, byte[] data, int size) {
        mDevice.setData(data, size);
        if (value1 == 1) {
            topBar.getIconRightView().animate().setDuration(0).rotation(30);
        } else if (value1 == 2) {
            topBar.getIconRightView().animate().setDuration(0).rotation(0);
        } else if (value1 == 3) {
            topBar.getIconRightView().animate().setDuration(0).rotation(50);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Handles a failed connect by error code. Error 8 asks for a new password, stores it and
     * reconnects, or leaves on cancel. Error 11 shows a message, and error 12 leaves after a
     * confirmation. Error 14 asks for a password to bind with and reconnects on success, leaving
     * on failure or cancel. Any other code except 13 hides the loading view, retries for this
     * page's device unless isReject is set, and shows the code.
     */
    @Override
    public void onConnectFailed(final String deviceID, int errorCode) {
        if (errorCode == 8) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.o1), mContext.getString(R.string.R1), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(String text) {

                    // The typed password is stored in mDevice and in DeviceManager before the
                    // reconnect uses it.
                    mDevice.setDevicePassword(text);
                    DeviceManager.getInstance().updateDevice(mDevice);

                    loadingView.setVisibility(View.VISIBLE);
                    JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onCancel() {
                    isReject = true;
                    VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
                    finish();
                }
            });
        } else if (errorCode == 11) {
            loadingView.setVisibility(View.GONE);
            ToastHelper.showShortToast(mContext, R.string.e1);
        } else if (errorCode == 12) {
            loadingView.setVisibility(View.GONE);

            DialogHelper.createConfirmDialog(mContext, R.string.x2, new DialogHelper.PositiveCallback() {
                @Override
                public void onConfirm() {
                    isReject = true;
                    finish();
                }
            });
        } else if (errorCode == 14) {
            loadingView.setVisibility(View.GONE);
            DialogHelper.createInputDialogWithCancel(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                @Override
                public void onInput(final String text) {
                    bindDeviceGetter.bindDevice(mDevice.getDeviceId(), text, new DeviceCommands.BindDeviceListener() {
                        @Override
                        public void onBindDevice(String deviceID, int errorCode, int value1, int value2) {
                            // On a successful bind the typed text becomes mDevice's password for
                            // the reconnect. Error 2 or any other failure closes the page with
                            // isReject set.
                            if (errorCode == 0) {
                                mDevice.setDevicePassword(text);

                                loadingView.setVisibility(View.VISIBLE);
                                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
                                ToastHelper.showShortToast(mContext, R.string.G2);
                            } else if (errorCode == 2) {
                                ToastHelper.showShortToast(mContext, R.string.o1);
                                // reject
                                isReject = true;
                                finish();
                            } else {
                                ToastHelper.showShortToast(mContext, R.string.F2);
                                // reject
                                isReject = true;
                                finish();
                            }
                        }
                    });
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onCancel() {
                    // reject
                    isReject = true;
                    finish();
                }
            });
        } else if (errorCode == 13) {
            // Error 13 returns without touching the loading view or retrying.
            return;
        } else {
            loadingView.setVisibility(View.GONE);

            // Retries only for this page's device and only while the page is not leaving. The
            // message with the error code appears whether or not a retry started.
            if (!isReject && mDevice.getDeviceId().equals(deviceID)) {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
            }

            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.v0) + ":" + errorCode);
        }
    }

    /**
     * Drops back to the grid if a channel was enlarged. It then reconnects only when this page's
     * device dropped, the page is not leaving, and JNat reports no open connections.
     */
    @Override
    public void onDisconnect(String deviceID) {
        videoModeView.setVisibility(View.GONE);

        videoView.setDeviceId(deviceID);
        if (videoView.getFullScreenIndex() != -1) {
            halfScreen(videoView.getFullScreenIndex());
        }

        if (!isReject && mDevice.getDeviceId().equals(deviceID)) {
            if (JNat.getInstance().getConnectedSize() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                JNat.getInstance().connectTo(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()));
            }
        }
    }

    /**
     * Any broadcast with the video-view-change action closes this page.
     */
    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.videoViewChangeAction)) {
            String deviceID = intent.getStringExtra("deviceID");
            finish();
        }
    }

    /**
     * A single tap hides the zoom and mode pickers. In landscape with a channel enlarged, it also
     * shows or hides the bottom bar.
     */
    @Override
    public void onVideoViewSingleTap(JVideoView videoView, int channel) {
        zoomView.setVisibility(View.GONE);
        videoModeView.setVisibility(View.GONE);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && videoView.getFullScreenIndex() != -1) {
            if (layout_bottom_bar.getVisibility() == View.GONE) {
                VideoUtils.animateLayoutVisibility(mContext, true, layout_bottom_bar);
            } else {
                VideoUtils.animateLayoutVisibility(mContext, false, layout_bottom_bar);
            }
        }
    }

    /**
     * A double tap toggles between the grid and the tapped channel, and is ignored while the
     * render mode is 0.
     */
    @Override
    public void onVideoViewDoubleTap(JVideoView videoView, int channel) {
        if (videoView.getRenderMode() == 0) {
            return;
        }

        if (videoView.getFullScreenIndex() == -1) {
            fullScreen(channel);
        } else {
            halfScreen(channel);
        }
    }

    /**
     * Turns a swipe into a timed camera move on the channel from getFullScreenIndex. The timeout
     * rises with distance d: 150 ms up to 100, then 150+2*(d-100), then 300+4*(d-200), then
     * 700+6*(d-300), and past 400 it is 1300+8*(d-400). For example d=150 gives 250, d=250 gives
     * 500, d=350 gives 1000 and d=450 gives 1700. Only error 8 shows a message.
     */
    @Override
    public void onVideoViewFling(JVideoView videoView, int channel, int direction, int distance) {
        int timeout = 150;
        if (distance > 100) {
            if (distance > 100 && distance <= 200) {
                timeout += 2 * (distance - 100);
            } else if (distance > 200 && distance <= 300) {
                timeout = 300 + 4 * (distance - 200);
            } else if (distance > 300 && distance <= 400) {
                timeout = 300 + 400 + 6 * (distance - 300);
            } else {
                timeout = 300 + 400 + 600 + 8 * (distance - 400);
            }
        }
        Log.e(TAG, "fling timeout:" + timeout + " distance:" + distance);

        controlSetter.sendMoveCameraWithTime(mDevice.getDeviceId(), mDevice.getDevicePassword(),
                videoView.getFullScreenIndex(), direction, timeout, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int errorCode) {
                        if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        }
                    }
                });
    }

    /**
     * Chooses the label by stream size: g4 when the width is below 1280 and the height below 1080,
     * otherwise L1. For example 640x360 gives g4, and 1280x720 gives L1 because the width test
     * fails.
     */
    @Override
    public void onVideoViewSizeChange(JVideoView videoView, String deviceID, int channel, int width, int height) {
        if (width < 1280 && height < 1080) {
            text_mode.setText(R.string.g4);
            text_mode2.setText(R.string.g4);
        } else {
            text_mode.setText(R.string.L1);
            text_mode2.setText(R.string.L1);
        }
    }

    /**
     * The visitor count is only logged.
     */
    @Override
    public void onVideoViewVisitorNumberChange(JVideoView videoView, String deviceID, int number) {
        Log.e("qqq", "onVideoViewVisitorNumberChange:" + number);

    }

    @Override
    public void onVideoPts(JVideoView videoView, long pts) {

    }

    /**
     * Each resume clears isReject, shows the loading view and opens the connection with
     * connectToV2, passing false as the last argument. Playout resumes only in the foreground and
     * when not muted. onPause undoes these steps, so the connection lasts only while the page is
     * resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        isReject = false;
        loadingView.setVisibility(View.VISIBLE);
        JNat.getInstance().connectToV2(mDevice.getDeviceId(), mDevice.getDevicePassword(), DeviceUrlBuilder.build(mDevice.getDeviceId(), mDevice.getProductId(), mDevice.getDeviceType()), false);

        if (AppUtils.isAppForeground()) {
            if (!isMute) {
                SimplexAudioManager.getInstance().startPlayout();
            }
        }
    }

    /**
     * Audio stops only while the app is in the foreground. isReject is then set before
     * stopPreview, so the disconnect that follows is not answered with a reconnect.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppUtils.isAppForeground()) {
            SimplexAudioManager.getInstance().stopPlayout();
            SimplexAudioManager.getInstance().stopRecording();
        }

        isReject = true;
        VideoUtils.stopPreview(mDevice, videoView, flickerView, layout_record_state);
    }

    /**
     * Handles the version reply for the settings button. A reply counts only while its loading
     * dialog is still open and only for this page's device, so a dismissed request is ignored. On
     * success it stores the version, timestamp and access mode in DeviceManager, then opens
     * DeviceSettingsActivity with the manager's object for this id and the access level. Error 2
     * and other codes show messages.
     */
    protected void onRetDeviceVersion(String deviceID, int errorCode, int deviceType, String version, int accessMode, boolean isAdmin, long timestamp) {
        if (mDialog == null || !mDevice.getDeviceId().equals(deviceID)) {
            return;
        }

        // The dialog is cleared before any branch, so a second reply returns at the null check
        // above.
        mDialog.dismiss();
        mDialog = null;

        if (errorCode == 0) {
            Log.e(TAG, "get device version:" + version);

            DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
            DeviceManager.getInstance().setDeviceTimestamp(mDevice.getDeviceId(), timestamp);
            DeviceManager.getInstance().setDeviceStatus(mDevice.getDeviceId(), accessMode);

            final Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
            // The intent carries the object DeviceManager returns for this id, after its update
            // time, timestamp and status were set above.
            mDevice.setDeviceType(deviceType);
            intent.putExtra("device", DeviceManager.getInstance().getDevice(mDevice.getDeviceId()));
            intent.putExtra("accessLevel", accessMode);
            mContext.startActivity(intent);
        } else if (errorCode == 2) {
            ToastHelper.showShortToast(mContext, R.string.o1);
        } else if (errorCode == 8) {
            // Error 8: a non-admin is asked for a password, which is bound and saved on success; an
            // admin only sees a notice.
            if (!isAdmin) {
                DialogHelper.createInputDialog(mContext, mContext.getString(R.string.i), mContext.getString(R.string.X2), "", new DialogHelper.TextInputCallback() {
                    @Override
                    public void onInput(final String text) {
                        // A new loading dialog covers the bind, and its dismiss listener resets
                        // controlSetter as the first one did.
                        mDialog = DialogHelper.createLoadingDialog(mContext);
                        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                controlSetter.resetSession();
                            }
                        });

                        // The bind runs on controlSetter with the id from the reply. On success
                        // the password is stored in mDevice and DeviceManager; error 2 and other
                        // codes only show messages.
                        controlSetter.bindDevice(deviceID, text, new DeviceCommands.BindDeviceListener() {
                            @Override
                            public void onBindDevice(String deviceID, int errorCode, int value1, int value2) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                    mDialog = null;
                                }

                                if (errorCode == 0) {
                                    mDevice.setDevicePassword(text);
                                    DeviceManager.getInstance().updateDevice(mDevice);
                                    ToastHelper.showShortToast(mContext, R.string.G2);
                                } else if (errorCode == 2) {
                                    ToastHelper.showShortToast(mContext, R.string.o1);
                                } else {
                                    ToastHelper.showShortToast(mContext, R.string.F2);
                                }
                            }
                        });
                    }
                });
            } else {
                // With a null callback, the confirm dialog only shows a notice.
                DialogHelper.createConfirmDialog(mContext, R.string.x2, null);
            }
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

    /**
     * On a channel's first frame, a screenshot is taken only for this page's device, while the
     * loading view is hidden for any device.
     */
    @Override
    public void onFirstRenderVideo(String deviceID, int channel) {
        if (mDevice.getDeviceId().equals(deviceID)) {
            VideoUtils.captureScreenshot(deviceID, channel, mDevice.getDeviceType(), videoView.getRenderIndex());
        }

        loadingView.setVisibility(View.GONE);
    }


}

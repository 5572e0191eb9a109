/*
 * Shows and edits per-channel light settings of a camera device opened from an intent extra: a
 * light mode, a white-light brightness and, on newer firmware, a white-light plan time. onCreate
 * sends queries for the mode and the brightness, and their replies fill the JBar rows. Brightness
 * is only applied once the mode reply for the same channel has arrived, tracked by mModeLoaded and
 * mBrightnessLoaded. Clicking a row opens a LoadingDialog, and the chosen value is sent through
 * one of three DeviceCommands objects. The set-reply handlers then update both the fields and the
 * bars.
 */
package com.lanlafen.device.settings;

import app.core.DeviceModelRegistry;
import app.device.DeviceInfo;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.util.Log;
import android.view.View;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

public class NvrLightSetActivity extends BaseActivity {

    /**
     * Read from the "device" extra in onCreate; every request below takes its id, password, type,
     * product id and version from it.
     */
    DeviceInfo mDevice;

    LoadingDialog mDialog;

    /**
     * One command object per setting, each carrying its own session; all three are reset in
     * onDestroy.
     */
    DeviceCommands humaniodLightModeGetter = new DeviceCommands();
    DeviceCommands whiteLightBrightnessGetter = new DeviceCommands();
    DeviceCommands whiteLightPlanTimeGetter = new DeviceCommands();

    /**
     * Zero-based channel index sent with every request; the title bar shows it plus one, so index
     * 0 reads as channel 1.
     */
    int mChannelIndex = 0;
    /**
     * Last light mode read or written; the handlers give -1 and 0 to 4 their own display, and mode
     * 0 is the one that reveals the plan-time row.
     */
    int mHumaniodLightMode = 0;
    /**
     * Brightness on a 1..100 scale, matching the wheel adapter; the wheel shows this value minus
     * one as its index.
     */
    int mWhiteLightBrightness = 0;
    /**
     * Whether the current channel's light-state and brightness replies have arrived.
     */
    boolean mModeLoaded = false;
    boolean mBrightnessLoaded = false;

    /**
     * Plan start hour; the field ending in 2 holds the start minute. Both are filled from device
     * replies and preselect the plan dialog wheels.
     */
    int mWhilteLightStartTime;
    int mWhilteLightStartTime2;

    /**
     * Plan end hour and end minute, with the same pairing as the start fields.
     */
    int mWhilteLightEndTime;
    int mWhilteLightEndTime2;

    //====UI
    JBar bar_light_title;
    JBar bar_humaniod_light_mode;
    JBar bar_white_light_brightness;
    JBar bar_white_light_plan_time;

    @Override
    protected void onCreate() {

        // The cast assumes the caller put a DeviceInfo under "device"; every later step
        // dereferences mDevice.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");

        setContentView(R.layout.y);

        // First query for channel 0; the reply goes to onRetGetDeviceHumaniodLightState, which
        // also applies any brightness that arrived earlier.
        humaniodLightModeGetter.getHumaniodLightState(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodLightCallback() {
                    @Override
                    public void onHumaniodLightResult(String requestId, int code, int nhandle, int mode) {
                        onRetGetDeviceHumaniodLightState(requestId, code, mode);
                    }
                }
        );

        // Sent without waiting for the mode query, so the two replies may arrive in either order;
        // the loaded flags deal with that.
        whiteLightBrightnessGetter.getWhiteLightBrightness(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.WhiteLightBrightnessCallback() {
                    @Override
                    public void onStatus(String requestId, int code, int nhandle, int status) {
                        onRetGetDeviceWhiteLightBrightness(requestId, code, status);
                    }
                }
        );

    }

    @Override
    protected void initView() {
        bar_light_title = findViewById(R.id.o0);
        bar_light_title.setOnClickListener(this);
        // Title text is the channel string plus the one-based index, e.g. index 0 gives the string
        // followed by "1".
        bar_light_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));

        bar_humaniod_light_mode = findViewById(R.id.f0);
        // The row spins and ignores taps until the mode reply enables it.
        bar_humaniod_light_mode.setLoading(true);
        bar_humaniod_light_mode.setOnClickListener(this);
        bar_humaniod_light_mode.setClickable(false);


        bar_white_light_brightness = findViewById(R.id.H1);
        // Same locked loading state as the mode row; the brightness handlers unlock it.
        bar_white_light_brightness.setLoading(true);
        bar_white_light_brightness.setOnClickListener(this);
        bar_white_light_brightness.setClickable(false);
        // For products in model group K the brightness row is hidden, though its query is still
        // sent.
        if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
            bar_white_light_brightness.setVisibility(View.GONE);
        }

        bar_white_light_plan_time = findViewById(R.id.I1);
        // Hidden at first; it is shown only when the mode is 0 and the firmware version is high
        // enough.
        bar_white_light_plan_time.setVisibility(View.GONE);
        bar_white_light_plan_time.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the session on each command object when the screen is destroyed.
        humaniodLightModeGetter.resetSession();
        whiteLightBrightnessGetter.resetSession();
        whiteLightPlanTimeGetter.resetSession();
    }

    @Override
    public void onClick(View v) {
        // One click handler serves all four rows; the channel list is built first because only the
        // title row uses it.
        int id = v.getId();

        // Channel names offered depend on the device type
        String videoChannels[] = null;
        // Types 4 and 13 give four channel names, type 6 gives nine and type 14 gives sixteen; any
        // other type leaves the array null.
        if (mDevice.getDeviceType() == 4 || mDevice.getDeviceType() == 13) {
            videoChannels = new String[]{
                    mContext.getString(R.string.n) + "1",
                    mContext.getString(R.string.n) + "2",
                    mContext.getString(R.string.n) + "3",
                    mContext.getString(R.string.n) + "4",
            };
        } else if (mDevice.getDeviceType() == 6) {
            videoChannels = new String[]{
                    mContext.getString(R.string.n) + "1",
                    mContext.getString(R.string.n) + "2",
                    mContext.getString(R.string.n) + "3",
                    mContext.getString(R.string.n) + "4",
                    mContext.getString(R.string.n) + "5",
                    mContext.getString(R.string.n) + "6",
                    mContext.getString(R.string.n) + "7",
                    mContext.getString(R.string.n) + "8",
                    mContext.getString(R.string.n) + "9"
            };
        } else if (mDevice.getDeviceType() == 14) {
            videoChannels = new String[]{
                    mContext.getString(R.string.n) + "1",
                    mContext.getString(R.string.n) + "2",
                    mContext.getString(R.string.n) + "3",
                    mContext.getString(R.string.n) + "4",
                    mContext.getString(R.string.n) + "5",
                    mContext.getString(R.string.n) + "6",
                    mContext.getString(R.string.n) + "7",
                    mContext.getString(R.string.n) + "8",
                    mContext.getString(R.string.n) + "9",
                    mContext.getString(R.string.n) + "10",
                    mContext.getString(R.string.n) + "11",
                    mContext.getString(R.string.n) + "12",
                    mContext.getString(R.string.n) + "13",
                    mContext.getString(R.string.n) + "14",
                    mContext.getString(R.string.n) + "15",
                    mContext.getString(R.string.n) + "16",
            };
        }

        if (id == R.id.o0) {

            // Single-choice channel picker, preselected at the current index.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.t)
                    .items(videoChannels)
                    .itemsCallbackSingleChoice(mChannelIndex, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int selIndex, CharSequence s) {
                            Log.e("my", "onSelection:" + selIndex);
                            mDialog.dismiss();
                            // Both rows are locked and spinning again, because their values belong
                            // to the old channel until the new replies arrive.
                            bar_humaniod_light_mode.setLoading(true);
                            bar_humaniod_light_mode.setClickable(false);
                            bar_white_light_brightness.setLoading(true);
                            bar_white_light_brightness.setClickable(false);
                            mChannelIndex = selIndex;
                            // Clearing both flags before re-querying means a brightness reply for
                            // the new channel is held until its mode reply arrives.
                            mModeLoaded = false;
                            mBrightnessLoaded = false;
                            bar_light_title.setDetailText(mContext.getString(R.string.n) + (mChannelIndex + 1));

                            // Both queries are sent again with the new index, the same way as in
                            // onCreate.
                            humaniodLightModeGetter.getHumaniodLightState(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.HumaniodLightCallback() {
                                        @Override
                                        public void onHumaniodLightResult(String requestId, int code, int nhandle, int mode) {

                                            onRetGetDeviceHumaniodLightState(requestId, code, mode);
                                        }
                                    }
                            );

                            whiteLightBrightnessGetter.getWhiteLightBrightness(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.WhiteLightBrightnessCallback() {
                                        @Override
                                        public void onStatus(String requestId, int code, int nhandle, int status) {

                                            onRetGetDeviceWhiteLightBrightness(requestId, code, status);
                                        }
                                    }
                            );
                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();

        } else if (id == R.id.f0) {

            // Dialog index for the current mode; the default list holds modes 0, 1 and 2 at
            // indices 0, 1 and 2.
            int sel = mHumaniodLightMode;
            String modearray[] = new String[]{
                    mContext.getString(R.string.M1),
                    mContext.getString(R.string.N1),
                    mContext.getString(R.string.O1)
            };

            // These models do not offer mode 0, so the list starts at mode 1
            if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {

                modearray = new String[]{
                        mContext.getString(R.string.N1),
                        mContext.getString(R.string.O1)
                };

                // With mode 0 removed, index equals mode minus one; for example mode 2 preselects
                // index 1.
                --sel;
            }

            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.u)
                    .items(modearray)
                    .itemsCallbackSingleChoice(sel, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog dialog, View itemView, int selIndex, CharSequence s) {
                            Log.e("my", "onSelection:" + selIndex);
                            mDialog.dismiss();

                            // A loading dialog replaces the picker in mDialog while the write is
                            // pending; onRetSetDeviceHumaniodLightState dismisses it.
                            mDialog = DialogHelper.createLoadingDialog(mContext);


                            int modeVal = selIndex;
                            if (DeviceModelRegistry.getInstance().isModelGroupK(mDevice.getProductId())) {
                                // Maps the shortened list back to mode values; for example index 0
                                // sends mode 1 and index 1 sends mode 2.
                                modeVal++;
                            }

                            // The reply goes to onRetSetDeviceHumaniodLightState with the mode the
                            // device reports.
                            humaniodLightModeGetter.setDeviceHumaniodLightState(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(), modeVal, mChannelIndex, new DeviceCommands.LightStateCallback() {
                                        @Override
                                        public void onLightStateResult(String requestId, int code, int nhandle, int mode) {

                                            onRetSetDeviceHumaniodLightState(requestId, code, mode);
                                        }
                                    }
                            );

                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        } else if (id == R.id.H1) {
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.K)
                    .customView(R.layout.J0, true)
                    .positiveText(R.string.r4)
                    .negativeText(R.string.j)
                    .callback(new LoadingDialog.DialogListener() {
                        @Override
                        public void onNegative(LoadingDialog dialog) {

                        }

                        @Override
                        public void onNeutral(LoadingDialog dialog) {

                        }

                        @Override
                        public void onPositive(LoadingDialog dialog) {
                            WheelView wheelView = dialog.getCustomView().findViewById(R.id.r3);
                            // The wheel index is zero-based over the values 1..100, so the value
                            // sent is the index plus one.
                            int val = wheelView.getCurrentItem();

                            mDialog.dismiss();

                            bar_white_light_brightness.setLoading(true);
                            bar_white_light_brightness.setClickable(false);

                            // For example, wheel index 49 sends brightness 50 for the current
                            // channel.
                            whiteLightBrightnessGetter.setDeviceWhiteLightBrightness(mDevice.getDeviceId(),
                                    mDevice.getDevicePassword(), val + 1, mChannelIndex, new DeviceCommands.WhiteLightCallback() {
                                        @Override
                                        public void onResult(String requestId, int code, int nhandle, int status) {
                                            onRetSetDeviceWhiteLightBrightness(requestId, code, status);
                                        }
                                    }
                            );

                        }
                    })
                    .show();

            // Brightness wheel shows 1..100
            WheelView wheelView = mDialog.getCustomView().findViewById(R.id.r3);
            // The adapter and the preselection are set after show(), because the custom view is
            // only reached through the built dialog.
            wheelView.setViewAdapter(new RangeAdapter(mContext, 1, 100));
            // Index is brightness minus one; for example a stored 50 selects index 49.
            wheelView.setCurrentItem(mWhiteLightBrightness - 1);

            wheelView.setCyclic(true);
        } else if (id == R.id.I1) {
            // Plan dialog with four wheels: start hour, start minute, end hour and end minute.
            mDialog = new LoadingDialog.Builder(mContext)
                    .title(R.string.C)
                    .customView(R.layout.I0, true)
                    .positiveText(R.string.r4)
                    .negativeText(R.string.j)
                    .callback(new LoadingDialog.DialogListener() {
                            @Override
                            public void onNegative(LoadingDialog dialog) {

                            }

                            @Override
                            public void onNeutral(LoadingDialog dialog) {

                            }

                            @Override
                            public void onPositive(LoadingDialog dialog) {
                                WheelView s1 = dialog.getCustomView().findViewById(R.id.s3);
                                WheelView s2 = dialog.getCustomView().findViewById(R.id.t3);

                                WheelView e1 = dialog.getCustomView().findViewById(R.id.u3);
                                WheelView e2 = dialog.getCustomView().findViewById(R.id.v3);

                                // These ranges start at 0, so each wheel index is the hour or
                                // minute itself.
                                int startTime1 = s1.getCurrentItem();
                                int startTime2 = s2.getCurrentItem();

                                int endTime1 = e1.getCurrentItem();
                                int endTime2 = e2.getCurrentItem();
                                Log.e("my", "onSelection:" + startTime1 + "~" + startTime2);

                                mDialog.dismiss();

                                bar_white_light_plan_time.setLoading(true);
                                bar_white_light_plan_time.setClickable(false);

                                // The reply goes to onRetSetDeviceWhiteLightPlanTime, which stores
                                // the hours and minutes and rebuilds the detail text.
                                whiteLightPlanTimeGetter.setWhiteLightPlanTime(mDevice.getDeviceId(),
                                        mDevice.getDevicePassword(), startTime1, startTime2, endTime1, endTime2, mChannelIndex, new DeviceCommands.WhiteLightPlanCallback() {
                                            @Override
                                            public void onSevenInts(String requestId, int code, int nhandle, int startHour, int startMinute, int endHour, int endMinute) {

                                                onRetSetDeviceWhiteLightPlanTime(requestId, code, nhandle, startHour, startMinute, endHour, endMinute);
                                            }
                                        }
                                );
                            }
                        }
                    )
                    .show();

            // Start and end wheels: hours 0..23, minutes 0..59
            WheelView s1 = mDialog.getCustomView().findViewById(R.id.s3);
            s1.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            // Each wheel starts at the last value read from or accepted by the device.
            s1.setCurrentItem(mWhilteLightStartTime);
            s1.setCyclic(true);

            WheelView s2 = mDialog.getCustomView().findViewById(R.id.t3);
            s2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            s2.setCurrentItem(mWhilteLightStartTime2);
            s2.setCyclic(true);

            WheelView e1 = mDialog.getCustomView().findViewById(R.id.u3);
            e1.setViewAdapter(new RangeAdapter(mContext, 0, 23));
            e1.setCurrentItem(mWhilteLightEndTime);
            e1.setCyclic(true);

            WheelView e2 = mDialog.getCustomView().findViewById(R.id.v3);
            e2.setViewAdapter(new RangeAdapter(mContext, 0, 59));
            e2.setCurrentItem(mWhilteLightEndTime2);
            e2.setCyclic(true);
        }
    }


    /**
     * Handles the mode reply. On code 0 it stores the mode, replays any held brightness, and
     * updates the mode row and plan-time row. Code 2 shows a toast, sets result 2 and finishes;
     * any other code only stops the spinner.
     */
    protected void onRetGetDeviceHumaniodLightState(String requestId, int code, int mode) {

        bar_humaniod_light_mode.setLoading(false);

        if (code == 0) {
            mHumaniodLightMode = mode;
            // The flag must be set before the replay below, or the brightness handler would hold
            // the value again instead of applying it.
            mModeLoaded = true;
            if (mBrightnessLoaded) {
                onRetGetDeviceWhiteLightBrightness(requestId, 0, mWhiteLightBrightness);
            }

            // Hidden on each reply and shown again only on the mode 0 path, so switching modes
            // hides the plan row.
            bar_white_light_plan_time.setVisibility(View.GONE);

            // For -1 the row stays locked and shows the U0 arrow icon and text in place of a mode
            // name.
            if (mHumaniodLightMode == -1) {

                bar_humaniod_light_mode.setClickable(false);
                bar_humaniod_light_mode.setArrowIcon(R.drawable.U0);
                bar_humaniod_light_mode.setArrowShown(true);
                bar_humaniod_light_mode.setDetailText(R.string.U0);

            } else {
                bar_humaniod_light_mode.setClickable(true);
                bar_humaniod_light_mode.setArrowIcon(R.drawable.w);

                // Modes 3 and 4 are displayed here, but the selection dialog never offers them.
                if (mHumaniodLightMode == 0) {
                    bar_humaniod_light_mode.setDetailText(R.string.M1);
                    // 白光计划时间支持

                    if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.42.1")) {

                        // Shown only when the device version is at or above the version parsed
                        // from "9.42.1"; it then queries the plan time for the current channel.
                        bar_white_light_plan_time.setVisibility(View.VISIBLE);
                        getWhiteLightPlanTime();
                    }
                } else if (mHumaniodLightMode == 1) {
                    bar_humaniod_light_mode.setDetailText(R.string.N1);
                } else if (mHumaniodLightMode == 2) {
                    bar_humaniod_light_mode.setDetailText(R.string.O1);
                } else if (mHumaniodLightMode == 3) {
                    bar_humaniod_light_mode.setDetailText(R.string.P1);
                } else if (mHumaniodLightMode == 4) {
                    bar_humaniod_light_mode.setDetailText(R.string.Q1);
                }
            }

        } else if (code == 2) {

            // Code 2 ends the screen and passes 2 back as the activity result.
            ToastHelper.showShortToast(mContext, R.string.o1);
            setResult(code);
            finish();


        }
    }

    /**
     * Handles the brightness reply, either from the device or replayed by the mode handler with
     * code 0. A successful reply that comes before the mode reply is only stored.
     */
    protected void onRetGetDeviceWhiteLightBrightness(String requestId, int code, int status) {

        if (code == 0 && !mModeLoaded) {
            // Held until the light-state reply for this channel arrives and applies it.
            mWhiteLightBrightness = status;
            mBrightnessLoaded = true;
            return;
        }

        // Reached on any non-zero code, or once the mode is known; the spinner stops either way.
        bar_white_light_brightness.setLoading(false);

        if (code == 0) {

            mWhiteLightBrightness = status;
            mBrightnessLoaded = true;

            // This reads the mode from the current channel's light-state result, which has
            // arrived by now.
            if (mHumaniodLightMode == -1) {

                // Locked with the same U0 display as the mode row, since a brightness read under
                // mode -1 is not offered for editing.
                bar_white_light_brightness.setClickable(false);
                bar_white_light_brightness.setArrowIcon(R.drawable.U0);
                bar_white_light_brightness.setArrowShown(true);
                bar_white_light_brightness.setDetailText(R.string.U0);

            } else {
                bar_white_light_brightness.setArrowIcon(R.drawable.w);
                bar_white_light_brightness.setClickable(true);
                // Shows the raw reported value, e.g. 50 displays "50".
                bar_white_light_brightness.setDetailText("" + status);
            }

        } else if (code == 2) {
            ToastHelper.showShortToast(mContext, R.string.o1);
            setResult(code);
            finish();
        }
    }

    /**
     * Handles the mode write reply. It closes the loading dialog, then on code 0 stores and
     * displays the new mode; any other code shows the failure toast and keeps the old mode.
     */
    protected void onRetSetDeviceHumaniodLightState(String requestId, int code, int mode) {

        // Nulling mDialog lets the other set handlers skip the dismissal when they find nothing
        // open.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }


        if (code == 0) {

            ToastHelper.showShortToast(mContext, R.string.G2);
            mHumaniodLightMode = mode;

            // Hidden first so that only a new mode 0 brings the plan row back, with a fresh query.
            bar_white_light_plan_time.setVisibility(View.GONE);


            if (mHumaniodLightMode == 0) {

                bar_humaniod_light_mode.setDetailText(R.string.M1);

                // 白光计划时间支持

                if (mDevice.getVersion() >= JNat.getInstance().parseVersion("9.42.1")) {

                    bar_white_light_plan_time.setVisibility(View.VISIBLE);
                    getWhiteLightPlanTime();
                }
            } else if (mHumaniodLightMode == 1) {
                bar_humaniod_light_mode.setDetailText(R.string.N1);
            } else if (mHumaniodLightMode == 2) {
                bar_humaniod_light_mode.setDetailText(R.string.O1);
            } else if (mHumaniodLightMode == 3) {
                bar_humaniod_light_mode.setDetailText(R.string.P1);
            } else if (mHumaniodLightMode == 4) {
                bar_humaniod_light_mode.setDetailText(R.string.Q1);
            }

        } else {
            // Failure leaves mHumaniodLightMode and the row text at their previous values.
            ToastHelper.showShortToast(mContext, R.string.F2);
        }
    }

    /**
     * Handles the brightness write reply; the row is unlocked whatever the result, so the user can
     * retry.
     */
    protected void onRetSetDeviceWhiteLightBrightness(String requestId, int code, int brightness) {

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // These undo the locking done in the brightness dialog's onPositive.
        bar_white_light_brightness.setLoading(false);
        bar_white_light_brightness.setClickable(true);
        if (code == 0) {
            // The value the device reports back is applied once the write is accepted.
            mWhiteLightBrightness = brightness;
            bar_white_light_brightness.setDetailText("" + brightness);
        } else {
            ToastHelper.showShortToast(mContext, R.string.F2);
        }

    }

    /**
     * Handles the plan write reply. On failure it unlocks the row and shows a toast, keeping the
     * old times; on success it stores the four reported values and formats them the same way as
     * getWhiteLightPlanTime.
     */
    protected void onRetSetDeviceWhiteLightPlanTime(String requestId, int code, int state, int startHour, int startMinute, int endHour, int endMinute) {

        if (code != 0) {
            bar_white_light_plan_time.setLoading(false);
            bar_white_light_plan_time.setClickable(true);
            ToastHelper.showShortToast(mContext, R.string.F2);
            return;
        }

        mWhilteLightStartTime = startHour;
        mWhilteLightStartTime2 = startMinute;

        mWhilteLightEndTime = endHour;
        mWhilteLightEndTime2 = endMinute;

        bar_white_light_plan_time.setLoading(false);
        bar_white_light_plan_time.setClickable(true);

        // Both times are turned into seconds since midnight for ordering; for example 22:30 gives
        // 81000 and 06:00 gives 21600.
        int start = startHour * 3600 + startMinute * 60;
        int end = endHour * 3600 + endMinute * 60;

        // Pads single digits to two, e.g. 7 becomes "07" and 12 stays "12".
        String strStartHour = startHour >= 10 ? "" + startHour : "0" + startHour;
        String strStartMinute = startMinute >= 10 ? "" + startMinute : "0" + startMinute;
        String strEndHour = endHour >= 10 ? "" + endHour : "0" + endHour;
        String strEndMinute = endMinute >= 10 ? "" + endMinute : "0" + endMinute;
        // A plan that crosses midnight is shown as two ranges
        if (start == 0 && end == 0) {
            // Start and end both at 00:00 are displayed as the full day.
            bar_white_light_plan_time.setDetailText("00:00~24:00");
        } else if (start <= end) {
            // Same-day range, e.g. 08:00 to 18:30 shows "08:00~18:30"; equal non-zero times also
            // land here.
            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~" + strEndHour + ":" + strEndMinute);
        } else if (start > end && end != 0) {
            // Crossing midnight, e.g. 22:30 to 06:00 gives 81000 > 21600 and shows
            // "22:30~24:00,00:00~06:00".
            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~24:00,00:00~" + strEndHour + ":" + strEndMinute);
        } else if (start > end && end == 0) {
            // An end of exactly 00:00 after a later start, e.g. 20:00, shows "20:00~24:00" without
            // an empty second range.
            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~24:00");
        } else {
            bar_white_light_plan_time.setDetailText("00:00~24:00");
        }

    }

    /**
     * Queries the plan time for the current channel. It is called only from the mode 0 paths of
     * the two mode handlers, and the reply fills the plan fields and the row text.
     */
    private void getWhiteLightPlanTime() {
        bar_white_light_plan_time.setLoading(true);
        bar_white_light_plan_time.setClickable(false);

        // Made visible here as well, so the spinner shows even if a caller has not revealed the
        // row.
        bar_white_light_plan_time.setVisibility(View.VISIBLE);


        whiteLightPlanTimeGetter.getWhiteLightPlanTime(mDevice.getDeviceId(),
                mDevice.getDevicePassword(), mChannelIndex, new DeviceCommands.WhiteLightPlanTimeCallback() {
                    @Override
                    public void onSevenInts(String requestId, int code, int nhandle, int startHour, int startMinute, int endHour, int endMinute) {

                        // The reply is stored before any code check, so these fields keep whatever
                        // the device reports; the text rules below match
                        // onRetSetDeviceWhiteLightPlanTime.
                        mWhilteLightStartTime = startHour;
                        mWhilteLightStartTime2 = startMinute;

                        mWhilteLightEndTime = endHour;
                        mWhilteLightEndTime2 = endMinute;

                        bar_white_light_plan_time.setLoading(false);
                        bar_white_light_plan_time.setClickable(true);

                        int start = startHour * 3600 + startMinute * 60;
                        int end = endHour * 3600 + endMinute * 60;

                        String strStartHour = startHour >= 10 ? "" + startHour : "0" + startHour;
                        String strStartMinute = startMinute >= 10 ? "" + startMinute : "0" + startMinute;
                        String strEndHour = endHour >= 10 ? "" + endHour : "0" + endHour;
                        String strEndMinute = endMinute >= 10 ? "" + endMinute : "0" + endMinute;
                        if (start == 0 && end == 0) {
                            bar_white_light_plan_time.setDetailText("00:00~24:00");
                        } else if (start <= end) {
                            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~" + strEndHour + ":" + strEndMinute);
                        } else if (start > end && end != 0) {
                            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~24:00,00:00~" + strEndHour + ":" + strEndMinute);
                        } else if (start > end && end == 0) {
                            bar_white_light_plan_time.setDetailText(strStartHour + ":" + strStartMinute + "~24:00");
                        } else {
                            bar_white_light_plan_time.setDetailText("00:00~24:00");
                        }
                    }
                }
        );
    }


}

/*
 * Shows the logged-in account's devices as a one-column list or a two-column grid, with a sliding
 * settings menu, a search filter, pull-to-refresh and QR scanning. onCreate builds the sliding
 * menu and fills its settings rows, then sends the user to login if the session is not valid.
 * initView wires the RecyclerView, both adapters, the refresh layout and the top bar buttons. The
 * device list comes from DeviceManager and is filtered again on resume, on search edits, on
 * refresh broadcasts and in onDeviceStatusRefreshed, which also starts per-device firmware checks.
 * Item taps open a video, cloud, playback or settings screen, and settings first ask the device
 * for its version, with the reply handled in onRetDeviceVersion. mDialog is one shared
 * loading-dialog slot that the async callbacks dismiss and clear.
 */
package com.lanlafen;

import app.util.CommonUtils;
import app.device.DeviceManager;
import app.device.DeviceInfo;

import app.db.AppPrefs;
import app.db.BaseDbHelper;

import app.core.AppUpdater;
import app.core.BroadcastHelper;
import app.core.ImageCache;

import app.util2.TextEncoder;
import app.util2.DialogHelper;
import app.util2.ToastHelper;
import app.util2.AppUtils;

import app.util2.QrCodeHelper;
import dialog.LoadingDialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.DeviceAdapter;
import com.lanlafen.adapter.DeviceAdapter2;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.device.settings.DeviceSettingsActivity;
import com.lanlafen.global.App;
import com.lanlafen.lib.slidemenu.SlidingMenu;
import com.lanlafen.lib.widget.PullRefreshLayout;
import com.lanlafen.video.Cut2VideoActivity;
import com.lanlafen.video.Nvr32VideoActivity;
import com.lanlafen.video.NvrVideoActivity;
import com.lanlafen.video.R4VideoActivity;
import com.lanlafen.video.x.XCallVideoActivity;
import com.lanlafen.video.x.XIpcVideoActivity;
import com.lanlafen.video.x.XMonitorActivity;
import com.lanlafen.video.x.XNvrVideoActivity;
import com.lanlafen.video.x.XReal2VideoActivity;
import com.lanlafen.video.x.XReal3VideoActivity;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JSwitch;
import com.lanlafen.widget.JTopBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.x.srihome.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Besides the adapter item callbacks, this activity is the click listener that initView hands to
 * the popup menu views, so onClick below dispatches them by view ID.
 */
public class DeviceActivity extends BaseActivity implements DeviceAdapter.OnDeviceAdapterListener {
    /**
     * Adds spacing around each device card. The spacing depends on the grid preference read at
     * layout time, so a mode switch changes the padding on the next layout pass.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);
            // Grid mode is paired with two spans in initView and onReceiveBroadcast, so the parity
            // of the adapter position tells which column a card sits in.
            if (AppPrefs.getInstance().isGridShow(DeviceActivity.this.mContext)) {
                //分开是为了设置不同的间距
                int position = parent.getChildAdapterPosition(view);
                parent.getChildAdapterPosition(view);
                rect.top = CommonUtils.dpToPx(mContext, 5);

                // Even positions are the left column and odd positions the right one. The outer
                // edge gets 5dp and the inner edge 2dp, so 4dp separates the two cards. Example:
                // position 3 is odd, so left is 2dp and right is 5dp.
                if (position % 2 == 0) {
                    rect.left = CommonUtils.dpToPx(mContext, 5);
                    rect.right = CommonUtils.dpToPx(mContext, 2);
                } else {
                    rect.left = CommonUtils.dpToPx(mContext, 2);
                    rect.right = CommonUtils.dpToPx(mContext, 5);
                }
            } else {
                parent.getChildAdapterPosition(view);
                // List mode has one column, so both sides get the same 5dp and the top gap is 6dp
                // instead of 5dp.
                rect.top = CommonUtils.dpToPx(mContext, 6);
                rect.left = CommonUtils.dpToPx(mContext, 5);
                rect.right = CommonUtils.dpToPx(mContext, 5);
            }

        }
    }

    JTopBar topBar;
    RecyclerView mRecyclerView;
    /**
     * mAdapter backs list mode and mAdapter2 backs grid mode. Both get every data update, so
     * either one can be swapped in without reloading.
     */
    DeviceAdapter mAdapter;
    DeviceAdapter2 mAdapter2;
    /**
     * One layout manager serves both modes; only its span count changes between 1 and 2.
     */
    GridLayoutManager mGridLayoutManager;

    SlidingMenu mSlideMenu;
    /**
     * Static, and assigned again each time onCreate runs with this activity.
     */
    public static RxPermissions rxPermissions;

    /**
     * Shared slot for the current loading dialog. Callbacks check it for null before dismissing,
     * and onCheckUpdate, onRetDeviceVersion and the manual update check use its non-null state to
     * tell whether their reply is still awaited.
     */
    LoadingDialog mDialog;
    /**
     * Kept so that onResume can check whether the notification-settings prompt is already showing
     * before it creates another.
     */
    LoadingDialog mNotificationDialog;

    LinearLayout layout_menu;
    RelativeLayout layout_menu_mask;
    LinearLayout layout_no_device;
    TextView text_menu1;
    TextView text_menu2;
    TextView text_menu3;
    TextView text_menu4;
    Animation anim_scale_in;
    Animation anim_scale_out;

    PullRefreshLayout layout_refresh;

    /**
     * Device whose settings were last requested; onRetDeviceVersion acts only on replies carrying
     * this device's ID.
     */
    DeviceInfo mSelectedDevice;
    /**
     * Binding and version queries each use their own command object, and each dialog's dismiss or
     * cancel listener resets only the session it started.
     */
    DeviceCommands addDeviceGetter = new DeviceCommands();
    DeviceCommands deviceVersionGetter = new DeviceCommands();

    JEdit edit_search;

    JSwitch switch_grid;
    JSwitch switch_hardware_decode;
    JBar bar_id;
    JBar bar_email;
    JBar bar_update;
    JBar bar_log_out;
    JBar bar_qrcode;
    JBar bar_feedback;
    JBar bar_privacy;
    JBar bar_security;

    /**
     * True while the popup add menu is shown; showMenu and hideMenu check and flip it, so repeated
     * calls in the same state do nothing.
     */
    boolean isShowMenu = false;

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Binds the sliding menu's rows to their handlers and fills them from saved preferences. Every
     * view is looked up through mSlideMenu, so this must run after setMenu has inflated the menu
     * layout.
     */
    public void initSettingsView() {
        mSlideMenu.findViewById(R.id.F).setOnClickListener(mOnSettingsClickListener);
        switch_grid = ((JBar) mSlideMenu.findViewById(R.id.r1)).getSwitch();
        switch_grid.setOnClickListener(mOnSettingsClickListener);

        // The switch starts from the saved preference, not from its own state.
        if (AppPrefs.getInstance().isGridShow(mContext)) {
            switch_grid.setSwitch(true);
        } else {
            switch_grid.setSwitch(false);
        }
        // Flips the saved grid preference and redraws the switch, then broadcasts the change.
        // onReceiveBroadcast in this activity swaps the adapter and span count, and the item
        // decoration reads the same preference.
        switch_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.getInstance().isGridShow(mContext)) {
                    AppPrefs.getInstance().setGridShow(mContext, false);
                    switch_grid.setSwitch(false);
                } else {
                    AppPrefs.getInstance().setGridShow(mContext, true);
                    switch_grid.setSwitch(true);
                }
                BroadcastHelper.sendAction(BroadcastHelper.Actions.deviceShowModeChangeAction);
            }
        });

        switch_hardware_decode = ((JBar) mSlideMenu.findViewById(R.id.a0)).getSwitch();
        switch_hardware_decode.setOnClickListener(mOnSettingsClickListener);
        if (AppPrefs.getInstance().isHardwareDecodeEnable(mContext)) {
            switch_hardware_decode.setSwitch(true);
        } else {
            switch_hardware_decode.setSwitch(false);
        }
        switch_hardware_decode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The native call is asked for the opposite of the saved state, and the preference
                // is set to whatever it returns, not to the requested value. The switch is then
                // redrawn from the stored preference. Example: the saved state is off, turning it
                // on is requested, the call returns false, so the preference stays false and the
                // switch stays off.
                boolean isOn = AppPrefs.getInstance().isHardwareDecodeEnable(mContext);
                boolean isSuccess = JNat.getInstance().setHardwareDecodeEnable(!isOn);
                AppPrefs.getInstance().setHardwareDecodeEnable(mContext, isSuccess);
                if (AppPrefs.getInstance().isHardwareDecodeEnable(mContext)) {
                    switch_hardware_decode.setSwitch(true);
                } else {
                    switch_hardware_decode.setSwitch(false);
                }
            }
        });


        bar_id = (JBar) mSlideMenu.findViewById(R.id.g0);
        // With a saved nickname, the ID row shows "id(nickname)" and the e-mail row is hidden.
        // With an empty nickname it shows the bare user ID and keeps the e-mail row. Example: ID
        // u1 and nickname nick give "u1(nick)".
        if (!"".equals(AppPrefs.getInstance().getRecentLoginNickname(mContext))) {
            bar_id.setDetailText(AppPrefs.getInstance().getRecentLoginUserId(mContext) + "(" + AppPrefs.getInstance().getRecentLoginNickname(mContext) + ")");
        } else {
            bar_id.setDetailText(AppPrefs.getInstance().getRecentLoginUserId(mContext));
        }
        bar_email = (JBar) mSlideMenu.findViewById(R.id.P);
        bar_email.setDetailText(AppPrefs.getInstance().getRecentLoginEmail(mContext));
        if (!"".equals(AppPrefs.getInstance().getRecentLoginNickname(mContext))) {
            bar_email.setVisibility(View.GONE);
        }
        bar_update = (JBar) mSlideMenu.findViewById(R.id.w1);
        bar_update.setOnClickListener(mOnSettingsClickListener);
        // The detail text is a fixed string set here, not read from the package at run time.
        bar_update.setDetailText("V26.10.22");

        bar_log_out = (JBar) mSlideMenu.findViewById(R.id.p0);
        bar_log_out.setOnClickListener(mOnSettingsClickListener);


        bar_qrcode = (JBar) mSlideMenu.findViewById(R.id.V0);
        bar_qrcode.setOnClickListener(mOnSettingsClickListener);

        bar_feedback = (JBar) mSlideMenu.findViewById(R.id.W);
        bar_feedback.setOnClickListener(mOnSettingsClickListener);

        bar_privacy = (JBar) mSlideMenu.findViewById(R.id.R0);
        bar_privacy.setOnClickListener(mOnSettingsClickListener);
        bar_security = (JBar) mSlideMenu.findViewById(R.id.j1);
        bar_security.setOnClickListener(mOnSettingsClickListener);
    }

    /**
     * Dispatches settings-menu row clicks by view ID. The grid and decode switches get their own
     * listeners after this one is set, and those replace it, so their clicks do not reach here.
     */
    private View.OnClickListener mOnSettingsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (R.id.R0 == viewId) {
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);
            } else if (R.id.j1 == viewId) {
                startActivity(SecurityActivity.class);
            } else if (R.id.W == viewId) {
                startActivity(FeedbackActivity.class);
            } else if (R.id.F == viewId) {
                startActivity(CloudCacheActivity.class);
            } else if (R.id.V0 == viewId) {
                // A loading dialog covers the account query, and both callbacks dismiss and clear
                // it before doing anything else.
                mDialog = DialogHelper.createLoadingDialog(mContext);
                JNat.getInstance().queryCloudAccount(new JNat.CloudAccountCallback() {
                    @Override
                    public void onCloudAccountReceived(String account, long updateTime) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // The QR payload is "share+account+userId", turned into UTF-8 bytes and
                        // encoded by TextEncoder. If the charset is rejected, text keeps the plain
                        // joined string. Example: account a and user b give "share+a+b" before
                        // encoding.
                        String text = "share+" + account + "+" + AppPrefs.getInstance().getRecentLoginUserId(mContext);
                        byte[] bytes;
                        try {
                            bytes = text.getBytes("utf-8");
                            text = TextEncoder.encode(bytes);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Bitmap BM = QrCodeHelper.createQrCode(text, 300, BitmapFactory.decodeResource(getResources(), R.drawable.Y));

                        // The dialog's callbacks are all empty, so closing it only hides the code.
                        final LoadingDialog dialog = new LoadingDialog.Builder(mContext)
                                .defaultStyle()
                                .title(R.string.p2)
                                .customView(R.layout.H0, true)
                                .positiveText(R.string.M)
                                .callback(new LoadingDialog.DialogListener() {
                                    @Override
                                    public void onConfirm(LoadingDialog dialog) {
                                    }

                                    @Override
                                    public void onCancel(LoadingDialog dialog) {
                                    }

                                    @Override
                                    public void onDismiss(LoadingDialog dialog) {
                                    }
                                })
                                .build();

                        ImageView image_qr = (ImageView) dialog.getContentView().findViewById(R.id.n4);
                        TextView text_url = (TextView) dialog.getContentView().findViewById(R.id.F8);
                        image_qr.setImageBitmap(BM);
                        text_url.setText(text);
                        // The label shows a time 30 minutes ahead of now (30 × 60 × 1000 =
                        // 1,800,000 ms), formatted by AppUtils and placed between two string
                        // resources.
                        text_url.setText(mContext.getString(R.string.G3) + " " + AppUtils.formatTime(mContext, System.currentTimeMillis() + 30 * 60 * 1000) + " " + mContext.getString(R.string.H3));

                        dialog.show();
                    }

                    @Override
                    public void onError(int func) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // The toast appends the error code after a colon, so each failure can be
                        // told apart.
                        ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + func);
                    }
                });
            } else if (R.id.w1 == viewId) {
                // Manual update check. The loading dialog also acts as a marker: if onCheckUpdate
                // has already cleared it, this callback returns without showing anything.
                mDialog = DialogHelper.createLoadingDialog(mContext);
                AppUpdater.checkForUpdateNow(mContext, new AppUpdater.UpdateCheckCallback() {
                    @Override
                    public void onUpdateChecked(boolean success) {
                        if (mDialog == null) {
                            return;
                        }
                        mDialog.dismiss();
                        mDialog = null;
                        // When success is false, the no-update toast is shown and nothing else
                        // happens. When it is true, the user is offered the store page.
                        if (!success) {
                            ToastHelper.showShortToast(mContext, R.string.z0);
                            return;
                        }
                        DialogHelper.createTwoButtonDialog(mContext, R.string.T2, R.string.i3, R.string.D4, R.string.t2, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // Opens the store app's listing for this package. If starting that
                                // intent throws, for example when no store app is installed, the
                                // web listing opens instead.
                                final String appPackageName = mContext.getPackageName();
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                    intent.setPackage("com.android.vending");
                                    mContext.startActivity(intent);
                                } catch (Exception anfe) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                    mContext.startActivity(intent);
                                }
                            }
                        }, new DialogHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {
                            }
                        });
                    }
                });
            } else if (R.id.p0 == viewId) {
                // Logout unbinds the account and ends the native session, then opens login and
                // finishes this screen, so back does not return to the device list.
                App.instance.unbindAccount2();
                JNat.getInstance().logout();

                startActivity(LoginActivity.class);
                finish();
            }
        }
    };

    @Override
    protected void onCreate() {
        setContentView(R.layout.U);
        // RxPermissions is built from this activity and kept in the static field for use by
        // requestPermission.
        rxPermissions = new RxPermissions(this);

        // The sliding menu attaches to this activity's window. A behind offset of one seventh of
        // the screen width leaves that strip of content visible while the menu is open. Example: a
        // 1080 px wide display gives 154 px.
        mSlideMenu = new SlidingMenu(this);
        mSlideMenu.attachToActivity(this, 1);
        mSlideMenu.setMode(0);
        mSlideMenu.setShadowDrawable(R.drawable.e1);
        mSlideMenu.setShadowWidth(CommonUtils.dpToPx(this, 5));
        mSlideMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 7);
        mSlideMenu.setFadeEnabled(true);
        mSlideMenu.setFadeDegree(0.35f);

        mSlideMenu.setMenu(R.layout.i0);

        // The cache size is recomputed each time the menu opens. Bytes are divided by 1024 twice
        // to get MB, and above 1024 MB the value is shown in GB with one decimal. Example:
        // 1,610,612,736 bytes is 1536 MB, shown as "1.5GB".
        mSlideMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                JBar bar_cache = (JBar) mSlideMenu.findViewById(R.id.F);
                float size = AppUtils.getFolderSize(new File(ImageCache.getCloudRecordDir())) / 1024f / 1024f;
                if (size > 1024) {
                    bar_cache.setDetailText(new DecimalFormat("0.0").format(size / 1024f) + "GB");
                } else {
                    bar_cache.setDetailText(new DecimalFormat("0.0").format(size) + "MB");
                }
            }
        });

        // Must follow setMenu, which provides the views it looks up.
        initSettingsView();

        // Without a valid session the user goes to login and nothing below runs, so account
        // binding and the status refresh happen only when logged in. The settings views above are
        // still set up either way.
        if (!JNat.getInstance().isSessionValid()) {
            startActivity(LoginActivity.class);
            finish();
            return;
        }
        new BaseDbHelper(mContext).close();
        App.instance.bindAccount2(AppPrefs.getInstance().getRecentLoginUserId(mContext));
        DeviceManager.getInstance().refreshStatus(false);
        requestPermission();
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.Z7);
        // The span count starts at 1 and is set just below to match the saved mode, together with
        // the adapter.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new DeviceActivity.SimplePaddingDecoration());
        mAdapter = new DeviceAdapter(mContext);
        mAdapter.setOnDeviceAdapterListener(this);
        mAdapter2 = new DeviceAdapter2(mContext);
        mAdapter2.setOnDeviceAdapterListener(this);
        // The adapter and span count must change together: the grid adapter with two spans, the
        // list adapter with one. onReceiveBroadcast repeats the same pairing when the mode
        // changes.
        if (AppPrefs.getInstance().isGridShow(mContext)) {
            mRecyclerView.setAdapter(mAdapter2);
            mGridLayoutManager.setSpanCount(2);
        } else {
            mRecyclerView.setAdapter(mAdapter);
            mGridLayoutManager.setSpanCount(1);
        }


        layout_refresh = (PullRefreshLayout) findViewById(R.id.f7);
        // If refreshStatus(true) returns false, the spinner stops at once. Otherwise it is stopped
        // after 5 seconds (5 × 1000 ms), or earlier when onDeviceStatusRefreshed runs.
        layout_refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!DeviceManager.getInstance().refreshStatus(true)) {
                    layout_refresh.setRefreshing(false);
                } else {
                    postMainDelayed(new Runnable() {
                        public void run() {
                            layout_refresh.setRefreshing(false);
                        }
                    }, 5 * 1000);
                }
            }
        });

        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddDeviceActivity.class);
            }
        });

        topBar.setOnRightButton2ClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                // The panel screen opens only with at least two devices; with zero or one, a toast
                // is shown instead.
                if (DeviceManager.getInstance().getDevices().size() < 2) {
                    ToastHelper.showShortToast(mContext, R.string.q2);
                } else {
                    startActivity(DevicePanelAcitvity.class);
                }
            }
        });

        topBar.setOnLeftButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                mSlideMenu.toggle();
            }
        });
        topBar.setOnLeftButton2ClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(DeviceActivity.this.mContext, QRScanActivity.class);
                // Request code 1 is the one onActivityResult checks before reading the scanned
                // text.
                DeviceActivity.this.startActivityForResult(scanIntent, 1);
            }
        });

        layout_menu = (LinearLayout) findViewById(R.id.i6);
        layout_menu_mask = (RelativeLayout) findViewById(R.id.j6);
        text_menu1 = (TextView) findViewById(R.id.U8);
        text_menu2 = (TextView) findViewById(R.id.V8);
        text_menu3 = (TextView) findViewById(R.id.W8);
        text_menu4 = (TextView) findViewById(R.id.X8);
        anim_scale_in = AnimationUtils.loadAnimation(mContext, R.anim.a);
        anim_scale_out = AnimationUtils.loadAnimation(mContext, R.anim.b);

        // These views take this activity as their listener, so onClick below handles them by ID.
        layout_menu_mask.setOnClickListener(this);
        layout_menu.setOnClickListener(this);
        text_menu1.setOnClickListener(this);
        text_menu2.setOnClickListener(this);
        text_menu3.setOnClickListener(this);
        text_menu4.setOnClickListener(this);

        layout_no_device = (LinearLayout) findViewById(R.id.s6);
        layout_no_device.setOnClickListener(this);

        // The adapters are filled here only when the saved user ID is empty. Otherwise the list is
        // first filled by refreshDatas in onResume or by onDeviceStatusRefreshed.
        if (AppPrefs.getInstance().getRecentLoginUserId(mContext).equals("")) {
            mAdapter.updateData(DeviceManager.getInstance().getDevices());
            mAdapter2.updateData(DeviceManager.getInstance().getDevices());
        }

        edit_search = (JEdit) findViewById(R.id.T3);
        // Every text change filters the list again.
        edit_search.setOnTextChangeListener(new JEdit.TextChangeListener() {
            @Override
            public void onTextChange(JEdit edit) {
                refreshDatas();
            }
        });
    }

    /**
     * Fills both adapters from DeviceManager, filtered by the search text, and shows the
     * empty-state view when the result is empty. Matching is a case-insensitive substring test on
     * device names, done by upper-casing both sides.
     */
    private void refreshDatas() {
        String value = edit_search.getText().toString().toUpperCase();
        // An empty search passes the manager's list as it is, unsorted. A non-empty search builds
        // a new list and sorts it by DeviceInfo's natural order. Example: "cam" becomes "CAM" and
        // matches "Front Camera", because "FRONT CAMERA" contains "CAM".
        if (value.equals("")) {
            mAdapter.updateData(DeviceManager.getInstance().getDevices());
            mAdapter2.updateData(DeviceManager.getInstance().getDevices());
            if (DeviceManager.getInstance().getDevices().size() == 0) {
                layout_no_device.setVisibility(View.VISIBLE);
            } else {
                layout_no_device.setVisibility(View.GONE);
            }
        } else {
            List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getDevices();
            List<DeviceInfo> searchDevices = new ArrayList<DeviceInfo>();
            for (DeviceInfo info : deviceInfoList) {
                if (info.getDeviceName().toUpperCase().contains(value.toString())) {
                    searchDevices.add(info);
                }
            }
            Collections.sort(searchDevices);
            mAdapter.updateData(searchDevices);
            mAdapter2.updateData(searchDevices);
            if (searchDevices.size() == 0) {
                layout_no_device.setVisibility(View.VISIBLE);
            } else {
                layout_no_device.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the empty-state view, the menu mask and the four popup menu entries. Each entry
     * starts its screen only after hideMenu's closing animation ends, and tapping the mask just
     * closes the menu. If the menu is not marked as shown, hideMenu does nothing and the entry's
     * action never runs.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.s6 == viewId) {
            startActivity(AddDeviceActivity.class);
        } else if (R.id.j6 == viewId) {
            hideMenu(null);
        } else if (R.id.U8 == viewId) {//二维码添加设备
            hideMenu(new MenuHideCallback() {
                @Override
                public void onHidden() {
                    startActivity(AddDeviceActivity.class);
                }
            });
        } else if (R.id.V8 == viewId) {//AP配网
            hideMenu(new MenuHideCallback() {
                @Override
                public void onHidden() {
                    startActivity(APSearchActivity.class);
                }
            });
        } else if (R.id.W8 == viewId) {//扫码添加设备
            hideMenu(new MenuHideCallback() {
                @Override
                public void onHidden() {
                    Intent scanIntent = new Intent(DeviceActivity.this.mContext, QRScanActivity.class);
                    DeviceActivity.this.startActivityForResult(scanIntent, 1);
                }
            });
        } else if (R.id.X8 == viewId) {//扫码配网
            hideMenu(new MenuHideCallback() {
                @Override
                public void onHidden() {
                    startActivity(QRSetWifiActivity.class);
                }
            });
        }
    }

    @Override
    protected IntentFilter getFilter() {
        // These are the only actions onReceiveBroadcast receives; an action left out here would
        // never reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastHelper.Actions.refreshDeviceAction);
        filter.addAction(BroadcastHelper.Actions.deviceShowModeChangeAction);
        filter.addAction(BroadcastHelper.Actions.tokenExpiredAction);
        return filter;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (intent.getAction().equals(BroadcastHelper.Actions.refreshDeviceAction)) {
            refreshDatas();
        } else if (intent.getAction().equals(BroadcastHelper.Actions.deviceShowModeChangeAction)) {
            if (AppPrefs.getInstance().isGridShow(mContext)) {
                mRecyclerView.setAdapter(mAdapter2);
                mGridLayoutManager.setSpanCount(2);
            } else {
                mRecyclerView.setAdapter(mAdapter);
                mGridLayoutManager.setSpanCount(1);
            }
        } else if (intent.getAction().equals(BroadcastHelper.Actions.tokenExpiredAction)) {
            App.instance.unbindAccount2();
            startActivity(LoginActivity.class);
            finish();
            ToastHelper.showLongToast(mContext, R.string.r3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The automatic check on each resume uses checkForUpdate rather than checkForUpdateNow. It
        // shows the store prompt only when success is true, and stays silent otherwise, unlike the
        // manual check in the settings menu.
        AppUpdater.checkForUpdate(mContext, new AppUpdater.UpdateCheckCallback() {
            @Override
            public void onUpdateChecked(boolean success) {
                if (success) {
                    DialogHelper.createTwoButtonDialog(mContext, R.string.T2, R.string.i3, R.string.D4, R.string.t2, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            final String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                                intent.setPackage("com.android.vending");
                                mContext.startActivity(intent);
                            } catch (Exception anfe) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                mContext.startActivity(intent);
                            }
                        }
                    }, new DialogHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {
                        }
                    });
                }
            }
        });

        // The cache size is refreshed on every resume with the same MB/GB rule used when the menu
        // opens.
        JBar bar_cache = (JBar) mSlideMenu.findViewById(R.id.F);
        float size = AppUtils.getFolderSize(new File(ImageCache.getCloudRecordDir())) / 1024f / 1024f;
        if (size > 1024) {
            bar_cache.setDetailText(new DecimalFormat("0.0").format(size / 1024f) + "GB");
        } else {
            bar_cache.setDetailText(new DecimalFormat("0.0").format(size) + "MB");
        }

        // A session that became invalid while the screen was away sends the user to login before
        // any list refresh.
        if (!JNat.getInstance().isSessionValid()) {
            startActivity(LoginActivity.class);
            finish();
            return;
        }

        refreshDatas();

        // When the alarm notification channel is disabled, a prompt offers to open the system
        // settings. The null and isShowing check keeps repeated resumes from stacking a second
        // prompt.
        if (!App.isAlarmChannelEnabled()) {
            if (mNotificationDialog == null || !mNotificationDialog.isShowing()) {
                mNotificationDialog = DialogHelper.createTwoButtonDialog(mContext, R.string.T2, R.string.h3, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                try {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // From Android O (API 26) on, this opens the app details
                                    // screen through a package: URI. Below O it uses the
                                    // notification settings action with the app_package and
                                    // app_uid extras plus EXTRA_APP_PACKAGE.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                        mContext.startActivity(intent);
                                    } else {
                                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra("app_package", mContext.getPackageName());
                                        intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                        mContext.startActivity(intent);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        },
                        new DialogHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {

                            }
                        });
            }
        }
    }

    @Override
    protected void onDeviceStatusRefreshed() {
        // Firmware checks run only while the server is connected, and only for active devices with
        // a positive version and a positive product ID.
        if (JNat.getInstance().isServerConnected()) {
            // 检测固件更新
            long time = System.currentTimeMillis();
            List<DeviceInfo> mDeviceList = DeviceManager.getInstance().getDevices();
            for (final DeviceInfo device : mDeviceList) {
                if (!device.isActive() || device.getVersion() <= 0 || device.getProductId() <= 0) {
                    continue;
                }
                // Each device is checked at most once every 12 hours: 43,200,000 ms = 12 × 60 × 60
                // × 1000. Example: a last check 13 hours ago gives 46,800,000 ms, which is above
                // the limit, so a request is sent; after 11 hours the device is skipped.
                if ((time - AppPrefs.getInstance().getLastCheckDeviceUpdateTime(mContext, device.getDeviceId())) > 43200000) {
                    // The version goes through JNat's formatVersion, and the product ID is sent as
                    // its decimal string.
                    JNat.getInstance().requestAuth(device.getDeviceId(), JNat.getInstance().formatVersion(device.getVersion()), device.getProductId() + "", new JNat.AuthCallback() {
                        @Override
                        public void onAuthSuccess(String status, String deviceId, String currentVersion, String latestVersion) {
                            Log.e("www", "checkDeviceUpdate:" + deviceId + "  " + currentVersion + "->" + latestVersion);
                            // Only a successful reply records the check time and the latest
                            // version, so after an error the device is asked again on the next
                            // status refresh.
                            AppPrefs.getInstance().setLastCheckDeviceUpdateTime(mContext, deviceId, System.currentTimeMillis());
                            AppPrefs.getInstance().setLastCheckDeviceUpdateVersion(mContext, deviceId, latestVersion);
                        }

                        @Override
                        public void onError(int errCode) {
                            Log.e("www", "checkDeviceUpdate error:" + errCode);
                        }
                    });
                }
            }
        }

        // Stops any pull-to-refresh spinner, then repeats the same search filtering as
        // refreshDatas so the list shows the refreshed statuses.
        layout_refresh.setRefreshing(false);

        String value = edit_search.getText().toString().toUpperCase();
        if (value.equals("")) {
            mAdapter.updateData(DeviceManager.getInstance().getDevices());
            mAdapter2.updateData(DeviceManager.getInstance().getDevices());
            if (DeviceManager.getInstance().getDevices().size() == 0) {
                layout_no_device.setVisibility(View.VISIBLE);
            } else {
                layout_no_device.setVisibility(View.GONE);
            }
        } else {
            List<DeviceInfo> deviceInfoList = DeviceManager.getInstance().getDevices();
            List<DeviceInfo> searchDevices = new ArrayList<DeviceInfo>();
            for (DeviceInfo info : deviceInfoList) {
                if (info.getDeviceName().toUpperCase().contains(value.toString())) {
                    searchDevices.add(info);
                }
            }
            Collections.sort(searchDevices);
            mAdapter.updateData(searchDevices);
            mAdapter2.updateData(searchDevices);
            if (searchDevices.size() == 0) {
                layout_no_device.setVisibility(View.VISIBLE);
            } else {
                layout_no_device.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles a device-version reply for the settings flow. It acts only while a loading dialog
     * exists and the reply is for mSelectedDevice, so a reply arriving after the dialog was
     * cleared is ignored. Code 0 stores the version, timestamp and access level and opens
     * settings. Code 2 asks for a password and retries. Code 8 offers binding through text input
     * when the device is offline and shows a notice when it is online. Any other code shows a
     * failure toast.
     */
    protected void onRetDeviceVersion(String deviceId, int errCode, final int deviceType, String version, int accessLevel, final boolean is_online, long updateTime) {
        if (mDialog != null && mSelectedDevice.getDeviceId().equals(deviceId)) {
            mDialog.dismiss();
            mDialog = null;
            if (errCode == 0) {
                // The parsed version, the timestamp and the access level are stored in
                // DeviceManager first, so the device read back for the intent carries them.
                DeviceManager.getInstance().setDeviceUpdateTime(mSelectedDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                DeviceManager.getInstance().setDeviceTimestamp(mSelectedDevice.getDeviceId(), updateTime);
                DeviceManager.getInstance().setDeviceStatus(mSelectedDevice.getDeviceId(), accessLevel);

                Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
                mSelectedDevice.setDeviceType(deviceType);
                intent.putExtra("device", DeviceManager.getInstance().getDevice(deviceId));
                intent.putExtra("accessLevel", accessLevel);
                mContext.startActivity(intent);
            } else if (errCode == 2) {
                DialogHelper.createInputDialog(mContext,
                        mContext.getString(R.string.o1),
                        mContext.getString(R.string.R1),
                        "",
                        new DialogHelper.TextInputCallback() {
                            @Override
                            public void onInput(String password) {
                                // The entered password is saved on the device before the retry.
                                // The retry routes its reply back into this method, so a wrong
                                // password brings up the prompt again.
                                mSelectedDevice.setDevicePassword(password);
                                DeviceManager.getInstance().updateDevice(mSelectedDevice);
                                // mDialog is set again before the retry, so its reply passes the
                                // check at the top of this method.
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                deviceVersionGetter.getDeviceVersion(mSelectedDevice.getDeviceId(), mSelectedDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                                    @Override
                                    public void onRecord(String deviceId, int errCode, int deviceType, String version, int accessLevel, boolean is_online, long updateTime, boolean hasMicrophone) {
                                        onRetDeviceVersion(deviceId, errCode, deviceType, version, accessLevel, is_online, updateTime);
                                    }
                                });
                                // Cancelling the retry's dialog resets the version session. The
                                // first request in onItemSettingPress uses a dismiss listener
                                // instead.
                                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        deviceVersionGetter.resetSession();
                                    }
                                });
                            }
                        });
            } else if (errCode == 8) {
                if (!is_online) {
                    DialogHelper.createInputDialog(mContext,
                            mContext.getString(R.string.i),
                            mContext.getString(R.string.X2),
                            "",
                            new DialogHelper.TextInputCallback() {
                                @Override
                                public void onInput(final String text) {
                                    mDialog = DialogHelper.createLoadingDialog(mContext);
                                    // Any dismissal of the binding dialog resets the bind session,
                                    // including the dismiss done in the bind callback below.
                                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            addDeviceGetter.resetSession();
                                        }
                                    });
                                    addDeviceGetter.bindDevice(deviceId, text, new DeviceCommands.BindDeviceListener() {
                                        @Override
                                        public void onBindDevice(String deviceId, int errCode, int deviceType, int funcLen) {
                                            if (mDialog != null) {
                                                mDialog.dismiss();
                                                mDialog = null;
                                            }
                                            // Bind results: 0 shows a success toast, 2 shows the
                                            // same text as the password prompt's title, and any
                                            // other code shows the generic failure text.
                                            if (errCode == 0) {
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } else if (errCode == 2) {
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
                ToastHelper.showShortToast(mContext, R.string.F2);
            }
        }
    }

    @Override
    public void onItemCloudPress(DeviceInfo item, int position) {
        Intent intent = new Intent(mContext, CloudListActivity.class);
        intent.putExtra("device", item);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemEditPress(DeviceInfo item, int position) {
        Intent intent = new Intent(mContext, ModifyDeviceActivity.class);
        intent.putExtra("device", item);
        mContext.startActivity(intent);
    }

    @Override
    public void onItemPlaybackPress(DeviceInfo item, int position) {
        Intent intent = new Intent(mContext, PlaybackListActivity.class);
        intent.putExtra("device", item);
        mContext.startActivity(intent);
    }

    /**
     * Active devices open a video screen chosen by their device type. Inactive devices get a
     * dialog that either refreshes all statuses or opens DeviceOfflineActivity for this device.
     */
    @Override
    public void onItemPress(final DeviceInfo item, int position) {
        if (item.isActive()) {
            // Types 15, 19, 18 and 21 each have their own screen. The slide transition is applied
            // for 19, 18 and 21 and for the final default branch.
            if (item.getDeviceType() == 15) {
                Intent intent = new Intent(mContext, XMonitorActivity.class);
                intent.putExtra("device", item);
                mContext.startActivity(intent);
            } else if (item.getDeviceType() == 19) {
                Intent intent = new Intent(mContext, XCallVideoActivity.class);
                intent.putExtra("device", item);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.c, R.anim.f);
            } else if (item.getDeviceType() == 18) {
                Intent intent = new Intent(mContext, XReal2VideoActivity.class);
                intent.putExtra("device", item);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.c, R.anim.f);
            } else if (item.getDeviceType() == 21) {
                Intent intent = new Intent(mContext, XReal3VideoActivity.class);
                intent.putExtra("device", item);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.c, R.anim.f);
            } else if (item.getDeviceType() == 4 || item.getDeviceType() == 13 || item.getDeviceType() == 6 || item.getDeviceType() == 14 || item.getDeviceType() == 16 || item.getDeviceType() == 17) {
                if (item.getDeviceType() != 4 && item.getDeviceType() != 6 && item.getDeviceType() != 14) {
                    if (item.getDeviceType() == 13) {
                        if (item.getProductId() == 250000008250L) {
                            Intent intent = new Intent(mContext, XNvrVideoActivity.class);
                            intent.putExtra("device", item);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, R4VideoActivity.class);
                            intent.putExtra("device", item);
                            mContext.startActivity(intent);
                        }
                    } else if (item.getDeviceType() == 16) {
                        Intent intent = new Intent(mContext, Nvr32VideoActivity.class);
                        intent.putExtra("device", item);
                        mContext.startActivity(intent);
                    } else if (item.getDeviceType() == 17) {
                        Intent intent = new Intent(mContext, Cut2VideoActivity.class);
                        intent.putExtra("device", item);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, XVideoActivity.class);
                        intent.putExtra("device", item);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, NvrVideoActivity.class);
                    intent.putExtra("device", item);
                    mContext.startActivity(intent);
                }
            } else {
                // Any other type, including values not listed above, opens XIpcVideoActivity.
                Intent intent = new Intent(mContext, XIpcVideoActivity.class);
                intent.putExtra("device", item);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.c, R.anim.f);
            }
        } else {
            // The positive choice starts a refresh with the same 5-second spinner rule as
            // pull-to-refresh. The negative choice opens DeviceOfflineActivity with this device.
            DialogHelper.createTwoButtonDialog(mContext, R.string.T2, R.string.n3, R.string.U3, R.string.X3, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    layout_refresh.setRefreshing(true);
                    if (!DeviceManager.getInstance().refreshStatus(true)) {
                        layout_refresh.setRefreshing(false);
                    } else {
                        postMainDelayed(new Runnable() {
                            public void run() {
                                layout_refresh.setRefreshing(false);
                            }
                        }, 5 * 1000);
                    }
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    Intent intent = new Intent(mContext, DeviceOfflineActivity.class);
                    intent.putExtra("device", item);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onItemSettingPress(final DeviceInfo item, int position) {
        if (item.isActive()) {
            // mDialog is created and mSelectedDevice is set before the request, because
            // onRetDeviceVersion ignores any reply while the dialog is missing or the ID differs.
            mDialog = DialogHelper.createLoadingDialog(mContext);
            mSelectedDevice = item;
            deviceVersionGetter.getDeviceVersion(item.getDeviceId(), item.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                @Override
                public void onRecord(String deviceId, int errCode, int deviceType, String version, int accessLevel, boolean is_online, long updateTime, boolean hasMicrophone) {
                    onRetDeviceVersion(deviceId, errCode, deviceType, version, accessLevel, is_online, updateTime);
                }
            });
            // Dismissing this dialog, including the dismiss done in onRetDeviceVersion, resets the
            // version session.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    deviceVersionGetter.resetSession();
                }
            });
        } else {
            DialogHelper.createTwoButtonDialog(mContext, R.string.T2, R.string.n3, R.string.U3, R.string.X3, new DialogHelper.PositiveCallback() {
                @Override
                public void onPositive() {
                    layout_refresh.setRefreshing(true);
                    if (!DeviceManager.getInstance().refreshStatus(true)) {
                        layout_refresh.setRefreshing(false);
                    } else {
                        postMainDelayed(new Runnable() {
                            public void run() {
                                layout_refresh.setRefreshing(false);
                            }
                        }, 5 * 1000);
                    }
                }
            }, new DialogHelper.NegativeCallback() {
                @Override
                public void onNegative() {
                    Intent intent = new Intent(mContext, DeviceOfflineActivity.class);
                    intent.putExtra("device", item);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onItemVideoCallPress(DeviceInfo item, int position) {
        Intent intent = new Intent(mContext, VideoCallActivity.class);
        intent.putExtra("device", item);
        mContext.startActivity(intent);
    }

    /**
     * Logs whether storage write permission is granted. On Android R (API 30) and up it also
     * queries whether the app is the external storage manager.
     */
    private void requestPermission() {
        Log.e("www", "" + rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// 是否有文件读取权限
            Environment.isExternalStorageManager();
        }
    }

    /**
     * Run by hideMenu once the scale-out animation has finished.
     */
    private interface MenuHideCallback {
        void onHidden();
    }

    /**
     * Marks the menu as shown, reveals the mask and plays the scale-in animation; a second call
     * while it is shown does nothing.
     */
    private void showMenu() {
        if (!isShowMenu) {
            isShowMenu = !isShowMenu;
            layout_menu_mask.setVisibility(View.VISIBLE);
            layout_menu.startAnimation(anim_scale_in);
        }
    }

    /**
     * Clears the flag at once, so a second tap during the animation is ignored. The mask is hidden
     * and the callback runs only when the scale-out animation ends. Each call sets a new listener
     * that replaces the previous one, so only the latest callback runs.
     */
    private void hideMenu(final MenuHideCallback callback) {
        if (isShowMenu) {
            isShowMenu = !isShowMenu;
            anim_scale_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_menu_mask.setVisibility(View.GONE);
                    if (callback != null) {
                        callback.onHidden();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            layout_menu.startAnimation(anim_scale_out);
        }
    }

    /**
     * Handles request code 1 from both scan buttons. A scanned string that splits on "_" into
     * exactly two parts, with "pcwinlogin" or "tvlogin" first, sends the second part to
     * qrcodeLogin. Otherwise, a valid device ID opens AddDeviceActivity with it. Example:
     * "tvlogin_abc" logs in with "abc", while "tvlogin_a_b" has three parts and falls through to
     * the device-ID check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A scan that returns no data is ignored; resultCode itself is not checked.
            if (data != null) {
                String scanId = data.getStringExtra("scanID");
                Log.e("my", "scan:" + scanId);
                String[] strArray = scanId.split("_");
                if (strArray.length == 2 && (strArray[0].equals("pcwinlogin") || strArray[0].equals("tvlogin"))) {
                    mDialog = DialogHelper.createLoadingDialog(mContext);
                    JNat.getInstance().qrcodeLogin(strArray[1], new JNat.QrLoginCallback() {
                        @Override
                        public void onError(int func) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            // Error 124 picks a different message string from other errors. Both
                            // messages append the code, and the confirm dialog is kept in mDialog.
                            if (func == 124) {
                                mDialog = DialogHelper.createConfirmDialogMessage(mContext, mContext.getString(R.string.C1) + ":" + func, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive() {

                                    }
                                });
                            } else {
                                mDialog = DialogHelper.createConfirmDialogMessage(mContext, mContext.getString(R.string.Z1) + ":" + func, new DialogHelper.PositiveCallback() {
                                    @Override
                                    public void onPositive() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            ToastHelper.showShortToast(mContext, R.string.a2);
                        }
                    });
                } else if (AppUtils.isValidDeviceId(scanId)) {
                    Intent intent = new Intent(mContext, AddDeviceActivity.class);
                    intent.putExtra("deviceID", scanId);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCheckUpdate(boolean update, String version, String downloadUrl) {
        // If a manual check left mDialog set, it is dismissed here, and a no-update result shows
        // the toast. super still receives the result in every case.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            if (!update) {
                ToastHelper.showShortToast(this, R.string.z0);
            }
        }
        super.onCheckUpdate(update, version, downloadUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}

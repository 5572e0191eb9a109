/*
 * Shows four channel rows for one device, fills them from a channel query, and refreshes them
 * after a channel is unbound. onCreate takes the device from the "device" intent extra and starts
 * getChannelsInfo. The response goes through onRetGetDeviceChannelsInfo, which stores the
 * per-channel arrays and sets each row's detail text and arrow. onClick branches on the stored
 * state of the tapped row. State 1 leads to a confirm dialog, removeChannelBindInfo for that
 * channel, a toast and, two seconds later, a fresh channel query. Any other state leads to
 * showQRCode, which fetches the device's Wi-Fi SSID and shows it as a QR code.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.DialogHelper;
import app.util2.QrCodeHelper;
import app.util2.ToastHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import dialog.LoadingDialog;

public class ChannelSetActivity extends BaseActivity {
    /**
     * Carries the first channel query in onCreate and every re-query after an unbind, so all
     * channel responses arrive through this one instance.
     */
    DeviceCommands channelInfoGetter = new DeviceCommands();
    /**
     * Sends only the unbind request made from the confirm dialogs in onClick.
     */
    DeviceCommands unpairChannelGetter = new DeviceCommands();
    /**
     * Sends only the Wi-Fi config request made by showQRCode.
     */
    DeviceCommands wifiNetGetter = new DeviceCommands();

    /**
     * Shared response handler for every channel query, run on the initial load and again after
     * each unbind. It replaces the stored arrays wholesale, so onClick always works against the
     * latest response, and it turns every row's spinner off. It reads states[0] through states[3]
     * and the four bar fields, so the response must carry at least four states and initView must
     * have assigned the bars before it arrives. uuid, result, extParam and channelParams are
     * accepted but not kept.
     */
    private void onRetGetDeviceChannelsInfo(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
        this.states = states;
        this.lightModes = lightModes;
        this.macs = macs;
        this.bar_channel1.setLoading(false);
        this.bar_channel2.setLoading(false);
        this.bar_channel3.setLoading(false);
        this.bar_channel4.setLoading(false);

        // A state of exactly 1 gives the row text p and an arrow, and a tap then offers the unbind
        // dialog. Any other value, such as 0 or 2, gives text q, no arrow, and a tap opens the QR
        // code instead. The same test repeats for indices 1 to 3.
        if (states[0] == 1) {
            this.bar_channel1.setDetailText(R.string.p);
            this.bar_channel1.setArrowShown(true);
        } else {
            this.bar_channel1.setDetailText(R.string.q);
            this.bar_channel1.setArrowShown(false);
        }

        if (states[1] == 1) {
            this.bar_channel2.setDetailText(R.string.p);
            this.bar_channel2.setArrowShown(true);
        } else {
            this.bar_channel2.setDetailText(R.string.q);
            this.bar_channel2.setArrowShown(false);
        }

        if (states[2] == 1) {
            this.bar_channel3.setDetailText(R.string.p);
            this.bar_channel3.setArrowShown(true);
        } else {
            this.bar_channel3.setDetailText(R.string.q);
            this.bar_channel3.setArrowShown(false);
        }

        if (states[3] == 1) {
            this.bar_channel4.setDetailText(R.string.p);
            this.bar_channel4.setArrowShown(true);
        } else {
            this.bar_channel4.setDetailText(R.string.q);
            this.bar_channel4.setArrowShown(false);
        }
    }

    /**
     * Device taken from the "device" intent extra; its id and password go with every request sent
     * from this screen.
     */
    DeviceInfo mDevice;
    /**
     * The four rows map in order to channel indices 0 to 3 and to view ids t, u, v and w, which is
     * how onClick tells them apart.
     */
    JBar bar_channel1;
    JBar bar_channel2;
    JBar bar_channel3;
    JBar bar_channel4;
    /**
     * Holds whichever loading dialog is current: the one opened by showQRCode or the one opened
     * before an unbind. Each path dismisses it when its response arrives.
     */
    LoadingDialog mDialog;

    /**
     * Opens a loading dialog, asks the device for its Wi-Fi network config and, on result 0,
     * encodes the returned SSID string into a QR bitmap shown in a dialog.
     */
    private void showQRCode() {
        mDialog = DialogHelper.createLoadingDialog(mContext);
        wifiNetGetter.getWifiNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.WifiDetailListener() {// get the ssid of device

            @Override
            public void onDetail(String uuid, int resultGet, String deviceWiFiSsid, boolean flag,  String firstExtra, String secondExtra, String thirdExtra, String fourthExtra, String fifthExtra) {
                // Dismissed before the result is checked, so a response with any code clears the
                // spinner.
                mDialog.dismiss();
                Log.e("qq", "ssid:"+deviceWiFiSsid);
                if (resultGet == 0) {
                    // The SSID text is encoded at size 1280, with drawable Y decoded as the bitmap
                    // passed to the helper.
                    Bitmap qrcodeImg = QrCodeHelper.createQrCode(deviceWiFiSsid, 1280, BitmapFactory.decodeResource(ChannelSetActivity.this.getResources(), R.drawable.Y));

                    // Dialog built around custom layout H0, which hosts the QR image; its three
                    // button callbacks have empty bodies.
                    LoadingDialog loadingDialog = new LoadingDialog.Builder(ChannelSetActivity.this.mContext)
                            .defaultStyle()
                            .title(R.string.Z2)
                            .customView(R.layout.H0,true)
                            .positiveText(R.string.M)
                            .callback(new LoadingDialog.DialogListener() {
                                @Override
                                public void onPositive(LoadingDialog dialog) {

                                }

                                @Override
                                public void onNegative(LoadingDialog dialog) {

                                }

                                @Override
                                public void onNeutral(LoadingDialog dialog) {

                                }
                            })
                            .build();

                    // n4 must be an ImageView whose parent in H0 is a LinearLayout, since its
                    // layout params are cast to LinearLayout.LayoutParams below.
                    ImageView img_qrcode = (ImageView) loadingDialog.getCustomView().findViewById(R.id.n4);
                    DisplayMetrics metrics = new DisplayMetrics();
                    metrics = getResources().getDisplayMetrics();
                    LinearLayout.LayoutParams qrcodeLP = (LinearLayout.LayoutParams) img_qrcode.getLayoutParams();
                    // The image side is three fifths of the screen width, with the integer
                    // division done first. A 1080 px screen gives 1080/5 = 216, times 3 = 648 px,
                    // and a 1082 px screen also gives 648 because the remainder is dropped.
                    qrcodeLP.width = metrics.widthPixels/5*3;
                    qrcodeLP.height = metrics.widthPixels/5*3;
                    img_qrcode.setLayoutParams(qrcodeLP);
                    img_qrcode.setImageBitmap(qrcodeImg);
                    loadingDialog.show();
                } else if (resultGet == 2) {
                    ToastHelper.showShortToast(mContext, R.string.o1);
                    setResult(resultGet);
                    finish();
                }
            }
        });

    }

    /**
     * Handles taps on all four rows and ignores them until the first channel response has set
     * states. For a row in state 1, it opens a confirm dialog whose message ends with "(" plus
     * string n plus the 1-based channel number plus ")?". Confirming sends removeChannelBindInfo
     * with that channel's MAC and its 0-based index. Any other state opens the QR code dialog. The
     * four branches differ only in index, number and title string.
     */
    @Override
    public void onClick(View v) {
        // states is null until onRetGetDeviceChannelsInfo first runs, so a tap before then does
        // nothing instead of indexing a null array.
        if (this.states == null) {
            return;
        }
        if (v.getId() == R.id.t) {
            if (this.states[0] == 1) {
                // The first row's dialog is titled with string k, while the other three rows use
                // C4.
                DialogHelper.createConfirmDialogTitled(this.mContext,
                        this.mContext.getString(R.string.k),
                        this.mContext.getString(R.string.A4) + "(" + this.mContext.getString(R.string.n) + "1)?",
                        this.mContext.getString(R.string.r4),
                        this.mContext.getString(R.string.j),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // Stored in mDialog so the unbind callback can dismiss it; the
                                // callback then clears the field to null.
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                // macs[0] is read when the positive button is tapped, so it comes
                                // from the latest channel response at that moment. The index sent
                                // is 0, while the dialog text numbered this channel 1.
                                unpairChannelGetter.removeChannelBindInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), macs[0], 0, new DeviceCommands.BindInfoCallback() {
                                    @Override
                                    public void onBindInfoResult(String uuid, int resultAdd, int extParam) {
                                        // Null-checked because mDialog is a field shared with
                                        // showQRCode and is set to null right after dismissal.
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        // All four rows go back to loading, not just the tapped
                                        // one, because the re-query below replaces every row's
                                        // state; onRetGetDeviceChannelsInfo turns them off again.
                                        bar_channel1.setLoading(true);
                                        bar_channel2.setLoading(true);
                                        bar_channel3.setLoading(true);
                                        bar_channel4.setLoading(true);

                                        // Result 0 gives toast G2 and any other result gives W4.
                                        // The re-query below runs either way.
                                        if (resultAdd ==  0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.W4);
                                        }
                                        // The channel list is re-read after 2000 ms, not at once.
                                        // Its response goes through the same handler as the
                                        // initial load, so the rows and stored arrays refresh
                                        // together.
                                        postMainDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelInfoGetter.getChannelsInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ArraysListener() {
                                                    @Override
                                                    public void onArrays(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
                                                        onRetGetDeviceChannelsInfo(uuid, result, extParam, states, lightModes, channelParams, macs);
                                                    }
                                                });
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        });
            } else {
                // A row whose state is not 1 has no unbind step; the tap goes straight to the SSID
                // QR code.
                showQRCode();
            }
        } else if (v.getId() == R.id.u) {
            // Same flow as the first row, for index 1 and channel number 2.
            if (this.states[1] == 1) {
                DialogHelper.createConfirmDialogTitled(this.mContext,
                        this.mContext.getString(R.string.C4),
                        this.mContext.getString(R.string.A4) + "(" + this.mContext.getString(R.string.n) + "2)?",
                        this.mContext.getString(R.string.r4),
                        this.mContext.getString(R.string.j),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                // Sends macs[1] with index 1, while the dialog showed number 2.
                                unpairChannelGetter.removeChannelBindInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), macs[1], 1, new DeviceCommands.BindInfoCallback() {
                                    @Override
                                    public void onBindInfoResult(String uuid, int resultAdd, int extParam) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        bar_channel1.setLoading(true);
                                        bar_channel2.setLoading(true);
                                        bar_channel3.setLoading(true);
                                        bar_channel4.setLoading(true);

                                        if (resultAdd ==  0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.W4);
                                        }
                                        postMainDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelInfoGetter.getChannelsInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ArraysListener() {
                                                    @Override
                                                    public void onArrays(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
                                                        onRetGetDeviceChannelsInfo(uuid, result, extParam, states, lightModes, channelParams, macs);
                                                    }
                                                });
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        });
            }else {
                showQRCode();
            }
        }else if (v.getId() == R.id.v) {
            // Same flow, for index 2 and channel number 3.
            if (this.states[2] == 1) {
                DialogHelper.createConfirmDialogTitled(this.mContext,
                        this.mContext.getString(R.string.C4),
                        this.mContext.getString(R.string.A4) + "(" + this.mContext.getString(R.string.n) + "3)?",
                        this.mContext.getString(R.string.r4),
                        this.mContext.getString(R.string.j),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                // Sends macs[2] with index 2, while the dialog showed number 3.
                                unpairChannelGetter.removeChannelBindInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), macs[2], 2, new DeviceCommands.BindInfoCallback() {
                                    @Override
                                    public void onBindInfoResult(String uuid, int resultAdd, int extParam) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        bar_channel1.setLoading(true);
                                        bar_channel2.setLoading(true);
                                        bar_channel3.setLoading(true);
                                        bar_channel4.setLoading(true);

                                        if (resultAdd ==  0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.W4);
                                        }
                                        postMainDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelInfoGetter.getChannelsInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ArraysListener() {
                                                    @Override
                                                    public void onArrays(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
                                                        onRetGetDeviceChannelsInfo(uuid, result, extParam, states, lightModes, channelParams, macs);
                                                    }
                                                });
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        });
            }else {
                showQRCode();
            }
        } else if (v.getId() == R.id.w) {
            // Same flow, for index 3 and channel number 4.
            if (this.states[3] == 1) {
                DialogHelper.createConfirmDialogTitled(this.mContext,
                        this.mContext.getString(R.string.C4),
                        this.mContext.getString(R.string.A4) + "(" + this.mContext.getString(R.string.n) + "4)?",
                        this.mContext.getString(R.string.r4),
                        this.mContext.getString(R.string.j),
                        new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                mDialog = DialogHelper.createLoadingDialog(mContext);
                                // Sends macs[3] with index 3, while the dialog showed number 4.
                                unpairChannelGetter.removeChannelBindInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), macs[3], 3, new DeviceCommands.BindInfoCallback() {
                                    @Override
                                    public void onBindInfoResult(String uuid, int resultAdd, int extParam) {
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                            mDialog = null;
                                        }
                                        bar_channel1.setLoading(true);
                                        bar_channel2.setLoading(true);
                                        bar_channel3.setLoading(true);
                                        bar_channel4.setLoading(true);

                                        if (resultAdd ==  0) {
                                            ToastHelper.showShortToast(mContext, R.string.G2);
                                        } else {
                                            ToastHelper.showShortToast(mContext, R.string.W4);
                                        }
                                        postMainDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                channelInfoGetter.getChannelsInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ArraysListener() {
                                                    @Override
                                                    public void onArrays(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
                                                        onRetGetDeviceChannelsInfo(uuid, result, extParam, states, lightModes, channelParams, macs);
                                                    }
                                                });
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        });
            }else {
                showQRCode();
            }
        }
    }

    @Override
    protected void onCreate() {
        // The device must be in the "device" extra; it is read first because the query below needs
        // its id and password.
        this.mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        this.setContentView(R.layout.n);

        // Initial channel load. The rows keep the loading state set in initView until this
        // response arrives.
        this.channelInfoGetter.getChannelsInfo(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.ArraysListener() {
            @Override
            public void onArrays(String uuid, int result, int extParam, int[] states, int[] lightModes, int[] channelParams, String[] macs) {
                onRetGetDeviceChannelsInfo(uuid, result, extParam, states, lightModes, channelParams, macs);
            }
        });
    }

    /**
     * Per-channel arrays from the latest channel response, indexed 0 to 3. They stay null until
     * the first response, and onClick checks states for that.
     */
    int[] states = null;
    int[] lightModes = null;
    String[] macs = null;

    /**
     * Looks up the four rows, labels them with string n plus 1 to 4, puts them in loading state
     * and routes their taps to onClick.
     */
    @Override
    protected void initView() {
        this.bar_channel1 = (JBar)findViewById(R.id.t);
        this.bar_channel2 = (JBar)findViewById(R.id.u);
        this.bar_channel3 = (JBar)findViewById(R.id.v);
        this.bar_channel4 = (JBar)findViewById(R.id.w);
        this.bar_channel1.setText(this.mContext.getString(R.string.n) + "1");
        this.bar_channel2.setText(this.mContext.getString(R.string.n) + "2");
        this.bar_channel3.setText(this.mContext.getString(R.string.n) + "3");
        this.bar_channel4.setText(this.mContext.getString(R.string.n) + "4");
        this.bar_channel1.setLoading(true);
        this.bar_channel2.setLoading(true);
        this.bar_channel3.setLoading(true);
        this.bar_channel4.setLoading(true);
        this.bar_channel1.setOnClickListener(this);
        this.bar_channel2.setOnClickListener(this);
        this.bar_channel3.setOnClickListener(this);
        this.bar_channel4.setOnClickListener(this);
    }

    /**
     * Calls resetSession on each of the three DeviceCommands instances after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.channelInfoGetter.resetSession();
        this.unpairChannelGetter.resetSession();
        this.wifiNetGetter.resetSession();
    }
}

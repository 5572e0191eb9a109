/*
 * Shows a device's wired and Wi-Fi network settings and, for device type 13, a net signal value
 * the user can change. onCreate takes the device from the "device" intent extra and requests the
 * wired config, plus the Wi-Fi config for other types. Each reply fills its section's rows or
 * reports the error on the section's title bar. initView binds the rows, hides the Wi-Fi ones for
 * type 13 and requests the current signal. Tapping the signal bar opens a wheel of 1 to 13 whose
 * choice is sent to the device, and each of the three DeviceCommands objects has its session reset
 * in onDestroy.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import app.util2.ToastHelper;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.lib.wheel.WheelView;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;
import dialog.LoadingDialog;

public class NvrNetSetActivity extends BaseActivity {
  JBar bar_wired_net_title;
  JBar bar_wifi_net_title;
  LinearLayout layout_wired;
  LinearLayout layout_wifi;
  JBar bar_wired_net_dncp_enable;
  JBar bar_wired_net_ip;
  JBar bar_wired_net_mask;
  JBar bar_wired_net_gateway;
  JBar bar_wired_net_dns1;
  JBar bar_wired_net_dns2;

  JBar bar_wifi_net_dncp_enable;
  JBar bar_wifi_net_ip;
  JBar bar_wifi_net_mask;
  JBar bar_wifi_net_gateway;
  JBar bar_wifi_net_dns1;
  JBar bar_wifi_net_dns2;
  JBar bar_net_signal;

  /**
   * Kept in a field so onPositive can dismiss the dialog, and so onClick can reach its custom view
   * after show().
   */
  LoadingDialog mDialog;
  /**
   * One DeviceCommands per request kind, so the wired, Wi-Fi and signal requests keep separate
   * sessions that onDestroy resets one by one.
   */
  DeviceCommands wiredNetGetter = new DeviceCommands();
  DeviceCommands wifiNetGetter = new DeviceCommands();
  DeviceCommands netSignalGetter = new DeviceCommands();

  DeviceInfo mDevice;
  /**
   * Last signal value reported by the device. It is 0 until the first successful read, and it
   * picks the wheel's starting index as mNetSignal - 1.
   */
  int mNetSignal = 0;

  /**
   * Reads mDevice, so the "device" extra must already be assigned when this runs.
   */
  @Override protected void initView() {
    bar_wired_net_title = (JBar) findViewById(R.id.Z1);
    bar_wifi_net_title = (JBar) findViewById(R.id.Q1);
    layout_wired = (LinearLayout) findViewById(R.id.y7);
    layout_wifi = (LinearLayout) findViewById(R.id.x7);
    bar_wired_net_dncp_enable = (JBar) findViewById(R.id.T1);
    bar_wired_net_ip = (JBar) findViewById(R.id.X1);
    bar_wired_net_mask = (JBar) findViewById(R.id.Y1);
    bar_wired_net_gateway = (JBar) findViewById(R.id.W1);
    bar_wired_net_dns1 = (JBar) findViewById(R.id.U1);
    bar_wired_net_dns2 = (JBar) findViewById(R.id.V1);
    bar_wifi_net_dncp_enable = (JBar) findViewById(R.id.K1);
    bar_wifi_net_ip = (JBar) findViewById(R.id.O1);
    bar_wifi_net_mask = (JBar) findViewById(R.id.P1);
    bar_wifi_net_gateway = (JBar) findViewById(R.id.N1);
    bar_wifi_net_dns1 = (JBar) findViewById(R.id.L1);
    bar_wifi_net_dns2 = (JBar) findViewById(R.id.M1);

    // device type 13 has no Wi-Fi settings but a configurable net signal
    if (mDevice.getDeviceType() == 13) {
      bar_wifi_net_title.setVisibility(View.GONE);
      layout_wifi.setVisibility(View.GONE);
      bar_wifi_net_dncp_enable.setVisibility(View.GONE);
      bar_wifi_net_ip.setVisibility(View.GONE);
      bar_wifi_net_mask.setVisibility(View.GONE);
      bar_wifi_net_gateway.setVisibility(View.GONE);
      bar_wifi_net_dns1.setVisibility(View.GONE);
      bar_wifi_net_dns2.setVisibility(View.GONE);
    }

    bar_net_signal = (JBar) findViewById(R.id.B0);
    bar_net_signal.setOnClickListener(this);
    bar_net_signal.setClickable(false);

    if (mDevice.getDeviceType() == 13) {
      bar_net_signal.setVisibility(View.VISIBLE);
      netSignalGetter.getNetSignal(mDevice.getDeviceId(), mDevice.getDevicePassword(), 0,
          new DeviceCommands.NetSignalCallback() {
            // Clears the spinner on any reply, but makes the bar clickable and shows the value
            // only when method is 0, so a failed read leaves the bar disabled.
            @Override public void onResult(String devid, int method, int error, int num) {
              bar_net_signal.setLoading(false);
              if (method != 0) {
                return;
              }
              bar_net_signal.setClickable(true);
              mNetSignal = num;
              bar_net_signal.setDetailText(num + "");
            }
          });
    }

    // Each spinner is cleared only by its own request's callback; the signal bar's request is made
    // only for device type 13.
    bar_wired_net_title.setLoading(true);
    bar_wifi_net_title.setLoading(true);
    bar_net_signal.setLoading(true);
  }

  @Override protected void onCreate() {
    // Assigned before setContentView and before any request, since initView and every request read
    // the device's id, password and type.
    mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
    setContentView(R.layout.z);
    wiredNetGetter.getWiredNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(),
        new DeviceCommands.DetailListener() {
          @Override public void onDetail(String devId, int errorCode, boolean enabled, String ip,
              String mask, String gw, String dns1, String dns2) {
            // The spinner is cleared for every code. With 0 the section is shown and each row
            // filled, the DHCP row getting one of two strings. With 6 only the title bar gets an
            // arrow and text. With 2 a toast is shown, 2 is returned as the activity result and
            // the screen closes. Any other code leaves the section hidden.
            bar_wired_net_title.setLoading(false);
            if (errorCode == 0) {
              layout_wired.setVisibility(View.VISIBLE);
              bar_wired_net_title.setBottomLineVisibility(View.GONE);

              if (enabled) {
                bar_wired_net_dncp_enable.setDetailText(R.string.c1);
              } else {
                bar_wired_net_dncp_enable.setDetailText(R.string.W0);
              }
              bar_wired_net_ip.setDetailText(ip);
              bar_wired_net_mask.setDetailText(mask);
              bar_wired_net_gateway.setDetailText(gw);
              bar_wired_net_dns1.setDetailText(dns1);
              bar_wired_net_dns2.setDetailText(dns2);
            } else if (errorCode == 6) {
              bar_wired_net_title.setArrowIcon(R.drawable.U0);
              bar_wired_net_title.setArrowShown(true);
              bar_wired_net_title.setDetailText(R.string.w2);
            } else if (errorCode == 2) {
              ToastHelper.showShortToast(mContext, R.string.o1);
              setResult(errorCode);
              finish();
            }
          }
        });

    // Skipped for type 13, matching the Wi-Fi rows that initView hides for that type.
    if (mDevice.getDeviceType() != 13) {
      wifiNetGetter.getWifiNetworkConfig(mDevice.getDeviceId(), mDevice.getDevicePassword(),
          new DeviceCommands.WifiDetailListener() {
            // Handled like the wired reply, except that success also puts the access point name on
            // the title bar, and code 7 rather than 6 marks the title.
            @Override public void onDetail(String s, int errorCode, String ap, boolean enabled,
                String ip, String mask, String gw, String dns1, String dns2) {
              bar_wifi_net_title.setLoading(false);
              if (errorCode == 0) {
                layout_wifi.setVisibility(View.VISIBLE);
                bar_wifi_net_title.setBottomLineVisibility(View.GONE);

                bar_wifi_net_title.setDetailText(ap);

                if (enabled) {
                  bar_wifi_net_dncp_enable.setDetailText(R.string.c1);
                } else {
                  bar_wifi_net_dncp_enable.setDetailText(R.string.W0);
                }
                bar_wifi_net_ip.setDetailText(ip);
                bar_wifi_net_mask.setDetailText(mask);
                bar_wifi_net_gateway.setDetailText(gw);
                bar_wifi_net_dns1.setDetailText(dns1);
                bar_wifi_net_dns2.setDetailText(dns2);
              } else if (errorCode == 7) {
                bar_wifi_net_title.setArrowIcon(R.drawable.U0);
                bar_wifi_net_title.setArrowShown(true);
                bar_wifi_net_title.setDetailText(R.string.w2);
              } else if (errorCode == 2) {
                ToastHelper.showShortToast(mContext, R.string.o1);
                setResult(errorCode);
                finish();
              }
            }
          });
    }
  }

  /**
   * Resets the sessions of all three getters when the screen goes away, whether or not their
   * requests were made.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    wiredNetGetter.resetSession();
    wifiNetGetter.resetSession();
    netSignalGetter.resetSession();
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.B0) {
      mDialog = new LoadingDialog.Builder(mContext).title(R.string.w).customView(R.layout.J0, true)
          .positiveText(R.string.r4).negativeText(R.string.j).callback(new LoadingDialog.DialogListener() {
            @Override public void onNegative(LoadingDialog dialog) {
            }

            @Override public void onNeutral(LoadingDialog dialog) {
            }

            @Override public void onPositive(LoadingDialog dialog) {
              WheelView wvValue =
                  (WheelView) dialog.getCustomView().findViewById(R.id.r3);
              // The wheel index is zero-based over values 1 to 13, so the value is the index plus
              // one; for example, index 4 sends 5.
              int v = wvValue.getCurrentItem() + 1;
              Log.e("qq", v + "");

              // Closing the dialog and disabling the bar prevents a second dialog from opening
              // while the set request is pending.
              mDialog.dismiss();
              bar_net_signal.setLoading(true);
              bar_net_signal.setClickable(false);
              netSignalGetter.setNetSignal(mDevice.getDeviceId(), mDevice.getDevicePassword(), v,
                  0, new DeviceCommands.NetSignalCallback2() {
                    @Override public void onResult(String devid, int method, int error, int num) {
                      // Unlike the initial read, this re-enables the bar on any reply so the user
                      // can retry after a failure. The stored value changes only when method is 0.
                      bar_net_signal.setLoading(false);
                      bar_net_signal.setClickable(true);
                      if (method != 0) {
                        return;
                      }
                      mNetSignal = num;
                      bar_net_signal.setDetailText(num + "");
                    }
                  });
            }
          }).show();
      // The adapter is installed after show() through the built dialog's custom view. The wheel is
      // preselected at mNetSignal - 1, so a signal of 5 starts at index 4, and it is cyclic, so
      // scrolling past 13 wraps to 1.
      WheelView wvValue =
          (WheelView) mDialog.getCustomView().findViewById(R.id.r3);
      wvValue.setViewAdapter(new RangeAdapter(mContext, 1, 13));
      wvValue.setCurrentItem(mNetSignal - 1);
      wvValue.setCyclic(true);
    }
  }
}

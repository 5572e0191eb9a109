/*
 * Fills up to three rows with the strings returned by a single getSystemDescribes request for the
 * device in the "device" extra. The first two list items go to rows h0 and u0. Row m1 starts
 * hidden and appears only when a third item is present. With fewer than two items, the rows stay
 * in their loading state.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;

import android.util.Log;
import android.view.View;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import java.util.List;

public class DescribesSetActivity extends BaseActivity {
    /**
     * Sends the single describes request and is reset in onDestroy.
     */
    DeviceCommands describesGetter = new DeviceCommands();
    JBar bar_isp;
    JBar bar_mcu;
    JBar bar_sim;
    DeviceInfo mDevice;

    @Override
    protected void onCreate() {
        this.mDevice = (DeviceInfo)this.getIntent().getSerializableExtra("device");
        this.setContentView(R.layout.o);

        this.describesGetter.getSystemDescribes(this.mDevice.getDeviceId(), this.mDevice.getDevicePassword(), new DeviceCommands.SystemDescribesListener() {
            @Override
            public void onList(String uuid, int result, List list) {
                // A list of 2 fills the first two rows and leaves m1 hidden. A list of 3 also
                // shows m1 with item 2. With 0 or 1 items, no row changes.
                if (list.size()>=2) {
                    DescribesSetActivity.this.bar_isp.setLoading(false);
                    DescribesSetActivity.this.bar_mcu.setLoading(false);
                    DescribesSetActivity.this.bar_isp.setDetailText((CharSequence)list.get(0));
                    DescribesSetActivity.this.bar_mcu.setDetailText((CharSequence)list.get(1));
                    if (list.size()>=3) {
                        DescribesSetActivity.this.bar_sim.setVisibility(View.VISIBLE);
                        DescribesSetActivity.this.bar_sim.setLoading(false);
                        DescribesSetActivity.this.bar_sim.setDetailText((CharSequence)list.get(2));
                    }

                    if (mDevice.getProductId() != 23031500003L && mDevice.getProductId() != 23042500001L && mDevice.getProductId() != 23042500001L && mDevice.getProductId() != 250000008012L && mDevice.getProductId() != 250000008013L) {
                        mDevice.getProductId();
                    }
                }
                // Every item is logged whatever the count, so each element must be a String for
                // the loop's cast.
                for (String str : (List<String>)list) {
                    Log.e("qqq", str);
                }
            }
        });

    }

    @Override
    protected void initView() {
        this.bar_isp = (JBar)this.findViewById(R.id.h0);
        this.bar_mcu = (JBar)this.findViewById(R.id.u0);
        this.bar_sim = (JBar)this.findViewById(R.id.m1);
        // Hidden until a response with three or more items arrives.
        this.bar_sim.setVisibility(View.GONE);
        this.bar_isp.setLoading(true);
        this.bar_mcu.setLoading(true);
        this.bar_sim.setLoading(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.describesGetter.resetSession();
    }
}

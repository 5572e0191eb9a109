/*
 * Lists the paired devices of one device and leads to the add and detail screens. onResume fetches
 * the list through pairsGetter each time the screen comes to the front, so changes made on
 * PairDeviceAddActivity or PairDeviceDetailActivity appear on return. Row events come in through
 * PairsAdapter.OnPairItemListener: the settings action opens the detail screen, and the switch
 * toggles the value through pairsSetter. Both DeviceCommands instances are reset in onDestroy.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.adapter.PairsAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

import java.util.List;

public class PairDeviceSetActivity extends BaseActivity implements PairsAdapter.OnPairItemListener {

    LoadingDialog mDialog;
    JTopBar topBar;
    RecyclerView recyclerView;
    DeviceInfo mDevice;
    PairsAdapter mAdapter;
    GridLayoutManager mGridLayoutManager;
    JBar bar_pairs;
    /**
     * Fetching the list and changing values use separate DeviceCommands instances.
     */
    DeviceCommands pairsGetter = new DeviceCommands();
    DeviceCommands pairsSetter = new DeviceCommands();
    @Override
    protected void initView() {
        topBar = findViewById(R.id.C9);
        recyclerView = findViewById(R.id.Z7);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        // A span count of 1 lays the grid out as a single column.
        mGridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerView.setLayoutManager(mGridLayoutManager);
        mAdapter = new PairsAdapter(mContext);
        mAdapter.setOnItemListener(this);
        recyclerView.setAdapter(mAdapter);

        bar_pairs = findViewById(R.id.K0);
        // This button is enabled in the list callback only after a successful fetch.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PairDeviceAddActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate() {
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.E);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pairsGetter.resetSession();
        pairsSetter.resetSession();
    }

    @Override
    public void onItemSettingsClick(View view, final DeviceCommands.PairDeviceInfo device) {
        Intent intent = new Intent(mContext, PairDeviceDetailActivity.class);
        intent.putExtra("device", mDevice);
        intent.putExtra("pairDevice", device);
        startActivity(intent);
    }

    @Override
    public void onItemSwitchClick(View view, final DeviceCommands.PairDeviceInfo device) {
        mDialog = DialogHelper.createLoadingDialog(mContext);
        // Sends the opposite value: x of 1 sends 0, and any other x sends 1.
        pairsSetter.setPairDeviceValue(mDevice.getDeviceId(), mDevice.getDevicePassword(), device.z, device.flags, device.subType, (device.x == 1 ? 0 : 1), new DeviceCommands.PairValueCallback() {
            @Override
            public void onPairValueResult(String deviceId, int result, int slot, int port, int subType, int value) {
                if(mDialog != null){
                    mDialog.dismiss();
                    mDialog = null;
                }
                if(result == 0){
                    // Updates the entry already held by the adapter and redraws the whole list.
                    device.x = value;
                    mAdapter.notifyDataSetChanged();
                } else if(result == 11){
                    ToastHelper.showShortToast(mContext, R.string.y0);
                } else {
                    ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + result);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bar shows loading until the fetch callback arrives.
        bar_pairs.setLoading(true);
        pairsGetter.getPairDevicesInfos(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.PairDevicesListener() {
            @Override
            public void onList(final String deviceId, final int result,  final List pairsInfos) {
                // 0 shows the count and fills the list; 2 shows a message, sets result code 2 and
                // closes the screen; any other code stops loading and shows the generic error.
                if(result == 0){
                    topBar.setRightButtonEnable(true);
                    bar_pairs.setLoading(false);
                    bar_pairs.setDetailText(""+pairsInfos.size());
                    mAdapter.updateDatas(pairsInfos);
                }else if(result == 2){
                    ToastHelper.showShortToast(mContext, R.string.o1);
                    setResult(result);
                    finish();
                } else {
                    bar_pairs.setLoading(false);
                    ToastHelper.showShortToast(mContext, R.string.F2);
                }
            }
        });
    }

    private class DividerItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A one-pixel gap below each row serves as the divider line.
            outRect.set(0, 0, 0, 1);
        }
    }
}

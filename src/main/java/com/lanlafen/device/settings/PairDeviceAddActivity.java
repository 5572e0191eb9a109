/*
 * Collects a name, a channel and a pair type for a new paired device and sends the add request to
 * the device. The top-bar confirm button checks the name, gets a free port for the chosen channel,
 * shows a non-cancelable progress dialog, starts a countdown thread and calls addDevicePairDevice.
 * The result callback stops the countdown, closes the dialog and reports the outcome, finishing
 * the screen on success. The channel and type bars open chooser dialogs that write
 * mSelectedChannel and mSelectedType, which the next add request reads. initView relies on the
 * layout set in onCreate, and the type chooser relies on mPairTypes filled there.
 */
package com.lanlafen.device.settings;

import app.device.DeviceInfo;
import dialog.LoadingDialog;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.JBar;
import com.lanlafen.widget.JEdit;
import com.lanlafen.widget.JTopBar;
import com.x.srihome.R;

public class PairDeviceAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds whichever dialog is open: the pairing progress dialog, the channel chooser or the type
     * chooser. The countdown thread and the result callback both read and clear it.
     */
    LoadingDialog mDialog;
    DeviceInfo mDevice;
    JTopBar topBar;
    JEdit edit_pair_name;
    JBar bar_choose_channel;
    JBar bar_choose_pair_type;
    /**
     * Zero-based channel index shown to the user as index + 1, so 0 displays as the channel label
     * followed by "1".
     */
    int mSelectedChannel = 0;
    int mSelectedType = 0;
    /**
     * Four type labels filled in onCreate, indexed by mSelectedType.
     */
    String mPairTypes[];
    @Override
    protected void initView() {
        edit_pair_name = findViewById(R.id.Q3);
        topBar = findViewById(R.id.C9);
        topBar.setRightButtonEnable(true);
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View view) {
                String pairName = edit_pair_name.getText().toString();
                // An empty name is rejected before any dialog or request is created.
                if("".equals(pairName)){
                    ToastHelper.showShortToast(mContext, R.string.U1);
                    return;
                }
                // The limit is 30 characters: a 31-character name is refused with a toast.
                if(pairName.length() > 30){
                    ToastHelper.showShortToast(mContext, R.string.x1);
                    return;
                }

                // The message "30" is the countdown's starting value; timeRunnable then overwrites
                // it with 29, 28 and so on down to 0.
                mDialog = DialogHelper.createLoadingDialogWithMessage(mContext, mContext.getString(R.string.R4), "" + 30);
                // With cancel disabled, the dialog closes only through the result callback, the
                // end of the countdown, or the no-free-port branch below.
                mDialog.setCancelable(false);

                // -1 means the selected channel has no free port left
                int freePort = DeviceCommands.PairDeviceInfo.firstValue(mSelectedChannel);
                if (freePort == -1) {
                    // No request is sent in this case, so the progress dialog just created has to
                    // be closed here.
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    ToastHelper.showShortToast(mContext, R.string.o);
                    return;
                }

                // Stops any earlier countdown first: clearing isTimeRun ends its loop after at
                // most one sleep, and join waits for that, so only one thread updates the dialog
                // text.
                if(mTimeThread != null){
                    isTimeRun = false;
                    try {
                        mTimeThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mTimeThread = null;
                }
                // The flag must be set before start, or the loop condition fails on its first
                // check and the thread dismisses the dialog at once.
                isTimeRun = true;
                mTimeThread = new Thread(timeRunnable);
                mTimeThread.start();
                pairsSetter.addDevicePairDevice(mDevice.getDeviceId(), mDevice.getDevicePassword(), mSelectedChannel, freePort, mSelectedType, pairName, 30, new DeviceCommands.AddPairDeviceCallback() {
                    @Override
                    public void onAddPairDeviceResult(String deviceId, int result, int slot, int port, int state, String text) {
                        // Stops the countdown before the dialog is dismissed so no further text
                        // updates reach it; join can block for up to about one second while the
                        // thread finishes its sleep.
                        if (mTimeThread != null) {
                            isTimeRun = false;
                            try {
                                mTimeThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mTimeThread = null;
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // Result 0 means success and closes the screen; 11 and 10 have their own
                        // messages; any other code is appended to the generic error, so 5 shows
                        // the error text followed by ":5".
                        if (result == 0) {
                            ToastHelper.showShortToast(mContext, R.string.G2);
                            finish();
                        } else if (result == 11) {
                            ToastHelper.showShortToast(mContext, R.string.y0);
                        } else if (result == 10) {
                            ToastHelper.showShortToast(mContext, R.string.a);
                        } else {
                            ToastHelper.showShortToastText(mContext, mContext.getString(R.string.F2) + ":" + result);
                        }
                    }
                });
            }
        });
        bar_choose_channel = findViewById(R.id.z);
        // The bar shows the default channel 0 as channel 1.
        bar_choose_channel.setDetailText(mContext.getString(R.string.n) + (mSelectedChannel + 1));
        bar_choose_channel.setOnClickListener(this);
        bar_choose_pair_type = findViewById(R.id.B);
        // The default label is the first type, matching mSelectedType = 0.
        bar_choose_pair_type.setDetailText(mContext.getString(R.string.H2));
        bar_choose_pair_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.z){
            // The four fixed entries line up with channel indexes 0 to 3, so the chosen position
            // goes straight into mSelectedChannel.
            String items[] = {
                    mContext.getString(R.string.n) + "1",
                    mContext.getString(R.string.n) + "2",
                    mContext.getString(R.string.n) + "3",
                    mContext.getString(R.string.n) + "4",
            };
            // The chooser replaces mDialog, so the selection callback below dismisses this dialog
            // through that field.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.x)
                    .items(items)
                    .singleChoice(mSelectedChannel, new LoadingDialog.SelectionCallback() {
                        @Override
                        public boolean onSelection(LoadingDialog selectionDialog, View view, int which, CharSequence text) {
                            Log.e("my", "onSelection:" + which);
                            mDialog.dismiss();
                            mSelectedChannel = which;
                            bar_choose_channel.setDetailText(mContext.getString(R.string.n) + (mSelectedChannel + 1));
                            return true;
                        }
                    })
                    .negativeText(R.string.j)
                    .positiveText(R.string.r4)
                    .show();
        }
        else if(id == R.id.B){
            // This dialog has no selection callback; the rows of PairTypeAdapter handle a tap
            // themselves and dismiss it through mDialog.
            mDialog = new LoadingDialog.Builder(this)
                    .title(R.string.y)
                    .adapter(new PairTypeAdapter(mContext), null)
                    .negativeText(R.string.j)
                    .show();
        }
    }

    /**
     * Reset in onDestroy.
     */
    DeviceCommands pairsSetter = new DeviceCommands();

    @Override
    protected void onCreate() {
        // PairDeviceSetActivity passes its device under the "device" key.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.C);
        // The order must match the positions in PairTypeAdapter.bindItem, which uses the same
        // string resources for rows 0 to 3.
        mPairTypes = new String[]{
                mContext.getString(R.string.H2),
                mContext.getString(R.string.I2),
                mContext.getString(R.string.J2),
                mContext.getString(R.string.K2),
        };
    }

    Thread mTimeThread = null;
    /**
     * Shared between the UI thread and the countdown thread; clearing it ends the countdown loop.
     */
    boolean isTimeRun = false;
    // Counts the pairing dialog down once a second and dismisses it at the end
    private Runnable timeRunnable = new Runnable(){
        @Override
        public void run(){
            // Runs at most 30 times and stops early when isTimeRun is cleared or the dialog is
            // gone or hidden. With seconds = 30 it posts 29, and with seconds = 1 it posts 0, then
            // exits after the last sleep.
            for (int seconds = 30; (isTimeRun && seconds > 0); seconds--) {
                if (mDialog == null)
                    break;
                if (mDialog.isShowing() == false)
                    break;
                // A final copy of the count is needed because the posted Runnable captures it.
                final int tmpSeconds = seconds - 1;
                postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null)
                            DialogHelper.setDialogText(mDialog, "" + tmpSeconds);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The dismissal is posted whichever way the loop ended; if the result callback already
            // cleared mDialog, the null check makes it do nothing.
            postMain(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After resetting the session, the countdown thread is stopped and joined in the same way
        // as before a new request.
        pairsSetter.resetSession();
        if(mTimeThread != null){
            isTimeRun = false;
            try {
                mTimeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mTimeThread = null;
        }
    }

    /**
     * Supplies the rows of the type chooser; the row count comes from mPairTypes, and bindItem
     * gives rows 0 to 3 an icon and a label.
     */
    private class PairTypeAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public PairTypeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public PairTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int keyCode) {
            View actionView = inflater.inflate(R.layout.k1, viewGroup ,false);
            return new PairTypeViewHolder(actionView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((PairTypeViewHolder) holder, i);
        }

        @Override
        public int getItemCount() {
            return mPairTypes.length;
        }

        /**
         * position is final so the click listener can capture it.
         */
        public void bindItem(PairTypeViewHolder holder, final int position) {
            if(position == 0) {
                holder.icon.setImageResource(R.drawable.u0);
                holder.label.setText(R.string.H2);
            } else if(position == 1) {
                holder.icon.setImageResource(R.drawable.t0);
                holder.label.setText(R.string.I2);
            } else if(position == 2) {
                holder.icon.setImageResource(R.drawable.r0);
                holder.label.setText(R.string.J2);
            } else if(position == 3) {
                holder.icon.setImageResource(R.drawable.s0);
                holder.label.setText(R.string.K2);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap dismisses the type chooser through mDialog, stores the row index and
                    // shows that type's label on the bar.
                    mDialog.dismiss();
                    mSelectedType = position;
                    bar_choose_pair_type.setDetailText(mPairTypes[mSelectedType]);
                }
            });
        }

        /**
         * Caches the icon and label views of one row so bindItem does not look them up again.
         */
        class PairTypeViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView label;
            public PairTypeViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.S4);
                this.label = itemView.findViewById(R.id.d9);
            }
        }
    }

}

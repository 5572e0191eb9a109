/*
 * Shows a device's locally saved recordings and captured images on two swipeable pages, and uses a
 * third tab to open a separate remote playback screen. onCreate reads the serialized device from
 * the launching intent, clears its unread counters and asks the device for its version. initView
 * builds the pager adapter, which creates the record, image and cloud adapters, so mDevice must
 * already be set when it runs. The top bar's right button switches the image page in and out of a
 * multi-select delete mode. One DeviceCommands instance serves both version requests, and
 * onDestroy resets its session.
 */
package com.lanlafen;

import app.util.CommonUtils;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import app.db.AppPrefs;
import app.db.LocalRecordDurationDao;

import app.util2.AppUtils;
import app.util2.DialogHelper;
import app.util2.ToastHelper;

import dialog.LoadingDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlafen.adapter.CloudListAdapter;
import com.lanlafen.adapter.LocalImageAdapter;
import com.lanlafen.adapter.LocalRecordAdapter;
import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.DeviceCommands;
import com.lanlafen.widget.ActionSheet;
import com.lanlafen.widget.CircleProgressView;
import com.lanlafen.widget.JTabView;
import com.lanlafen.widget.JTopBar;
import com.lanlafen.widget.JViewPager;
import com.x.srihome.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaybackListActivity extends BaseActivity {
    PlaybackPagerAdapter mPagerAdapter;
    List<String> mDatas = new ArrayList<>();
    DeviceInfo mDevice;

    RecyclerView recyclerViewCapture;//图像
    RecyclerView recyclerViewLocal;//录像
    RecyclerView recyclerViewCloud;//云录像
    LinearLayout layout_no_permission;
    JTabView tabView;
    RelativeLayout layout_search, layout_mark;
    JViewPager viewPager;
    CircleProgressView progressView;
    CircleProgressView progressViewCloud;
    CloudListAdapter mCloudListAdapter;
    LocalImageAdapter mLocalImageAdapter;
    LocalRecordAdapter mLocalRecordAdapter;
    String deleteFileName = "";
    RelativeLayout layout_go_sd_prompt;
    TextView text_go_sd_prompt;
    RelativeLayout layout_no_prompt;
    TextView text_no_prompt;
    TextView text_search_time;
    LinearLayout layout_edit;
    RelativeLayout layout_delete_image;
    TextView text_select_number;
    JTopBar topBar;
    /**
     * True while image multi-select is active. Only the top bar right button changes it. While it
     * is true, pager swiping is off and the tabs are hidden, so the user stays on the image page
     * until the selection ends.
     */
    boolean isEdit = false;
    boolean isMarkedShow = false;

    boolean hasMore = false;
    long lastFileTimeSeconds = 0;
    boolean clearData = false;
    LoadingDialog mDialog, mDownloadDialog;
    int mSelectedChannelID = 1;
    /**
     * Shared by the onCreate version query and the third-tab query. onDestroy resets its session.
     */
    DeviceCommands deviceVersionGetter = new DeviceCommands();

    @Override
    protected void initView() {
        tabView = (JTabView) findViewById(R.id.q8);
        // Three tab titles but only two pager pages. Indexes 0 and 1 move the pager; index 2
        // starts the remote playback flow in tabViewListener.
        tabView.setTabs(new int[]{R.string.d2, R.string.c2, R.string.e2});
        tabView.setTabViewListener(new tabViewListener());
        layout_go_sd_prompt = (RelativeLayout) findViewById(R.id.Y5);
        // The banner is hidden whenever the preference returns false. Tapping text_go_sd_prompt
        // stores false, so after one tap the banner stays hidden on later visits too.
        if (!AppPrefs.getInstance().isNoPromptGoSdPlayback(mContext)) {
            layout_go_sd_prompt.setVisibility(View.GONE);
        }
        text_go_sd_prompt = (TextView) findViewById(R.id.R8);
        text_go_sd_prompt.setOnClickListener(this);

        layout_edit = (LinearLayout) findViewById(R.id.U5);

        layout_delete_image = (RelativeLayout) findViewById(R.id.Q5);
        text_select_number = (TextView) findViewById(R.id.p9);
        layout_delete_image.setOnClickListener(this);
        topBar = (JTopBar) findViewById(R.id.C9);
        topBar.setRightButtonHidden(true);
        // Toggles edit mode. The button is visible only on page 1, so mLocalImageAdapter is always
        // the adapter being edited.
        topBar.setOnRightButtonClickListener(new JTopBar.OnTopBarClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    isEdit = false;
                    viewPager.setScrollEnable(true);
                    mLocalImageAdapter.setEdit(false);
                    tabView.setVisibility(View.VISIBLE);
                    layout_edit.setVisibility(View.GONE);
                    topBar.setRightButtonText(R.string.b1);
                } else {
                    isEdit = true;
                    // Swiping is disabled so the selection cannot be carried onto the record page.
                    viewPager.setScrollEnable(false);
                    // The counter starts at zero selected out of all images. For example, 12
                    // images show "(0/12)". Later counts arrive through onSelectionCountChanged.
                    text_select_number.setText(mContext.getString(R.string.j4) + "(" + "0" + "/" + mLocalImageAdapter.getItemCount() + ")");
                    mLocalImageAdapter.setEdit(true);
                    tabView.setVisibility(View.GONE);
                    layout_edit.setVisibility(View.VISIBLE);
                    topBar.setRightButtonText(R.string.j);
                }
            }
        });
        // The constructor creates mLocalImageAdapter and mLocalRecordAdapter. The top bar and page
        // listeners dereference both, so those listeners depend on this line having run.
        mPagerAdapter = new PlaybackPagerAdapter();
        viewPager = (JViewPager) findViewById(R.id.M9);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabView.setSelectedAnim(position);
                // Both local lists reload on every page change, so files added or removed
                // elsewhere appear without reopening the screen.
                mLocalImageAdapter.refreshDatas(mDevice.getDeviceId());
                mLocalRecordAdapter.updateDatas(mDevice);
                // Page 1 is the image grid, because the adapter adds the record list first and the
                // image grid second. Only that page offers the edit button.
                if (position == 1) {
                    topBar.setRightButtonHidden(false);
                    topBar.setRightButtonEnable(true);
                } else {
                    topBar.setRightButtonHidden(true);
                    topBar.setRightButtonEnable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismissing the SD playback banner also stores the preference that keeps it hidden next
        // time, as checked in initView.
        if (id == R.id.R8) {
            Log.e("ssssss", "ssssssssssssss");
            layout_go_sd_prompt.setVisibility(View.GONE);
            AppPrefs.getInstance().setNoPromptGoSdPlayback(mContext, false);
        } else if (id == R.id.Q5) {
            // With nothing selected, the delete button does nothing. With a selection, deletion
            // waits for the user to confirm.
            if (mLocalImageAdapter.getSelectedItemCount() > 0) {
                DialogHelper.createConfirmDialogWithButtons(mContext, R.string.B0, R.string.x4, R.string.r4, R.string.j, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {
                        mLocalImageAdapter.deleteSelectedImage();
                        // Reloads the images after deletion and rebuilds the label from the counts
                        // the adapter now reports.
                        mLocalImageAdapter.refreshDatas(mDevice.getDeviceId());
                        text_select_number.setText(mContext.getString(R.string.j4) + "(" + mLocalImageAdapter.getSelectedItemCount() + "/" + mLocalImageAdapter.getItemCount() + ")");
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate() {
        Window window = getWindow();
        // Lets this screen show over the lock screen, turn the display on and keep it on while
        // open.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The device arrives as the Serializable extra "device". It is dereferenced right away
        // without a null check, so the launching intent must always supply it.
        mDevice = (DeviceInfo) getIntent().getSerializableExtra("device");
        setContentView(R.layout.b0);
        // Opening the list counts as viewing it, so the device's unread record and image counters
        // are reset to zero.
        AppPrefs.getInstance().setLocalRecordUnreadCount(mContext, mDevice.getDeviceId(), 0);
        AppPrefs.getInstance().setLocalImageUnreadCount(mContext, mDevice.getDeviceId(), 0);
        deviceVersionGetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
            @Override
            public void onRecord(String callId, int errorCode, int channelID, String version, int value1, boolean enable, long value2, boolean isUpdate) {
                // Only errorCode 0 stores the parsed version as the device's update time. Any
                // other code is ignored here.
                if (errorCode == 0) {
                    DeviceManager.getInstance().setDeviceUpdateTime(mDevice.getDeviceId(), JNat.getInstance().parseVersion(version));
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the command session used by the version requests when the screen is destroyed.
        deviceVersionGetter.resetSession();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for a fresh LAN device scan each time the screen comes back to the foreground.
        JNat.getInstance().refreshLanDevices();
    }

    private class tabViewListener implements JTabView.OnTabSelectedListener {
        @Override
        public void onTabSelected(int index, int toIndex) {
            // toIndex 0 or 1 swipes the pager. Tab 2 has no page, so its highlight moves back to
            // the previous index, and a loading dialog stays up while the device version is
            // fetched.
            if (toIndex <= 1) {
                viewPager.setCurrentItem(toIndex, true);
            } else {
                tabView.setSelectedAnim(index);
                mDialog = DialogHelper.createLoadingDialog(mContext);
                deviceVersionGetter.getDeviceVersion(mDevice.getDeviceId(), mDevice.getDevicePassword(), new DeviceCommands.DeviceVersionCallback() {
                    @Override
                    public void onRecord(String callId, int errorCode, int channelID, String version, int value1, boolean enable, long value2, boolean isUpdate) {
                        // The dialog is dismissed and nulled so a second callback cannot dismiss
                        // it again.
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                        // Only errorCode 8 stops the flow, with a toast. Every other code,
                        // including other failures, opens a playback screen. isUpdate chooses
                        // which one.
                        if (errorCode == 8) {
                            ToastHelper.showShortToast(mContext, R.string.x2);
                        } else {
                            if (isUpdate) {
                                Intent intent = new Intent(mContext, XPlaybackActivity.class);
                                intent.putExtra("device", mDevice);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, XPlaybackActivity2.class);
                                intent.putExtra("device", mDevice);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    private class PlaybackPagerAdapter extends PagerAdapter {
        /**
         * Holds the page views in index order. The same view objects are reused each time a page
         * is instantiated.
         */
        List views = new ArrayList();
        GridLayoutManager localLayoutManager;
        GridLayoutManager captureLayoutManager;


        public PlaybackPagerAdapter() {
            // Any exception here is only printed. That can leave views short of pages and some
            // adapters null.
            try {
                LayoutInflater.from(mContext);
                mLocalRecordAdapter = new LocalRecordAdapter(mContext);
                mLocalImageAdapter = new LocalImageAdapter(mContext, mDevice.getDeviceId());
                mCloudListAdapter = new CloudListAdapter(mContext, mDevice);

                mLocalImageAdapter.setLocalImageAdapterListener(new LocalImageAdapter.LocalImageListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Opens the image detail screen at the tapped position for this device.
                        Intent intent = new Intent(mContext, LocalImageDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("deviceID", mDevice.getDeviceId());
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onSelectionCountChanged(int count) {
                        text_select_number.setText(mContext.getString(R.string.j4) + "(" + count + "/" + mLocalImageAdapter.getItemCount() + ")");
                    }

                    @Override
                    public void onItemLongPress(View view, int position, final String name, final Bitmap bitmap) {
                        // Long-press saving is offered only on API 26 and above. On older versions
                        // the long press does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                                    .setCancelButtonTitle(R.string.j).setOtherButtonTitles(mContext.getString(R.string.c4))
                                    .setCancelableOnTouchOutside(true).setListener(
                                    new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int item) {
                                            AppUtils.saveImageToGallery(mContext, name, bitmap);
                                        }

                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }
                                    }
                            ).show();
                        }
                    }
                });

                // The order of views.add sets the page indexes: the record list is page 0 and the
                // image grid is page 1.
                recyclerViewLocal = new RecyclerView(mContext);
                recyclerViewLocal.addItemDecoration(new ListDividerDecoration());
                // A one-column grid, so records show as a plain vertical list.
                localLayoutManager = new GridLayoutManager(mContext, 1);
                recyclerViewLocal.setLayoutManager(localLayoutManager);
                recyclerViewLocal.setAdapter(mLocalRecordAdapter);
                views.add(recyclerViewLocal);


                recyclerViewCapture = new RecyclerView(mContext);
                recyclerViewCapture.addItemDecoration(new GridSpacingDecoration());
                // Three columns, which matches the position % 3 logic in GridSpacingDecoration.
                captureLayoutManager = new GridLayoutManager(mContext, 3);
                recyclerViewCapture.setLayoutManager(captureLayoutManager);
                recyclerViewCapture.setAdapter(mLocalImageAdapter);
                views.add(recyclerViewCapture);

                // Loads the records once up front, so page 0 has data before the first page
                // change.
                mLocalRecordAdapter.updateDatas(mDevice);
                mLocalRecordAdapter.setOnItemListener(new LocalRecordAdapter.OnRecordItemListener() {
                    @Override
                    public void onItemClick(View caller, final String fileName, final File file) {
                        // Tapping a record asks to confirm deleting it, and the message includes
                        // the file name.
                        DialogHelper.createConfirmDialogTitled(mContext, mContext.getString(R.string.E0), mContext.getString(R.string.w4) + " " + fileName + "?", mContext.getString(R.string.r4), mContext.getString(R.string.j), new DialogHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // The stored duration entry is removed before the file. The result
                                // of file.delete is ignored, and the list reloads either way.
                                new LocalRecordDurationDao(mContext).deleteDuration(file);
                                file.delete();
                                mLocalRecordAdapter.updateDatas(mDevice);
                            }
                        });
                    }

                    @Override
                    public void onItemLongClick(View caller, final String fileName, final File file) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ActionSheet.createBuilder(mContext, getSupportFragmentManager())
                                    .setCancelButtonTitle(R.string.j).setOtherButtonTitles(mContext.getString(R.string.d4))
                                    .setCancelableOnTouchOutside(true).setListener(
                                    new ActionSheet.ActionSheetListener() {
                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int item) {
                                            // If the export throws, the exception text is shown in
                                            // a dialog instead of the success toast.
                                            try {
                                                AppUtils.exportRecord(mContext, fileName, file);
                                                ToastHelper.showShortToast(mContext, R.string.G2);
                                            } catch (Exception e) {
                                                DialogHelper.createConfirmDialogMessage(mContext, e.toString(), null);
                                            }
                                        }

                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }
                                    }
                            ).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Removes the same view that instantiateItem added. The view stays in the views list for
         * reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter answer is POSITION_UNCHANGED, so notifyDataSetChanged never
            // rebuilds these pages.
            return super.getItemPosition(object);
        }

        // 此方法用来显示 View
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which isViewFromObject then matches by
            // identity.
            container.addView((View) views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class ListDividerDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adds a 1 px gap under each record row, which acts as a divider.
            outRect.set(0, 0, 0, 1);
        }
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {  //设置recyclerview 的item间隔的类
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The column comes from position % 3. Outer edges get 5dp and inner edges 2dp, so
            // neighbouring cells are 4dp apart. For example, position 7 is column 1 and gets 2dp
            // on both sides. A detached view reports -1, which matches no branch, so only the top
            // gap is set.
            int position = parent.getChildAdapterPosition(view);
            outRect.top = CommonUtils.dpToPx(mContext, 5);
            int column = position % 3;
            if (column == 0) {
                outRect.left = CommonUtils.dpToPx(mContext, 5);
                outRect.right = CommonUtils.dpToPx(mContext, 2);
            } else if (column == 1) {
                outRect.left = CommonUtils.dpToPx(mContext, 2);
                outRect.right = CommonUtils.dpToPx(mContext, 2);
            } else if (column == 2) {
                outRect.left = CommonUtils.dpToPx(mContext, 2);
                outRect.right = CommonUtils.dpToPx(mContext, 5);
            }
        }
    }
}

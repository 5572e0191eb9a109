/*
 * Shows a single row summarising one device's cloud storage, rebuilt from the record that
 * DeviceManager returns for mDevice on every create and bind. The record's cloud state picks the
 * layout: state 2 shows up to six file thumbnails, a used-files count, the remaining time and the
 * storage level, while states 3 and 0 show the loading and pay panels with state-specific texts.
 * The row height is computed in onCreateViewHolder, and the inner container is resized again on
 * each bind, both from the list width. Taps on thumbnails go to an OnCloudItemClickListener with
 * the file id, and the renew, bar and pay controls start CloudListActivity or PayActivity with the
 * device as an extra.
 */
package com.lanlafen.adapter;

import app.util.CommonUtils;
import com.bumptech.glide.load.engine.GlideException;

import app.device.CloudFileSet;
import app.device.DeviceInfo;
import app.device.DeviceManager;

import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlafen.CloudListActivity;
import com.lanlafen.PayActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.widget.JBar;
import com.x.srihome.R;

import app.util2.AppUtils;

import model.ThumbnailModel;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudListAdapter2 extends RecyclerView.Adapter<CloudListAdapter2.CloudViewHolder> {


    Context mContext;
    LayoutInflater inflater;
    /**
     * Device whose cloud record is looked up by id on every create and bind; it is also passed to
     * the started activities.
     */
    DeviceInfo mDevice;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int selectedIndex = 0;
    /**
     * List width captured in onCreateViewHolder, used by onBindViewHolder when the row itself has
     * no width yet.
     */
    int mListWidth = 0;

    public CloudListAdapter2(Context context, DeviceInfo device) {
        super();

        mContext = context;
        mDevice = device;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Whole days left until timeStamp in milliseconds, truncated toward zero: 2.5 days left gives
     * 2, 20 hours gives 0, and a past time gives 0 or a negative count.
     */
    private int getExpiredTimeDays(long timeStamp) {
        int val = (int)((timeStamp - System.currentTimeMillis()) / (24 * 3600 * 1000));
        return val;
    }

    /**
     * Hours left after removing whole days: 26 hours left gives 26 mod 24 = 2, and 10 hours gives
     * 10; because Java's remainder keeps the dividend's sign, a past time gives zero or a negative
     * value.
     */
    private int getExpiredTimeHours(long timeStamp) {
        int val = (int)((timeStamp - System.currentTimeMillis()) % (24 * 3600 * 1000) / (3600 * 1000));
        return val;
    }

    /**
     * Uses the same formula as getExpiredTimeHours, so it returns the same value for the same
     * input.
     */
    private int getTime(long timeStamp) {
        int val = (int)((timeStamp - System.currentTimeMillis()) % (24 * 3600 * 1000) / (3600 * 1000));
        return val;
    }

    public void updateError(int code) {


    }


    /**
     * Holds the six thumbnail slots as parallel cell, photo and caption fields plus the status
     * views; onBindViewHolder gathers the slots into index-aligned lists.
     */
    class CloudViewHolder extends RecyclerView.ViewHolder {

        public TextView caption1;
        public TextView caption2;
        public TextView caption3;
        public TextView caption4;
        public TextView caption5;
        public TextView caption6;

        public RelativeLayout cell1;
        public RelativeLayout cell2;
        public RelativeLayout cell3;
        public RelativeLayout cell4;
        public RelativeLayout cell5;
        public RelativeLayout cell6;

        public ImageView photo1;
        public ImageView photo2;
        public ImageView photo3;
        public ImageView photo4;
        public ImageView photo5;
        public ImageView photo6;

        public TextView hintText;
        public TextView usedCountText;
        public TextView renewButton;
        public TextView expiryText;
        public TextView storageText;
        public JBar leftBar;
        public JBar rightBar;
        public TextView emptyText;
        public View divider;
        public TextView errorText;
        public TextView errorHint;
        public RelativeLayout loadingPanel;
        public RelativeLayout activePanel;
        public RelativeLayout payPanel;




        public CloudViewHolder(View itemView) {
            super(itemView);


            photo1 = (ImageView) itemView.findViewById(R.id.o4);
            photo2 = (ImageView) itemView.findViewById(R.id.p4);
            photo3 = (ImageView) itemView.findViewById(R.id.q4);
            photo4 = (ImageView) itemView.findViewById(R.id.r4);
            photo5 = (ImageView) itemView.findViewById(R.id.s4);
            photo6 = (ImageView) itemView.findViewById(R.id.t4);

            cell1 = (RelativeLayout)itemView.findViewById(R.id.b3);
            cell2 = (RelativeLayout)itemView.findViewById(R.id.c3);
            cell3 = (RelativeLayout)itemView.findViewById(R.id.d3);
            cell4 = (RelativeLayout)itemView.findViewById(R.id.e3);
            cell5 = (RelativeLayout)itemView.findViewById(R.id.f3);
            cell6 = (RelativeLayout)itemView.findViewById(R.id.g3);

            caption1 = itemView.findViewById(R.id.t9);
            caption2 = itemView.findViewById(R.id.u9);
            caption3 = itemView.findViewById(R.id.v9);
            caption4 = itemView.findViewById(R.id.w9);
            caption5 = itemView.findViewById(R.id.x9);
            caption6 = itemView.findViewById(R.id.y9);

            hintText = itemView.findViewById(R.id.x8);
            usedCountText = itemView.findViewById(R.id.A8);
            renewButton = itemView.findViewById(R.id.B8);
            expiryText = itemView.findViewById(R.id.C8);
            storageText = itemView.findViewById(R.id.D8);
            leftBar = (JBar)itemView.findViewById(R.id.c);
            rightBar = (JBar)itemView.findViewById(R.id.d);
            emptyText = (TextView)itemView.findViewById(R.id.y8);
            divider = itemView.findViewById(R.id.e8);
            errorText = itemView.findViewById(R.id.u8);
            errorHint = itemView.findViewById(R.id.v8);
            loadingPanel = (RelativeLayout)itemView.findViewById(R.id.c5);
            activePanel = (RelativeLayout)itemView.findViewById(R.id.d5);
            payPanel = (RelativeLayout)itemView.findViewById(R.id.a5);

        }



    }

    //RecyclerView中的条目数
    @Override
    public int getItemCount() {
        // The adapter always shows exactly one row; it keeps no item list of its own.
        return 1;

    }


    //RecyclerView的回调
    @Override
    public CloudListAdapter2.CloudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //解析布局

        View view = inflater.inflate(R.layout.c1, parent,false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Recorded here so onBindViewHolder can size the inner container before the row has been
        // laid out.
        mListWidth = parent.getWidth();
        // height of one 16:9 thumbnail, three per row
        int itemHeight = (parent.getWidth() - CommonUtils.dpToPx(mContext, 20)) / 3 * 9 / 16;

        // Reads the record without a null check, so DeviceManager must return a record for this
        // device id here and in onBindViewHolder.
        CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());
        if (fileSet.getCloudState() == 2) {
            // Two thumbnail rows plus fixed 40, 10 and 70 dp bands; with a 1080 px list and
            // dpToPx(20) = 60 px, a thumbnail is (1080 - 60) / 3 * 9 / 16 = 340 * 9 / 16 = 191 px,
            // with each integer step truncating.
            params.height = CommonUtils.dpToPx(mContext, 40) + itemHeight * 2 + CommonUtils.dpToPx(mContext, 10) + CommonUtils.dpToPx(mContext, 70);
        } else {
            // Without thumbnails the middle band is a fixed 110 dp instead of two thumbnail rows.
            params.height = CommonUtils.dpToPx(mContext, 40) + CommonUtils.dpToPx(mContext, 110) + CommonUtils.dpToPx(mContext, 70);
        }

        view.setLayoutParams(params);

        return new CloudViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CloudViewHolder holder, int position) {

        // Index-aligned lists, so slot i uses cells.get(i), photos.get(i) and captions.get(i) in
        // the loop below.
        List<RelativeLayout> cells = new ArrayList<>();
        cells.add(holder.cell1);
        cells.add(holder.cell2);
        cells.add(holder.cell3);
        cells.add(holder.cell4);
        cells.add(holder.cell5);
        cells.add(holder.cell6);

        List<ImageView> photos = new ArrayList<>();
        photos.add(holder.photo1);
        photos.add(holder.photo2);
        photos.add(holder.photo3);
        photos.add(holder.photo4);
        photos.add(holder.photo5);
        photos.add(holder.photo6);

        List<TextView> captions = new ArrayList<>();
        captions.add(holder.caption1);
        captions.add(holder.caption2);
        captions.add(holder.caption3);
        captions.add(holder.caption4);
        captions.add(holder.caption5);
        captions.add(holder.caption6);

        // Decides on each tap, not at bind time, by reloading the record: state 2 opens the cloud
        // list, while any other state or a missing record opens the payment screen.
        holder.renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

                if (fileSet != null && fileSet.getCloudState() == 2) {
                    Intent intent = new Intent(mContext, CloudListActivity.class);
                    intent.putExtra("device", mDevice);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("device", mDevice);
                    mContext.startActivity(intent);
                }




            }
        });


        // The left bar, the right bar and the pay panel all open the payment screen for this
        // device.
        holder.leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                mContext.startActivity(intent);

            }
        });

        holder.rightBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                mContext.startActivity(intent);

            }
        });

        holder.payPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("device", mDevice);
                mContext.startActivity(intent);

            }
        });

        // Read again on every bind, so updateDatas or setSelectedIndex alone is enough to show a
        // new cloud state.
        CloudFileSet fileSet = DeviceManager.getInstance().loadDeviceRecord(mDevice.getDeviceId());

        // A cloud state other than 2, 3 or 0 changes no visibility or text, so the views keep what
        // the layout or an earlier bind left.
        if (fileSet.getCloudState() == 2) {
            holder.loadingPanel.setVisibility(View.GONE);
            holder.activePanel.setVisibility(View.VISIBLE);
            holder.payPanel.setVisibility(View.GONE);
            holder.usedCountText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            List<CloudFileSet.CloudFile> files = fileSet.getFiles();

            // Always walks six slots: with four files, slots 0 to 3 are filled and slots 4 and 5
            // are made invisible, keeping their grid space.
            for (int i = 0; i < 6; i++) {
                if (i < files.size()) {
                    // Copied to a final local so the click listener created below can capture it.
                    final String fileId = files.get(i).fileId;

                    String thumbUrl = JNat.getInstance().getCloudVideoThumbUrl(mDevice.getDeviceId(), files.get(i).fileId);

                    // With an empty thumbnail URL the photo and caption are not touched and keep
                    // whatever an earlier bind set, but the cell is still shown and clickable.
                    if (!thumbUrl.equals("")) {

                        Glide.with(mContext)
                                .load(new ThumbnailModel(thumbUrl, files.get(i).fileId, mDevice.getDeviceId()))
                                .listener(new RequestListener<Drawable>() {
                                    // Returning true tells Glide the failure is handled, so it is
                                    // not passed on to the image view.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return true;
                                    }

                                    // Returning false lets Glide set the loaded drawable on the
                                    // image view as usual.
                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).centerCrop()
                                .into(photos.get(i));

                        captions.get(i).setText(files.get(i).getLabel(mContext));
                    }

                    cells.get(i).setVisibility(View.VISIBLE);
                    cells.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (mOnItemListener!=null){
                                mOnItemListener.onItemClick(view, fileId);
                            }


                        }
                    });
                } else {
                    // A no-op listener replaces the listener from an earlier bind, so this slot no
                    // longer carries a file id.
                    cells.get(i).setVisibility(View.INVISIBLE);
                    cells.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }


            // counts the files up to the first one that is not marked used
            int usedCount = 0;
            Iterator<CloudFileSet.CloudFile> iterator = files.iterator();
            // Example: files marked used, used, unused, used give 2; an empty list gives 0.
            while (iterator.hasNext() && iterator.next().isUsed()) {
                usedCount++;
            }
            // With no files, all six slots are already invisible and only this text shows.
            if (files.size() == 0) {
                holder.emptyText.setVisibility(View.VISIBLE);
                holder.emptyText.setText(R.string.W);
            } else {
                holder.emptyText.setVisibility(View.GONE);
            }

            // Joins two string resources around the count with single spaces.
            holder.usedCountText.setText(mContext.getString(R.string.O) + " " + usedCount + " " + mContext.getString(R.string.P));

            // Shows days when at least one whole day is left, otherwise the remaining hours: 30
            // hours shows 1 with the day unit, and 5 hours shows 5 with the hour unit.
            if (getExpiredTimeDays(fileSet.getCloudExpiredTime()) > 0) {
                holder.expiryText.setText(mContext.getString(R.string.R) + getExpiredTimeDays(fileSet.getCloudExpiredTime()) + mContext.getString(R.string.T) + mContext.getString(R.string.S));
            } else {
                holder.expiryText.setText(mContext.getString(R.string.R) + getExpiredTimeHours(fileSet.getCloudExpiredTime()) + mContext.getString(R.string.U) + mContext.getString(R.string.S));
            }

            // Three days or fewer, including an expired time, uses 0xff333333; more than three
            // days uses 0xffbfa249.
            if (getExpiredTimeDays(fileSet.getCloudExpiredTime()) <= 3) {
                holder.expiryText.setTextColor(0xff333333);
            } else {
                holder.expiryText.setTextColor(0xffbfa249);
            }


            // The cloud level is printed as a number followed by a string resource.
            holder.storageText.setText("" + fileSet.getCloudLevel() + mContext.getResources().getString(R.string.V));


        } else if (fileSet.getCloudState() == 3) {
            holder.loadingPanel.setVisibility(View.VISIBLE);
            holder.payPanel.setVisibility(View.VISIBLE);
            holder.activePanel.setVisibility(View.GONE);
            holder.usedCountText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.rightBar.setText(R.string.Y);
            holder.errorText.setText(R.string.Q);
            holder.errorText.setTextColor(0xffff3333);
            holder.errorHint.setText(R.string.a0);

        } else if (fileSet.getCloudState() == 0) {
            holder.loadingPanel.setVisibility(View.VISIBLE);
            holder.payPanel.setVisibility(View.VISIBLE);
            holder.activePanel.setVisibility(View.GONE);
            holder.usedCountText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.rightBar.setText(R.string.Z);
            holder.errorText.setText(R.string.X);
            holder.errorText.setTextColor(0xffff3333);
            holder.errorHint.setText(R.string.b0);
        }



        View itemView = holder.itemView;

        // The inner container's params are changed in place and set back, which requests a new
        // layout of that view.
        View SRfConstraintLayout = itemView.findViewById(R.id.a8);
        ViewGroup.LayoutParams params = SRfConstraintLayout.getLayoutParams();

        // Requires the row's root view to be a ViewGroup; otherwise this cast throws.
        ViewGroup parent = (ViewGroup)itemView;

        // Same formula as in onCreateViewHolder, here measured from the row itself, or from the
        // list width seen at creation while the row is not yet laid out. The row was
        // sized once at creation, and this resizes the inner container on each bind so it follows
        // status changes.
        int rowWidth = parent.getWidth() > 0 ? parent.getWidth() : mListWidth;
        int itemHeight = (rowWidth - CommonUtils.dpToPx(mContext, 20)) / 3 * 9 / 16;

        if (fileSet.getCloudState() == 2) {
            params.height = CommonUtils.dpToPx(mContext, 40) + itemHeight * 2 + CommonUtils.dpToPx(mContext, 10) + CommonUtils.dpToPx(mContext, 70);
        } else {
            params.height = CommonUtils.dpToPx(mContext, 40) + CommonUtils.dpToPx(mContext, 110) + CommonUtils.dpToPx(mContext, 70);
        }
        SRfConstraintLayout.setLayoutParams(params);

    }

    /**
     * Stores the index and rebinds the single row.
     */
    public void setSelectedIndex(int index) {

        this.selectedIndex = index;

        notifyDataSetChanged();

    }

    /**
     * Holds no data itself; it only rebinds, and the bind reloads the record from DeviceManager.
     */
    public void updateDatas() {
        notifyDataSetChanged();


    }

    /**
     * Optional; each slot click checks for null before calling it.
     */
    private OnCloudItemClickListener mOnItemListener;

    // 提供set方法
    public void setOnItemListener(OnCloudItemClickListener listener) {
        mOnItemListener = listener;
    }

    // 定义内部接口
    public interface OnCloudItemClickListener {
        /**
         * Receives the tapped cell view and the id of the file in that slot.
         */
        void onItemClick(View itemView, String fileId);
    }

}

/*
 * Shows a grid of camera tiles, four in a 2×2 layout when populateItems gets mode 1 and nine in a
 * 3×3 layout otherwise, and reports button taps on each tile to one NvrEventListener together with
 * the tile's index. populateItems must run before any per-index setter has an effect, because the
 * tile list starts empty and the setters ignore indices at or past its end. onMeasure divides the
 * view's size into equal cells after taking out the gaps, and onLayout places the tiles using
 * those measured sizes. Each tile's control bar hides itself ten seconds after it is shown, and
 * most button taps restart that delay.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class NvrEventView extends ViewGroup {

    /**
     * One receiver shared by all tiles. A tile reads this field when it is tapped, so setting or
     * replacing it later also applies to tiles that already exist, and null makes taps report
     * nothing.
     */
    private NvrEventListener listener;

    public NvrEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every method gets the tile's position in populateItems order: 0 to 3 in the four-tile layout
     * and 0 to 8 otherwise.
     */
    public interface NvrEventListener {
        public void onNvrItemCaptureTap(int index);
        public void onNvrItemRecordTap(int index);
        public void onNvrItemFullScreenTap(int index);
        public void onNvrItemChangeStateTap(int index);
        /**
         * mode is 0 or 1, depending on which of the tile's two video-mode buttons was tapped.
         */
        public void onNvrItemVideoModeTap(int index, int mode);
    }

    public void setNvrEventViewListener(NvrEventListener listener){
        this.listener = listener;
    }

    /**
     * Returns 0 for an index with no tile. Otherwise it returns that tile's stored mode, which is
     * 1 for a newly built tile.
     */
    public int getVideoMode(int index) {
        if(index >= items.size()) {
            return 0;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        return view.getVideoMode();
    }

    /**
     * Reports whether the tile's control bar is showing. An out-of-range index reads as hidden.
     */
    public boolean isControlsVisible(int index) {
        if(index >= items.size() || index < 0) {
            return false;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        return view.isControlsVisible();
    }

    /**
     * Out-of-range indices are ignored. Showing the bar starts the tile's ten-second auto-hide,
     * and both showing and hiding close the tile's extra panel.
     */
    public void setControlsVisible(int index, boolean visible) {
        if(index >= items.size() || index < 0) {
            return;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        view.setControlsVisible(visible);
    }

    /**
     * Switches the tile's recording indicator on or off. Indices at or beyond the tile count are
     * ignored.
     */
    public void setRecording(int index, boolean isRecord) {
        if(index >= items.size()) {
            return;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        view.setRecording(isRecord);
    }

    public void setItemSelected(int index, boolean isSelected) {
        if(index >= items.size()) {
            return;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        view.applySelection(isSelected);
    }

    /**
     * Updates the stored mode and the tile's label without calling the listener, so sending a mode
     * back after onNvrItemVideoModeTap does not fire that callback again.
     */
    public void setVideoMode(int index, int videoMode) {
        if(index >= items.size()) {
            return;
        }

        NvrItemView view = (NvrItemView)items.get(index);
        view.setVideoMode(videoMode);
    }

    /**
     * Tiles in index order. Each tile is also added as a child in the same order, so its place in
     * this list matches the index it reports.
     */
    List items = new ArrayList();
    /**
     * Holds -1 until populateItems runs. Measuring and layout treat only 1 as the 2×2 grid, and
     * every other value, including -1, as the 3×3 grid.
     */
    int layoutMode = -1;

    /**
     * Rebuilds the grid from scratch. New tiles start unselected and not recording, with video
     * mode 1, so callers must apply per-tile state again after changing the mode.
     */
    public void populateItems(Context context, int mode) {
        // Old tiles leave both the view tree and the list, so indices restart at 0 and the two
        // layouts never mix.
        removeAllViews();
        items.clear();

        this.layoutMode = mode;
        int nItems = (mode == 1) ? 4 : 9;
        for(int i = 0; i < nItems; i++) {
            NvrItemView item = new NvrItemView(context);
            items.add(item);
            item.setIndex(i);
            addView(item);
        }

        // Tile sizes depend on layoutMode, so a new measure pass is needed even when the tile
        // count stays the same.
        requestLayout();
    }

    public void clearRecordings() {
        for(int i = 0; i < items.size(); i++) {
            NvrItemView item = (NvrItemView)items.get(i);
            item.setRecording(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Pins each tile to one corner of this view, so the gap between tiles is whatever width is
        // left over after two tiles. With 1 dp = 1 px, a width of 301 gives tiles 150 wide at
        // 0–150 and 151–301, leaving a 1 px gap. A width of 300 gives tiles 149 wide at 0–149 and
        // 151–300, leaving a 2 px gap.
        if(layoutMode == 1) {
            int windowWidth = getMeasuredWidth();
            int widthGap = CommonUtils.dpToPx(getContext(), 1);
            int windowHeight = getMeasuredHeight();
            int heightGap = CommonUtils.dpToPx(getContext(), 1);

            for(int i = 0; i < items.size(); i++) {
                NvrItemView item = (NvrItemView)items.get(i);
                if(i == 0) {
                    item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                } else if(i == 1) {
                    item.layout(getMeasuredWidth() - item.getMeasuredWidth(), 0, getMeasuredWidth(), item.getMeasuredHeight());
                } else if(i == 2) {
                    item.layout(0, getMeasuredHeight() - item.getMeasuredHeight(), item.getMeasuredWidth(), getMeasuredHeight());
                } else if(i == 3) {
                    item.layout(getMeasuredWidth() - item.getMeasuredWidth(), getMeasuredHeight() - item.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
                }
            }
        } else {
            // the 1-unit gap is used both horizontally and vertically
            int widthGap = CommonUtils.dpToPx(getContext(), 1);
            int heightGap = widthGap;
            int windowWidth = getMeasuredWidth();
            int outerWidthGap = CommonUtils.dpToPx(getContext(), 2);
            int windowHeight = getMeasuredHeight();
            int outerHeightGap = CommonUtils.dpToPx(getContext(), 2);

            // Tiles are placed row by row from the top-left with one gap between neighbours, so
            // column c starts at c × (gap + tile width) and row r starts at r × (gap + tile
            // height). With 1 dp = 1 px and a width of 302, tiles are 100 wide and start at 0, 101
            // and 202. At a width of 304 they are still 100 wide and the last 2 px on the right
            // stay empty.
            for(int i = 0; i < items.size(); i++) {
                NvrItemView item = (NvrItemView)items.get(i);
                if(i == 0) {
                    item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                } else if(i == 1) {
                    item.layout(widthGap + item.getMeasuredWidth(), 0,
                            widthGap + item.getMeasuredWidth() + item.getMeasuredWidth(), item.getMeasuredHeight());
                } else if(i == 2) {
                    item.layout(2 * widthGap + 2 * item.getMeasuredWidth(), 0,
                            2 * widthGap + 2 * item.getMeasuredWidth() + item.getMeasuredWidth(), item.getMeasuredHeight());
                } else if(i == 3) {
                    item.layout(0, heightGap + item.getMeasuredHeight(),
                            item.getMeasuredWidth(), heightGap + item.getMeasuredHeight() + item.getMeasuredHeight());
                } else if(i == 4) {
                    item.layout(widthGap + item.getMeasuredWidth(), heightGap + item.getMeasuredHeight(),
                            widthGap + item.getMeasuredWidth() + item.getMeasuredWidth(), heightGap + item.getMeasuredHeight() + item.getMeasuredHeight());
                } else if(i == 5) {
                    item.layout(2 * widthGap + 2 * item.getMeasuredWidth(), heightGap + item.getMeasuredHeight(),
                            2 * widthGap + 2 * item.getMeasuredWidth() + item.getMeasuredWidth(), heightGap + item.getMeasuredHeight() + item.getMeasuredHeight());
                } else if(i == 6) {
                    item.layout(0, 2 * heightGap + 2 * item.getMeasuredHeight(),
                            item.getMeasuredWidth(), 2 * heightGap + 2 * item.getMeasuredHeight() + item.getMeasuredHeight());
                } else if(i == 7) {
                    item.layout(widthGap + item.getMeasuredWidth(), 2 * heightGap + 2 * item.getMeasuredHeight(),
                            widthGap + item.getMeasuredWidth() + item.getMeasuredWidth(), 2 * heightGap + 2 * item.getMeasuredHeight() + item.getMeasuredHeight());
                } else if(i == 8) {
                    item.layout(2 * widthGap + 2 * item.getMeasuredWidth(), 2 * heightGap + 2 * item.getMeasuredHeight(),
                            2 * widthGap + 2 * item.getMeasuredWidth() + item.getMeasuredWidth(), 2 * heightGap + 2 * item.getMeasuredHeight() + item.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * super.onMeasure sets this view's own size from the specs. Each tile is then given (size −
     * gaps) / columns, rounded down, where the grid has one 1 dp gap between two columns or two 1
     * dp gaps between three.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int itemWidth = 0;
        int itemHeight = 0;
        if(layoutMode == 1) {
            itemWidth = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 1)) / 2;
            itemHeight = (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 1)) / 2;
        } else {
            itemWidth = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 2)) / 3;
            itemHeight = (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 2)) / 3;
        }

        for(int i = 0; i < items.size(); i++) {
            NvrItemView item = (NvrItemView)items.get(i);
            // EXACTLY gives every tile the same cell size, which onLayout relies on when it
            // positions tiles by multiples of one tile's size.
            item.measure(
                    MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * One grid cell. Being an inner class, it reads the outer listener directly and reports its
     * index rather than itself. The control bar (nvr_control_bar) and the extra panel
     * (nvr_more_panel, held in controls) are separate: hideControlsTask hides the bar, and most
     * actions close the panel.
     */
    private class NvrItemView extends RelativeLayout implements View.OnClickListener {

        /**
         * Bound to the main looper, so hideControlsTask runs on the UI thread, where view
         * visibility may be changed.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        public NvrItemView(Context context) {
            super(context);
            // With attachToRoot set to true, inflate returns the parent it was given, so root is
            // this tile itself and the inflated views become its children.
            root = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.w_layout_nvr_item, this, true);
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.nvr_show);
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.nvr_hide);
            enterAnimation = AnimationUtils.loadAnimation(context, R.anim.nvr_enter);
            exitAnimation = AnimationUtils.loadAnimation(context, R.anim.nvr_exit);
            // All action buttons go to onClick, which tells them apart by view id.
            root.findViewById(R.id.nvr_full_screen).setOnClickListener(this);
            root.findViewById(R.id.nvr_capture).setOnClickListener(this);
            root.findViewById(R.id.nvr_record).setOnClickListener(this);
            root.findViewById(R.id.nvr_more).setOnClickListener(this);
            root.findViewById(R.id.nvr_change_state).setOnClickListener(this);
            root.findViewById(R.id.nvr_video_mode_0).setOnClickListener(this);
            root.findViewById(R.id.nvr_video_mode_1).setOnClickListener(this);
            controls = (LinearLayout)findViewById(R.id.nvr_more_panel);
            recordingIndicator = (LinearLayout)findViewById(R.id.nvr_recording_indicator);
            recordingFlicker = (FlickerView)findViewById(R.id.nvr_recording_flicker);
            selectedIcon = (ImageView)findViewById(R.id.nvr_selected_icon);
            modeLabel = (TextView)findViewById(R.id.nvr_video_mode_label);
        }

        /**
         * Position in the outer list. populateItems sets it right after construction, and every
         * listener call passes it on.
         */
        int index = 0;
        RelativeLayout root;
        LinearLayout controls, recordingIndicator;
        FlickerView recordingFlicker;
        ImageView selectedIcon;
        Animation showAnimation, hideAnimation, enterAnimation, exitAnimation;
        TextView modeLabel;

        /**
         * Starts at 1. The label keeps its inflated text until setVideoMode is called.
         */
        int videoMode = 1;

        public int getVideoMode() {
            return videoMode;
        }

        public boolean isControlsVisible() {
            // Looked up on every call instead of being cached. If the bar is missing, it reads as
            // hidden.
            LinearLayout vwControl = (LinearLayout)findViewById(R.id.nvr_control_bar);
            if(vwControl == null) {
                return false;
            }

            return ((vwControl.getVisibility() == VISIBLE) ? true : false);
        }

        /**
         * Acts only on a real change: it shows the bar when it is GONE and hides it when it is
         * VISIBLE. A second show while the bar is visible therefore neither replays the animation
         * nor restarts the timer. The extra panel is closed in every case.
         */
        public void setControlsVisible(boolean isShow) {
            LinearLayout vwControl = (LinearLayout)findViewById(R.id.nvr_control_bar);
            if(isShow && (vwControl.getVisibility() == GONE)) {
                vwControl.setVisibility(VISIBLE);
                vwControl.startAnimation(showAnimation);

                // Schedules the auto-hide for 10000 ms later. hideControlsTask repeats the hide
                // steps of the branch below.
                handler.postDelayed(hideControlsTask, 10000);
            } else if(!isShow && (vwControl.getVisibility() == VISIBLE)) {
                // The hide animation starts before the bar becomes GONE, so the parent can still
                // draw it fading out.
                vwControl.startAnimation(hideAnimation);
                vwControl.setVisibility(GONE);

                // Drops any pending auto-hide, so the next show starts a fresh ten-second delay.
                handler.removeCallbacks(hideControlsTask);
            }

            controls.setVisibility(GONE);
        }

        public void setIndex(int index) {
            this.index = index;
        }
        public void setRecording(boolean isRecord) {
            if(isRecord) {
                recordingIndicator.setVisibility(VISIBLE);
                recordingFlicker.start5();
            } else {
                recordingIndicator.setVisibility(GONE);
                recordingFlicker.stop();
            }
        }

        boolean selected = false;

        /**
         * Selecting shows selectedIcon. Deselecting hides it.
         */
        public void applySelection(boolean selected) {

            this.selected = selected;
            selectedIcon.setVisibility(this.selected ? VISIBLE : GONE);

            invalidate();
        }

        /**
         * Any value other than 0 shows the mode-1 label, so a value such as 2 is stored but
         * labelled as mode 1.
         */
        public void setVideoMode(int videoMode) {
            this.videoMode = videoMode;
            if(this.videoMode == 0) {
                modeLabel.setText(R.string.nvr_video_mode_0);
            } else {
                modeLabel.setText(R.string.nvr_video_mode_1);
            }
        }

        /**
         * Most actions close the extra panel and restart the ten-second auto-hide before reporting
         * to the listener. The full-screen button closes the panel but leaves the timer alone. The
         * more button only toggles the panel and makes no listener call.
         */
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if(vid == R.id.nvr_video_mode_0) {
                controls.setVisibility(GONE);
                // Calling removeCallbacks before postDelayed keeps at most one hide pending, so
                // repeated taps push the deadline back instead of stacking several hides.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);

                // The panel and timer are still updated when no listener is set.
                if(listener != null) {
                    listener.onNvrItemVideoModeTap(index, 0);
                }
            }
            else if(vid == R.id.nvr_video_mode_1) {
                controls.setVisibility(GONE);
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);

                if(listener != null) {
                    listener.onNvrItemVideoModeTap(index, 1);
                }
            } else if(vid == R.id.nvr_full_screen) {
                controls.setVisibility(GONE);
                if(listener != null) {
                    listener.onNvrItemFullScreenTap(index);
                }
            } else if(vid == R.id.nvr_capture) {
                controls.setVisibility(GONE);
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);

                if(listener != null) {
                    listener.onNvrItemCaptureTap(index);
                }
            } else if(vid == R.id.nvr_record) {
                controls.setVisibility(GONE);
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);

                if(listener != null) {
                    listener.onNvrItemRecordTap(index);
                }
            } else if(vid == R.id.nvr_more) {
                // Opening or closing the panel counts as activity, so the bar stays up for another
                // ten seconds.
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);
                if(controls.getVisibility() == GONE) {
                    controls.setVisibility(VISIBLE);
                } else {
                    controls.setVisibility(GONE);
                }
            } else if(vid == R.id.nvr_change_state) {
                controls.setVisibility(GONE);
                handler.removeCallbacks(hideControlsTask);
                handler.postDelayed(hideControlsTask, 10000);

                if(listener != null) {
                    listener.onNvrItemChangeStateTap(index);
                }
            }
        }

        /**
         * Hides the bar with its animation only if it is still VISIBLE, then closes the extra
         * panel in every case. It posts nothing, so it runs once for each time it is scheduled.
         */
        private Runnable hideControlsTask = new Runnable() {
            @Override
            public void run() {
                LinearLayout vwControl = (LinearLayout)findViewById(R.id.nvr_control_bar);
                if(vwControl.getVisibility() == VISIBLE) {
                    vwControl.startAnimation(hideAnimation);
                    vwControl.setVisibility(GONE);
                }

                controls.setVisibility(GONE);
            }
        };
    }
}

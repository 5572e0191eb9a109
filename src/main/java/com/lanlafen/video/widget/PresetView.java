/*
 * Shows the saved presets for one device channel as a three-column grid of thumbnails with number
 * labels, with previous and next page buttons above the grid. refreshPresets passes the device id
 * and channel to the adapter. The adapter reads the preset list from PresetStore for the user id
 * that AppPrefs returns. It matches each preset to an image file in the preset directory by the
 * numbers in the file name and deletes this device's images on that channel that match no preset.
 * Taps, long presses and the two buttons are forwarded to a PresetViewListener, and onMeasure and
 * onLayout put the buttons near the top and the grid from 80 dp down.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import app.db.AppPrefs;
import app.db.PresetStore;

import app.core.ImageCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlafen.widget.FullImageView;
import com.x.srihome.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresetView extends ViewGroup
{

    private class PresetAdapter3
            extends RecyclerView.Adapter
    {
        /**
         * Replaced by a new list on each refresh; positions in this list are the adapter
         * positions.
         */
        List<PresetStore.Preset> presets = new ArrayList<PresetStore.Preset>();
        LayoutInflater inflater;
        Context context;

        public PresetAdapter3(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void bindPreset(final PresetViewHolder holder, final int position)
        {
            final PresetStore.Preset preset = presets.get(position);
            holder.image.loadFile(preset.file, 320);
            holder.label.setText(String.valueOf(preset.presetIndex));
            // Listeners are set again on every bind because holders are recycled. The captured
            // preset is the one at this position.
            holder.itemView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                    {
                        listener.onPresetSelected(preset.presetIndex);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    if(listener != null)
                    {
                        listener.onPresetLongPressed(preset.presetIndex, preset);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        @Override
        public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Row height comes from the outer PresetView's width, not the RecyclerView's: the
            // width minus 18 dp is split over three columns, then scaled to 16:9. Example: 1080 px
            // wide, with 18 dp as 54 px, gives 342 per cell and a height of 192.
            View view = inflater.inflate(R.layout.item_preset, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = getMeasuredWidth();
            width = (width - CommonUtils.dpToPx(context, 18)) / 3;
            lp.height = width * 9 / 16;
            view.setLayoutParams(lp);
            return new PresetViewHolder(view);
        }

        @Override
        public int getItemCount()
        {
            return presets.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            bindPreset((PresetViewHolder) holder, position);
        }

        public void refreshDatas(final String devId, final int channel)
        {
            presets.clear();

            presets = new PresetStore(context).listPresets(AppPrefs.getInstance().getRecentLoginUserId(context), devId, channel);

            Map<Integer, File> fileMap = new HashMap<>();
            File presetDir = new File(ImageCache.getPresetDir());
            // Keeps only files whose trimmed, lowercased name ends in .jpg and whose text before
            // the first underscore equals devId. Any exception while checking a file rejects that
            // file.
            File[] files = presetDir.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File file)
                {
                    try
                    {
                        String name = file.getName();
                        if(name.trim().toLowerCase().endsWith(".jpg"))
                        {
                            String[] fields = name.split("_");
                            if(fields[0].equals(devId))
                                return true;
                        }
                    }
                    catch(Exception ex)
                    {
                    }
                    return false;
                }
            });

            if(files != null)
            {
                for(File file : files)
                {
                    String[] fields = file.getName().split("_");
                    int filePreset;
                    int fileChannel;
                    // A name with three underscore-separated fields carries a channel; any other
                    // name is treated as channel 0. Example: abc_2_5.jpg gives channel 2 and
                    // preset 5, while abc_5.jpg gives channel 0 and preset 5.
                    if(fields.length == 3)
                    {
                        // devId_channel_preset.jpg
                        fileChannel = Integer.parseInt(fields[1]);
                        filePreset = Integer.parseInt(fields[2].split("\\.")[0]);
                    }
                    else
                    {
                        // devId_preset.jpg, channel 0
                        filePreset = Integer.parseInt(fields[1].split("\\.")[0]);
                        fileChannel = 0;
                    }
                    // Files for other channels never enter the map, so they are neither attached
                    // nor deleted below. If two files share a preset number, only the later one
                    // stays in the map.
                    if(channel == fileChannel)
                    {
                        fileMap.put(filePreset, file);
                    }
                }
            }

            for(PresetStore.Preset p : presets)
            {
                File file = fileMap.get(p.presetIndex);
                if(file != null)
                {
                    p.file = file;
                    // Removing each matched entry leaves in the map only images that have no
                    // preset in the list, and the next loop deletes those.
                    fileMap.remove(p.presetIndex);
                }
            }
            // delete images that no longer belong to a preset
            for(int presetIndex : fileMap.keySet())
            {
                File file = fileMap.get(presetIndex);
                file.delete();
            }

            // The whole grid is rebound because the list object itself was replaced.
            notifyDataSetChanged();
        }

        class PresetViewHolder
                extends RecyclerView.ViewHolder
        {
            public FullImageView image;
            public TextView label;

            public PresetViewHolder(View itemView)
            {
                super(itemView);
                image = (FullImageView) itemView.findViewById(R.id.preset_image);
                label = (TextView) itemView.findViewById(R.id.preset_label);
            }
        }
    }

    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    PresetAdapter3 adapter;

    ControlButton prevButton;
    ControlButton nextButton;

    Context context;

    private PresetViewListener listener;

    public PresetView(Context context)
    {
        super(context);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        setClickable(true);

        prevButton = new ControlButton(context);
        nextButton = new ControlButton(context);
        prevButton.setBackgroundResource(R.drawable.bg_control_button);
        nextButton.setBackgroundResource(R.drawable.bg_control_button);

        prevButton.setImageResource(R.drawable.ic_preset_prev);
        nextButton.setImageResource(R.drawable.ic_preset_next);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setBackgroundColor(0xffffffff);

        addView(recyclerView);

        // Three columns, matching the division by three in onCreateViewHolder.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PresetAdapter3(context);
        recyclerView.setAdapter(adapter);

        addView(prevButton);
        addView(nextButton);

        prevButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                    listener.onPrevPage();
            }
        });

        nextButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null)
                    listener.onNextPage();
            }
        });
    }

    public void refreshPresets(final String devId, final int channel)
    {
        adapter.refreshDatas(devId, channel);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The buttons sit 60 dp in from the left and right edges and 10 dp from the top. The grid
        // starts 80 dp down, below them, and is centered horizontally; since it is measured to
        // full width, this puts it at x = 0.
        int paddingy = CommonUtils.dpToPx(getContext(), 60);
        int paddingTop = CommonUtils.dpToPx(getContext(), 10);
        prevButton.layout(paddingy, paddingTop, paddingy + prevButton.getMeasuredWidth(), paddingTop + prevButton
                .getMeasuredHeight());
        nextButton.layout(getMeasuredWidth() - paddingy -
                        nextButton.getMeasuredWidth(), paddingTop, getMeasuredWidth() - paddingy,
                paddingTop + nextButton.getMeasuredHeight());
        recyclerView.layout((getMeasuredWidth() - recyclerView.getMeasuredWidth()) / 2,
                CommonUtils.dpToPx(getContext(), 80),
                (getMeasuredWidth() - recyclerView.getMeasuredWidth()) / 2 + recyclerView.getMeasuredWidth(),
                CommonUtils.dpToPx(getContext(), 80) + recyclerView.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The buttons are fixed 50 dp squares. The grid takes the full width and the height left
        // after the top 80 dp.
        int buttonsize = CommonUtils.dpToPx(getContext(), 50);
        prevButton.measure(
                MeasureSpec.makeMeasureSpec(buttonsize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonsize, MeasureSpec.EXACTLY));
        nextButton.measure(
                MeasureSpec.makeMeasureSpec(buttonsize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(buttonsize, MeasureSpec.EXACTLY));
        recyclerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 80),
                        MeasureSpec.EXACTLY));
    }

    public void setOnPresetViewListener(PresetViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * Every callback returns a boolean, but the calls in this view ignore the result.
     */
    public interface PresetViewListener
    {
        boolean onPresetSelected(int presetNum);

        boolean onPrevPage();

        boolean onNextPage();

        boolean onPresetLongPressed(int presetNum, PresetStore.Preset preset);
    }
}

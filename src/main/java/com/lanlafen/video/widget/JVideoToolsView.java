/*
 * Builds a horizontal toolbar of ten video-control items and reports taps on them to a
 * ToolsItemClickListener as a fixed numeric id. Each item is inflated from the same item layout
 * and given its own icon and label. The items list sets the left-to-right order, and that order is
 * reversed when the default locale is right-to-left. Both onMeasure and onLayout walk that list,
 * giving every visible item a width of 80 dp and placing the items side by side from x = 0.
 * Callers choose which items appear through the set...Enabled and set...Show methods; the
 * constructor leaves only zoom showing.
 */
package com.lanlafen.video.widget;

import app.util.CommonUtils;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JVideoToolsView extends FrameLayout
{
    private RelativeLayout cameraItem;
    private RelativeLayout panItem;
    private RelativeLayout voiceItem;
    private RelativeLayout zoomItem;
    private RelativeLayout presetItem;
    private RelativeLayout tiltItem;
    private RelativeLayout lightItem;
    private RelativeLayout focusItem;
    private RelativeLayout wiperItem;
    private RelativeLayout infraredItem;

    /**
     * Display order used by measuring, layout and click wiring. It holds the same ten views that
     * are added as children, but in its own order, which does not depend on the addView order
     * below.
     */
    List<RelativeLayout> items = new ArrayList<>();

    /**
     * Only changes visibility; enabled state and tint stay as they were. A later set...Enabled
     * call for the same item overrides this, because setItemEnabled also shows or hides the item.
     */
    public void setCameraShow(boolean show)
    {
        cameraItem.setVisibility(show?VISIBLE:GONE);
    }

    public void setLightShow(boolean show)
    {
        lightItem.setVisibility(show?VISIBLE:GONE);
    }

    public void setPanShow(boolean show)
    {
        panItem.setVisibility(show?VISIBLE:GONE);
    }
    public void setPresetShow(boolean show)
    {
        presetItem.setVisibility(show?VISIBLE:GONE);
    }
    public void setVoiceShow(boolean show)
    {
        voiceItem.setVisibility(show?VISIBLE:GONE);
    }

    /**
     * Callback for taps on enabled items. itemId follows the fixed numbering below, not the
     * position on screen, so it does not change in RTL locales.
     */
    public interface ToolsItemClickListener
    {
        //0:pan 1:voice 2:preset 3:tilt 4:light 5:zoom 6:camera 7:focus 8:wiper 9:infrared
        void onItemClick(View item, int itemId);
    }



    private ToolsItemClickListener toolsListener;

    public void setOnToolsItemClickListener(ToolsItemClickListener listener)
    {
        toolsListener = listener;
    }

    public JVideoToolsView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        // Inflated without a parent, so the root layout params of the item layout are not applied;
        // each item's size comes from this view's onMeasure instead.
        cameraItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        panItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        voiceItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        zoomItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        presetItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        tiltItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        lightItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        focusItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        wiperItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);
        infraredItem = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_video_tool,null);

        ((ImageView)cameraItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_camera);
        ((ImageView)panItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_pan);
        ((ImageView)voiceItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_voice);
        ((ImageView)zoomItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_zoom);
        ((ImageView)presetItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_preset);
        ((ImageView)tiltItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_tilt);
        ((ImageView)lightItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_light);
        ((ImageView)focusItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_focus);
        ((ImageView)wiperItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_wiper);
        ((ImageView)infraredItem.findViewById(R.id.tool_icon)).setImageResource(R.drawable.ic_tool_infrared);


        ((TextView) cameraItem.findViewById(R.id.tool_text)).setText(R.string.ptz_screenshot);
        ((TextView) panItem.findViewById(R.id.tool_text)).setText(R.string.ptz_pantilt);
        ((TextView) voiceItem.findViewById(R.id.tool_text)).setText(R.string.ptz_voice);
        ((TextView) zoomItem.findViewById(R.id.tool_text)).setText(R.string.ptz_zoom);
        ((TextView) presetItem.findViewById(R.id.tool_text)).setText(R.string.ptz_preset);
        ((TextView) tiltItem.findViewById(R.id.tool_text)).setText(R.string.ptz_tilt);
        ((TextView) lightItem.findViewById(R.id.tool_text)).setText(R.string.ptz_light);
        ((TextView) focusItem.findViewById(R.id.tool_text)).setText(R.string.ptz_focus);
        ((TextView) wiperItem.findViewById(R.id.tool_text)).setText(R.string.ptz_wiper);
        ((TextView) infraredItem.findViewById(R.id.tool_text)).setText(R.string.ptz_infrared);

        // reverse items to adapt to RTL and LTR mode
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            // The RTL sequence is the LTR sequence reversed, so read from the right it gives the
            // same order: wiper, infrared, camera, pan, voice, zoom, preset, tilt, light, focus.
            items.add(focusItem);
            items.add(lightItem);
            items.add(tiltItem);
            items.add(presetItem);
            items.add(zoomItem);
            items.add(voiceItem);
            items.add(panItem);
            items.add(cameraItem);
            items.add(infraredItem);
            items.add(wiperItem);
        }else{
            items.add(wiperItem);
            items.add(infraredItem);
            items.add(cameraItem);
            items.add(panItem);
            items.add(voiceItem);
            items.add(zoomItem);
            items.add(presetItem);
            items.add(tiltItem);
            items.add(lightItem);
            items.add(focusItem);
        }


        // Children are added in a different order from items. onLayout moves every visible item to
        // its place in the items order, so this order does not decide where an item appears on
        // screen.
        addView(cameraItem);
        addView(panItem);
        addView(voiceItem);
        addView(zoomItem);
        addView(presetItem);
        addView(tiltItem);
        addView(lightItem);
        addView(focusItem);
        addView(wiperItem);
        addView(infraredItem);


        // These three start hidden. The loop below then disables and hides every item, so nothing
        // is shown until zoom is enabled again at the end of the constructor.
        focusItem.setVisibility(GONE);
        wiperItem.setVisibility(GONE);
        infraredItem.setVisibility(GONE);

        for(RelativeLayout layout : items)
        {
            // Disabling tints the item gray and sets it GONE, so an item appears only after
            // set...Enabled(true) or set...Show(true) is called for it.
            setItemEnabled(layout, false);
            layout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tapped view is compared by identity with each field to pick its id. A
                    // disabled item or a missing listener makes the tap do nothing.
                    if(v.isEnabled() && toolsListener != null)
                    {
                        if(v == panItem)
                            toolsListener.onItemClick(v, 0);
                        else if(v == voiceItem)
                            toolsListener.onItemClick(v, 1);
                        else if(v == presetItem)
                            toolsListener.onItemClick(v, 2);
                        else if(v == tiltItem)
                            toolsListener.onItemClick(v, 3);
                        else if(v == lightItem)
                            toolsListener.onItemClick(v, 4);
                        else if(v == zoomItem)
                            toolsListener.onItemClick(v, 5);
                        else if(v == cameraItem)
                            toolsListener.onItemClick(v, 6);
                        else if(v == focusItem)
                            toolsListener.onItemClick(v, 7);
                        else if(v == wiperItem)
                            toolsListener.onItemClick(v, 8);
                        else if(v == infraredItem)
                            toolsListener.onItemClick(v, 9);
                    }
                }
            });
        }

        // Zoom is the only item enabled and visible after construction, so the first onMeasure
        // gives this view a width of 80 dp.
        setItemEnabled(zoomItem, true);
    }

    /**
     * Ties enabled state, color and visibility together. Enabled means a black icon tint, black
     * text and VISIBLE; disabled means gray 0xff777777 and GONE. requestLayout is needed because
     * visibility changes the total width that onMeasure computes.
     */
    private void setItemEnabled(View v, boolean enable)
    {
        v.setEnabled(enable);
        if(enable)
        {
            ((ImageView) v.findViewById(R.id.tool_icon)).getDrawable().setTint(Color.BLACK);
            ((TextView) v.findViewById(R.id.tool_text)).setTextColor(Color.BLACK);
            v.setVisibility(VISIBLE);
        }
        else
        {
            ((ImageView) v.findViewById(R.id.tool_icon)).getDrawable().setTint(0xff777777);
            ((TextView)v.findViewById(R.id.tool_text)).setTextColor(0xff777777);
            v.setVisibility(GONE);
        }
        requestLayout();
    }

    public void setCameraEnabled(boolean enabled)
    {
        setItemEnabled(cameraItem, enabled);
    }

    public void setPanEnabled(boolean enabled)
    {
        setItemEnabled(panItem, enabled);
    }

    public void setLightEnabled(boolean enabled)
    {
        setItemEnabled(lightItem, enabled);

    }

    public void setVoiceEnabled(boolean enabled)
    {
        setItemEnabled(voiceItem, enabled);
    }

    public void setPresetEnabled(boolean enabled)
    {
        setItemEnabled(presetItem, enabled);
    }

    public void setTiltEnabled(boolean enabled)
    {
        setItemEnabled(tiltItem, enabled);
    }

    public void setFocusEnabled(boolean enabled)
    {
        setItemEnabled(focusItem, enabled);
    }

    public void setWiperEnabled(boolean enabled)
    {
        setItemEnabled(wiperItem, enabled);
    }

    public void setInfraredEnabled(boolean enabled)
    {
        setItemEnabled(infraredItem, enabled);
    }

    /**
     * FrameLayout first lays out all children at its default positions, and the loop then moves
     * each VISIBLE item to the running x. Example: with pan and zoom visible in LTR, pan spans 0
     * to 80 dp and zoom spans 80 to 160 dp.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        int x = 0;
        for(RelativeLayout layout : items)
        {
            if(layout.getVisibility() == VISIBLE)
            {
                layout.layout(x, 0, x + layout.getMeasuredWidth(), layout.getMeasuredHeight());
                x += layout.getMeasuredWidth();
            }
        }
    }

    /**
     * The second super call fixes this view's width at 80 dp for each VISIBLE item; for example,
     * three visible items give 240 dp. The height resolved by that call is then given to every
     * item, hidden or not, and each item is measured at exactly 80 dp wide, the sizes onLayout
     * relies on.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int itemWidth = CommonUtils.dpToPx(getContext(), 80);
        int width = 0;
        for(RelativeLayout layout : items)
        {
            if(layout.getVisibility() == VISIBLE)
                width += itemWidth;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = getMeasuredHeight();
        for(RelativeLayout layout : items)
        {
            layout.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}

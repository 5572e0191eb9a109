/*
 * Shows six identical slots, each inflated from the same layout, in a grid of three columns and
 * two rows with a 5 dp gap. Each slot holds a text view (x8) and an image view (n4). setSlotText
 * fills the text. loadFaceImage then fills the image from a cached JPEG, but only when that slot's
 * text is non-empty, so the text must be set first for a picture to appear. onMeasure gives every
 * slot an equal share of the view, onLayout places the slots from those sizes, and a tap on a slot
 * reports its number, 1 to 6, to the registered listener.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.core.ImageCache;

import app.util2.BitmapUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.srihome.R;

import java.io.File;

public class FaceImageDataView extends ViewGroup {
    /**
     * slot1 to slot3 form the top row and slot4 to slot6 the bottom row; the digit in each name is
     * the number passed to the listener and the slot argument of the public methods.
     */
    RelativeLayout slot1,slot2,slot3,slot4,slot5,slot6;

    public FaceImageDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent, so the root's own layout parameters play no part; each slot's
        // size comes only from the exact specs set in onMeasure.
        slot1= (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);
        slot2=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);
        slot3=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);
        slot4=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);
        slot5=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);
        slot6=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.Q0,null);

        addView(slot1);
        addView(slot2);
        addView(slot3);
        addView(slot4);
        addView(slot5);
        addView(slot6);

        // Each handler reads itemClickListener at tap time, so a listener set after construction
        // still receives taps, and taps are ignored while it is null.
        slot1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,1);
            }
        });
        slot2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,2);
            }
        });
        slot3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,3);
            }
        });
        slot4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,4);
            }
        });
        slot5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,5);
            }
        });
        slot6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(view,6);
            }
        });
    }
    /**
     * Builds the file name from the three arguments: user A12, bid 3 and slot 2 give A12_3_2.jpg
     * in the face data directory. If that file is absent nothing changes, so any image already
     * shown stays. If it exists, the slot's image is cleared when the slot's text is empty and is
     * otherwise set to the decoded file. A slot outside 1 to 6 does nothing.
     */
    public void loadFaceImage(String userCode, int bid, int slot){
        File f=new File(ImageCache.getFaceDataDir()+"/"+userCode+"_"+bid+"_"+slot+".jpg");
        if(f.exists()){
            if(slot==1){
                if(((TextView)slot1.findViewById(R.id.x8)).getText().equals("")){
                    ((ImageView)slot1.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot1.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
            else if(slot==2){
                if(((TextView)slot2.findViewById(R.id.x8)).getText().equals("")){
                    ((ImageView)slot2.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot2.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
            else if(slot==3){
                if(((TextView)slot3.findViewById(R.id.x8)).getText().equals("")){
                    ((ImageView)slot3.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot3.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
            else if(slot==4){
                if(((TextView)slot4.findViewById(R.id.x8)).getText().equals("")){
                    ((ImageView)slot4.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot4.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
            else if(slot==5){
                if(((TextView)slot5.findViewById(R.id.x8)).getText().equals("")){
                    ((ImageView)slot5.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot5.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
            else if(slot==6){
                if(((TextView)slot6.findViewById(R.id.x8)).getText().equals("")) {
                    ((ImageView)slot6.findViewById(R.id.n4)).setImageBitmap(null);
                }else
                    ((ImageView)slot6.findViewById(R.id.n4)).setImageBitmap(BitmapUtils.decodeFile(f));
            }
        }
    }
    /**
     * Slot numbers outside 1 to 6 are ignored; loadFaceImage checks this text, so call this first.
     */
    public void setSlotText(int slot,String text){
        if(slot==1){
            ((TextView)slot1.findViewById(R.id.x8)).setText(text);
        }else if(slot==2){
            ((TextView)slot2.findViewById(R.id.x8)).setText(text);
        }else if(slot==3){
            ((TextView)slot3.findViewById(R.id.x8)).setText(text);
        }else if(slot==4){
            ((TextView)slot4.findViewById(R.id.x8)).setText(text);
        }else if(slot==5){
            ((TextView)slot5.findViewById(R.id.x8)).setText(text);
        }else if(slot==6){
            ((TextView)slot6.findViewById(R.id.x8)).setText(text);
        }
    }
    // Lays the six slots out as a grid of three columns and two rows.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must match the margin used in onMeasure, or the slots would no longer fit the space
        // measured for them.
        int margin=CommonUtils.dpToPx(getContext(),5);

        // Positions are relative to this view and ignore l, t, r and b; slot1's width and height
        // decide where column two and row two start for every slot, which works because onMeasure
        // gives all six the same size.
        slot1.layout(0,0,slot1.getMeasuredWidth(),slot1.getMeasuredHeight());
        // With 100 px slots and a 10 px margin, column two spans x 110 to 210 and column three
        // spans 220 to 320.
        slot2.layout(slot1.getMeasuredWidth()+margin,0,slot1.getMeasuredWidth()+margin+slot2.getMeasuredWidth(),slot2.getMeasuredHeight());
        slot3.layout(slot1.getMeasuredWidth()+margin+ slot2.getMeasuredWidth()+margin,0,slot1.getMeasuredWidth()+margin+slot2.getMeasuredWidth()+margin+slot3.getMeasuredWidth(),slot3.getMeasuredHeight());
        slot4.layout(0,slot1.getMeasuredHeight()+margin,slot1.getMeasuredWidth(),slot1.getMeasuredHeight()+margin+slot4.getMeasuredHeight());
        slot5.layout(slot1.getMeasuredWidth()+margin,slot1.getMeasuredHeight()+margin,slot1.getMeasuredWidth()+margin+slot2.getMeasuredWidth(),slot1.getMeasuredHeight()+margin+slot4.getMeasuredHeight());
        slot6.layout(slot1.getMeasuredWidth()+margin+slot2.getMeasuredWidth()+margin,slot1.getMeasuredHeight()+margin,slot1.getMeasuredWidth()+margin+slot2.getMeasuredWidth()+margin+slot3.getMeasuredWidth(),slot1.getMeasuredHeight()+margin+ slot4.getMeasuredHeight());

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Sets this view's own measured size from the specs first, because the slot sizes below
        // are derived from that result.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int margin=CommonUtils.dpToPx(getContext(),5);
        // For example, 320 px wide with a 10 px margin gives slots 100 px wide. A height of 210 px
        // gives rows 100 px tall, with the second row starting at 110.
        int width=(getMeasuredWidth()-2*margin)/3;
        // Integer division can leave up to two spare pixels across and one down; these stay empty
        // at the right and bottom edges.
        int height=(getMeasuredHeight()-margin)/2;

        slot1.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        slot2.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        slot3.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        slot4.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        slot5.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        slot6.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));

    }

    private OnItemClickListener itemClickListener;

    /**
     * Holds one listener; a new call replaces the old one, and null turns off click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * itemIndex is the slot number, 1 to 6, and view is the tapped slot.
         */
        void onItemClick(View view, int itemIndex);
    }
}

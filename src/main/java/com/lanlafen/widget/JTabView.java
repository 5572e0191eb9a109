/*
 * Draws a row of equal-width tabs, either plain text labels or inflated icon layouts, with a thin
 * colored strip under the selected one. setTabs and setTabsWithIcon fill one of the two child
 * lists and clear the other, and every other method branches on whichever list is non-empty.
 * onMeasure splits the width evenly, onLayout places the children left to right and wires their
 * clicks, and onDraw recolors labels and paints the strip at indicatorX. A click animates the
 * strip through setSelectedAnim, then reports the old and new index to the listener.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class JTabView extends ViewGroup {
	
    /**
     * These are static, so the constructor's reassignment of selectedColor and indicatorColor from
     * resources applies to every instance, not only the one being built; unselectedColor keeps its
     * literal value.
     */
    static int selectedColor = 0xff00695C;
    static int unselectedColor = 0xff999999;
    static int indicatorColor = 0xff00695C;

    /**
     * At most one of these two lists holds views at a time, because each tab setter clears both
     * before filling one; the raw types force the casts in the loops below.
     */
    List tabTextViews = new ArrayList<>();
    List tabIconViews = new ArrayList<>();
    int selectedIndex = 0;
    /**
     * -1 marks the strip position as not yet computed; onDraw then derives it from selectedIndex
     * and the current width, which is unknown before layout.
     */
    int indicatorX = -1;

    Context context;

    private OnTabSelectedListener tabViewListener;

    private Handler handler = new Handler(Looper.getMainLooper());

	public JTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 // ViewGroup skips onDraw by default, and the indicator strip is painted there, so drawing
		 // has to be enabled.
		 setWillNotDraw(false);
         this.context = context;
		 selectedColor = context.getResources().getColor(R.color.b);
		 indicatorColor =  context.getResources().getColor(R.color.b);
	}

	public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sums both lists, which equals the tab count because at most one of them is non-empty.
     */
    public int getTabSize() {
        return tabTextViews.size() + tabIconViews.size();
    }

	public OnTabSelectedListener getTabViewListener() {
		return tabViewListener;
	}

	/**
	 * Text colors and gravity are applied on every draw rather than when tabs are set, so a
	 * selection change only shows after the next invalidate.
	 */
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(tabTextViews.size() > 0) {
            int index = 0;
            for (TextView  tabTextView : (List<TextView >) tabTextViews) {
                if (index == selectedIndex) {
                	tabTextView.setTextColor(selectedColor);
                } else {
                	tabTextView.setTextColor(unselectedColor);
                }
                // A lone tab is shown as a left-aligned title with 20dp start padding, and the
                // size check below draws no indicator for it.
                if(tabTextViews.size() == 1){
                    tabTextView.setGravity(Gravity.CENTER_VERTICAL);
                    tabTextView.setPadding(CommonUtils.dpToPx(context, 20), 0,0,0);
                }else{
                    tabTextView.setGravity(Gravity.CENTER);
                }
                index++;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);

            // Example: width 1080, three tabs and selectedIndex 2 give indicatorX 720, so the
            // strip spans 720 to 1080 along the bottom 1dp.
            if(indicatorX < 0) {
                indicatorX = selectedIndex * getWidth() / tabTextViews.size();
            }
            if(tabTextViews.size() > 1) {
                canvas.drawRect(new RectF(indicatorX, getHeight() - CommonUtils.dpToPx(context, 1), indicatorX + getWidth() / tabTextViews.size(), getHeight()), paint);
            }

        } else if(tabIconViews.size() > 0) {
            int index = 0;
            for (RelativeLayout tabIconView : (List<RelativeLayout>) tabIconViews) {
            	// The inflated layout must contain a TextView with id F8, since setTextColor is
            	// called on the result; only the text is recolored here.
            	TextView tabTextView = tabIconView.findViewById(R.id.F8);
                ImageView iconView = tabIconView.findViewById(R.id.n4);

                if (index == selectedIndex) {
                    tabTextView.setTextColor(selectedColor);
                } else {
                    tabTextView.setTextColor(unselectedColor);
                }
                if(tabIconViews.size() == 1){
                    tabTextView.setGravity(Gravity.CENTER_VERTICAL);
                    tabTextView.setPadding(CommonUtils.dpToPx(context, 20), 0,0,0);
                }else{
                    tabTextView.setGravity(Gravity.CENTER);
                }
                index++;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(indicatorColor);

            if(indicatorX < 0) {
                indicatorX = selectedIndex * getWidth() / tabIconViews.size();
            }
            if(tabIconViews.size() > 1) {
                canvas.drawRect(new RectF(indicatorX, getHeight() - CommonUtils.dpToPx(context, 1), indicatorX + getWidth() / tabIconViews.size(), getHeight()), paint);
            }
        }
    }

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit side by side at their own measured width, which onMeasure set to width
        // divided by tab count; the click listeners are reattached on every layout pass, replacing
        // the previous ones.
        if(tabTextViews.size() > 0) {
            final int count = tabTextViews.size();
            int index = 0;
            for (final TextView  tabTextView : (List<TextView >) tabTextViews) {
                tabTextView.layout(index * tabTextView.getMeasuredWidth(), 0, index * tabTextView.getMeasuredWidth() + tabTextView.getMeasuredWidth(), tabTextView.getMeasuredHeight());
                final int tabIndex = index;
                tabTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old index is read before setSelectedAnim overwrites selectedIndex so
                        // the listener gets both; it fires even when the tapped tab was already
                        // selected.
                        int oldIndex = selectedIndex;
                        setSelectedAnim(tabIndex);
                        if(tabViewListener != null) {
                            tabViewListener.onTabSelected(oldIndex, tabIndex);
                        }
                    }
                });
                index++;
            }
        } else if(tabIconViews.size() > 0) {
            final int count = tabIconViews.size();
            int index = 0;
            for (final RelativeLayout tabIconView : (List<RelativeLayout>) tabIconViews) {
            	tabIconView.layout(index * tabIconView.getMeasuredWidth(), 0, index * tabIconView.getMeasuredWidth() + tabIconView.getMeasuredWidth(), tabIconView.getMeasuredHeight());
                final int tabIndex = index;
                tabIconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int oldIndex = selectedIndex;
                        setSelectedAnim(tabIndex);
                        if(tabViewListener != null) {
                            tabViewListener.onTabSelected(oldIndex, tabIndex);
                        }
                    }
                });
                index++;
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(tabTextViews.size() > 0) {
            int tabSize = tabTextViews.size();
            // Integer division drops the remainder, e.g. 1080 across seven tabs gives 154 each and
            // leaves 2px unused at the right edge.
            int tabWidth = getMeasuredWidth() / tabSize;
            for (TextView  tabTextView : (List<TextView >) tabTextViews) {
                // Height leaves 1dp free at the bottom, the band where onDraw paints the
                // indicator.
                tabTextView.measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - CommonUtils.dpToPx(context, 1), MeasureSpec.EXACTLY));
            }
        } else if(tabIconViews.size() > 0) {
            int tabSize = tabIconViews.size();
            int tabWidth = getMeasuredWidth() / tabSize;
            for (RelativeLayout tabIconView : (List<RelativeLayout>) tabIconViews) {
            	tabIconView.measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - CommonUtils.dpToPx(context, 1), MeasureSpec.EXACTLY));
            }
        }
    }

    public void setSelected(int index) {
        this.selectedIndex = index;
        // Before the first layout the width is 0, so indicatorX is left alone; if it is still -1,
        // onDraw computes it once the view has a size. This path neither animates nor calls the
        // listener.
        if(getWidth() > 0) {
            if(tabTextViews.size() > 0) {
                this.indicatorX = index * getWidth() / tabTextViews.size();
            } else if(tabIconViews.size() > 0) {
                this.indicatorX = index * getWidth() / tabIconViews.size();
            }
        }
        invalidate();
    }

    public void setSelectedAnim(int index) {
        this.selectedIndex = index;
        int endValue = 0;
        if(tabTextViews.size() > 0) {
            endValue = index * getWidth() / tabTextViews.size();
        } else if(tabIconViews.size() > 0) {
            endValue = index * getWidth() / tabIconViews.size();
        }
        // Runs from the current strip position to the new tab's left edge over 200ms; each frame
        // stores the value and posts invalidate to the main looper.
        ValueAnimator animator = ValueAnimator.ofInt(indicatorX, endValue);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorX = (int)animation.getAnimatedValue();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        });
        animator.start();
    }
    
    public void setTabs(String[] tabs) {
        if(tabs == null || tabs.length == 0)
            return;
        // Rebuilding resets selection to the first tab and indicatorX to -1 so the strip is
        // recomputed for the new count; a null or empty array returns early and keeps the old
        // tabs.
        removeAllViews();
        tabTextViews.clear();
        tabIconViews.clear();
        selectedIndex = 0;
        indicatorX = -1;
        for(int i=0;i<tabs.length;i++) {
            TextView tabTextView = new TextView(context);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabTextView.setGravity(Gravity.CENTER);
        	tabTextView.setText(tabs[i]);
        	tabTextViews.add(tabTextView);
        	this.addView(tabTextView);
        }
        requestLayout();
        invalidate();
    }

    public void setTabs(int[] tabs) {
        if(tabs == null || tabs.length == 0)
            return;
        removeAllViews();
        tabTextViews.clear();
        tabIconViews.clear();
        selectedIndex = 0;
        indicatorX = -1;
        for(int i=0;i<tabs.length;i++) {
        	TextView tabTextView = new TextView(context);
        	tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabTextView.setGravity(Gravity.CENTER);
            // The ints are string resource IDs, resolved by TextView.setText(int).
            tabTextView.setText(tabs[i]);
        	tabTextViews.add(tabTextView);
        	this.addView(tabTextView);
        }
        requestLayout();
        invalidate();
    }

    public void setTabsWithIcon(int[] tabIcons) {
        if(tabIcons == null || tabIcons.length == 0)
            return;
        removeAllViews();
        tabTextViews.clear();
        tabIconViews.clear();
        selectedIndex = 0;
        indicatorX = -1;
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        for(int i=0;i<tabIcons.length;i++) {
        	// Inflated with no parent, so the root's XML layout params are not applied; the label
        	// is hidden below, leaving icon-only tabs.
        	RelativeLayout tabIconView = (RelativeLayout) mInflater.inflate(R.layout.R0, null);
        	TextView tabTextView = tabIconView.findViewById(R.id.F8);
			tabTextView.setVisibility(GONE);
            ImageView iconView = (ImageView) tabIconView.findViewById(R.id.n4);
            iconView.setImageResource(tabIcons[i]);
            tabIconViews.add(tabIconView);
        	this.addView(tabIconView);
        }
        requestLayout();
        invalidate();
    }

    public void setTabViewListener(OnTabSelectedListener tabViewListener) {
        this.tabViewListener = tabViewListener;
    }

    /**
     * lastIndex is the selection before the click and may equal selectedIndex.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int lastIndex, int selectedIndex);
    }
    
}

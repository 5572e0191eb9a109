/*
 * Blocks swipe paging while scrollEnable is false by refusing both to intercept and to handle
 * touch events, so children still get touches; programmatic page changes don't pass through these
 * methods.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class JViewPager extends ViewPager {

    private boolean scrollEnable = true;
    
    public JViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets the touch continue to the page's child views.
        if(!scrollEnable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!scrollEnable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
    
}

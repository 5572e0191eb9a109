/*
 * An empty view group: its layout places nothing, and its only constructor is protected.
 */
package com.lanlafen.widget;

import android.view.ViewGroup;

public class PairSetView extends ViewGroup {

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    protected PairSetView() {
        super(null);
    }
}

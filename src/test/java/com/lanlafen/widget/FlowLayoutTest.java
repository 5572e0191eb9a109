/*
 * Lays out plain child views in FlowLayout and checks the positions and measured size it produces.
 * Children are placed left to right with the set spacing. A child that would cross the available
 * width starts a new line. Each child is centred vertically in its line. A GONE child takes no
 * space. With AT_MOST the layout shrinks to its widest line, with EXACTLY it keeps the given
 * width, and a child wider than the row sits on a line of its own.
 */
package com.lanlafen.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * Adds a child with fixed layout params, so measuring yields exactly width by height.
     */
    private static View child(FlowLayout parent, int width, int height) {
        View v = new View(parent.getContext());
        parent.addView(v, new ViewGroup.LayoutParams(width, height));
        return v;
    }

    @Test
    public void wrapsOntoNewLineWhenNextChildExceedsWidth() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        // The numbers below show the first argument as horizontal spacing (b at 80 + 10 = 90) and
        // the second as vertical (c at 30 + 5 = 35).
        flow.setSpacing(10, 5);
        View a = child(flow, 80, 20);
        View b = child(flow, 80, 30);
        View c = child(flow, 50, 20);
        // The GONE child counts for nothing: the height stays 55 instead of growing by another
        // line.
        View gone = child(flow, 50, 20);
        gone.setVisibility(View.GONE);

        // AT_MOST 200 lets the layout report less than 200. The height spec is UNSPECIFIED, so the
        // height comes from the lines alone.
        flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        // 80+10+80=170 fits in 200; the third child would reach 230 and starts line two.
        assertEquals(90, b.getLeft());
        assertEquals(5, a.getTop());      // centred in the 30 px high first line
        assertEquals(0, c.getLeft());
        assertEquals(35, c.getTop());     // 30 + vertical spacing 5
        assertEquals(170, flow.getMeasuredWidth());
        // The 30 px first line, plus 5 spacing, plus the 20 px second line gives 55.
        assertEquals(55, flow.getMeasuredHeight());
    }

    @Test
    public void childWiderThanTheRowGetsALineOfItsOwn() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        View wide = child(flow, 300, 10);
        View next = child(flow, 40, 10);
        // EXACTLY 200 keeps the width at 200 although the first child is 300 wide. No spacing is
        // set here, so the second line starts at exactly 10.
        flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 200, flow.getMeasuredHeight());
        assertEquals(0, wide.getTop());
        assertEquals(10, next.getTop());
        assertEquals(200, flow.getMeasuredWidth());
    }
}

/*
 * Checks that setCurrentItem on a cyclic WheelView, whose adapter is a RangeAdapter from 1 to 29,
 * maps an index outside the adapter's range back into it.
 */
package com.lanlafen.lib.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanlafen.adapter.RangeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cyclic wheel, as the date and time pickers set theirs, wraps past both ends. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aCyclicWheelWrapsPastBothEnds() {
        WheelView days = new WheelView(activity);
        days.setViewAdapter(new RangeAdapter(activity, 1, 29));
        days.setCyclic(true);
        // With values 1 to 29 the assertions treat the adapter as 29 items, indexes 0 to 28, so 29
        // is one past the end and wraps to 0, and -1 wraps to the last index, 28.
        days.setCurrentItem(29);
        assertEquals(0, days.getCurrentItem());
        days.setCurrentItem(-1);
        assertEquals(28, days.getCurrentItem());
    }
}

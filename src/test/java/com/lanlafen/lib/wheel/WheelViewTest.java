package com.lanlafen.lib.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.lanlafen.adapter.LabeledRangeAdapter;
import com.lanlafen.adapter.RangeAdapter;
import com.x.srihome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wheel ranges and the selection they keep, as the date, duration and level pickers use them. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(wheel.BaseRangeAdapter adapter, int position) {
        return ((TextView) adapter.getItemView(position, null, null).findViewById(R.id.r8)).getText().toString();
    }

    @Test
    public void rangesCountBothEndsAndTheLabeledOneNamesItsFirstItem() {
        RangeAdapter years = new RangeAdapter(activity, 2000, 2058);
        assertEquals(59, years.getCount());
        assertEquals("2025", text(years, 25));
        LabeledRangeAdapter counts = new LabeledRangeAdapter(activity, 1, 8);
        assertEquals(8, counts.getCount());
        assertEquals(activity.getString(R.string.d), text(counts, 0));
        assertEquals(activity.getString(R.string.n) + ":4", text(counts, 3));
    }

    @Test
    public void theSelectionStaysInRange() {
        WheelView days = new WheelView(activity);
        days.setViewAdapter(new RangeAdapter(activity, 1, 31));
        days.setCurrentItem(30);
        days.setViewAdapter(new RangeAdapter(activity, 1, 29));
        assertEquals(28, days.getCurrentItem());
        days.setCurrentItem(40);
        days.setCurrentItem(-1);
        assertEquals(28, days.getCurrentItem());
        days.setCyclic(true);
        days.setCurrentItem(29);
        assertEquals(0, days.getCurrentItem());

    }
}

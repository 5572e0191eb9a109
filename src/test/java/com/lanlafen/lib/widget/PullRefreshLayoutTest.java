/*
 * Drives a PullRefreshLayout that holds a RecyclerView with synthetic touch gestures, and checks
 * when the refresh listener fires and where the list ends up. The layout is measured and laid out
 * at 480 by 800 first, so the child has a position that list.getTop() can report. Three pulls run
 * in order against the same layout: a short one, a long one that starts a refresh, and one made
 * during the refresh that must be ignored.
 */
package com.lanlafen.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The device list's pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshLayoutTest {

    /**
     * Sends a down at y 50, then four moves that each add a quarter of the distance, 20 ms apart,
     * then an up at 50 + distance; for a distance of 300 the moves reach y 125, 200, 275 and 350.
     */
    private static void pull(PullRefreshLayout layout, float distance) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int step = 1; step <= 4; step++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 100, 50 + distance * step / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 50 + distance, 0));
    }

    @Test
    public void onlyAReleasePastTheRefreshDistanceRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullRefreshLayout layout = new PullRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        // A one-element array lets the lambda count its calls, since a local int could not be
        // changed from inside it.
        final int[] refreshes = {0};
        layout.setOnRefreshListener(() -> refreshes[0]++);

        // The list moves at half the finger's distance: 1.5 times the refresh distance is short.
        pull(layout, layout.getFinalOffset() * 1.5f);
        // Runs the main looper's queued work for up to a second, so any slide-back animation has
        // finished before the list's top is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, refreshes[0]);
        assertEquals(0, list.getTop());

        pull(layout, layout.getFinalOffset() * 3f);
        assertEquals(1, refreshes[0]);
        assertTrue(layout.isRefreshing());
        // Lets the layout settle at its refreshing position; the list then sits exactly
        // getFinalOffset() pixels down.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(layout.getFinalOffset(), list.getTop());

        // While it refreshes a pull does nothing; setRefreshing(false) slides the list back.
        pull(layout, layout.getFinalOffset() * 3f);
        assertEquals(1, refreshes[0]);
        layout.setRefreshing(false);
        // Gives the slide back a second to finish before the list's top is checked against 0.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(layout.isRefreshing());
        assertEquals(0, list.getTop());
    }
}

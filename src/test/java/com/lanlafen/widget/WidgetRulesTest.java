/*
 * Checks widget behaviour that screens depend on, each on an activity built for the test. The
 * covered widgets are attributes read from inflated layouts, the single-axis rockers and the 8-way
 * joystick, the playback time line, the search history, the action sheet and the auto-sizing
 * button. Small helpers collect visible texts, find an EditText, dispatch a touch at view-local
 * coordinates, and measure and lay out a view at an exact size. Listeners record their calls into
 * lists, and the tests compare those lists with the expected order.
 */
package com.lanlafen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanlafen.core.StandIns;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The widgets' rules that screens rest on: XML attributes, drags, history, sheets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up
     * FragmentActivity.
     */
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Depth first in child order. Visibility is checked on each view only, so a visible child
     * under a hidden group is still collected.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * Looks only at direct children and fails the test when none is an EditText.
     */
    private static EditText editOf(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
        }
        throw new AssertionError("no EditText");
    }

    /**
     * The down and event times are the same instant. The event is recycled after dispatch because
     * obtain() takes it from a pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Measures and lays out the view at (0, 0), so touch coordinates are in the view's own frame.
     */
    private static void sized(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
    }

    @Test
    public void theAttributesALayoutSetsReachItsWidgets() {
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_modify_device, null);
        List<String> bar = texts(root.findViewById(R.id.C9));
        assertTrue(bar.toString(), bar.contains(activity.getString(R.string.modify_device_title)));
        assertTrue(bar.toString(), bar.contains(activity.getString(R.string.modify_device_save)));

        JEdit password = root.findViewById(R.id.edit_device_password);
        EditText edit = editOf(password);
        assertEquals(activity.getString(R.string.device_password_hint), edit.getHint().toString());
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Only the password field gets a password transformation; the name field in the same
        // layout does not.
        assertFalse(editOf((JEdit) root.findViewById(R.id.edit_device_name)).getTransformationMethod() instanceof PasswordTransformationMethod);

        JBar qrcode = root.findViewById(R.id.bar_qrcode);
        assertEquals(activity.getString(R.string.device_share_qrcode), qrcode.getContentView().getText().toString());

        // The rockers' states, as the video screen's layout sets them.
        View video = LayoutInflater.from(activity).inflate(R.layout.activity_x_ipc_video, null);
        // Each rocker is dragged from its centre at y 150: view2 up to 20, view1 down to 280. The
        // lists are the states reported over the drag and release.
        assertEquals(Arrays.asList(3, 0), rock(video.findViewById(R.id.single_rock_view2), 20));
        assertEquals(Arrays.asList(2, 0), rock(video.findViewById(R.id.single_rock_view1), 280));
    }

    /** Drags the knob of a 100x300 rocker from the centre to y and lets go. */
    private static List<Integer> rock(SingleRockView view, float y) {
        final List<Integer> states = new ArrayList<>();
        // Every state the listener gets is appended, repeats included.
        view.setOnSingleRockListener(states::add);
        sized(view, 100, 300);
        touch(view, MotionEvent.ACTION_DOWN, 50, 150);
        touch(view, MotionEvent.ACTION_MOVE, 50, y);
        // The rocker counts as dragging between the move and the release.
        assertTrue(view.isDragging());
        touch(view, MotionEvent.ACTION_UP, 50, y);
        return states;
    }

    @Test
    public void theJoystickReportsEachDirectionOnceThenFinishes() {
        RockerView rocker = new RockerView(activity);
        sized(rocker, 200, 200);
        final List<String> calls = new ArrayList<>();
        rocker.setOnDirectionListener(RockerView.DirectionMode.DIRECTION_8, new RockerView.DirectionListener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onDirectionChanged(RockerView.Direction direction) {
                calls.add(direction.name());
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        touch(rocker, MotionEvent.ACTION_DOWN, 100, 100);
        // The centre is (100, 100). The move to (100, 10) reports UP, and (105, 5) is still UP, so
        // it is not reported again. (190, 10) turns UP_RIGHT and (10, 100) turns LEFT.
        touch(rocker, MotionEvent.ACTION_MOVE, 100, 10);
        touch(rocker, MotionEvent.ACTION_MOVE, 105, 5);
        touch(rocker, MotionEvent.ACTION_MOVE, 190, 10);
        touch(rocker, MotionEvent.ACTION_MOVE, 10, 100);
        touch(rocker, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(Arrays.asList("start", "DIRECTION_UP", "DIRECTION_UP_RIGHT", "DIRECTION_LEFT", "finish"), calls);
    }

    @Test
    public void theTimeLineCountsCarriedOverFilesFromMidnightAndReportsTheDraggedSecond() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and all other fields. Both times use the default time
        // zone, so their difference from midnight holds wherever the test runs.
        c.clear();
        c.set(2024, Calendar.MARCH, 4, 23, 50, 0);
        long lastNight = c.getTimeInMillis() / 1000;
        c.set(2024, Calendar.MARCH, 5, 1, 0, 0);
        long oneAm = c.getTimeInMillis() / 1000;
        TimeLineView line = new TimeLineView(activity);
        // The month is given as 3 for March. The first file runs from 23:50 the night before for
        // 1200 s, to 00:10. It is clipped to 0..600 seconds of the day, while the 01:00 file
        // becomes 3600..4200.
        line.setSegments(2024, 3, 5, Arrays.asList(
                "2_" + lastNight + "_" + (lastNight + 1200) + "_0_1000.mp4",
                "2_" + oneAm + "_" + (oneAm + 600) + "_0_1000.mp4"));
        assertEquals(600, line.getSegments().get(0)[1]);
        assertEquals(0, line.getSegments().get(0)[0]);
        assertEquals(3600, line.getSegments().get(1)[0]);
        assertEquals(4200, line.getSegments().get(1)[1]);

        // 720 px show two hours: 10 s a pixel. Dragging the line 90 px left moves on 900 s.
        sized(line, 720, 100);
        line.setCurrentTime(3600);
        final long[] reported = {-1};
        line.setOnTimeScrollEndListener(second -> reported[0] = second);
        touch(line, MotionEvent.ACTION_DOWN, 400, 50);
        touch(line, MotionEvent.ACTION_MOVE, 310, 50);
        // Setting the time to 0 during the drag does not change the result: the report is 3600 +
        // 900 = 4500.
        line.setCurrentTime(0);
        touch(line, MotionEvent.ACTION_UP, 310, 50);
        assertEquals(4500, reported[0]);
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeatsAndAtMostTen() {
        CloudSearchView search = new CloudSearchView(activity);
        search.setSearchHistory("u1", "T100");
        final List<String> queries = new ArrayList<>();
        search.setOnSearchListener(queries::add);
        EditText box = editOf((ViewGroup) search.getChildAt(0));
        // Each of the 13 searches reaches the listener, including the blank one. The history skips
        // the blank query. The repeat of a moves it to the front (a, b), and c to k then push the
        // list past ten, so the oldest entry, b, falls out.
        for (String q : new String[]{"a", "b", " ", "a", "c", "d", "e", "f", "g", "h", "i", "j", "k"}) {
            box.setText(q);
            search.search();
        }
        assertEquals(13, queries.size());
        List<String> expected = Arrays.asList("k", "j", "i", "h", "g", "f", "e", "d", "c", "a");
        assertEquals(expected, texts(search.getChildAt(1)));

        // A new view reading the same user and device shows the same history, so the history is
        // kept outside the view instance.
        CloudSearchView again = new CloudSearchView(activity);
        again.setSearchHistory("u1", "T100");
        assertEquals(expected, texts(again.getChildAt(1)));
        final String[] tag = {null};
        again.setOnTagListener((view, index, name, value) -> tag[0] = index + ":" + value);
        ((ViewGroup) again.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("2:i", tag[0]);
        assertEquals("i", editOf((ViewGroup) again.getChildAt(0)).getText().toString());
        // Another user with the same device has an empty history.
        again.setSearchHistory("u2", "T100");
        assertTrue(texts(again.getChildAt(1)).isEmpty());
    }

    /**
     * Builds a sheet with two buttons and a cancel button. After the sheet shows, it taps the
     * child at index tap of the first view in the dialog's content.
     */
    private static ActionSheet sheet(FragmentActivity host, List<String> calls, int tap) {
        ActionSheet sheet = ActionSheet.createBuilder(host, host.getSupportFragmentManager()).setCancelButtonTitle(R.string.j)
                .setOtherButtonTitles("one", "two").setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        calls.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        calls.add("button " + index);
                    }
                }).show();
        ShadowLooper.idleMainLooper();
        StandIns.tap(((ViewGroup) ((ViewGroup) sheet.requireDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(tap));
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    @Test
    public void anActionSheetReportsTheButtonIndexOrACancel() {
        List<String> calls = new ArrayList<>();
        sheet((FragmentActivity) activity, calls, 1);
        sheet((FragmentActivity) activity, calls, 2);
        // Child 1 gives the dismiss (not cancelled) and then button 1, in that order. Child 2 is
        // the cancel button and reports only a cancelled dismiss.
        assertEquals(Arrays.asList("dismiss false", "button 1", "dismiss true"), calls);
    }

    @Test
    public void aButtonGrowsWithLongerTextLargerTextAndAnIcon() {
        JButton button = new JButton(activity, null);
        button.setText("OK");
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.addView(button, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The button is wrapped in a WRAP_CONTENT FrameLayout set as content, so each idle runs a
        // layout pass and the new size can be read.
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        int width = button.getWidth();
        button.setText("Download the latest version");
        ShadowLooper.idleMainLooper();
        assertTrue(button.getWidth() > width);
        int height = button.getHeight();
        // Doubling the text size relative to the current height must make the button taller.
        // Adding an icon must then make it wider.
        button.setTextSize(button.getHeight() * 2);
        ShadowLooper.idleMainLooper();
        assertTrue(button.getHeight() > height);
        width = button.getWidth();
        button.setIcon(R.drawable.ic_speaker_on);
        ShadowLooper.idleMainLooper();
        assertTrue(button.getWidth() > width);
    }
}

/*
 * Drives DialogHelper's input, two-button, date-time and duration dialogs by tapping their buttons
 * and moving their wheels, then checks which callback fired and with what value. The helpers reach
 * into a dialog's views: click taps a button by id, and wheel finds a WheelView inside the content
 * view.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanlafen.core.StandIns;
import com.lanlafen.lib.wheel.WheelView;
import com.x.srihome.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.LoadingDialog;

/** DialogHelper's dialogs with the callbacks written the way the screens write them. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void click(LoadingDialog dialog, int button) {
        StandIns.tap(dialog.findViewById(button));
    }

    private static WheelView wheel(LoadingDialog dialog, int id) {
        return dialog.getContentView().findViewById(id);
    }

    @Test
    public void inputReachesTheScreensCallbackAndTheNegativeButtonItsCancel() {
        final List<String> got = new ArrayList<>();
        LoadingDialog input = DialogHelper.createInputDialogWithCancel(activity, "Name", "", "hint",
                new DialogHelper.TextInputCallback() {
                    @Override
                    public void onInput(String text) {
                        got.add("input " + text);
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onNegative() {
                        got.add("negative");
                    }
                });
        input.getInputView().setText("Front door");
        click(input, android.R.id.button1);
        // A tap on the positive button both reports the text and closes the dialog.
        assertFalse(input.isShowing());

        LoadingDialog ask = DialogHelper.createTwoButtonDialog(activity, R.string.T2, R.string.E1, R.string.r4, R.string.j,
                new DialogHelper.PositiveCallback() {
                    @Override
                    public void onConfirm() {
                        got.add("confirm");
                    }
                }, new DialogHelper.NegativeCallback() {
                    @Override
                    public void onCancel() {
                        got.add("cancel");
                    }
                });
        click(ask, android.R.id.button2);
        // The input dialog's negative callback never fired, and the two-button dialog's negative
        // button calls onCancel.
        assertEquals(List.of("input Front door", "cancel"), got);
    }

    @Test
    public void theDateWheelsGiveTheChosenTimeAndFebruaryCutsTheDays() {
        final List<String> got = new ArrayList<>();
        LoadingDialog dialog = DialogHelper.createDateTimeDialog(activity, (number, ts) -> got.add(number + " " + ts));
        // Items count from 0, so day item 30 is the 31st, hour item 9 is 9 and minute item 7 is 7,
        // as the expected time below confirms.
        wheel(dialog, R.id.w3).setCurrentItem(23);
        wheel(dialog, R.id.q3).setCurrentItem(0);
        wheel(dialog, R.id.n3).setCurrentItem(30);
        wheel(dialog, R.id.o3).setCurrentItem(9);
        wheel(dialog, R.id.p3).setCurrentItem(7);

        // Drag the month wheel up until February is at the centre line, then let go.
        WheelView month = wheel(dialog, R.id.q3);
        long t = SystemClock.uptimeMillis();
        int y = 300;
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each step moves the finger up one pixel and the clock on one millisecond, and stops as
        // soon as the current item leaves January.
        while (month.getCurrentItem() == 0 && y > 0) {
            month.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - --y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // Holding still for over a second before lifting leaves no speed for a fling that could
        // carry the wheel past February.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 10, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(1, month.getCurrentItem());
        // Day item 30 no longer exists in February, so the day wheel falls back to item 27, the
        // 28th, in the chosen non-leap year.
        assertEquals(27, wheel(dialog, R.id.n3).getCurrentItem());

        click(dialog, android.R.id.button1);
        Calendar c = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so the expected stamp matches to the
        // millisecond.
        c.clear();
        c.set(2023, Calendar.FEBRUARY, 28, 9, 7);
        assertEquals(List.of("0 " + c.getTimeInMillis()), got);
    }

    @Test
    public void theDurationDialogReportsTheCountAndReopensAtIt() {
        final List<Integer> got = new ArrayList<>();
        LoadingDialog dialog = DialogHelper.createDateTimeDurationDialog(activity, 8, (number, ts) -> got.add(number));
        wheel(dialog, R.id.U9).setCurrentItem(2);
        click(dialog, android.R.id.button1);
        // The duration callback reports the item plus one, so item 2 gives 3.
        assertEquals(List.of(3), got);
        LoadingDialog again = DialogHelper.createDateTimeDurationDialog(activity, 8, (number, ts) -> got.add(number));
        // A new dialog opens at the count chosen last and is already shown when created.
        assertEquals(2, wheel(again, R.id.U9).getCurrentItem());
        assertTrue(again.isShowing());
    }
}

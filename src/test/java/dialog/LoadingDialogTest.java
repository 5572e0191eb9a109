/*
 * Checks the single-choice list that LoadingDialog.Builder makes from items and
 * itemsCallbackSingleChoice. The preselected row starts checked. A tap always reports the row's
 * index to the callback, but the check moves to that row only when the callback returns true.
 * Choosing a row does not close the dialog. findRows locates the group that holds the RadioButton
 * rows, wherever the dialog's layout nests it.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lanlafen.core.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single-choice list as the settings screens build it by hand. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    /**
     * A new activity per test instance hosts the dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aSingleChoiceTapReportsItsIndexAndMovesTheCheckWhenAccepted() {
        final List<Integer> taps = new ArrayList<>();
        final boolean[] accept = {false};
        LoadingDialog dialog = new LoadingDialog.Builder(activity).title(android.R.string.ok)
                .items("10 s", "20 s", "30 s", "Off")
                .itemsCallbackSingleChoice(1, (d, view, which, text) -> taps.add(which) && accept[0]).show();
        ViewGroup rows = findRows((ViewGroup) dialog.findViewById(android.R.id.content));
        assertTrue(((RadioButton) rows.getChildAt(1)).isChecked());
        // This tap is refused: index 3 is recorded, but row 1 stays checked.
        StandIns.tap(rows.getChildAt(3));
        assertTrue(((RadioButton) rows.getChildAt(1)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(3)).isChecked());
        accept[0] = true;
        // Once accepted, the check moves from row 1 to row 2, and both taps appear as [3, 2].
        StandIns.tap(rows.getChildAt(2));
        assertTrue(((RadioButton) rows.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(1)).isChecked());
        assertEquals(List.of(3, 2), taps);
        assertTrue(dialog.isShowing());
    }

    /**
     * Depth first, this returns the first group with a RadioButton as a direct child, or null when
     * the tree has none.
     */
    private static ViewGroup findRows(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof RadioButton) {
                return group;
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup found = findRows((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one dialog as the screens build it by hand. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void buttonsTellTheListenerAndCloseTheDialog() {
        final List<String> calls = new ArrayList<>();
        LoadingDialog.DialogListener listener = new LoadingDialog.DialogListener() {
            @Override
            public void onConfirm(LoadingDialog dialog) {
                calls.add("confirm " + dialog.getInputView().getText());
            }

            @Override
            public void onNegative(LoadingDialog dialog) {
                calls.add("negative");
            }

            @Override
            public void onCancel(LoadingDialog dialog) {
                calls.add("cancel");
            }

            @Override
            public void onDismiss(LoadingDialog dialog) {
                calls.add("dismiss");
            }
        };
        LoadingDialog dialog = new LoadingDialog.Builder(activity).setTitle("Rename").setPositiveButton("OK")
                .setNegativeButton("Back").enableInput().setListener(listener).build();
        dialog.getInputView().setText("Garage");
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        LoadingDialog again = new LoadingDialog.Builder(activity).setPositiveButton("OK")
                .setNegativeButton("Back").enableInput().setListener(listener).build();
        again.findViewById(android.R.id.button2).performClick();
        assertEquals(List.of("confirm Garage", "dismiss", "negative", "cancel", "dismiss"), calls);
    }

    @Test
    public void aSingleChoiceTapReportsItsIndexAndMovesTheCheckWhenAccepted() {
        final List<Integer> taps = new ArrayList<>();
        final boolean[] accept = {false};
        LoadingDialog dialog = new LoadingDialog.Builder(activity).title(android.R.string.ok)
                .items("10 s", "20 s", "30 s", "Off")
                .itemsCallbackSingleChoice(1, (d, view, which, text) -> taps.add(which) && accept[0]).show();
        ViewGroup rows = findRows((ViewGroup) dialog.findViewById(android.R.id.content));
        assertTrue(((RadioButton) rows.getChildAt(1)).isChecked());
        rows.getChildAt(3).performClick();
        assertTrue(((RadioButton) rows.getChildAt(1)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(3)).isChecked());
        accept[0] = true;
        rows.getChildAt(2).performClick();
        assertTrue(((RadioButton) rows.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) rows.getChildAt(1)).isChecked());
        assertEquals(List.of(3, 2), taps);
        assertTrue(dialog.isShowing());
    }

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

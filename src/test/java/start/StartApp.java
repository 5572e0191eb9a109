package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.core.StandIns;
import com.lanlafen.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the Application from the manifest, then the launcher
 * activity, with the stand-ins running (native SDK shadow, backend server on port 8090). Steps (-Dstart.steps, comma separated) click a view or
 * type into a field by id name: "click:B1,type:C9=hello". While a dialog shows over the screen, views are looked up
 * in it (android ids too: "click:button1") and the screen below it is refused. Every screen reached is printed as a
 * view tree, with the dialog showing over it; the last one is written to -Dstart.shot (default target/screen.png).
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity current;

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(launch);
        String steps = System.getProperty("start.steps", "");
        for (String step : steps.split(",")) {
            if (step.isEmpty()) continue;
            String[] kv = step.split(":", 2);
            if (kv[0].equals("click")) {
                View v = find(kv[1]);
                System.out.println("== click " + kv[1]);
                StandIns.tap(v);
            } else if (kv[0].equals("type")) {
                String[] idText = kv[1].split("=", 2);
                System.out.println("== type " + idText[0]);
                editText(find(idText[0])).setText(idText[1]);
            }
            printed = false;
            settle();
        }
        if (!printed) printScreen();
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialogOnTop();
        if (dialog != null) {
            // The screen dimmed behind the dialog, which is centred over it as a dialog window is.
            WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
            if ((attrs.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(attrs.dimAmount * 255), 0, 0, 0));
            }
            View top = dialog.getWindow().getDecorView();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        String shot = System.getProperty("start.shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + shot);
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        Activity opened = current;
        System.out.println("== screen " + cls.getName());
        settle();
        if (current == opened) printScreen();
    }

    /** Whether the current state has been printed since the last step. */
    private boolean printed;

    /** The current screen's view tree, then the dialog showing over it. */
    private void printScreen() {
        print(current.getWindow().getDecorView(), "");
        Dialog dialog = dialogOnTop();
        if (dialog != null) {
            System.out.println("== dialog over " + current.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
        printed = true;
    }

    /** Lets posted work run, and follows the activity the current one started. */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                return;
            }
        }
    }

    /** The newest dialog showing over the current screen, or null; dialogs of screens left behind don't count. */
    private Dialog dialogOnTop() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == current) return d;
        }
        return null;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        if (id == 0) id = current.getResources().getIdentifier(idName, "id", "android");
        // A showing dialog comes first (e.g. button1 = its positive button); the screen below can't be reached.
        Dialog dialog = dialogOnTop();
        View v = id == 0 || dialog == null ? null : dialog.findViewById(id);
        if (v == null && id != 0 && dialog != null && current.findViewById(id) != null) {
            throw new IllegalStateException(idName + " on " + current.getClass().getName() + " is under the dialog showing over it: answer the dialog first");
        }
        if (v == null && id != 0) v = current.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getName());
        return v;
    }

    /** The field itself, or the first one inside a compound field (JEdit). */
    private EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof EditText) text += " hint=\"" + ((EditText) v).getHint() + "\"";
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private String safeName(int id) {
        try {
            return current.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }
}

/*
 * Checks that AppUtils.openFile hands a file from the cloud record folder to a viewer app as a
 * content URI of the app's own FileProvider, with read permission granted.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.core.ImageCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded cloud record handed to another app through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    @Test
    public void cloudRecordOpensAsContentUriOfTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(ImageCache.getCloudRecordDir());
        // mkdirs makes the folder if it is missing, so the write below can succeed.
        dir.mkdirs();
        File file = new File(dir, "r1.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        AppUtils.openFile(app, file.getName(), file);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // The URI is a content URI rather than a file path, because recent Android versions refuse
        // to hand a file URI to another app.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".FileProvider", uri.getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

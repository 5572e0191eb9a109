/*
 * Checks that starting the preview leaves the selected frame rate range as it is when the camera
 * lists only a 10 to 30 fps range.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video call's own camera: the preview frame rate asked of the camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    @Test
    public void aCameraWithoutA15FpsRangeKeepsItsOwnRange() {
        Camera camera = Camera.open(1);
        Camera.Parameters params = camera.getParameters();
        // Android gives fps ranges in thousandths of a frame per second, so this camera lists a
        // single 10 to 30 fps range and has it selected.
        params.set("preview-fps-range-values", "(10000,30000)");
        params.set("preview-fps-range", "10000,30000");
        camera.setParameters(params);
        camera.release();

        CameraHelper.getInstance().startPreview(null, 1, 0, ImageFormat.YV12);

        int[] range = new int[2];
        Camera.open(1).getParameters().getPreviewFpsRange(range);
        assertArrayEquals(new int[] {10000, 30000}, range);
    }
}

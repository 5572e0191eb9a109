package app.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class for camera management and configuration
 */
public class CameraHelper {
    /**
     * Created lazily by getInstance(); every caller shares this instance and the one camera it
     * holds.
     */
    private static volatile CameraHelper sInstance = null;
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    private int previewWidth;
    private int previewHeight;

    /**
     * Rebuilt on every selectPreviewSize call and holds only the five whitelisted sizes that the
     * device reports.
     */
    List sizeCandidates = new ArrayList();

    /**
     * The max pair is an area limit for selectPreviewSize, not a per-side limit. The min pair
     * starts at 1280x720 and can only shrink; resetSizes restores all four.
     */
    int maxWidth = 1280;
    int minWidth = 1280;
    int maxHeight = 720;
    int minHeight = 720;

    int orientation = 0;

    int flashMode = 0;

    /**
     * Internal class representing preview size candidate
     */
    private static class PreviewSize implements Comparable {  // 比较器实现类
        public int width;
        public int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int compareTo(Object another) { // 实现接口中的方法
            PreviewSize anotherSize = (PreviewSize) another;
            // Larger area sorts first, so after sorting, element 0 is the biggest size. For
            // example, 1920x1080 (2073600) comes before 1280x720 (921600). Equal areas return -1
            // and never 0.
            if (width * height >= anotherSize.width * anotherSize.height)
                return -1;
            else
                return 1;
        }
    }

    /**
     * Private constructor for singleton pattern
     */
    private CameraHelper() {

    }

    /**
     * Get singleton instance (thread-safe double-check locking)
     * @return CameraHelper instance
     */
    public static CameraHelper getInstance() {
        if (sInstance == null) {
            synchronized (CameraHelper.class) {
                if (sInstance == null) {
                    sInstance = new CameraHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Set FPS range to the lowest minimum among the supported ranges whose maximum is 15 fps
     * @param params Camera parameters
     */
    private void setFpsRange(Camera.Parameters params) {
        // Keys are the minimums of ranges whose maximum is exactly 15 fps. If no range matches,
        // the camera keeps its default range.
        Map fps = new HashMap();
        List rates = params.getSupportedPreviewFpsRange();
        for (int i = 0; i < rates.size(); ++i) {
            int[] r = (int[])rates.get(i);
            Log.e("CameraHelper", "fps  "+r[0]+"  "+r[1]);
            // Android reports preview fps scaled by 1000, so 15000 means 15 fps.
            if(r[1] == 15000) {
                fps.put(r[0], r[1]);
            }
        }
        if (fps.isEmpty()) {
            return;
        }
        int min = Integer.MAX_VALUE;
        for(Iterator it = fps.keySet().iterator(); it.hasNext();) {
            int tmp = (int)it.next();
            if(min > tmp)
                min = tmp;
        }

        params.setPreviewFpsRange(min, 15000);
        Log.e("CameraHelper", "set camera fps:"+min+"---"+15000);
    }

    /**
     * Select optimal preview size from supported sizes
     * @param parameters Camera parameters
     * @param maxWidth Maximum width constraint
     * @param maxHeight Maximum height constraint
     */
    private void selectPreviewSize(Camera.Parameters parameters, int maxWidth, int maxHeight) {
        // Cleared so that sizes from an earlier open cannot be chosen again.
        sizeCandidates.clear();
        List sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && sizes.size() > 0) {
            for (int i = 0; i < sizes.size(); ++i) {
                Camera.Size size = (Camera.Size) sizes.get(i);
                Log.e("qq", size.width + " " + size.height);
                // Only these five sizes are considered. Any other size skips both the candidate
                // list and the min tracking below.
                if (size.width == 1920 && size.height == 1080) {
                    sizeCandidates.add(new PreviewSize(size.width, size.height));
                } else if (size.width == 1280 && size.height == 720) {
                    sizeCandidates.add(new PreviewSize(size.width, size.height));
                } else if (size.width == 800 && size.height == 600) {
                    sizeCandidates.add(new PreviewSize(size.width, size.height));
                } else if (size.width == 640 && size.height == 480) {
                    sizeCandidates.add(new PreviewSize(size.width, size.height));
                } else if (size.width == 640 && size.height == 360) {
                    sizeCandidates.add(new PreviewSize(size.width, size.height));
                } else
                    continue;

                // Tracks the smallest whitelisted area seen. Because min starts at 1280x720, it
                // only moves lower. For example, if 640x360 is reported, min becomes 640x360.
                if (minWidth * minHeight > size.width * size.height) {
                    minWidth = size.width;
                    minHeight = size.height;
                }
            }

            if (sizeCandidates.size() > 0) {
                Collections.sort(sizeCandidates);

                List candidates = new ArrayList();
                for (Iterator it = sizeCandidates.iterator(); it.hasNext();) {
                    PreviewSize size = (PreviewSize) it.next();
                    // Compares area only. With the default 1280x720 limit (921600), 1920x1080 is
                    // dropped and 800x600 (480000) is kept.
                    if (size.width * size.height > maxWidth * maxHeight) {
                        Log.e("CameraHelper", "support remove " + size.width + ":" + size.height);
                        continue;
                    } else {
                        Log.e("CameraHelper", "support add " + size.width + ":" + size.height);
                        candidates.add(size);
                    }
                }

                Collections.sort(candidates);
                // Takes the largest size within the limit. If every candidate exceeds the limit,
                // the list is empty and get(0) throws; openCamera's catch then ends setup before
                // setParameters runs.
                PreviewSize toUse = (PreviewSize) candidates.get(0);
                Log.e("CameraHelper", "set framesize " + toUse.width + ":" + toUse.height);
                parameters.setPreviewSize(toUse.width, toUse.height);
            }
        }
    }

    /**
     * Open camera with specified configuration
     * @param surfaceHolder Surface holder for preview display
     * @param camTexture Surface texture for preview display
     * @param camType Camera id to open
     * @param orientation Display orientation in degrees
     * @param format Preview format
     */
    private void openCamera(SurfaceHolder surfaceHolder, SurfaceTexture camTexture,  int camType, int orientation, int format) {
        // Any previously opened camera is released first, because Camera.open fails while the same
        // camera is still held. Every exception is logged and swallowed, so the caller gets no
        // failure signal.
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            camera = Camera.open(camType);

            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                params.setRecordingHint(true);

                params.setPreviewFormat(format);

                selectPreviewSize(params, this.maxWidth,
                        this.maxHeight);

                // Runs after the preview size is chosen, on the same Parameters object; nothing is
                // applied until setParameters.
                setFpsRange(params);
                final List<String> modes = params
                        .getSupportedFocusModes();
                if (modes != null) {
                    // Only these models get continuous-picture focus, and only when they support
                    // it. All others use continuous-video focus when it is available, otherwise
                    // fixed focus.
                    if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith
                            ("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
                            && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params
                                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (modes
                            .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params
                                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                }

                camera.setDisplayOrientation(orientation);
                camera.setParameters(params);

                // Read back after setParameters, so the getters report the size that was actually
                // applied.
                previewWidth = params.getPreviewSize().width;
                previewHeight = params.getPreviewSize().height;
                Log.e("CameraHelper", "finally camera param->> "+previewWidth+":"+previewHeight+" format:"+params.getPreviewFormat());

                // Set preview display or texture
                if (camTexture != null)
                {
                    camera.setPreviewTexture(camTexture);
                }
                else
                    camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("CameraHelper", "error:" + ex.getMessage());
        }
    }

    /**
     * Get current preview height
     * @return Preview height in pixels
     */
    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * Get current preview width
     * @return Preview width in pixels
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    /**
     * Get smallest matching supported preview height
     * @return Minimum height
     */
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * Get smallest matching supported preview width
     * @return Minimum width
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Open the camera for preview on a surface holder
     * @param holder Surface holder for preview display
     * @param camId Camera id
     * @param ori Orientation in degrees
     * @param format Preview format
     */
    public void startPreview(SurfaceHolder holder, int camId, int ori, int format) {
        // This only opens and configures the camera. Frames start flowing after resumePreview
        // calls camera.startPreview.
        surfaceHolder = holder;
        openCamera(surfaceHolder, null, camId, ori, format);
    }

    /**
     * The min pair must be reset here, because selectPreviewSize can only lower it.
     */
    public void resetSizes() {
        minWidth = 1280;
        minHeight = 720;
        maxWidth = 1280;
        maxHeight = 720;
    }

    /**
     * Takes effect on the next open, since selectPreviewSize reads the limits only inside
     * openCamera.
     */
    public void setMaxHeight(int value) {
        maxHeight = value;
    }

    public void setMaxWidth(int value) {
        maxWidth = value;
    }

    /**
         * Resume preview after callback change
         * @param callback Preview callback to set (null to keep existing)
         */
    public void resumePreview(Camera.PreviewCallback callback) {
        // With no open camera this does nothing. A null callback leaves any existing callback in
        // place.
        if (camera != null)
        {
            try {
                if (callback != null)
                    camera.setPreviewCallback(callback);
                camera.startPreview();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("CameraHelper", "error:" + ex.getMessage());
            }
        }
    }

    /**
     * Stop preview and release camera resources
     */
    public void releaseCamera() {
        // The callback is cleared before stop and release, so no frame is delivered during
        // teardown.
        if (camera != null)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}

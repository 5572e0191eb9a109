/*
 * Captures the current video frame to image files and turns on-screen camera controls into device
 * commands. Each capture method starts its own thread, asks the JNat singleton to fill an int
 * buffer with ARGB pixels plus a width and height, wraps them in a Bitmap, sometimes rescales it,
 * hands it to ImageCache and then reports through a broadcast or a callback on that same thread.
 * The movement, zoom and focus handlers pick a channel index from the JVideoView and call
 * DeviceCommands. The control-panel handler and the static senders first set the controller's
 * channel option to 500 for a device JNat reports on the LAN, or 2000 otherwise;
 * ZoomControlHandler does not set it. The static senders build 12-byte arrays and pass them to
 * setCustomData with channel 0 and tag 4097, and the only shared static state is four Animation
 * objects loaded on the first call to animateLayoutVisibility.
 */
package com.lanlafen.video;

import app.device.DeviceInfo;

import app.core.BroadcastHelper;
import app.core.DeviceModelRegistry;
import app.core.ImageCache;

import app.util2.ToastHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lanlafen.core.DeviceCommands;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.video.widget.DeviceControlView;
import com.lanlafen.widget.FlickerView;
import com.lanlafen.widget.ZoomView;
import com.x.srihome.R;

/**
 * Holds only static methods, fields and nested types; being abstract, it cannot itself be
 * instantiated, so callers reach everything as VideoUtils.member.
 */
public abstract class VideoUtils {
    // 截图为Bitmap
    public static void captureScreenshot(final String deviceId, final int channelId, final int deviceType, final int streamType) {
        // Each call starts a fresh thread and returns at once, so the caller cannot tell when or
        // whether the capture finished; the only completion signal is the refresh broadcast on
        // success. Every thread allocates its own pixel buffer, so concurrent calls share no
        // memory but each pays that buffer's full size.
        Thread saveThread = new Thread() {
            public void run() {
                Log.e("VideoUtils", "capture header deviceID:" + deviceId + " channelID:" + channelId);
                Bitmap mResultImage;
                // Types 4, 13, 6, 14 and 16 take the else branch, which uses a smaller buffer and
                // keys the file by channel; every other type keys it by device alone. Example:
                // device "A1", channel 2, type 13 saves "A1_2.cache"; the same call with type 1
                // saves "A1.cache", so all channels of such a device write to one name.
                if (deviceType != 4 && deviceType != 13 && deviceType != 6 && deviceType != 14 && deviceType != 16) {
                    int[] width = new int[2];
                    // The two-slot array receives the frame size: width[0] is used as the bitmap
                    // width and width[1] as its height. The buffer holds 8,355,840 ints, about
                    // 33.4 MB at four bytes each, and Bitmap.createBitmap throws
                    // IllegalArgumentException if width times height exceeds the array length.
                    int[] pixel = new int[8355840];
                    // Only a true return leads to a bitmap; the length argument passes the
                    // buffer's capacity along with the buffer itself.
                    if (JNat.getInstance().getArgbData(channelId, pixel, pixel.length,
                            width, streamType) == true) {
                        // 生成Bitmap
                        mResultImage = Bitmap.createBitmap(pixel, width[0], width[1], Bitmap.Config.ARGB_8888);
                        // 保存，格式：SN.cache
                        ImageCache.saveHeaderImage(mResultImage, deviceId + ".cache");
                        // 资源回收
                        mResultImage.recycle();
                        // 发送广播，刷新首页设备列表
                        Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
                        // The bitmap is recycled directly after saveHeaderImage returns, so that
                        // save must be done with the pixels by then; the broadcast goes out only
                        // afterwards and carries just the device id under the key "deviceID".
                        intent.putExtra("deviceID", deviceId);
                        BroadcastHelper.sendBroadcast(intent);
                        Log.e("VideoUtils", "screenshot success");
                    } else {
                        // A failed read is only logged: no file is written, no broadcast is sent
                        // and the caller is not told.
                        Log.e("VideoUtils", "screenshot failed");
                    }
                }
                else {
                    int[] width = new int[2];
                    // 1280 * 720 gives a 921,600-int buffer, about 3.7 MB, roughly a ninth of the
                    // other branch's buffer; the same createBitmap size rule applies to it.
                    int[] pixel = new int[1280 * 720];
                    if (JNat.getInstance().getArgbData(channelId, pixel, pixel.length,
                            width, streamType) == true) {
                        // 生成Bitmap
                        mResultImage = Bitmap.createBitmap(pixel, width[0], width[1], Bitmap.Config.ARGB_8888);
                        // 保存，格式：SN_ChanId.cache
                        ImageCache.saveHeaderImage(mResultImage, deviceId + "_" + channelId + ".cache");
                        // 资源回收
                        mResultImage.recycle();
                        // 发送广播，刷新首页设备列表
                        Intent intent = new Intent(BroadcastHelper.Actions.refreshDeviceAction);
                        // As in the other branch, the broadcast names only the device, not the
                        // channel whose file was just written.
                        intent.putExtra("deviceID", deviceId);
                        BroadcastHelper.sendBroadcast(intent);
                        Log.e("VideoUtils", "screenshot success");
                    } else {
                        Log.e("VideoUtils", "screenshot failed");
                    }
                }
            }
        };
        saveThread.start();
    }
    /**
     * Saves a frame as a preset picture through ImageCache.saveMotorPresetImage and reports the
     * outcome to an optional callback. The callback runs on the worker thread, so a caller that
     * updates views from it must post back to the UI thread. Example: device "A1", channel 0,
     * preset 3 saves "A1_0_3.jpg", and a later capture for the same three values writes the same
     * name again.
     */
    public static void capturePresetThumbnail(final String deviceId, final int channelId, final int presetIndex, final int streamType, final CaptureCallback callback) {
        Thread saveThread = new Thread() {
            public void run() {
                Log.e("VideoUtils", "capture preset deviceID:" + deviceId + " index:" + presetIndex);
                Bitmap mResultImage;
                int[] width = new int[2];
                // 2880 * 2880 is 8,294,400 ints, about 33.2 MB, allocated anew on each call.
                int[] pixel = new int[2880 * 2880];
                if (JNat.getInstance().getArgbData(channelId, pixel, pixel.length,
                        width, streamType) == true) {
                    mResultImage = Bitmap.createBitmap(pixel, width[0], width[1], Bitmap.Config.ARGB_8888);
                    ImageCache.saveMotorPresetImage(mResultImage, deviceId + "_" + channelId + "_" + presetIndex + ".jpg");
                    mResultImage.recycle();
                    // Logs the width and height the native read reported; no scaling happens here,
                    // so the saved image keeps that size.
                    Log.e("VideoUtils", "screenshot success:" + width[0] + " " + width[1]);
                    // A null callback is allowed; otherwise it is told true only after the save
                    // and the recycle have both finished.
                    if (callback != null)
                        callback.onResult(true);
                } else {
                    Log.e("VideoUtils", "screenshot failed");
                    // On a failed read no bitmap is made, no file is written and the callback gets
                    // false.
                    if (callback != null)
                        callback.onResult(false);
                }
            }
        };
        saveThread.start();
    }

    /**
     * Same flow, buffer and file-name pattern as capturePresetThumbnail, but the frame goes to
     * ImageCache.savePresetImage and the result to a SaveCallback instead of a CaptureCallback.
     */
    public static void capturePresetImage(final String deviceId, final int channelId, final int presetIndex, final int streamType, final SaveCallback callback) {
        Thread saveThread = new Thread() {
            public void run() {
                Log.e("VideoUtils", "capture preset deviceID:" + deviceId + " index:" + presetIndex);
                Bitmap mResultImage;
                int[] width = new int[2];
                int[] pixel = new int[2880 * 2880];
                if (JNat.getInstance().getArgbData(channelId, pixel, pixel.length,
                        width, streamType) == true) {
                    mResultImage = Bitmap.createBitmap(pixel, width[0], width[1], Bitmap.Config.ARGB_8888);
                    ImageCache.savePresetImage(mResultImage, deviceId + "_" + channelId + "_" + presetIndex + ".jpg");
                    mResultImage.recycle();
                    Log.e("VideoUtils", "screenshot success:" + width[0] + " " + width[1]);
                    // Runs on the worker thread like the thumbnail variant; a null callback is
                    // skipped.
                    if (callback != null)
                        callback.onResult(true);
                } else {
                    Log.e("VideoUtils", "screenshot failed");
                    if (callback != null)
                        callback.onResult(false);
                }
            }
        };
        saveThread.start();
    }

    /**
     * Saves a full screenshot, first redrawing certain frame sizes into a fixed target size chosen
     * by device type, frame size and device-id prefix; sizes not listed are saved as read. Every
     * file is named device id, underscore, System.currentTimeMillis and ".jpg", so two captures of
     * one device in the same millisecond share a name. The callback, when set, runs on the worker
     * thread: true after any successful read, false when the read fails.
     */
    public static void captureScaledScreenshot(final String deviceId, final int channelId, final int deviceType, final int streamType, final ScreenshotCallback callback) {
        Thread saveThread = new Thread() {
            public void run() {
                int[] width = new int[2];
                int[] pixel = new int[8355840];
                if (JNat.getInstance().getArgbData(channelId, pixel, pixel.length,
                        width, streamType) == true) {
                    // The source bitmap is built before any branching and every branch recycles it
                    // after its save; in the scaling branches the copy made for saving is recycled
                    // as well.
                    Bitmap tempBmp = Bitmap.createBitmap(pixel, width[0], width[1], Bitmap.Config.ARGB_8888);
                    // Types 4, 13, 6 and 14 use the smaller table in the else branch; every other
                    // type, 16 included, uses this one.
                    if(deviceType != 4 && deviceType != 13 && deviceType != 6 && deviceType != 14) {
                        // 640x480 is drawn into 640x360: the whole source rectangle maps onto the
                        // whole target, so width is kept and height is scaled by 360/480 = 0.75, a
                        // source row at y = 240 landing at y = 180.
                        if (width[0] == 640 && width[1] == 480) {
                            Paint paint = new Paint();
                            Bitmap mResultImage = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                            Canvas mCanvas = new Canvas(mResultImage);
                            // drawBitmap with a source Rect and a destination Rect stretches the
                            // source to fill the destination; every scaling branch rescales this
                            // way.
                            mCanvas.drawBitmap(tempBmp,new Rect(0,0,640,480), new Rect(0,0,640,360),paint);

                            ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();
                            mResultImage.recycle();
                        }
                        else if (width[0] == 2560 && width[1] == 1920) {
                            // Only ids starting with "PQ" get 3840x2160, scaling x by 1.5 and y by
                            // 2160/1920 = 1.125; any other id gets 3414x1920, widening by
                            // 3414/2560 ≈ 1.334 with height unchanged. startsWith is
                            // case-sensitive, so an id starting "pq" takes the second path.
                            if (deviceId.startsWith("PQ")) {
                                Paint paint = new Paint();
                                Bitmap mResultImage = Bitmap.createBitmap(3840, 2160, Bitmap.Config.ARGB_8888);
                                Canvas mCanvas = new Canvas(mResultImage);
                                mCanvas.drawBitmap(tempBmp,new Rect(0,0,2560,1920), new Rect(0,0,3840,2160),paint);

                                ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                                tempBmp.recycle();
                                mResultImage.recycle();
                            } else {
                                Paint paint = new Paint();
                                Bitmap mResultImage = Bitmap.createBitmap(3414, 1920, Bitmap.Config.ARGB_8888);
                                Canvas mCanvas = new Canvas(mResultImage);
                                mCanvas.drawBitmap(tempBmp,new Rect(0,0,2560,1920), new Rect(0,0,3414,1920),paint);

                                ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                                tempBmp.recycle();
                                mResultImage.recycle();
                            }
                        } else if (width[0] == 1280 && width[1] == 1944) {
                            Paint paint = new Paint();
                            Bitmap mResultImage = Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888);
                            Canvas mCanvas = new Canvas(mResultImage);
                            mCanvas.drawBitmap(tempBmp,new Rect(0,0,1280,1944), new Rect(0,0,2560,1920),paint);

                            ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();
                            mResultImage.recycle();
                        }
                        else if (width[0] == 1920 && width[1] == 1080) {
                            // Ids starting with "XP" are enlarged to 2560x1440, a uniform scale of
                            // about 1.333 on both axes (2560/1920 = 1440/1080); other ids are
                            // redrawn 1:1 into a new 1920x1080 bitmap, so that saved image has the
                            // same size and pixels as the source.
                            if (deviceId.startsWith("XP"))
                            {
                                Paint paint = new Paint();
                                Bitmap mResultImage = Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888);
                                Canvas mCanvas = new Canvas(mResultImage);
                                mCanvas.drawBitmap(tempBmp,new Rect(0,0,1920,1080), new Rect(0,0,2560,1440),paint);

                                ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                                tempBmp.recycle();
                                mResultImage.recycle();
                            } else {
                                Paint paint = new Paint();
                                Bitmap mResultImage = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
                                Canvas mCanvas = new Canvas(mResultImage);
                                mCanvas.drawBitmap(tempBmp,new Rect(0,0,1920,1080), new Rect(0,0,1920,1080),paint);

                                ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                                tempBmp.recycle();
                                mResultImage.recycle();
                            }
                        }
                        else {
                            // Any frame size not matched above is saved as read, with no second
                            // bitmap.
                            ImageCache.saveScreenshot(tempBmp, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();

                        }
                    } else {
                        // Logs the raw frame size under the tag "jni" before this table is
                        // applied.
                        Log.e("jni", width[0] + "  " + width[1]);
                        // This table knows only two sizes: 1280x1944 scaled to 2560x1920 as in the
                        // other table, and 944x1080 widened to 1920x1080, an x factor of 1920/944
                        // ≈ 2.034 with height kept.
                        if (width[0] == 1280 && width[1] == 1944) {
                            Paint paint = new Paint();
                            Bitmap mResultImage = Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888);
                            Canvas mCanvas = new Canvas(mResultImage);
                            mCanvas.drawBitmap(tempBmp,new Rect(0,0,1280,1944), new Rect(0,0,2560,1920),paint);

                            ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();
                            mResultImage.recycle();
                        } else if (width[0] == 944 && width[1] == 1080) {

                            Paint paint = new Paint();
                            Bitmap mResultImage = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
                            Canvas mCanvas = new Canvas(mResultImage);
                            mCanvas.drawBitmap(tempBmp,new Rect(0,0,944,1080), new Rect(0,0,1920,1080),paint);

                            ImageCache.saveScreenshot(mResultImage, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();
                            mResultImage.recycle();

                        } else {
                            ImageCache.saveScreenshot(tempBmp, deviceId + "_" + System.currentTimeMillis() + ".jpg");
                            tempBmp.recycle();

                        }
                    }
                    // Reached for every successful read, whichever branch saved the file, so true
                    // does not say whether scaling took place.
                    if (callback != null)
                        callback.onResult(true);
                } else {
                    // A failed read creates no bitmap and writes nothing before false is reported.
                    if (callback != null)
                        callback.onResult(false);
                }
            }
        };
        saveThread.start();
    }

    /**
     * Tears down the preview for one device: stops the flicker view, hides the control layout,
     * asks JNat to stop MP4 recording on indices 0 to 31 of that device, calls disconnectAll and
     * finally sets the view's device id. It changes view visibility, so it belongs on the UI
     * thread, and it dereferences all four arguments without null checks.
     */
    public static void stopPreview(DeviceInfo deviceInfo, JVideoView videoView, FlickerView flicker, LinearLayout controlLayout) {
        flicker.stop();
        controlLayout.setVisibility(View.GONE);

        // 停止录像
        for (int i = 0; i < 32; i++) {
            // All 32 indices are stopped whether or not each one was recording, so this code needs
            // no knowledge of how many channels the device has.
            JNat.getInstance().stopRecordMp4(deviceInfo.getDeviceId(), i);
        }

        JNat.getInstance().disconnectAll();
        videoView.setDeviceId(deviceInfo.getDeviceId());
    }

    /**
     * Same teardown as stopPreview for a screen with two flicker views and two control layouts;
     * both pairs are stopped and hidden first, then the same recording loop, disconnect and
     * setDeviceId follow.
     */
    public static void stopDualPreview(DeviceInfo deviceInfo, JVideoView videoView, FlickerView flicker, LinearLayout controlLayout,FlickerView flicker2, LinearLayout controlLayout2) {
        flicker.stop();
        controlLayout.setVisibility(View.GONE);
        flicker2.stop();
        controlLayout2.setVisibility(View.GONE);

        // 停止录像
        for (int i = 0; i < 32; i++) {
            JNat.getInstance().stopRecordMp4(deviceInfo.getDeviceId(), i);
        }

        JNat.getInstance().disconnectAll();
        videoView.setDeviceId(deviceInfo.getDeviceId());
    }

    // 缩放处理类
    public static class ZoomControlHandler implements ZoomView.ZoomViewListener {
        /**
         * Never null-checked: every event handler reads the device's type, id and password, so the
         * constructor must receive a non-null device.
         */
        DeviceInfo device = null;
        JVideoView videoView;
        DeviceCommands controller;
        Context context;

        /**
         * Only keeps references; the context is used just for the toast shown on event 8 and must
         * stay usable as long as events can arrive.
         */
        public ZoomControlHandler(Context context, final DeviceInfo device, final JVideoView videoView, final DeviceCommands controller) {
            this.device = device;
            this.videoView = videoView;
            this.controller = controller;
            this.context = context;
        }


        /**
         * Codes sent by this class: zoom right click 0, left click 1, right long press 2, left
         * long press 3, either release 4; focus uses the same pattern. Clicks pass a time of 200
         * for zoom and 100 for focus, while long presses and releases pass 0.
         */
        @Override
        public void onZoomRightLongPress() {
            // The channel index defaults to 0; for types 13, 4, 6 and 14 the view's full-screen
            // index replaces it unless that is -1. Example: full-screen index 2 sends channel 2,
            // -1 keeps 0, and a type-21 device always sends 0 from this class.
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 2, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    // Only event id 8 leads to a toast of R.string.x2; any other event id is
                    // ignored. Every zoom and focus listener in this file makes the same test.
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomRightRelease() {
            int index = 0;
            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            // Both zoom releases send code 4, so the stop does not depend on which zoom button was
            // held.
            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusLeftLongPress() {
            int index = 0;
            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 3, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomRightClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 0, 200, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusRightLongPress() {
            int index = 0;
            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 2, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomLeftRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomLeftClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 1, 200, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)

                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusRightClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            // A focus click carries 100 as its time, half the 200 that zoom clicks pass.
            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 0, 100, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusRightRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomLeftLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 3, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusLeftRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusLeftClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 1, 100, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }
    }

    ;

    // 控制面板处理类
    public static class DeviceControlHandler implements DeviceControlView.DeviceControlListener {
        /**
         * Maps control-panel events onto move, zoom, focus and custom-frame commands. Each send
         * sets the channel option first. The top and bottom buttons' touch down and up (once iris
         * open and close) do nothing. The voice button's press (onPanelHidden) and release
         * (onPanelShown) go to the ControlListener and the TalkListener.
         */
        private DeviceControlHandler.ControlListener listener;
        /**
         * Read by every handler without a null check; the constructor supplies it.
         */
        DeviceInfo device = null;
        /**
         * The no-argument Handler binds to the Looper of the thread that constructs this object,
         * so construction must happen on a thread with a Looper, usually the UI thread; the
         * delayed custom sends run on that thread.
         */
        Handler handler = new Handler();
        JVideoView videoView;
        DeviceCommands controller;
        Context context;

        /**
         * The control and talk listeners start null and are set afterwards through
         * setControlListener and setTalkListener.
         */
        public DeviceControlHandler(Context context, final DeviceInfo device, final JVideoView videoView, final DeviceCommands controller) {
            this.device = device;
            this.videoView = videoView;
            this.controller = controller;
            this.context = context;
        }

        @Override
        public void onRightClick() {
            // For product 250000008014L, the left and right clicks, long presses and releases send
            // nothing. That product is driven by the custom frames of the left and right buttons'
            // touch down and up instead. Top and bottom go out for every product.
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                // Move buttons add a case the zoom and focus buttons lack: type 21 takes the
                // view's render index instead of 0. Example: type 21 with render index 1 sends
                // channel 1, while type 13 with full-screen index -1 sends 0.
                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                // The LAN check runs on each event, so a device that moves between LAN and remote
                // access between presses gets 500 or 2000 to match, set just before the command
                // that follows.
                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }

                // Direction codes used by this class: clicks top 0, bottom 1, left 2, right 3; long
                // presses top 4, bottom 5, left 6, right 7; release 8. Clicks pass the product's
                // getMaxFrameRate as the time argument, while long presses and releases pass 0.
                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 3, DeviceModelRegistry.getInstance().getMaxFrameRate(device.getProductId()), new DeviceCommands.MoveCameraCallback() {
                    // Events from move commands are not acted on.
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });
            }
        }

        /**
         * Top and bottom releases both send 8, so one stop code ends a move in either vertical
         * direction.
         */
        @Override
        public void onTopRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 8, 0, new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        /**
         * getMaxFrameRate is looked up on every click, so a change in DeviceModelRegistry applies
         * from the next click on.
         */
        @Override
        public void onLeftClick() {
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }

                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 2, DeviceModelRegistry.getInstance().getMaxFrameRate(device.getProductId()), new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });
            }
        }

        /**
         * Zoom and focus codes here are mirrored against ZoomControlHandler: this right long press
         * sends zoom 3 where that class sends 2, and the clicks swap 0 and 1 the same way, while
         * releases send 4 in both. Zoom and focus handlers here ignore type 21, so such a device
         * always gets channel 0 for them.
         */
        @Override
        public void onZoomRightLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 3, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onSettingsClick() {

        }

        /**
         * Pairs with onRightRelease; both are skipped for the same product, so for it neither a
         * start nor a stop move goes out from the right button.
         */
        @Override
        public void onRightLongPress() {
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }

                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 7, 0, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });
            }
        }

        /**
         * Product 250000008014L only: sends the left button's start frame at once through
         * setCustomData with channel 0 and tag 4097; any other product sends nothing. Unlike
         * onBackClick, there is no delay.
         */
        @Override
        public void onHomeClick() {
            if (device.getProductId() == 250000008014L) {
                // A new 12-byte array is built on each call and passed to the controller as it
                // stands.
                byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x08, (byte) 0x46, (byte) 0x00, (byte) 0x1E, (byte) 0x00, (byte) 0xC6, (byte) 0xFF, (byte) 0xFF};
                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }
                // The custom-data result is not acted on.
                controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                    public void onResult(String deviceId, int tag, int ret) {

                    }
                });
            }
        }

        @Override
        public void onLeftRelease() {
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }

                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 8, 0, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });
            }
        }

        @Override
        public void onPanelShown() {
            // The listeners are optional. With none set, start and stop events are dropped.
            if (listener != null)
                listener.onStart();
            // The control listener is told first, then the talk listener; each is null-checked on
            // its own, so either one may be set without the other.
            if (talkListener != null)
                talkListener.onTalkEnd();
        }

        @Override
        public void onPanelHidden() {
            // Mirror of onPanelShown: here onStop goes with onTalkStart, as there onStart goes
            // with onTalkEnd.
            if (listener != null)
                listener.onStop();
            if (talkListener != null)
                talkListener.onTalkStart();
        }

        @Override
        public void onMenuClick() {

        }

        @Override
        public void onFocusLeftRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        /**
         * Focus left click sends focus code 0 with time 100, the code ZoomControlHandler sends for
         * a right click.
         */
        @Override
        public void onFocusLeftClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 0, 100, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onBottomClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 1, DeviceModelRegistry.getInstance().getMaxFrameRate(device.getProductId()), new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        @Override
        public void onFocusRightRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        /**
         * Product 250000008014L only. The channel option is set now, at click time, but the stop
         * frame is posted to go out 100 ms later on the handler's thread. Example:
         * firstButtonClick calls onHomeClick and then this, so the start frame is sent at once and
         * this frame about 100 ms after it.
         */
        @Override
        public void onBackClick() {

            if (device.getProductId() == 250000008014L) {
                // Same bytes as onSettingsLongPress and sendDelayedCommand.
                byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x5A, (byte) 0xFF, (byte) 0xFF};
                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }
                // The posted Runnable holds device, controller and the array until it runs; the
                // shown code never removes it from the handler.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                            public void onResult(String deviceId, int tag, int ret) {

                            }
                        });
                    }
                }, 100);
            }
        }

        @Override
        public void onFocusRightClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 1, 100, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomLeftLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 2, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onCenterClick() {

        }

        @Override
        public void onTopLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0,new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        @Override
        public void onFocusLeftLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 2, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onFocusRightLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.focusCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 3, 0, new DeviceCommands.FocusCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onBottomRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 8, 0, new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        /**
         * Guarded by product like the other left and right events; the stop code 8 is the one the
         * top, bottom and left releases also send.
         */
        @Override
        public void onRightRelease() {
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }
                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 8, 0, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });

            }
        }

        @Override
        public void onLeftLongPress() {
            if (device.getProductId() != 250000008014L) {
                int index = 0;

                if(device.getDeviceType() == 13
                        || device.getDeviceType() == 4 || device.getDeviceType() == 6
                        || device.getDeviceType() == 14) {
                    int pos = videoView.getFullScreenIndex();
                    if (pos != -1) {
                        index = pos;
                    }
                } else if (device.getDeviceType() == 21)
                    index = videoView.getRenderIndex();

                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }

                controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 6, 0, new DeviceCommands.MoveCameraCallback() {
                    @Override
                    public void onEvent(String deviceID, int eventId) {

                    }
                });
            }
        }

        @Override
        public void onBottomLongPress() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 5, 0,new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        /**
         * Zoom left click sends 0 with time 200, whereas ZoomControlHandler's left click sends 1.
         */
        @Override
        public void onZoomLeftClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 0, 200, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onMenuLongPress() {

        }

        @Override
        public void onTopClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            } else if (device.getDeviceType() == 21)
                index = videoView.getRenderIndex();

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }
            controller.sendMoveCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 0, DeviceModelRegistry.getInstance().getMaxFrameRate(device.getProductId()), new DeviceCommands.MoveCameraCallback() {
                @Override
                public void onEvent(String deviceID, int eventId) {

                }
            });
        }

        /**
         * Product 250000008014L only: sends the right button's start frame immediately;
         * onSettingsLongPress sends its stop frame after a 100 ms delay.
         */
        @Override
        public void onCenterLongPress() {
            if (device.getProductId() == 250000008014L) {
                byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x04, (byte) 0x1E, (byte) 0x00, (byte) 0x46, (byte) 0x00, (byte) 0xC8, (byte) 0xFF, (byte) 0xFF};
                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }
                controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                    public void onResult(String deviceId, int tag, int ret) {

                    }
                });
            }
        }

        @Override
        public void onZoomLeftRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        @Override
        public void onZoomRightClick() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 1, 200, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }

        /**
         * Guarded by product like onBackClick and built from the same bytes with the same 100 ms
         * delay; firstButtonRelease reaches that method and secondButtonRelease reaches this one.
         */
        @Override
        public void onSettingsLongPress() {
            if (device.getProductId() == 250000008014L) {
                byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x5A, (byte) 0xFF, (byte) 0xFF};
                if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                    controller.setChannelOption(500);
                } else {
                    controller.setChannelOption(2000);
                }
                handler.postDelayed(new Runnable() {
                    public void run() {
                        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                            public void onResult(String deviceId, int tag, int ret) {

                            }
                        });
                    }
                }, 100);
            }
        }

        @Override
        public void onZoomRightRelease() {
            int index = 0;

            if(device.getDeviceType() == 13
                    || device.getDeviceType() == 4 || device.getDeviceType() == 6
                    || device.getDeviceType() == 14) {
                int pos = videoView.getFullScreenIndex();
                if (pos != -1) {
                    index = pos;
                }
            }

            if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
                controller.setChannelOption(500);
            } else {
                controller.setChannelOption(2000);
            }

            controller.zoomCameraWithTime(device.getDeviceId(), device.getDevicePassword(), index, 4, 0, new DeviceCommands.ZoomCameraListener() {

                @Override
                public void onEvent(String deviceID, int eventId) {
                    if (eventId == 8)
                        ToastHelper.showShortToast(context, R.string.x2);
                }
            });
        }


        /**
         * Replaces any earlier listener; passing null stops start and stop events from being
         * delivered.
         */
        public void setControlListener(DeviceControlHandler.ControlListener listener) {
            this.listener = listener;
        }

        /**
         * Told onStart from onPanelShown and onStop from onPanelHidden.
         */
        public interface ControlListener {
            void onStart();

            void onStop();
        }

        /**
         * Starts null and is set through setTalkListener.
         */
        private DeviceControlHandler.TalkListener talkListener;

        /**
         * Told when the panel's voice button is pressed (onTalkStart) and released (onTalkEnd).
         * Replaces any earlier one.
         */
        public void setTalkListener(DeviceControlHandler.TalkListener talkListener) {
            this.talkListener = talkListener;
        }

        /**
         * Receives the talk half of the panel events; onPanelShown and onPanelHidden hold the
         * pairing with ControlListener.
         */
        public interface TalkListener {
            void onTalkStart();

            void onTalkEnd();
        }

        // The motor panel's first and second buttons send the custom frames of the left and right
        // buttons: a long press the start frame, the release the stop frame, and a click both.
        public void firstButtonClick() {
            // The start frame goes out at once and the stop frame about 100 ms later, so a click
            // is a start followed by a stop; for any other product both calls do nothing.
            onHomeClick();
            onBackClick();
        }

        public void firstButtonLongPress() {
            onHomeClick();
        }

        public void firstButtonRelease() {
            onBackClick();
        }

        public void secondButtonClick() {
            // Same start-then-delayed-stop order as firstButtonClick, using the right button's
            // frames.
            onCenterLongPress();
            onSettingsLongPress();
        }

        public void secondButtonLongPress() {
            onCenterLongPress();
        }

        public void secondButtonRelease() {
            onSettingsLongPress();
        }
    }

    ;

    /**
     * Static, so one instance of each is shared by every layout and every screen that calls
     * animateLayoutVisibility.
     */
    private static Animation showAnimation;
    private static Animation hideAnimation;
    private static Animation slideInAnimation;
    private static Animation slideOutAnimation;

    /**
     * Sends one of three fixed frames chosen by state: 3, 2 or 1. The channel option is set before
     * the state is checked, so any other state, such as 0, sets the option and sends nothing.
     */
    public static void sendZoomCommand(int state, DeviceCommands controller, DeviceInfo device) {
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        if (state == 3) {
            // Each state has its own literal array that does not depend on state, so supporting
            // another state means adding another literal.
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x02, (byte) 0x64, (byte) 0x00, (byte) 0x64, (byte) 0x00, (byte) 0x24, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });

        } else if (state == 2) {
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x02, (byte) 0x5A, (byte) 0x00, (byte) 0x5A, (byte) 0x00, (byte) 0x10, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });
        } else if (state == 1) {
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x02, (byte) 0x50, (byte) 0x00, (byte) 0x50, (byte) 0x00, (byte) 0xFC, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });
        }
    }

    /**
     * Sends a single fixed frame with no parameters, after setting the option for the device's LAN
     * state.
     */
    public static void sendPlainCommand(DeviceCommands controller, DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x23, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x7d, (byte) 0xFF, (byte) 0xFF};

        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Sends a single fixed frame through the same option-then-setCustomData path as
     * sendPlainCommand.
     */
    public static void sendAuxCommand(int state, DeviceCommands controller, DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0xff, (byte) 0x18, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x71, (byte) 0xFF, (byte) 0xFF};

        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Same path again, with its own fixed frame sent at once.
     */
    public static void sendFocusCommand(int state, DeviceCommands controller, DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x08, (byte) 0x64, (byte) 0, (byte) 0x64, (byte) 0, (byte) 0x2a, (byte) 0xFF, (byte) 0xFF};

        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Sets the option now and posts the send 100 ms later on a Handler created for this call and
     * bound to the calling thread's Looper; calling it from a thread without a Looper fails when
     * that Handler is constructed. Its bytes match those of onBackClick.
     */
    public static void sendDelayedCommand(DeviceCommands controller, DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x5A, (byte) 0xFF, (byte) 0xFF};

        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                    public void onResult(String deviceId, int tag, int ret) {

                    }
                });
            }
        }, 100);
    }

    /**
     * Same shape as sendZoomCommand: states 3, 2 and 1 pick fixed frames, and any other state only
     * sets the option.
     */
    public static void sendIrisCommand(int state, DeviceCommands controller, DeviceInfo device) {
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }

        if (state == 3) {
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x01, (byte) 0x64, (byte) 0x00, (byte) 0x64, (byte) 0x00, (byte) 0x23, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });

        } else if (state == 2) {
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x01, (byte) 0x5A, (byte) 0x00, (byte) 0x5A, (byte) 0x00, (byte) 0x0F, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });
        } else if (state == 1) {
            byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x01, (byte) 0x50, (byte) 0x00, (byte) 0x50, (byte) 0x00, (byte) 0xFB, (byte) 0xFF, (byte) 0xFF};
            controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
                public void onResult(String deviceId, int tag, int ret) {

                }
            });
        }
    }

    /**
     * Builds the frame around state: index 5 holds state and index 9 holds state + 0x8a, both cut
     * to 8 bits by the byte casts. Example: state 3 gives 0x03 and 0x8D; state 200 gives 0xC8 and
     * 338 = 0x152, which truncates to 0x52.
     */
    public static void sendSpeedCommand(final DeviceCommands controller, final DeviceInfo device, int state) {
        // Logs each call's state under the tag "qqqq".
        Log.e("qqqq", "ssssss " + state);
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x30, (byte) state, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) (state + 0x8a), (byte) 0xFF, (byte) 0xFF};
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Index 5 holds state and index 9 holds state + 0x7b, truncated to a byte. Example: state 2
     * gives 0x02 and 0x7D; state 144 gives 0x90 and 267 = 0x10B, sent as 0x0B.
     */
    public static void sendArgCommand(final DeviceCommands controller, final DeviceInfo device, int state) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x21, (byte) state, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) (state + 0x7b), (byte) 0xFF, (byte) 0xFF};
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }


    /**
     * Here state goes to index 6 while index 5 stays 0x01, and index 9 is state + 0x7d. Example:
     * state 4 gives 0x04 and 0x81; Java stores 0x81 as the byte -127, but the same eight bits are
     * sent.
     */
    public static void sendPresetCommand(final DeviceCommands controller, final DeviceInfo device, int state) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x22, (byte) 0x01, (byte) state, (byte) 0x00, (byte) 0x00, (byte) (state + 0x7d), (byte) 0xFF, (byte) 0xFF};
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Differs from sendHaltCommand only at index 5 (0x01 here, 0x00 there) and index 9 (0x8e here,
     * 0x8f there).
     */
    public static void sendStopPtzCommand(final DeviceCommands controller, final DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x33, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x8e, (byte) 0xFF, (byte) 0xFF};
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Sent at once, with no delay, through the same path as the other fixed frames.
     */
    public static void sendHaltCommand(final DeviceCommands controller, final DeviceInfo device) {
        byte[] sendCmd = new byte[]{(byte) 0xB0, (byte) 0x5F, (byte) 0xf5, (byte) 0x06, (byte) 0x33, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x8f, (byte) 0xFF, (byte) 0xFF};
        if (JNat.getInstance().isDeviceInLan(device.getDeviceId())) {
            controller.setChannelOption(500);
        } else {
            controller.setChannelOption(2000);
        }
        controller.setCustomData(device.getDeviceId(), device.getDevicePassword(), 0, 4097, sendCmd, new DeviceCommands.CustomDataCallback() {
            @Override
            public void onResult(String deviceId, int tag, int ret) {

            }
        });
    }

    /**
     * Shows or hides a layout with the shared animations, acting only on a change of state. show =
     * true acts only on a GONE layout, making it VISIBLE and starting the show animation, so an
     * INVISIBLE layout is left as it is; show = false acts only on a VISIBLE layout. It changes
     * views, so it must run on the UI thread.
     */
    public static void animateLayoutVisibility(Context context, final boolean show, final LinearLayout layout) {
        // showAnimation being null is the only first-use test; all four animations are loaded
        // together from the first caller's context, and contexts passed later are ignored.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.c);
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.f);
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.e);
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.h);
        }
        if (show) {
            if (layout.getVisibility() == View.GONE) {
                layout.setVisibility(View.VISIBLE);
                layout.startAnimation(showAnimation);
            }
        } else if (!show) {
            if (layout.getVisibility() == View.VISIBLE) {
                layout.startAnimation(hideAnimation);
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports whether capturePresetImage read a frame and saved it; called on the capture thread.
     */
    public interface SaveCallback {
        void onResult(boolean ret);
    }

    /**
     * Reports whether capturePresetThumbnail read a frame and saved it; called on the capture
     * thread.
     */
    public interface CaptureCallback {
        void onResult(boolean ret);
    }

    /**
     * Used by captureScaledScreenshot; true means a frame was read and saved, whether or not it
     * was rescaled.
     */
    public interface ScreenshotCallback {
        void onResult(boolean ret);
    }
}

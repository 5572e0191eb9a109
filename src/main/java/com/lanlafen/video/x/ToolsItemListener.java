/*
 * Routes taps on XMonitorActivity's tool strip: position 5 opens one of two playback screens,
 * position 6 toggles the outgoing camera for a two-way call, and any other position changes the
 * top recycler view's layout. It reads and writes the activity's package-private fields directly,
 * so it relies on initView having built the views and on initUIConfigs having set
 * newPlaybackState. Turning the camera on stops the live preview, starts local capture and sends
 * the call command; turning it off releases the camera, sends the reject command and closes the
 * activity.
 */
package com.lanlafen.video.x;

import app.core.CameraHelper;

import app.util2.DialogHelper;
import app.util2.PermissionHelper;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.view.View;

import com.lanlafen.DeviceActivity;
import com.lanlafen.XPlaybackActivity;
import com.lanlafen.XPlaybackActivity2;
import com.lanlafen.video.VideoUtils;
import com.lanlafen.video.widget.JVideoToolsView;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.x.srihome.R;

class ToolsItemListener implements JVideoToolsView.ToolsItemClickListener
{
    final XMonitorActivity monitor;
    ToolsItemListener(XMonitorActivity monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        if(position == 5)// playback
        {
            // newPlaybackState stays -1 until the device's version reply arrives, so taps before
            // then do nothing; 1 means the device reported newPlaybacked.
            if(monitor.newPlaybackState != -1)
            {
                if(monitor.newPlaybackState == 1)
                {
                    Intent intent = new Intent(monitor, XPlaybackActivity.class);
                    intent.putExtra("device", monitor.mDevice);
                    monitor.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(monitor, XPlaybackActivity2.class);
                    intent.putExtra("device", monitor.mDevice);
                    monitor.startActivity(intent);
                }
            }
        }
        else if(position == 6)// two-way video call
        {
            // While CAMERA still has to be requested, only the explanation dialog appears and
            // isCameraOpen is not toggled, so the user must tap again after granting.
            if(PermissionHelper.shouldRequestPermission(monitor, Manifest.permission.CAMERA))
            {
                // Reuses the RxPermissions instance that DeviceActivity holds in a static field.
                RxPermissions rxPermissions = DeviceActivity.rxPermissions;


                DialogHelper.createTwoButtonDialogTitled(monitor, monitor.getString(R.string.b4), monitor.getString(R.string.f) + monitor.getString(R.string.Z3),
                        monitor.getString(R.string.r4),   monitor.getString(R.string.j),
                        new PermissionCallback(this, rxPermissions), new CancelCallback(this));
            }
            else
            {
                if(monitor.isCameraOpen)
                {
                    {
                        // Closing order: hide the local preview, release the camera, then send the
                        // reject command and close the screen.
                        monitor.moveSurfaceView.setVisibility(View.GONE);
                        monitor.moveSurfaceView.getSurfaceView().setVisibility(View.GONE);
                        CameraHelper.getInstance().releaseCamera();

                        // adapterReject sends command byte 0 with the current session id; isReject
                        // being true also stops onDisconnect from reconnecting.
                        monitor.adapterReject();
                        monitor.isReject = true;

                        VideoUtils.stopPreview(monitor.mDevice, monitor.videoView, monitor.flickerView, monitor.layout_record_state);
                        monitor.finish();
                    }
                }
                else
                {
                    {
                        // The live preview is stopped before capture starts; adapterCall then
                        // sends a new session id, and onConnected marks the connection as a video
                        // call because isCameraOpen will be true by then.
                        VideoUtils.stopPreview(monitor.mDevice, monitor.videoView, monitor.flickerView, monitor.layout_record_state);

                        monitor.loadingView.setVisibility(View.VISIBLE);
                        monitor.moveSurfaceView.getSurfaceView().setVisibility(View.VISIBLE);
                        monitor.moveSurfaceView.setVisibility(View.VISIBLE);

                        // The encoder is asked for an I-frame on the next encoded preview frame,
                        // after which previewCallback clears the flag.
                        monitor.needRequestIFrame = true;
                        // Rotation is 0 in landscape and 90 in portrait, the same rule as
                        // surfaceChanged and the camera-switch button.
                        if(monitor.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        {
                            CameraHelper.getInstance().startPreview(monitor.surfaceHolder, monitor.cameraID, 0, ImageFormat.YV12);
                        }
                        else
                        {
                            CameraHelper.getInstance().startPreview(monitor.surfaceHolder, monitor.cameraID, 90, ImageFormat.YV12);
                        }
                        CameraHelper.getInstance().resumePreview(monitor.previewCallback);
                        monitor.adapterCall();
                    }
                }
                // Toggled after either branch, so the next tap takes the other path.
                monitor.isCameraOpen = !monitor.isCameraOpen;
            }
        }
        else
        {
            // Every other position goes straight to the top recycler view as a layout type for
            // this device.
            monitor.topRecyclerView.setLayoutType(monitor.mDevice.getDeviceId(), position);
        }
    }
}

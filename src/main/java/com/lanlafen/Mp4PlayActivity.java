/*
 * Plays one local MP4 file through the JNat singleton and shows its progress in a bottom control
 * bar. onCreate reads the File from the "file" intent extra, sets the layout and starts audio
 * playout. initView wires the controls and calls loadMp4; it dereferences file, so file must
 * already be set when it runs. JNat then reports back: the loaded callback sets up the views,
 * stores mp4Duration and starts playback, the playing and pause callbacks update the slider and
 * time text, and the audio callback feeds SimplexAudioManager until onDestroy unloads and stops
 * playout.
 */
package com.lanlafen;

import app.core.SimplexAudioManager;

import app.util2.AppUtils;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlafen.base.BaseActivity;
import com.lanlafen.core.JNat;
import com.lanlafen.core.JVideoView;
import com.lanlafen.video.widget.VideoMoveView;
import com.lanlafen.widget.JSlider;
import com.x.srihome.R;

import java.io.File;

public class Mp4PlayActivity extends BaseActivity implements JVideoView.VideoViewListener, JNat.Mp4Listener {
    JVideoView videoView;
    LinearLayout layout_video_bar;
    RelativeLayout layout_button_play;
    RelativeLayout layout_button_mode;
    RelativeLayout layout_back;
    TextView textTime;
    TextView text_mode;
    ImageView image_play;
    LinearLayout layout_play_mode;
    Animation anim_slide_in_bottom;
    Animation anim_slide_out_bottom;
    JSlider sliderView;
    /**
     * Duration reported by onJNatMp4PlayerLoaded, in the same units as positions. Timestamps are
     * divided by 1,000,000 to get the seconds passed to formatDuration. It stays 0 until load, and
     * the slider stays disabled until then.
     */
    long mp4Duration = 0;

    VideoMoveView moveVideoView;
    VideoMoveView moveVideoView2;

    /**
     * Set from the intent in onCreate; initView splits it into parent directory and name for
     * loadMp4.
     */
    File file = null;

    @Override
    protected void initView() {
        anim_slide_in_bottom = AnimationUtils.loadAnimation(mContext, R.anim.c);
        anim_slide_out_bottom = AnimationUtils.loadAnimation(mContext, R.anim.f);
        videoView = findViewById(R.id.o8);
        videoView.setJVideoViewListener(this);
        layout_video_bar = findViewById(R.id.s7);
        textTime = findViewById(R.id.z8);
        textTime.setText("00:00/00:00");
        image_play = findViewById(R.id.M4);
        layout_button_play = findViewById(R.id.y5);
        layout_button_play.setOnClickListener(this);
        layout_back = findViewById(R.id.b5);
        layout_back.setOnClickListener(this);
        layout_button_mode = findViewById(R.id.v5);
        layout_button_mode.setOnClickListener(this);
        text_mode = findViewById(R.id.Y8);
        
        // Mode 0 matches the "1.0x" label; onClick maps mode 1 to 0.5x, 0 to 1.0x, 2 to 1.5x and 3
        // to 2.0x.
        JNat.getInstance().setMp4Mode(0);
        text_mode.setText("1.0x");
        
        layout_play_mode = findViewById(R.id.Z6);
        findViewById(R.id.Z8).setOnClickListener(this);
        findViewById(R.id.a9).setOnClickListener(this);
        findViewById(R.id.b9).setOnClickListener(this);
        findViewById(R.id.c9).setOnClickListener(this);

        sliderView = findViewById(R.id.i8);
        sliderView.setSlideEnable(false);
        sliderView.setOnProgressListener(new JSlider.ProgressListener() {
            @Override
            public void onProgressSlider(float p) {
            	// While dragging, playback is paused and every move seeks. For example, with
            	// duration 120,000,000 and p 0.25, seekPosition is 30,000,000, seconds is 30, and
            	// the text shows 30 seconds out of 120.
            	JNat.getInstance().pauseMp4();
            	long seekPosition = (long)(mp4Duration * p);
            	long seconds = seekPosition/1000000;
            	String string =  AppUtils.formatDuration(seconds) + "/" + AppUtils.formatDuration(mp4Duration/1000000);
            	textTime.setText(string);
            	JNat.getInstance().seekMp4(seekPosition);
            }

            @Override
            public void onProgressEnd(float progress) {
            	// On release, seeks to the final fraction and then resumes playback, even if the
            	// video was paused before the drag.
            	long seekPosition = (long)(mp4Duration * progress);
            	JNat.getInstance().seekMp4(seekPosition);
            	JNat.getInstance().playMp4();
            }
        });
        
        moveVideoView = findViewById(R.id.I7);
        moveVideoView2 = findViewById(R.id.J7);
        // The movable views report taps here too, so onVideoViewSingleTap can tell them apart from
        // the main view by identity.
        moveVideoView.getVideoView().setJVideoViewListener(this);
        moveVideoView2.getVideoView().setJVideoViewListener(this);

        // Starts in single-screen mode; onJNatMp4PlayerLoaded switches to multi-screen only for
        // very tall frames.
        JNat.getInstance().glEnableMultiScreenMode(false);
        JNat.getInstance().setMp4Listener(this);
        String filePath = file.getParent();
        String fileName = file.getName();
        JNat.getInstance().loadMp4(filePath, fileName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Z8) {
        	JNat.getInstance().setMp4Mode(1);
            text_mode.setText("0.5x");
            layout_play_mode.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.a9) {
        	JNat.getInstance().setMp4Mode(0);
            text_mode.setText("1.0x");
            layout_play_mode.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.b9) {
        	JNat.getInstance().setMp4Mode(2);
            text_mode.setText("1.5x");
            layout_play_mode.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.c9) {
        	JNat.getInstance().setMp4Mode(3);
            text_mode.setText("2.0x");
            layout_play_mode.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.v5) {
            if (layout_play_mode.getVisibility() == View.GONE) {
                layout_play_mode.setVisibility(View.VISIBLE);
            }
            else if (layout_play_mode.getVisibility() == View.VISIBLE) {
                layout_play_mode.setVisibility(View.GONE);
            }
        }
        else if (v.getId() == R.id.y5) {
        	// Toggles according to JNat's own playing state; the icon is changed later by the
        	// playing and pause callbacks, not here.
        	if (JNat.getInstance().isMp4Playing() == true) {
        		JNat.getInstance().pauseMp4();
        	}
        	else {
        		JNat.getInstance().playMp4();
        	}
        }
        else if (v.getId() == R.id.b5) {
            finish();
        }
    }
    
    @Override
    protected void onCreate() {
        Window window = getWindow();
        // Lets the player appear over the lock screen, wake the display and keep it on while the
        // video is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        file = (File) intent.getSerializableExtra("file");
        setContentView(R.layout.W);
        
        // Stream 0 is the stream onJNatMp4PlayerRenderAudio writes to; playout is stopped again in
        // onDestroy.
        SimplexAudioManager.getInstance().setStreamId(0);
        SimplexAudioManager.getInstance().startPlayout();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();

    	// Releases the native player and audio output that onCreate and initView started.
    	JNat.getInstance().unloadMp4();
    	SimplexAudioManager.getInstance().stopPlayout();
    }

	@Override
	public void onVideoViewSizeChange(JVideoView view, String username, int channel, int width, int height) {
		
	}

	@Override
	public void onVideoViewDoubleTap(JVideoView view, int channel) {

	}

	@Override
	public void onVideoViewSingleTap(final JVideoView view, int channel) {
		// Taps on a movable view count only while those views are shown. The render indices are
		// swapped, for example main 0 and tapped 2 become main 2 and tapped 0. The return keeps
		// such taps from toggling the control bar.
		if (moveVideoView.getVisibility() == View.VISIBLE) {
			if (view == moveVideoView.getVideoView() || 
					view == moveVideoView2.getVideoView()) {
				// swap the tapped view's render index with the main view's
				int index0 = videoView.getRenderIndex();
				videoView.setRenderIndex(view.getRenderIndex());
				view.setRenderIndex(index0);
				return;
			}
		}
        
        // Any other tap closes the speed menu and slides the control bar in or out.
        layout_play_mode.setVisibility(View.GONE);
        if (layout_video_bar.getVisibility() == View.GONE) {
            layout_video_bar.setVisibility(View.VISIBLE);
            layout_video_bar.startAnimation(anim_slide_in_bottom);
        }
        else if (layout_video_bar.getVisibility() == View.VISIBLE) {
            layout_video_bar.startAnimation(anim_slide_out_bottom);
            layout_video_bar.setVisibility(View.GONE);
        }
	}

	@Override
	public void onVideoViewFling(JVideoView view, int channel, int direction, int distance) {

	}

	@Override
	public void onVideoPts(JVideoView view, long pts) {

	}

	@Override
	public void onVideoViewVisitorNumberChange(JVideoView view, String userId, int number) {
		
	}

	@Override
	public void onJNatMp4PlayerRenderAudio(byte[] data, int length, int sampleRate) {
		// When audio is muted, decoded frames are dropped instead of queued.
		if (AppUtils.isAudioMuted() == false) {
			Log.e("www", ""+sampleRate);
			SimplexAudioManager.getInstance().writePlayback(0, data, length, sampleRate);
		}
	}

	@Override
	public void onJNatMp4PlayerLoaded(int width, int height, int angle, long duration) {
		// very tall frames are split across the main view and the two movable views
		if (height > ((width/16*9)*2.95)) {
			{
				// width/16 uses integer division before scaling. For width 1920 the threshold is
				// 1080 × 2.95 = 3186, so a height of 3240 splits the frame and 2160 does not.
				DisplayMetrics dm = getResources().getDisplayMetrics();

		        moveVideoView.setVisibility(View.VISIBLE);
		        moveVideoView2.setVisibility(View.VISIBLE);
				
		        // Both movable views fill the whole display and can be dragged; only the second
		        // auto-centers.
		        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)moveVideoView.getLayoutParams();
				layoutParams.width = dm.widthPixels;
				layoutParams.height = dm.heightPixels;
				layoutParams.topMargin = 0;
				moveVideoView.setLayoutParams(layoutParams);
				moveVideoView.setMoveEnable(true);
				moveVideoView.setAutoCenter(false);
				
				layoutParams = (RelativeLayout.LayoutParams)moveVideoView2.getLayoutParams();
				layoutParams.width = dm.widthPixels;
				layoutParams.height = dm.heightPixels;
				layoutParams.leftMargin = 0;
				layoutParams.topMargin = 0;
				moveVideoView2.setLayoutParams(layoutParams);
				moveVideoView2.setMoveEnable(true);
				moveVideoView2.setAutoCenter(true);
				
				// All three views redraw only on request rather than continuously.
				videoView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				moveVideoView.getVideoView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				moveVideoView2.getVideoView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

				// In multi-screen mode, indices 0, 1 and 2 give each view its own part of the
				// frame. Zoom is turned off on the movable views, and only render indices are
				// swapped on tap.
				JNat.getInstance().glEnableMultiScreenMode(true);
				videoView.setRenderIndex(0);
				moveVideoView.getVideoView().setRenderIndex(1);
				moveVideoView2.getVideoView().setRenderIndex(2);
				moveVideoView.getVideoView().setZoomEnable(false);
				moveVideoView2.getVideoView().setZoomEnable(false);
			}
		}
		else {
			// Ordinary frames hide the movable views and keep single-screen rendering.
			moveVideoView.setVisibility(View.GONE);
	        moveVideoView2.setVisibility(View.GONE);
	        JNat.getInstance().glEnableMultiScreenMode(false);
		}
    	
		// Both sizes have a 32:9 ratio, for example 3840/1080 = 32/9.
		if (width==1280&&height==360 || 
				width==3840&&height==1080) {
			videoView.setScale32Mode(true);
		}

		// Stored so that slider seeks can turn a fraction into a position; the time text starts at
		// zero.
		mp4Duration = duration;
    	String string =  AppUtils.formatDuration(0) + "/" + AppUtils.formatDuration(mp4Duration/1000000);
    	textTime.setText(string);

		// Now that the duration is known, seeking is allowed, the bar is shown, and playback
		// starts without user input.
		sliderView.setSlideEnable(true);
		if (layout_video_bar.getVisibility() == View.GONE) {
			layout_video_bar.setVisibility(View.VISIBLE);
			layout_video_bar.startAnimation(anim_slide_in_bottom);
        }
		
		JNat.getInstance().playMp4();
	}

	@Override
	public void onJNatMp4PlayerPlaying(long position, long duration) {
		// Icon M0 is shown while playing and N0 while paused. A duration of 0 would make the float
		// division give NaN or infinity.
		image_play.setImageResource(R.drawable.M0);
    	sliderView.setProgress((float)position / duration);
    	String string =  AppUtils.formatDuration(position/1000000) + "/" + AppUtils.formatDuration(duration/1000000);
    	textTime.setText(string);
	}

	@Override
	public void onJNatMp4PlayerPause(long position, long duration) {
		// Same progress and time update as the playing callback, but with the paused icon.
		image_play.setImageResource(R.drawable.N0);
    	sliderView.setProgress((float)position / duration);
    	String string =  AppUtils.formatDuration(position/1000000) + "/" + AppUtils.formatDuration(duration/1000000);
    	textTime.setText(string);
	}
}

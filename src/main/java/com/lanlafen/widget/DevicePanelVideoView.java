/*
 * Shows four video panels in a two-by-two grid, each with its own loading spinner centred in its
 * quadrant, and passes taps on each panel's controls to one PanelItemListener along with the
 * panel's index. The constructor adds four VideoPanelItemView children to panelViews and four
 * JLoadingView children to loadingViews. onMeasure sizes these children, and onLayout puts panel i
 * and spinner i in the same quadrant: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
 * Callers pick a panel by that index. Each panel hides its centre controls ten seconds after they
 * are shown, and the timer restarts when most of its controls are tapped.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class DevicePanelVideoView extends ViewGroup {

	public DevicePanelVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroup turns off its own drawing by default; clearing that flag lets onDraw run for
		// this container.
		setWillNotDraw(false);
		
		// Panels are added before spinners, so the spinners come later in child order and draw on
		// top of the panels they overlap.
		for (int i = 0; i < 4; i++) {
			VideoPanelItemView itemView = new VideoPanelItemView(context);
			panelViews.add(itemView);
			// The stored position is the index the panel reports to the listener, so it must match
			// the panel's slot in panelViews.
			itemView.setPosition(i);
			addView(itemView);
		}
		
		for (int j = 0; j < 4; j++) {
			JLoadingView loadingView = new JLoadingView(context);
			loadingViews.add(loadingView);
			addView(loadingView);
		}
	}

	/**
	 * Holds the spinners in quadrant order; it is a raw list, so every read casts to JLoadingView.
	 */
	List loadingViews = new ArrayList();

	/**
	 * Unlike the setters below, this does no bounds check, so index must be 0 to 3 or List.get
	 * throws IndexOutOfBoundsException.
	 */
	public boolean isControlsVisible(int index) {
		return ((VideoPanelItemView) panelViews.get(index)).isControlsVisible();
	}

	public void setControlsVisible(int index, boolean visible) {
		// Indexes at or past the panel count are ignored; the panel itself also ignores the call
		// while it is recording.
		if (index >= panelViews.size())
			return;

		((VideoPanelItemView) panelViews.get(index)).setControlsVisible(visible);
	}

	public void setRecording(int index, boolean isRecording) {
		if (index >= panelViews.size())
			return;
		((VideoPanelItemView) panelViews.get(index)).setRecordingState(isRecording);
	}

	public void setFlickerVisible(int index, boolean visible) {
		if (index >= panelViews.size()) {
			return;
		}
		((VideoPanelItemView) this.panelViews.get(index)).setFlickerVisible(visible);
	}

	/**
	 * The panel ignores this while it is recording, so a state sent during recording is lost, not
	 * queued.
	 */
	public void setOffline(int index, boolean offline) {
		if (index >= panelViews.size()) {
			return;
		}
		((VideoPanelItemView) this.panelViews.get(index)).setOfflineState(offline);
	}

	List panelViews = new ArrayList();

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < loadingViews.size(); i++) {
			JLoadingView loadingView = (JLoadingView) loadingViews.get(i);

			// onMeasure makes each spinner exactly 20 dp square, so this width also serves as its
			// height.
			int loadingViewSize = (loadingView).getMeasuredWidth();

			// Each quadrant is half the view. For a 400x300 view with 40 px spinners, childLeft =
			// (200-40)/2 = 80 and childTop = (150-40)/2 = 55; spinner 1 is moved right by 200 to
			// span 280..320.
			int contentWidth = getMeasuredWidth() / 2;
			int contentHeight = getMeasuredHeight() / 2;
			if (i == 0) {
				int childLeft = (contentWidth - loadingViewSize) / 2;
				int childTop = (contentHeight - loadingViewSize) / 2;
				loadingView.layout(childLeft, childTop, childLeft + loadingViewSize, childTop + loadingViewSize);
			} else if (i == 1) {
				int childLeft = (contentWidth - loadingViewSize) / 2;
				int childTop = (contentHeight - loadingViewSize) / 2;
				loadingView.layout(childLeft + contentWidth, childTop, childLeft + loadingViewSize + contentWidth,
						childTop + loadingViewSize);
			} else if (i == 2) {
				int childLeft = (contentWidth - loadingViewSize) / 2;
				int childTop = (contentHeight - loadingViewSize) / 2;
				loadingView.layout(childLeft, childTop + contentHeight, childLeft + loadingViewSize, childTop
						+ loadingViewSize + contentHeight);
			} else if (i == 3) {
				int childLeft = (contentWidth - loadingViewSize) / 2;
				int childTop = (contentHeight - loadingViewSize) / 2;
				loadingView.layout(childLeft + contentWidth, childTop + contentHeight, childLeft + loadingViewSize
						+ contentWidth, childTop + loadingViewSize + contentHeight);
			}
		}
		int contentWidth = getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 2);
		int contentHeight = getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 2);
		// 分组
		for (int i = 0; i < panelViews.size(); i++) {
			VideoPanelItemView child = (VideoPanelItemView) panelViews.get(i);
			// Panels are pinned to the four corners instead of placed side by side, so the space
			// left over from onMeasure becomes the gap. With width 400 and 2 dp = 4 px, each panel
			// is 198 wide, and panel 1 starts at 400-198 = 202, which leaves a 4 px gap.
			if (i == 0) {
				child.layout(0 + 0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			} else if (i == 1) {
				child.layout(getMeasuredWidth() - child.getMeasuredWidth(), 0, getMeasuredWidth(),
						child.getMeasuredHeight());
			} else if (i == 2) {
				child.layout(0, getMeasuredHeight() - child.getMeasuredHeight(), child.getMeasuredWidth(),
						getMeasuredHeight());
			} else if (i == 3) {
				child.layout(getMeasuredWidth() - child.getMeasuredWidth(), getMeasuredHeight()
						- child.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
			}
		}
	}

	/**
	 * Hides every panel's bottom bar and stops its flicker, the same as calling
	 * setFlickerVisible(i, false) for each index.
	 */
	public void stopAllFlickers() {
		for (int i = 0; i < this.panelViews.size(); i++)
			((VideoPanelItemView) this.panelViews.get(i)).setFlickerVisible(false);
	}

	/**
	 * The order of arguments is visibility first and index second, the reverse of the other
	 * setters. GONE is used, so a hidden spinner is not drawn.
	 */
	public void setLoadingVisible(boolean visible, int index) {
		if (index < loadingViews.size()) {
			JLoadingView loadingView = (JLoadingView) loadingViews.get(index);
			loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default View measurement sets this view's own size from the specs, and the children
		// below are sized from that result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		for (int i = 0; i < loadingViews.size(); i++) {
			JLoadingView loadingView = (JLoadingView) loadingViews.get(i);
			loadingView.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 20), MeasureSpec.EXACTLY));
		}

		// Each panel gets half of what is left after a 2 dp gap is taken off the full width and
		// height.
		int width = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 2)) / 2;
		int height = (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 2)) / 2;

		for (int i = 0; i < panelViews.size(); i++) {
			VideoPanelItemView child = (VideoPanelItemView) panelViews.get(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * A single grid cell. It inflates its layout into itself, sends clicks on its controls to the
	 * outer listener, and uses a main-looper handler to hide the centre controls after a delay.
	 */
	private class VideoPanelItemView extends RelativeLayout implements OnClickListener {

		RelativeLayout rootView;
		LinearLayout reconnectView;
		RelativeLayout flipButton;
		ImageView recordIcon;
		LinearLayout bottomBar;
		FlickerView flickerView;
		Animation showAnimation;
		Animation hideAnimation;
		Animation blinkAnimation;
		Animation rotateAnimation;
		boolean offline;
		/**
		 * Because it is bound to the main looper, hideControlsTask runs on the UI thread, where
		 * touching views is allowed.
		 */
		Handler handler = new Handler(Looper.getMainLooper());

		int index = 0;
		/**
		 * While true, setControlsVisible and setOfflineState return without doing anything.
		 */
		boolean recording = false;

		private Runnable hideControlsTask = new Runnable() {
			@Override
			public void run() {
				LinearLayout center = (LinearLayout) findViewById(R.id.O6);
				// The visibility check keeps the hide animation from playing when the controls
				// were already hidden by hand before the delay ran out.
				if (center.getVisibility() == View.VISIBLE) {
					center.startAnimation(hideAnimation);
					center.setVisibility(View.GONE);
				}
			}
		};

		public VideoPanelItemView(Context context) {
			super(context);
			// With attachToRoot true, inflate returns this view itself, so rootView and this
			// search the same view tree.
			rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.X0, this, true);
			showAnimation = AnimationUtils.loadAnimation(context, R.anim.c);
			hideAnimation = AnimationUtils.loadAnimation(context, R.anim.f);
			blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.e);
			rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.h);
			recordIcon = (ImageView) this.findViewById(R.id.y4);

			reconnectView = (LinearLayout) rootView.findViewById(R.id.R6);
			reconnectView.setOnClickListener(this);

			flipButton = (RelativeLayout) rootView.findViewById(R.id.S6);
			flipButton.setOnClickListener(this);

			bottomBar = (LinearLayout) this.findViewById(R.id.V6);
			flickerView = (FlickerView) this.findViewById(R.id.O7);

			// Four more controls send their clicks to onClick, which tells them apart by view id.
			View view = rootView.findViewById(R.id.P6);
			view.setOnClickListener(this);
			view = rootView.findViewById(R.id.Q6);
			view.setOnClickListener(this);
			view = rootView.findViewById(R.id.T6);
			view.setOnClickListener(this);
			view = rootView.findViewById(R.id.U6);
			view.setOnClickListener(this);
		}

		public boolean isControlsVisible() {
			LinearLayout center = (LinearLayout) findViewById(R.id.O6);
			// Returns false if the inflated layout has no R.id.O6 view.
			if (center == null)
				return false;

			return center.getVisibility() == View.VISIBLE;
		}

		public void setControlsVisible(boolean how) {
			if (recording)
				return;

			LinearLayout center = (LinearLayout) findViewById(R.id.O6);
			// The show branch runs only from GONE, and the hide branch only from VISIBLE, so
			// repeated calls with the same value neither replay the animation nor post another
			// task.
			if (how && center.getVisibility() == View.GONE) {
				center.setVisibility(View.VISIBLE);
				center.startAnimation(showAnimation);

				// 1000 * 10 = 10000 ms, so the controls hide themselves ten seconds after they
				// appear.
				handler.postDelayed(hideControlsTask, 1000 * 10);
			} else if (!how && center.getVisibility() == View.VISIBLE) {
				center.startAnimation(hideAnimation);
				center.setVisibility(View.GONE);

				// Removing the pending task stops an automatic hide from firing after the controls
				// were already hidden by hand.
				handler.removeCallbacks(hideControlsTask);
			}
		}

		public void setRecordingState(boolean isRecording) {
			// The flag is stored before the icon changes, and it gates the other setters from this
			// point on.
			recording = isRecording;

			if (isRecording == false) {
				recordIcon.setVisibility(View.GONE);
			} else {
				recordIcon.setImageResource(R.drawable.C);
				recordIcon.setVisibility(View.VISIBLE);
			}
		}

		public void setPosition(int index) {
			this.index = index;
		}

		public void setFlickerVisible(boolean visible) {

			if (visible) {
				this.bottomBar.setVisibility(View.VISIBLE);
				// start5 and stop are called on the flicker view together with the bottom-bar
				// visibility, so the bar is only visible while the flicker is running.
				this.flickerView.start5();
			} else {
				this.bottomBar.setVisibility(View.GONE);
				this.flickerView.stop();
			}
		}

		public void setOfflineState(boolean offline) {
			if (recording)
				return;

			this.offline = offline;

			if (offline)
				reconnectView.setVisibility(GONE);
			else
				reconnectView.setVisibility(VISIBLE);

			// Redraws the panel after the visibility of the reconnect view changes.
			invalidate();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.Q6) {
				// The task is removed and then posted again, so only one hide is pending and the
				// ten seconds start again from this tap.
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 1000 * 10);

				if (listener != null)
					listener.onPanelItemChangeStateTap(index);
			} else if (v.getId() == R.id.R6) {
				if (listener != null)
					listener.onPanelItemReconnectTap(index);
			} else if (v.getId() == R.id.P6) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 1000 * 10);

				if (listener != null)
					listener.onPanelItemCaptureTap(index);
			} else if (v.getId() == R.id.S6) {
				// Toggles between 0 and 180 degrees by reading the current rotation. A tap during
				// the animation sees a value that is not 0, so it turns back to 0.
				if (flipButton.getRotation() == 0)
					flipButton.animate().rotation(180);
				else
					flipButton.animate().rotation(0);

				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 1000 * 10);

				if (listener != null)
					listener.onPanelItemFlipTap(index);
			} else if (v.getId() == R.id.T6) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 1000 * 10);

				if (listener != null)
					listener.onPanelItemFullScreenTap(index);
			} else if (v.getId() == R.id.U6) {
				handler.removeCallbacks(hideControlsTask);
				handler.postDelayed(hideControlsTask, 1000 * 10);

				if (listener != null)
					listener.onPanelItemRecordTap(index);
			}
		}
	}

	/**
	 * Every callback gets the index of the panel that was tapped, from 0 to 3.
	 */
	public interface PanelItemListener {
		public void onPanelItemRecordTap(int index);

		public void onPanelItemFullScreenTap(int index);

		public void onPanelItemCaptureTap(int index);

		public void onPanelItemFlipTap(int index);

		public void onPanelItemReconnectTap(int index);

		public void onPanelItemChangeStateTap(int index);
	}

	/**
	 * May be null; each callback call in onClick is guarded, so taps are simply dropped until a
	 * listener is set.
	 */
	private PanelItemListener listener;

	public void setDevicePanelVideoViewListener(PanelItemListener listener) {
		this.listener = listener;
	}
}

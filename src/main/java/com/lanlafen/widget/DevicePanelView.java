/*
 * Shows up to four devices in a two-by-two grid of tiles. Each tile draws the device's cached
 * snapshot stretched to fill it, with the device name in a small label at the bottom-left.
 * setDevicePanel binds slot i of a PresetSlots to tile i, and an empty id clears that tile. The
 * click listener reports a tile's index only when that tile's slot holds a non-empty id. onMeasure
 * gives each tile half the size after 1 dp is taken off, and onLayout pins the tiles to the
 * corners so the leftover forms the gap.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.core.ImageCache;
import app.db.PresetSlots;
import app.device.DeviceInfo;
import app.device.DeviceManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.x.srihome.R;

import java.util.ArrayList;
import java.util.List;

public class DevicePanelView extends ViewGroup {

	public DevicePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		// 排列顺序
		// 0 1
		// 2 3

		for (int i = 0; i < 4; i++) {
			// Tiles are added in list order, so child index, list index and slot index all match.
			DevicePanelItemView itemView = new DevicePanelItemView(context);
			itemViews.add(itemView);
			addView(itemView);
		}

	};

	private List itemViews = new ArrayList();

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff111111);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int contentWidth = getMeasuredWidth() - 2 * CommonUtils.dpToPx(getContext(), 1);
		int contentHeight = getMeasuredHeight() - 2 * CommonUtils.dpToPx(getContext(), 1);
		// 分组
		for (int i = 0; i < itemViews.size(); i++) {
			DevicePanelItemView child = (DevicePanelItemView) itemViews.get(i);
			// Corner pinning turns the leftover into a gap. With width 401 and 1 dp = 2 px, each
			// tile is (401-2)/2 = 199 wide, and tile 1 starts at 202, which leaves a 3 px gap.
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

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = (getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 1)) / 2; // 宽度所占比例
		int height = (getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 1)) / 2; // 高度所占比例

		for (int i = 0; i < itemViews.size(); i++) {
			DevicePanelItemView child = (DevicePanelItemView) itemViews.get(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	/**
	 * One grid tile: a dark background, a scaled snapshot bitmap and a device-name label laid out
	 * by hand.
	 */
	private class DevicePanelItemView extends ViewGroup {
		TextView label;

		public DevicePanelItemView(Context context) {
			super(context);
			setWillNotDraw(false);
			label = new TextView(context);
			label.setBackgroundResource(R.drawable.g);
			// This text stays until bindDevice finds the device; onMeasure sizes the label from
			// whatever text is current.
			label.setText("asdadqwdeqwrewrwewrwe");
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			label.setGravity(Gravity.CENTER);
			label.setTextColor(0xffffffff);
			addView(label);
		}

		/**
		 * Owned by the tile, and recycled before it is replaced or cleared.
		 */
		Bitmap cachedBitmap;

		/**
		 * deviceId must not be null, since equals is called on it. An empty id hides the label and
		 * drops the bitmap. Any other id sets the name when DeviceManager knows the device and
		 * loads the snapshot, falling back to R.drawable.h when loading fails or returns null.
		 */
		public void bindDevice(String deviceId) {
			if (deviceId.equals("")) {
				label.setVisibility(View.GONE);

				if (this.cachedBitmap != null) {
					this.cachedBitmap.recycle();
					this.cachedBitmap = null;
				}

			} else {
				DeviceInfo device = DeviceManager.getInstance().getDevice(deviceId);
				if (device != null)
					label.setText(device.getDeviceName());
				label.setVisibility(View.VISIBLE);

				if (this.cachedBitmap != null) {
					this.cachedBitmap.recycle();
					this.cachedBitmap = null;
				}
				try {
					this.cachedBitmap = ImageCache.loadBitmap(deviceId + ".cache", 200);
				} catch (Exception e) {
					this.cachedBitmap = null;
				}
				if (this.cachedBitmap == null)
					this.cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h);
			}
			// requestLayout is needed because a new name changes the label width measured in
			// onMeasure.
			invalidate();
			requestLayout();
		}

		@Override
		public void onDraw(Canvas canvas) {
			// The solid fill comes first, so a tile without a bitmap still shows a dark
			// background.
			canvas.drawColor(0xff212121);
			try {
				if (this.cachedBitmap != null) {
					// Scales to the tile's current size without keeping the aspect ratio; any
					// failure is caught, and the tile then shows only the background.
					Bitmap newBitmap = Bitmap.createScaledBitmap(cachedBitmap, getWidth(), getHeight(), false);
					canvas.drawBitmap(newBitmap, 0, 0, null);
				}
			} catch (Exception e) {
			}
			super.onDraw(canvas);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Pins the label 5 dp from the left and bottom edges. With 1 dp = 2 px, a 300 px tall
			// tile and a 40 px tall label, it spans from 250 to 290.
			label.layout(CommonUtils.dpToPx(getContext(), 5),
					getMeasuredHeight() - label.getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 5),
					CommonUtils.dpToPx(getContext(), 5) + label.getMeasuredWidth(),
					getMeasuredHeight() - CommonUtils.dpToPx(getContext(), 5));

		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			Paint paint = new Paint();
			// The same 12 sp as the label, so the text bounds match what the label draws. The
			// width adds 10 dp of padding, and the height is descent minus top plus 4 dp.
			paint.setTextSize(CommonUtils.spToPx(getContext(), 12)); // sp
			Rect rect1 = new Rect();
			paint.getTextBounds(this.label.getText().toString(), 0, this.label.getText().length(), rect1);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			int width = rect1.width() + CommonUtils.dpToPx(getContext(), 10);
			int height = (int) (fontMetrics.descent - fontMetrics.top) + CommonUtils.dpToPx(getContext(), 4);

			label.measure(widthMeasureSpec, heightMeasureSpec);
			// This exact measurement replaces the earlier one and sets the size used in onLayout.
			label.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}

	}

	/**
	 * Kept so the click handlers can read each slot's id when a tile is tapped.
	 */
	private PresetSlots devicePanel;

	public void setDevicePanel(PresetSlots devicePanel) {

		this.devicePanel = devicePanel;

		for (int i = 0; i < itemViews.size(); i++) {
			DevicePanelItemView itemView = (DevicePanelItemView) itemViews.get(i);

			// Slots 0 to 3 must hold non-null strings, since bindDevice calls equals on them.
			itemView.bindDevice(devicePanel.get(i));
		}
	}

	private ItemClickListener itemClickListener;

	public void setOnMultiPanelViewItemClickListener(ItemClickListener itemClickListener) {
		for (int i = 0; i < 4; i++) {
			final int index = i;
			DevicePanelItemView itemView = (DevicePanelItemView) itemViews.get(i);

			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads devicePanel at tap time, so setDevicePanel must have run first, and
					// tiles with empty slots do not react.
					if (!devicePanel.get(index).equals("")) {
						if (DevicePanelView.this.itemClickListener != null) {
							DevicePanelView.this.itemClickListener.onItemClick(index);
						}
					}
				}
			});

		}
		// The field is read only when a click happens, so assigning it after the handlers are
		// attached still works.
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		void onItemClick(int index);
	}
}

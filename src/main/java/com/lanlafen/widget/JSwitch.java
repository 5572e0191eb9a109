/*
 * Draws a two-state switch whose state callers set with setSwitch and read with getSwitch. onDraw
 * builds a rounded track from a circle plus a rectangle, then draws a shadowed round thumb at the
 * right when checked and at the left otherwise. The measured size comes only from two dimension
 * resources.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.x.srihome.R;

@SuppressLint("NewApi")
public class JSwitch extends View {

	int trackHeight;
	int thumbSize;



    Paint paint;
	boolean checked = false;

	public JSwitch(Context context) {
		super(context);
		init();
	}

	public JSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		// Software layer because setShadowLayer on shapes other than text is not drawn under
		// hardware acceleration on older API levels.
		setLayerType(LAYER_TYPE_SOFTWARE, null);

		paint = new Paint();
		paint.setAntiAlias(true);
		// The track is 15dp high and the thumb 20dp across, so the thumb overhangs the track by
		// 2.5dp above and below.
		trackHeight = CommonUtils.dpToPx(getContext(), 15);
		thumbSize = CommonUtils.dpToPx(getContext(), 20);
	}

	public boolean getSwitch() {
		return checked;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (checked) {
			// Track in the accent color at reduced alpha, thumb on the right
            paint.setColor((getContext().getResources().getColor(R.color.b) & 0x00FFFFFF) | 0x4c000000);
			paint.setStyle(Paint.Style.FILL);
			// Clears any shadow left on the shared paint by an earlier thumb draw.
			paint.setShadowLayer(0, 0, 0, 0x00000000);
			canvas.drawArc(new RectF(0, (getHeight() - trackHeight) / 2, trackHeight, ((getHeight() - trackHeight) / 2) + trackHeight), 0, 360, false, paint);
			// SRC replaces pixels instead of blending them, so the alpha does not double where the
			// rectangle overlaps the translucent cap; the mode is reset before the thumb so the
			// thumb blends normally.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			// The rectangle runs from the cap's centre to the thumb's centre, so the track's end
			// is hidden under the thumb.
			canvas.drawRect(new RectF(trackHeight / 2, (getHeight() - trackHeight) / 2, getWidth() - thumbSize / 2 - CommonUtils.dpToPx(getContext(), 5), ((getHeight() - trackHeight) / 2) + trackHeight), paint);
			paint.setXfermode(null);


			paint.setColor(getContext().getResources().getColor(R.color.b));
			paint.setStyle(Paint.Style.FILL);
			// Shadow with a 1dp blur, offset 1dp right and 1dp down.
			paint.setShadowLayer(CommonUtils.dpToPx(getContext(), 1), CommonUtils.dpToPx(getContext(), 1), CommonUtils.dpToPx(getContext(), 1), 0x6F000000);
			canvas.drawArc(new RectF(getWidth() - thumbSize - CommonUtils.dpToPx(getContext(), 5), (getHeight() - thumbSize) / 2, getWidth() - CommonUtils.dpToPx(getContext(), 5), ((getHeight() - thumbSize) / 2) + thumbSize), 0, 360, false, paint);
		} else {
            // Grey track, thumb on the left
            paint.setColor(0xFFEFEFEF);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(0, 0, 0, 0x00000000);
            // Both grey parts are opaque, so they can overlap without SRC; here the cap is at the
            // right and the rectangle starts under the thumb's centre.
            canvas.drawArc(new RectF(getWidth() - trackHeight, (getHeight() - trackHeight) / 2, getWidth(), ((getHeight() - trackHeight) / 2) + trackHeight), 0, 360, false, paint);
            canvas.drawRect(new RectF(thumbSize / 2 + CommonUtils.dpToPx(getContext(), 5), (getHeight() - trackHeight) / 2, getWidth() - trackHeight / 2, ((getHeight() - trackHeight) / 2) + trackHeight), paint);


            paint.setColor(0xFFDFDFDF);
			paint.setStyle(Paint.Style.FILL);
			// The shadow offset is mirrored here: 1dp left and 1dp down.
			paint.setShadowLayer(CommonUtils.dpToPx(getContext(), 1), CommonUtils.dpToPx(getContext(), -1), CommonUtils.dpToPx(getContext(), 1), 0x6F000000);
			canvas.drawArc(new RectF(CommonUtils.dpToPx(getContext(), 5), (getHeight() - thumbSize) / 2, thumbSize + CommonUtils.dpToPx(getContext(), 5), ((getHeight() - thumbSize) / 2) + thumbSize), 0, 360, false, paint);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size that super derived from the specs, so the switch measures the same
		// whatever the parent asks.
		setMeasuredDimension((int) getResources().getDimension(R.dimen.c), (int) getResources().getDimension(R.dimen.b));
	}

	public void setSwitch(boolean checked) {
        this.checked = checked;
        invalidate();
	}
}

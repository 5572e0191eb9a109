/*
 * Draws a clickable button entirely in onDraw: a rounded rectangle filled with the normal or
 * pressed colour, then an optional icon followed by optional text, centred together as one group.
 * onMeasure sizes the view to the icon and text plus padding, and onTouchEvent toggles the pressed
 * flag that onDraw reads. Attributes are read once by readAttributes; setters update a field and
 * call invalidate, plus requestLayout when the content size can change.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.x.srihome.R;

public class JButton extends View {

	/**
	 * 0 means no tint; updateIconColorFilter then removes any filter.
	 */
	private int iconColor;

	private Drawable icon;
	private int iconSize;
	private String text;
	private int textColor;
	private float textSize;
	private int cornerSize;
	private int normalBackgroundColor;
	private int clickBackgroundColor;
	private Paint fillPaint;
	private Paint textPaint;
	private boolean pressed;
	private RectF rect;

	public JButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconColor = 0;

		text = "";
		// -1 is opaque white, the text colour whenever no attribute supplies one.
		textColor = -1;
		normalBackgroundColor = 0;
		clickBackgroundColor = 0;

		// The defaults above must be set first, because readAttributes keeps them when attrs is
		// null.
		readAttributes(context, attrs);
	}

	/**
	 * SRC_ATOP paints the tint only over the icon's existing pixels, so the icon keeps its shape
	 * and transparency.
	 */
	private void updateIconColorFilter() {
		if (icon != null) {
			if (iconColor != 0) {
				icon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP));

			} else {
				icon.setColorFilter(null);
			}
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);

		rect = new RectF();
		// Without attrs the view falls back to 20 dp icons and 14 dp text, with no icon, empty
		// text and transparent backgrounds.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JButton);
			int icon = a.getResourceId(R.styleable.JButton_buttonIcon, -1);
			if (icon > 0) this.icon = context.getResources().getDrawable(icon);
			iconSize = a.getDimensionPixelSize(R.styleable.JButton_buttonIconSize, CommonUtils.dpToPx(context, 20));
			this.text = a.getString(R.styleable.JButton_buttonText);
			// A missing text attribute becomes "", so text is never null for the length checks in
			// onDraw and onMeasure.
			if (this.text == null) {
				text = "";
			}
			textSize = a.getDimensionPixelSize(R.styleable.JButton_buttonTextSize, CommonUtils.dpToPx(context, 14));
			textColor = a.getColor(R.styleable.JButton_buttonTextColor, -1);
			cornerSize = a.getDimensionPixelSize(R.styleable.JButton_cornerSize, 0);
			normalBackgroundColor = a.getColor(R.styleable.JButton_normalBackgroundColor, 0);
			clickBackgroundColor = a.getColor(R.styleable.JButton_clickBackgroundColor, 0);
			a.recycle();
		} else {
			iconSize = CommonUtils.dpToPx(context, 20);
			textSize = CommonUtils.dpToPx(context, 14);
		}
		// The paint receives the final colour and size after either branch, so onDraw and
		// onMeasure use the same text metrics.
		this.textPaint.setColor(this.textColor);
		this.textPaint.setTextSize(this.textSize);

		// Clickable so that super.onTouchEvent handles presses and delivers click events.
		setClickable(true);
	}

	public String getText() {
		return this.text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		// The pressed colour is shown only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
		fillPaint.setColor(pressed ? clickBackgroundColor : normalBackgroundColor);
		canvas.drawRoundRect(rect, cornerSize, cornerSize, fillPaint);
		float txtWidth = 0;
		if (text.length() > 0) {
			txtWidth = textPaint.measureText(text);
		}
		float totalWidth;
		if (icon != null && text.length() > 0) {
			totalWidth = iconSize + CommonUtils.dpToPx(getContext(), 0) + txtWidth;
		} else if (icon != null) {
			totalWidth = iconSize;
		} else {
			totalWidth = txtWidth;
		}

		// The group is centred over the full width, with padding ignored: a 200 px wide view and
		// 100 px of content start at x = 50.
		float textX = (getWidth() - totalWidth) / 2;
		float centerY = getHeight() / 2.0f;
		if (icon != null) {
			// The icon is centred on the vertical midline as an iconSize square.
			int iconTop = (int) (centerY - iconSize / 2.0f);
			icon.setBounds((int) textX, iconTop, (int) (textX + iconSize), iconTop + iconSize);
			icon.draw(canvas);
		}
		if (text.length() > 0) {
			if (icon != null) {
				textX += iconSize + CommonUtils.dpToPx(getContext(), 0);
			}
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			// The baseline centres the glyph box on centerY: with ascent −30 and descent 8, textY
			// = centerY + 19 − 8 = centerY + 11.
			float textY = centerY + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

			canvas.drawText(text, textX, textY, textPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float txtWidth = 0;
		if (text.length() > 0) {
			txtWidth = textPaint.measureText(text);
		}
		float totalWidth;
		float totalHeight;
		if (icon != null && text.length() > 0) {
			totalWidth = iconSize + CommonUtils.dpToPx(getContext(), 0) + txtWidth;
			// With both icon and text present, the height is the taller of the two; for example, a
			// 20 px icon and 14 px text give 20 px.
			totalHeight = Math.max(iconSize, textSize);
		} else if (icon != null) {
			totalWidth = iconSize;
			totalHeight = iconSize;
		} else if (text.length() > 0) {
			totalWidth = txtWidth;
			totalHeight = textSize;
		} else {
			totalWidth = 0;
			totalHeight = 0;
		}
		int width = (int) Math.ceil(totalWidth) + this.getPaddingLeft() + this.getPaddingRight();
		int height = (int) Math.ceil(totalHeight) + this.getPaddingTop() + this.getPaddingBottom();

		// resolveSize uses the parent's size for EXACTLY, the smaller of the two for AT_MOST, and
		// the content size when unconstrained.
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the pressed flag and a redraw happen here; clicks are left to the superclass.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				this.invalidate();
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setClickBackgroundColor(int clickBackgroundColor) {
		this.clickBackgroundColor = clickBackgroundColor;
		this.invalidate();
	}

	public void setCornerSize(int cornerSize) {
		this.cornerSize = cornerSize;
		this.invalidate();
	}

	public void setIcon(int iconRes) {
		this.icon = getContext().getResources().getDrawable(iconRes);
		updateIconColorFilter();
		// onMeasure sizes the button to its icon.
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * The new tint applies to the current icon immediately, and setIcon reapplies it to any later
	 * icon.
	 */
	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
		updateIconColorFilter();
		this.invalidate();
	}

	/**
	 * A size change alters both the measured size and where the text starts, so it needs a new
	 * layout and a redraw.
	 */
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
		this.requestLayout();
		this.invalidate();
	}

	public void setNormalBackgroundColor(int normalBackgroundColor) {
		this.normalBackgroundColor = normalBackgroundColor;
		this.invalidate();
	}

	public void setOnTouchDownListener(TouchDownListener onTouchDownListener) {

	}

	public void setOnTouchUpListener(TouchUpListener onTouchUpListener) {
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		// onMeasure sizes the button to its text.
		this.requestLayout();
		this.invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.textPaint.setColor(textColor);
		this.invalidate();
	}

	/**
	 * The size is in pixels, as Paint expects, and it feeds both the measured height and the text
	 * width.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(textSize);
		this.requestLayout();
		this.invalidate();
	}


	public interface TouchUpListener {
	}

	public interface TouchDownListener {
	}
}

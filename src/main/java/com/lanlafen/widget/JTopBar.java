/*
 * Builds a title bar in code from styled XML attributes: up to two square, tappable slots on each
 * side, a title and a right-hand text. The constructor creates every child and decides from the
 * attributes which slots are shown, onMeasure forces each child to a fixed size derived from the
 * bar's height, and onLayout then places them by hand over whatever RelativeLayout arranged. A tap
 * on a slot is forwarded to the matching OnTopBarClickListener with that slot's container, and the
 * setters afterwards change listeners, title and the right slot's state.
 */
package com.lanlafen.widget;

import app.util2.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.x.srihome.R;

public class JTopBar extends RelativeLayout  {
	
	/**
	 * Both are refreshed by updateSizes on each measure pass; barHeight is also the side length of
	 * every square slot.
	 */
	private int barHeight;
	private int iconSize;
	private TextView titleText;
	private TextView rightText;
	private ImageView leftIcon;
	private ImageView left2Icon;
	private ImageView rightIcon;
	private ImageView right2Icon;
	private RelativeLayout leftContainer;//左侧图标容器
	private RelativeLayout left2Container;//左侧图标容器
	private RelativeLayout rightContainer;//右侧图标容器
	private RelativeLayout right2Container;//右侧图标容器
	private JTopBar.OnTopBarClickListener leftButtonListener;//左侧图标点击事件的监听器
	private JTopBar.OnTopBarClickListener leftButton2Listener;//左侧图标点击事件的监听器
	private JTopBar.OnTopBarClickListener rightButtonListener;//右侧图标点击事件的监听器
	private JTopBar.OnTopBarClickListener rightButton2Listener;//右侧图标点击事件的监听器

	public JTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every attribute read has to happen before typedArray.recycle() further down.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JTopBar);
		
		leftContainer = new RelativeLayout(context);
		left2Container = new RelativeLayout(context);
		rightContainer = new RelativeLayout(context);
		right2Container = new RelativeLayout(context);
		// The icons are added as siblings of the containers, not inside them, and are placed over
		// them in onLayout; containers are added first, so icons and texts draw on top.
		leftIcon = new ImageView(context);
		left2Icon = new ImageView(context);
		rightIcon = new ImageView(context);
		right2Icon = new ImageView(context);
		titleText = new TextView(context);
		titleText.setTextColor(typedArray.getColor(R.styleable.JTopBar_titleTextColor, context.getResources().getColor(R.color.d)));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.h)));
		titleText.setGravity(Gravity.CENTER);
		rightText = new TextView(context);		
		rightText.setTextColor(0xFFCCCCCC);
		rightText.setGravity(Gravity.CENTER);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.g)));
		rightText.setGravity(Gravity.CENTER);
		this.addView(leftContainer);
		this.addView(left2Container);
		this.addView(rightContainer);
		this.addView(right2Container);
		this.addView(leftIcon);
		this.addView(left2Icon);
		this.addView(rightIcon);
		this.addView(right2Icon);
		this.addView(titleText);
		this.addView(rightText);
		
		int leftResId = typedArray.getResourceId(R.styleable.JTopBar_leftIcon, -1);
		// Only the first left slot gets its click listener here, and only when an icon is set; the
		// other three slots get theirs after the attributes are read, whether or not they are
		// shown.
		if(leftResId > 0) {
			leftIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			leftIcon.setImageResource(leftResId);
			leftContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(leftButtonListener != null) {
						leftButtonListener.onClick(leftContainer);
					}
				}
			});
		} else {
			// Hiding the container leaves the ImageView visible but without a drawable, so nothing
			// shows in that slot.
			leftContainer.setVisibility(GONE);
		}
		leftResId = typedArray.getResourceId(R.styleable.JTopBar_left2Icon, -1);
		if(leftResId > 0) {
			left2Icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			left2Icon.setImageResource(leftResId);
		} else {
			left2Container.setVisibility(GONE);
		}
		int rightResId = typedArray.getResourceId(R.styleable.JTopBar_rightIcon, -1);
		if(rightResId > 0) {
			rightIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			rightIcon.setImageResource(rightResId);
		} else {
			rightContainer.setVisibility(GONE);
		}
		rightResId = typedArray.getResourceId(R.styleable.JTopBar_right2Icon, -1);
		if(rightResId > 0) {
			right2Icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			right2Icon.setImageResource(rightResId);
		} else {
			right2Container.setVisibility(GONE);
		}
		int titleTextId = typedArray.getResourceId(R.styleable.JTopBar_titleText, -1);
		if(titleTextId > 0) {
			titleText.setText(this.getResources().getString(titleTextId));
		}
		// The right text is read first as a resource ID and, failing that, as a literal string.
		// Either way the right slot becomes visible but disabled, so taps are ignored until
		// setRightButtonEnable(true).
		int rightTextId = typedArray.getResourceId(R.styleable.JTopBar_rightText, -1);
		if(rightTextId > 0) {
			rightContainer.setVisibility(VISIBLE);
			rightContainer.setEnabled(false);
			rightText.setText(context.getResources().getString(rightTextId));
		} else {
			String rightTextString = typedArray.getString(R.styleable.JTopBar_rightText);
			if(rightTextString != null && !"".equals(rightTextString)) {
				rightContainer.setVisibility(VISIBLE);
				rightContainer.setEnabled(false);
				rightText.setText(rightTextString);
			}
		}
		typedArray.recycle();
		
		left2Container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(leftButton2Listener != null) {
					leftButton2Listener.onClick(left2Container);
				}
			}
		});
		rightContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rightButtonListener != null) {
					rightButtonListener.onClick(rightContainer);
				}
			}
		});
		right2Container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rightButton2Listener != null) {
					rightButton2Listener.onClick(right2Container);
				}
			}
		});	
		
	}

	/**
	 * Example: a bar measured at 40px with a 48px dimension gives iconSize 40, so icons never
	 * exceed the bar's height.
	 */
	private void updateSizes() {
		barHeight = getMeasuredHeight();
		iconSize = (int) getResources().getDimension(R.dimen.f);
		iconSize = iconSize > barHeight ? barHeight : iconSize;
	}

	public ImageView getIconRightView() {
		return rightIcon;
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent layout runs first, and every child is then re-placed below, overriding the
        // RelativeLayout positions.
        super.onLayout(changed, l, t, r, b);
        
        // The left slot sits at x 0; since its height equals the measured bar height, its top is
        // 0.
        leftContainer.layout(0, (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2, leftContainer.getMeasuredWidth(), (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2 + leftContainer.getMeasuredHeight());
        left2Container.layout(leftContainer.getMeasuredWidth(), (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2, leftContainer.getMeasuredWidth()*2, (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2 + leftContainer.getMeasuredHeight());
        // The vertical offsets borrow the left slot's height, which matches the others because
        // onMeasure gives every container barHeight by barHeight.
        rightContainer.layout(getMeasuredWidth() - rightContainer.getMeasuredWidth(), (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2, getMeasuredWidth(), (getMeasuredHeight() - leftContainer.getMeasuredHeight()) / 2 + leftContainer.getMeasuredHeight());
        right2Container.layout(getMeasuredWidth() - rightContainer.getMeasuredWidth()*2, (getMeasuredHeight() - right2Container.getMeasuredHeight()) / 2, getMeasuredWidth() - rightContainer.getMeasuredWidth(), (getMeasuredHeight() - right2Container.getMeasuredHeight()) / 2 + right2Container.getMeasuredHeight());
		//TopBar剩余可用区域的中间部分
        titleText.layout(leftContainer.getMeasuredWidth(), (getMeasuredHeight() - titleText.getMeasuredHeight()) / 2, leftContainer.getMeasuredWidth() + titleText.getMeasuredWidth(), (getMeasuredHeight() - titleText.getMeasuredHeight()) / 2 + titleText.getMeasuredHeight());
        //左侧图标的布局
        leftIcon.layout(leftContainer.getLeft() +(leftContainer.getMeasuredWidth() - leftIcon.getMeasuredWidth()) / 2, (leftContainer.getMeasuredHeight() - leftIcon.getMeasuredHeight()) / 2, leftContainer.getLeft() +(leftContainer.getMeasuredWidth() - leftIcon.getMeasuredWidth()) / 2 + leftIcon.getMeasuredWidth(), (leftContainer.getMeasuredHeight() - leftIcon.getMeasuredHeight()) / 2 + leftIcon.getMeasuredHeight());
        // Reuses leftIcon's size and shifts it right by one container width; e.g. bar 144 and icon
        // 72 put leftIcon at 36 to 108 and this one at 180 to 252.
        left2Icon.layout(leftContainer.getLeft() +(leftContainer.getMeasuredWidth() - leftIcon.getMeasuredWidth()) / 2 + leftContainer.getMeasuredWidth(), (leftContainer.getMeasuredHeight() - leftIcon.getMeasuredHeight()) / 2, leftContainer.getLeft() +(leftContainer.getMeasuredWidth() - leftIcon.getMeasuredWidth()) / 2 + leftIcon.getMeasuredWidth() + leftContainer.getMeasuredWidth(), (leftContainer.getMeasuredHeight() - leftIcon.getMeasuredHeight()) / 2 + leftIcon.getMeasuredHeight());
        //右侧图标的布局
        rightIcon.layout(rightContainer.getLeft() +(rightContainer.getMeasuredWidth() - rightIcon.getMeasuredWidth()) / 2, (rightContainer.getMeasuredHeight() - rightIcon.getMeasuredHeight()) / 2, rightContainer.getLeft() +(rightContainer.getMeasuredWidth() - rightIcon.getMeasuredWidth()) / 2 + rightIcon.getMeasuredWidth(), (rightContainer.getMeasuredHeight() - rightIcon.getMeasuredHeight()) / 2 + rightIcon.getMeasuredHeight());
        // getLeft() on the right containers already reflects the layout() calls above, so
        // containers must be placed before their icons.
        right2Icon.layout(right2Container.getLeft() +(right2Container.getMeasuredWidth() - right2Icon.getMeasuredWidth()) / 2, (right2Container.getMeasuredHeight() - right2Icon.getMeasuredHeight()) / 2, right2Container.getLeft() +(right2Container.getMeasuredWidth() - right2Icon.getMeasuredWidth()) / 2 + right2Icon.getMeasuredWidth(), (right2Container.getMeasuredHeight() - right2Icon.getMeasuredHeight()) / 2 + right2Icon.getMeasuredHeight());

        // Right-aligned with width barHeight, so the text occupies the same square as the right
        // slot.
        rightText.layout(getMeasuredWidth()-rightText.getMeasuredWidth(), (getMeasuredHeight() - rightText.getMeasuredHeight()) / 2, getMeasuredWidth(), (getMeasuredHeight() - rightText.getMeasuredHeight()) / 2 + rightText.getMeasuredHeight());

    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so getMeasuredWidth and getMeasuredHeight hold the bar's size
        // used by updateSizes and the child specs below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSizes();

        // Each container is forced to a barHeight square, making every tap area as tall as the
        // bar.
        leftContainer.measure(MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        left2Container.measure(MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        rightContainer.measure(MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        right2Container.measure(MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
        leftIcon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        left2Icon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        rightIcon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        right2Icon.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        // Title width leaves one barHeight on each side; e.g. width 1080 and height 144 give 792,
        // and onLayout starts it at x 144, so it ends at 936 and covers the second slots when they
        // are shown.
        titleText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth()-barHeight*2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        rightText.measure(MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

	public void setOnLeftButton2ClickListener(OnTopBarClickListener l) {
		leftButton2Listener = l;
	}
	
	public void setOnLeftButtonClickListener(OnTopBarClickListener l) {
		leftButtonListener = l;
	}
	
	public void setOnRightButton2ClickListener(OnTopBarClickListener l) {
		rightButton2Listener = l;
	}
	
	public void setOnRightButtonClickListener(OnTopBarClickListener l) {
		rightButtonListener = l;
	}
	
	/**
	 * Disabling the container blocks its click listener; the text turns white when enabled and
	 * light grey when disabled.
	 */
	public void setRightButtonEnable(boolean enable) {
		rightContainer.setEnabled(enable);
		if(enable) {
			rightText.setTextColor(0xFFFFFFFF);
		} else {
			rightText.setTextColor(0xFFCCCCCC);
		}
	}

	/**
	 * Only the text and icon are hidden; the container keeps its visibility but stops taking
	 * clicks.
	 */
	public void setRightButtonHidden(boolean hidden) {
		rightContainer.setEnabled(!hidden);
		if(hidden) {
			rightText.setVisibility(View.GONE);
			rightIcon.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes a string resource ID and leaves the slot's visibility and enabled state unchanged.
	 */
	public void setRightButtonText(int stringResId) {
		rightText.setText(stringResId);
	}
	
	public void setTitle(String title) {
		titleText.setText(title);
	}
	
	/**
	 * Receives the container of the tapped slot, not its icon.
	 */
	public interface OnTopBarClickListener {
        void onClick(View v);
    }
	
}

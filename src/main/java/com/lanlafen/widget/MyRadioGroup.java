package com.lanlafen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio group that also tracks radio buttons nested inside child view groups.
 */
public class MyRadioGroup extends RadioGroup {

	private HierarchyListener hierarchyListener;
	// holds the checked id; the selection is empty by default
	private int checkedId = View.NO_ID;
	// set while the group changes buttons itself, so their callbacks are ignored
	private boolean ignoreChanges = false;
	private CheckedChangeListener checkedChangeListener;

	private CompoundButton.OnCheckedChangeListener buttonCheckListener;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * A group check listener that will respond to a radio button being checked
	 * and unchecking the one prior.
	 */
	private class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			// Unchecking the previous button fires this listener again, and the flag stops that
			// nested call.
			if (ignoreChanges) {
				return;
			}

			ignoreChanges = true;
			if (MyRadioGroup.this.checkedId != View.NO_ID) {
				setButtonChecked(checkedId, false);
			}
			ignoreChanges = false;

			int id = btn.getId();
			// The id is recorded whatever isChecked is. check() sets the flag, so its own
			// check and uncheck calls are ignored here.
			setCheckedId(id);
		}
	}

	private class HierarchyListener  implements ViewGroup.OnHierarchyChangeListener{

        private ViewGroup.OnHierarchyChangeListener delegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children are handled. For a nested group, each of its direct children
            // contributes the first radio button found inside it.
            if (parent == MyRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    // A missing id is replaced by the hash code so the button can be found later
                    // with findViewById.
                    id = child.hashCode();
                    child.setId(id);
                }
                ((RadioButton) child).setOnCheckedChangeListener(buttonCheckListener);
            }else if (parent == MyRadioGroup.this && child instanceof ViewGroup){
            	ViewGroup vg = (ViewGroup)child;
            	int cc = vg.getChildCount();
            	for(int i=0;i < cc; i++){
            		RadioButton rb = findRadioButton(vg.getChildAt(i));
            		if (rb == null) {
            			continue;
            		}
            		int id = rb.getId();
                    // generates an id if it's missing
                    if (id == View.NO_ID) {
                        id = rb.hashCode();
                        rb.setId(id);
                    }
                    rb.setOnCheckedChangeListener(buttonCheckListener);
            	}
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == MyRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }else if (parent == MyRadioGroup.this && child instanceof ViewGroup){
            	ViewGroup vg = (ViewGroup)child;
            	int cc = vg.getChildCount();
            	for(int i=0;i < cc; i++){
            		RadioButton rb = findRadioButton(vg.getChildAt(i));
            		if (rb != null) {
            			rb.setOnCheckedChangeListener(null);
            		}
            	}
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }
    }

	private void init() {
		buttonCheckListener = new ButtonCheckListener();
		hierarchyListener = new HierarchyListener();
		// Registered on super because the override below only stores the caller's listener as the
		// delegate.
		super.setOnHierarchyChangeListener(hierarchyListener);
	}

	private void setButtonChecked(int id, boolean checked) {
		View btn = findViewById(id);
		if (btn == null || !(btn instanceof RadioButton)) {
			return;
		}

		RadioButton radioButton = (RadioButton) findViewById(id);
		radioButton.setChecked(checked);
	}

	private void setCheckedId(int id) {
		checkedId = id;
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged2(this, checkedId);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A button added already checked takes over the selection. If several are checked, the
		// last one wins.
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.isChecked()) {
				ignoreChanges = true;
				if (checkedId != View.NO_ID) {
					setButtonChecked(checkedId, false);
				}
				ignoreChanges = false;
				setCheckedId(button.getId());
			}
		}else if(child instanceof ViewGroup){
			ViewGroup group = (ViewGroup)child;
			int cc = group.getChildCount();
			for(int i=0;i<cc;i++){
				RadioButton button = findRadioButton(group.getChildAt(i));
				if (button != null && button.isChecked()) {
					ignoreChanges = true;
					if (checkedId != View.NO_ID) {
						setButtonChecked(checkedId, false);
					}
					ignoreChanges = false;
					setCheckedId(button.getId());
				}
			}
		}
		super.addView(child, index, params);
	}

	@Override
	public void check(int id) {
		// -1 equals View.NO_ID. Checking the current id again does nothing, but check(-1) always
		// clears and notifies.
		if (id != -1 && (id == checkedId)) {
			return;
		}
		ignoreChanges = true;
		if (checkedId != -1) {
			setButtonChecked(checkedId, false);
		}
		if (id != -1) {
			setButtonChecked(id, true);
		}
		ignoreChanges = false;
		setCheckedId(id);

	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other params fail this test, and the group then converts them through
		// generateLayoutParams.
		return p instanceof GroupLayoutParams;
	}

	@Override
	public void clearCheck() {
		check(-1);
	}

	/**
	 * Searches depth-first but descends only into the first child that is a RadioButton or a
	 * ViewGroup, even if that group holds no button.
	 */
	public RadioButton findRadioButton(View v){
		RadioButton rb = null;
		if(v instanceof RadioButton){
			rb = (RadioButton)v;
		}else if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			int cc = vg.getChildCount();
			for(int i=0;i<cc;i++){
				if(vg.getChildAt(i) instanceof RadioButton){
					rb = (RadioButton) vg.getChildAt(i);
					break;
				}else if (vg.getChildAt(i) instanceof ViewGroup){
					rb = findRadioButton((ViewGroup)vg.getChildAt(i));
					break;
				}
			}
		}
		// The first checked button ever found here becomes the checked id and notifies the listener. This
		// happens only once per instance.
		if(rb != null && !autoChecked && rb.isChecked()){
			autoChecked = true;
			setCheckedId(rb.getId());
		}
		return rb;
	}
	boolean autoChecked = false;
	
	@Override
	public int getCheckedRadioButtonId() {
		return checkedId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// checks the appropriate radio button as requested in the XML file
		if (checkedId != -1) {
			ignoreChanges = true;
			setButtonChecked(checkedId, true);
			ignoreChanges = false;
			setCheckedId(checkedId);
		}
	}

	public void setOnCheckedChangeListener(CheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	@Override
	public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
		// the user listener is delegated to inside the private class
		hierarchyListener.delegate = listener;
	}

	/**
	 * Layout parameters that default the width and the height of the children
	 * to WRAP_CONTENT when they are not specified in the XML file.
	 */
	public static class GroupLayoutParams extends RadioGroup.LayoutParams {

		public GroupLayoutParams(int width, int height) {
			super(width, height);

		}

		public GroupLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		@Override
		protected void setBaseAttributes(TypedArray a, int widthAttribute, int heightAttribute) {

			// A missing width or height falls back to WRAP_CONTENT instead of failing to inflate.
			if (a.hasValue(widthAttribute)) {
				width = a.getLayoutDimension(widthAttribute, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttribute)) {
				height = a.getLayoutDimension(heightAttribute, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}

	public interface CheckedChangeListener {
		/**
		 * <p>
		 * Called when the checked radio button has changed. When the selection
		 * is cleared, checkedId is -1.
		 * </p>
		 * 
		 * @param group
		 *            the group in which the checked radio button has changed
		 * @param checkedId
		 *            the unique identifier of the newly checked radio button
		 */
		public void onCheckedChanged2(MyRadioGroup group, int checkedId);
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return new GroupLayoutParams(GroupLayoutParams.WRAP_CONTENT, GroupLayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new GroupLayoutParams(getContext(), attrs);
	}
}

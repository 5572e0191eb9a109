/*
 * Wraps an EditText and a clear button in one ViewGroup that measures and places both children
 * itself. Hint, password masking and whether the clear button may appear come from XML attributes
 * read once in the constructor. A focus listener and a text watcher share the showDelete flag and
 * the button's visibility: the button fades in over 300 ms when the field is focused, non-empty
 * and enabled, and is hidden when focus is lost, the text empties or the field is disabled.
 * onMeasure narrows the text field by 45dp while the button is visible, and onLayout mirrors both
 * children's positions when App.isRtl is set.
 */
package com.lanlafen.widget;

import app.util.CommonUtils;
import app.util2.AppUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlafen.global.App;
import com.x.srihome.R;

public class JEdit extends ViewGroup {

    /**
     * Owned child that holds the text; every text accessor of this class forwards to it.
     */
    EditText editText;
    /**
     * Second child; it starts GONE and is toggled by the focus and text listeners below.
     */
    ImageView clearButton;

    /**
     * When false the clear button is neither shown nor laid out; set from the showDelete XML
     * attribute and from setShowDelete.
     */
    boolean showDelete = true;

    private TextChangeListener textChangeListener;

    public JEdit(final Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setTextColor(Color.rgb(0x7c, 0x7c, 0x7c));
        // getDimension returns pixels, so AppUtils.pxToSp converts them before the size is applied
        // with COMPLEX_UNIT_SP.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.d)));
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Dropping the default background and padding lets the text sit within the exact bounds
        // that onLayout gives the child.
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        clearButton.setImageResource(R.drawable.B);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is taken before clearing so the field stays active for typing; the
                // resulting empty-text change then hides this button through the text watcher.
                editText.requestFocus();
                editText.setText("");
            }
        });

        addView(editText);
        addView(clearButton);

        // Hint, delete button and password attributes from XML
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JEdit);
        // A resource reference yields a positive id; a literal string leaves the -1 default, so
        // the else branch reads it as plain text and skips an empty one.
        int stringId = ta.getResourceId(R.styleable.JEdit_editHint, -1);
        if (stringId > 0) {
            editText.setHint(stringId);
        } else {
            String setString = ta.getString(R.styleable.JEdit_editHint);
            if (setString != null && !"".equals(setString)) {
                editText.setHint(setString);
            }
        }

        showDelete = ta.getBoolean(R.styleable.JEdit_showDelete, true);

        // Masked text when the password attribute is true; otherwise
        // HideReturnsTransformationMethod shows characters as typed.
        if (ta.getBoolean(R.styleable.JEdit_password, false))
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        else editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        // Hidden until the focus or text listener decides to show it, whatever showDelete says.
        clearButton.setVisibility(View.GONE);
        ta.recycle();

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (editText.getText().toString().length() > 0) {
                        // Acts only when the button is GONE, so focus events do not restart a fade
                        // that already ran.
                        if (showDelete && clearButton.getVisibility() == View.GONE) {
                            if (editText.isEnabled())
                                clearButton.setVisibility(View.VISIBLE);
                            else clearButton.setVisibility(View.GONE);

                            // Alpha goes from 0 to 1 over 300 ms; the early return skips the hide
                            // check below.
                            ObjectAnimator anim = ObjectAnimator.ofFloat(clearButton, "alpha", 0f, 1f);
                            anim.setDuration(300);
                            anim.start();
                            return;
                        }
                    }

                    // Reached when the text is empty, showDelete is false or the button was not
                    // GONE; each case leaves the button GONE.
                    if (clearButton.getVisibility() == View.VISIBLE)
                        clearButton.setVisibility(View.GONE);

                } else {
                    if (clearButton.getVisibility() == View.VISIBLE)
                        clearButton.setVisibility(View.GONE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener hears every change, including setText calls and the clear button,
                // before the button's visibility is updated.
                if (textChangeListener != null)
                    textChangeListener.onTextChange(JEdit.this);

                if (s.toString().length() > 0) {
                    // Requires focus as well, so text set while the field is unfocused leaves the
                    // button hidden.
                    if (showDelete && clearButton.getVisibility() == View.GONE && editText.hasFocus()) {
                        if (editText.isEnabled())
                            clearButton.setVisibility(View.VISIBLE);
                        else clearButton.setVisibility(View.GONE);

                        ObjectAnimator anim = ObjectAnimator.ofFloat(clearButton, "alpha", 0f, 1f);
                        anim.setDuration(300);
                        anim.start();
                        return;
                    }
                }

                // Non-empty text that failed the check above leaves visibility as it was; only
                // empty text hides the button.
                if (s.toString().length() == 0) {
                    if (clearButton.getVisibility() == View.VISIBLE)
                        clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setPasswordInput() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // setKeyListener also takes the input type from the listener's getInputType, so the
        // override below keeps the password variation rather than a numeric one.
        editText.setKeyListener(new DigitsKeyListener() {
            // Letters, digits and ASCII punctuation only
            @Override
            protected char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`~!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
    }

    public CharSequence getText() {
        // Returns the EditText's live Editable, which keeps changing as the user types.
        return editText.getText();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // RTL: the field's right edge sits 5dp in from this view's right edge and the clear button
        // is placed at x = 0.
        if (App.isRtl) {
            editText.layout(getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 10) - editText.getMeasuredWidth(), 0,
                    getMeasuredWidth() - CommonUtils.dpToPx(getContext(), 5), getMeasuredHeight());

            // A disabled field never shows the clear button; setEnabled requests layout so this
            // runs after each change.
            if (!editText.isEnabled())
                clearButton.setVisibility(View.GONE);

            // The button is centred vertically: in a 100px-high view with a 90px button, top =
            // (100 - 90) / 2 = 5 and bottom = 95.
            if (showDelete && editText.isEnabled()) {
                clearButton.layout(0, (getMeasuredHeight() - clearButton.getMeasuredHeight()) / 2,
                        clearButton.getMeasuredWidth(), (getMeasuredHeight() - clearButton.getMeasuredHeight()) / 2 + clearButton.getMeasuredHeight());
            }
        } else {
            // LTR: the field starts 5dp from the left and the button is flush with the right edge.
            editText.layout(CommonUtils.dpToPx(getContext(), 5), 0, editText.getMeasuredWidth() + CommonUtils.dpToPx(getContext(), 5), getMeasuredHeight());

            if (!editText.isEnabled())
                clearButton.setVisibility(View.GONE);

            if (showDelete && editText.isEnabled()) {
                clearButton.layout(getMeasuredWidth() - clearButton.getMeasuredWidth(),
                        (getMeasuredHeight() - clearButton.getMeasuredHeight()) / 2,
                        getMeasuredWidth(),
                        (getMeasuredHeight() - clearButton.getMeasuredHeight()) / 2 + clearButton.getMeasuredHeight());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width reserved for the button, 45dp only while it is both allowed and VISIBLE, so a
        // hidden button hands its space back to the text field.
        int width = 0;

        if (showDelete) {
            if (clearButton.getVisibility() == View.VISIBLE)
                width = CommonUtils.dpToPx(getContext(), 45);
        }

        // At density 2 on a 300px-wide view with the button showing, the field gets 300 - 90 - 20
        // = 190px, exactly as tall as this view.
        editText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - width - CommonUtils.dpToPx(getContext(), 10), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

        if (showDelete) {
            // The button is measured as a 45dp square whenever showDelete is true, whether visible
            // or not.
            clearButton.measure(MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 45), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(CommonUtils.dpToPx(getContext(), 45), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabled text turns light grey; enabled text returns to the grey set in the constructor.
        if (enabled) {
            editText.setTextColor(Color.rgb(0x7c, 0x7c, 0x7c));
        } else {
            editText.setTextColor(Color.LTGRAY);
        }

        editText.setEnabled(enabled);
        // Layout must run again so onLayout can hide or place the clear button for the new state.
        requestLayout();
    }

    public void setFocus(boolean focus) {
        if (focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // The focusable flags are set first because requestFocus fails on a view that cannot
            // take focus; the cursor is then moved to the end of the text.
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } else editText.clearFocus();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setImeOptions(int options) {
        editText.setImeOptions(options);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }


    /**
     * Only one listener is kept; a later call replaces it and null turns notifications off.
     */
    public void setOnTextChangeListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setShowDelete(boolean show) {
        // Turning it off hides the button at once and relayouts so the field regains the reserved
        // width; turning it on shows nothing until the next focus or text event.
        showDelete = show;
        if (!showDelete)
            clearButton.setVisibility(View.GONE);

        requestLayout();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    /**
     * Callback fired from the text watcher on every change; it receives this JEdit, not the text.
     */
    public interface TextChangeListener {

        void onTextChange(JEdit view);

    }
}

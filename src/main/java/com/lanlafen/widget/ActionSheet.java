/*
 * Builder gathers the titles, the touch-outside flag and a listener, puts all but the listener
 * into the fragment's arguments, and shows the fragment. onCreateDialog then builds the button
 * panel from those arguments. The isCancel field carries the outcome from the click handlers to
 * onDismiss, which reports it to the listener. It starts true, so any close that is not an
 * other-button click is reported as cancelled.
 */
package com.lanlafen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A sheet of buttons sliding up from the bottom: the "other" buttons (index 0 upward) and a
 * cancel button below them. A click on an other button reports its index and closes the sheet;
 * the cancel button, back, or a touch outside (when allowed) close it as cancelled.
 */
public class ActionSheet extends DialogFragment {

    /**
     * These are the argument keys read back in onCreateDialog; Builder.show writes exactly these
     * three.
     */
    private static final String ARG_CANCEL_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private ActionSheetListener mListener;
    /**
     * Stays true unless an other button was clicked; it is read in onDismiss.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // Requires the arguments set by Builder.show; a sheet created without them fails on the
        // first read below.
        Bundle args = getArguments();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(pad, pad, pad, pad);
        // Null when no other titles were set; then only the cancel button is shown.
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                // Each click listener captures its own copy of the loop index, which is reported
                // as the button's position among the other titles.
                final int index = i;
                Button button = new Button(context);
                button.setText(titles[i]);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before dismissing, so the onDismiss callback reports a choice rather
                        // than a cancel.
                        isCancel = false;
                        dismiss();
                        if (mListener != null) {
                            mListener.onOtherButtonClick(ActionSheet.this, index);
                        }
                    }
                });
                panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        Button cancel = new Button(context);
        cancel.setText(args.getString(ARG_CANCEL_TITLE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag explicitly, so the cancel button is always reported as cancelled.
                isCancel = true;
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the cancel button gets a top margin, which separates it from the other buttons.
        lp.topMargin = pad;
        panel.addView(cancel, lp);
        dialog.setContentView(panel);

        // Back still cancels the dialog, since only the touch-outside behaviour is changed here.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the padded panel visible, pinned to the
            // bottom edge at full width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            // Runs for every kind of close, after a click handler has had the chance to set
            // isCancel.
            mListener.onDismiss(this, isCancel);
        }
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    public static class Builder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        /**
         * The default tag passed to the fragment manager when setTag is not called.
         */
        private String mTag = "actionSheet";
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(int strId) {
            // Resolves the string resource through the Builder's context before storing it.
            return setCancelButtonTitle(mContext.getString(strId));
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            actionSheet.setActionSheetListener(mListener);
            // Returns the fragment at once; the dialog is built later, when the fragment manager
            // runs the transaction and calls onCreateDialog.
            actionSheet.show(mFragmentManager, mTag);
            return actionSheet;
        }
    }
}

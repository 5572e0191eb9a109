/*
 * Builds a dialog's whole view tree in code from the settings a Builder collects. The constructor
 * turns the Builder into a vertical LinearLayout in buildContent, then applies the cancel,
 * show-listener and width settings. The dialog keeps the Builder and reads its listeners and flags
 * again at every click, text change, show and stop. Button clicks and plain item taps call their
 * callbacks and then dismiss, while single-choice taps only update the radio buttons. Many methods
 * are aliases that forward to one implementation.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's one dialog: a title, then a message, a progress bar, a text input, a custom layout, a
 * list of items or a RecyclerView adapter (whatever the Builder was given, in that order), and a
 * negative and a positive button. A button press tells the DialogListener, then closes the dialog.
 * Builder.build(), create() and show() show the dialog; createDialog() only builds it.
 */
public class LoadingDialog extends Dialog {

    /**
     * Click and text handlers read this Builder's callbacks and flags at the moment they run, not
     * when the view is built.
     */
    private final Builder builder;
    /**
     * Each of these four views stays null unless the Builder asked for its section.
     */
    private View customView;
    private EditText inputView;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * The dialog's own copy, so taps never change the Builder's value; -1 means nothing is
     * selected.
     */
    private int selectedIndex;

    protected LoadingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        // Must come before setContentView, since a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        setCancelable(builder.cancelable);
        if (builder.showListener != null)
            setOnShowListener(builder.showListener);
        // A width of 0 leaves the window's own size; whenever a width is set, the height wraps the
        // content.
        if (builder.width != 0 && getWindow() != null)
            getWindow().setLayout(builder.width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View buildContent() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, for example 32 px at density 2; the bottom gets half of it because the
        // button row ends the column.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setTextSize(18);
            titleView.setPadding(0, 0, 0, pad / 2);
            root.addView(titleView);
        }
        if (builder.message != null) {
            messageView = new TextView(context);
            messageView.setText(builder.message);
            messageView.setPadding(0, 0, 0, pad / 2);
            root.addView(messageView);
        }
        if (builder.showProgress) {
            // An indeterminate bar uses the round spinner style and a determinate one the
            // horizontal style; progressMax matters only for a determinate bar.
            progressBar = new ProgressBar(context, null,
                    builder.indeterminate ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(builder.indeterminate);
            progressBar.setMax(builder.progressMax);
            root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.inputEnabled) {
            inputView = new EditText(context);
            // 0 means no type was set, which keeps the EditText's default input type.
            if (builder.inputType != 0)
                inputView.setInputType(builder.inputType);
            inputView.setHint(builder.inputHint);
            // The text is set before the watcher is added, so the prefill triggers no callback;
            // the positive button's first state is worked out in makeButton instead.
            inputView.setText(builder.inputPrefill);
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button is looked up by id at each change because it is created after
                    // this watcher. With no positive button, only the listener call runs.
                    if (findViewById(android.R.id.button1) != null)
                        findViewById(android.R.id.button1).setEnabled(builder.allowEmpty || s.length() > 0);
                    if (builder.inputChangeListener != null)
                        builder.inputChangeListener.onTextChanged(LoadingDialog.this, s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.customLayout != 0) {
            // inside a ScrollView when the Builder asks for it
            ScrollView scroll = builder.wrapInScroll ? new ScrollView(context) : null;
            // Inflating against a parent gives the layout's root its layout params, while false
            // leaves the adding to the code below; a ScrollView takes only one child.
            customView = LayoutInflater.from(context).inflate(builder.customLayout, scroll != null ? scroll : root, false);
            if (scroll != null) {
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        // When both items and an adapter are set, both appear, items first.
        if (builder.items != null)
            root.addView(buildItems(context, pad));
        if (builder.adapter != null) {
            RecyclerView recyclerView = new RecyclerView(context);
            // A null manager gives a vertical LinearLayoutManager.
            recyclerView.setLayoutManager(builder.layoutManager != null ? builder.layoutManager : new LinearLayoutManager(context));
            recyclerView.setAdapter(builder.adapter);
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // No button row is built when neither button text is set.
        if (builder.positiveText != null || builder.negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons sit on the end side, with negative before positive.
            buttons.setGravity(android.view.Gravity.END);
            if (builder.negativeText != null)
                buttons.addView(makeButton(context, builder.negativeText, false));
            if (builder.positiveText != null)
                buttons.addView(makeButton(context, builder.positiveText, true));
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private Button makeButton(Context context, CharSequence text, final boolean positive) {
        Button button = new Button(context);
        button.setText(text);
        // The standard ids let the input watcher find the positive button.
        button.setId(positive ? android.R.id.button1 : android.R.id.button2);
        // The button starts disabled only for an input dialog that forbids empty text and starts
        // empty.
        if (positive)
            button.setEnabled(inputView == null || builder.allowEmpty || inputView.length() > 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogListener l = builder.listener;
                if (l != null) {
                    if (positive) {
                        l.onPositive(LoadingDialog.this);
                        l.onConfirm(LoadingDialog.this);
                        l.onConfirmed(LoadingDialog.this);
                    } else {
                        l.onNegative(LoadingDialog.this);
                        l.onCancel(LoadingDialog.this);
                        l.onCancelled(LoadingDialog.this);
                    }
                }
                // The dialog closes even with no listener; dismissing runs onStop, so onDismiss
                // follows these calls.
                dismiss();
            }
        });
        return button;
    }

    /**
     * Plain items close the dialog after their callback. Single-choice items show a radio button;
     * a tap hands the item to the SelectionCallback, and the tapped item becomes the selected one
     * when the callback returns true. The callback decides whether the dialog closes.
     */
    private View buildItems(Context context, int pad) {
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // A SelectionCallback turns every row into a RadioButton, and itemsCallback is then
        // ignored.
        final boolean single = builder.selectionCallback != null;
        for (int i = 0; i < builder.items.length; i++) {
            final int which = i;
            final CharSequence text = builder.items[i];
            final TextView row = single ? new RadioButton(context) : new TextView(context);
            row.setText(text);
            // Radio rows keep their own left padding, which holds the button drawable; text rows
            // get none.
            row.setPadding(single ? row.getPaddingLeft() : 0, pad / 2, 0, pad / 2);
            // An index of -1, or one outside the list, leaves every row unchecked.
            if (single)
                ((RadioButton) row).setChecked(i == selectedIndex);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (single) {
                        // Tapping a RadioButton checks it before this listener runs, and the rows
                        // share no RadioGroup. The loop below therefore sets every row from
                        // selectedIndex, so a false return unchecks the tapped row again.
                        if (builder.selectionCallback.onSelection(LoadingDialog.this, v, which, text))
                            selectedIndex = which;
                        // The cast holds because in single mode every child of list is a
                        // RadioButton.
                        for (int j = 0; j < list.getChildCount(); j++)
                            ((RadioButton) list.getChildAt(j)).setChecked(j == selectedIndex);
                    } else {
                        if (builder.itemsCallback != null)
                            builder.itemsCallback.onSelection(LoadingDialog.this, v, which, text);
                        // The dialog closes even when itemsCallback is null.
                        dismiss();
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The items scroll on their own, apart from any ScrollView around a custom layout.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so onShow and onOpened fire again when it is
        // shown again.
        if (builder.listener != null) {
            builder.listener.onShow(this);
            builder.listener.onOpened(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every close reaches here, including a cancel by the back key. Only the negative button
        // calls onNegative, onCancel and onCancelled.
        if (builder.listener != null)
            builder.listener.onDismiss(this);
    }

    /** The view inflated from the Builder's custom layout, or null. */
    public View getCustomView() {
        return customView;
    }

    /**
     * This and getView return the same view as getCustomView.
     */
    public View getContentView() {
        return customView;
    }

    public View getView() {
        return customView;
    }

    /** The text field of an input dialog, or null. */
    public EditText getInputView() {
        return inputView;
    }

    /**
     * This and getEditText return the same field as getInputView.
     */
    public EditText getInputEditText() {
        return inputView;
    }

    public EditText getEditText() {
        return inputView;
    }

    /**
     * Does nothing unless the Builder asked for a progress bar.
     */
    public void setProgressValue(int progress) {
        if (progressBar != null)
            progressBar.setProgress(progress);
    }

    /**
     * This and updateProgress both forward to setProgressValue.
     */
    public void setProgress(int progress) {
        setProgressValue(progress);
    }

    public void updateProgress(int progress) {
        setProgressValue(progress);
    }

    /**
     * Told of the dialog's buttons and of its showing and closing. Every method has an empty
     * default, so an implementation writes only the ones it needs. Positive button: onPositive,
     * onConfirm and onConfirmed; negative button: onNegative, onCancel and onCancelled; shown:
     * onShow and onOpened; closed: onDismiss. The dialog has no neutral button, so onNeutral is
     * never called.
     */
    public interface DialogListener {
        default void onPositive(LoadingDialog dialog) {
        }

        default void onConfirm(LoadingDialog dialog) {
        }

        default void onConfirmed(LoadingDialog dialog) {
        }

        default void onNegative(LoadingDialog dialog) {
        }

        default void onCancel(LoadingDialog dialog) {
        }

        default void onCancelled(LoadingDialog dialog) {
        }

        default void onNeutral(LoadingDialog dialog) {
        }

        default void onShow(LoadingDialog dialog) {
        }

        default void onOpened(LoadingDialog dialog) {
        }

        default void onDismiss(LoadingDialog dialog) {
        }
    }

    /** A tap on a single-choice item; true makes it the selected item. */
    public interface SelectionCallback {
        boolean onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text);
    }

    /** A tap on a plain item; the dialog then closes. */
    public interface SingleSelectionCallback {
        void onSelection(LoadingDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputChangeListener {
        void onTextChanged(LoadingDialog dialog, CharSequence text);
    }

    /**
     * Its fields are package-private, so the dialog reads them directly. Every createDialog call
     * builds a new dialog from whatever the fields hold at that moment.
     */
    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        CharSequence negativeText;
        int customLayout;
        boolean wrapInScroll;
        DialogListener listener;
        CharSequence[] items;
        /**
         * -1 leaves every single-choice row unchecked.
         */
        int selectedIndex = -1;
        SelectionCallback selectionCallback;
        SingleSelectionCallback itemsCallback;
        RecyclerView.Adapter adapter;
        RecyclerView.LayoutManager layoutManager;
        boolean showProgress;
        boolean indeterminate;
        int progressMax = 100;
        boolean cancelable = true;
        int inputType;
        boolean inputEnabled;
        CharSequence inputHint;
        CharSequence inputPrefill;
        /**
         * Because this is true, a field added with enableInput alone never blocks the positive
         * button.
         */
        boolean allowEmpty = true;
        InputChangeListener inputChangeListener;
        /**
         * 0 leaves the window at its default width.
         */
        int width;
        DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            // The string is resolved now, from the Builder's context, not when the dialog is
            // built.
            this.title = context.getString(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return setTitle(titleRes);
        }

        /**
         * Clears a title set earlier, so no title row is built.
         */
        public Builder withoutTitle() {
            this.title = null;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context.getString(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Width of the dialog window in px, or a LayoutParams constant (-1: the screen width). */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** The dialog has one look; these are kept for the callers that ask for it. */
        public Builder setDefaultStyle() {
            // Each of these returns the Builder unchanged.
            return this;
        }

        public Builder defaultStyle() {
            return this;
        }

        public Builder applyStyle() {
            return this;
        }

        /** Content inflated from layoutRes, inside a ScrollView when wrapInScroll is true. */
        public Builder setContentView(int layoutRes, boolean wrapInScroll) {
            this.customLayout = layoutRes;
            this.wrapInScroll = wrapInScroll;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScroll) {
            return setContentView(layoutRes, wrapInScroll);
        }

        public Builder setView(int layoutRes, boolean wrapInScroll) {
            return setContentView(layoutRes, wrapInScroll);
        }

        public Builder setLayout(int layoutRes, boolean wrapInScroll) {
            return setContentView(layoutRes, wrapInScroll);
        }

        public Builder setPositiveButton(int textRes) {
            this.positiveText = context.getString(textRes);
            return this;
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return setPositiveButton(textRes);
        }

        public Builder setNegativeButton(int textRes) {
            this.negativeText = context.getString(textRes);
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return setNegativeButton(textRes);
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder callback(DialogListener listener) {
            return setListener(listener);
        }

        public Builder setDialogListener(DialogListener listener) {
            return setListener(listener);
        }

        public Builder setItems(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder items(CharSequence... items) {
            return setItems(items);
        }

        /** Makes the items single-choice, selectedIndex checked (-1: none). */
        public Builder itemsCallbackSingleChoice(int selectedIndex, SelectionCallback callback) {
            // Has an effect only together with setItems; without items, no rows are built.
            this.selectedIndex = selectedIndex;
            this.selectionCallback = callback;
            return this;
        }

        public Builder singleChoice(int selectedIndex, SelectionCallback callback) {
            return itemsCallbackSingleChoice(selectedIndex, callback);
        }

        public Builder setSingleChoice(int selectedIndex, SelectionCallback callback) {
            return itemsCallbackSingleChoice(selectedIndex, callback);
        }

        public Builder setSingleChoiceItems(int selectedIndex, SelectionCallback callback) {
            return itemsCallbackSingleChoice(selectedIndex, callback);
        }

        public Builder itemsCallback(SingleSelectionCallback callback) {
            // Used only when no SelectionCallback is set.
            this.itemsCallback = callback;
            return this;
        }

        /** Rows from a RecyclerView adapter; layoutManager null means a vertical list. */
        public Builder adapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setProgressBar(boolean indeterminate, int max) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            // max goes to setMax even when the bar is indeterminate.
            this.progressMax = max;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder enableInput() {
            // Adds an empty field with no hint; allowEmpty keeps its current value, which is true
            // unless setInput changed it.
            this.inputEnabled = true;
            return this;
        }

        /**
         * Text field with a hint and a first text. Unless allowEmpty, the positive button can't be
         * pressed while the field is empty.
         */
        public Builder setInput(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputChangeListener listener) {
            this.inputEnabled = true;
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.allowEmpty = allowEmpty;
            this.inputChangeListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        /** Builds the dialog without showing it. */
        public LoadingDialog createDialog() {
            return new LoadingDialog(this);
        }

        /** Builds and shows the dialog. */
        public LoadingDialog build() {
            LoadingDialog dialog = createDialog();
            // Calls the dialog's show(), not this Builder's show(), which would call back into
            // build.
            dialog.show();
            return dialog;
        }

        public LoadingDialog create() {
            return build();
        }

        public LoadingDialog show() {
            return build();
        }
    }
}

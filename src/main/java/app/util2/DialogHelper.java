/*
 * Builds the app's LoadingDialog windows: wait and loading indicators, text input, confirm and
 * two-button prompts, an agreement prompt with two tappable links, an HTML message box, and wheel
 * pickers for a date and time, optionally with a count. Each factory wires a DialogListener that
 * forwards button presses to the caller's callback and skips a null callback, then returns the
 * dialog; only the HTML factory calls show() itself. The two picker factories store their wheels
 * and context in static fields. A shared scroll listener on the year, month and day wheels then
 * calls updateDayWheel, which resizes the day wheel to the chosen month, so only the most recently
 * built picker is kept in step.
 */
package app.util2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlafen.adapter.LabeledRangeAdapter;
import com.lanlafen.adapter.RangeAdapter;
import com.lanlafen.global.App;
import com.lanlafen.lib.wheel.WheelView;
import com.x.srihome.R;

import java.util.Calendar;

import dialog.LoadingDialog;
import dialog.LoadingDialog.DialogListener;
import dialog.LoadingDialog.InputChangeListener;
import app.wheel.WheelChangeListener;

public abstract class DialogHelper
{
    /**
     * Wheels of the most recently built picker, set by createDateTimeDialog and
     * createDateTimeDurationDialog; updateDayWheel reads the year, month and day wheels from here,
     * so building a newer picker replaces the older one's wheels.
     */
    private static WheelView yearWheel;
    private static WheelView monthWheel;
    private static WheelView dayWheel;
    private static WheelView hourWheel;
    private static WheelView minuteWheel;

    /**
     * Set true when a wheel starts scrolling and false when it stops; each picker factory resets
     * it to false.
     */
    private static boolean scrolling;
    /**
     * Context of the last picker, given by updateDayWheel to the shorter day adapters it installs.
     */
    private static Context context;
    /**
     * Duration count confirmed last in createDateTimeDurationDialog; being static, it carries over
     * so the next duration picker opens on the same count.
     */
    private static int selectedNumber;

    /**
     * Attached to the year, month and day wheels only, the three that decide how many days the
     * month has; both the start and the end of a scroll recompute the day wheel.
     */
    private static WheelChangeListener scrollListener = new WheelChangeListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            scrolling = true;
            onWheelScrollEnd();
        }
        @Override
        public void onScrollingFinished(WheelView wheel) {
            scrolling = false;
            onWheelScrollEnd();
        }
    };


    static void onWheelScrollEnd()
    {
        updateDayWheel();
    }

    /**
     * Builds the string later parsed with the pattern yyyy-MM-dd HH:mm. The year is an offset from
     * 2000, month and day arrive already 1-based, and month, day, hour and minute are each padded
     * to two digits, so (24, 3, 5, 9, 7) gives 2024-03-05 09:07.
     */
    private static String formatDateTime(int year, int month, int day, int hour, int minute)
    {
        StringBuilder sb = new StringBuilder();

        sb.append((year + 2000) + "-");

        if (month < 10)
            sb.append("0" + month + "-");
        else
            sb.append(month + "-");

        if (day < 10)
            sb.append("0" + day + " ");
        else
            sb.append((day + " "));

        if (hour < 10)
            sb.append("0" + hour + ":");
        else
            sb.append(hour + ":");

        if (minute < 10)
            sb.append("0" + minute);
        else
            sb.append("" + minute);

        return sb.toString();
    }

    /**
     * Replaces the text of the N8 view in the dialog's content, so the content layout must contain
     * that view, as the E0 layout used by createLoadingDialogWithMessage does.
     */
    public static void setDialogText(LoadingDialog loadingDialog, String text)
    {
        TextView t = (TextView)loadingDialog.getContentView().findViewById(R.id.N8);
        t.setText(text);
    }

    /**
     * Date and time picker with a title; confirming passes a count of 0 and the parsed time of the
     * five wheels to the callback, while the negative button and cancel do nothing.
     */
    public static LoadingDialog createDateTimeDialog(Context context, DateSelectCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }

            @Override
            public void onPositive(LoadingDialog dialog) {
                // Wheels are looked up in this dialog's own content, not in the static fields, so
                // the values come from the dialog that was confirmed even if a newer picker has
                // been built since.
                if( callback != null )
                {
                    WheelView yearW = (WheelView)dialog.getContentView().findViewById(R.id.w3);
                    WheelView monthW = (WheelView)dialog.getContentView().findViewById(R.id.q3);
                    WheelView dayW = (WheelView)dialog.getContentView().findViewById(R.id.n3);
                    WheelView hourW = (WheelView)dialog.getContentView().findViewById(R.id.o3);
                    WheelView minuteW = (WheelView)dialog.getContentView().findViewById(R.id.p3);

                    // Indexes become values here: the year index stays an offset for
                    // formatDateTime to add 2000 to, month and day indexes gain 1, and hour and
                    // minute indexes equal their values.
                    String s = formatDateTime(yearW.getCurrentItem(), monthW.getCurrentItem() + 1, dayW.getCurrentItem() + 1,
                            hourW.getCurrentItem(), minuteW.getCurrentItem());

                    // This picker has no count wheel, so 0 is passed as the count.
                    callback.onDateSelected(0, AppUtils.parseTime(context, s, "yyyy-MM-dd HH:mm"));
                    Log.e("my", s);
                }
            }
        };

        // Content layout C0 holds the five wheels looked up below by id.
        LoadingDialog dialog = new LoadingDialog.Builder(context)
                .setTitle(R.string.D)
                .setContentView(R.layout.C0, true)
                .setPositiveButton(R.string.r4)
                .setNegativeButton(R.string.j)
                .setListener(listener)
                .build();

        // Every wheel opens on the current local date and time.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        WheelView yearWheel = (WheelView)dialog.getContentView().findViewById(R.id.w3);
        // Covers the 59 years 2000 to 2058; the index is the year minus 2000, so 2024 opens at
        // index 24.
        RangeAdapter yearAdapter = new RangeAdapter(context, 2000, 2058);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(curYear - 2000);
        yearWheel.addScrollingListener(scrollListener);
        yearWheel.setCyclic(true);

        // Calendar.MONTH is already 0-based, so it is used directly as the wheel index (March is
        // 2).
        int curMonth = calendar.get(Calendar.MONTH);
        WheelView monthWheel = (WheelView)dialog.getContentView().findViewById(R.id.q3);
        RangeAdapter monthAdapter = new RangeAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addScrollingListener(scrollListener);
        monthWheel.setCyclic(true);

        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        WheelView dayWheel = (WheelView)dialog.getContentView().findViewById(R.id.n3);
        // Starts with 31 days whatever the month; updateDayWheel shortens it only when a scroll on
        // the year, month or day wheel starts or ends.
        RangeAdapter dayAdapter = new RangeAdapter(context, 1, 31);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(curDay - 1); // 0-based index: 1 => 1-th day
        dayWheel.addScrollingListener(scrollListener);
        dayWheel.setCyclic(true);

        // The hour and minute wheels get no scroll listener because they never change the number
        // of days.
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        WheelView hourWheel = (WheelView)dialog.getContentView().findViewById(R.id.o3);
        RangeAdapter hourAdapter = new RangeAdapter(context, 0, 23);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(curHour);
        hourWheel.setCyclic(true);

        int curMinute = calendar.get(Calendar.MINUTE);
        WheelView minuteWheel = (WheelView)dialog.getContentView().findViewById(R.id.p3);
        RangeAdapter minuteAdapter = new RangeAdapter(context, 0, 59);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(curMinute);
        minuteWheel.setCyclic(true);

        dialog.setCanceledOnTouchOutside(false);

        // Stored after the wheels are set up, so the shared scroll listener and updateDayWheel now
        // work on this dialog's wheels.
        DialogHelper.context = context;
        scrolling = false;

        DialogHelper.yearWheel = yearWheel;
        DialogHelper.monthWheel = monthWheel;
        DialogHelper.dayWheel = dayWheel;
        DialogHelper.hourWheel = hourWheel;
        DialogHelper.minuteWheel = minuteWheel;

        return dialog;
    }

    /**
     * Wait dialog with a message from a string resource, a progress bar started at 0 and no
     * buttons; it is built not cancelable and ignores outside taps, so the caller has to dismiss
     * it.
     */
    public static LoadingDialog createWaitDialog(Context context, int textId)
    {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(R.string.a1)
                .setMessage(textId)
                .setProgressBar(false, 100)
                .setCancelable(false)
                .build();

        // The bar can be moved later through setProgressValue on the returned dialog.
        loadingDialog.setProgressValue(0);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return loadingDialog;
    }

    /**
     * Same as createWaitDialog, with the message given as a string.
     */
    public static LoadingDialog createWaitDialogText(Context context, String msg)
    {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(R.string.a1)
                .setMessage(msg)
                .setProgressBar(false, 100)
                .setCancelable(false)
                .build();

        loadingDialog.setProgressValue(0);
        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return loadingDialog;
    }

    /**
     * Single-line text input that capitalises each word. On confirm the callback gets the entered
     * text, never empty (the positive button can't be pressed on an empty field); the negative
     * button does nothing.
     */
    public static LoadingDialog createInputDialog(Context context, String title, String msg,
                                                  String hint, TextInputCallback callback)
    {
        // Text input with the person-name variation and word capitalisation, so the keyboard
        // capitalises the first letter of each word.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS;

        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                // Read when the positive button fires; the whole text is passed as typed, without
                // trimming.
                EditText edit = dialog.getInputView();
                String text = edit.getText().toString();
                if( callback != null )
                    callback.onTextInput(text);
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        // The change listener does nothing; setInput receives it together with the hint and an
        // empty initial text.
        InputChangeListener changeListener = new InputChangeListener() {
            @Override
            public void onTextChanged(LoadingDialog dialog, CharSequence text) {

            }
        };

        // Title and message are strings; the positive and negative labels are the r4 and j
        // resources that the picker factories also use.
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setInputType(inputType)
                .setPositiveButton(R.string.r4)
                .setNegativeButton(R.string.j)
                .enableInput() // enable text input
                .setInput(hint, "", false, changeListener)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Same input dialog as createInputDialog, but the negative button calls cancelCallback; a
     * cancel through onCancel calls neither callback.
     */
    public static LoadingDialog createInputDialogWithCancel(Context context, String title, String msg,
                                                  String hint, TextInputCallback callback, NegativeCallback cancelCallback)
    {
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS;

        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                EditText edit = dialog.getInputView();
                String text = edit.getText().toString();
                if( callback != null )
                    callback.onTextInput(text);
            }

            @Override
            public void onNegative(LoadingDialog dialog) {
                if( cancelCallback != null )
                    cancelCallback.onClick();
            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        InputChangeListener changeListener = new InputChangeListener() {
            @Override
            public void onTextChanged(LoadingDialog dialog, CharSequence text) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setInputType(inputType)
                .setPositiveButton(R.string.r4)
                .setNegativeButton(R.string.j)
                .enableInput() // enable text input
                .setInput(hint, "", false, changeListener)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Date and time picker plus a count wheel from 1 to maxDuration, laid out by F0 and shown
     * without a title; confirming passes the chosen count and the parsed time.
     */
    public static LoadingDialog createDateTimeDurationDialog(Context context, int maxDuration, DateSelectCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }

            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                {
                    WheelView yearW = (WheelView)dialog.getContentView().findViewById(R.id.w3);
                    WheelView monthW = (WheelView)dialog.getContentView().findViewById(R.id.q3);
                    WheelView dayW = (WheelView)dialog.getContentView().findViewById(R.id.n3);
                    WheelView hourW = (WheelView)dialog.getContentView().findViewById(R.id.o3);
                    WheelView minuteW = (WheelView)dialog.getContentView().findViewById(R.id.p3);

                    WheelView durationW = (WheelView)dialog.getContentView().findViewById(R.id.U9);
                    // Stored before the callback runs, so the next duration picker reopens on this
                    // count; index 2 gives a count of 3.
                    selectedNumber = durationW.getCurrentItem() + 1;// selected duration count

                    String s = formatDateTime(yearW.getCurrentItem(), monthW.getCurrentItem() + 1, dayW.getCurrentItem() + 1,
                            hourW.getCurrentItem(), minuteW.getCurrentItem());

                    callback.onDateSelected(selectedNumber, AppUtils.parseTime(context, s, "yyyy-MM-dd HH:mm"));
                    Log.e("my", s);
                }
            }
        };

        LoadingDialog dialog = new LoadingDialog.Builder(context)
                .setContentView(R.layout.F0, true)
                .setPositiveButton(R.string.r4)
                .setNegativeButton(R.string.j)
                .setListener(listener)
                .build();

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        WheelView yearWheel = (WheelView)dialog.getContentView().findViewById(R.id.w3);
        RangeAdapter yearAdapter = new RangeAdapter(context, 2000, 2058);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(curYear - 2000);
        yearWheel.addScrollingListener(scrollListener);
        yearWheel.setCyclic(true);

        int curMonth = calendar.get(Calendar.MONTH);
        WheelView monthWheel = (WheelView)dialog.getContentView().findViewById(R.id.q3);
        RangeAdapter monthAdapter = new RangeAdapter(context, 1, 12);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addScrollingListener(scrollListener);
        monthWheel.setCyclic(true);

        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        WheelView dayWheel = (WheelView)dialog.getContentView().findViewById(R.id.n3);
        RangeAdapter dayAdapter = new RangeAdapter(context, 1, 31);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(curDay - 1); // 0-based index: 1 => 1-th day
        dayWheel.addScrollingListener(scrollListener);
        dayWheel.setCyclic(true);

        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        WheelView hourWheel = (WheelView)dialog.getContentView().findViewById(R.id.o3);
        RangeAdapter hourAdapter = new RangeAdapter(context, 0, 23);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCurrentItem(curHour);
        hourWheel.setCyclic(true);

        int curMinute = calendar.get(Calendar.MINUTE);
        WheelView minuteWheel = (WheelView)dialog.getContentView().findViewById(R.id.p3);
        RangeAdapter minuteAdapter = new RangeAdapter(context, 0, 59);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(curMinute);
        minuteWheel.setCyclic(true);

        WheelView durationWheel = (WheelView)dialog.getContentView().findViewById(R.id.U9);
        // Labels run from 1 to maxDuration, so a wheel index is the count minus 1.
        LabeledRangeAdapter durationAdapter = new LabeledRangeAdapter(context, 1, maxDuration);
        durationWheel.setViewAdapter(durationAdapter);
        // Opens on the count confirmed last in any duration picker.
        durationWheel.setCurrentItem(selectedNumber - 1); // 1 -> 0-based index
        // Not cyclic, so the count stops at 1 and at maxDuration instead of wrapping round.
        durationWheel.setCyclic(false);

        dialog.setCanceledOnTouchOutside(false);

        // The duration wheel is not stored, since updateDayWheel needs only the date wheels.
        DialogHelper.context = context;
        scrolling = false;

        DialogHelper.yearWheel = yearWheel;
        DialogHelper.monthWheel = monthWheel;
        DialogHelper.dayWheel = dayWheel;
        DialogHelper.hourWheel = hourWheel;
        DialogHelper.minuteWheel = minuteWheel;

        return dialog;
    }

    /**
     * Agreement prompt where msg1 and msg2 are the positive and negative button labels, and the
     * two bracketed titles in the C2 string become links that call callback3 and callback4.
     */
    public static LoadingDialog createAgreementDialog(Context context, String msg1, String msg2,
                                                      PositiveCallback callback1, NegativeCallback callback2,
                                                      FirstLinkListener callback3,
                                                      SecondLinkListener callback4)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback1 != null )
                    callback1.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {
                if( callback2 != null )
                    callback2.onClick();
            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog dialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setContentView(R.layout.G0, true)
                .setTitle(R.string.B4)
                .setPositiveButton(msg1)
                .setNegativeButton(msg2)
                .setListener(listener)
                .build();

        // The agreement text is shown in the k9 TextView of layout G0.
        TextView tv = (TextView)dialog.getContentView().findViewById(R.id.k9);

        Resources res = context.getResources();
        String s = res.getString(R.string.C2); // with 2 agreements
        // C2 has to hold two 《…》 pairs, and the second pair is searched only after the first
        // closing bracket; for A《B》C《D》 the four positions are 1, 3, 5 and 7.
        int pos1 = s.indexOf('《');
        int pos2 = s.indexOf('》');
        int pos3 = s.indexOf('《', pos2 + 1);
        int pos4 = s.indexOf('》', pos2 + 1);

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(s);

        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if( callback3 != null )
                    callback3.onFirstLinkClick();
            }
        };

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if( callback4 != null )
                    callback4.onSecondLinkClick();
            }
        };

        // Spans cover the text between the brackets and leave the brackets out, so 2 to 3 is B and
        // 6 to 7 is D; a missing bracket makes indexOf return -1 and shifts or breaks these
        // ranges.
        span.setSpan(clickSpan1, pos1 + 1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(clickSpan2, pos3 + 1, pos4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps on the TextView to its ClickableSpans; without it the
        // links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(span);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Loading dialog with the E0 content and a resource title, without buttons or a listener;
     * outside taps are off, so the caller dismisses it.
     */
    public static LoadingDialog createLoadingDialog(Context context)
    {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(R.string.Y1)
                .setWidth(-1)
                .setContentView(R.layout.E0, true)
                .build();

        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return loadingDialog;
    }

    /**
     * Same as createLoadingDialog, with the title resource chosen by the caller.
     */
    public static LoadingDialog createLoadingDialogWithTitle(Context context, int title)
    {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(title)
                .setWidth(-1)
                .setContentView(R.layout.E0, true)
                .build();

        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return loadingDialog;
    }

    /**
     * Same E0 layout with a string title; msg goes into the N8 view, which setDialogText can
     * change later.
     */
    public static LoadingDialog createLoadingDialogWithMessage(Context context, String title, String msg)
    {
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setTitle(title)
                .setWidth(-1)
                .setContentView(R.layout.E0, true)
                .build();

        TextView tv = (TextView)loadingDialog.getContentView().findViewById(R.id.N8);
        tv.setText(msg);

        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        return loadingDialog;
    }

    /**
     * One-button notice with the fixed T2 title and a message from a resource; only a positive
     * button is set, and it calls callback.
     */
    public static LoadingDialog createConfirmDialog(Context context, int msgId, PositiveCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                    callback.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(R.string.T2)
                .setMessage(msgId)
                .setPositiveButton(R.string.r4)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Same as createConfirmDialog, with the message given as a string.
     */
    public static LoadingDialog createConfirmDialogMessage(Context context, String msg, PositiveCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                    callback.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(R.string.T2)
                .setMessage(msg)
                .setPositiveButton(R.string.r4)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Two buttons labelled from resources; only the positive one reaches the caller, and the
     * negative one calls nothing here.
     */
    public static LoadingDialog createConfirmDialogWithButtons(Context context, int title, int msg,
                                                               int btn1, int btn2, PositiveCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                    callback.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn1)
                .setNegativeButton(btn2)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Like createConfirmDialogWithButtons, but the negative button calls callback2.
     */
    public static LoadingDialog createTwoButtonDialog(Context context, int title, int msg,
                                                      int btn1, int btn2, PositiveCallback callback1,
                                                      NegativeCallback callback2)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback1 != null )
                    callback1.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {
                if( callback2 != null )
                    callback2.onClick();
            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn1)
                .setNegativeButton(btn2)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * String-label version of createConfirmDialogWithButtons.
     */
    public static LoadingDialog createConfirmDialogTitled(Context context, String title, String msg,
                                                          String btn1, String btn2, PositiveCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                    callback.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn1)
                .setNegativeButton(btn2)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * String-label version of createTwoButtonDialog.
     */
    public static LoadingDialog createTwoButtonDialogTitled(Context context, String title, String msg,
                                                      String btn1, String btn2, PositiveCallback callback1,
                                                      NegativeCallback callback2)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback1 != null )
                    callback1.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {
                if( callback2 != null )
                    callback2.onClick();
            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn1)
                .setNegativeButton(btn2)
                .setListener(listener)
                .build();

        return loadingDialog;
    }

    /**
     * Shows content parsed as HTML in the F8 view of layout K0, with two string-labelled buttons
     * of which only the positive one reaches callback.
     */
    public static LoadingDialog createHtmlDialog(Context context, String title, String content,
                                                 String btn1, String btn2, PositiveCallback callback)
    {
        DialogListener listener = new DialogListener() {
            @Override
            public void onPositive(LoadingDialog dialog) {
                if( callback != null )
                    callback.onClick();
            }

            @Override
            public void onNegative(LoadingDialog dialog) {

            }

            @Override
            public void onCancel(LoadingDialog dialog) {

            }
        };

        // Built with createDialog and shown before returning, the only factory here that calls
        // show() itself.
        LoadingDialog loadingDialog = new LoadingDialog.Builder(context)
                .setDefaultStyle()
                .setTitle(title)
                .setContentView(R.layout.K0, true)
                .setPositiveButton(btn1)
                .setNegativeButton(btn2)
                .setListener(listener)
                .createDialog();

        TextView tv = (TextView)loadingDialog.getContentView().findViewById(R.id.F8);
        tv.setText(Html.fromHtml(content));

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        return loadingDialog;
    }

    /**
     * Sets the day wheel's range to the length of the month chosen on the last picker's year and
     * month wheels; month index 0 is January, and year index 0 is 2000.
     */
    private static void updateDayWheel()
    {
        int year = yearWheel.getCurrentItem() + 2000;
        int month = monthWheel.getCurrentItem() + 1; // month is 1 based

        // In 31-day months every day index fits, so no scroll is needed; this branch gives the
        // adapter the application instance as its context, not the stored one.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 ||
                month == 10 || month == 12)
        {
            RangeAdapter dayAdapter = new RangeAdapter(App.instance, 1, 31);
            dayWheel.setViewAdapter(dayAdapter);
        }
        else if (month == 2)
        {
            // Gregorian rule: a century year is leap only when divisible by 400, so 2000 and 2024
            // are leap years and 2023 is not.
            boolean leap = false;
            if (year % 100 == 0)
                leap = (year % 400 == 0);
            else
                leap = (year % 4 == 0);

            if (leap)
            {
                // Index 28 is day 29. When the selection lies beyond the month's last day, the
                // wheel is scrolled before the shorter adapter is installed; installing it stops
                // that scroll and moves the selection to the new last day.
                if (dayWheel.getCurrentItem() > 28)
                    dayWheel.scroll(30, 2000);

                RangeAdapter dayAdapter = new RangeAdapter(context, 1, 29);
                dayWheel.setViewAdapter(dayAdapter);
            }
            else
            {
                // Index 27 is day 28; a later day is first scrolled, then the shorter adapter is
                // installed, as in the leap case.
                if (dayWheel.getCurrentItem() > 27)
                    dayWheel.scroll(30, 2000);

                RangeAdapter dayAdapter = new RangeAdapter(context, 1, 28);
                dayWheel.setViewAdapter(dayAdapter);
            }
        }
        else
        {
            // Thirty-day months end at index 29, day 30; picking day 31 in March and then
            // switching to April finds index 30 and scrolls before the adapter is installed.
            if (dayWheel.getCurrentItem() > 29)
                dayWheel.scroll(30, 2000);

            RangeAdapter dayAdapter = new RangeAdapter(context, 1, 30);
            dayWheel.setViewAdapter(dayAdapter);
        }
    }

    
    /**
     * Receives the count (0 from the date-only picker, 1 to maxDuration from the duration picker)
     * and the value AppUtils.parseTime returns for the formatted date and time.
     */
    public interface DateSelectCallback
    {
        void onDateSelected(int selectedNumber, long ts);
    }

    /**
     * The factories call onTextInput. Implementations write it as onTextInput, onInput or
     * onTextEntered; the default passes the text to the other two.
     */
    public interface TextInputCallback
    {
        default void onTextInput(String text)
        {
            onInput(text);
            onTextEntered(text);
        }

        default void onInput(String text) {}

        default void onTextEntered(String text) {}
    }

    /**
     * The factories call onClick. Implementations write it as onClick, onPositive or onConfirm;
     * the default calls the other two.
     */
    public interface PositiveCallback
    {
        default void onClick()
        {
            onPositive();
            onConfirm();
        }

        default void onPositive() {}

        default void onConfirm() {}
    }

    /**
     * The factories call onClick. Implementations write it as onClick, onNegative or onCancel;
     * the default calls the other two.
     */
    public interface NegativeCallback // cancel
    {
        default void onClick()
        {
            onNegative();
            onCancel();
        }

        default void onNegative() {}

        default void onCancel() {}
    }


    /**
     * Called by the agreement dialog when the first bracketed title is tapped.
     */
    public interface FirstLinkListener
    {
        void onFirstLinkClick();
    }

    /**
     * Called by the agreement dialog when the second bracketed title is tapped.
     */
    public interface SecondLinkListener
    {
        void onSecondLinkClick();
    }
}

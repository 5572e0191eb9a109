/*
 * The in-memory history list mirrors one SharedPreferences string, with entries joined by
 * newlines, stored under the key userId_deviceId. setSearchHistory loads it, and addHistory
 * rewrites it after each change. Every change rebuilds all tags through showTags, so a tag's index
 * always matches its place in the list. Before setSearchHistory is called the key is null, so
 * searches are kept in memory only.
 */
package com.lanlafen.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search box for cloud recordings with the recent searches as tags below it. The history is kept
 * per account and device (setSearchHistory), newest first, at most MAX_HISTORY entries without
 * repeats. Searching (the button or the keyboard's search key) records a non-blank query and calls
 * OnSearchListener; tapping a tag fills the box and calls OnTagListener with the tag's text as
 * both name and value.
 */
public class CloudSearchView extends LinearLayout {

    static final int MAX_HISTORY = 10;
    private static final String PREFS = "cloud_search_history";

    public interface OnSearchListener {
        void onSearch(String query);
    }

    public interface OnTagListener {
        void onTagSelected(View view, int index, String tagName, String value);
    }

    private final EditText editText;
    private final FlowLayout tagLayout;
    private final List<String> history = new ArrayList<>();
    private String historyKey;
    private OnSearchListener searchListener;
    private OnTagListener tagListener;

    public CloudSearchView(Context context) {
        this(context, null);
    }

    public CloudSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        row.addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tagLayout = new FlowLayout(context, null);
        int spacing = (int) (8 * getResources().getDisplayMetrics().density);
        tagLayout.setSpacing(spacing, spacing);
        addView(tagLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnTagListener(OnTagListener listener) {
        tagListener = listener;
    }

    /** Loads the recent searches of this account on this device. */
    public void setSearchHistory(String userId, String deviceId) {
        historyKey = userId + "_" + deviceId;
        history.clear();
        String saved = prefs().getString(historyKey, "");
        // An empty saved string splits into one empty item, which the length check drops.
        for (String item : saved.split("\n")) {
            if (item.length() > 0) history.add(item);
        }
        showTags();
    }

    void search() {
        String query = editText.getText().toString();
        // The trimmed query is recorded, but the listener gets the text as typed.
        addHistory(query.trim());
        if (searchListener != null) searchListener.onSearch(query);
    }

    void addHistory(String query) {
        // Newlines are rejected because they separate entries in the saved string; a blank query
        // trims to empty and is not recorded.
        if (query.length() == 0 || query.contains("\n")) return;
        // Removing the old copy first moves a repeated query to the front instead of listing it
        // twice.
        history.remove(query);
        // Example: with 10 entries, a new query makes 11, and the oldest entry, at the end, is
        // dropped. Repeating the third entry keeps 10 entries and moves it to the front.
        history.add(0, query);
        while (history.size() > MAX_HISTORY) history.remove(history.size() - 1);
        if (historyKey != null) {
            // Saving is skipped when no key is set; apply writes the change in the background.
            prefs().edit().putString(historyKey, String.join("\n", history)).apply();
        }
        showTags();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showTags() {
        // All old tags are removed first, so no tag outlives the entry it showed.
        tagLayout.removeAllViews();
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < history.size(); i++) {
            final int index = i;
            final String text = history.get(i);
            TextView tag = new TextView(getContext());
            tag.setText(text);
            tag.setPadding(pad * 2, pad, pad * 2, pad);
            tag.setBackgroundColor(0xFFEEEEEE);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(text);
                    // The index is the tag's position when the tags were last rebuilt.
                    if (tagListener != null) tagListener.onTagSelected(v, index, text, text);
                }
            });
            tagLayout.addView(tag);
        }
    }
}

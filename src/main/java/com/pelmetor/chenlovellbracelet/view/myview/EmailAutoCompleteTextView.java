/*
 * Keeps its own adapter, whose items are rebuilt on every filter pass from the text before any "@"
 * joined to each listed domain. AutoCompleteTextView then filters those items by the whole typed
 * text, so typing past the "@" narrows the list to matching domains. enoughToFilter lets
 * setAutoEnable turn the dropdown off without touching the adapter.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/**
 * Suggests "name@domain" for a few common mail domains while the user types.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private static final String[] DOMAINS = {"@gmail.com", "@outlook.com", "@hotmail.com", "@yahoo.com",
            "@qq.com", "@163.com", "@126.com", "@sina.com"};

    private final ArrayAdapter<String> adapter;
    private boolean autoEnable = true;

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
                new ArrayList<String>());
        // The filter's results notify the list; the rebuild below does not.
        adapter.setNotifyOnChange(false);
        setAdapter(adapter);
        // A threshold of 1 offers suggestions from the first typed character.
        setThreshold(1);
    }

    /** False turns the suggestions off. */
    public void setAutoEnable(boolean autoEnable) {
        this.autoEnable = autoEnable;
        if (!autoEnable) {
            dismissDropDown();
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Returning false here stops filtering, so the dropdown cannot reopen while suggestions
        // are disabled.
        return autoEnable && super.enoughToFilter();
    }

    /**
     * Rebuilds the items from the typed name before the adapter filters them by the typed
     * prefix. Done here rather than in a TextWatcher, because the view's own watcher starts the
     * filtering before any added watcher runs.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String s = text.toString();
        int at = s.indexOf('@');
        String name = at < 0 ? s : s.substring(0, at);
        adapter.clear();
        for (String domain : DOMAINS) {
            adapter.add(name + domain);
        }
        super.performFiltering(text, keyCode);
    }
}

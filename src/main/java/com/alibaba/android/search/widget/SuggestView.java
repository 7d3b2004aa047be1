/*
 * Shows suggested words in a plain white ListView, one text row per word, filling the given
 * container. update replaces all the words and shows the list, and dismissSuggestView hides it;
 * SuggestListeners are told only when the list really switches between shown and hidden. A tapped
 * row's word, and the start of a touch scroll, go to the OnSearchClickListener.
 */
package com.alibaba.android.search.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.listener.OnSearchClickListener;
import com.alibaba.android.search.listener.SuggestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List of suggested search words shown over the news search page while the user types. It adds
 * itself to the given container, hidden until update brings words.
 */
public class SuggestView extends ListView {

    private final ArrayAdapter<String> mAdapter;
    /**
     * Each listener is held once; they are told only on show/hide transitions, not on every
     * update.
     */
    private final List<SuggestListener> mHideListeners = new ArrayList<>();
    private OnSearchClickListener mSearchClickListener;
    /**
     * Kept for callers through setCurrentWords and getCurrentWords; nothing else in this class
     * reads it.
     */
    private String mCurrentWords;

    public SuggestView(Context context, FrameLayout container) {
        super(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        setAdapter(mAdapter);
        setBackgroundColor(0xFFFFFFFF);
        setVisibility(View.GONE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up at tap time from the adapter, so the word matches the rows as last
                // updated.
                String word = mAdapter.getItem(position);
                if (mSearchClickListener != null && word != null) {
                    mSearchClickListener.onSearchClick(word);
                }
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag asks to hide the keyboard; fling and idle states
                // are ignored.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mSearchClickListener != null) {
                    mSearchClickListener.onTouchHideSoftKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // With a null container the view is attached nowhere, and the caller has to add it to a
        // layout itself.
        if (container != null) {
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addSuggestHideListener(SuggestListener listener) {
        if (listener != null && !mHideListeners.contains(listener)) {
            mHideListeners.add(listener);
        }
    }

    public void setSearchClickListener(OnSearchClickListener listener) {
        mSearchClickListener = listener;
    }

    public void setCurrentWords(String words) {
        mCurrentWords = words;
    }

    public String getCurrentWords() {
        return mCurrentWords;
    }

    /**
     * Shows the words, or hides the list when there are none.
     */
    public void update(List<String> words) {
        // Cleared first so that a null or empty update leaves no old words behind, besides hiding
        // the list.
        mAdapter.clear();
        if (words == null || words.isEmpty()) {
            dismissSuggestView();
            return;
        }
        mAdapter.addAll(words);
        mAdapter.notifyDataSetChanged();
        // Listeners hear onShowSuggest only when the list goes from hidden to shown; later updates
        // just swap the words.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // Iterates a copy, so a listener may register another listener during the call without
            // breaking the loop.
            for (SuggestListener listener : new ArrayList<>(mHideListeners)) {
                listener.onShowSuggest();
            }
        }
    }

    public void dismissSuggestView() {
        // When already hidden nothing happens, so onHideSuggest is not repeated.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            for (SuggestListener listener : new ArrayList<>(mHideListeners)) {
                listener.onHideSuggest();
            }
        }
    }

    /**
     * True while the hosting activity is alive.
     */
    public boolean isActive() {
        Context context = getContext();
        // A context that is not an Activity gives false.
        return context instanceof Activity && AndTools.isActivityActive((Activity) context);
    }
}

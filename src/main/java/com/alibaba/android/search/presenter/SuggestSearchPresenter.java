/*
 * Filters the keywords held in the activity's SearchViewModel history and hands the matches to the
 * SuggestView. loadSuggest reads the current value of the history live data synchronously and
 * matches without regard to case. onSuggestDestroy clears the view and drops both references,
 * after which loadSuggest does nothing.
 */
package com.alibaba.android.search.presenter;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.model.middlepage.HistroyBean;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.widget.SuggestView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests words for the news search from the user's search history: earlier keywords that
 * contain what is typed, newest first.
 */
public class SuggestSearchPresenter {

    private static final int MAX_SUGGEST = 10;

    private DingtalkBaseActivity mActivity;
    private SuggestView mView;

    public SuggestSearchPresenter(DingtalkBaseActivity activity, SuggestView view) {
        mActivity = activity;
        mView = view;
    }

    public void loadSuggest(String keyword) {
        if (mView == null || mActivity == null) {
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            // Empty input gives the view null, not an empty list.
            mView.update(null);
            return;
        }
        // Input and each history word are lowercased with the root locale, so matching does not
        // depend on the device language; typed " Foo" matches foobar.
        String typed = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>();
        HistroyBean history = ViewModelProviders.of(mActivity).get(SearchViewModel.class).getHistoryLiveData().getValue();
        if (history != null && history.getKeyWordsList() != null) {
            for (MiddleResultBean bean : history.getKeyWordsList()) {
                String word = bean == null ? null : bean.getKeyWord();
                // Empty words and repeats are skipped, and repeats are compared with exact case.
                if (TextUtils.isEmpty(word) || words.contains(word)) {
                    continue;
                }
                String lower = word.toLowerCase(Locale.ROOT);
                // A word equal to the input is not suggested. At most MAX_SUGGEST words are kept,
                // in history order.
                if (lower.contains(typed) && !lower.equals(typed)) {
                    words.add(word);
                    if (words.size() >= MAX_SUGGEST) {
                        break;
                    }
                }
            }
        }
        mView.update(words);
    }

    public void onSuggestDestroy() {
        if (mView != null) {
            mView.update(null);
        }
        mView = null;
        mActivity = null;
    }
}

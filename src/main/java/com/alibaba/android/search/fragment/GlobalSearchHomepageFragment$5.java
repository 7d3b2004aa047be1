/*
 * Click listener for a search history row. It reads the HistoryItem from the view's tag, replays
 * that item, logs the click at position 0, then marks the item as used before refreshing the
 * fragment's history.
 */
package com.alibaba.android.search.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.service.SearchHistoryManager;

public class GlobalSearchHomepageFragment$5 implements View.OnClickListener{

        GlobalSearchHomepageFragment fragment;
        @Override
        public void onClick(View v) {
            // Clicks on views whose tag is not a HistoryItem are ignored.
            if (v.getTag() instanceof SearchHistoryManager.HistoryItem) {
                SearchHistoryManager.HistoryItem mHistory = (SearchHistoryManager.HistoryItem) v.getTag();
                BaseModel historyModel = mHistory.model;
                if (historyModel == null) {
                    return;
                }
                // Message histories are re-run as a keyword search through the search channel.
                // Other model types open directly, and the log records their name passed through
                // HighlightUtil.getRealString.
                if (historyModel.getModelType() == BaseModel.ModelType.Msg) {
                    if (fragment.searchChannel != null) {
                        fragment.searchChannel.onHistorySelected(historyModel.getKeyword());
                    }

                    fragment.commitHistoryClick(0, historyModel.getKeyword());
                } else {
                    historyModel.onClick(fragment.getActivity(), v);
                    fragment.commitHistoryClick(0, HighlightUtil.getRealString(historyModel.getName()));
                }
                SearchHistoryManager.getInstance().touchHistory(mHistory);
                fragment.refreshHistoryIfActive();
            }
        }
    }

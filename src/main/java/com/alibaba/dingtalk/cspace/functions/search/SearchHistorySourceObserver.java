/*
 * Receives the history list once it has loaded and again after each change.
 */
package com.alibaba.dingtalk.cspace.functions.search;

import java.util.List;

public interface SearchHistorySourceObserver {
    public void onHistoryLoaded(List<SearchHistoryItem> history);

    public void onHistoryDataChanged(List<SearchHistoryItem> history);
}

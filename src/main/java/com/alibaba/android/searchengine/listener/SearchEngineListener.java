package com.alibaba.android.searchengine.listener;

import java.util.List;
import java.util.Map;

/**
 * Receives the results of SearchEngineAPI.search: rows of one group as they come, then all
 * groups, and whether more pages can be loaded.
 */
public interface SearchEngineListener {

    void canLoadMore(boolean canLoadMore);

    void onNewDataCome(String group, List<Map<String, String>> data);

    void onAllDataCome(Map<String, List<Map<String, String>>> allData);
}

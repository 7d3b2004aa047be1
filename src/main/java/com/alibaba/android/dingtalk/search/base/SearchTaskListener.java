package com.alibaba.android.dingtalk.search.base;

import java.util.List;
import java.util.Map;

/**
 * Receives the results of a local search task. Each group of results (keyed like
 * "group_conversation") arrives through onNewDataCome as it is found; onAllDataCome then hands
 * over every group at once, and canLoadMore tells whether a further page exists. Rows are
 * column-name to value maps.
 */
public interface SearchTaskListener {

    void onNewDataCome(String taskKey, List<Map<String, String>> dataList);

    void onAllDataCome(Map<String, List<Map<String, String>>> resultMap);

    void canLoadMore(boolean canLoadMore);
}

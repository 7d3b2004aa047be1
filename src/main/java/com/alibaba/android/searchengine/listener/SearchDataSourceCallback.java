package com.alibaba.android.searchengine.listener;

import java.util.List;
import java.util.Map;

/**
 * What SearchDataSource reports to while it searches; toContinue is polled between steps so a
 * cancelled search stops early.
 */
public interface SearchDataSourceCallback {

    void canLoadMore(boolean canLoadMore);

    void onNewDataCome(String tableName, List<Map<String, String>> data);

    void onAllDataCome(Map<String, List<Map<String, String>>> allData);

    boolean toContinue();
}

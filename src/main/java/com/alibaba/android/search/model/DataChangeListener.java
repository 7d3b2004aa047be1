package com.alibaba.android.search.model;

/**
 * Told when a result model's data changed (e.g. a Ding's state), so the list showing it reloads.
 */
public interface DataChangeListener {

    void onDataChanged();
}

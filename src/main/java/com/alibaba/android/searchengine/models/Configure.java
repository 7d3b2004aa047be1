/*
 * Mutable settings holder: a list of per-database configurations plus a log level copied from
 * SearchEngineStatisticsUtils.sNativeLogLevel when each instance is created.
 */
package com.alibaba.android.searchengine.models;

import com.alibaba.android.searchengine.utils.SearchEngineStatisticsUtils;

import java.util.List;

public class Configure {
    public List<DBConfigure> dbConfs;
    public int logLevel = SearchEngineStatisticsUtils.sNativeLogLevel;
}

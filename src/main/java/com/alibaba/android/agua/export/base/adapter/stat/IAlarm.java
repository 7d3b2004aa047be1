/*
 * Alarm sink that receives a module, a monitor point and a JSON payload for each report.
 */
package com.alibaba.android.agua.export.base.adapter.stat;

import org.json.JSONObject;

/**
 * Alarm sink of agua.
 */
@Deprecated
public interface IAlarm {
    void alarm(String module, String monitorPoint, JSONObject jsonObject);
}

/*
 * Implements the alarm reporter so that alarms go nowhere; a non-null payload is only turned into
 * a string.
 */
package com.alibaba.android.agua.base;

import com.alibaba.android.agua.export.base.adapter.stat.IAlarm;

import org.json.JSONObject;

@Deprecated
public class DefaultAlarm implements IAlarm {
    @Override
    public void alarm(String module, String monitorPoint, JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonObject.toString();
        }
    }
}

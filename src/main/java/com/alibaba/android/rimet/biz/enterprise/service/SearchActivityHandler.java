/*
 * Extracts the data string from the search_activity_v3 payload and hands it to the search module's
 * activity keyword config. An empty payload, empty data or a JSON error is only traced together
 * with the current user's id, and nothing is forwarded.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search activity keyword config handling
 */
public class SearchActivityHandler implements ConfigTopicHandler {
    private static final String TAG = "SearchActivityHandler";
    public static final String TOPIC = "search_activity_v3";

    @Override
    public void start() {
    }

    @Override
    public void handle(String value) {
        if (TextUtils.isEmpty(value)) {
            TraceUtils.trace("Search", TAG,
                    "search_activity_v3 data is empty, uid = " + UserEngine.getInstance().getCurrentUid());
            return;
        }

        // Data analysis
        String data;
        try {
            // optString returns an empty string for a missing field, so a missing data field and
            // an empty one take the same early return. A non-string value is passed on as its text
            // form.
            data = new JSONObject(value).optString("data");
            if (TextUtils.isEmpty(data)) {
                TraceUtils.trace("Search", TAG,
                        "search_activity_v3 value is empty, uid = " + UserEngine.getInstance().getCurrentUid());
                return;
            }
            SearchInterface.getInterfaceImpl().updateActivityKeywordsConfig(data);
        } catch (JSONException e) {
            TraceUtils.trace("Search", TAG,
                    "error: " + Log.getStackTraceString(e) + ", uid = " + UserEngine.getInstance().getCurrentUid());
        }
    }

    @Override
    public boolean compile() {
        return true;
    }
}

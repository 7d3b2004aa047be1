/*
 * Receives the "function_search_global_v2" config topic, stores the payload as a preference under
 * the application context, and asks the search module to rebuild its function table from it.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class FunctionSearchConfigHandler implements ConfigTopicHandler{

    public static final String TOPIC = "function_search_global_v2";

    @Override
    public void start() {
    }

    @Override
    public void handle(String data) {
        // Empty or null payloads are skipped, leaving the previously stored server data and the
        // existing table untouched.
        if (!TextUtils.isEmpty(data)) {
            PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "pref_key_search_function_server_data", data);
            SearchInterface.getInterfaceImpl().updateFunctionTable();
        }
    }

    @Override
    public boolean compile() {
        return false;
    }
}

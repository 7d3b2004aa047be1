/*
 * Receives the "search_function" config topic, saves its payload as a user preference, and then
 * has the search module parse it.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class FunctionDirectConfigHandler implements ConfigTopicHandler{

    public static final String TOPIC = "search_function";

    @Override
    public void start() {
    }

    @Override
    public void handle(String data) {
        // Null or empty payloads are ignored, so the previously stored data stays and no parse is
        // triggered.
        if (!TextUtils.isEmpty(data)) {
            PreferenceUtils.setUserString("pref_key_search_function_data", data);
            SearchInterface.getInterfaceImpl().parseFunctionDirectData();
        }
    }

    @Override
    public boolean compile() {
        return false;
    }
}

/*
 * Stores the raw user_rights config payload, without parsing or checking it, under the
 * application-wide preference key pref_key_privilege_info. start does nothing and compile always
 * returns true.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigTopicHandler;

public class PrivilegeConfigHandler implements ConfigTopicHandler {

    public static final String TOPIC = "user_rights";

    @Override
    public void start() {
    }

    @Override
    public void handle(String value) {
        // Each delivery overwrites the previously stored value, so the latest payload always wins.
        PreferenceUtils.setString(
                DingtalkBase.getInstance().getApplication(),
                "pref_key_privilege_info",
                value);
    }

    @Override
    public boolean compile() {
        return true;
    }
}

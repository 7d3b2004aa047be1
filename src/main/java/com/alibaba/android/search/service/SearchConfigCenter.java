/*
 * Holds a debug whitelist of user ids for search. The singleton is created when the class loads.
 * init reads the stored JSON from preferences and parses it. parseDebugWhitelist also accepts new
 * messages and stores them when they parse. userInDebugWhitelist checks the current user's uid and
 * returns false until a list has been parsed.
 */
package com.alibaba.android.search.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class SearchConfigCenter {
    private static transient IpChange $ipChange;
    /**
     * Built eagerly at class load, so getInstance needs no lock and never returns null.
     */
    private static volatile SearchConfigCenter sInstance = new SearchConfigCenter();

    // uids of users in the debug whitelist
    private List<Long> debugWhitelist;

    private SearchConfigCenter() {
    }

    public static SearchConfigCenter getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "54582")) {
            return (SearchConfigCenter) $ipChange.ipc$dispatch("54582", new Object[0]);
        }
        return sInstance;
    }

    public void init() {
        if (AndroidInstantRuntime.support($ipChange, "54595")) {
            $ipChange.ipc$dispatch("54595", new Object[]{this});
            return;
        }
        String debugWhitelist = PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), "pref_key_msg_debug_white_list");
        // A null or empty stored value leaves debugWhitelist null.
        parseDebugWhitelist(debugWhitelist);
    }

    /**
     * Expects a JSON array of numbers; for example "[1001,1002]" gives two Long ids. An empty
     * message is ignored. A null result or a parse exception keeps the old list and the stored
     * string, and only a successful parse is written back.
     */
    public void parseDebugWhitelist(String message) {
        if (AndroidInstantRuntime.support($ipChange, "54601")) {
            $ipChange.ipc$dispatch("54601", new Object[]{this, message});
        } else if (!TextUtils.isEmpty(message)) {
            try {
                List<Long> list = JSON.parseArray(message, Long.class);
                if (list == null) {
                    SearchTraceUtils.trace("empty debug whitelist config list");
                    return;
                }
                this.debugWhitelist = list;
                PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), "pref_key_msg_debug_white_list", message);
            } catch (Exception e) {
                SearchTraceUtils.trace(StringUtils.getAppendString("Exception parse msg search type config:", StringUtils.getStackTraceAsString(e)));
            }
        }
    }

    public boolean userInDebugWhitelist() {
        if (AndroidInstantRuntime.support($ipChange, "54609")) {
            return ((Boolean) $ipChange.ipc$dispatch("54609", new Object[]{this})).booleanValue();
        } else if (this.debugWhitelist != null && this.debugWhitelist.contains(Long.valueOf(UserEngine.getInstance().getCurrentUid()))) {
            return true;
        } else {
            return false;
        }
    }
}

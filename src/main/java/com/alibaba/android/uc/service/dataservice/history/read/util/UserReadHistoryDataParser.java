/*
 * Turns the JSON strings returned for the two kinds of history deletion into their result beans
 * using fastjson, with the base history parser as superclass. Both methods are static and keep no
 * state of their own beyond the $ipChange dispatch check, so they can be called from anywhere
 * without setup.
 */
package com.alibaba.android.uc.service.dataservice.history.read.util;

import com.alibaba.android.uc.service.dataservice.history.base.util.BaseUserHistoryDataParser;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

public class UserReadHistoryDataParser extends BaseUserHistoryDataParser {
    private static transient IpChange $ipChange;

    /**
     * 解析json为UserReadHistoryDeletedDataByIdResult
     */
    public static UserReadHistoryDeletedDataByIdResult parseHistoryDeletedDataByIds(String historyDataJson) {
        if (AndroidInstantRuntime.support($ipChange, "95426")) {
            return (UserReadHistoryDeletedDataByIdResult) $ipChange.ipc$dispatch("95426", new Object[]{historyDataJson});
        }
        // Empty input yields null instead of a parse attempt, so callers must null-check the
        // result before using it.
        if (StringUtil.isEmpty(historyDataJson)) {
            return null;
        }
        // The anonymous TypeReference subclass keeps the full generic type for fastjson; malformed
        // JSON is not caught here, so its exception reaches the caller.
        return JSON.parseObject(historyDataJson, new TypeReference<UserReadHistoryDeletedDataByIdResult>() {});
    }

    /**
     * 解析json为UserReadHistoryDeletedDataByTimeResult
     */
    public static UserReadHistoryDeletedDataByTimeResult parseHistoryDeletedDataByTimes(String historyDataJson) {
        if (AndroidInstantRuntime.support($ipChange, "95427")) {
            return (UserReadHistoryDeletedDataByTimeResult) $ipChange.ipc$dispatch("95427", new Object[]{historyDataJson});
        }
        // Same empty-input rule as the by-ID parser: empty text returns null rather than an empty
        // result object.
        if (StringUtil.isEmpty(historyDataJson)) {
            return null;
        }
        return JSON.parseObject(historyDataJson, new TypeReference<UserReadHistoryDeletedDataByTimeResult>() {});
    }
}

/*
 * Reports a message click to statistics, using the JSON held in the message extension ut_kvs. Its
 * ut_key field is the event name, and the whole parsed object is passed as the event's key-value
 * map. Nothing is reported when the extension is missing or empty, or when the name is empty.
 */
package com.alibaba.android.dingtalkim.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class MessageTrackUtils {

    public static void trackMessageClick(Map<String, String> extensions) {
        try {
            if (extensions != null) {
                String ut = extensions.get("ut_kvs");
                if (TextUtils.isEmpty(ut)) {
                    return;
                }
                JSONObject json = FastJsonProxy.parseObject(ut);
                if (json != null) {
                    String name = json.getString("ut_key");
                    JSONObject kvs = JSON.parseObject(ut);
                    if (!TextUtils.isEmpty(name)) {
                        DoraemonTools.getStatistics().ctrlClicked(name, (Map) kvs);
                    }
                }
            }
        } catch (Exception e) {
            TraceUtils.trace("im", "MessageTrackUtils", StringUtils.getAppendString("[MessageTrackUtils] trackMessageClick exception:", e.getMessage()));
            // Exceptions are traced and swallowed, except in debug mode, where they are rethrown
            // to the caller.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            }
        }
    }
}

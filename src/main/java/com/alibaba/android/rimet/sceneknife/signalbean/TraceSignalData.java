/*
 * Carries the module names and time window of a trace signal, joins the names into one
 * comma-separated string, and checks that the window is well formed.
 */
package com.alibaba.android.rimet.sceneknife.signalbean;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

/**
 * 追踪 Signal
 */
@Keep
public class TraceSignalData {
    public List<String> module;
    public long startTime;
    public long endTime;

    public String getJointModule() {
        if (CollectionUtil.isEmpty(module)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String gsm : module) {
            if (StringUtil.isEmptyWithTrim(gsm)) {
                continue;
            }
            builder.append(",");
            builder.append(gsm);
        }
        // Each kept name is prefixed with a comma, so substring(1) drops the leading one; for
        // example ["a", "", "b"] gives "a,b", and a list where every entry is skipped gives null.
        return builder.length() > 0 ? builder.substring(1) : null;
    }

    public boolean validCheck() {
        // Needs a positive start and an end strictly after it; for example start 100 with end 100
        // fails.
        if (startTime <= 0 || endTime <= startTime) {
            return false;
        }
        return true;
    }
}

/*
 * Forwards SDK server log lines to the trace log under the "SeerLogDB" tag as "[module] msg", with
 * newlines turned into "; "; calls with an empty module or message are dropped.
 */
package com.alibaba.android.rimet.statistics.service;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.port.service.ILogger;

public class SeerLoggerImpl implements ILogger {

    @Override
    public void serverLog(String module, String msg) {
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(msg)) {
            TraceUtils.trace("SeerLogDB", null, StringUtil.merge("[", module, "] ", msg.replace("\n", "; ")));
        }
    }

}

/*
 * Logs the outcome of reporting a guide-task status: a failure with its code and reason, a success
 * with the fixed key "cmail_staff_guide". Both paths only log, and nothing in the activity
 * changes.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import unnamed.AppLogger;
import unnamed.LoadCallback;
import unnamed.StringUtil;

final class GuideReportCallback extends LoadCallback<Object> {
    final MultiMailListActivity activity;

    GuideReportCallback(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onException(String code, String reason, Throwable throwable)
    {
        AppLogger.log("reportGuidenceStatus", code, reason);
    }

    public final void onLoadSuccess(Object result)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The success message is joined from two parts, with the key placed after the label.
        String parts[] = new String[2];
        parts[0] = "report guide task success, key = ";
        parts[1] = "cmail_staff_guide";
        AppLogger.log(StringUtil.join(parts));
    }
}

/*
 * Tells whether a page title should be hidden: a non-empty title is filtered out when the
 * black_list value of the web_title_filter dictionary from AguaEntry contains it, with a built-in
 * default used when that value is absent.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

public class WebTitleConfig
{
    private static transient IpChange $ipChange;

    public static boolean needFilterOut(final String title) {
        if (AndroidInstantRuntime.support(WebTitleConfig.$ipChange, "77535")) {
            return (boolean)WebTitleConfig.$ipChange.ipc$dispatch("77535", new Object[] { title });
        }
        // A null or empty title returns false before the config is read.
        return !StringUtil.isEmpty(title) && AguaEntry.getInstance().getDictValue("web_title_filter", "black_list", "\u7f51\u7edc\u4e0d\u7ed9\u529b").contains(title);
    }
}

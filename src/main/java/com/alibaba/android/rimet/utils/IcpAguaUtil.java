/*
 * Reads the ICP display settings from the "icp" dictionary of AguaEntry, falling back to fixed
 * defaults: showing enabled, the URL_ICP address, and the st_icp_title string resource.
 */
package com.alibaba.android.rimet.utils;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class IcpAguaUtil {
    public static final String URL_ICP = "https://beian.miit.gov.cn/";
    private static transient IpChange $ipChange;

    public static boolean getICPEnableShow() {
        if (AndroidInstantRuntime.support($ipChange, "18407")) {
            return ((Boolean) $ipChange.ipc$dispatch("18407", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("icp", "icp_enable", Boolean.TRUE).booleanValue();
    }

    public static String getICPUrl() {
        if (AndroidInstantRuntime.support($ipChange, "18520")) {
            return (String) $ipChange.ipc$dispatch("18520", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue("icp", "icp_url", URL_ICP);
    }

    public static String getICPTitle() {
        if (AndroidInstantRuntime.support($ipChange, "18507")) {
            return (String) $ipChange.ipc$dispatch("18507", new Object[0]);
        }
        // The fallback title is loaded from resources on every call, even when the dictionary
        // holds its own value, because the argument is evaluated before getDictValue runs.
        return AguaEntry.getInstance().getDictValue("icp", "icp_title", ResHelper.getString(R.string.st_icp_title));
    }
}

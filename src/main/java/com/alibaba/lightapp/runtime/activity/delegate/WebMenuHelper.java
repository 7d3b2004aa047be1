/*
 * Decides whether the web page menu is shown. One check reads the page URL's showmenu query
 * parameter; the other reads a uniform visibility switch from a remote config dictionary and keeps
 * it for later calls. Both methods are static and start with the $ipChange forwarding check.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.net.Uri;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class WebMenuHelper {
    private static transient IpChange $ipChange;
    /**
     * Null until the first uniformMenuVisible call; after that the config is never read again
     * while the class stays loaded.
     */
    private static Boolean uniformVisibleCache;

    public static boolean showMenuOfUrl(String urlOfPage) {
        if (AndroidInstantRuntime.support($ipChange,"11437")) {
            return ((Boolean)$ipChange.ipc$dispatch("11437", new Object[]{urlOfPage})).booleanValue();
        }
        // The menu shows by default, and only the exact lowercase value "false" hides it;
        // "?showmenu=FALSE" or "?showmenu=0" still shows it. A parse failure, such as a null URL
        // or a non-hierarchical one like "mailto:x", is traced and also yields true.
        boolean show = true;
        try {
            Uri uri = Uri.parse(urlOfPage);
            String showmenu = uri.getQueryParameter("showmenu");

            if ("false".equals(showmenu)) {
                show = false;
            } else if ("true".equals(showmenu)) {
                show = true;
            }
        } catch (Throwable t) {
            TraceUtilsV2.traceError("WebMenuHelper", TOCTrackerMsgBean.builder()
                    .setInvokeInfo("showMenuOfUrl")
                    .setMsg(t.getMessage())
                    .build());
        }
        return show;
    }

    public static boolean uniformMenuVisible() {
        if (AndroidInstantRuntime.support($ipChange,"11538")) {
            return ((Boolean)$ipChange.ipc$dispatch("11538", new Object[0])).booleanValue();
        }
        if (uniformVisibleCache == null) {
            // Falls back to TRUE when the dictionary has no uniform_visible entry.
            uniformVisibleCache = AguaEntry.getInstance().getDictValue("web_menu_config", "uniform_visible", Boolean.TRUE);
        }
        return uniformVisibleCache.booleanValue();
    }
}

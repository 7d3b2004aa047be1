/*
 * Gives processes whose name carries one of the :lite1 to :lite5 suffixes their own WebView data
 * directory. config reads the webview_storage_switch/open switch, with Boolean.FALSE as its
 * fallback. On API 28 and above it passes the current process name as the directory suffix when
 * isMiniAppProcess accepts it. config has to run before the process creates its first WebView,
 * because Android rejects setDataDirectorySuffix after that point.
 */
package com.alibaba.android.rimet.adapter.im;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.List;

public class WebViewDataConfig {
    private static transient IpChange $ipChange;

    /**
     * Matched with contains, so a name such as pkg:lite12 also counts because it contains :lite1.
     */
    private static final List<String> miniAppProcessSuffixes = Arrays.asList(":lite1", ":lite2", ":lite3", ":lite4", ":lite5");

    public static void config() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34495")) {
            ipChange.ipc$dispatch("34495", new Object[0]);
            return;
        }
        boolean switchValue = AguaEntry.getInstance().getDictValue("webview_storage_switch", "open", Boolean.FALSE);
        if (Build.VERSION.SDK_INT >= 28 && switchValue) {
            String processName = LaunchService.getProcessName();
            // The empty check guards isMiniAppProcess, which calls contains on its argument and
            // would throw on null.
            if (!TextUtils.isEmpty(processName) && isMiniAppProcess(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static boolean isMiniAppProcess(String processName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"34506")) {
            return (Boolean) ipChange.ipc$dispatch("34506", new Object[]{processName});
        }
        for (String suffix : miniAppProcessSuffixes) {
            if (processName.contains(suffix)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Reads remote dictionary values from AguaEntry under the AGUA_NS namespace to decide, per device,
 * whether the replace-finish handling must be posted and with what delay. The helper has no state
 * of its own: each call reads the build fields and the current config afresh.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.os.Build;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class NavConfigHelper {
    private static transient IpChange $ipChange;

    private static final String AGUA_NS = "nav_jsapi_config";

    NavConfigHelper() {}

    /**
     * True if the fold switch (default on) is set, the brand equals the one in the check, and
     * FoldScreenUtil reports a folding screen. Otherwise it is true only if the configured list
     * string contains the lower-cased brand or model as a substring. Since any string contains "",
     * a missing brand or model matches any non-empty list.
     */
    static boolean replaceFinishNeedPost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68279")) {
            return (Boolean) change.ipc$dispatch("68279", new Object[0]);
        }
        String phoneBrand = Build.BRAND != null ? Build.BRAND.toLowerCase() : "";
        String phoneModel = Build.MODEL != null ? Build.MODEL.toLowerCase() : "";
        boolean isSAFoldAdapterOpen = AguaEntry.getInstance().getDictValue(AGUA_NS, "samsung_fold_post_replace_finish", Boolean.TRUE);
        // 开关打开时，三星折叠屏设备需要 post
        if (isSAFoldAdapterOpen && "samsung".equals(phoneBrand) && FoldScreenUtil.isFoldingScreenDevice()) {
            return true;
        }
        // 配置的设备列表，按品牌或型号匹配
        String fold_info = AguaEntry.getInstance().getDictValue(AGUA_NS, "replace_finish_post_device_list", "");
        if (StringUtil.isEmpty(fold_info)) {
            return false;
        }
        return fold_info.contains(phoneBrand) || fold_info.contains(phoneModel);
    }

    static long replaceFinishPostDelayTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "68285")) {
            return (Long) change.ipc$dispatch("68285", new Object[0]);
        }
        // Falls back to 100 when the key is absent from the namespace.
        long delayTime = AguaEntry.getInstance().getDictValue(AGUA_NS, "replace_finish_post_delay_time", 100);
        return delayTime;
    }
}

/*
 * Reads boolean feature switches from two sources. getConfigSwitch asks the PermissionInterface
 * held by DingtalkManager. isFeatureOpen reads the cs_gray_function dictionary from AguaEntry
 * directly, not through PermissionInterface.isFeatureOpen. Both return the caller's default when
 * no value is available.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FeatureUtils {

    private static transient IpChange $ipChange;

    public static final String FEATURE_PERMISSION_CHECK_ENABLED = "permission_check_enabled";
    public static final String FEATURE_PERMISSION_FLOW_CONTROL_ENABLED = "permission_flow_control_enabled";
    public static final String FEATURE_NECESSARY_PERMISSION_CHECK_ENABLED = "necessary_permission_check_enabled";

    public static boolean getConfigSwitch(String feature, boolean defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18964")) {
            return (boolean)change.ipc$dispatch("18964", new Object[]{feature, defaultValue});
        }
        // A missing interface, or any Throwable from it including Errors, yields defaultValue. The
        // failure is logged through TraceUtils, which goes to the same interface and drops the
        // message when none is set.
        try {
            PermissionInterface permissionInterface = DingtalkManager.getInstance().getPermissionInterface();
            if (permissionInterface != null) {
                return permissionInterface.getConfigSwitch(feature, defaultValue);
            }
        } catch (Throwable e) {
            TraceUtils.trace("getConfigSwitch failed, error=" + e.getMessage());
        }
        return defaultValue;
    }

    /**
     * Agua 从灰度中获取动态配置
     *
     * @param key 配置的键
     * @return 是否开启
     */
    public static boolean isFeatureOpen(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19001")) {
            return (boolean)change.ipc$dispatch("19001", new Object[]{key});
        }
        //默认开
        return isFeatureOpen(key, true);
    }

    public static boolean isFeatureOpen(String key, boolean defaultValue) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "19092")) {
            return (boolean)change.ipc$dispatch("19092", new Object[]{key, defaultValue});
        }
        // The one-argument overload passes true here, so a key with no entry reads as open.
        return AguaEntry.getInstance().getDictValue("cs_gray_function", key, defaultValue).booleanValue();
    }

}

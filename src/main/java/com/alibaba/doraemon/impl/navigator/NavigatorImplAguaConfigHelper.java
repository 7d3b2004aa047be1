package com.alibaba.doraemon.impl.navigator;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Agua {@link NavigatorImpl}的配置
 *
 */

public class NavigatorImplAguaConfigHelper {

    /** Agua 配置key */
    private static final String AGUA_NAVIGATOR_IMPL_CONFIG = "d_navigator_config";
    /**
     * Reads NavigatorImpl's device switch from the d_navigator_config dictionary through
     * AguaEntry. The enable key defaults to true, and the list key holds the covered device models
     * as one comma-separated string.
     */
    private static final String NAVIGATOR_IMPL_DNF_ENABLE = "enable";
    private static final String NAVIGATOR_IMPL_DNF_LIST = "list";

    public static boolean dnfEnable() {
        return AguaEntry.getInstance().getDictValue(AGUA_NAVIGATOR_IMPL_CONFIG, NAVIGATOR_IMPL_DNF_ENABLE, Boolean.TRUE).booleanValue();
    }

    /**
     * The result is a single string, so NavigatorImpl's contains check is a substring test against
     * Build.MODEL rather than a match on whole list items.
     */
    public static String getDnfList() {
        return AguaEntry.getInstance().getDictValue(AGUA_NAVIGATOR_IMPL_CONFIG, NAVIGATOR_IMPL_DNF_LIST,
                "1607-A01,1605-A01,L38041");
    }

}

package com.alibaba.lightapp.runtime.controller;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Switches of the web container's error page handling, read from the config centre on each call.
 */
public final class FunctionController {

    private static final String NAMESPACE = "web_view_config";

    private FunctionController() {
    }

    /**
     * Whether the engine shows the bundled error page (lightapp/errorpage) instead of its own.
     */
    public static boolean checkCustomErrorPage() {
        return AguaEntry.getInstance().getDictValue(NAMESPACE, "custom_error_page", true);
    }

    /**
     * Whether the bundled error page is also used on the system core, where back and key events on
     * it go to the host instead of the page.
     */
    public static boolean systemCoreErrorPage() {
        return AguaEntry.getInstance().getDictValue(NAMESPACE, "system_core_error_page", true);
    }
}

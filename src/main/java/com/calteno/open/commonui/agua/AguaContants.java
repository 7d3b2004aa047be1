/*
 * Holds the common-ui config namespace name and its keys; bug-fix switch keys live in BugFixSwitch
 * and start with fix_.
 */
package com.calteno.open.commonui.agua;

/**
 *
 * common-ui 使用的常量
 */
public class AguaContants {

    public static String COMMON_UI_NAME_SPACE = "common_ui_config";

    // ==============================
    // bugfix类相关的开关，以 "fix_" 开头
    // ==============================

    public interface BugFixSwitch {
        String KEY_FIX_TOUCH_CALLBACK = "fix_touch_callback";
    }
}

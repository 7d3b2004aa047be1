/*
 * Holds permission name strings, key strings and numeric limits as static members. The only code
 * is a static block that fills the sensitive-permission set once, when the class loads.
 */
package com.alibaba.android.dingtalk.permission.compat.constant;

import java.util.HashSet;
import java.util.Set;

public class Constants {

    public static final String PERMISSION_REQUEST_CATEGORY = "permission_request_category";
    public static final String PERMISSION_REQUEST_PAGE = "permission_request_page";

    public static final String PERMISSION_GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    public static final String PERMISSION_WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    public static final String PERMISSION_SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    public static final String TRACE_MODULE_PERMISSION = "permission";

    public static final String MODULE_ONLINE_BANK = "apsecurity-china-sdk";

    public static final String KEY_PERMISSIONS = "permissions";

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes. The product is computed in int and then widened to
     * long, which is fine because it stays far below Integer.MAX_VALUE.
     */
    public static final long PERMISSION_MIN_SDCARD_CAPACITY = 10 * 1024 * 1024;
    public static final int REQUEST_CODE = 1;

    /**
     * SD卡权限
     */
    public static String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * 敏感权限
     */
    public static Set<String> SENSITIVE_PERMISSIONS = new HashSet<>();

    static {
        // These three literals repeat the values of the WRITE_SETTINGS, SYSTEM_ALERT_WINDOW and
        // REQUEST_INSTALL_PACKAGES constants above, so changing one means changing the other to
        // match.
        SENSITIVE_PERMISSIONS.add("android.permission.WRITE_SETTINGS");
        SENSITIVE_PERMISSIONS.add("android.permission.SYSTEM_ALERT_WINDOW");
        SENSITIVE_PERMISSIONS.add("android.permission.REQUEST_INSTALL_PACKAGES");
    }
}

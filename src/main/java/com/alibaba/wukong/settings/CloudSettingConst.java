/*
 * Holds string constants for cloud setting module names and key names.
 */
package com.alibaba.wukong.settings;

public class CloudSettingConst {
    public static final String CLOUD_MODULE_LWP = "wk_lwp";
    public static final String CLOUD_KEY_HUAWEI_HB = "hw_hb";

    public static final String CLOUD_KEY_LWS_CONTROL = "lws_ctl";
    public static final String CLOUD_MODULE_SYNC = "wk_sync";
    public static final String CLOUD_KEY_SYNC_VERSION = "wk_sync_version";


}

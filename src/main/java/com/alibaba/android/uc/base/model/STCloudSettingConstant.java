/*
 * Holds the module name STCloudSetting queries, plus one key to look up there.
 */
package com.alibaba.android.uc.base.model;

public class STCloudSettingConstant {

    public static final String MODULE_ST_FEEDS = "st_feeds";
    public static final String KEY_HANDLE_IMAGE_ERROR = "handle_img_error";
}

/*
 * Groups string constants for user code: two tag values, a broadcast action, preference and intent
 * keys for a score, a page address and a config key.
 */
package com.alibaba.android.dingtalk.userbase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class XuexiUserConsts {

    /**
     * CLASS retention keeps this annotation out of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface UserTag {
        String NORMAL = "0";
        String SP = "1";
    }

    public static final String ACTION_UPDATE_XUEXI_SCORE = "action_update_xuexi_score";

    public static final String KEY_SP_XUEXI_SCORE = "key_sp_xuexi_score";

    public static final String KEY_INTENT_XUEXI_SCORE = "xuexi_score";

    public static final String XUEXI_SCORE_SORCE_URL = "https://study.alrebex.cn/app/index.html?showmenu=false#/point";

    public static final String KEY_XUEXI_APP_CONFIG = "xuexi_getappconf";
}

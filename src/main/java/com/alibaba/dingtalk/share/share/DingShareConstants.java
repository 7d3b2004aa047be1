/*
 * Constant module name and short channel identifier strings, one per share target named by each
 * constant; the class holds only literals and no logic.
 */
package com.alibaba.dingtalk.share.share;

public class DingShareConstants {
    public static final String SHARE_MODULE = "share";

    /*分享渠道标识*/
    public static final String SHARE_UNIT_WHATSAPP = "whatsapp";
    public static final String SHARE_UNIT_FACEBOOK = "facebook"; // facebook分享
    public static final String SHARE_UNIT_WX_GROUP = "wxg";
    public static final String SHARE_UNIT_WX_FRIEND = "wxf";
    public static final String SHARE_UNIT_QQ = "qq";
    public static final String SHARE_UNIT_QQ_ZONE = "qqzone";
    public static final String SHARE_UNIT_WEIBO = "wb";
    public static final String SHARE_UNIT_DINGDING_EXTERNAL = "dingding";
    public static final String SHARE_UNIT_SYSTEM = "system";
}

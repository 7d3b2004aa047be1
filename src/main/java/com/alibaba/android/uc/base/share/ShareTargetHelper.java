/*
 * Turns share channel identifiers into short target names and element names for each share option.
 * getShareTarget maps each known identifier to a fixed name and anything else to "unknown".
 * getShareElement builds on that result and adds a "share_" prefix for all targets except two
 * feedback actions. Both methods are stateless and static.
 */
package com.alibaba.android.uc.base.share;

import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class ShareTargetHelper {

    /**
     * "loss_interested" and "complaint_reporting" skip the "share_" prefix and get only the "_btn"
     * suffix. Every other input, including unknown ones, gets both. Because getShareTarget is
     * called in both branches, a null target throws here too.
     */
    public static String getShareElement(String target) {
        if ("loss_interested".equals(target) || "complaint_reporting".equals(target)) {
            return StringUtils.getAppendString(getShareTarget(target), "_btn");
        }
        return StringUtils.getAppendString("share_", getShareTarget(target), "_btn");
    }

    /**
     * Every case ends with a break, so each identifier maps to exactly one name. For example,
     * "DINGDING_SMS" gives "sms", and an unlisted string keeps "unknown". A Java switch on a null
     * String throws NullPointerException.
     */
    public static String getShareTarget(String share_type) {
        String target = "unknown";
        switch (share_type) {
            case "complaint_reporting":
                target = "complaint_reporting";
                break;
            case "DINGDING_EXTERNAL_FRIEND":
                target = "dingding";
                break;
            case "DINGDING_FRIEND":
                target = "qiangguo";
                break;
            case "DINGDING_SMS":
                target = "sms";
                break;
            case "DINGDING_WORK_CIRCLE":
                target = "dingding_timeline";
                break;
            case "loss_interested":
                target = "loss_interested";
                break;
            case "video_setting":
                target = "video_setting";
                break;
            case "SAVE_TO_DEVICE":
                target = "save_local";
                break;
            case "ANDROID_SYSTEM":
                target = "share_system";
                break;
            case "speed":
                target = "speed";
                break;
            case "Share to AliPay":
                target = "alipay";
                break;
            case "Share to QQ":
                target = "qq";
                break;
            case "share_to_qq_zone":
                target = "qq_zone";
            break;
            case "THIRD_FACEBOOK_FRIEND":
                target = "facebook";
            break;
            case "THIRD_SINA_WEIBO":
                target = "weibo";
                break;
            case "THIRD_WEIXIN_CIRCLE":
                target = "wechat_timeline";
                break;
            case "THIRD_WEIXIN_CONVERSATION":
                target = "wechat";
                break;
            case "THIRD_WHATSAPP_FRIEND":
                target = "whatsapp";
                break;
            default:
                break;
        }
        return target;
    }
}

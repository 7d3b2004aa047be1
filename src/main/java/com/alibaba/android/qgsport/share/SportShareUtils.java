/*
 * Builds share entities and verification strings for step results, and opens the share panel with
 * channel reporting. createEntity fills a ShareEntity with the default icon. getBase64Step and
 * getMd5 turn a step count and a timestamp into encoded strings. share delegates to
 * ShareUtil.showShareView and, for each reported channel, logs the channel and url to the feeds
 * log server and records a click.
 */
package com.alibaba.android.qgsport.share;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.qgsport.log.SportTracker;
import com.alibaba.android.qgsport.utils.EncodeUtils;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.uc.webview.export.WebView;

public class SportShareUtils {
    private static final String SHARE_URL = "url";
    private static final String SHARE_UNIT = "shareUnit";
    private static final String SHARE_BIZ_TYPE = "sport_share";
    private static final String QGS = "qgs";
    private static final String SALT = "SALT_PLACEHOLDER";
    private static final String TAG = "SportShareUtils";


    /**
     * 封装一个分享的实体
     *
     * @param title    标题
     * @param desc     文字描述
     * @param shareUrl 链接
     */
    public static ShareEntity createEntity(String title, String desc, String shareUrl) {
        ShareEntity.Builder builder = new ShareEntity.Builder();
        // Setting the default icon path repeats the Builder's starting value. An empty desc leaves
        // the default description in place.
        return builder.setTitle(title)
                .setUrl(shareUrl)
                .setDesc(desc)
                .setIconUrl(ShareConstants.getPreFix() + ShareConstants.DEFAULT_SHARE_ICON_URI)
                .build();
    }


    /**
     * Negative sums return an empty string. For example, 1200 returns base64Encode of the text
     * "1200".
     */
    public static String getBase64Step(int stepResultSum) {
        String t = "";
        if (stepResultSum >= 0) {
            String sumVerify = String.valueOf(stepResultSum);
            t = EncodeUtils.base64Encode(sumVerify);
        }
        return t;
    }


    public static String getMd5(String step, String timestamp) {
        // Works in two passes. step_timestamp_SALT goes through md5Decode, and then
        // step_timestamp_result is base64-encoded. For step 1200 and timestamp t, the method
        // returns qgs= followed by the encoding of "1200_t_" plus that result.
        String innerVerify = step + "_" + timestamp + "_" + SALT;
        String outMd5 = EncodeUtils.md5Decode(innerVerify);
        innerVerify = step + "_" + timestamp + "_" + outMd5;
        String verifyFlag = EncodeUtils.base64Encode(innerVerify);
        return QGS + "=" + verifyFlag;
    }

    public static IShareManager getShareManager(Activity activity, WebView v) {
        return InterfaceFactory.getInstance()
                .getInterface(ShareReverseInterface.class)
                .newShareManager(activity, v == null ? new WebView(activity) : v);
    }


    /**
     * 展示分享面板，并上报分享渠道
     */
    public static void share(Activity activity, final ShareEntity entity) {
        // No ShareConfig is passed, so the default config applies and a share manager is created
        // on a new WebView.
        ShareUtil.showShareView(activity, entity, new OnShareCallback() {
            @Override
            public void onCallback(String key, ShareEntity entity) {
                Bundle bundle = new Bundle();
                bundle.putString(SHARE_UNIT, key);
                bundle.putString(SHARE_URL, entity.getUrl());
                // Sends the channel name under shareUnit and the entity url under url, tagged with
                // the sport_share biz type.
                UCFeedsInterface.getInterfaceImpl().trackLogServer(SHARE_BIZ_TYPE, bundle);
                SportTracker.trackerClick(key, "movement_share_evoke_mdl", null);
            }
        });
    }
}

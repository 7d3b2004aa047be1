/*
 * Share plugin helpers. One builds a share listener that turns each onShare callback into a local
 * broadcast carrying the originating request's fields. The other fills a ShareInfo from plain
 * strings.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * 常用插件工具类
 */
public class CommonPluginUtil {
    private static transient IpChange $ipChange;

    /**
     * The anonymous listener captures context and request, so it keeps them alive for as long as
     * it is held. Creating the listener sends nothing; broadcasting happens only in onShare.
     */
    public static IShareManager.ShareListener getBroadcastShareListener(final Context context, final ActionRequest request) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "76025") ? (IShareManager.ShareListener) ipChange.ipc$dispatch("76025", new Object[]{context, request}) : new IShareManager.ShareListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onShare(String unitName, String unitId) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "76020")) {
                    ipChange.ipc$dispatch("76020", new Object[]{this, unitName, unitId});
                } else if (request != null && context != null) {
                    // LocalBroadcastManager delivers only to receivers registered in this process
                    // for this exact action. The request fields are copied as-is, but unitName
                    // travels under shareUnitType and unitId under shareLink, so receivers must
                    // read those keys.
                    Intent intent = new Intent("com.xuexi.android.lightapp.share");
                    intent.putExtra("service", request.service);
                    intent.putExtra("action", request.action);
                    intent.putExtra("url", request.url);
                    intent.putExtra("cookie", request.cookie);
                    intent.putExtra("containerId", request.containerId);
                    intent.putExtra("callbackId", request.callbackId);
                    intent.putExtra("fromType", request.fromType);
                    intent.putExtra("shareUnitType", unitName);
                    intent.putExtra("shareLink", unitId);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        };
    }

    /**
     * Always returns a new ShareInfo. A null extention map skips setExtention, so ShareInfo keeps
     * its own initial value instead of having null set explicitly.
     */
    public static ShareInfo initShareInfo(String title, String content, String linkUrl, String imageUrl, Map<String, String> extention) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76028")) {
            return (ShareInfo) ipChange.ipc$dispatch("76028", new Object[]{title, content, linkUrl, imageUrl, extention});
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setPictureUrl(imageUrl);
        shareInfo.setLinkUrl(linkUrl);
        if (extention != null) {
            shareInfo.setExtention(extention);
        }
        return shareInfo;
    }
}

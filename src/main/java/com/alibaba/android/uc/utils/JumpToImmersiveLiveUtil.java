package com.alibaba.android.uc.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.net.URLDecoder;

public class JumpToImmersiveLiveUtil {
    private static transient IpChange $ipChange;

    public static void jumpToImmersiveLive(String jumpUrl, Context context, String subBiz, Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100202")) {
            ipChange.ipc$dispatch("100202", new Object[]{jumpUrl, context, subBiz, extras});
        } else if (jumpUrl != null) {
            if (URLUtil.isNetworkUrl(jumpUrl)) {
                // For an http(s) URL the jump is handed off and the decode path below is skipped.
                STSchemaJumpModelHandler.processJumpModel(context, subBiz, null, extras);
                return;
            }
            try {
                String url = URLDecoder.decode(jumpUrl, "UTF-8");
                if (!TextUtils.isEmpty(url) && url.startsWith("exampleapp://appclient")) {
                    // The caller's Bundle is reused when given, so the added "url" key is visible
                    // to the caller as well.
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("url", url);
                    STPageNavigation.navigate(url, context, extras);
                }
            } catch (Exception e) {
                LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder().setInvokeInfo("jumpToImmersiveLive").setMsg("process error").addInvokeArgs("url", jumpUrl).build());
            }
        }
    }
}

/*
 * Exposes the synchronous action nav2RedPacket, which opens the internal red packet screen for a
 * sender and cluster. It checks a config switch, the args, and that the plugin context is an
 * Activity; each failure logs and returns an ERROR response with code 3. On success the navigation
 * is posted to the main thread and OK is returned before it runs.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.pnf.dex2jar8;

import unnamed.AppLogger2;
import unnamed.ConfigManager;
import unnamed.MainHandler;
import unnamed.StringUtils2;

/**
 * 内部红包相关接口
 *
 */
public class InternalRedPacket extends Plugin {
    // Log 头
    private static final String TRACE_PREFIX = "[InternalRedPacket]";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 跳转到抢内部红包界面
     */
    @PluginAction(async = false)
    public ActionResponse nav2RedPacket(final ActionRequest req) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // 功能开关，关闭时直接返回错误
        ActionResponse response = null;
        // The switch defaults to true, so a missing config entry leaves the action enabled.
        if (!ConfigManager.getInstance().getBoolean("f_js_api_pick_rp", true)) {
            AppLogger2.log("redpackets", null, StringUtils2.concat(TRACE_PREFIX, "nav2RedPacket disable,just return error"));
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
            return response;
        }
        if (req.args == null) {
            AppLogger2.log("redpackets", null, StringUtils2.concat(TRACE_PREFIX, "nav2RedPacket args is null"));
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
            return response;
        }
        // optLong yields 0 for a missing or non-numeric senderId and the fallback gives null for a
        // missing clusterId; either then fails the check below with code 3.
        final long senderId = req.args.optLong("senderId", 0);
        final String clusterId = req.args.optString("clusterId", null);
        if (senderId > 0 && !TextUtils.isEmpty(clusterId)) {
            // navToRedPacket takes an Activity, so any other context type returns an error without
            // posting anything.
            if (getContext() instanceof Activity) {
                // 跳转在主线程执行
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        // getContext() is read again when the runnable runs on the main thread,
                        // not when the request arrived.
                        RedPacketInterface.getInstance().navToRedPacket(((Activity) getContext()), null, senderId, clusterId);
                    }
                });
                // OK only means the navigation was queued; nothing here reports the outcome of
                // navToRedPacket.
                response = new ActionResponse(ActionResponse.Status.OK);
            } else {
                AppLogger2.log("redpackets", null, StringUtils2.concat(TRACE_PREFIX, "nav2RedPacket context is not activity"));
                response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
            }
            return response;
        } else {
            AppLogger2.log("redpackets", null, StringUtils2.concat(TRACE_PREFIX, "nav2RedPacket args senderId is <= 0 or clusterId is null"));
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, null));
            return response;
        }
    }
}

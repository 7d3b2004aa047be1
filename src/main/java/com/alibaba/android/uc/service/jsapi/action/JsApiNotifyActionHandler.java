/*
 * Receives a generic notification from a web page, made of an event name and an optional data
 * object. It routes the notification to one of four local effects: updating the user's light
 * state, syncing circle data, syncing an item's visit count, or showing the UGC publish task
 * window. Dispatch happens inside a Runnable handed to ThreadManager.runOnUiThread, so every
 * effect runs on the UI thread. The entry point returns true whether or not the event is known,
 * and each helper checks for its own null or missing fields.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.app.Activity;

import com.alibaba.android.uc.business.circle.portal.SchoolPortalTabHelper;
import com.alibaba.android.uc.business.ugc.popwin.UgcPublishTaskPopWin;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.light.bean.STMyLightChange;
import com.alibaba.android.uc.service.dataservice.light.service.ISTLightService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public final class JsApiNotifyActionHandler {

    public static final String JS_API_ACTION_NOTIFY_COMMON_INFO = "notifyCommonInfo";

    /**
     * Package-private, so other handlers in this package can reach it; it simply forwards to the
     * circle sync.
     */
    static void onCircleAuthChanged(JSONObject params) {
        syncCircleData(params);
    }

    private static final void syncCircleData(JSONObject data) {
        // Without "circle_id" nothing is synced, neither the circle nor the channel tab.
        if (data == null || !data.has("circle_id")) {
            return;
        }
        String circleId = data.optString("circle_id");
        //同步feeds下的数据
        Services.get(ISTDataSyncService.class).syncData(circleId, circleId);
        // After the circle's own entry, the school portal channel tab is synced too, keyed by its
        // id as a string and passing the numeric id as the value.
        long tabId = SchoolPortalTabHelper.getChannelTabId();
        Services.get(ISTDataSyncService.class).syncData(String.valueOf(tabId), tabId);
    }

    private static final void applyMyLightChange(JSONObject data) {
        if (data == null) {
            return;
        }
        STMyLightChange change = new STMyLightChange();
        // STMyLightChange fills itself from the raw data object before the light service applies
        // it.
        change.parseFrom(data);
        Services.get(ISTLightService.class).changeMyLight(change);
    }

    private static final void syncItemVisitCount(JSONObject data) {
        if (data != null && data.has("item_id")) {
            // A missing "visit_cnt" is sent as 0, boxed to Integer for the sync call.
            Services.get(ISTDataSyncService.class).syncData(data.optString("item_id"), Integer.valueOf(data.optInt("visit_cnt", 0)));
        }
    }

    private static void openUgcPublishTask(JSONObject params) {
        Activity activity;

        // Prefers the started activity and falls back to the top activity; if both are null, the
        // window is not shown.
        if (AppLifeCycleMonitor.getStartedActivity() == null) {
            activity = AppLifeCycleMonitor.getTopActivity();
        } else {
            activity = AppLifeCycleMonitor.getStartedActivity();
        }

        if (activity != null) {
            // Missing params or missing keys fall back to 3 for "platform" and 2 for
            // "pub_channel".
            int platform = params != null ? params.optInt("platform", 3) : 3;
            int catId = params != null ? params.optInt("pub_channel", 2) : 2;

            UgcPublishTaskPopWin.show(activity, platform, catId);
        }
    }

    public static final boolean handleCommonNotify(JSONObject params) {
        final String eventName = params.optString("event");
        // An empty or missing "event" is treated as handled: true is returned and nothing is
        // posted.
        if (StringUtil.isEmpty(eventName)) {
            return true;
        }
        final JSONObject data = params.optJSONObject("data");
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Event names not listed here fall through the switch and do nothing.
                switch (eventName) {
                    case "changeMyLightState": {
                        applyMyLightChange(data);
                        break;
                    }

                    //圈子认证审核状态改变
                    case "changeCircleAuthState": {
                        onCircleAuthChanged(data);
                        break;
                    }

                    //帖子浏览量刷新
                    case "circleViewCountSync": {
                        syncItemVisitCount(data);
                        break;
                    }

                    case "openUgcTaskList": {
                        openUgcPublishTask(data);
                        break;
                    }
                }
            }
        });

        return true;
    }
}

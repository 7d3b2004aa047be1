/*
 * Forwards jsapi calls from web content to the registered web window controllers. jsapiImpl packs
 * the call into an EventParams, offers it to each STWebWindowController through processCommand and
 * takes the JSONObject from the first one that accepts. jsapiImplAsync does the same with the
 * callback in the params and reports only whether some controller accepted. With no controllers,
 * jsapiImpl can still start a video player for two actions, while jsapiImplAsync returns false.
 * jsapiGetFunctionEnableSync reports the video episode switch as JSON.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.app.Activity;

import com.alibaba.android.uc.business.ugc.UgcPlayerActivity;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.util.SeekAguaConfigHelper;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class JsApiWebActionHandler {

    private static transient IpChange $ipChange;

    public JsApiWebActionHandler() {
    }

    /**
     * Returns {"video_episode": ...} from SeekAguaConfigHelper, or null if building it throws.
     */
    public static JSONObject jsapiGetFunctionEnableSync() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96478")) {
            return (JSONObject) ipChange.ipc$dispatch("96478", new Object[0]);
        }
        try {
            JSONObject result = new JSONObject();
            result.put("video_episode", SeekAguaConfigHelper.getEnableVideoEpisode());
            return result;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    public static JSONObject jsapiImpl(String action, String url, String cookies, String bizType, int source, JSONObject args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96479")) {
            return (JSONObject) ipChange.ipc$dispatch("96479", new Object[]{action, url, cookies, bizType, Integer.valueOf(source), args});
        }
        JSONObject resultJson = null;

        // Fetched fresh on each call; a null or empty list sends the call to the fallback below.
        List<STWebWindowController> allWebWindowController = Services.get(IWebWindowCtrManager.class).getAllWebWindowController();
        if (allWebWindowController == null || allWebWindowController.size() <= 0) {
            // Only playUgcVideo and playCommonVideo have a fallback, and it uses the first resumed
            // activity on the stack. Every other action, and any action with no such activity, is
            // dropped. This path returns null even when a player was started.
            if (StringUtil.equals("playUgcVideo", action)) {
                Activity activity = AppLifeCycleMonitor.getFirstResumeActivityFormActivityStack();
                if (activity != null) {
                    UgcPlayerActivity.play(activity, args);
                }
            } else if (StringUtil.equals("playCommonVideo", action)) {
                Activity activity2 = AppLifeCycleMonitor.getFirstResumeActivityFormActivityStack();
                if (activity2 != null) {
                    UgcPlayerActivity.playCommon(activity2, args);
                }
            }
            return null;
        }
        // All the call's inputs go into eventParams; an accepting controller is read for its
        // answer in returnParams under JsApiReturnObj.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.JsApiAction, action);
        eventParams.put(EventParamsKey.Url, url);
        eventParams.put(EventParamsKey.JsApiCookie, cookies);
        eventParams.put(EventParamsKey.JSApiContainerId, bizType);
        eventParams.put(EventParamsKey.JsApiFromType, Integer.valueOf(source));
        eventParams.put(EventParamsKey.JsApiArgs, args);
        EventParams returnParams = EventParams.obtain();
        Iterator<STWebWindowController> it = allWebWindowController.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            STWebWindowController ctr = it.next();
            // 1001: synchronous jsapi call; the first controller that handles it wins
            if (ctr.processCommand(1001, eventParams, returnParams)) {
                // A controller that accepts but leaves no JSONObject still ends the loop, so the
                // result is null, e.g. when it stores a string there.
                Object json = returnParams.get(EventParamsKey.JsApiReturnObj);
                if (json instanceof JSONObject) {
                    resultJson = (JSONObject) json;
                }
                break;
            }
        }
        // Both EventParams are recycled once the loop ends, after the answer has been read out of
        // returnParams.
        eventParams.recycle();
        returnParams.recycle();
        return resultJson;
    }

    public static boolean jsapiImplAsync(String action, String url, String cookies, String bizType, int source, JSONObject args, UCFeedsInterface.ResultCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96480")) {
            return ((Boolean) ipChange.ipc$dispatch("96480", new Object[]{action, url, cookies, bizType, Integer.valueOf(source), args, callback})).booleanValue();
        }
        List<STWebWindowController> allWebWindowController = Services.get(IWebWindowCtrManager.class).getAllWebWindowController();
        boolean result = false;
        if (allWebWindowController == null || allWebWindowController.size() <= 0) {
            // No fallback exists here, so with no controllers callback is not passed on and false
            // is returned.
            return false;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.JsApiAction, action);
        eventParams.put(EventParamsKey.Url, url);
        eventParams.put(EventParamsKey.JsApiCookie, cookies);
        eventParams.put(EventParamsKey.JSApiContainerId, bizType);
        eventParams.put(EventParamsKey.JsApiFromType, Integer.valueOf(source));
        eventParams.put(EventParamsKey.JsApiArgs, args);
        // The callback travels in eventParams and no returnParams is passed, so any answer reaches
        // the page only through callback.
        eventParams.put(EventParamsKey.JsApiCallback, callback);
        Iterator<STWebWindowController> it = allWebWindowController.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().processCommand(1008, eventParams, null)) {
                // 1008: asynchronous jsapi call
                result = true;
                break;
            }
        }
        eventParams.recycle();
        // true means a controller accepted the call, not that the callback has already run.
        return result;
    }
}

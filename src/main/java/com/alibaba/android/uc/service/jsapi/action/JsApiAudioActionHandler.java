/*
 * Gives js-api pages access to web audio playback. Play requests go to a new
 * STWebVoicePlayHandler, while state queries read the player id and the playing flag from
 * IWebAudioService, fetched through ServiceHub. notifyAudioState combines those two reads into a
 * {umsId, playState} object, which the sync-state action returns.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.text.TextUtils;

import com.alibaba.android.uc.service.web.handler.STWebVoicePlayHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;

import org.json.JSONObject;

public class JsApiAudioActionHandler {
    private static transient IpChange $ipChange;

    /**
     * 获取当前音频播放id
     * @return 播放id
     */
    public static String getPlayerId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96429")) {
            return (String) change.ipc$dispatch("96429", new Object[0]);
        }

        IWebAudioService audioService = ServiceHub.getService(IWebAudioService.class);
        // An unregistered audio service is treated as no player: an empty id here, and not playing
        // in isAudioPlaying.
        return audioService != null ? audioService.getPlayerId() : "";
    }

    /**
     * js api 语音播放调用
     */
    public static JSONObject handlerAudioPlayAction(JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96430")) {
            return (JSONObject) change.ipc$dispatch("96430", new Object[]{params});
        }

        STWebVoicePlayHandler handler = new STWebVoicePlayHandler();
        // A fresh handler is built for each call, and the page's params are passed straight to it.
        return handler.doPlayAudio(params);
    }

    /**
     * 同步当前语音状态
     */
    public static JSONObject handlerSyncAudioPlayState(JSONObject params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96431")) {
            return (JSONObject) change.ipc$dispatch("96431", new Object[]{params});
        }

        // The page's params are not read; the reply reflects only the current state.
        return notifyAudioState();
    }

    /**
     * 获取当前语音播放状态
     */
    public static boolean isAudioPlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96432")) {
            return (Boolean) change.ipc$dispatch("96432", new Object[0]);
        }

        IWebAudioService audioService = ServiceHub.getService(IWebAudioService.class);
        return audioService != null ? audioService.isPlaying() : false;
    }

    /**
     * 生成当前语音播放状态，无播放id时返回null
     */
    public static JSONObject notifyAudioState() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96433")) {
            return (JSONObject) change.ipc$dispatch("96433", new Object[0]);
        }

        // With no player id there is nothing to report, so the caller gets null rather than an
        // object.
        if (TextUtils.isEmpty(getPlayerId())) {
            return null;
        }

        JSONObject stateJsonObj = null;
        try {
            stateJsonObj = new JSONObject();
            stateJsonObj.put("umsId", getPlayerId());
            // playState is 1 while audio plays and 0 otherwise; getPlayerId is called again here,
            // so the id is looked up twice per call.
            stateJsonObj.put("playState", isAudioPlaying() ? 1 : 0);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }

        return stateJsonObj;
    }
}

/*
 * Tells a page whether audio or video is playing in the host app, as the strings "1" and "0".
 * fillPlayStatus asks three services: feeds audio, video conference and, through isLiveActive,
 * live streaming. It writes both flags into the object it is given. getVideoPlayStatus fills the
 * success template for bridge callers, while handleEvent fills a bare object on the H5 event path.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AppVideoPlayStatusPlugin extends NebulaPlugin {
    /**
     * When set and supporting a method's key, this takes over the call and its result replaces the
     * method body.
     */
    private static transient IpChange $ipChange;
    public static final String VIDEO_PLAY_STATUS = "getVideoPlayStatus";

    /**
     * Returns true only when a live streaming implementation exists and at least one of live,
     * watch or preview is under way. With no implementation it returns false without asking
     * anything.
     */
    public static boolean isLiveActive(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35976")) {
            return ((Boolean) ipChange.ipc$dispatch("35976", new Object[0])).booleanValue();
        }else {
            if (LiveStreamingInterface.getInterfaceImpl() == null) {
                return false;
            }
            boolean liveGoing = LiveStreamingInterface.getInterfaceImpl().isLiveGoing();
            boolean watchGoing = LiveStreamingInterface.getInterfaceImpl().isWatchGoing();
            boolean livePreview = LiveStreamingInterface.getInterfaceImpl().isLivePreview();
            if (!liveGoing && !watchGoing && !livePreview) {
                return false;
            }
            return true;
        }
    }

    private JSONObject fillPlayStatus(JSONObject resultData){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35944")) {
            return (JSONObject) ipChange.ipc$dispatch("35944", new Object[]{this, resultData});
        }
        // Each check first tests that its implementation exists, so an absent service counts as
        // not playing.
        boolean isAudioPlaying = false;
        if (UCFeedsInterface.getInterfaceImpl() != null && UCFeedsInterface.getInterfaceImpl().isAudioPlaying()) {
            isAudioPlaying = true;
        }
        boolean isVideoPlaying = false;
        // Video counts as playing during a video conference or any live activity. For example, if
        // only a live preview runs, isVideoPlaying is "1" and isAudioPlaying stays "0" unless
        // feeds audio is playing.
        if ((TelConfInterface.getInterfaceImpl() != null && TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) || isLiveActive()) {
            isVideoPlaying = true;
        }
        resultData.put("isAudioPlaying", isAudioPlaying ? "1" : "0");
        resultData.put("isVideoPlaying", isVideoPlaying ? "1" : "0");
        // Returns the same object it was given, now with both keys set.
        return resultData;
    }

    @ActionFilter
    public void getVideoPlayStatus(@BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35936")) {
            ipChange.ipc$dispatch("35936", new Object[]{this, context, callback});
            return;
        }
        // The success template gives bridge callers its success fields along with the two flags.
        resultCallback(callback, fillPlayStatus(BridgeResponse.SUCCESS.get()));
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35950")) {
            return ((Boolean) ipChange.ipc$dispatch("35950", new Object[]{this, event, context})).booleanValue();
        } else if (!VIDEO_PLAY_STATUS.equals(event.getAction())) {
            return false;
        } else {
            context.sendBridgeResult(fillPlayStatus(new JSONObject()));
            return true;
        }
    }

    @Override
    public String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35924")) {
            return (String) ipChange.ipc$dispatch("35924", new Object[]{this});
        }
        // The event name is the same string as the action that handleEvent answers.
        return VIDEO_PLAY_STATUS;
    }
}

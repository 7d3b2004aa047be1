/*
 * Defines the live-streaming entry points other modules call, reached through a static lookup that
 * fetches an implementation from InterfaceFactory keyed by this class. Every method body here is
 * empty or returns false or null. Behavior exists only where a subclass overrides a method. Where
 * one is not overridden, callers get no navigation, no callback and no live state.
 */
package com.alibaba.android.livebase;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;

import java.util.List;

public abstract class LiveStreamingInterface extends BaseInterface {
    /**
     * Asks the InterfaceFactory singleton for the object stored under this class. Whether the
     * result can be null depends on the factory, so callers should not assume a non-null result.
     */
    public static LiveStreamingInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(LiveStreamingInterface.class);
    }

    public void nav2LiveStreamList(Context context) {
    }

    public void nav2LiveStreamingActivity(Context context, Bundle bundle) {
    }

    public void nav2CreateLiveStreamingActivity(Context context, String conversationId) {
    }

    public void breakOffLive() {
    }

    public void stopGroupLive() {
    }

    /**
     * The four-argument overload further down adds a refresh flag; the two overloads are
     * independent here and neither calls the other.
     */
    public void getLiveInfo(String cid, long id, ApiEventListener<LiveInfoRspObject> apiEventListener) {
    }

    public boolean isLiveGoing() {
        return false;
    }

    public void isLiveVisible(String cid, ApiEventListener<Boolean> apiEventListener) {
    }

    public void onLogout() {
    }

    public void startLiveStreamByCheck(Context context, String conversationId) {
    }

    public void startLiveStreamByCheck(Context context, LiveChannelInfoObject liveChannelInfoObject) {
    }

    public void stopBreakOffLive(LiveChannelInfoObject liveChannelInfoObject) {
    }

    public boolean isWatchGoing() {
        return false;
    }

    public boolean isLivePreview() {
        return false;
    }

    public void stopWatch() {
    }

    public void getLiveInfo(String cid, long id, boolean refresh, ApiEventListener<LiveInfoRspObject> apiEventListener) {
    }

    public boolean handleLiveXPNPush(Context context, String payload) {
        return false;
    }

    public void getLiveInfoList(ApiEventListener<List<LiveChannelInfoObject>> apiEventListener) {
    }

    /**
     * Returns null, not an empty list, in this base form, so callers must null-check before
     * iterating.
     */
    public List<LiveChannelInfoObject> getLiveInfoFormCache() {
        return null;
    }

    public void startWatchByCheck(Context context, Bundle bundle) {
    }

    public void startWatchByCheck(Context context, LiveChannelInfoObject liveChannelInfoObject) {
    }

    public void registerNotificationListeners() {
    }

    public void unregisterNotificationListeners() {
    }
}

/*
 * Wraps one request for a user's display name. start marks the wrapper active and creates a
 * callback through the EVENTBUTLER artifact for the given activity, then passes that callback to
 * NameInterface.getNameToShow. The results come back as onSuccess or onException and go on to the
 * NameEventCallback unless stop has set the stopped flag. That flag is the only guard, so after
 * stop the user callback is not called; a later start clears the flag and sends a new request. In
 * each method, if the runtime reports support for the method's key, the call is handed to
 * $ipChange and the body is skipped.
 */
package com.alibaba.android.dingtalkim.event;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NameEvent implements EventButlerCallback<NameWrapper> {
    private static transient IpChange $ipChange;
    /**
     * The activity is held for the whole object's life and is passed to the event butler on each
     * start.
     */
    private Activity activity;
    /**
     * Set by stop and cleared by start. Both result methods check it before calling userCallback.
     */
    private boolean stopped = false;
    /**
     * The wrapper from the last start is kept here so that stop can unbind it. Each start replaces
     * it.
     */
    private EventButlerCallback<NameWrapper> eventCallback;
    private NameEventCallback userCallback;

    public NameEvent(Activity activity, NameEventCallback userCallback) {
        this.activity = activity;
        this.userCallback = userCallback;
    }

    @Override
    public void onException(String s, String s1) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64659")) {
            change.ipc$dispatch("64659", new Object[]{this, s, s1});
            return;
        }
        if (stopped)
            return;
        if (userCallback != null)
            userCallback.onFail(s, s1);
    }

    /**
     * 开始请求用户信息
     */
    public void start(String conversationId, long messageTime, long userId, DingtalkBaseConsts.NAME_SCHEME scheme) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64673")) {
            change.ipc$dispatch("64673", new Object[]{this, conversationId, messageTime, userId, scheme});
            return;
        }
        // The flag is cleared before the request goes out, so a result for this request is not
        // dropped because of an earlier stop.
        stopped = false;

        // create the callback first
        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // The returned wrapper, not this object, is what getNameToShow receives.
        eventCallback = eventButler
                .newCallback(this, EventButlerCallback.class,
                        activity);
        NameInterface.getInterfaceImpl().getNameToShow(conversationId, messageTime, userId, scheme, eventCallback);
    }

    /**
     * 停止获取用户信息
     */
    public void stop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64680")) {
            change.ipc$dispatch("64680", new Object[]{this});
            return;
        }
        // The flag is set first, so a result that arrives during or after unbinding is still
        // ignored by onSuccess and onException.
        stopped = true;
        if (eventCallback != null)
            eventCallback.unbindEventBulter();// notice no user callback is recall.
    }

    @Override
    public void onSuccess(NameWrapper wrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64670")) {
            change.ipc$dispatch("64670", new Object[]{this, wrapper});
            return;
        }
        if (stopped)
            return;
        if (userCallback != null)
            userCallback.onSuccess(wrapper);
    }

    @Override
    public void onProgress(NameWrapper wrapper, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64664")) {
            change.ipc$dispatch("64664", new Object[]{this, wrapper, i});
            return;
        }

    }

    @Override
    public void unbindEventBulter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "64682")) {
            change.ipc$dispatch("64682", new Object[]{this});
            return;
        }

    }

    public interface NameEventCallback {
        void onSuccess(NameWrapper wrapper);

        void onFail(String errorCode, String reason);

    }

}

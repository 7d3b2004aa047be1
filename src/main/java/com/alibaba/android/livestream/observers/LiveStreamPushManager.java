/*
 * Turns in-app local broadcasts about a live stream into session updates and listener callbacks.
 * init registers six receivers with the LocalBroadcastManager, one for each push action: status,
 * even-wheat, comment, member, network broadcast and control. Each receiver reads a serializable
 * extra from the intent and then fetches the engine's current LiveStreamSession. It drops the push
 * when the intent, payload or session is null or the channel differs; otherwise it updates the
 * session, calls the matching listener, or both. onDestroy unregisters and clears the receivers,
 * which lets init register them again, and listeners may be set or replaced at any time because
 * every push reads them afresh.
 */
package com.alibaba.android.livestream.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.rpc.idl.model.EvenWheatBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveEvenWheatStatusInfoModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveNetworkBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusObject;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is received until init has run; the listener setters only store references and can be
 * called before or after init.
 */
public class LiveStreamPushManager {
    /**
     * When the runtime reports support for a method's key, that method forwards its arguments
     * through this object with ipc$dispatch and skips its own body, and the inner receivers follow
     * the same pattern with their own copy.
     */
    private static transient IpChange $ipChange;
    /**
     * Null until registerCommentReceiver builds it, and null again after onDestroy; the other
     * receiver fields follow the same lifecycle.
     */
    private BroadcastReceiver commentReceiver;
    /**
     * Kept only for onDestroy, which unregisters through it; registration itself goes through the
     * application from DingtalkBase.
     */
    private Context context;
    private BroadcastReceiver controlReceiver;
    /**
     * Any of the listener fields may be null; each receiver checks its listener before calling, so
     * an unset listener just means no callback.
     */
    private LiveCommentListener commentListener;
    private LiveStreamMemberChangeListener memberListener;
    private LiveStreamNetBroadCastListener netBroadCastListener;
    private LiveStreamStatusListener statusListener;
    private LiveSyncControlListener syncControlListener;
    private WheatEventListener wheatListener;
    /**
     * Besides receiving status pushes, its being non-null is the flag init checks to decide
     * whether the receivers are already registered.
     */
    private BroadcastReceiver liveStreamReceiver;
    private BroadcastReceiver memberReceiver;
    private BroadcastReceiver netBroadCastReceiver;
    private BroadcastReceiver wheatReceiver;
    /**
     * Overwritten from LiveStreamEngine at the start of every push before it is read, so it holds
     * the engine's session as of the last push received, possibly null.
     */
    private LiveStreamSession liveStreamSession;

    /**
     * Called by the member receiver after the session has already taken the pushed member info.
     */
    public interface LiveStreamMemberChangeListener {
        void onLiveStreamMemberChange(LiveChannelInfoObject liveChannelInfoObject);
    }

    /**
     * Receives network broadcast pushes for the current channel; the session itself is not updated
     * for these.
     */
    public interface LiveStreamNetBroadCastListener {
        void onLiveNetBroadCast(LiveNetworkBroadCastModel liveNetworkBroadCastModel);
    }

    /**
     * Receives control pushes for the current channel; calling it is the only effect such a push
     * has.
     */
    public interface LiveSyncControlListener {
        void onLiveControlEvent(LiveControlStatusObject liveControlStatusObject);
    }

    /**
     * Matches both channel id and cid against the session held in the field; TextUtils.equals
     * counts two nulls as equal, so a push with a null cid matches a session whose cid is also
     * null.
     */
    private boolean isSameChannelAndCid(LiveStreamSession session, String cid, String channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17946")) {
            return ((Boolean) ipChange.ipc$dispatch("17946", new Object[]{this, session, cid, channelId})).booleanValue();
        }
        return TextUtils.equals(this.liveStreamSession.getChannelId(), channelId) && TextUtils.equals(this.liveStreamSession.getCid(), cid);
    }

    /**
     * Channel-only match used for the create result, with the same rule that two nulls count as
     * equal.
     */
    private boolean isSameChannel(LiveStreamSession session, String channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17952")) {
            return ((Boolean) ipChange.ipc$dispatch("17952", new Object[]{this, session, channelId})).booleanValue();
        }
        return TextUtils.equals(this.liveStreamSession.getChannelId(), channelId);
    }

    /**
     * Receives only status pushes whose channel id and cid both match the current session.
     */
    public interface LiveStreamStatusListener {
        void onLiveStreamStatusChange(LiveChannelInfoObject liveChannelInfoObject);
    }

    /**
     * Called after the session's even-wheat uids have been replaced from the same push.
     */
    public interface WheatEventListener {
        void onWheatEvent(EvenWheatBroadCastModel evenWheatBroadCastModel);
    }

    /**
     * Called after the session has added the pushed comment.
     */
    public interface LiveCommentListener {
        void onLiveComment(LiveCommentContentModel liveCommentContentModel);
    }

    /**
     * Builds and registers the status receiver.
     */
    private void registerLiveStreamReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18162")) {
            ipChange.ipc$dispatch("18162", new Object[]{this});
            return;
        }
        // The receiver object is built once and reused; the filter registration below runs on
        // every call of this method.
        if (this.liveStreamReceiver == null) {
            this.liveStreamReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17691")) {
                        ipChange.ipc$dispatch("17691", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // The status, even-wheat and member pushes share this extra key, so only the
                    // intent action tells which payload type is inside.
                    LiveChannelInfoObject channelInfo = (LiveChannelInfoObject) intent.getSerializableExtra("key_push_live_stream_object");
                    if (channelInfo == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamReceiver onReceive \uff0cget intent , live data is null\uff1a");
                        return;
                    }
                    LogUtils.logD("LiveStreamPushManager",
                            "===mLiveSteamReceiver onReceive \uff0cliveInfo\uff1a" + channelInfo.toString());
                    // Refreshing from the engine here means a session started or ended since the
                    // last push is seen; without a session the push is dropped.
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    LiveStreamPushManager manager = LiveStreamPushManager.this;
                    // the create result is applied on a channel match even when the cid differs
                    if (manager.isSameChannel(manager.liveStreamSession, channelInfo.channelId)
                            && channelInfo.liveChannelCreateResultObject != null) {
                        LiveStreamPushManager.this.liveStreamSession.updateLiveChannelCreateResult(channelInfo.liveChannelCreateResultObject);
                    }
                    // Example: a session on channel A with cid 1 and a push for channel A with cid
                    // 2 takes the create result above but stops here, so neither the listener nor
                    // updateStatus sees that push.
                    if (!manager.isSameChannelAndCid(manager.liveStreamSession, channelInfo.cid, channelInfo.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamReceiver onReceive \uff0cthe channelId or cid is different ,ignore this push ");
                        return;
                    }
                    // The listener runs before updateStatus, so any read of the session during the
                    // callback still returns the previous status.
                    if (LiveStreamPushManager.this.statusListener != null) {
                        LiveStreamPushManager.this.statusListener.onLiveStreamStatusChange(channelInfo);
                    }
                    LiveStreamPushManager.this.liveStreamSession.updateStatus(channelInfo);
                    LogUtils.logD("LiveStreamPushManager",
                            "===mLiveSteamReceiver onReceive \uff0cupdateStatus for session ");
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        // Only the status action is routed to this receiver; the member receiver reads the same
        // payload type but listens on its own action.
        filter.addAction("action_push_live_stream_change");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.liveStreamReceiver, filter);
    }

    private void registerWheatReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18030")) {
            ipChange.ipc$dispatch("18030", new Object[]{this});
            return;
        }
        if (this.wheatReceiver == null) {
            this.wheatReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17819")) {
                        ipChange.ipc$dispatch("17819", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mEventWheatReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // Cast from the shared extra key; the even-wheat action is what guarantees
                    // this payload type.
                    EvenWheatBroadCastModel wheatModel = (EvenWheatBroadCastModel) intent.getSerializableExtra("key_push_live_stream_object");
                    if (wheatModel == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mEventWheatReceiver onReceive \uff0cget intent , evenWheatModel is null\uff1a");
                        return;
                    }
                    LogUtils.logD("LiveStreamPushManager",
                            "===mEventWheatReceiver onReceive \uff0cliveInfo\uff1a" + wheatModel.toString());
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mEventWheatReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    // Only the channel id is compared for even-wheat pushes, not the cid as for
                    // status pushes.
                    if (!TextUtils.equals(LiveStreamPushManager.this.liveStreamSession.getChannelId(), wheatModel.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mEventWheatReceiver onReceive \uff0cthe channelId is different ,ignore this push ");
                        return;
                    }
                    // collect the uids whose even-wheat status is 3
                    List<Long> uids = new ArrayList<>();
                    List<LiveEvenWheatStatusInfoModel> statusList = wheatModel.list;
                    // A null list leaves the uid list empty, and that empty list is still passed
                    // to the session below.
                    if (statusList != null) {
                        for (LiveEvenWheatStatusInfoModel statusInfo : statusList) {
                            if (statusInfo.evenWheatStatus.intValue() == 3) {
                                uids.add(statusInfo.uid);
                            }
                        }
                    }
                    // Example: entries (uid 10, status 3) and (uid 11, status 1) give [10]. The
                    // session is updated before the listener, so the callback already sees the new
                    // uids.
                    LiveStreamPushManager.this.liveStreamSession.updateEvenWheatUids(uids);
                    if (LiveStreamPushManager.this.wheatListener != null) {
                        LiveStreamPushManager.this.wheatListener.onWheatEvent(wheatModel);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_push_event_wheat");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.wheatReceiver, filter);
    }

    private void registerCommentReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18039")) {
            ipChange.ipc$dispatch("18039", new Object[]{this});
            return;
        }
        if (this.commentReceiver == null) {
            this.commentReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17898")) {
                        ipChange.ipc$dispatch("17898", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveCommentReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // Comments use their own extra key, unlike the status, even-wheat and member
                    // pushes.
                    LiveCommentContentModel commentModel = (LiveCommentContentModel) intent.getSerializableExtra("key_push_live_comment_object");
                    if (commentModel == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveCommentReceiver onReceive \uff0cget intent , evenWheatModel is null\uff1a");
                        return;
                    }
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveCommentReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    // Pushes for another channel are dropped before the session or listener sees
                    // them; the cid is not checked.
                    if (!TextUtils.equals(LiveStreamPushManager.this.liveStreamSession.getChannelId(), commentModel.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveCommentReceiver onReceive \uff0cthe channelId is different ,ignore this push ");
                        return;
                    }
                    // The session stores the comment first and the listener is told second, so the
                    // comment is already in the session during the callback.
                    LiveStreamPushManager.this.liveStreamSession.addCommentFromPush(commentModel);
                    if (LiveStreamPushManager.this.commentListener != null) {
                        LiveStreamPushManager.this.commentListener.onLiveComment(commentModel);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_push_live_comment");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.commentReceiver, filter);
    }

    private void registerControlReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18077")) {
            ipChange.ipc$dispatch("18077", new Object[]{this});
            return;
        }
        if (this.controlReceiver == null) {
            this.controlReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17927")) {
                        ipChange.ipc$dispatch("17927", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveControlReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // Control pushes carry their own extra key and object type.
                    LiveControlStatusObject controlStatus = (LiveControlStatusObject) intent.getSerializableExtra("key_push_live_control_object");
                    if (controlStatus == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveControlReceiver onReceive \uff0cget intent , evenWheatModel is null\uff1a");
                        return;
                    }
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveControlReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    if (!TextUtils.equals(LiveStreamPushManager.this.liveStreamSession.getChannelId(), controlStatus.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveControlReceiver onReceive \uff0cthe channelId is different ,ignore this push ");
                        return;
                    }
                    // Nothing is stored on the session for control pushes, so with no listener set
                    // a matching push has no effect beyond the earlier checks.
                    if (LiveStreamPushManager.this.syncControlListener != null) {
                        LogUtils.logD("LiveStreamPushManager", "===mLiveControlReceiver onReceive onLiveControlEvent");
                        LiveStreamPushManager.this.syncControlListener.onLiveControlEvent(controlStatus);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_push_live_control_event");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.controlReceiver, filter);
    }

    private void registerNetBroadCastReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18120")) {
            ipChange.ipc$dispatch("18120", new Object[]{this});
            return;
        }
        if (this.netBroadCastReceiver == null) {
            this.netBroadCastReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17911")) {
                        ipChange.ipc$dispatch("17911", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveNetBroadCastReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // Network broadcast pushes carry their own extra key.
                    LiveNetworkBroadCastModel netModel = (LiveNetworkBroadCastModel) intent.getSerializableExtra("key_push_live_net_broadcast_object");
                    if (netModel == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveNetBroadCastReceiver onReceive \uff0cget intent , evenWheatModel is null\uff1a");
                        return;
                    }
                    // As in every receiver, a missing session drops the push even when a listener
                    // is set.
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveNetBroadCastReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    if (!TextUtils.equals(LiveStreamPushManager.this.liveStreamSession.getChannelId(), netModel.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveNetBroadCastReceiver onReceive \uff0cthe channelId is different ,ignore this push ");
                        return;
                    }
                    // The payload goes straight to the listener; the session keeps no record of
                    // it.
                    if (LiveStreamPushManager.this.netBroadCastListener != null) {
                        LiveStreamPushManager.this.netBroadCastListener.onLiveNetBroadCast(netModel);
                    }
                }
            };
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action_push_live_net_broadcast");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.netBroadCastReceiver, mFilter);
    }

    private void registerMemberReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18153")) {
            ipChange.ipc$dispatch("18153", new Object[]{this});
            return;
        }
        if (this.memberReceiver == null) {
            this.memberReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "17756")) {
                        ipChange.ipc$dispatch("17756", new Object[]{this, context, intent});
                        return;
                    }
                    if (intent == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamMemberReceiver onReceive \uff0cthe intent is null ===");
                        return;
                    }
                    // Same payload type and extra key as the status push, but only the channel id
                    // is checked and updateMemberInfo is applied instead of updateStatus.
                    LiveChannelInfoObject channelInfo = (LiveChannelInfoObject) intent.getSerializableExtra("key_push_live_stream_object");
                    if (channelInfo == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamMemberReceiver onReceive \uff0cget intent , live data is null\uff1a");
                        return;
                    }
                    LogUtils.logD("LiveStreamPushManager",
                            "===mLiveSteamMemberReceiver onReceive \uff0cliveInfo\uff1a" + channelInfo.toString());
                    LiveStreamPushManager.this.liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                    if (LiveStreamPushManager.this.liveStreamSession == null) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamMemberReceiver onReceive \uff0cthe session is null\uff1a");
                        return;
                    }
                    if (!TextUtils.equals(LiveStreamPushManager.this.liveStreamSession.getChannelId(), channelInfo.channelId)) {
                        LogUtils.logD("LiveStreamPushManager",
                                "===mLiveSteamMemberReceiver onReceive \uff0cthe channelId is different ,ignore this push ");
                        return;
                    }
                    // The session is updated before the listener, the opposite order to the status
                    // receiver.
                    LiveStreamPushManager.this.liveStreamSession.updateMemberInfo(channelInfo);
                    if (LiveStreamPushManager.this.memberListener != null) {
                        LiveStreamPushManager.this.memberListener.onLiveStreamMemberChange(channelInfo);
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_push_live_stream_member_change");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(this.memberReceiver, filter);
    }

    /**
     * The context is used only to unregister in onDestroy.
     */
    public LiveStreamPushManager(Context context2) {
        this.context = context2;
    }

    /**
     * A second call without onDestroy does nothing, as the receivers are still registered.
     */
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17943")) {
            ipChange.ipc$dispatch("17943", new Object[]{this});
            return;
        }
        if (this.liveStreamReceiver != null) return;
        LogUtils.logD("LiveStreamPushManager", "===LiveStreamPushManager init ===");
        // The order of registration does not affect delivery, since each receiver listens on a
        // distinct action.
        registerLiveStreamReceiver();
        registerWheatReceiver();
        registerCommentReceiver();
        registerMemberReceiver();
        registerNetBroadCastReceiver();
        registerControlReceiver();
    }

    /**
     * Unregisters each built receiver and nulls its field, so a later init builds and registers
     * all six again. LocalBroadcastManager.getInstance goes through the application context, so
     * this.context reaches the same manager used at registration. Listeners are not cleared and
     * stay attached if init is called again.
     */
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18013")) {
            ipChange.ipc$dispatch("18013", new Object[]{this});
            return;
        }
        if (this.liveStreamReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.liveStreamReceiver);
            this.liveStreamReceiver = null;
        }
        if (this.wheatReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.wheatReceiver);
            this.wheatReceiver = null;
        }
        if (this.commentReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.commentReceiver);
            this.commentReceiver = null;
        }
        if (this.memberReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.memberReceiver);
            this.memberReceiver = null;
        }
        if (this.netBroadCastReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.netBroadCastReceiver);
            this.netBroadCastReceiver = null;
        }
        if (this.controlReceiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.controlReceiver);
            this.controlReceiver = null;
        }
    }

    /**
     * Setters only swap the field. Receivers read it at delivery time, so a change applies from
     * the next push, and passing null stops that kind of callback.
     */
    public void setLiveCommentListener(LiveCommentListener commentListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18172")) {
            ipChange.ipc$dispatch("18172", new Object[]{this, commentListener2});
            return;
        }
        this.commentListener = commentListener2;
    }

    public void setLiveStreamMemberListener(LiveStreamMemberChangeListener memberListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18184")) {
            ipChange.ipc$dispatch("18184", new Object[]{this, memberListener2});
            return;
        }
        this.memberListener = memberListener2;
    }

    public void setLiveStreamNetBroadCastListener(LiveStreamNetBroadCastListener netBroadCastListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18201")) {
            ipChange.ipc$dispatch("18201", new Object[]{this, netBroadCastListener2});
            return;
        }
        this.netBroadCastListener = netBroadCastListener2;
    }

    public void setLiveStreamStatusListener(LiveStreamStatusListener statusListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18245")) {
            ipChange.ipc$dispatch("18245", new Object[]{this, statusListener2});
            return;
        }
        this.statusListener = statusListener2;
    }

    public void setLiveSyncControlListener(LiveSyncControlListener syncControlListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18282")) {
            ipChange.ipc$dispatch("18282", new Object[]{this, syncControlListener2});
            return;
        }
        this.syncControlListener = syncControlListener2;
    }

    public void setWheatEventListener(WheatEventListener wheatListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18344")) {
            ipChange.ipc$dispatch("18344", new Object[]{this, wheatListener2});
            return;
        }
        this.wheatListener = wheatListener2;
    }
}

/*
 * Keeps live-stream pushes (channel changes, member changes, control status, network broadcast
 * status, event-wheat updates and comments) in order and forwards them inside the app process.
 * Each onHandle method takes a list of pushed models and skips null or empty input. It drops an
 * item whose syncTime is older than the last one accepted for the same key, then sends it as a
 * LocalBroadcastManager intent under a fixed action string. Accepted times live in five
 * per-category maps owned by the single instance, so ordering only holds while every caller goes
 * through getInstance(). Live-stream changes are also posted as TYPE_LIVE_CHANGED events to
 * listeners added with registerListener.
 */
package com.alibaba.android.livestream.sync;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.livebase.data.model.LiveSyncChannelModel;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveSyncChannelObject;
import com.alibaba.android.livestream.LiveInfoDataLoader;
import com.alibaba.android.livestream.rpc.idl.model.EvenWheatBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveNetworkBroadCastModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveSyncControlStatusModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveSyncEvenWheatModel;
import com.alibaba.android.livestream.rpc.idl.model.LiveSyncNetworkModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveControlStatusObject;
import com.alibaba.android.livestream.rpc.idl.object.LiveSyncControlStatusObject;
import com.alibaba.android.livestream.sync.handler.EventWheatSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveCommentSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveControlSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveNetBroadCastSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveQuitSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveStreamMemberChangeSyncHandler;
import com.alibaba.android.livestream.sync.handler.LiveStreamSyncHandler;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveStreamSyncCenter {
    /**
     * Static hook checked at the top of every method: when AndroidInstantRuntime.support accepts
     * the method's id, the call and its arguments go to ipc$dispatch and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Latest accepted syncTime for live-stream change pushes, keyed by channelId followed directly
     * by cid; a push is accepted only if its syncTime is at least the stored value.
     */
    private final Map<String, Long> lastLiveStreamSyncTimes = new HashMap();
    /**
     * Latest accepted syncTime for member-change pushes, using the same channelId + cid key form
     * as lastLiveStreamSyncTimes but tracked apart, so a member change never blocks a stream
     * change.
     */
    private final Map<String, Long> lastMemberChangeSyncTimes = new HashMap();
    /**
     * Latest accepted syncTime for event-wheat pushes, keyed by channelId + cid of the
     * EvenWheatBroadCastModel.
     */
    private final Map<String, Long> lastEventWheatSyncTimes = new HashMap();
    /**
     * Latest accepted syncTime for network-broadcast pushes, keyed by channelId + cid of the
     * LiveNetworkBroadCastModel.
     */
    private final Map<String, Long> lastNetBroadCastSyncTimes = new HashMap();
    /**
     * Shared by onHandleLiveControlEvent, which writes keys of channelId + cid + first control
     * uid, and isInterceptLiveControl, which reads and writes whatever key its caller builds; both
     * raise the same stored times.
     */
    private final Map<String, Long> lastControlSyncTimes = new HashMap();
    /**
     * Event bus used by registerListener, unregisterListener and sendMessageEvent; it belongs to
     * the singleton, so listeners must register on getInstance() to receive posts.
     */
    private EventCenterImpl eventCenter = new EventCenterImpl();
    /**
     * The `what` code that onHandleLiveStreamChanged posts after it accepts a channel change;
     * listeners compare against it to pick out those events.
     */
    public static final int TYPE_LIVE_CHANGED = 10005;

    /**
     * Holder idiom: the instance is built when InstanceHolder is first touched, which happens the
     * first time getInstance() runs, and the JVM's class initialisation makes that creation happen
     * once.
     */
    private static final class InstanceHolder {
        private static final LiveStreamSyncCenter instance = new LiveStreamSyncCenter();

        private InstanceHolder() {
        }
    }

    public void clearLastSyncInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31255")) {
            ipChange.ipc$dispatch("31255", new Object[]{this});
        }
    }

    private LiveStreamSyncCenter() {
    }

    /**
     * Returns the single instance, unless the patch hook answers instead; all sync-time maps are
     * per instance, so callers must not keep a second copy around.
     */
    public static LiveStreamSyncCenter getInstance() {
        IpChange ipChange = $ipChange;
        return (LiveStreamSyncCenter) (AndroidInstantRuntime.support(ipChange, "31299") ? ipChange.ipc$dispatch("31299", new Object[0]) : InstanceHolder.instance);
    }

    /**
     * Logs, then calls the static init of each of the seven sync handler classes in a fixed order;
     * this method itself sets up none of its own maps or listeners.
     */
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31385")) {
            ipChange.ipc$dispatch("31385", new Object[]{this});
            return;
        }
        LogUtils.logD("live_stream", "LiveStreamSyncCenter init ");
        LiveStreamSyncHandler.init();
        LiveStreamMemberChangeSyncHandler.init();
        EventWheatSyncHandler.init();
        LiveCommentSyncHandler.init();
        LiveQuitSyncHandler.init();
        LiveNetBroadCastSyncHandler.init();
        LiveControlSyncHandler.init();
    }

    /**
     * Returns true, meaning the caller should drop the update, when the stored time for key is
     * strictly greater than time; otherwise it records time and returns false. Example: stored
     * 100, time 90 gives true and stored stays 100; time 100 or 120 gives false and stores that
     * time. Equal times pass, so a repeat with the same time is not intercepted.
     */
    public boolean isInterceptLiveControl(String key, long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31390")) {
            return ((Boolean) ipChange.ipc$dispatch("31390", new Object[]{this, key, Long.valueOf(time)})).booleanValue();
        }
        // The stored value is read through ConvertVoUtil.convertLong, so a key with no entry yet
        // is handled by that helper rather than unboxed directly.
        long baseTime = ConvertVoUtil.convertLong(this.lastControlSyncTimes.get(key));
        LogUtils.logD("LiveStreamSyncCenter", "isInterceptLiveControl update key = " + key + " baseTime = " + baseTime);
        if (baseTime > time) {
            LogUtils.logD("LiveStreamSyncCenter", "isInterceptLiveControl return true!");
            return true;
        }
        LogUtils.logD("LiveStreamSyncCenter", "isInterceptLiveControl update key = " + key + " time = " + time);
        // The time is stored only on the accept path, so a rejected older time never moves the
        // baseline back.
        this.lastControlSyncTimes.put(key, Long.valueOf(time));
        return false;
    }

    /**
     * Processes channel-change pushes in list order. Each item is turned into a
     * LiveSyncChannelObject, checked against lastLiveStreamSyncTimes, and when accepted goes three
     * ways: a local broadcast, an update to LiveInfoDataLoader, and a TYPE_LIVE_CHANGED event on
     * the event center.
     */
    public void onHandleLiveStreamChanged(List<LiveSyncChannelModel> extractLivePush) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31548")) {
            ipChange.ipc$dispatch("31548", new Object[]{this, extractLivePush});
        } else if (extractLivePush == null || extractLivePush.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamChanged ,list is empty");
        } else {
            for (LiveSyncChannelModel model : extractLivePush) {
                LiveSyncChannelObject liveSyncChannelObject = LiveSyncChannelObject.fromIdlModel(model);
                // Items whose conversion yields null, or that carry no channel info, are logged
                // and skipped without touching the sync-time map.
                if (!(liveSyncChannelObject == null || liveSyncChannelObject.liveChannelInfoObject == null)) {
                    LiveChannelInfoObject liveChannelInfoObject = liveSyncChannelObject.liveChannelInfoObject;
                    LogUtils.logD("live_stream", "===onHandleLiveStreamChanged ,LiveChannelInfoObject：" + describeChannelInfo(liveChannelInfoObject));
                    // Plain string concatenation with no separator; a null channelId or cid
                    // becomes the text "null" in the key rather than throwing.
                    String key = liveChannelInfoObject.channelId + liveChannelInfoObject.cid;
                    // Accept when the key is new or the stored time is at most this syncTime.
                    // Example: stored 200, push at 150 is dropped as out of order; a push at 200
                    // or 250 is accepted and stored. In a single list, a later item for the same
                    // key is judged against the earlier item's time.
                    if (!this.lastLiveStreamSyncTimes.containsKey(key) || this.lastLiveStreamSyncTimes.get(key).longValue() <= liveSyncChannelObject.syncTime) {
                        // The map is updated before the broadcast, so a receiver that triggers
                        // another push while handling it already sees the new baseline.
                        this.lastLiveStreamSyncTimes.put(key, Long.valueOf(liveSyncChannelObject.syncTime));
                        Intent intent = new Intent("action_push_live_stream_change");
                        intent.putExtra("key_push_live_stream_object", liveChannelInfoObject);
                        // LocalBroadcastManager delivers only to receivers in this app process
                        // that registered for action_push_live_stream_change.
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                        LogUtils.logD("live_stream", "===onHandleLiveStreamChanged , send  broadcast:action_push_live_stream_change");
                        // The data loader is refreshed after the broadcast has been sent, and the
                        // event-center post comes last.
                        LiveInfoDataLoader.getInstance().updateLiveInfo(liveChannelInfoObject);
                        // getInstance() resolves to this same singleton, so the event goes to
                        // listeners registered through registerListener, with param1 0 and no
                        // param2.
                        getInstance().sendMessageEvent(TYPE_LIVE_CHANGED, liveChannelInfoObject, 0, null);
                    } else {
                        LogUtils.logD("live_stream", " onHandleLiveStreamChanged ,到达乱序 ===");
                    }
                } else {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamChanged ,LiveSyncChannelObject or LiveChannelInfoObject is null ===");
                }
            }
        }
    }

    public void onHandleQuitLiveStreamChanged(List<LiveSyncChannelModel> extractQuitLivePush) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31629")) {
            ipChange.ipc$dispatch("31629", new Object[]{this, extractQuitLivePush});
        }
    }

    /**
     * Same flow as onHandleLiveStreamChanged, but checks lastMemberChangeSyncTimes and only sends
     * action_push_live_stream_member_change; it neither updates LiveInfoDataLoader nor posts an
     * event-center message.
     */
    public void onHandleLiveStreamMemberChanged(List<LiveSyncChannelModel> extractLiveMemberChangePush) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31611")) {
            ipChange.ipc$dispatch("31611", new Object[]{this, extractLiveMemberChangePush});
        } else if (extractLiveMemberChangePush == null || extractLiveMemberChangePush.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamMemberChanged ,list is empty===");
        } else {
            for (LiveSyncChannelModel model : extractLiveMemberChangePush) {
                LiveSyncChannelObject liveSyncChannelObject = LiveSyncChannelObject.fromIdlModel(model);
                // Null conversions and missing channel info are logged and skipped, leaving
                // lastMemberChangeSyncTimes untouched.
                if (!(liveSyncChannelObject == null || liveSyncChannelObject.liveChannelInfoObject == null)) {
                    LiveChannelInfoObject liveChannelInfoObject = liveSyncChannelObject.liveChannelInfoObject;
                    LogUtils.logD("live_stream", "===onHandleLiveStreamMemberChanged ,LiveChannelInfoObject：" + describeChannelInfo(liveChannelInfoObject));
                    String key = liveChannelInfoObject.channelId + liveChannelInfoObject.cid;
                    // A key is dropped only when its stored time is strictly newer than this push;
                    // equal syncTimes are re-broadcast.
                    if (!this.lastMemberChangeSyncTimes.containsKey(key) || this.lastMemberChangeSyncTimes.get(key).longValue() <= liveSyncChannelObject.syncTime) {
                        this.lastMemberChangeSyncTimes.put(key, Long.valueOf(liveSyncChannelObject.syncTime));
                        Intent intent = new Intent("action_push_live_stream_member_change");
                        intent.putExtra("key_push_live_stream_object", liveChannelInfoObject);
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamMemberChanged , send  broadcast: action_push_live_stream_member_change");
                    } else {
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamMemberChanged ,到达乱序 ===");
                    }
                } else {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveStreamMemberChanged ,LiveSyncChannelObject or LiveChannelInfoObject is null ===");
                }
            }
        }
    }

    /**
     * Builds a one-line bracketed dump of channel fields for debug logs only; callers pass an
     * object they have already checked for null, because a null argument would throw when its
     * fields are read.
     */
    private String describeChannelInfo(LiveChannelInfoObject channelInfoObject) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "31332") ? (String) ipChange.ipc$dispatch("31332", new Object[]{this, channelInfoObject}) : "[" + "  conversationTitle : " + channelInfoObject.conversationTitle + "  creator : " + channelInfoObject.creator + "  creatorNick : " + channelInfoObject.creatorNick + "  title : " + channelInfoObject.title + "  cid : " + channelInfoObject.cid + "  channelId : " + channelInfoObject.channelId + "  status : " + channelInfoObject.status + "  isShareLive : " + channelInfoObject.isShareLive + "  ]";
    }

    /**
     * Log-only dump of an event-wheat model's ids and unread count; the caller checks the model
     * for null first.
     */
    private String describeEvenWheatModel(EvenWheatBroadCastModel eventWheatModel) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "31286") ? (String) ipChange.ipc$dispatch("31286", new Object[]{this, eventWheatModel}) : " [  cid : " + eventWheatModel.cid + "  channelId : " + eventWheatModel.channelId + "  eventId : " + eventWheatModel.eventId + "  evenWheatUnReadCount : " + eventWheatModel.evenWheatUnReadCount + "  ]";
    }

    /**
     * Processes control-status pushes: converts each model, needs a non-empty controlUids list,
     * and orders updates per channel, cid and first controlled uid before broadcasting
     * action_push_live_control_event with the LiveControlStatusObject as the extra.
     */
    public void onHandleLiveControlEvent(List<LiveSyncControlStatusModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31470")) {
            ipChange.ipc$dispatch("31470", new Object[]{this, list});
        } else if (list == null || list.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent ,list is empty===");
        } else {
            for (LiveSyncControlStatusModel model : list) {
                LiveSyncControlStatusObject controlStatusObject = LiveSyncControlStatusObject.fromIdlModel(model);
                if (controlStatusObject == null || controlStatusObject.liveControlStatusObject == null) {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent , controlStatusObject or liveControlStatusObject is null ===");
                } else {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent , controlStatusObject syncTime = " + controlStatusObject.syncTime + " traceId = " + controlStatusObject.traceId);
                    LiveControlStatusObject statusInfo = controlStatusObject.liveControlStatusObject;
                    LogUtils.logD("live_stream", "===onHandleLiveControlEvent ,LiveControlStatusObject：" + describeControlStatus(statusInfo));
                    // The key needs controlUids.get(0), so statuses with no uids are logged and
                    // skipped rather than being keyed on channel alone.
                    if (statusInfo.controlUids == null || statusInfo.controlUids.isEmpty()) {
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent , statusInfo.controlUids is empty ===");
                    } else {
                        // Only the first uid goes into the key. Example: channelId "c1", cid "x",
                        // controlUids [u7, u9] gives key "c1xu7"; later updates naming u9 first
                        // are ordered on their own key.
                        String key = statusInfo.channelId + statusInfo.cid + statusInfo.controlUids.get(0);
                        // Equal syncTimes pass the check, so two pushes with the same time are
                        // both broadcast; a strictly older one is logged and dropped.
                        if (!this.lastControlSyncTimes.containsKey(key) || ConvertVoUtil.convertLong(this.lastControlSyncTimes.get(key)) <= controlStatusObject.syncTime) {
                            // This write also changes what isInterceptLiveControl compares against
                            // if a caller there builds the same key.
                            this.lastControlSyncTimes.put(key, Long.valueOf(controlStatusObject.syncTime));
                            Intent intent = new Intent("action_push_live_control_event");
                            intent.putExtra("key_push_live_control_object", statusInfo);
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent , send  broadcast: action_push_live_control_event");
                        } else {
                            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveControlEvent ,到达乱序 ===");
                        }
                    }
                }
            }
        }
    }

    /**
     * Log-only dump of a control status; the caller has already checked the object for null.
     */
    private String describeControlStatus(LiveControlStatusObject statusInfo) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "31369") ? (String) ipChange.ipc$dispatch("31369", new Object[]{this, statusInfo}) : "[ cid : " + statusInfo.cid + "  channelId : " + statusInfo.channelId + "  creatorNick : " + statusInfo.channelId + "  operatorUid : " + statusInfo.operatorUid + "  controlUids : " + statusInfo.controlUids + "  status : " + statusInfo.status + "  ]";
    }

    /**
     * Processes network-broadcast pushes directly on the IDL models, with no fromIdlModel
     * conversion. Each model needs a nested liveNetworkBroadCastModel, is ordered per channelId +
     * cid in lastNetBroadCastSyncTimes, and the nested model itself goes into the
     * action_push_live_net_broadcast intent.
     */
    public void onHandleLiveNetBroadCastChanged(List<LiveSyncNetworkModel> extractLiveNetBroadCastPush) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31481")) {
            ipChange.ipc$dispatch("31481", new Object[]{this, extractLiveNetBroadCastPush});
        } else if (extractLiveNetBroadCastPush == null || extractLiveNetBroadCastPush.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveNetBroadCastChanged ,list is empty===");
        } else {
            for (LiveSyncNetworkModel model : extractLiveNetBroadCastPush) {
                // Null list entries and entries with no nested model are logged and skipped before
                // any key is built.
                if (model == null || model.liveNetworkBroadCastModel == null) {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveNetBroadCastChanged ,LiveSyncNetworkModel or LiveSyncNetworkModel is null ===");
                } else {
                    LiveNetworkBroadCastModel netBroadCastModel = model.liveNetworkBroadCastModel;
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveNetBroadCastChanged ,liveNetworkBroadCastModel：" + describeNetworkBroadCast(netBroadCastModel));
                    String key = netBroadCastModel.channelId + netBroadCastModel.cid;
                    // syncTime is read from the outer LiveSyncNetworkModel, while the key comes
                    // from the nested broadcast model.
                    if (!this.lastNetBroadCastSyncTimes.containsKey(key) || this.lastNetBroadCastSyncTimes.get(key).longValue() <= model.syncTime) {
                        this.lastNetBroadCastSyncTimes.put(key, Long.valueOf(model.syncTime));
                        Intent intent = new Intent("action_push_live_net_broadcast");
                        intent.putExtra("key_push_live_net_broadcast_object", netBroadCastModel);
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                        LogUtils.logD("live_stream", "===onHandleLiveNetBroadCastChanged , send   broadcast:action_push_live_net_broadcast");
                    } else {
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveNetBroadCastChanged ,到达乱序 ===");
                    }
                }
            }
        }
    }

    /**
     * Log-only dump of a network-broadcast model's ids and status; the caller checks for null
     * first.
     */
    private String describeNetworkBroadCast(LiveNetworkBroadCastModel networkBroadCastModel) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "31378") ? (String) ipChange.ipc$dispatch("31378", new Object[]{this, networkBroadCastModel}) : "[" + "  cid : " + networkBroadCastModel.cid + "  status : " + networkBroadCastModel.status + "  channelId : " + networkBroadCastModel.channelId + "  anchorUid : " + networkBroadCastModel.anchorUid + "  reportUid : " + networkBroadCastModel.reportUid + "  ]";
    }

    /**
     * Processes event-wheat pushes like onHandleLiveNetBroadCastChanged: the raw outer model
     * supplies syncTime, and the nested EvenWheatBroadCastModel supplies the channelId + cid key
     * and is the broadcast payload.
     */
    public void onHandleEventWheatChanged(List<LiveSyncEvenWheatModel> extractEventWheatPush) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31401")) {
            ipChange.ipc$dispatch("31401", new Object[]{this, extractEventWheatPush});
        } else if (extractEventWheatPush == null || extractEventWheatPush.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleEventWheatChanged ,list is empty===");
        } else {
            for (LiveSyncEvenWheatModel evenWheatModel : extractEventWheatPush) {
                if (evenWheatModel == null || evenWheatModel.evenWheatBroadCastModel == null) {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleEventWheatChanged ,LiveSyncEvenWheatModel or EvenWheatBroadCastModel is null ===");
                } else {
                    EvenWheatBroadCastModel eventWheatModel = evenWheatModel.evenWheatBroadCastModel;
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleEventWheatChanged ,EvenWheatBroadCastModel：" + describeEvenWheatModel(eventWheatModel));
                    String key = eventWheatModel.channelId + eventWheatModel.cid;
                    // A key is dropped only when its stored time is strictly newer; a push with an
                    // equal syncTime is broadcast again.
                    if (!this.lastEventWheatSyncTimes.containsKey(key) || this.lastEventWheatSyncTimes.get(key).longValue() <= evenWheatModel.syncTime) {
                        this.lastEventWheatSyncTimes.put(key, Long.valueOf(evenWheatModel.syncTime));
                        Intent intent = new Intent("action_push_event_wheat");
                        // This action reuses the extra key "key_push_live_stream_object", so
                        // receivers of action_push_event_wheat read the payload under that name,
                        // not a wheat-specific one.
                        intent.putExtra("key_push_live_stream_object", eventWheatModel);
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleEventWheatChanged , send action_push_event_wheat  broadcast===");
                    } else {
                        LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleEventWheatChanged ,到达乱序 ");
                    }
                }
            }
        }
    }

    /**
     * Forwards each non-null comment as an action_push_live_comment broadcast, in list order.
     * Unlike the other handlers it keeps no sync-time map, so duplicate or out-of-order comments
     * are all delivered and receivers must handle them.
     */
    public void onHandleLiveCommentChanged(List<LiveCommentContentModel> commentContentModelList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31453")) {
            ipChange.ipc$dispatch("31453", new Object[]{this, commentContentModelList});
        } else if (commentContentModelList == null || commentContentModelList.isEmpty()) {
            LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveCommentChanged ,list is empty===");
        } else {
            for (LiveCommentContentModel commentContentModel : commentContentModelList) {
                // A null entry is logged and skipped; the rest of the list is still processed.
                if (commentContentModel == null) {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveCommentChanged ,LiveCommentContentModel  is null ===");
                } else {
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveCommentChanged ,LiveCommentContentModel：" + describeComment(commentContentModel));
                    Intent intent = new Intent("action_push_live_comment");
                    intent.putExtra("key_push_live_comment_object", commentContentModel);
                    LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                    LogUtils.logD("live_stream", "LiveStreamSyncCenter onHandleLiveCommentChanged , send action_push_live_comment  broadcast===");
                }
            }
        }
    }

    /**
     * Log-only dump of a comment; it includes the content text and creator fields, so everything a
     * comment carries ends up in debug logs.
     */
    private String describeComment(LiveCommentContentModel commentContentModel) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "31350") ? (String) ipChange.ipc$dispatch("31350", new Object[]{this, commentContentModel}) : " [  id : " + commentContentModel.id + "  commentType : " + commentContentModel.commentType + "  creatorName : " + commentContentModel.creatorName + "  createTime : " + commentContentModel.createTime + "  creatorId : " + commentContentModel.creatorId + "  channelId : " + commentContentModel.channelId + "  content : " + commentContentModel.content + "  ]";
    }

    /**
     * Adds a listener to this instance's event center; TYPE_LIVE_CHANGED posts from
     * onHandleLiveStreamChanged reach it from then on.
     */
    public void registerListener(EventCenterAPI.EventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31643")) {
            ipChange.ipc$dispatch("31643", new Object[]{this, listener});
        } else {
            this.eventCenter.registerListener(listener);
        }
    }

    /**
     * Wraps the arguments in a MessageEvent and posts it to this instance's event center, where
     * registered listeners receive it.
     */
    public void sendMessageEvent(int what, Object data, int param1, String param2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31698")) {
            ipChange.ipc$dispatch("31698", new Object[]{this, Integer.valueOf(what), data, Integer.valueOf(param1), param2});
            return;
        }
        EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
        event.what = what;
        // When data is null, event.data is not assigned and keeps whatever MessageEvent sets on
        // construction.
        if (data != null) {
            event.data = data;
        }
        event.param1 = param1;
        event.param2 = param2;
        this.eventCenter.postEvent(event);
    }

    /**
     * Removes a listener from the same event center that registerListener added it to; it only
     * affects listeners registered on this instance.
     */
    public void unregisterListener(EventCenterAPI.EventListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31703")) {
            ipChange.ipc$dispatch("31703", new Object[]{this, listener});
        } else {
            this.eventCenter.unregisterListener(listener);
        }
    }
}

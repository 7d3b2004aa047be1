/*
 * Receives live-room messages by two routes and delivers each one that passes its checks to
 * listeners and a LiveData. Push payloads arrive through handle, are signature-checked when the
 * biz is "live_room", and go through handlePushMessages. Polling batches arrive through
 * notifyMessageReceived. Both routes trim a batch to its newest product message and then send
 * every item through dispatchMessage. dispatchMessage drops items that are not newer than the last
 * delivered item of the same type, applies per-type checks, parses the content and records the
 * item as the latest for its type. init and initPush must run before messages arrive, and
 * onCleared unsubscribes.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.android.dingtalkbase.push.HighPerformancePushCenter;
import com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler;
import com.alibaba.android.dingtalkbase.security.SignHelper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCardModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCommentModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveGiftInfoModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShoppingInfoModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveViewCountModelV2;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechNoticeDTO;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.framework.core.environment.ActivityStackManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.reflect.TypeToken;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class LiveHiPushViewModel extends BaseViewModel implements HighPerformancePushDataHandler<String> {

    /**
     * When the runtime reports support for a method id, that method forwards its arguments to
     * ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Set by init; the gating checks compare the current top or front activity with it by
     * reference.
     */
    private Activity topActivity;
    /**
     * Last successfully delivered message per msgType. It is written only at the end of
     * dispatchMessage and cleared in onCleared, so rejected messages never raise the bar for later
     * ones.
     */
    private final Map<String, LiveRoomItemMessage> latestMessages;
    /**
     * Copy-on-write set, so the dispatch loop iterates over a snapshot and a listener may register
     * or unregister inside onMessage without a ConcurrentModificationException; adding the same
     * listener twice keeps one entry.
     */
    private final Set<IHighMessageListener> messageListeners;
    /**
     * Fed with postValue, so observers see values on the main thread and several posts made before
     * it runs collapse into the last one.
     */
    public final MutableLiveData<LiveRoomItemMessage> mMessageLiveData;
    /**
     * Topic id from initPush, used for subscribe, unsubscribe and every tracking call.
     */
    private String pushId;

    // product messages created before this time are dropped
    private long pushStartTime;
    /**
     * Starts at -1 until changeLiveRoomStatus. It is passed to the LiveRoomUtils canShow checks
     * for types 701, 801, 802 and 803.
     */
    @LiveRoomStatus
    private int roomStatus;

    /**
     * pushStartTime starts at 0, so before initPush the start-time check rejects only product
     * messages with a negative createTime.
     */
    public LiveHiPushViewModel(@NonNull Application application) {
        super(application);
        this.latestMessages = new ConcurrentHashMap<>();
        this.messageListeners = new CopyOnWriteArraySet<>();
        this.mMessageLiveData = new MutableLiveData<>();
        this.pushStartTime = 0L;
        this.roomStatus = -1;
    }

    /**
     * Parses the envelope, verifies sign over data through SignHelper, and only on a positive
     * result passes data to handlePushMessages. j2 is taken before verification, so the tracked
     * receive time does not include the signature delay.
     */
    private void handleSignedLiveRoomMsg(final long j2, String str) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87838")) {
            ipChange2.ipc$dispatch("87838", new Object[]{this, new Long(j2), str});
            return;
        }
        final LiveRoomMsg liveRoomMsg2 = GsonUtil.parse(str, LiveRoomMsg.class);
        // A missing envelope, empty data or empty sign is logged and the whole payload is dropped
        // without dispatching anything.
        if (liveRoomMsg2 == null || !StringUtil.isNotEmpty(liveRoomMsg2.data) || !StringUtil.isNotEmpty(liveRoomMsg2.sign)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("data empty checkSign error");
        } else {
            // Both strings are turned into bytes the same way with the platform default charset
            // before they are compared.
            SignHelper.checkSign(liveRoomMsg2.data.getBytes(), liveRoomMsg2.sign.getBytes(), new SignHelper.ISignListener() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.dingtalkbase.security.SignHelper.ISignListener
                public void onSignResult(final boolean z) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "87836")) {
                        ipChange.ipc$dispatch("87836", new Object[]{this, new Boolean(z)});
                        return;
                    }
                    // The callback does no dispatching itself; it re-posts the work to
                    // ThreadManager queue 2 and carries z, j2 and the parsed envelope in the
                    // closure.
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "87835")) {
                                ipChange.ipc$dispatch("87835", new Object[]{this});
                            } else if (!z) {
                                PortraitLiveRoomTracker.reportFireEyeLogs("checkSign error");
                            } else {
                                handlePushMessages(j2, liveRoomMsg2.data);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Package-private so the anonymous Runnable above can call it. Parses data as a JSON array of
     * items; a null or empty result does nothing. Each item is marked as push source, which turns
     * on the background checks, and its outcome is tracked: "0" from dispatchMessage gives an
     * empty reason and result "1", and any other code, for example "3", is sent as the reason with
     * result "0".
     */
    final void handlePushMessages(long j2, String str) {
        IpChange ipChange2 = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange2, "87842")) {
            List<LiveRoomItemMessage> list2 = (List) GsonUtil.parse(str, new TypeToken<List<LiveRoomItemMessage>>() {
            }.getType());
            if (!CollectionUtil.isEmpty(list2)) {
                // The batch is pruned before the loop, so older product messages in the same batch
                // are never dispatched or tracked.
                keepLatestProductMessage(list2);
                for (LiveRoomItemMessage liveRoomItemMessage : list2) {
                    if (liveRoomItemMessage != null) {
                        liveRoomItemMessage.source = 1;
                        String dispatchMessage = dispatchMessage(liveRoomItemMessage);
                        boolean equals = TextUtils.equals(dispatchMessage, "0");
                        String str2 = this.pushId;
                        String str3 = liveRoomItemMessage.msgId;
                        String str4 = liveRoomItemMessage.msgType;
                        PortraitLiveRoomTracker.trackMessageResult(str2, "push", "", str3, str4, equals ? "" : dispatchMessage, equals ? "1" : "0", j2, liveRoomItemMessage.createTime);
                    }
                }
                return;
            }
            return;
        }
        ipChange2.ipc$dispatch("87842", new Object[]{this, new Long(j2), str});
    }

    /**
     * Removes every product message ("201") from the list except the newest, working in place and
     * leaving the other types and their order unchanged. The list must support Iterator.remove.
     * Example: product items with createTime 100, 300 and 300 keep only the second 300.
     */
    private void keepLatestProductMessage(List<LiveRoomItemMessage> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87843")) {
            ipChange2.ipc$dispatch("87843", new Object[]{this, list});
            return;
        }
        ArrayList<LiveRoomItemMessage> arrayList = new ArrayList<>();
        for (LiveRoomItemMessage liveRoomItemMessage2 : list) {
            if (liveRoomItemMessage2 != null && TextUtils.equals(liveRoomItemMessage2.msgType, "201")) {
                arrayList.add(liveRoomItemMessage2);
            }
        }
        if (arrayList.size() > 1) {
            LiveRoomItemMessage liveRoomItemMessage = null;
            for (LiveRoomItemMessage liveRoomItemMessage3 : arrayList) {
                // Using <= means that among equal createTimes the later item in the list wins.
                if (liveRoomItemMessage3 != null && (liveRoomItemMessage == null || liveRoomItemMessage.createTime <= liveRoomItemMessage3.createTime)) {
                    liveRoomItemMessage = liveRoomItemMessage3;
                }
            }
            LiveRoomItemMessage liveRoomItemMessage4 = liveRoomItemMessage;
            Iterator<LiveRoomItemMessage> it2 = list.iterator();
            while (it2.hasNext()) {
                LiveRoomItemMessage next = it2.next();
                // contains relies on Object.equals, which LiveRoomItemMessage does not override,
                // so matching is by identity and only the kept instance survives.
                if (arrayList.contains(next) && next != liveRoomItemMessage4) {
                    it2.remove();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure decides the code. Null gives "6". A
     * push-source item while the app is in the background gives "4". A top activity other than
     * topActivity gives "4" for either source. A room status rejected by canShowShoppingStatus
     * gives "4". An expired item gives "3". Otherwise the result is "0".
     */
    private String checkGiftStatus(LiveRoomItemMessage liveRoomItemMessage) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87844")) {
            return (String) ipChange2.ipc$dispatch("87844", new Object[]{this, liveRoomItemMessage});
        } else if (liveRoomItemMessage == null) {
            return "6";
        } else {
            if (liveRoomItemMessage.source == 1 && AppLifeCycleMonitor.isBackground()) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveGift push isBackground push come return reason = 4");
                return "4";
            } else if (AppLifeCycleMonitor.getTopActivity() != this.topActivity) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveGift push come return reason = 4 -- not top activity");
                return "4";
            } else if (!LiveRoomUtils.canShowShoppingStatus(this.roomStatus)) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveGift room status  push come return reason = 4");
                return "4";
            } else if (liveRoomItemMessage.expireTime < AndTools.getLwpOrSystemTime()) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveGift push come return reason = 3");
                return "3";
            } else {
                return "0";
            }
        }
    }

    /**
     * Same sequence and codes as checkGiftStatus, with different log text; both use the shopping
     * room-status predicate.
     */
    private String checkShoppingStatus(LiveRoomItemMessage liveRoomItemMessage) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87845")) {
            return (String) ipChange2.ipc$dispatch("87845", new Object[]{this, liveRoomItemMessage});
        } else if (liveRoomItemMessage == null) {
            return "6";
        } else {
            if (liveRoomItemMessage.source == 1 && AppLifeCycleMonitor.isBackground()) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShopping push isBackground push come return reason = 4");
                return "4";
            } else if (AppLifeCycleMonitor.getTopActivity() != this.topActivity) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShopping push come return reason = 4 -- not top activity");
                return "4";
            } else if (!LiveRoomUtils.canShowShoppingStatus(this.roomStatus)) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShopping room status  push come return reason = 4");
                return "4";
            } else if (liveRoomItemMessage.expireTime < AndTools.getLwpOrSystemTime()) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShopping push come return reason = 3");
                return "3";
            } else {
                return "0";
            }
        }
    }

    /**
     * Turns content, which Gson left as a generic object tree, into the model for msgType by
     * writing it back to JSON and parsing it into that class. An unknown type returns null, which
     * dispatchMessage reports as "5". Only types 802 and 803 catch parse exceptions here and
     * return null.
     */
    @Nullable
    private Object parseMessageContent(LiveRoomItemMessage liveRoomItemMessage) {
        int index;
        IpChange ipChange2 = $ipChange;
        String str = "87846";
        if (AndroidInstantRuntime.support(ipChange2, str)) {
            return ipChange2.ipc$dispatch(str, new Object[]{this, liveRoomItemMessage});
        } else if (liveRoomItemMessage == null) {
            return null;
        } else {
            String str2 = liveRoomItemMessage.msgType;
            // The first switch maps the type string to an index and the second picks the model
            // class by that index.
            switch (str2) {
                case "201":
                    index = 0;
                    break;
                case "401":
                    index = 1;
                    break;
                case "501":
                    index = 2;
                    break;
                case "701":
                    index = 3;
                    break;
                case "801":
                    index = 4;
                    break;
                case "802":
                    index = 5;
                    break;
                case "803":
                    index = 6;
                    break;
                case "901":
                    index = 7;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveCardModel.class);
                case 1:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveSpeechNoticeDTO.class);
                case 2:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveViewCountModelV2.class);
                case 3:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveNoticeModel.class);
                case 4:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveInteractiveModel.class);
                case 5:
                    try {
                        return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveShoppingInfoModel.class);
                    } catch (Exception e) {
                        return null;
                    }
                case 6:
                    try {
                        return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveGiftInfoModel.class);
                    } catch (Exception e2) {
                        return null;
                    }
                case 7:
                    return GsonUtil.parse(GsonUtil.toJson(liveRoomItemMessage.content), LiveCommentModel.class);
                default:
                    return null;
            }
        }
    }

    /**
     * Returns the ViewModel scoped to the activity behind context, so every caller with the same
     * activity shares one instance and its listeners. ContextUtils.getActivity must return a
     * ViewModelStoreOwner, or the cast throws ClassCastException.
     */
    public static LiveHiPushViewModel get(Context context) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87839")) {
            return (LiveHiPushViewModel) ipChange2.ipc$dispatch("87839", new Object[]{context});
        }
        return new ViewModelProvider((ViewModelStoreOwner) ContextUtils.getActivity(context), ViewModelProvider.AndroidViewModelFactory.getInstance(Foundation.getApplication())).get(LiveHiPushViewModel.class);
    }

    /**
     * Runs the dedupe, the gating, the parse, the delivery and the record, in that order, and
     * returns "0" only after delivery. Example: if the latest "701" has createTime 500, an
     * incoming 500 returns "2" and 501 goes on to the checks. Comments ("901") skip the dedupe, so
     * they are never rejected for age.
     */
    private String dispatchMessage(LiveRoomItemMessage liveRoomItemMessage) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87847")) {
            return (String) ipChange2.ipc$dispatch("87847", new Object[]{this, liveRoomItemMessage});
        } else if (liveRoomItemMessage == null) {
            return "6";
        } else {
            // ConcurrentHashMap rejects null keys, so an item with a null msgType throws
            // NullPointerException here.
            LiveRoomItemMessage liveRoomItemMessage2 = this.latestMessages.get(liveRoomItemMessage.msgType);
            if (!TextUtils.equals(liveRoomItemMessage.msgType, "901") && liveRoomItemMessage2 != null && liveRoomItemMessage.createTime <= liveRoomItemMessage2.createTime) {
                PortraitLiveRoomTracker.reportFireEyeLogs("ignore history message:history " + liveRoomItemMessage.createTime + " latest " + liveRoomItemMessage2.createTime + " -- msgType = " + liveRoomItemMessage.msgType);
                return "2";
            }
            // Gating happens before parsing, so rejected items are never parsed.
            String checkMessageStatus = checkMessageStatus(liveRoomItemMessage);
            if (!TextUtils.equals(checkMessageStatus, "0")) {
                return checkMessageStatus;
            }
            Object parseMessageContent = parseMessageContent(liveRoomItemMessage);
            if (parseMessageContent == null) {
                return "5";
            }
            // Every listener gets the same parsed object. A listener that throws is reported
            // through AssertUtil.fail and does not stop the remaining listeners or the LiveData
            // post.
            for (IHighMessageListener iHighMessageListener : this.messageListeners) {
                if (iHighMessageListener != null) {
                    try {
                        iHighMessageListener.onMessage(liveRoomItemMessage, parseMessageContent);
                    } catch (Throwable th) {
                        AssertUtil.fail(th);
                    }
                }
            }
            this.mMessageLiveData.postValue(liveRoomItemMessage);
            PortraitLiveRoomTracker.reportFireEyeLogs("put latestMessageRecord -- type = " + liveRoomItemMessage.msgType + "  -- createTime = " + liveRoomItemMessage.createTime);
            // The item is recorded only after delivery, and it replaces the previous entry even
            // when that entry was newer, as can happen for "901".
            this.latestMessages.put(liveRoomItemMessage.msgType, liveRoomItemMessage);
            return "0";
        }
    }

    /**
     * Applies extra checks by type; any type not listed here passes with "0". For 201 the
     * background check and the front-activity check from ActivityStackManager apply only to push
     * source, and are followed by the pushStartTime and expiry checks. For 701 the top-activity
     * check applies to both sources, with no expiry check. For 801 the same checks are followed by
     * an expiry check. Types 802 and 803 are handed to their own methods.
     */
    private String checkMessageStatus(LiveRoomItemMessage liveRoomItemMessage) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87850")) {
            return (String) ipChange2.ipc$dispatch("87850", new Object[]{this, liveRoomItemMessage});
        } else if (liveRoomItemMessage == null) {
            return "6";
        } else {
            // If none of the product checks fails, control falls through the later type tests,
            // which cannot match, to "0".
            if (TextUtils.equals(liveRoomItemMessage.msgType, "201")) {
                if (liveRoomItemMessage.source == 1 && AppLifeCycleMonitor.isBackground()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 4");
                    return "4";
                } else if (liveRoomItemMessage.source == 1 && ActivityStackManager.getInstance().getActivityFront() != this.topActivity) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 4 -- not top activity");
                    return "4";
                } else if (this.pushStartTime > liveRoomItemMessage.createTime) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 1");
                    return "1";
                } else if (liveRoomItemMessage.expireTime < AndTools.getLwpOrSystemTime()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 3");
                    return "3";
                }
            }
            if (TextUtils.equals(liveRoomItemMessage.msgType, "701")) {
                if (liveRoomItemMessage.source == 1 && AppLifeCycleMonitor.isBackground()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("isBackground push come return reason = 4");
                    return "4";
                } else if (AppLifeCycleMonitor.getTopActivity() != this.topActivity) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 4 -- not top activity");
                    return "4";
                } else if (!LiveRoomUtils.canShowNoticeStatus(this.roomStatus)) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("room status  push come return reason = 4");
                    return "4";
                }
            }
            if (TextUtils.equals(liveRoomItemMessage.msgType, "801")) {
                if (liveRoomItemMessage.source == 1 && AppLifeCycleMonitor.isBackground()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("isBackground push come return reason = 4");
                    return "4";
                } else if (AppLifeCycleMonitor.getTopActivity() != this.topActivity) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 4 -- not top activity");
                    return "4";
                } else if (!LiveRoomUtils.canShowInteractiveStatus(this.roomStatus)) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("room status  push come return reason = 4");
                    return "4";
                } else if (liveRoomItemMessage.expireTime < AndTools.getLwpOrSystemTime()) {
                    PortraitLiveRoomTracker.reportFireEyeLogs("push come return reason = 3");
                    return "3";
                }
            }
            if (TextUtils.equals(liveRoomItemMessage.msgType, "802")) {
                return checkShoppingStatus(liveRoomItemMessage);
            }
            if (TextUtils.equals(liveRoomItemMessage.msgType, "803")) {
                return checkGiftStatus(liveRoomItemMessage);
            }
            return "0";
        }
    }

    /**
     * Stores the status only; it affects checks on later messages and leaves messages already
     * delivered unchanged.
     */
    public void changeLiveRoomStatus(@LiveRoomStatus int i) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87837")) {
            ipChange2.ipc$dispatch("87837", new Object[]{this, new Integer(i)});
            return;
        }
        this.roomStatus = i;
    }

    @Override // com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler
    public Class getCastType() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87840")) {
            return (Class) ipChange2.ipc$dispatch("87840", new Object[]{this});
        }
        return String.class;
    }

    /**
     * Must receive the hosting activity before messages arrive; until then the activity checks
     * compare against null.
     */
    public void init(Activity activity) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87848")) {
            ipChange2.ipc$dispatch("87848", new Object[]{this, activity});
            return;
        }
        this.topActivity = activity;
    }

    /**
     * pushId and pushStartTime are set before subscribing, so the first delivered message already
     * sees them. A second call subscribes another topic but overwrites pushId, so onCleared
     * unsubscribes only the last one.
     */
    public void initPush(String str, long j) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87849")) {
            ipChange2.ipc$dispatch("87849", new Object[]{this, str, new Long(j)});
            return;
        }
        this.pushId = str;
        this.pushStartTime = j;
        HighPerformancePushCenter.subscribe(str, this);
        PortraitLiveRoomTracker.reportFireEyeLogs("subscribe new push -- id = " + str);
    }

    /**
     * Polling route: i is tracked as text, one timestamp covers the whole batch, and source 0
     * skips the background check and the product front-activity check. The caller's list is pruned
     * in place.
     */
    public void notifyMessageReceived(int i, List<LiveRoomItemMessage> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87851")) {
            ipChange2.ipc$dispatch("87851", new Object[]{this, new Integer(i), list});
        } else if (!CollectionUtil.isEmpty(list)) {
            long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
            keepLatestProductMessage(list);
            for (LiveRoomItemMessage liveRoomItemMessage : list) {
                if (liveRoomItemMessage != null) {
                    liveRoomItemMessage.source = 0;
                    PortraitLiveRoomTracker.reportFireEyeLogs("polling received -- type =" + liveRoomItemMessage.msgType);
                    String dispatchMessage = dispatchMessage(liveRoomItemMessage);
                    boolean equals = TextUtils.equals(dispatchMessage, "0");
                    String str = this.pushId;
                    String str2 = "" + i;
                    String str3 = liveRoomItemMessage.msgId;
                    String str4 = liveRoomItemMessage.msgType;
                    PortraitLiveRoomTracker.trackMessageResult(str, "polling", str2, str3, str4, equals ? "" : dispatchMessage, equals ? "1" : "0", lwpOrSystemTime, liveRoomItemMessage.createTime);
                }
            }
        }
    }

    /**
     * Clears listeners and the per-type records, then unsubscribes the current pushId.
     */
    @Override
    protected void onCleared() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87852")) {
            ipChange2.ipc$dispatch("87852", new Object[]{this});
            return;
        }
        this.messageListeners.clear();
        this.latestMessages.clear();
        HighPerformancePushCenter.unsubscribe(this.pushId, this);
        PortraitLiveRoomTracker.reportFireEyeLogs("unsubscribe push -- id = " + this.pushId);
        super.onCleared();
    }

    public void registerMessageListener(IHighMessageListener iHighMessageListener) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87854")) {
            ipChange2.ipc$dispatch("87854", new Object[]{this, iHighMessageListener});
            return;
        }
        this.messageListeners.add(iHighMessageListener);
    }

    public void unRegisterMessageListener(IHighMessageListener iHighMessageListener) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87855")) {
            ipChange2.ipc$dispatch("87855", new Object[]{this, iHighMessageListener});
            return;
        }
        this.messageListeners.remove(iHighMessageListener);
    }

    /**
     * str is the topic id, str2 the biz and str3 the raw payload. When the biz is "live_room" the
     * payload goes through signature verification; for any other biz the envelope's data is
     * dispatched directly without checking sign. A payload that does not parse is dropped.
     */
    @Override // com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler
    public void handle(String str, String str2, String str3) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87841")) {
            ipChange2.ipc$dispatch("87841", new Object[]{this, str, str2, str3});
            return;
        }
        PortraitLiveRoomTracker.reportFireEyeLogs("receive from push:topicId:" + str + " biz:" + str2 + " msg:" + str3);
        long lwpOrSystemTime = AndTools.getLwpOrSystemTime();
        if (TextUtils.equals("live_room", str2)) {
            handleSignedLiveRoomMsg(lwpOrSystemTime, str3);
            return;
        }
        LiveRoomMsg liveRoomMsg = GsonUtil.parse(str3, LiveRoomMsg.class);
        if (liveRoomMsg != null) {
            handlePushMessages(lwpOrSystemTime, liveRoomMsg.data);
        }
    }

    /**
     * Reported push errors are not acted on beyond the dispatch hook.
     */
    @Override // com.alibaba.android.dingtalkbase.push.HighPerformancePushDataHandler
    public void onException(String str, String str2, String str3) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "87853")) {
            ipChange2.ipc$dispatch("87853", new Object[]{this, str, str2, str3});
        }
    }
}

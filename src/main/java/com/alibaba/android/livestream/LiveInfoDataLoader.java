/*
 * Keeps one in-memory list of live channel entries per process and tells listeners of most changes
 * through a local broadcast of ACTION_LIVE_INFO_UPDATE. The list is filled by getLiveInfoList,
 * which queries the server for a user id and replaces the cache, or by updateLiveInfoList with a
 * response already in hand. updateLiveInfo merges a single entry by cid, and removeLiveInfoByCid
 * drops entries. Once init has registered the conversation listeners, quitting, disbanding or
 * being kicked from a conversation removes its entries. The list is only read or changed under the
 * singleton's lock, and readers get copies of it.
 */
package com.alibaba.android.livestream;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveInfoDataLoader {

    /**
     * Hook read at the top of every method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the arguments go to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Cache of channel entries. updateLiveInfo swaps in a new list, while clear and
     * updateLiveInfoCache empty and refill this list in place. Every method that touches it is
     * synchronized on this object.
     */
    private List<LiveChannelInfoObject> channelInfos = new ArrayList<>();

    /**
     * Private, so the holder below creates the only instance.
     */
    private LiveInfoDataLoader() {
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches InstanceHolder, and
     * class initialization makes that happen once.
     */
    private static final class InstanceHolder {
        static final LiveInfoDataLoader instance = new LiveInfoDataLoader();
    }

    public static LiveInfoDataLoader getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1084")) {
            return (LiveInfoDataLoader) ipChange.ipc$dispatch("1084", new Object[0]);
        }

        return InstanceHolder.instance;
    }

    /**
     * Must run before conversation exits can prune the cache. Without it, entries for
     * conversations the user has left stay until the cache is next replaced.
     */
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1496")) {
            ipChange.ipc$dispatch("1496", new Object[]{this});
            return;
        }

        //注册会话成员的变化监听
        observeConversationChanges();
    }

    /**
     * Empties the cache under the lock, without sending ACTION_LIVE_INFO_UPDATE, unlike the
     * other mutators.
     */
    public synchronized void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1019")) {
            ipChange.ipc$dispatch("1019", new Object[]{this});
            return;
        }

        channelInfos.clear();
    }

    /**
     * 会话成员变化的监听
     */
    private void observeConversationChanges() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1614")) {
            ipChange.ipc$dispatch("1614", new Object[]{this});
            return;
        }

        //set conversation listeners
        ConversationListener listener = new ConversationListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAdded(List<Conversation> conversations) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25")) {
                    ipChange.ipc$dispatch("25", new Object[]{this, conversations});
                    return;
                }

            }

            @Override
            public void onRemoved(List<Conversation> conversations) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "175")) {
                    ipChange.ipc$dispatch("175", new Object[]{this, conversations});
                    return;
                }

                // A null or empty batch is ignored. Otherwise each conversation goes through the
                // same status check used by listener2.
                if (conversations == null || conversations.isEmpty()) {
                    return;
                }

                for (Conversation conversation : conversations) {
                    handleConversationStatus(conversation);
                }

            }

            @Override
            public void onRefreshed(List<Conversation> conversations) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "112")) {
                    ipChange.ipc$dispatch("112", new Object[]{this, conversations});
                    return;
                }

            }
        };
        // Status changes, such as being kicked out of a group, go through handleConversationStatus
        // just like removals do.
        ConversationChangeListener listener2 = new ConversationChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onStatusChanged(List<Conversation> conversations) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "408")) {
                    ipChange.ipc$dispatch("408", new Object[]{this, conversations});
                    return;
                }

                if (conversations == null || conversations.isEmpty()) {
                    return;
                }

                for (Conversation conversation : conversations) {
                    handleConversationStatus(conversation);
                }
            }
        };
        // Both listeners are registered on the IM conversation service. Nothing in this class
        // unregisters them.
        ConversationService mConversationService = IMEngine.getIMService(ConversationService.class);
        mConversationService.addConversationListener(listener);
        mConversationService.addConversationChangeListener(listener2);

        LogUtils.logD("live_stream", "LiveInfoDataLoader observerConversationChange ");

    }

    /**
     * A null conversation is ignored. Any status outside the three exit cases leaves the cache as
     * it is.
     */
    private void handleConversationStatus(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1392")) {
            ipChange.ipc$dispatch("1392", new Object[]{this, conversation});
            return;
        }

        if (conversation == null) {
            return;
        }
        LogUtils.logD("live_stream", "LiveInfoDataLoader ConversationChangeListener  handleConversationStatus  ");
        Conversation.ConversationStatus status = conversation.status();
        // For example, conversation "c1" with status KICKOUT leads to removeLiveInfoByCid("c1").
        // Any other status falls out of the switch without action.
        switch (status) {
            case QUIT:
            case DISBAND:
            case KICKOUT:
                //需要将该会话从正在直播列表剔除
                removeLiveInfoByCid(conversation.conversationId());
                break;
        }
    }

    /**
     * Removes every entry whose cid matches, not just the first. TextUtils.equals treats two nulls
     * as equal, so a null cid removes entries with a null cid. The broadcast is sent even when
     * nothing matched.
     */
    public synchronized void removeLiveInfoByCid(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1680")) {
            ipChange.ipc$dispatch("1680", new Object[]{this, cid});
            return;
        }

        LogUtils.logD("live_stream", "LiveInfoDataLoader removeLiveInfoByCid cid = " + cid);

        if (channelInfos != null) {
            // Removing through the iterator lets entries be dropped mid-traversal without a
            // ConcurrentModificationException.
            Iterator<LiveChannelInfoObject> iterator = channelInfos.iterator();
            while (iterator.hasNext()) {
                LiveChannelInfoObject object = iterator.next();
                if (TextUtils.equals(cid, object.cid)) {
                    iterator.remove();
                }
            }
        }

        Intent intent = new Intent(LiveStreamingConstants.ACTION_LIVE_INFO_UPDATE);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Merges one entry by cid and always broadcasts. With cache [A(cid a), B(cid b)] and an
     * incoming b' with status 1, the result is [A, b']. With status 0 it is [A].
     */
    public synchronized void updateLiveInfo(LiveChannelInfoObject channelInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1806")) {
            ipChange.ipc$dispatch("1806", new Object[]{this, channelInfo});
            return;
        }
        boolean needAdd = true;

        // status 3 or 0: the channel is no longer live and is dropped
        List<LiveChannelInfoObject> temp = new ArrayList<>(channelInfos);
        for (LiveChannelInfoObject object : channelInfos) {
            if (TextUtils.equals(channelInfo.cid, object.cid)) {
                needAdd = false;
                if (channelInfo.status == 3
                        || channelInfo.status == 0) {
                    temp.remove(object);
                } else {
                    temp.remove(object);
                    temp.add(channelInfo);
                }
            }
        }

        // Covers a cid not found in the cache. For example, cid "c" with status 3 leaves needAdd
        // true after the loop; this check clears it, so nothing is added.
        if (channelInfo.status == 3
                || channelInfo.status == 0) {
            needAdd = false;
        }

        if (needAdd) {
            temp.add(channelInfo);
        }

        // Swapping the reference leaves earlier copies handed out by getLiveInfoListFromCache
        // unchanged.
        channelInfos = temp;
        Intent intent = new Intent(LiveStreamingConstants.ACTION_LIVE_INFO_UPDATE);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    public void updateLiveInfoList(LiveInfoRspObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1881")) {
            ipChange.ipc$dispatch("1881", new Object[]{this, obj});
            return;
        }

        LogUtils.logD("live_stream", "LiveInfoDataLoader updateLiveInfoList");

        // The cache is replaced under the lock, and the broadcast then goes out after the lock is
        // released.
        updateLiveInfoCache(obj);
        Intent intent = new Intent(LiveStreamingConstants.ACTION_LIVE_INFO_UPDATE);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Replaces the whole cache. A null response or null infoObjects leaves it empty.
     */
    private synchronized void updateLiveInfoCache(LiveInfoRspObject obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1865")) {
            ipChange.ipc$dispatch("1865", new Object[]{this, obj});
            return;
        }

        LogUtils.logD("live_stream", "LiveInfoDataLoader updateLiveInfoCache");
        channelInfos.clear();

        if (obj != null && obj.infoObjects != null) {
            channelInfos.addAll(obj.infoObjects);
        }
    }

    /**
     * Asks the server for the live list of uid and answers asynchronously through listener, which
     * may be null.
     */
    public void getLiveInfoList(long uid, ApiEventListener<List<LiveChannelInfoObject>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1151")) {
            ipChange.ipc$dispatch("1151", new Object[]{this, uid, listener});
            return;
        }

        LogUtils.logD("live_stream", "LiveInfoDataLoader getLiveInfoList uid = " + uid);

        LiveInfoReqObject req = new LiveInfoReqObject();
        req.uid = uid;
        LiveStreamingMgrAPIImpl.getLiveInfo(req, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOpenFailed(String errorCode, String errorMsg, Throwable throwable) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "580")) {
                    ipChange.ipc$dispatch("580", new Object[]{this, errorCode, errorMsg, throwable});
                    return;
                }

                LogUtils.logD("live_stream", "LiveInfoDataLoader getLiveInfo onOpenFailed code = " + errorCode + " reason = " + errorMsg);
                // On failure the cache is left as it was, and the error code and message go to the
                // listener.
                if (listener != null) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onPullSuccess(LiveInfoRspObject obj) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "755")) {
                    ipChange.ipc$dispatch("755", new Object[]{this, obj});
                    return;
                }

                LogUtils.logD("live_stream", "LiveInfoDataLoader getLiveInfo onPullSuccess");
                // Replaces the whole cache. Unlike updateLiveInfoList, this path sends no
                // ACTION_LIVE_INFO_UPDATE broadcast.
                updateLiveInfoCache(obj);
                if (listener != null) {
                    // Hands over a copy of the cache, as getLiveInfoListFromCache does.
                    listener.onDataReceived(getLiveInfoListFromCache());
                }
            }
        });
    }

    /**
     * Returns a copy of the internal list, taken under the lock.
     */
    public synchronized List<LiveChannelInfoObject> getLiveInfoListFromCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1327")) {
            return (List<LiveChannelInfoObject>) ipChange.ipc$dispatch("1327", new Object[]{this});
        }

        // This is a shallow copy: adding to or removing from it does not touch the cache, but its
        // entry objects are the same ones the cache holds.
        return new ArrayList<>(channelInfos);
    }
}

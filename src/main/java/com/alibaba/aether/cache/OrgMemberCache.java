/*
 * Caches group member view objects per group and user, and batches cache misses into delayed
 * fetches. get returns a fresh cached entry; otherwise it records the user as pending and
 * schedules one main-thread message. When that message fires, the handler takes the pending users
 * of its group and requests them in one call. Results are stored with a timestamp and an event is
 * posted to registered listeners, so they can call get again and see the new entries.
 */
package com.alibaba.aether.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.dingtalk.userbase.model.GroupMembersViewObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.event.EventCenterImpl;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgMemberCache {
    /**
     * Maximum of 30 minutes
     */
    private static final long MAX_VALIDITY_INTERVAL = 1800000;
    /**
     * updateTimes and membersCache use the same makeKey keys; an entry counts as fresh only while
     * both values exist and its time is less than MAX_VALIDITY_INTERVAL old.
     */
    private DDLruCache<String, Long> updateTimes = new DDLruCache<String, Long>(10000);
    private DDLruCache<String, GroupMembersViewObject> membersCache = new DDLruCache<String, GroupMembersViewObject>(10000);
    /**
     * Maps a pending user id to the group it was requested for; because the key is the uid, asking
     * for the same user in a second group before the fetch replaces the first group.
     */
    private Map<Long, Long> pendingUserGroups = new HashMap<Long, Long>();
    private EventCenterAPI eventCenter = new EventCenterImpl();
    /**
     * True while a delayed message is queued, so repeated misses share one scheduled fetch.
     */
    private boolean requestScheduled = false;

    private String makeKey(long gid, long uid) {
        // For gid 12 and uid 345 the key is "12_345".
        return gid + "_" + uid;
    }

    private void fetchMembers(final long gid, List<Long> uids, Long batchLimit) {
        if (uids == null || uids.size() == 0) {
            return;
        }

        IMInterface.getInterfaceImpl().groupMembersView(gid, uids, batchLimit, new ApiEventListener<List<GroupMembersViewObject>>() {
            @Override
            public void onDataReceived(List<GroupMembersViewObject> groupMembersVO) {
                if (groupMembersVO != null) {
                    for (GroupMembersViewObject memberVO : groupMembersVO) {
                        cacheMember(gid, memberVO);
                    }
                }
                // The event with what = 1 is posted after both success and failure, so listeners
                // hear that the batch finished either way.
                EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
                event.what = 1;
                eventCenter.postEvent(event);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
                event.what = 1;
                eventCenter.postEvent(event);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }

    private static class OrgMemberCacheHolder {
        private static final OrgMemberCache instance = new OrgMemberCache();
    }

    public static final OrgMemberCache getInstance() {
        return OrgMemberCacheHolder.instance;
    }

    private void cacheMember(long gid, GroupMembersViewObject memberVO) {
        if (memberVO != null) {
            membersCache.put(makeKey(gid, memberVO.uid), memberVO);
            updateTimes.put(makeKey(gid, memberVO.uid), System.currentTimeMillis());
        }
    }

    /**
     * Only the cached entries and their times are dropped; pending users and any scheduled message
     * remain.
     */
    public void clear() {
        membersCache.clear();
        updateTimes.clear();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reset first so that a get after this point can schedule the next batch.
            requestScheduled = false;
            // msg.obj holds the boxed gid that get passed to Message.obtain.
            long gid = Long.valueOf(String.valueOf(msg.obj));
            List<Long> targetUids = new ArrayList<Long>();
            Iterator<Long> iterator = pendingUserGroups.keySet().iterator();
            while (iterator.hasNext()) {
                Long iuid = iterator.next();
                Long igid = pendingUserGroups.get(iuid);
                // Only users pending for this message's group are taken and removed; users pending
                // for other groups stay in the map until a later message carries their gid.
                if (igid != null && igid == gid) {
                    targetUids.add(iuid);
                    iterator.remove();
                }
            }
            // 15L is passed as the batch limit; an empty target list makes fetchMembers return
            // without a request.
            fetchMembers(gid, targetUids, 15L);
        }
    };

    public synchronized GroupMembersViewObject get(long gid, long uid) {
        // Non-positive ids return null without queueing anything.
        if (gid > 0 && uid > 0) {
            GroupMembersViewObject groupMembersVO = membersCache.get(makeKey(gid, uid));
            Long updateTime =updateTimes.get(makeKey(gid, uid));
            // For an entry stored at time t, a call at t + 1,799,999 ms returns it, while a call
            // at t + 1,800,000 ms treats it as stale and queues a refresh.
            if (groupMembersVO != null && updateTime != null
                    && System.currentTimeMillis() - updateTime < MAX_VALIDITY_INTERVAL) {
                return groupMembersVO;
            }
            // Misses and stale entries return null now, and the caller learns of new data through
            // the posted event.
            pendingUserGroups.put(uid, gid);
            if (!requestScheduled) {
                requestScheduled = true;
                Message message = Message.obtain(handler, 0, 0, 0, gid);
                // The 800 ms delay lets misses from the same pass gather into one request; the
                // message carries the gid of the miss that scheduled it.
                handler.sendMessageDelayed(message, 800);
            }
        }
        return null;
    }

    public void registerListener(EventCenterAPI.EventListener listener) {
        eventCenter.registerListener(listener);
    }

    public void unRegisterListener(EventCenterAPI.EventListener listener) {
        eventCenter.unregisterListener(listener);
    }

    private OrgMemberCache() {
    }
}

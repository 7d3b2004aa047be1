/*
 * Keeps a list of listeners for each channel id and fans sync calls out to them. Registration and
 * removal are synchronized, while the three syncData variants read the map without that lock. Each
 * variant loops over a copy of the channel's list, so a listener that registers or unregisters
 * during a callback affects only later calls. An empty channel id or a null listener makes
 * register and unregister do nothing, and a channel whose list becomes empty is removed from the
 * map.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class STDataSyncServiceImpl extends BaseSTServiceWrapper implements ISTDataSyncService {
    private static transient IpChange $ipChange;
    /**
     * Maps a channel id to its listeners. Each list holds a listener at most once, and a list
     * emptied by removal is dropped.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<SyncDataListener<?>>> syncListeners = new ConcurrentHashMap();

    public STDataSyncServiceImpl() {
    }

    /**
     * Creates the channel's list on first use and adds the listener only if the list does not
     * already contain it, so registering twice leaves one entry.
     */
    public synchronized <D> void registerSyncDataListener(String channelId, SyncDataListener<D> syncDataListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95268")) {
            ipChange.ipc$dispatch("95268",new Object[]{this,channelId,syncDataListener});
        } else {
            if (!StringUtil.isEmpty(channelId) && syncDataListener != null) {
                String str = "registerSyncDataListener id = ";
                new StringBuilder(str).append(channelId).append(" listener = ").append(syncDataListener);
                CopyOnWriteArrayList<SyncDataListener<?>> copyOnWriteArrayList = this.syncListeners.get(channelId);
                if (copyOnWriteArrayList == null) {
                    copyOnWriteArrayList = new CopyOnWriteArrayList();
                    this.syncListeners.put(channelId, copyOnWriteArrayList);
                }
                if (!copyOnWriteArrayList.contains(syncDataListener)) {
                    copyOnWriteArrayList.add(syncDataListener);
                }
            }
        }
    }

    /**
     * Calls the no-argument syncData on every listener of the channel. Unlike the data variants,
     * this loop catches no exceptions, so a listener that throws stops the remaining ones and the
     * exception reaches the caller.
     */
    public void syncData(String channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95269")) {
            ipChange.ipc$dispatch("95269",new Object[]{this,channelId});
        } else if (!StringUtil.isEmpty(channelId) && !CollectionUtil.isEmpty(this.syncListeners)) {
            CopyOnWriteArrayList<SyncDataListener<?>> copyOnWriteArrayList = this.syncListeners.get(channelId);
            if (!CollectionUtil.isEmpty(copyOnWriteArrayList)) {
                // Iterates a fresh copy, so registrations or removals made during callbacks apply
                // only to later syncs.
                for (SyncDataListener syncDataListener : new CopyOnWriteArrayList<>(copyOnWriteArrayList)) {
                    syncDataListener.syncData();
                }
            }
        }
    }

    /**
     * Removes the listener and drops the channel entry when its list is then empty or was never
     * present. Example: with two listeners, removing one keeps the channel; removing the last one
     * deletes its key.
     */
    public synchronized void unRegisterSyncDataListener(String channelId, SyncDataListener<?> syncDataListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95272")) {
            ipChange.ipc$dispatch("95272",new Object[]{this,channelId,syncDataListener});
        } else {
            if (!StringUtil.isEmpty(channelId) && syncDataListener != null) {
                String str = "unRegisterSyncDataListener id = ";
                new StringBuilder(str).append(channelId).append(" listener = ").append(syncDataListener);
                CopyOnWriteArrayList<SyncDataListener<?>> copyOnWriteArrayList = this.syncListeners.get(channelId);
                if (!CollectionUtil.isEmpty(copyOnWriteArrayList)) {
                    new StringBuilder().append("unRegisterListener result ").append(copyOnWriteArrayList.remove(syncDataListener)).append(" ").append(copyOnWriteArrayList.size());
                }
                if (CollectionUtil.isEmpty(copyOnWriteArrayList)) {
                    this.syncListeners.remove(channelId);
                }
            }
        }
    }

    /**
     * Passes data to every listener of the channel. An exception from one listener is reported
     * through AssertUtil.fail, and the loop continues with the next.
     */
    public <D> void syncData(String channelId, D data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95270")) {
            ipChange.ipc$dispatch("95270",new Object[]{this,channelId,data});
        } else if (!StringUtil.isEmpty(channelId) && !CollectionUtil.isEmpty(this.syncListeners)) {
            CopyOnWriteArrayList<SyncDataListener<?>> copyOnWriteArrayList = this.syncListeners.get(channelId);
            if (!CollectionUtil.isEmpty(copyOnWriteArrayList)) {
                for (SyncDataListener syncDataListener : new CopyOnWriteArrayList<>(copyOnWriteArrayList)) {
                    try {
                        syncDataListener.syncData(data);
                    } catch (Exception e) {
                        AssertUtil.fail(e);
                    }
                }
            }
        }
    }

    /**
     * Only listeners that are SyncDataListenerWrapper instances receive data and the
     * isNewDegradedUrl flag; plain listeners are skipped rather than given the data alone.
     */
    public <D> void syncData(String channelId, D data, int isNewDegradedUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"95271")) {
            // new Integer boxes the int so the forwarded argument array holds objects only.
            ipChange.ipc$dispatch("95271",new Object[]{this,channelId,data,new Integer(isNewDegradedUrl)});
        } else if (!StringUtil.isEmpty(channelId) && !CollectionUtil.isEmpty(this.syncListeners)) {
            CopyOnWriteArrayList<SyncDataListener<?>> copyOnWriteArrayList = this.syncListeners.get(channelId);
            if (!CollectionUtil.isEmpty(copyOnWriteArrayList)) {
                for (SyncDataListener syncDataListener : new CopyOnWriteArrayList<>(copyOnWriteArrayList)) {
                    if (syncDataListener instanceof SyncDataListenerWrapper) {
                        try {
                            ((SyncDataListenerWrapper) syncDataListener).syncData(data, isNewDegradedUrl);
                        } catch (Exception e) {
                            AssertUtil.fail(e);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Singleton facade over the sync data handler proxy from SyncDataHandlerManager. Each method
 * checks that the proxy is present and otherwise does nothing or returns a default such as null, 0
 * or false. The constructor calls the proxy's init once, when getInstance first creates the
 * instance.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.adapter.AbstractSyncDataHandler;
import com.alibaba.wukong.adapter.SyncDataHandlerManager;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Sync总调度模块。用于接收新的同步包，并交由同步数据处理代理进行处理。
 */
public class SyncService {
    public static final String TAG = "WKSyncLog";
    public static final String VERSION_MODULE = "sy";
    public static final int VERSION_INT = 6;
    public static SyncService sInstance;

    public SyncService() {
        // If the proxy is set only after the first getInstance, init is never called from here.
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            SyncDataHandlerManager.getSyncDataHandlerProxy().init();
        }
    }

    public static synchronized SyncService getInstance() {
        if (sInstance == null) {
            sInstance = new SyncService();
        }
        return sInstance;
    }

    /**
     * 添加topic的同步事件监听器。
     * @param type SyncType
     * @param listener 事件回调
     */
    public void addEventListener(SyncType type, SyncEventListener listener) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Listeners are stored by the topic derived from the type, so one listener can be
            // added under several types.
            SyncDataHandlerManager.getSyncDataHandlerProxy().addSyncEventListener(
                    AbstractSyncDataHandler.getTopic(type), listener);
        }
    }

    /**
     * 添加同步事件监听器。
     * @param listener
     * @deprecated use addEventListener(SYNC, listener) instead
     */
    @Deprecated
    public void addSyncEventListener(SyncEventListener listener) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Same as addEventListener(SyncType.SYNC, listener).
            SyncDataHandlerManager.getSyncDataHandlerProxy().addSyncEventListener(
                    AbstractSyncDataHandler.getTopic(SyncType.SYNC), listener);
        }
    }

    /**
     * 结束Sync事件。
     * @deprecated
     */
    @Deprecated
    public void endDownSync() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            SyncDataHandlerManager.getSyncDataHandlerProxy().endDownSync();
        }
    }

    /**
     * 获取SyncA的SyncInfo信息。
     * @return {@link SyncInfo}
     */
    public SyncInfo getSyncAInfo() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().getSyncAInfo();
        }
        // Null when there is no proxy, so callers must check the result.
        return null;
    }

    /**
     * 获取同步的info信息
     * @return 当前{@link SyncInfo}
     */
    public SyncInfo getSyncInfo() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().getSyncInfo();
        }
        return null;
    }

    /**
     * @return 最小创建时间
     */
    public long getSyncMinCreateTime() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().getSyncMinCreateTime();
        }
        // Returns 0 without a proxy, the same value used for a time that was never stored.
        return 0;
    }

    public boolean getUpdateFlag() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().getUpdateFlag();
        }
        return false;
    }

    /**
     * 返回当前Sync是否空闲。
     * @return true为Sync空闲；false为正在Sync或无处理代理
     */
    public boolean isIdling() {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().isIdling();
        }
        // Without a proxy this reports busy, not idle, so code that waits for idle does not go on.
        return false;
    }

    /**
     * del event listener
     * @param listener SyncEventListener
     */
    public void removeEventListener(SyncType type, SyncEventListener listener) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Removal is by topic, so the type must match the one the listener was added with.
            SyncDataHandlerManager.getSyncDataHandlerProxy().
                    removeSyncEventListener(AbstractSyncDataHandler.getTopic(type), listener);
        }
    }

    /**
     * 移除对应的Sync监听事件监听
     * @param listener 回调
     * @deprecated use removeEventListener(SYNC, listener) instead
     */
    @Deprecated
    public void removeSyncEventListener(SyncEventListener listener) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            SyncDataHandlerManager.getSyncDataHandlerProxy().removeSyncEventListener(
                    AbstractSyncDataHandler.getTopic(SyncType.SYNC), listener);
        }
    }

    /**
     * 重置Sync。
     */
    public synchronized void reset() {
        // synchronized only orders reset calls made through this facade; the other methods take no
        // lock.
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            SyncDataHandlerManager.getSyncDataHandlerProxy().reset();
        }
    }

    public void setUpdateFlag(boolean updateFlag) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Without a proxy the flag is dropped, not stored.
            SyncDataHandlerManager.getSyncDataHandlerProxy().setUpdateFlag(updateFlag);
        }
    }

    /**
     * 开始Sync操作。
     * @param syncPushModel 需要解析的{@link com.alibaba.wukong.idl.sync.models.SyncPushModel}
     * @param callback 回调
     * @deprecated without use please
     */
    @Deprecated
    public void startDownSync(SyncPushModel syncPushModel, ReceiverMessageHandler.AckCallback callback) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Same as startDownSync(SyncType.SYNC, syncPushModel, callback).
            SyncDataHandlerManager.getSyncDataHandlerProxy()
                    .startDownSync(SyncType.SYNC, syncPushModel, callback);
        }
    }

    /**
     * 更新或设置一个SyncInfo
     * @param syncInfo 需要更新或设置的SyncInfo
     * @return true为成功；false为失败
     * @deprecated without use please
     */
    @Deprecated
    public boolean updateSyncInfo(SyncInfo syncInfo) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            return SyncDataHandlerManager.getSyncDataHandlerProxy().updateSyncInfo(syncInfo);
        }
        // False without a proxy, the same as a failed update.
        return false;
    }

    /**
     * 开始Sync操作。
     * @param type SyncType
     * @param syncPushModel 需要解析的{@link com.alibaba.wukong.idl.sync.models.SyncPushModel}
     * @param callback 回调
     */
    public void startDownSync(SyncType type, SyncPushModel syncPushModel, ReceiverMessageHandler.AckCallback callback) {
        if (SyncDataHandlerManager.getSyncDataHandlerProxy() != null) {
            // Without a proxy the callback is never called, so no ack is sent for this push.
            SyncDataHandlerManager.getSyncDataHandlerProxy().startDownSync(type, syncPushModel, callback);
        }
    }
    
}

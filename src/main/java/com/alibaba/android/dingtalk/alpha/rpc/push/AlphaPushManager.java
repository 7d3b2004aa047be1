/*
 * Routes server push messages about mesh results and Wi-Fi PSK and SSID changes to local SSID
 * storage and to listeners. A process-wide singleton owns an EventBus. post wraps a PushType and
 * its payload in an EventCenter.Message and sends it to that bus. The bus's registered
 * eventListener maps the message code back to a PushType and dispatches on it. PSK results reach
 * pskListeners, which the register and unregister methods keep as a copy-on-write list, and mesh
 * results reach meshResultListeners; init separately constructs the push handlers once per
 * instance.
 */
package com.alibaba.android.dingtalk.alpha.rpc.push;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.common.VipAlarm;
import com.alibaba.android.dingtalk.alpha.common.WifiUtil;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataCallback;
import unnamed.EventBus;
import unnamed.EventCenter;
import unnamed.MeshHandler;
import unnamed.MeshResultInfo;
import unnamed.NetworkHandler;
import unnamed.PskFetcher;
import unnamed.PskHandler;
import unnamed.PskRequest;
import unnamed.ResultListener;
import unnamed.SsidHandler;
import unnamed.SsidStorage;
import unnamed.SsidUpdate;
import unnamed.StringUtils2;
import unnamed.TagLogger;

public class AlphaPushManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AlphaPushManager instance;
    /**
     * The single dispatcher for messages on eventBus. A payload whose type does not match its push
     * type is dropped without logging.
     */
    private EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        @Override
        public final void onEvent(EventCenter.Message message) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            MeshResultInfo meshResult;
            PskRequest deletePskRequest;
            PskRequest pullPskRequest;
            SsidUpdate ssidUpdate;
            if (message != null) {
                int what = message.what;
                // A code with no PushType, for example 15, is logged and ignored.
                PushType pushType = PushType.get(what);
                if (pushType == null) {
                    TagLogger.log("AlphaPushManager", StringUtils2.join(new String[]{"cannot handle pushType = ", String.valueOf(what)}));
                    return;
                }
                TagLogger.log("AlphaPushManager", StringUtils2.join(new String[]{"pushType = ", String.valueOf(what)}));
                Object data = message.data;
                switch (pushType) {
                    case MESH_RESULT:
                        if (!(data instanceof MeshResultInfo) || (meshResult = (MeshResultInfo) data) == null) {
                            return;
                        }
                        // No method here registers mesh listeners; while the field is null, mesh
                        // results are only logged.
                        if (AlphaPushManager.this.meshResultListeners == null) {
                            TagLogger.log("AlphaPushManager", "meshResultListeners is null");
                            return;
                        }
                        // Every non-null listener receives the same MeshResultInfo instance.
                        for (ResultListener<MeshResultInfo> listener : AlphaPushManager.this.meshResultListeners) {
                            if (listener != null) {
                                listener.onResult(meshResult);
                            }
                        }
                        return;
                    case PULL_PSK:
                        if (!(data instanceof PskRequest) || (pullPskRequest = (PskRequest) data) == null) {
                            return;
                        }
                        // Fetches the PSK asynchronously for the pushed corp; on success it goes
                        // to every PSK listener.
                        PskFetcher.getInstance().fetchPsk(pullPskRequest.corpId, new DataCallback<String>() {
                            @Override
                            public final void onDataReceived(String psk) {
                                AlphaPushManager.this.notifyPskListeners(psk);
                            }

                            @Override
                            public final void onProgress(Object progressData, int progress) {
                            }

                            // A failed fetch is not passed to listeners; it raises an alarm
                            // recording the error code, reason, corp, and that the fetch came from
                            // a push.
                            @Override
                            public final void onException(String code, String reason) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                Map<String, String> params = new HashMap<>();
                                params.put("code", code);
                                params.put("reason", reason);
                                params.put("corpId", pullPskRequest.corpId);
                                params.put("action", "getPsk");
                                params.put("source", "push");
                                VipAlarm.sendAlarm(VipAlarm.AlarmType.ALARM_GET_SSID_OR_PSK_FAIL, params);
                            }
                        });
                        return;
                    case UPDATE_SSID:
                        if (!(data instanceof SsidUpdate) || (ssidUpdate = (SsidUpdate) data) == null) {
                            return;
                        }
                        TagLogger.log("AlphaPushManager", ssidUpdate.toString());
                        // Without updateType there is no way to choose between add, delete and
                        // replace, so the push is dropped.
                        if (ssidUpdate.updateType == null) {
                            TagLogger.log("AlphaPushManager", "updateType is null");
                            return;
                        }
                        // 1 adds newSsid, 2 removes oldSsid, and 3 replaces oldSsid with newSsid
                        // in the corp's stored SSID list; any other value is ignored.
                        switch (ssidUpdate.updateType.intValue()) {
                            case 1:
                                SsidStorage addStorage = SsidStorage.getInstance();
                                String addCorpId = ssidUpdate.corpId;
                                String addedSsid = ssidUpdate.newSsid;
                                if (TextUtils.isEmpty(addCorpId) || TextUtils.isEmpty(addedSsid)) {
                                    TagLogger.log("AlphaStorage", CommonUtils.getAppendString("params invalid when addSsid, corpId = ", addCorpId, ", ssid = ", addedSsid));
                                    return;
                                }
                                // A corp with no entry gets a new one-element list, and an SSID
                                // already present is not added twice. Storage is saved only when
                                // the list changed.
                                List<String> addList = addStorage.ssidMap.get(addCorpId);
                                if (addList == null) {
                                    addList = new ArrayList<>();
                                    addList.add(addedSsid);
                                    addStorage.ssidMap.put(addCorpId, addList);
                                    addStorage.save();
                                } else if (!addList.contains(addedSsid)) {
                                    addList.add(addedSsid);
                                    addStorage.save();
                                }
                                return;
                            case 2:
                                SsidStorage deleteStorage = SsidStorage.getInstance();
                                String deleteCorpId = ssidUpdate.corpId;
                                String deletedSsid = ssidUpdate.oldSsid;
                                if (TextUtils.isEmpty(deleteCorpId) || TextUtils.isEmpty(deletedSsid)) {
                                    TagLogger.log("AlphaStorage", CommonUtils.getAppendString("params invalid when deleteSsid, corpId = ", deleteCorpId, ", ssid = ", deletedSsid));
                                } else {
                                    List<String> deleteList = deleteStorage.ssidMap.get(deleteCorpId);
                                    if (deleteList == null || deleteList.isEmpty()) {
                                        TagLogger.log("AlphaStorage", "ssid is null when deleteSsid");
                                    } else if (deleteList.remove(deletedSsid)) {
                                        deleteStorage.save();
                                    }
                                }
                                // Called whatever the storage outcome, including the
                                // invalid-parameter and empty-list paths.
                                WifiUtil.removeWifiConfig(ssidUpdate.oldSsid);
                                return;
                            case 3:
                                SsidStorage updateStorage = SsidStorage.getInstance();
                                String updateCorpId = ssidUpdate.corpId;
                                String oldSsid = ssidUpdate.oldSsid;
                                String newSsid = ssidUpdate.newSsid;
                                if (TextUtils.isEmpty(updateCorpId) || TextUtils.isEmpty(oldSsid) || TextUtils.isEmpty(newSsid)) {
                                    TagLogger.log("AlphaStorage", CommonUtils.getAppendString("params invalid when updateSsid, corpId = ", updateCorpId, ", oldSsid = ", oldSsid, ", newSsid ", newSsid));
                                } else {
                                    List<String> updateList = updateStorage.ssidMap.get(updateCorpId);
                                    if (updateList == null || updateList.isEmpty()) {
                                        TagLogger.log("AlphaStorage", "ssid is null when updateSsid");
                                    } else {
                                        // Example: stored [A, B] with old A and new C becomes [B,
                                        // C] and is saved. With old X and new B nothing changes
                                        // and nothing is saved, since X was absent and B was
                                        // already present.
                                        boolean changed = updateList.remove(oldSsid);
                                        if (!updateList.contains(newSsid) && updateList.add(newSsid)) {
                                            changed = true;
                                        }
                                        if (changed) {
                                            updateStorage.save();
                                        }
                                    }
                                }
                                // As in the delete case, the old SSID's Wi-Fi configuration is
                                // removed whatever happened to storage.
                                WifiUtil.removeWifiConfig(ssidUpdate.oldSsid);
                                return;
                            default:
                                return;
                        }
                    case DELETE_PSK:
                        if (!(data instanceof PskRequest) || (deletePskRequest = (PskRequest) data) == null) {
                            return;
                        }
                        // Drops the corp's stored SSIDs through removeCorp, then sends null to the
                        // PSK listeners as the signal for a deleted key.
                        SsidStorage.getInstance().removeCorp(deletePskRequest.corpId);
                        AlphaPushManager.this.notifyPskListeners((String) null);
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Created per manager instance and registered with eventListener in the constructor.
     */
    private EventBus eventBus = new EventBus();
    /**
     * Guards init so the handlers are constructed once; read and written only inside
     * synchronized(this).
     */
    private boolean initialized = false;
    public List<ResultListener<MeshResultInfo>> meshResultListeners;
    /**
     * register and unregister replace this list rather than modify it, so a loop in
     * notifyPskListeners over the old list is not disturbed by a concurrent change.
     */
    public List<ResultListener<String>> pskListeners;

    /**
     * Wire codes for push messages: post writes value into Message.what, and the listener maps it
     * back with get.
     */
    public enum PushType {
        MESH_RESULT(14),
        PULL_PSK(9000),
        UPDATE_SSID(9001),
        DELETE_PSK(9002);
        
        public int value;

        private PushType(int value) {
            this.value = value;
        }

        /**
         * Linear search: 9001 yields UPDATE_SSID, and an unmatched code yields null.
         */
        static PushType get(int value) {
            for (PushType pushType : values()) {
                if (pushType.value == value) {
                    return pushType;
                }
            }
            return null;
        }
    }

    /**
     * Field initializers run before this body, so eventListener and eventBus are both set when
     * registration happens.
     */
    private AlphaPushManager() {
        this.eventBus.register(this.eventListener);
    }

    /**
     * Double-checked locking: once the instance exists, the unsynchronized check lets callers skip
     * the lock.
     */
    public static AlphaPushManager getInstance() {
        if (instance == null) {
            synchronized (AlphaPushManager.class) {
                if (instance == null) {
                    instance = new AlphaPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second call finds initialized true and does nothing. The handler objects are created but
     * not kept by this class.
     */
    public final void init() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        synchronized (this) {
            if (!this.initialized) {
                TagLogger.log("AlphaPushManager", "init alpha push handler");
                new PskHandler();
                new SsidHandler();
                new NetworkHandler();
                new MeshHandler();
                this.initialized = true;
            }
        }
    }

    /**
     * Does nothing for a null pushType. Otherwise the message carries pushType.value as its code
     * and obj as its payload, which eventListener later checks and casts by type.
     */
    public final void post(PushType pushType, Object obj, int code, String extra) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (pushType != null) {
            EventCenter.Message message = new EventCenter.Message();
            message.what = pushType.value;
            message.data = obj;
            message.code = 0;
            message.extra = null;
            this.eventBus.post(message);
        }
    }

    /**
     * Skips null entries; psk is null after a DELETE_PSK push.
     */
    final void notifyPskListeners(String psk) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.pskListeners != null) {
            for (ResultListener<String> listener : this.pskListeners) {
                if (listener != null) {
                    listener.onResult(psk);
                }
            }
        }
    }

    /** The listener is told every new PSK the server pushes (null once it was deleted). */
    public final synchronized void registerPskCallback(ResultListener<String> listener) {
        if (listener == null) {
            return;
        }
        // Copy-on-write: a fresh list is built and swapped in, and a listener already present by
        // equals is not added again.
        List<ResultListener<String>> list = this.pskListeners == null
                ? new ArrayList<ResultListener<String>>() : new ArrayList<ResultListener<String>>(this.pskListeners);
        if (!list.contains(listener)) {
            list.add(listener);
        }
        this.pskListeners = list;
    }

    /**
     * Copies the list, removes the listener if present, and swaps in the copy; a null list or null
     * listener leaves everything unchanged.
     */
    public final synchronized void unregisterPskCallback(ResultListener<String> listener) {
        if (this.pskListeners != null && listener != null) {
            List<ResultListener<String>> list = new ArrayList<ResultListener<String>>(this.pskListeners);
            list.remove(listener);
            this.pskListeners = list;
        }
    }
}

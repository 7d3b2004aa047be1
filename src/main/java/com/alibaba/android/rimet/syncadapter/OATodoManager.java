/*
 * Keeps the latest OAUndoObject in memory and in user preferences and passes each change to
 * registered listeners. reloadLastOAUndoObject starts the sync handler and restores the object
 * from JSON stored under pref_key_oa_last_undo_object. If nothing was restored and no RPC result
 * has ever arrived, it asks the server through getLastestOAUndoObject. New objects from that RPC
 * callback or from the sync handler go through notifyOAUndoTaskArrived, which replaces the cached
 * object, persists it and posts one callback per listener to the main looper. getOrgUndoCount
 * reads per-organisation counts from the cached object, and destroy saves it and drops all
 * listeners.
 */
package com.alibaba.android.rimet.syncadapter;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.idl.model.OAUndoObject;
import com.alibaba.android.rimet.biz.idl.model.UndoModel;
import com.alibaba.android.rimet.biz.idl.service.IDLOneboxService;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.Gson;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * oa合并同步视图待办数据处理
 *
 */
public class OATodoManager {
    /**
     * When set, each method forwards its call to this dispatcher instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built object.
     */
    private static volatile OATodoManager sInstance;
    private static final Object sLock = new Object();

    private static final String TAG = "OAUndoManager";

    /**
     * Guarded by synchronizing on the list itself in register, unregister, notify and destroy.
     */
    private List<IOAUndoListener> mListeners = new ArrayList<IOAUndoListener>();
    /**
     * Most recent object, written by reloadLastOAUndoObject and notifyOAUndoTaskArrived and read
     * by getOrgUndoCount; null until one of them supplies a value.
     */
    private OAUndoObject mLastOAUndoObject;

    private OATodoManager() {
    }

    public static OATodoManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OATodoManager)ipChange.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/syncadapter/OATodoManager;", new Object[0]);
        } else {
            // The second null check under sLock stops two threads that both passed the first check
            // from creating two instances.
            if (sInstance == null) {
                synchronized (sLock) {
                    if (sInstance == null) {
                        sInstance = new OATodoManager();
                    }
                }
            }

            return sInstance;
        }
    }

    public void init() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.()V", new Object[]{this});
        } else {
            OAUndoSyncaHandler.init();
        }
    }

    public OAUndoObject reloadLastOAUndoObject() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OAUndoObject)ipChange.ipc$dispatch("reloadLastOAUndoObject.()Lcom/alibaba/android/rimet/biz/idl/model/OAUndoObject;", new Object[]{this});
        } else {
            // Ensures the sync handler exists before cached state is read; OAUndoSyncaHandler.init
            // builds it only once.
            init();
            String val = PreferenceUtils.getUserString("pref_key_oa_last_undo_object");

            try {
                // A parse failure is caught and only traced, leaving the previous cache value in
                // place.
                this.mLastOAUndoObject = GsonProxy.fromJson(this.gson(), val,
                    OAUndoObject.class);
                TraceUtils.trace("oa", "", "reloadLastOAUndoObject:" + val);
            } catch (Exception e) {
                TraceUtils.trace("oa", "reloadLastOAUndoObject", e.getMessage());
            }

            // The once-flag is set only by a non-null RPC result, so the server is asked on each
            // empty reload until one succeeds; after that an empty cache simply stays null.
            if (this.mLastOAUndoObject == null) {
                boolean syncOnce = PreferenceUtils.getUserBoolean("pref_key_oa_sync_undo_object_once", false);
                if (!syncOnce) {
                    // The request is asynchronous, so this method still returns null on this path;
                    // the fetched value reaches callers later through listeners.
                    this.getLastestOAUndoObject();
                }
            }

            return this.mLastOAUndoObject;
        }
    }

    private void saveLastOAUndoObject(OAUndoObject lastTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("saveLastOAUndoObject.(Lcom/alibaba/android/rimet/biz/idl/model/OAUndoObject;)V", new Object[]{this, lastTask});
        } else {
            // A null object is ignored, so it never overwrites stored JSON; destroy relies on
            // this.
            if (lastTask != null) {
                String val = GsonProxy.toJson(this.gson(), lastTask);
                if (!TextUtils.isEmpty(val)) {
                    TraceUtils.trace("oa", "", "saveLastOAUndoObject:" + val);
                    PreferenceUtils.setUserString("pref_key_oa_last_undo_object", val);
                }
            }

        }
    }

    public void getLastestOAUndoObject() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("getLastestOAUndoObject.()V", new Object[]{this});
        } else {
            RequestCallback<UndoModel> callback = new RequestCallback<UndoModel>() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onLoadSuccess(UndoModel result) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onLoadSuccess.(Lcom/alibaba/android/rimet/biz/idl/model/UndoModel;)V", new Object[]{this, result});
                    } else {
                        // Only a non-null result marks the one-time sync as done; with null, a
                        // later reload will query again.
                        if (result != null) {
                            PreferenceUtils.setUserBoolean("pref_key_oa_sync_undo_object_once", true);
                        }

                        TraceUtils.trace("oa", "", "getLastestOAUndoObject, onLoadSuccess");
                        OATodoManager.this.notifyOAUndoTaskArrived(OAUndoObject.fromIdlModel(result));
                    }
                }

                @Override
                public void onException(String code, String reason, Throwable throwable) {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onException.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", new Object[]{this, code, reason, throwable});
                    } else {
                        // Errors are only traced; the cache and the once-flag stay unchanged.
                        TraceUtils.trace("oa", code, reason);
                    }
                }
            };
            IDLOneboxService oneboxService = ServiceFactory.get(IDLOneboxService.class);
            // The answer arrives on the callback above, not as a return value.
            oneboxService.getUserUndoCount(callback);
        }
    }

    public int getOrgUndoCount(Long orgId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("getOrgUndoCount.(Ljava/lang/Long;)I", new Object[]{this, orgId})).intValue();
        } else {
            // Returns 0 when nothing is cached, the corpUndoCount map is null or orgId is not a
            // key; otherwise convertInteger maps the stored value with 0 as default. Example: with
            // the map {42: 3}, orgId 42 gives 3 and orgId 7 gives 0.
            return this.mLastOAUndoObject != null && this.mLastOAUndoObject.corpUndoCount != null && this.mLastOAUndoObject.corpUndoCount.containsKey(orgId) ? ConvertVoUtil.convertInteger(this.mLastOAUndoObject.corpUndoCount.get(orgId), 0) : 0;
        }
    }

    private Gson gson() {
        IpChange ipChange = $ipChange;
        // Uses the shared Gson from the base context, so saving and loading share one
        // configuration.
        return ipChange instanceof IpChange ? (Gson)ipChange.ipc$dispatch("gson.()Lcom/google/gson/Gson;", new Object[]{this}) : DingtalkBase.getInstance().getBaseDDContext().getGson();
    }

    public void registerListener(IOAUndoListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerListener.(Lcom/alibaba/android/rimet/syncadapter/OATodoManager$IOAUndoListener;)V", new Object[]{this, listener});
        } else {
            if (listener != null) {
                synchronized (this.mListeners) {
                    // Duplicates are skipped, so a listener is notified once per event however
                    // often it registers.
                    if (!this.mListeners.contains(listener)) {
                        this.mListeners.add(listener);
                    }

                }
            }

        }
    }

    public void unregisterListener(IOAUndoListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("unregisterListener.(Lcom/alibaba/android/rimet/syncadapter/OATodoManager$IOAUndoListener;)V", new Object[]{this, listener});
        } else {
            // Null or unregistered listeners are ignored.
            if (listener != null) {
                synchronized (this.mListeners) {
                    if (this.mListeners.contains(listener)) {
                        this.mListeners.remove(listener);
                    }

                }
            }

        }
    }

    public void notifyOAUndoTaskArrived(final OAUndoObject newTask) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("notifyOAUndoTaskArrived.(Lcom/alibaba/android/rimet/biz/idl/model/OAUndoObject;)V", new Object[]{this, newTask});
        } else {
            if (newTask != null) {
                // The cache is replaced and persisted before listeners are notified, so
                // getOrgUndoCount already returns the new counts when a callback runs.
                this.mLastOAUndoObject = newTask;
                this.saveLastOAUndoObject(this.mLastOAUndoObject);
                synchronized (this.mListeners) {
                    Iterator<IOAUndoListener> it = this.mListeners.iterator();

                    while(it != null && it.hasNext()) {
                        final IOAUndoListener listener = it.next();
                        if (listener != null) {
                            // Each callback is posted to the main looper, so listeners run on the
                            // main thread and never while the mListeners lock is held.
                            MainLooperHandler.instance().post(new Runnable() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange instanceof IpChange) {
                                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    } else {
                                        listener.onOAUndoTaskArrived(newTask);
                                    }
                                }
                            });
                        }
                    }
                }
            }

        }
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("destroy.()V", new Object[]{this});
        } else {
            // Saves the cached object before clearing listeners; a null cache leaves the stored
            // JSON untouched.
            this.saveLastOAUndoObject(this.mLastOAUndoObject);
            synchronized (this.mListeners) {
                this.mListeners.clear();
            }
        }
    }

    /**
     * Called on the main looper with the object that has just replaced the cache.
     */
    public interface IOAUndoListener {
        void onOAUndoTaskArrived(OAUndoObject task);
    }
}

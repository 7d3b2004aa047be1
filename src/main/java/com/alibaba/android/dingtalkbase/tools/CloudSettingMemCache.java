/*
 * Keeps an in-memory copy of cloud settings keyed by "module:key", each paired with a status that
 * also carries a time stamp, and keeps it in step with the server through CloudSettingService.
 * preload, which getValue also starts for an unfilled key, first fills values from per-user
 * preferences and then asks the server. setValue writes locally at once, sends the update, and
 * rolls back if the server rejects it, while the listener registered by init applies server
 * pushes. Each async reply compares the stored stamped status with the one it set, so a reply
 * overtaken by a newer change is dropped. The values monitor guards values and statuses, and the
 * instance monitor guards the listener lists.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingListener;
import com.alibaba.wukong.settings.CloudSettingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudSettingMemCache {
    /**
     * Status codes must fit in two bits, because stamped statuses keep them in the low 2 bits. A
     * key with no statuses entry reads as CACHE_STATUS_NO_FILL.
     */
    public static final int CACHE_STATUS_NO_FILL = 0;
    public static final int CACHE_STATUS_LOADING = 1;
    public static final int CACHE_STATUS_NORMAL = 2;
    public static final int CACHE_STATUS_UPDATING = 3;
    /**
     * Prefix of the preference key, which is built from the current uid, this prefix and the
     * "module:key" string, so each user has separate persisted values.
     */
    public static final String CLOUD_SETTINGS_CACHE_PREF_KEY_PRE = "_cloud_settings_cache_";
    private final HashMap<String, String> values = new HashMap<>();// key=module:key, value=value
    /**
     * A missing entry means not filled. clear() and a failed preload remove entries, which lets
     * the key be loaded again.
     */
    private final HashMap<String, Integer> statuses = new HashMap<>();// key=module:key, value=带时间戳的状态
    /**
     * Created lazily by getInstance.
     */
    private static CloudSettingMemCache instance;
    // 回调过程中增删监听先记录到pendingListeners，回调结束后再替换listeners
    private final ArrayList<WeakReference<CacheChangedListener>> listeners = new ArrayList<>();
    /**
     * Null unless a listener is added or removed while a notification is running. It then holds an
     * edited copy of listeners that replaces listeners when the outermost notification ends.
     */
    private ArrayList<WeakReference<CacheChangedListener>> pendingListeners;
    /**
     * Set after init registers the push listener, so later init calls return early instead of
     * registering a second listener.
     */
    private boolean initialized = false;
    /**
     * Number of notify calls currently running. A listener callback that changes the cache on the
     * same thread re-enters the synchronized notify methods and raises it above 1. While it is
     * above 0, edits go to pendingListeners so the for-each loop over listeners is never changed
     * mid-iteration.
     */
    private int notifyDepth = 0;

    /**
     * Implementations are held only through WeakReference, so a caller must keep its own strong
     * reference, or the listener can be collected and silently skipped.
     */
    public interface CacheChangedListener {
        /**
         * 缓存结果变化的回调，这里不会区分状态
         * 
         * @param module 改变结果的module
         * @param key 改变结果的key
         * @param oldValue 改变前的结果
         * @param newValue 改变后的结果
         * @param reason 改变的原因{@link #CACHE_CHANGE_REASON_USER_SET}
         *            {@link #CACHE_CHANGE_REASON_LOADING_SUCCESS}
         *            {@link #CACHE_CHANGE_REASON_SERVER_PUSH}
         *            {@link #CACHE_CHANGE_REASON_UPDATE_FAIL_ROLL_BACK}
         */
        public void onValueChange(String module, String key, String oldValue, String newValue, int reason);

        /**
         * @param module 改变状态的module
         * @param key 改变状态的key
         * @param oldStatus 改变前的状态
         * @param newStatus 改变后的状态{@link CloudSettingMemCache#CACHE_STATUS_NORMAL}
         *            {@link CloudSettingMemCache#CACHE_STATUS_UPDATING}
         *            {@link CloudSettingMemCache#CACHE_STATUS_LOADING}
         */
        public void onStatusChange(String module, String key, int oldStatus, int newStatus);

        /**
         * USER_SET comes from setValue, LOADING_SUCCESS from preload replies, SERVER_PUSH from
         * init's push listener, and UPDATE_FAIL_ROLL_BACK from setValue's failure handler.
         */
        public static final int CACHE_CHANGE_REASON_USER_SET = 0;
        public static final int CACHE_CHANGE_REASON_LOADING_SUCCESS = 1;
        public static final int CACHE_CHANGE_REASON_SERVER_PUSH = 2;
        public static final int CACHE_CHANGE_REASON_UPDATE_FAIL_ROLL_BACK = 3;
    }

    /**
     * 增加监听
     * 
     * @param listener
     */
    public synchronized void addCacheChangedWeakListener(CacheChangedListener listener) {
        if (listener == null) {
            return;
        }

        // During a notification, the pending copy is made from listeners first, so existing
        // entries survive the swap in applyPendingListeners. Duplicates are not filtered, so a
        // listener added twice is called twice.
        if (notifyDepth > 0) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>(listeners);
            }
            pendingListeners.add(new WeakReference<>(listener));
        } else {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * 删除监听
     * 
     * @param listener
     */
    public synchronized void removeCacheChangedWeakListener(CacheChangedListener listener) {
        if (listener == null) {
            return;
        }

        // Uses the same target choice as addCacheChangedWeakListener, creating the pending copy
        // lazily inside the ternary.
        ArrayList<WeakReference<CacheChangedListener>> currentListeners = (notifyDepth > 0)
                ? (pendingListeners != null ? pendingListeners : (pendingListeners = new ArrayList<>(listeners)))
                : listeners;

        // Walks backwards so remove(i) does not shift entries not yet visited. It removes every
        // reference to this listener by identity and also prunes references whose target was
        // collected.
        for (int i = currentListeners.size() - 1; i >= 0; i--) {
            CacheChangedListener l = currentListeners.get(i).get();
            if (l == null || listener == l) {
                currentListeners.remove(i);
            }
        }
    }

    /**
     * 通知列表中的所有监听缓存结果变化
     * 
     * @param module 改变的module
     * @param key 改变的key
     * @param oldValue 旧结果
     * @param newValue 新结果
     * @param reason 改变的原因
     */
    private synchronized void notifyValueChange(String module, String key, String oldValue, String newValue,
            int reason) {
        // Skips the call when nothing changed. For example, "a" to "a" and null to null are
        // skipped, while null to "a" and "a" to null are both reported.
        if ((oldValue == null && newValue == null) || (oldValue != null && oldValue.equals(newValue))) {
            // 都为null，或者都相同不回调
            return;
        }

        // Raised before the loop, so add or remove calls made from inside a callback are
        // redirected to pendingListeners.
        notifyDepth++;
        for (WeakReference<CacheChangedListener> reference : listeners) {
            // Collected references are skipped here but stay in the list until
            // removeCacheChangedWeakListener prunes them.
            if (reference.get() != null) {
                reference.get().onValueChange(module, key, oldValue, newValue, reason);
            }
        }

        // Only the outermost notification swaps in the pending list, because nested calls are
        // still inside an outer loop over listeners.
        if (--notifyDepth == 0) {
            applyPendingListeners();
        }
    }

    /**
     * 通知列表中的所有监听状态变化
     * 
     * @param module 改变module
     * @param key 改变key
     * @param oldStatus 原来状态
     * @param newStatus 最后状态
     */
    private synchronized void notifyStatusChange(String module, String key, int oldStatus, int newStatus) {
        // Compares plain statuses, so a push that re-stamps a key already NORMAL produces no
        // status callback.
        if (oldStatus == newStatus) {
            return;
        }

        notifyDepth++;
        for (WeakReference<CacheChangedListener> cacheChangedListenerWeakReference : listeners) {
            if (cacheChangedListenerWeakReference.get() != null) {
                cacheChangedListenerWeakReference.get().onStatusChange(module, key, oldStatus, newStatus);
            }
        }

        if (--notifyDepth == 0) {
            applyPendingListeners();
        }
    }

    /**
     * 给状态外加时间戳，这样在回调的时候可以识别是哪个时间执行的请求
     * @param status
     * @return
     */
    private int createStampedStatus(int status){
        // The cast applies to the remainder, which lies in 0..0x1FFFFFFF. After shifting left by 2
        // the largest value is 0x7FFFFFFC, so the int stays non-negative and the two cleared low
        // bits take the status. For example, a remainder of 1000 with LOADING (1) gives 4000 | 1 =
        // 4001.
        return (int)(System.currentTimeMillis() % 0x20000000L) << 2 | status;
    }

    /**
     * 提取纯净的状态
     * @param stampedStatus 外加了时间戳的状态
     * @return
     */
    private int extractStatus(Integer stampedStatus){
        // A missing entry is treated as not filled. Otherwise the mask keeps the two low bits, so
        // 4001 & 3 gives 1 (LOADING).
        if(stampedStatus == null){
            return CACHE_STATUS_NO_FILL;
        }
        return stampedStatus & 0x3;
    }

    /**
     * 读取当前用户持久化的结果
     */
    private String loadPersistedValue(String key){
        // An empty key returns null without reading preferences. The uid is read on each call, so
        // a different logged-in user reads a different entry.
        if(!TextUtils.isEmpty(key)){
            long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
            return PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), StringUtils
                    .getAppendString(String.valueOf(uid),CLOUD_SETTINGS_CACHE_PREF_KEY_PRE,key));
        }
        return null;
    }

    /**
     * Copies into the final listeners list instead of reassigning it, then clears pendingListeners
     * so later edits go straight to listeners again.
     */
    private synchronized void applyPendingListeners(){
        if (pendingListeners != null){
            listeners.clear();
            listeners.addAll(pendingListeners);
            pendingListeners = null;
        }
    }

    /**
     * The write runs on a separate thread so the caller, often holding the values lock, does not
     * wait on preference storage. The uid is read before the thread starts, so the value is stored
     * under the user current at call time.
     */
    private void persistValue(final String key, final String value) {
        if (!TextUtils.isEmpty(key)) {
            final long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
            AndTools.createThread(CloudSettingMemCache.class.getName(),1)
                    .start(new Runnable() {
                @Override
                public void run() {
                    PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), StringUtils
                            .getAppendString(String.valueOf(uid),CLOUD_SETTINGS_CACHE_PREF_KEY_PRE,key), value);
                }
            });
        }
    }

    /**
     * A null module or key reports NO_FILL. Only the two low status bits are returned, and the
     * time stamp is dropped.
     */
    public int getCacheStatus(String module, String key) {
        synchronized (values) {
            if (module == null || key == null) {
                return CACHE_STATUS_NO_FILL;
            }
            return extractStatus(statuses.get(StringUtils.getAppendString(module,":",key)));
        }
    }

    /**
     * Emptying statuses puts every key back to NO_FILL, so the next getValue or preload reloads
     * it. Replies still in flight find no matching stamp and are dropped. Listeners are not
     * notified, and persisted preference entries are left in place.
     */
    public void clear() {
        synchronized (values) {
            values.clear();
            statuses.clear();
        }
    }

    public void init() {
        if (initialized) {
            return;
        }

        // Pushed settings are applied regardless of each key's current status.
        IMEngine.getIMService(CloudSettingService.class)
                .addCloudSettingListener(new CloudSettingListener() {
                    @Override
                    public void onChanged(List<CloudSetting> cloudSettingList) {
                        // Each pushed setting replaces the value and gets a fresh NORMAL stamp.
                        // This overwrites any LOADING or UPDATING stamp, so an in-flight preload
                        // or setValue reply for that key later finds a different stamp and does
                        // nothing.
                        for (CloudSetting setting : cloudSettingList) {
                            final String oldValue;
                            final int oldStatus;
                            synchronized (values) {
                                String key = StringUtils
                                        .getAppendString(setting.getModuleName(),":",setting.getKey());
                                // 缓存改变
                                oldValue = values.get(key);
                                // The status is read before being overwritten, so the callback can
                                // report a transition such as LOADING to NORMAL.
                                oldStatus = extractStatus(statuses.get(key));
                                values.put(key, setting.getValue());
                                // value持久化
                                persistValue(key,setting.getValue());

                                statuses.put(key, createStampedStatus(CACHE_STATUS_NORMAL));
                            }
                            notifyValueChange(setting.getModuleName(), setting.getKey(),
                                    oldValue, setting.getValue(), CacheChangedListener.CACHE_CHANGE_REASON_SERVER_PUSH);

                            notifyStatusChange(setting.getModuleName(), setting.getKey(),
                                    oldStatus, CACHE_STATUS_NORMAL);
                        }

                    }
                });
        initialized = true;
    }

    /**
     * 开始预加载
     * 
     * @param modules module集合，modules为module数组, keys为相对应的key数组 例如
     *            module[0] = "111"; keys[0] = "222"; 表示 111:222
     * @param keys key集合，表示module中的key
     */
    public void preload(final String[] modules, final String[] keys) {
        // Null arrays, empty arrays or arrays of different lengths start no load at all.
        if (modules != null && keys != null && modules.length == keys.length
                && modules.length > 0) {
            // 获取所有的没有加载的就开始加载 CACHE_STATUS_NO_FILL
            final ArrayList<String> tmpModules = new ArrayList<>();
            final ArrayList<String> tmpKeys = new ArrayList<>();
            final HashMap<String, Integer> stampedStatuses = new HashMap<>();
            for (int i = 0; i < modules.length; i++) {
                String key = StringUtils.getAppendString(modules[i],":",keys[i]);
                synchronized (values) {
                    int status = extractStatus(statuses.get(key));
                    // Only unfilled keys are requested. Keys already LOADING, UPDATING or NORMAL
                    // are skipped, so repeated getValue calls send no duplicate requests. A
                    // module:key pair repeated in the input is also requested once, because its
                    // second occurrence already reads LOADING.
                    if (status == CACHE_STATUS_NO_FILL) {
                        int stampedStatus = createStampedStatus(CACHE_STATUS_LOADING);
                        // CACHE_STATUS_NO_FILL状态的先读取持久化的结果，状态都改为CACHE_STATUS_LOADING
                        values.put(key,loadPersistedValue(key));
                        statuses.put(key, stampedStatus);
                        // Remembers the exact stamp this request wrote, so replies can tell
                        // whether the key was changed since.
                        stampedStatuses.put(key,stampedStatus);
                        tmpModules.add(modules[i]);
                        tmpKeys.add(keys[i]);
                    }
                }
            }

            if(tmpModules.size() > 0){
                String[] cloudSettingModuleArray = new String[tmpModules.size()];
                String[] cloudSettingKeyArray = new String[tmpKeys.size()];
                // The presized arrays are filled by toArray and passed as the parallel module and
                // key lists.
                IMEngine.getIMService(CloudSettingService.class)
                        .getSettings(tmpModules.toArray(cloudSettingModuleArray), tmpKeys.toArray(cloudSettingKeyArray), new Callback<List<CloudSetting>>() {
                    @Override
                    public void onSuccess(List<CloudSetting> data) {
                        if (data != null && data.size() > 0) {
                            for (CloudSetting setting : data) {
                                String key = StringUtils.getAppendString(setting.getModuleName(),":",setting.getKey());
                                // 修改缓存
                                final String oldValue;
                                final int oldStatus;

                                Integer statusStamp;
                                //这个地方取第一次请求的时间戳，如果这个时间戳被新的更新覆盖，则不再处理
                                synchronized (values){
                                    statusStamp = statuses.get(key);
                                }

                                // 如果此时已经被修改了就不修改了
                                if ( statusStamp != null && statusStamp.equals(stampedStatuses.get(key))) {
                                    synchronized (values) {
                                        oldValue = values.get(key);
                                        oldStatus = extractStatus(statusStamp);
                                        values.put(key, setting.getValue());
                                        persistValue(key, setting.getValue());
                                        statuses.put(key, createStampedStatus(CACHE_STATUS_NORMAL));
                                    }
                                    // 通知缓存变动，状态变动
                                    notifyValueChange(
                                            setting.getModuleName(),
                                            setting.getKey(), oldValue,
                                            setting.getValue(),
                                            CacheChangedListener.CACHE_CHANGE_REASON_LOADING_SUCCESS);
                                    notifyStatusChange(setting.getModuleName(), setting.getKey(),
                                            oldStatus, CACHE_STATUS_NORMAL);
                                }
                            }
                        }

                        //这个地方是处理返回的结果中没有请求到的key，将结果置为null并把状态改为正常。如果没有这个操作的话，
                        //该key对应的状态一直处于CACHE_STATUS_LOADING
                        for (int i = 0, count = tmpModules.size(); i < count; i++) {
                            String key = StringUtils.getAppendString(tmpModules.get(i),":",tmpKeys.get(i));
                            // 修改缓存
                            String oldValue;
                            int oldStatus;

                            //这个地方取第一次请求的时间戳，如果这个时间戳被新的更新覆盖，则不再处理
                            Integer statusStamp ;
                            synchronized (values){
                                statusStamp = statuses.get(key);
                            }
                            if ( statusStamp != null && statusStamp.equals(stampedStatuses.get(key))) {
                                synchronized (values) {
                                    oldValue = values.get(key);
                                    oldStatus = extractStatus(statusStamp);
                                    // Both the cached value and the persisted value are set to
                                    // null, because the server returned nothing for this key.
                                    values.put(key, null);
                                    persistValue(key, null);
                                    statuses.put(key, createStampedStatus(CACHE_STATUS_NORMAL));
                                }
                                // 通知缓存变动，状态变动
                                notifyValueChange(
                                        tmpModules.get(i),
                                        tmpKeys.get(i), oldValue, null,
                                        CacheChangedListener.CACHE_CHANGE_REASON_LOADING_SUCCESS);
                                notifyStatusChange(tmpModules.get(i), tmpKeys.get(i),
                                        oldStatus, CACHE_STATUS_NORMAL);
                            }
                        }
                    }

                    // On failure the keys still stamped by this request go back to unfilled, so a
                    // later getValue or preload starts another load for them.
                    @Override
                    public void onException(String code, String reason) {
                        synchronized (values) {
                            for (int i = 0, count = tmpModules.size(); i < count; i++) {
                                String key = StringUtils.getAppendString(tmpModules.get(i),":",tmpKeys.get(i));
                                Integer statusStamp = statuses.get(key);
                                if (statusStamp != null && statusStamp.equals(stampedStatuses.get(key))) {
                                    // Only the status entry is removed. values keeps the
                                    // provisional persisted value, and listeners receive no status
                                    // change for the LOADING to NO_FILL step.
                                    statuses.remove(key);
                                }
                            }
                        }
                    }

                    // Progress reports are ignored, because only the final list or failure changes
                    // the cache.
                    @Override
                    public void onProgress(List<CloudSetting> data, int progress) {

                    }
                });
            }

        }
    }

    /**
     * 通过模块和key获取特定的值
     * 
     * @param module 需要获取结果的module
     * @param key 需要获取结果的key
     * @return 可以为空，根据状态可以判断
     */
    public String getValue(String module, String key) {
        // Null arguments return null and start no load.
        if (module == null || key == null) {
            return null;
        }

        synchronized (values) {
            String keyString = StringUtils
                    .getAppendString(module,":",key);
            int status = extractStatus(statuses.get(keyString));
            // Returns immediately with whatever is cached, which may be the persisted value or
            // null while loading. Callers learn the loaded result through onValueChange. preload
            // runs while this thread holds the values monitor, and its own synchronized(values)
            // blocks re-enter it.
            if (status == CACHE_STATUS_NO_FILL) {
                preload(new String[] {
                        module
                }, new String[] {
                        key
                });
            }
            return values.get(keyString);
        }
    }

    /**
     * 设置值
     * 
     * @param module 需要设置结果的module
     * @param key 需要设置结果的key
     * @param value 设置的值
     * @param newType 新的关联type
     */
    public void setValue(final String module, final String key,
            final String value, CloudSetting.EffectScopeType newType) {
        if (module == null || key == null) {
            return;
        }

        // oldValue is kept for the rollback in onException.
        final String oldValue;
        final int oldStatus;
        final String appendString;
        final int stamp;
        synchronized (values) {
            appendString = StringUtils.getAppendString(module,":",key);
            // 缓存改变
            oldValue = values.get(appendString);
            oldStatus = extractStatus(statuses.get(appendString));
            // This UPDATING stamp identifies this particular update when its reply arrives.
            stamp = createStampedStatus(CACHE_STATUS_UPDATING);
            values.put(appendString, value);
            // 持久化
            persistValue(appendString,value);

            statuses.put(appendString,stamp);
        }
        // 通知缓存结果改变回调
        notifyValueChange(module, key, oldValue, value,
                CacheChangedListener.CACHE_CHANGE_REASON_USER_SET);
        // 通知状态改变回调
        notifyStatusChange(module, key, oldStatus,
                CACHE_STATUS_UPDATING);

        // newType is passed through unchanged to updateString.
        IMEngine.getIMService(CloudSettingService.class)
                .updateString(module, key, value, newType, new Callback<CloudSetting>() {
                    @Override
                    public void onSuccess(CloudSetting setting) {
                        // 判断状态没有改变过
                        Integer status ;
                        synchronized (values){
                            status = statuses.get(appendString);;
                        }
                        // If a later setValue, a server push or clear() has replaced the stamp,
                        // this reply is stale and dropped. On success the value is not touched,
                        // because it was already written locally.
                        if (status != null && status.equals(stamp)) {
                            // 状态由更新变为正常
                            int tmpStatus = extractStatus(status);
                            synchronized (values){
                                statuses.put(appendString,createStampedStatus(CACHE_STATUS_NORMAL));
                            }
                            notifyStatusChange(module, key, tmpStatus, CACHE_STATUS_NORMAL);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Integer status ;
                        synchronized (values){
                            status = statuses.get(appendString);;
                        }
                        // 判断状态没有改变过，失败时回滚到设置前的结果
                        if (status != null && status.equals(stamp)) {
                            String currentValue;
                            int tmpStatus;
                            synchronized (values){
                                // The current value is re-read here so the callback reports the
                                // value actually being replaced.
                                currentValue = values.get(appendString);
                                tmpStatus = extractStatus(status);
                                values.put(appendString,oldValue);
                                persistValue(appendString,oldValue);
                                statuses.put(appendString, createStampedStatus(CACHE_STATUS_NORMAL));
                            }
                            // 通知缓存结果改变回调
                            notifyValueChange(module, key, currentValue, oldValue,
                                    CacheChangedListener.CACHE_CHANGE_REASON_UPDATE_FAIL_ROLL_BACK);
                            // 通知状态改变回调
                            notifyStatusChange(module, key, tmpStatus,
                                    CACHE_STATUS_NORMAL);
                        }
                    }

                    // Progress reports are ignored, because only success or failure changes the
                    // status.
                    @Override
                    public void onProgress(CloudSetting data, int progress) {

                    }
                });
    }

    /**
     * Lazily creates the single shared cache, rechecking inside the class lock so two threads
     * racing here create only one instance.
     */
    public static CloudSettingMemCache getInstance() {
        if (instance == null) {
            synchronized (CloudSettingMemCache.class) {
                if (instance == null) {
                    instance = new CloudSettingMemCache();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the cache.
     */
    private CloudSettingMemCache() {}

}

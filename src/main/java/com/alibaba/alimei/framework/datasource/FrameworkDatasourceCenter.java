/*
 * Process-wide singleton that creates and caches one datasource object per class and keeps a list
 * of content observers per model class. getDatasourceInstance builds an instance through the
 * class's no-argument constructor the first time it is asked for, and returns the cached one
 * afterwards. Observers are added and removed under mLocker. postContentChanged copies the list
 * under that lock and then calls onChanged on each observer outside it, so a callback can register
 * or unregister without disturbing the loop.
 */
package com.alibaba.alimei.framework.datasource;

import android.util.Log;

import com.alibaba.alimei.framework.AlimeiContentObserver;
import com.alibaba.alimei.framework.account.datasource.AccountDatasource;
import com.alibaba.alimei.framework.account.datasource.AccountDatasourceImpl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameworkDatasourceCenter {

    private static final String TAG = FrameworkDatasourceCenter.class.getSimpleName();

    private Object mLocker = new Object();
    /**
     * Concurrent map keyed by Class.getName(), so the lookup in getDatasourceInstance needs no
     * lock.
     */
    private Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

    private static FrameworkDatasourceCenter sInstance;

    public static synchronized FrameworkDatasourceCenter getInstance() {
        if (sInstance == null) {
            sInstance = new FrameworkDatasourceCenter();
        }
        return sInstance;
    }

    /**
     * A plain HashMap of plain ArrayLists, touched only inside the mLocker blocks below.
     */
    private final HashMap<Class<? extends DataGroupModel>, ArrayList<AlimeiContentObserver>> mAllObservers = new HashMap<Class<? extends DataGroupModel>, ArrayList<AlimeiContentObserver>>();

    private FrameworkDatasourceCenter() {
    }

    /**
     * 获取AccountDatasource对象
     * @return AccountDatasource对象
     */
    public static AccountDatasource getAccountDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(AccountDatasourceImpl.class);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends IDatasource> T getDatasourceInstance(Class<T> clazz) {
        String clazzName = clazz.getName();
        Object instance = instances.get(clazzName);

        if (instance == null) {
            try {
                // setAccessible allows a private no-argument constructor. Any failure, such as no
                // such constructor or the constructor throwing, is logged and returns null without
                // caching anything, so the next call tries again.
                Constructor<T> defaultConstructor = clazz.getDeclaredConstructor();
                defaultConstructor.setAccessible(true);
                instance = defaultConstructor.newInstance();
                if (instance != null) {
                    instances.put(clazzName, instance);
                }
            } catch (Exception e) {
                Log.e(TAG, "Faile to create datasource instance.", e);
                return null;
            }
        }
        return clazz.cast(instance);
    }

    /**
     * Callers hold mLocker. With createIfNotExist false, a class that never had an observer gives
     * null.
     */
    private ArrayList<AlimeiContentObserver> getContentObservers(Class<? extends DataGroupModel> modelClass, boolean createIfNotExist) {
        ArrayList<AlimeiContentObserver> list = mAllObservers.get(modelClass);
        if (createIfNotExist && list == null) {
            list = new ArrayList<AlimeiContentObserver>();
            mAllObservers.put(modelClass, list);
        }

        return list;
    }

    public void postContentChanged(Class<? extends DataGroupModel> modelClass, DataGroupModel data) {
        ArrayList<AlimeiContentObserver> list;
        synchronized (mLocker) {
            list = getContentObservers(modelClass, false);
            if (list != null) {
                list = new ArrayList<AlimeiContentObserver>(list);
            }
        }
        // A class with no list notifies nobody; a list emptied by unregistering yields an empty
        // copy.
        if (list != null) {
            for (AlimeiContentObserver l : list) {
                l.onChanged(modelClass, data);
            }
        }
    }

    public void registerContentObserver(Class<? extends DataGroupModel> modelClass, AlimeiContentObserver o) {
        if (modelClass == null || o == null) {
            return;
        }

        synchronized (mLocker) {
            ArrayList<AlimeiContentObserver> list = getContentObservers(modelClass, true);
            // contains uses equals, so registering the same observer twice keeps one entry, and it
            // is notified once per post.
            if (!list.contains(o)) {
                list.add(o);
            }
        }
    }

    public void unregisterContentObserver(Class<? extends DataGroupModel> modelClass, AlimeiContentObserver o) {
        if (modelClass == null || o == null) {
            return;
        }

        synchronized (mLocker) {
            ArrayList<AlimeiContentObserver> list = getContentObservers(modelClass, false);
            if (list != null) {
                // The list stays in the map even when it becomes empty.
                list.remove(o);
            }
        }
    }
}

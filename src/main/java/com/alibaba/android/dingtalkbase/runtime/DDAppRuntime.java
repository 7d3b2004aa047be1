/*
 * Keeps one process-wide registry that creates and caches account managers by class. getAppRuntime
 * lazily builds the single runtime. getManager returns the cached instance for a class or makes
 * one through its no-argument constructor. removeManager drops an entry without tearing it down,
 * while onDestroy calls onDestroy on every cached manager and then empties the map. All map access
 * locks the map itself, so these calls can come from different threads.
 */
package com.alibaba.android.dingtalkbase.runtime;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDAppRuntime {
    private static transient IpChange $ipChange;

    /**
     * Keyed by the fully qualified name from Class.getName, so each manager class has at most one
     * cached instance at a time.
     */
    private final ArrayMap<String, DDAccountManager> managers = new ArrayMap<>();

    private DDAppRuntime() {

    }


    private static DDAppRuntime instance;


    @NonNull
    public static DDAppRuntime getAppRuntime() {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44784")) {return (DDAppRuntime)ipChange$0.ipc$dispatch("44784", new Object[0]);}

        // The lock is taken on every call, so callers racing on the first use still share one
        // instance.
        synchronized (DDAppRuntime.class) {
            if (instance == null) {
                instance = new DDAppRuntime();
            }
        }
        return instance;
    }


    /**
     * 获取 AccountManager
     *
     * @return AccountManager
     */
    @Nullable
    public DDAccountManager getManager(@NonNull Class<? extends DDAccountManager> manager) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44799")) {return (DDAccountManager)ipChange$0.ipc$dispatch("44799", new Object[]{this, manager});}

        if (manager == null) {
            return null;
        }
        String clazz = manager.getName();
        synchronized (managers) {
            DDAccountManager accountManager = managers.get(clazz);
            if (accountManager != null) {
                return accountManager;
            }
            try {
                // Reflective creation needs an accessible no-argument constructor. Any failure,
                // including an exception thrown by that constructor, is printed and gives null
                // with nothing cached, so a later call tries again.
                accountManager = manager.newInstance();
                managers.put(clazz, accountManager);
                return accountManager;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }

        }

    }

    /**
     * 退出释放资源
     */
    public void onDestroy() {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44805")) {ipChange$0.ipc$dispatch("44805", new Object[]{this});return;}

        synchronized (managers) {
            // Runs while holding the map lock, so no manager can be added or fetched until every
            // onDestroy has returned and the map is cleared.
            for (DDAccountManager accountManager : managers.values()) {
                accountManager.onDestroy();
            }
            managers.clear();
        }
    }

    /**
     * 移除 AccountManager
     *
     * @param manager class
     */
    public void removeManager(@NonNull Class<DDAccountManager> manager) {
IpChange ipChange$0 = $ipChange;
if (AndroidInstantRuntime.support(ipChange$0, "44807")) {ipChange$0.ipc$dispatch("44807", new Object[]{this, manager});return;}

        if (manager == null) {
            return;
        }
        synchronized (managers) {
            // Only forgets the entry; the removed manager's onDestroy is not called here, and the
            // next getManager for that class builds a new instance.
            managers.remove(manager.getName());
        }
    }
}

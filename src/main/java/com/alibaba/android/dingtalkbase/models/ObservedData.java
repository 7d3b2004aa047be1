/*
 * Wraps a single value and notifies registered OnDataChanged observers on the main thread when
 * change finds the new value differs by equals, or when notification is forced. getData falls back
 * to the default value while the stored value is null. An observer whose isAutoRelease returns
 * true records each ObservedData it is added to. Once enableAutoRelease ties it to an activity, it
 * removes itself from all of them when that activity is destroyed. That per-observer bookkeeping
 * is touched only inside runnables posted to the main handler, so it runs on the main thread in
 * posting order.
 */
package com.alibaba.android.dingtalkbase.models;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 可监测数据
 *
 * @param <T> 数据类型
 */
public class ObservedData<T> {
    /**
     * 数据变化监听器
     * 注：自动释放的对象需要继承实现，并且调用enableAutoRelease注册
     *
     * @param <T> 监测的数据类型
     */
    public static abstract class OnDataChanged<T> {
        /**
         * Registered on the Application; reacts only to destruction of the activity whose hash was
         * stored by enableAutoRelease.
         */
        public class Lifecycle implements Application.ActivityLifecycleCallbacks {

            Lifecycle() {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    // Releases the observers, unregisters these callbacks and resets the hash so
                    // enableAutoRelease can bind this observer again.
                    if (activity.hashCode() == observedContextHash) {
                        releaseObservers();
                        if (application != null) {
                            application.unregisterActivityLifecycleCallbacks(lifecycle);
                            lifecycle = null;
                        }
                        observedContextHash = 0;
                    }
                }
            }
        }

        /**
         * Static, so it is shared by every OnDataChanged; each enableAutoRelease call overwrites
         * it.
         */
        private static Application application = null;//自动释放

        private Lifecycle lifecycle = null;
        /**
         * Zero means not bound to an activity.
         */
        private int observedContextHash = 0;
        /**
         * ObservedData this observer was added to while auto-release is on; null when empty.
         */
        private Set<ObservedData<T>> observedData = null;

        /**
         * 数据变化回调
         *
         * @param data 新数据
         */
        public abstract void onDataChanged(T data);

        /**
         * 开启自动释放功能
         *
         * @param context     上下文，不能为空
         * @param application 全局对象，不能为空
         */
        public void enableAutoRelease(Context context, Application application) {
            // Binds only once: a second call is ignored until the bound activity is destroyed, and
            // nothing happens unless isAutoRelease is overridden to return true.
            if (isAutoRelease() && context != null && application != null && observedContextHash == 0) {
                observedContextHash = context.hashCode();
                OnDataChanged.application = application;

                if (lifecycle == null) {
                    lifecycle = new Lifecycle();
                    OnDataChanged.application.registerActivityLifecycleCallbacks(lifecycle);
                }
            }
        }

        /**
         * 添加监听数据
         *
         * @param data 监听数据
         */
        void addObservedData(final ObservedData<T> data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observedData == null) {
                        observedData = new HashSet<>();
                    }
                    observedData.add(data);
                }
            });
        }

        /**
         * 自动释放
         */
        private void releaseObservers() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observedData != null) {
                        for (ObservedData<T> data : observedData) {
                            if (data != null && OnDataChanged.this != null) {
                                // removeObserver posts removeObservedData, which runs after this
                                // runnable has already nulled the set, so iterating here is not
                                // disturbed.
                                data.removeObserver(OnDataChanged.this);
                            }
                        }
                        observedData.clear();
                        observedData = null;
                    }
                }
            });
        }

        /**
         * 移出监听数据
         *
         * @param data 监听数据
         */
        void removeObservedData(final ObservedData<T> data) {
            // Drops the set once empty, matching the null state used before any add.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (observedData != null) {
                        observedData.remove(data);
                        if (observedData.isEmpty()) {
                            observedData = null;
                        }
                    }
                }
            });
        }

        /**
         * 是否自动释放
         *
         * @return true，自动释放
         */
        protected boolean isAutoRelease() {
            // Subclasses override this to return true to take part in auto-release.
            return false;
        }
    }

    //主线程处理
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    //监听器
    private CopyOnWriteArraySet<OnDataChanged<T>> observers = new CopyOnWriteArraySet<>();

    //原始数据
    private T data = null;

    //默认数据
    private T defaultData;

    /**
     * 构造函数
     *
     * @param data        数据
     * @param defaultData 默认数据
     */
    public ObservedData(T data, T defaultData) {
        this.data = data;
        this.defaultData = defaultData;
    }

    /**
     * 添加数据变化监听器
     *
     * @param observer 监听器
     */
    public void addObserver(OnDataChanged<T> observer) {
        if (observer != null) {
            observers.add(observer);

            //自动释放
            if (observer.isAutoRelease()) {
                // Records the link so the observer can detach itself when its activity is
                // destroyed.
                observer.addObservedData(this);
            }
        }
    }

    /**
     * 验证并变化数据，数据变化时通知
     *
     * @param data 新数据
     * @return 是否变化
     */
    public boolean change(T data) {
        return change(data, false);
    }

    /**
     * 验证并变化数据，数据变化时通知
     *
     * @param data        新数据
     * @param ignoreEqual 为true时数据相等也设置并通知
     * @return 是否变化
     */
    public boolean change(final T data, boolean ignoreEqual) {
        boolean chang = false;
        // Both null counts as unchanged; one null and one not counts as changed; otherwise equals
        // decides.
        if (data != null || this.data != null) {
            if (data != null && this.data != null) {//检测变化
                chang = !this.data.equals(data);
            } else {//null -> data, data -> null
                chang = true;
            }
        }

        // With ignoreEqual the value is stored and observers are notified even when equal, but the
        // return value still reports whether it actually changed, e.g. with "a" stored,
        // change("a", true) notifies yet returns false.
        if (chang || ignoreEqual) {
            this.data = data;
            //通知变化
            for (final OnDataChanged<T> observer : observers) {
                if (observer != null) {
                    // Each observer gets its own posted callback with the raw new value, possibly
                    // null, not getData's default; delivery is asynchronous even when called on
                    // the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            observer.onDataChanged(data);
                        }
                    });
                }
            }
        }

        return chang;
    }

    @Override
    public boolean equals(Object o) {
        // Compares effective values through getData, so null data is compared via the default
        // values.
        if (o != null && o instanceof ObservedData) {
            ObservedData<T> observedData = (ObservedData<T>) o;
            return (this.getData() == null && observedData.getData() == null)
                    || (this.getData() != null && this.getData().equals(observedData.getData()));
        } else {
            return false;
        }
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public T getData() {
        return this.data == null ? this.defaultData : this.data;
    }

    /**
     * merge data
     */
    public boolean merge(final ObservedData<T> data) {
        // Copies the other's effective value, which is its default if its data is null, and
        // notifies as change does; a null argument returns false.
        return null != data ? change(data.getData()) : false;
    }

    /**
     * 删除数据变化监听器
     *
     * @param observer 监听器
     */
    public void removeObserver(OnDataChanged<T> observer) {
        observers.remove(observer);

        //自动释放
        if (observer != null) {
            // Always posted, even for observers without auto-release; it does nothing when their
            // set is null.
            observer.removeObservedData(this);
        }
    }

    /**
     * 设置数据
     *
     * @param data   新数据
     * @param silent 为true时只设置数据，不通知变化
     */
    public void setData(final T data, boolean silent) {
        // Silent mode stores the value without comparing or notifying.
        if (silent) {
            this.data = data;
        } else {
            setData(data);
        }
    }

    /**
     * 设置数据，数据变化时通知
     *
     * @param data 新数据
     */
    public void setData(T data) {
        change(data);
    }

    /**
     * 设置数据，总是通知
     *
     * @param data 新数据
     */
    public void setDataWithNotify(T data) {
        change(data, true);
    }

}

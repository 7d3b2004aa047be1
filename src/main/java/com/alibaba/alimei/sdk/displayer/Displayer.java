package com.alibaba.alimei.sdk.displayer;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the SDK's list displayers (folders, tags, mails) of one account. A subclass loads its
 * data into mListDatas in {@link #executeLoad()} and reports progress through the notify methods;
 * registered {@link DisplayerObserver}s get each report on the main thread.
 */
public abstract class Displayer<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected String mAccountName;

    /**
     * The rows shown, in display order. Subclasses rebuild it; callers get copies.
     */
    protected final List<T> mListDatas = new ArrayList<T>();

    /**
     * The account the rows belong to, looked up by subclasses when loading.
     */
    protected UserAccountModel mUserAccount;

    /**
     * Order applied by {@link #handleDataSorting(List)}; null keeps the given order.
     */
    protected Comparator<T> mComparator;

    /**
     * Set by {@link #load()} until {@link #release()}; a second load() does nothing meanwhile.
     */
    protected boolean hasLoading;

    private final List<DisplayerObserver> mObservers = new CopyOnWriteArrayList<DisplayerObserver>();

    protected Displayer(String accountName) {
        this.mAccountName = accountName;
    }

    public String getAccountName() {
        return mAccountName;
    }

    /**
     * Starts loading once; later calls do nothing until {@link #release()} or
     * {@link #forceReload()}.
     */
    public synchronized void load() {
        if (hasLoading) {
            return;
        }
        hasLoading = true;
        executeLoad();
    }

    /**
     * Loads again even when already loaded.
     */
    public synchronized void forceReload() {
        hasLoading = true;
        executeLoad();
    }

    /**
     * Drops the data and the observers and lets the subclass stop listening.
     */
    public synchronized void release() {
        hasLoading = false;
        onRelease();
        mListDatas.clear();
        mObservers.clear();
    }

    protected abstract void executeLoad();

    protected abstract void onRelease();

    /**
     * A copy of the rows, safe to keep while the displayer changes them.
     */
    public List<T> getAllDatas() {
        synchronized (mListDatas) {
            return new ArrayList<T>(mListDatas);
        }
    }

    /**
     * Unread rows shown; displayers of lists without read state (folders, tags) report 0.
     */
    public int getUnreadCount() {
        return 0;
    }

    public void registerObserver(DisplayerObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(DisplayerObserver observer) {
        mObservers.remove(observer);
    }

    protected void handleDataSorting(List<T> list) {
        if (list != null && mComparator != null && list.size() > 1) {
            Collections.sort(list, mComparator);
        }
    }

    protected void notifyLoadStarted() {
        dispatch(new Event() {
            @Override
            void fire(DisplayerObserver observer) {
                observer.onLoadStarted();
            }
        });
    }

    protected void notifyPreLoadSuccess() {
        dispatch(new Event() {
            @Override
            void fire(DisplayerObserver observer) {
                observer.onPreloadSuccess();
            }
        });
    }

    protected void notifyLoadSuccess() {
        dispatch(new Event() {
            @Override
            void fire(DisplayerObserver observer) {
                observer.onLoadSuccess();
            }
        });
    }

    protected void notifyLoadError(final AlimeiSdkException exception) {
        dispatch(new Event() {
            @Override
            void fire(DisplayerObserver observer) {
                observer.onLoadError(exception);
            }
        });
    }

    protected void notifyDataChanged() {
        dispatch(new Event() {
            @Override
            void fire(DisplayerObserver observer) {
                observer.onDataChanged();
            }
        });
    }

    private abstract static class Event {
        abstract void fire(DisplayerObserver observer);
    }

    private void dispatch(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fireAll(event);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    fireAll(event);
                }
            });
        }
    }

    private void fireAll(Event event) {
        for (DisplayerObserver observer : mObservers) {
            event.fire(observer);
        }
    }
}

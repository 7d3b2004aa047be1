/*
 * Delivers each value to observers at most once, using a shared pending flag. setValue and
 * postValue raise the flag before handing the value to LiveData. Each registered observer is
 * wrapped so that it forwards the value only if it can atomically clear the flag. Because all
 * wrappers share one flag, only the first wrapper to run delivers a given value. The
 * forever-wrapper map lets removeObserver find the wrapper registered for an observer passed to
 * observeForever.
 */
package com.calteno.mvvm.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.calteno.open.foundation.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解决livedata粘性事件问题
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * True between a new value being set or posted and its first delivery; shared by every
     * wrapper.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    /**
     * Maps each observer passed to observeForever to the wrapper actually registered.
     */
    private final Map<Observer<? super T>, Observer<T>> foreverWrappers = new HashMap<>();

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Only warns. A second observer is still registered, but the shared flag lets just one of
        // them see each value.
        if (hasActiveObservers()) {
            Logger.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Clearing the flag atomically means a value that was already delivered, including
                // the stored value replayed to a newly active observer, is not forwarded again.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    public void call() {
        // The value passed is null, so observers receive null.
        setValue(null);
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag must be raised before super.setValue, because that call dispatches
        // synchronously and the wrappers check the flag during it.
        pending.set(true);
        super.setValue(t);
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Logger.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                if (pending.compareAndSet(true,false)){
                    observer.onChanged(t);
                }
            }
        };
        // The wrapper is stored under the caller's observer so removeObserver can unregister the
        // object LiveData actually holds.
        foreverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Looks up a forever wrapper first; if none is found, the observer is passed on as given.
        Observer<T> wrapper = foreverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void postValue(T value) {
        // The flag is raised on the calling thread right away, before LiveData runs the delivery
        // on the main thread.
        pending.set(true);
        super.postValue(value);
    }
}

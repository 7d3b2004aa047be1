package com.calteno.mvvm.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LiveData that does not replay: an observer only receives values set after it subscribed, so a
 * value sent once is not delivered again to an observer added later (for example after a
 * configuration change). Sending values is protected; {@link UnPeekLiveData} opens it up.
 * A null value is dropped unless {@link #isAllowNullValue} is set.
 */
public class ProtectedUnPeekLiveData<T> extends LiveData<T> {

    protected boolean isAllowNullValue;

    private final AtomicInteger currentVersion = new AtomicInteger(-1);

    private final Map<Observer<? super T>, ObserverWrapper> wrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        ObserverWrapper wrapper;
        synchronized (wrappers) {
            wrapper = observer instanceof ProtectedUnPeekLiveData.ObserverWrapper
                    ? (ObserverWrapper) observer : wrappers.remove(observer);
            if (wrapper != null) {
                wrappers.remove(wrapper.observer);
            }
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    protected void setValue(T value) {
        currentVersion.getAndIncrement();
        super.setValue(value);
    }

    @Override
    protected void postValue(T value) {
        super.postValue(value);
    }

    /**
     * Removes the value held, so nothing is left to deliver; observers keep their subscription.
     */
    public void clear() {
        super.setValue(null);
    }

    private ObserverWrapper wrap(Observer<? super T> observer) {
        synchronized (wrappers) {
            ObserverWrapper wrapper = wrappers.get(observer);
            if (wrapper == null) {
                wrapper = new ObserverWrapper(observer, currentVersion.get());
                wrappers.put(observer, wrapper);
            }
            return wrapper;
        }
    }

    private class ObserverWrapper implements Observer<T> {
        final Observer<? super T> observer;
        private int version;

        ObserverWrapper(Observer<? super T> observer, int version) {
            this.observer = observer;
            this.version = version;
        }

        @Override
        public void onChanged(T t) {
            // Only values set after subscribing, each at most once.
            if (currentVersion.get() > version) {
                version = currentVersion.get();
                if (t != null || isAllowNullValue) {
                    observer.onChanged(t);
                }
            }
        }
    }
}

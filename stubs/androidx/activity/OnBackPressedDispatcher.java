/*
 * Stand-in for androidx.activity.OnBackPressedDispatcher (AndroidX Activity library, not served here).
 * Calls the most recently added enabled callback on back press, else the fallback; callbacks added with
 * a LifecycleOwner are removed when it is destroyed.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    private final Runnable mFallbackOnBackPressed;
    private final ArrayDeque<OnBackPressedCallback> mCallbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher() {
        this(null);
    }

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        mFallbackOnBackPressed = fallbackOnBackPressed;
    }

    public void addCallback(final OnBackPressedCallback onBackPressedCallback) {
        mCallbacks.add(onBackPressedCallback);
        onBackPressedCallback.mRemovers.add(new Runnable() {
            @Override
            public void run() {
                mCallbacks.remove(onBackPressedCallback);
            }
        });
    }

    public void addCallback(LifecycleOwner owner, final OnBackPressedCallback onBackPressedCallback) {
        final Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The callback joins at once and stays until ON_DESTROY; AndroidX adds a lifecycle-bound
        // callback only on ON_START and takes it out on ON_STOP, so here a stopped owner's
        // callback still takes back presses.
        addCallback(onBackPressedCallback);
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onBackPressedCallback.remove();
                }
            }
        };
        lifecycle.addObserver(observer);
        onBackPressedCallback.mRemovers.add(new Runnable() {
            @Override
            public void run() {
                lifecycle.removeObserver(observer);
            }
        });
    }

    public boolean hasEnabledCallbacks() {
        for (OnBackPressedCallback callback : mCallbacks) {
            if (callback.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public void onBackPressed() {
        Iterator<OnBackPressedCallback> iterator = mCallbacks.descendingIterator();
        while (iterator.hasNext()) {
            OnBackPressedCallback callback = iterator.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (mFallbackOnBackPressed != null) {
            mFallbackOnBackPressed.run();
        }
    }
}

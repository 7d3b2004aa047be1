/*
 * Stand-in for androidx.lifecycle.LifecycleRegistry (AndroidX Lifecycle library, not served here).
 * A Lifecycle that owners drive by handleLifecycleEvent / setCurrentState; it moves every observer step by step to the current state, calling DefaultLifecycleObserver methods, LifecycleEventObserver and @OnLifecycleEvent methods.
 */
package androidx.lifecycle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final Map<LifecycleObserver, State> mObservers = new LinkedHashMap<>();
    private final WeakReference<LifecycleOwner> mOwner;
    private State mState = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        mOwner = new WeakReference<>(provider);
    }

    @Deprecated
    public void markState(State state) {
        setCurrentState(state);
    }

    /**
     * Any thread may call this stub, but the AndroidX registry built by this constructor requires
     * the main thread for setCurrentState, handleLifecycleEvent and observer changes, and throws
     * otherwise.
     */
    public void setCurrentState(State state) {
        if (mState == state) {
            return;
        }
        mState = state;
        sync();
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    public int getObserverCount() {
        return mObservers.size();
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observer == null || mObservers.containsKey(observer)) {
            return;
        }
        mObservers.put(observer, mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    private void sync() {
        LifecycleOwner owner = mOwner.get();
        // Once the owner has been garbage collected, this stub silently skips the update, while
        // AndroidX throws IllegalStateException.
        if (owner == null) {
            return;
        }
        // Observers move in insertion order both up and down, but AndroidX moves them down in
        // reverse order, so there the latest-added observer gets ON_PAUSE, ON_STOP and ON_DESTROY
        // first.
        for (LifecycleObserver observer : new ArrayList<>(mObservers.keySet())) {
            State observerState = mObservers.get(observer);
            while (observerState != null && observerState != mState && mObservers.containsKey(observer)) {
                Event event = observerState.compareTo(mState) < 0 ? Event.upFrom(observerState) : Event.downFrom(observerState);
                if (event == null) {
                    break;
                }
                observerState = event.getTargetState();
                mObservers.put(observer, observerState);
                dispatch(observer, owner, event);
            }
        }
    }

    static void dispatch(LifecycleObserver observer, LifecycleOwner owner, Event event) {
        if (observer instanceof DefaultLifecycleObserver) {
            DefaultLifecycleObserver d = (DefaultLifecycleObserver) observer;
            switch (event) {
                case ON_CREATE:
                    d.onCreate(owner);
                    break;
                case ON_START:
                    d.onStart(owner);
                    break;
                case ON_RESUME:
                    d.onResume(owner);
                    break;
                case ON_PAUSE:
                    d.onPause(owner);
                    break;
                case ON_STOP:
                    d.onStop(owner);
                    break;
                case ON_DESTROY:
                    d.onDestroy(owner);
                    break;
                default:
                    break;
            }
        }
        if (observer instanceof LifecycleEventObserver) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
        if (!(observer instanceof DefaultLifecycleObserver) && !(observer instanceof LifecycleEventObserver)) {
            for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    OnLifecycleEvent ann = m.getAnnotation(OnLifecycleEvent.class);
                    if (ann == null || (ann.value() != event && ann.value() != Event.ON_ANY)) {
                        continue;
                    }
                    try {
                        m.setAccessible(true);
                        Class<?>[] params = m.getParameterTypes();
                        if (params.length == 0) {
                            m.invoke(observer);
                        } else if (params.length == 1) {
                            m.invoke(observer, owner);
                        } else {
                            m.invoke(observer, owner, event);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Failed to call observer method", e);
                    }
                }
            }
        }
    }
}

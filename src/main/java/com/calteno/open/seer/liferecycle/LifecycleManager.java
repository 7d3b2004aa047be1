/*
 * Keeps one process-wide registry of lifecycle observers and broadcasts events to them. Each
 * observer is filed under exactly one subinterface, chosen by getObserverType. Each do* method
 * picks one type and passes an ObserverAction that calls the matching callback. Registering and
 * unregistering lock on the instance, and notifyObservers copies the list under the same lock and
 * then calls the observers outside it. Callbacks may therefore register or unregister without a
 * ConcurrentModificationException; the change takes effect from the next event. Events run on the
 * caller's thread.
 */
package com.calteno.open.seer.liferecycle;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.liferecycle.observer.IAppLifecycleObserver;
import com.calteno.open.seer.liferecycle.observer.IConnectLifecycleObserver;
import com.calteno.open.seer.liferecycle.observer.ILoginLifecycleObserver;
import com.calteno.open.seer.liferecycle.observer.IUploaderEngineObserver;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleManager implements ILifecycleManagerInner {
    private static transient IpChange $ipChange;
    /**
     * Maps a subinterface to its observers in registration order. A list is created on the first
     * register and stays in the map once emptied. Guarded by this instance's lock.
     */
    private Map<Class<? extends ILifecycleObserver>, List<ILifecycleObserver>> observersByType = new HashMap<>(3);
    /**
     * Holder idiom: interface fields are implicitly static final, and the JVM initializes instance
     * lazily and thread-safely the first time getInstance reads it.
     */
    private interface InstanceHolder {
        LifecycleManager instance = new LifecycleManager();
    }

    /**
     * One callback call on an observer of a given type; each do* method supplies an anonymous one.
     */
    private interface ObserverAction<T extends ILifecycleObserver> {
        void call(T observer);
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private LifecycleManager() {
    }


    /**
     * Example: with A and B registered as connect observers, doConnect copies [A, B] and calls A
     * then B. If A unregisters B during its callback, B still receives this event.
     */
    private <T extends ILifecycleObserver> void notifyObservers(Class<T> type, ObserverAction<T> action) {
        IpChange change = $ipChange;
        // A registered replacement for this method id takes the whole call, skipping the snapshot
        // below.
        if (AndroidInstantRuntime.support(change, "21531")) {
            change.ipc$dispatch("21531", new Object[]{this, type, action});
            return;
        }
        List<ILifecycleObserver> observers;
        // The snapshot is taken under the lock so iteration cannot race with register or
        // unregister, and the lock is not held while the callbacks run.
        synchronized (this) {
            List<ILifecycleObserver> registered = observersByType.get(type);
            observers = registered == null ? null : new ArrayList<ILifecycleObserver>(registered);
        }
        // A type that was never registered and a list that has been emptied both end here without
        // calling anything.
        if (CollectionUtil.isEmpty(observers)) {
            return;
        }
        // An exception from one observer stops the loop and propagates to the caller, so later
        // observers miss this event.
        for (ILifecycleObserver observer : observers) {
            // The unchecked cast holds because registerObserver files each observer only under a
            // type it implements.
            action.call((T) observer);
        }
    }

    /**
     * Checks run in this order, so an observer implementing several subinterfaces is filed only
     * under the first match; for example, one that is both a login and a connect observer receives
     * login events only.
     */
    private Class<? extends ILifecycleObserver> getObserverType(ILifecycleObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21535")) {
            return (Class) change.ipc$dispatch("21535", new Object[]{this, observer});
        }
        if (observer instanceof ILoginLifecycleObserver) {
            return ILoginLifecycleObserver.class;
        } else if (observer instanceof IConnectLifecycleObserver) {
            return IConnectLifecycleObserver.class;
        } else if (observer instanceof IAppLifecycleObserver) {
            return IAppLifecycleObserver.class;
        } else if (observer instanceof IUploaderEngineObserver) {
            return IUploaderEngineObserver.class;
        }
        // Observers implementing none of the four types are ignored by register and unregister.
        return null;
    }

    /**
     * Returns the shared instance as the inner interface, exposing both broadcasting and
     * registration.
     */
    public static ILifecycleManagerInner getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21534")) {
            return (ILifecycleManagerInner) change.ipc$dispatch("21534", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    /**
     * Calls onConnected on each connect observer; doDisconnect below sends onDisconnected to the
     * same group.
     */
    @Override
    public void doConnect() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21525")) {
            change.ipc$dispatch("21525", new Object[]{this});
            return;
        }
        notifyObservers(IConnectLifecycleObserver.class, new ObserverAction<IConnectLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IConnectLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21517")) {
                    change.ipc$dispatch("21517", new Object[]{this, observer});
                    return;
                }
                observer.onConnected();
            }
        });
    }

    @Override
    public void doDisconnect() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21526")) {
            change.ipc$dispatch("21526", new Object[]{this});
            return;
        }
        notifyObservers(IConnectLifecycleObserver.class, new ObserverAction<IConnectLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IConnectLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21518")) {
                    change.ipc$dispatch("21518", new Object[]{this, observer});
                    return;
                }
                observer.onDisconnected();
            }
        });
    }

    /**
     * Background and foreground events go only to IAppLifecycleObserver observers.
     */
    @Override
    public void doEnterBackground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21527")) {
            change.ipc$dispatch("21527", new Object[]{this});
            return;
        }
        notifyObservers(IAppLifecycleObserver.class, new ObserverAction<IAppLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IAppLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21521")) {
                    change.ipc$dispatch("21521", new Object[]{this, observer});
                    return;
                }
                observer.onEnterBackground();
            }
        });
    }

    @Override
    public void doEnterForeground() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21528")) {
            change.ipc$dispatch("21528", new Object[]{this});
            return;
        }
        notifyObservers(IAppLifecycleObserver.class, new ObserverAction<IAppLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IAppLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21522")) {
                    change.ipc$dispatch("21522", new Object[]{this, observer});
                    return;
                }
                observer.onEnterForeground();
            }
        });
    }

    /**
     * Login and logout go only to ILoginLifecycleObserver observers.
     */
    @Override
    public void doLogin() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21529")) {
            change.ipc$dispatch("21529", new Object[]{this});
            return;
        }
        notifyObservers(ILoginLifecycleObserver.class, new ObserverAction<ILoginLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(ILoginLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21519")) {
                    change.ipc$dispatch("21519", new Object[]{this, observer});
                    return;
                }
                observer.onLogin();
            }
        });
    }

    @Override
    public void doLogout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21530")) {
            change.ipc$dispatch("21530", new Object[]{this});
            return;
        }
        notifyObservers(ILoginLifecycleObserver.class, new ObserverAction<ILoginLifecycleObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(ILoginLifecycleObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21520")) {
                    change.ipc$dispatch("21520", new Object[]{this, observer});
                    return;
                }
                observer.onLogout();
            }
        });
    }

    /**
     * Upload start and stop reach IUploaderEngineObserver observers as onStart and onStop.
     */
    @Override
    public void doUploadStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21532")) {
            change.ipc$dispatch("21532", new Object[]{this});
            return;
        }
        notifyObservers(IUploaderEngineObserver.class, new ObserverAction<IUploaderEngineObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IUploaderEngineObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21523")) {
                    change.ipc$dispatch("21523", new Object[]{this, observer});
                    return;
                }
                observer.onStart();
            }
        });
    }

    @Override
    public void doUploadStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21533")) {
            change.ipc$dispatch("21533", new Object[]{this});
            return;
        }
        notifyObservers(IUploaderEngineObserver.class, new ObserverAction<IUploaderEngineObserver>() {
            private static transient IpChange $ipChange;

            @Override
            public void call(IUploaderEngineObserver observer) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "21524")) {
                    change.ipc$dispatch("21524", new Object[]{this, observer});
                    return;
                }
                observer.onStop();
            }
        });
    }

    /**
     * Locks on this instance, the same lock notifyObservers holds while taking its snapshot.
     */
    @Override
    public synchronized void registerObserver(@NonNull ILifecycleObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21536")) {
            change.ipc$dispatch("21536", new Object[]{this, observer});
            return;
        }
        Class<? extends ILifecycleObserver> type = getObserverType(observer);
        if (type != null) {
            List<ILifecycleObserver> observers = observersByType.get(type);
            if (observers == null) {
                observers = new ArrayList<ILifecycleObserver>();
                observersByType.put(type, observers);
            }
            // Registration is judged by equals, so registering the same observer twice is a no-op
            // and it gets each event once.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Removes by equals. Unknown types, observers never registered and repeated calls are all
     * no-ops, and an emptied list stays in the map.
     */
    @Override
    public synchronized void unRegisterObserver(@NonNull ILifecycleObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21537")) {
            change.ipc$dispatch("21537", new Object[]{this, observer});
            return;
        }
        Class<? extends ILifecycleObserver> type = getObserverType(observer);
        if (type != null) {
            List<ILifecycleObserver> observers = observersByType.get(type);
            if (observers != null && observers.contains(observer)) {
                observers.remove(observer);
            }
        }
    }
}

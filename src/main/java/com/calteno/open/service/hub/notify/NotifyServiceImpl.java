/*
 * Dispatches each event in two stages: every global observer first, then the observers registered
 * under the event's service name. Global observers live in a copy-on-write list, so each loop
 * walks a snapshot and an observer may register or unregister from inside onEvent. An exception
 * thrown by any observer propagates out of notifyEvent and skips the observers still waiting.
 */
package com.calteno.open.service.hub.notify;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.utils.SafeOneToManyMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyServiceImpl implements INotifyService {

    private final List<IEventObserver> observers = new CopyOnWriteArrayList<>();
    private final SafeOneToManyMap<IEventObserver> serviceObservers = new SafeOneToManyMap<>();

    private void notifyGlobalObservers(@NonNull NotifyData data) {
        for (IEventObserver observer : observers) {
            observer.onEvent(data);
        }
    }

    private void notifyServiceObservers(@NonNull NotifyData data) {
        // Events with a null or empty service name reach only the global observers.
        if (StringUtil.isEmpty(data.getService())) {
            // no service name
            return;
        }

        String service = data.getService();
        List<IEventObserver> serviceObservers = this.serviceObservers.get(service);
        if (CollectionUtil.isEmpty(serviceObservers)) {
            // no observers
            return;
        }

        for (IEventObserver observer : serviceObservers) {
            observer.onEvent(data);
        }
    }

    @Override
    public void notifyEvent(@NonNull NotifyData data) {
        notifyGlobalObservers(data);
        notifyServiceObservers(data);
    }

    @Override
    public void registerObserver(@NonNull IEventObserver observer) {
        // Duplicates are kept, so an observer added twice is called twice per event and needs two
        // unregister calls to be dropped.
        observers.add(observer);
    }

    @Override
    public void unregisterObserver(@NonNull IEventObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void registerObserver(@NonNull String service, @NonNull IEventObserver observer) {
        serviceObservers.put(service, observer);
    }

    @Override
    public void unregisterObserver(@NonNull String service, @NonNull IEventObserver observer) {
        serviceObservers.remove(service, observer);
    }
}

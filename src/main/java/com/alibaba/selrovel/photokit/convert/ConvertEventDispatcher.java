/*
 * A singleton observer that receives every ConvertEvent and forwards it to registered
 * ConvertEventListener instances whose listen types match the event's type. Registration and
 * dispatch share the listener vector, which is guarded by its own lock.
 */
package com.alibaba.selrovel.photokit.convert;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ConvertEventDispatcher implements Observer {
    public volatile static ConvertEventDispatcher mInstance = null;
    private final Vector<ConvertEventListener> listeners = new Vector<>();

    /**
     * @return singleton instance
     */
    public static ConvertEventDispatcher getInstance() {
        if (mInstance == null) {
            synchronized (ConvertEventDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new ConvertEventDispatcher();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null is ignored; the same listener added twice is stored twice and so is notified twice for
     * each matching event.
     */
    public void registerListener(ConvertEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(ConvertEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Updates from any other Observable are ignored.
        if (!(o instanceof ConvertEvent)) return;
        ConvertEvent event = (ConvertEvent) o;
        Vector<ConvertEventListener> listenerTemp;
        synchronized (listeners) {
            // Dispatch iterates a snapshot, so listeners may register or unregister from inside
            // onEvent without affecting the current round.
            listenerTemp = new Vector<>(listeners);
        }
        for (ConvertEventListener aListenerTemp : listenerTemp) {
            if (aListenerTemp == null) {
                continue;
            }
            Vector<ConvertEventType> eventTypes = aListenerTemp.getListenTypes();
            // Types are compared by their numeric value, and onEvent runs once per matching entry,
            // so a type listed twice fires twice.
            for (ConvertEventType eventType : eventTypes) {
                if (eventType.getValue() == event.getEventType().getValue()) {
                    aListenerTemp.onEvent(event);
                }
            }
        }
    }
}

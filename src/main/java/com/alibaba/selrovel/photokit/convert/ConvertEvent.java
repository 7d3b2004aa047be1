/*
 * An observable conversion event that is dispatched as soon as it is built: the constructor
 * subscribes the shared ConvertEventDispatcher, marks itself changed and notifies, so creating one
 * is how an event is posted.
 */
package com.alibaba.selrovel.photokit.convert;

import java.util.Observable;

public class ConvertEvent extends Observable {
    private ConvertedObject source;
    private ConvertEventType eventType;

    public ConvertEvent(ConvertedObject source, ConvertEventType eventType) {
        this.source = source;
        this.eventType = eventType;
        addObserver(ConvertEventDispatcher.getInstance());
        setChanged();
        notifyObservers(this.source);
    }

    public ConvertEventType getEventType() {
        return eventType;
    }

    public ConvertedObject getSource() {
        return source;
    }

    /**
     * Setters change fields after dispatch and trigger no new notification.
     */
    public void setEventType(ConvertEventType eventType) {
        this.eventType = eventType;
    }

    public void setSource(ConvertedObject source) {
        this.source = source;
    }
}

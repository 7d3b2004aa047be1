/*
 * Base class for conversion callbacks: a subclass is created with one event type and may add more,
 * and the dispatcher calls onEvent for each matching type on the thread that posted the event.
 */
package com.alibaba.selrovel.photokit.convert;

import java.util.Vector;

public abstract class ConvertEventListener {

    private Vector<ConvertEventType> listenTypes = new Vector<>();

    public ConvertEventListener(ConvertEventType eventType) {
        addListenType(eventType);
    }

    public void addListenType(ConvertEventType type) {
        listenTypes.add(type);
    }

    public Vector<ConvertEventType> getListenTypes() {
        return listenTypes;
    }

    public abstract void onEvent(ConvertEvent event);
}

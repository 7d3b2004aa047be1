/*
 * Base for services that handle commands, receive events and follow config changes; it keeps the
 * Context and the observer given at construction for subclasses to use.
 */
package com.calteno.open.hybrid.style.service;

import android.content.Context;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.hybrid.style.model.IBizConfigChangedListener;

public abstract class AbstractService implements IProcessor, IObserver, IBizConfigChangedListener {
    protected final Context mContext;
    protected final IObserver mObserver;

    public AbstractService(Context context, IObserver observer) {
        this.mContext = context;
        this.mObserver = observer;
    }
}

/*
 * Forwards each INuvaContext call to the delegate given at construction. When the delegate is
 * null, void methods do nothing and the other methods return null. Callers must therefore handle
 * null from fetchMessage, getCurrentNavId, getExtras and provideDelegateModel.
 */
package com.alibaba.lightapp.runtime;

import android.os.Bundle;

import java.util.List;

public class NuvaContextWrapper implements INuvaContext{

    /**
     * May be null; it is set once in the constructor and never replaced here.
     */
    private INuvaContext delegate;

    public NuvaContextWrapper(INuvaContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public void consumeMessage(long mid) {
        if(delegate != null) {
            delegate.consumeMessage(mid);
        }
    }

    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
        return delegate != null ? delegate.fetchMessage(navId) : null;
    }

    @Override
    public String getCurrentNavId() {
        return delegate != null ? delegate.getCurrentNavId() : null;
    }

    @Override
    public Bundle getExtras() {
        return delegate != null ? delegate.getExtras() : null;
    }

    @Override
    public void postMessage(List<String> list, NavMessageQueue.NavMessage navMessage) {
        if(delegate != null) {
            delegate.postMessage(list, navMessage);
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> modelClass) {
        return delegate != null ? delegate.provideDelegateModel(modelClass) : null;
    }

    @Override
    public void triggerMessage() {
        if (delegate != null) {
            delegate.triggerMessage();
        }
    }
}

/*
 * Default layout provider that returns the view it was given; bind and unbind do nothing and
 * processCommand returns false, so it never claims a command.
 */
package com.calteno.open.hybrid.style.view;

import android.view.View;

import com.calteno.open.foundation.utils.event.EventParams;

public class LayoutProviderAdapter<T extends View> implements ILayoutProvider<T> {

    protected T mView;

    public LayoutProviderAdapter(T view) {
        this.mView = view;
    }

    @Override
    public T getLayout() {
        return mView;
    }

    @Override
    public void bind() {

    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams result) {
        return false;
    }

    @Override
    public void unbind() {

    }
}

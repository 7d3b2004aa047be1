/*
 * Wraps a given view as a layout provider and records the side (top, bottom, left or right) where
 * the extra information layer goes; binding and unbinding do nothing.
 */
package com.calteno.open.hybrid.style.view;

import android.view.View;

import com.calteno.open.foundation.utils.event.EventParams;

public class ExtraLayoutProvider implements ILayoutProvider<View> {

    protected IWebViewLayout.ExtraInfoGravity mExtraInfoGravity;
    protected View mView;

    public ExtraLayoutProvider(View view, IWebViewLayout.ExtraInfoGravity extraInfoGravity) {
        this.mView = view;
        this.mExtraInfoGravity = extraInfoGravity;
    }

    public IWebViewLayout.ExtraInfoGravity getExtraInfoGravity() {
        return mExtraInfoGravity;
    }

    @Override
    public View getLayout() {
        return mView;
    }

    @Override
    public void bind() {

    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams result) {
        // Returning false means this provider never claims a command, so it passes on to the next
        // processor.
        return false;
    }

    @Override
    public void unbind() {

    }
}

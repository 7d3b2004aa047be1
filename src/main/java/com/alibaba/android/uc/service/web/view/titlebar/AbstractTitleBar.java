/*
 * Abstract base for title-bar views. It is a LinearLayout that also implements IProcessor, so each
 * subclass handles commands through processCommand. Both listener hooks here do nothing of their
 * own; they only forward to the static IpChange hook when it supports their id.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

import android.content.Context;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IProcessor;

public abstract class AbstractTitleBar extends LinearLayout implements IProcessor {
    /**
     * A static hook shared by all instances. When it is null or does not support an id, the method
     * runs its own body.
     */
    private static transient IpChange $ipChange;

    public AbstractTitleBar(Context context) {
        super(context);
    }

    public void registerListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103314")) {
            ipChange.ipc$dispatch("103314", new Object[]{this});
        }
    }

    public void unRegisterListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103315")) {
            ipChange.ipc$dispatch("103315", new Object[]{this});
        }
    }
}

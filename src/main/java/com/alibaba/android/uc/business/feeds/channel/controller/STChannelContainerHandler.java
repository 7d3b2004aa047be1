/*
 * Forwards container events to a list of handlers. The constructor fills the list with a single
 * STChannelContainerWemediaHandler built from the given context, observer and callback.
 * processCommand tries the handlers in order and stops at the first one that accepts the event.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.container.STChannelContainerWemediaHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道容器的事件处理.
 */
public class STChannelContainerHandler implements IHandler {
    private static transient IpChange $ipChange;

    private List<IHandler> handlers = new ArrayList<>();

    public STChannelContainerHandler(Context context, IObserver observer, STChannelCallback callback) {
        handlers.add(new STChannelContainerWemediaHandler(context, observer, callback));
    }

    @Override
    public boolean processCommand(int requestCode, EventParams datas, EventParams response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81227")) {
            return ((Boolean) ipChange.ipc$dispatch("81227", new Object[]{this, Integer.valueOf(requestCode), datas, response})).booleanValue();
        }
        boolean ret = false;
        for (IHandler handler : handlers) {
            // The OR keeps ret true once it is set, and the break stops at the first handler that
            // returns true, so later handlers never see an event that was already taken. If no
            // handler accepts, the method returns false.
            ret |= handler.processCommand(requestCode, datas, response);
            if (ret) {
                break;
            }
        }
        return ret;
    }
}

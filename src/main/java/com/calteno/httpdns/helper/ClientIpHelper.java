/*
 * Holds the latest client IP and passes changes on to registered listeners. onClientIpChange
 * stores a new value only when it differs from the current one, compared null-aware through
 * TextUtils.equals, and then notifies every listener, so repeated identical reports are dropped.
 */
package com.calteno.httpdns.helper;

import android.text.TextUtils;

import com.calteno.httpdns.usage.IClientIpChangeListener;
import com.calteno.httpdns.utils.DnsLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientIpHelper implements IClientIpChangeListener {

    private String clientIp;

    /**
     * Copy-on-write, so listeners can register while a notification loop is running.
     */
    private List<IClientIpChangeListener> listeners = new CopyOnWriteArrayList<>();


    public String getClientIp() {
        return clientIp;
    }

    @Override
    public void onClientIpChange(String newClientIp) {
        if (!TextUtils.equals(getClientIp(), newClientIp)) {
            DnsLog.log("clientIp:" + newClientIp);
            this.clientIp = newClientIp;
            for (IClientIpChangeListener listener : listeners) {
                listener.onClientIpChange(getClientIp());
            }
        }
    }

    public void registerClientChangeListener(IClientIpChangeListener listener) {
        listeners.add(listener);
    }
}

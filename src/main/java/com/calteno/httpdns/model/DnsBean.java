/*
 * Holds one host's lookup data behind IDnsBean. The host, ttl and port are fixed at construction,
 * and the IP list is filled in later through setIps. Every method first offers its call to the
 * $ipChange hook and returns the dispatched value when AndroidInstantRuntime.support accepts the
 * method's key.
 */
package com.calteno.httpdns.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class DnsBean implements IDnsBean {
    private static transient IpChange $ipChange;
    private String host;
    /**
     * The constructor leaves this null until setIps is called, so ip() and getIps() can return
     * null.
     */
    private List<String> ips;
    private long ttl;
    private long port;

    public DnsBean(String host, long ttl, long port) {
        this.host = host;
        this.ttl = ttl;
        this.port = port;
    }

    /**
     * Reads the same field as ip(), so the two always agree.
     */
    public List<String> getIps() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8291")) {
            return (List<String>) change.ipc$dispatch("8291", new Object[]{this});
        }
        return ips;
    }

    @Override
    public String host() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8328")) {
            return (String) change.ipc$dispatch("8328", new Object[]{this});
        }
        return host;
    }

    @Override
    public List<String> ip() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8343")) {
            return (List<String>) change.ipc$dispatch("8343", new Object[]{this});
        }
        return ips;
    }

    @Override
    public long port() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8391")) {
            return (Long) change.ipc$dispatch("8391", new Object[]{this});
        }
        return port;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through ip()
     * and getIps().
     */
    public void setIps(List<String> ips) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8440")) {
            change.ipc$dispatch("8440", new Object[]{this, ips});
            return;
        }
        this.ips = ips;
    }

    @Override
    public long ttl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8548")) {
            return (Long) change.ipc$dispatch("8548", new Object[]{this});
        }
        return ttl;
    }
}

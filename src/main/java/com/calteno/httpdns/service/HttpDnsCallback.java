/*
 * Default callback for batch lookups. On success it writes the beans into DnsCacheManager. On
 * failure it counts a server error unless the cause was no network or an invalid host. In both
 * cases it then starts DnsManager's update loop and self-recovery, then calls hook() if asked to.
 * Only onSuccess also notifies DnsManager.onDnsUpdate, and it does so after the loops are started.
 */
package com.calteno.httpdns.service;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.DnsConstant;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.utils.DnsLog;

import java.util.List;

/**
 * 访问域名返回回调
 */
public class HttpDnsCallback implements ILoadDnsCallback {

    private static transient IpChange $ipChange;
    /**
     * Set only through the one-argument constructor; the no-argument constructor leaves it false,
     * so hook() is not called.
     */
    private boolean shouldHook = false;

    private void startLoops() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12020")) {
            change.ipc$dispatch("12020", new Object[]{this});
            return;
        }
        DnsManager.getInstance().startUpdateLoop();
        DnsManager.getInstance().startRecoverSelf();
        hookIfNeeded();
    }

    private void hookIfNeeded() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12098")) {
            change.ipc$dispatch("12098", new Object[]{this});
            return;
        }
        if (shouldHook) {
            DnsManager.getInstance().hook();
        }
    }

    @Override
    public void onFail(int code, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11923")) {
            change.ipc$dispatch("11923", new Object[]{this, code, msg});
            return;
        }
        DnsLog.log("接口失败：code:" + code + "msg:" + msg);
        //用户本身的问题，不影响可用性
        if (code != DnsConstant.NO_NET_ERROR && code != DnsConstant.IN_VALID_HOST) {
            // NO_NET_ERROR and IN_VALID_HOST are the codes HttpDnsServiceImpl reports from its
            // local checks before any request is sent, so they are not charged to the server; any
            // other code is.
            DnsCacheManager.getInstance().addServerError();
        }
        startLoops();

    }


    @Override
    public void onSuccess(List<IDnsBean> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12011")) {
            change.ipc$dispatch("12011", new Object[]{this, list});
            return;
        }
        // The cache is written before the loops start and before onDnsUpdate, so whatever
        // onDnsUpdate triggers can read the new entries.
        DnsCacheManager.getInstance().updateCache(list);
        startLoops();
        DnsManager.getInstance().onDnsUpdate();

    }

    public HttpDnsCallback() {

    }

    /**
     * @param shouldHook 回调后是否调用DnsManager的hook
     */
    public HttpDnsCallback(boolean shouldHook) {
        this.shouldHook = shouldHook;
    }
}

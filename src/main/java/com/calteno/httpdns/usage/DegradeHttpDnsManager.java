/*
 * Watches local DNS failures while HTTPDNS is off and can switch it on. monitorError counts errors
 * only when a context and a network connection exist; at the configured limit it starts a
 * background thread, at most one at a time, that resolves the probe hosts through the system
 * resolver. If a host throws, returns nothing, or returns only loopback addresses, the event is
 * reported and, when auto-degrade is allowed, DnsManager is updated with defaultConfig and
 * started; if local DNS works the count is cleared. monitorSuccess clears the count too.
 */
package com.calteno.httpdns.usage;

import android.text.TextUtils;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.NetWorkUtils;
import com.calteno.httpdns.utils.TraceUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * HTTPDNS单例，请使用{@link com.calteno.httpdns.usage.DegradeHttpDnsManager#getInstance()}
 */

public class DegradeHttpDnsManager {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, once, under
     * JVM class initialization.
     */
    static class InstanceHolder {

        public static DegradeHttpDnsManager instance = new DegradeHttpDnsManager();
    }

    /**
     * 获取manager单例
     */
    public static DegradeHttpDnsManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * sdk提供的默认配置
     */
    public DnsOption defaultConfig() {

        // Fixed values plus support hosts, auto-degrade flag and open limit copied from the
        // current option, so those settings carry over when this config replaces it.
        return DnsOption
                .init()
                .setEnable(true) // 开启httpdns
                .setTtl(60)
                .setBadHostLimit(3)
                .setDegradeErrorCount(3)
                .setOpenLocalPriorityPreLoad(false)
                .setRetryClearBadCache(30 * 60)
                .setPreloadEnable(true)
                .setWebViewEnable(true)
                .setSupportHosts(DnsManager.getInstance().dnsOption().supportHosts())
                .setDebug(DnsEnv.getInstance().isDebug())
                .setAutoDegradeOpen(DnsManager.getInstance().dnsOption().isAutoDegradeOpen())
                .setAutoOpenLimitCount(DnsManager.getInstance().dnsOption().getAutoOpenLimitCount());
    }


    /**
     * Error count since the last reset by monitorSuccess or by a probe that found local DNS
     * working.
     */
    private volatile int errorCount;

    /**
     * True while a probe thread runs; checked and set under the lock so a second one is not
     * started.
     */
    private volatile boolean degrading;

    /**
     * 监听DNS错误，HTTPDNS已开启时忽略；错误次数达到阈值后探测本地DNS，必要时自动开启HTTPDNS
     */
    public void monitorError(final Exception e) {
        if (DnsEnv.getInstance().getContext() == null) {
            return;
        }

        if (!NetWorkUtils.isNetworkConnected()) {
            return;
        }

        // Errors are not counted once HTTPDNS is enabled.
        if (DnsManager.isEnable()) {
            return;
        }

        synchronized (this) {
            // Incremented under the lock, since ++ on a volatile is not atomic.
            errorCount++;
        }


        // With a limit of 3, the third error starts a probe; errors that arrive while one runs
        // still raise the count but return before logging.
        if (errorCount >= DnsManager.getInstance().dnsOption().getAutoOpenLimitCount()) {
            synchronized (this) {
                if (degrading) {
                    return;
                }
                degrading = true;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no probe hosts, the flag is cleared so the next error past the limit
                    // tries again.
                    if (DnsManager.getInstance().dnsOption().getProbeHost() == null) {
                        degrading = false;
                        return;
                    }
                    boolean isAutoOpen = false;
                    // Hosts are tried in order, empty names skipped, stopping at the first host
                    // whose result shows local DNS failing.
                    for (String host : DnsManager.getInstance().dnsOption().getProbeHost()) {
                        if (!TextUtils.isEmpty(host)) {
                            InetAddress[] list = null;
                            try {
                                list = InetAddress.getAllByName(host);
                            } catch (SecurityException | UnknownHostException SE) {
                                TraceUtils.trace("dns exception", SE.getMessage());
                                isAutoOpen = true;
                                break;
                            }
                            if (list == null || list.length == 0) {
                                isAutoOpen = true;
                                TraceUtils.trace("local dns", "dns is null");
                            } else {
                                isAutoOpen = true;
                                for (InetAddress addr : list) {
                                    TraceUtils.trace("local dns", "host:" + host + " dns:" + addr.getHostAddress());
                                    if (!addr.isLoopbackAddress()) {
                                        //本地DNS解析正常，不满足降级条件
                                        isAutoOpen = false;
                                    }
                                }
                            }
                            if (isAutoOpen) {
                                //满足降级条件，跳出循环
                                break;
                            }
                        }
                    }
                    if (isAutoOpen) {
                        HttpDnsTraceUtils.commitAutoToHttpDns();
                        // With auto-degrade off the event is still reported, but errorCount is
                        // kept, so the next counted error starts another probe.
                        if (!DnsManager.getInstance().dnsOption().isAutoDegradeOpen()) {
                            degrading = false;
                            return;
                        }
                        DnsLog.e("自动降级开启HTTPDNS");
                        TraceUtils.trace("local dns", "open httpdns auto");
                        // Applies defaultConfig, whose enable flag is true, and starts DnsManager
                        // with it.
                        DnsManager
                                .getInstance()
                                .updateOption(defaultConfig())
                                .start();
                    } else {
                        errorCount = 0;
                    }
                    degrading = false;
                }
            }).start();
        }

        DnsLog.e("monitorDnsError:" + errorCount);
    }

    /**
     * 监听执行流程成功，清零监控
     */
    public void monitorSuccess() {
        DnsLog.e("monitorSuccess:" + errorCount);
        // Any success clears the count, so only errors with no success between them reach the
        // limit.
        errorCount = 0;
    }
}

/*
 * Checks host lists and runs HTTP DNS lookups on a single-thread executor. asyncLoadDns fails fast
 * on no network or an invalid list, trims the list and caps it at preLoadLength, then queues a
 * RequestTask. The task calls the DnsNetworkAdapter plugin and puts hosts missing from a
 * successful answer into the bad cache. It retries once on failure when the option allows, reports
 * to the callback and records timing. Tasks the executor rejects get onFail with code 1.
 */
package com.calteno.httpdns.service;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.DnsConstant;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;
import com.calteno.httpdns.trace.plugin.PluginManager;
import com.calteno.httpdns.trace.plugin.networkadapter.DnsNetworkAdapter;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;
import com.calteno.httpdns.utils.NetWorkUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpDnsServiceImpl implements IDnsService {

    private static transient IpChange $ipChange;
    /**
     * Used as both core and maximum pool size, so queued tasks run one after another on the single
     * "HttpDns" thread.
     */
    public final static int THREAD_COUNT = 1;
    /**
     * dns解析配置
     */
    @NonNull
    private DnsOption dnsOption;


    public HttpDnsServiceImpl(@NonNull DnsOption dnsOption) {
        this.dnsOption = dnsOption;
        // The executor field is already built here, because Java runs instance field initialisers
        // before the constructor body, whatever their position in the class.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            private static transient IpChange $ipChange;

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "12299")) {
                    change.ipc$dispatch("12299", new Object[]{this, r, executor});
                    return;
                }
                // Only RequestTask carries a callback; any other runnable rejected here is dropped
                // without notice.
                if (r instanceof RequestTask) {
                    ((RequestTask) r).callback.onFail(1, "");
                }
            }
        });
    }

    /**
     * 发起单次异步解析请求
     */
    @Override
    public void asyncLoadDns(String host, ILoadDnsCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12425")) {
            change.ipc$dispatch("12425", new Object[]{this, host, callback});
            return;
        }
        // Wraps the single host in a one-element list so both overloads share the network and list
        // checks.
        asyncLoadDns(Collections.singletonList(host), callback);
    }

    @Override
    public void asyncLoadDns(List<String> hosts, ILoadDnsCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12434")) {
            change.ipc$dispatch("12434", new Object[]{this, hosts, callback});
            return;
        }
        //没有网络，直接返回
        if (!NetWorkUtils.isNetworkConnected()) {
            // The network check comes before the host check, so with no network even an invalid
            // list is reported as NO_NET_ERROR.
            DnsLog.log("无网络可用，不请求");
            callback.onFail(DnsConstant.NO_NET_ERROR, "there is no network");
            return;
        }
        //非法的host集合
        if (!ListUtils.isListValid(hosts)) {
            DnsLog.log("网络请求的host为空集合");
            callback.onFail(DnsConstant.IN_VALID_HOST, "host is null");
            return;
        }

        List<String> realHost = ListUtils.trimStringList(hosts);
        //一次最多请求preLoadLength个域名
        if (realHost.size() > dnsOption.preLoadLength()) {
            // Example: with preLoadLength 10 and 14 trimmed hosts, only the first 10 are sent, and
            // the other 4 are not requested by this call.
            realHost = realHost.subList(0, dnsOption.preLoadLength());
        }
        DnsLog.log("========>请求开始,请求长度：" + realHost.size());
        executor.execute(new RequestTask(realHost, callback));
    }

    /**
     * Inner class so it can read the outer dnsOption; retried lives on each task, so each task
     * gets at most one retry.
     */
    public class RequestTask implements Runnable {
        private static transient IpChange $ipChange;
        @NonNull
        private List<String> hosts;
        @NonNull
        private ILoadDnsCallback callback;
        //请求失败重试
        private boolean retried = false;

        public RequestTask(@NonNull List<String> hosts, @NonNull ILoadDnsCallback callback) {
            this.hosts = hosts;
            this.callback = callback;
        }

        /**
         * 自定义请求
         */
        @WorkerThread
        public void call(@NonNull List<String> realHost, @NonNull ILoadDnsCallback callback) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12349")) {
                change.ipc$dispatch("12349", new Object[]{this, realHost, callback});
                return;
            }
            // A retry calls this method again and takes a fresh start time, so the reported time
            // covers only the last attempt.
            long reqStartTime = System.currentTimeMillis();
            DnsNetworkAdapter dnsNetworkAdapter = PluginManager.getService(DnsNetworkAdapter.class);
            if (dnsNetworkAdapter == null) {
                callback.onFail(DnsConstant.NETWORK_ADAPTER_ERROR, "DnsNetworkAdapter 为空，异常！！！");
                return;
            }
            DnsCallbackData dnsCallbackData = dnsNetworkAdapter.loadDns(realHost, dnsOption.ttl());

            if (dnsCallbackData.mSucceed) {
                //返回结果中不存在的host加入bad cache
                for (String host : realHost) {
                    // Example: request ["a.com", "b.com"] and get an answer only for a.com; b.com
                    // goes into the bad cache, and onSuccess still receives only the returned
                    // beans.
                    if (!dnsCallbackData.containHost(host)) {
                        DnsCacheManager.getInstance().addBadCache(host);
                    }
                }
                callback.onSuccess(dnsCallbackData.mDnsBeans);
            } else {
                //重试
                if (dnsOption.retryHttpDns() && !retried) {
                    // retried is set before recursing, so a second failure takes the onFail
                    // branch; that limits each task to two attempts.
                    retried = true;
                    DnsLog.log("请求失败重试");
                    call(realHost, callback);
                    // Returning here skips the trace below for the first attempt; the nested call
                    // reports its own outcome and timing.
                    return;
                } else {
                    callback.onFail(dnsCallbackData.mResCode, dnsCallbackData.mResMsg);
                }
            }
            //调用结束上报日志
            long reqEndTime = System.currentTimeMillis();
            // Wall-clock milliseconds, taken after the callback has returned, so the callback's
            // own work is included.
            long timeCost = reqEndTime - reqStartTime;
            if (dnsCallbackData.mSucceed) {
                HttpDnsTraceUtils.httpDnsServiceSuccess(timeCost);
            } else {
                HttpDnsTraceUtils.httpDnsServiceError(dnsCallbackData.mResCode, timeCost);
            }
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12407")) {
                change.ipc$dispatch("12407", new Object[]{this});
                return;
            }
            call(hosts, callback);
        }
    }

    /**
     * Fixed pool with zero keep-alive and an unbounded LinkedBlockingQueue, so tasks are not
     * rejected for lack of queue space.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private static transient IpChange $ipChange;

        @Override
        public Thread newThread(Runnable r) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12211")) {
                return (Thread) change.ipc$dispatch("12211", new Object[]{this, r});
            }
            return new Thread(r, "HttpDns");
        }
    });


}

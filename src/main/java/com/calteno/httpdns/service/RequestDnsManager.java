/*
 * Collects hosts in pendingHosts and sends each batch through a HttpDnsServiceImpl. Three triggers
 * send a batch. One is a repeating loop on a main-thread Handler. Another is updateDnsCache, which
 * starts a 15-second delay or flushes at once when the batch is nearly full. The third is
 * updateInValidHostInstantly. Before a flush, fillPendingHosts tops the batch up to preLoadLength,
 * first with cached hosts close to expiry, then with supportHosts entries not yet resolved.
 * FilterCallbackProxy removes resolved hosts from that unresolved list before passing results on.
 */
package com.calteno.httpdns.service;

import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.model.IDnsBean;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Dns解析具体服务管理
 */
public class RequestDnsManager
        implements IDnsLoader {
    private static transient IpChange $ipChange;
    /**
     * 列表中和当前请求中的host会暂存下来
     */
    private Set<String> pendingHosts = new CopyOnWriteArraySet<>();

    protected DnsOption mDnsOption;

    private HttpDnsServiceImpl dnsService;

    /**
     * Bound to the main Looper, so the delayed and loop tasks run on the main thread while the
     * network call runs on the service's executor thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while delayedRequestTask is posted and has not run; it stops updateDnsCache from
     * posting a second delay.
     */
    private volatile boolean delayPending = false;
    /**
     * Set by scheduleLoop and cleared only by stopUpdateLoop, so startUpdateLoop does nothing
     * while a loop is posted.
     */
    private volatile boolean loopRunning = false;

    private Runnable delayedRequestTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12453")) {
                change.ipc$dispatch("12453", new Object[]{this});
                return;
            }
            DnsLog.log("========>延时请求");
            // Takes the same lock as the synchronized update methods, so updateDnsCache cannot add
            // a host between the fill and the flush.
            synchronized (RequestDnsManager.this) {
                // Passes true, so if a loop flush emptied the pending set in the meantime, no
                // expiring or unrequested hosts are added.
                fillPendingHosts(true);
                flushPendingHosts();
                delayPending = false;
            }
        }
    };

    private Runnable loopTask = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12516")) {
                change.ipc$dispatch("12516", new Object[]{this});
                return;
            }
            // Unlike the delayed task, this runs without the manager lock and always tops up the
            // batch, even from empty.
            fillPendingHosts(false);
            flushPendingHosts();
            // Posts itself again after each flush, so the loop continues until stopUpdateLoop runs
            // or DnsManager is disabled.
            scheduleLoop();
        }
    };

    /**
     * preLoadLength as read at construction; fillPendingHosts reads the option again on each call.
     */
    private int preLoadCount;

    /**
     * 初始化loader
     */
    public RequestDnsManager(DnsOption dnsOption) {
        mDnsOption = dnsOption;
        dnsService = new HttpDnsServiceImpl(mDnsOption);
        // Copy of supportHosts; FilterCallbackProxy shrinks it as hosts resolve, and
        // fillPendingHosts refills it once it is empty.
        unrequestedHosts = new CopyOnWriteArrayList<>(mDnsOption.supportHosts());
        preLoadCount = mDnsOption.preLoadLength();
    }

    /**
     * 没请求过的域名列表
     */
    private List<String> unrequestedHosts;


    /**
     * @param ignorePriority 为true时，暂存队列为空则不补齐
     */
    private void fillPendingHosts(boolean ignorePriority) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12869")) {
            change.ipc$dispatch("12869", new Object[]{this, ignorePriority});
            return;
        }
        if (ignorePriority && pendingHosts.size() == 0) {
            return;
        }
        //先从失效的域名中补齐
        int gap = Math.max(mDnsOption.preLoadLength() - pendingHosts.size(), 0);
        // Example: preLoadLength 10 with 3 pending gives a gap of 7; with 12 pending, Math.max
        // clamps the gap to 0 and nothing is added.
        if (gap > 0) {
            DnsLog.log("需要补齐的长度为:" + gap);
            List<IDnsBean> list = DnsCacheManager.getInstance().getAllCache();
            if (list != null) {
                int before = gap;
                // ttl() is compared with System.nanoTime, so it is an absolute expiry in
                // nanoseconds; an entry qualifies when less than 5 s (5e9 ns) remains or it has
                // already expired.
                for (IDnsBean dnsBean : list) {
                    if (gap <= 0) {
                        break;
                    }
                    //只取5秒内将要过期的，并从缓存中移除
                    if (pendingHosts.contains(dnsBean.host()) || dnsBean.ttl() - 5
                            * 1000 * 1000 * 1000L >= System.nanoTime()) {
                        continue;
                    }
                    pendingHosts.add(dnsBean.host());
                    // The entry leaves the cache while it is pending, so reads miss it until
                    // HttpDnsCallback writes the refreshed answer back.
                    DnsCacheManager.getInstance().removeCache(dnsBean.host());
                    gap--;
                }
                DnsLog.log("========>从失效的域名中补齐个数：" + (before - gap));
            }
            //从未请求的域名中补齐
            if (list != null && CollectionUtil.isEmpty(unrequestedHosts) && mDnsOption != null) {
                // The list is rebuilt from supportHosts once every host has resolved, but only
                // when getAllCache returned a list.
                unrequestedHosts = new CopyOnWriteArrayList<>(mDnsOption.supportHosts());
            }
            if (gap > 0 && ListUtils.isListValid(unrequestedHosts)) {
                DnsLog.log("========>从未请求的的域名中补齐个数：" + (gap) + "-剩余未请求过的：" + unrequestedHosts
                        .size());
                // Iterating a CopyOnWriteArrayList walks a snapshot, so removals made by
                // FilterCallbackProxy during the loop do not disturb it.
                for (String host : unrequestedHosts) {
                    if (gap <= 0) {
                        break;
                    }
                    if (pendingHosts.contains(host)) {
                        continue;
                    }
                    DnsLog.log("补齐未请求过的：" + host);
                    pendingHosts.add(host);
                    gap--;
                }
            }
        }

    }

    /**
     * 进行请求
     */
    private void flushPendingHosts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12962")) {
            change.ipc$dispatch("12962", new Object[]{this});
            return;
        }
        // Snapshot, then remove the snapshot, so hosts added after this start the next batch.
        String[] array = pendingHosts.toArray(new String[0]);
        pendingHosts.removeAll(Arrays.asList(array));
        // Each batch gets a new HttpDnsCallback without hook, wrapped so that resolved hosts leave
        // unrequestedHosts.
        dnsService.asyncLoadDns(ListUtils.arrayToArrayList(array), new FilterCallbackProxy(new HttpDnsCallback()));
    }

    /**
     * 开启轮询
     */
    private void scheduleLoop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13001")) {
            change.ipc$dispatch("13001", new Object[]{this});
            return;
        }
        //已经关闭，就不要再试了
        if (!DnsManager.isEnable()) {
            return;
        }
        // Seconds. Example: with ttl 0 and a first cache entry expiring in 300 s, the delay is 300
        // - 2 = 298 s; a value below 60, zero or negative becomes 60 - 2 = 58 s, so the loop never
        // fires sooner than 58 s.
        long scheduleTTL = mDnsOption.ttl();
        //如果配置TTL为0，则使用缓存的TTL来作为更新调度的依据，否则使用客户端自定义的
        List<IDnsBean> dnsBeans = DnsCacheManager.getInstance().getAllCache();
        if (scheduleTTL == 0 && dnsBeans != null && dnsBeans.size() > 0) {
            // Only the first cached entry is read; an entry that has already expired gives a
            // negative value, which the 60-second floor then absorbs.
            scheduleTTL = (dnsBeans.get(0).ttl() - System.nanoTime()) / (1000 * 1000 * 1000L);
        }
        //提前2秒
        scheduleTTL = Math.max(scheduleTTL, 60) - 2;
        DnsLog.log("========>开启轮询更新DNS缓存，时间间隔为：" + scheduleTTL);
        loopRunning = true;
        //循环更新
        handler.postDelayed(loopTask, scheduleTTL * 1000);
    }

    @Override
    public void asyncLoadDns(String host, ILoadDnsCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12744")) {
            change.ipc$dispatch("12744", new Object[]{this, host, callback});
            return;
        }
        dnsService.asyncLoadDns(host, new FilterCallbackProxy(callback));
    }

    /**
     * 开启定时更新
     */
    @Override
    public void startUpdateLoop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13048")) {
            change.ipc$dispatch("13048", new Object[]{this});
            return;
        }
        if (loopRunning) {
            DnsLog.log("========>已经开启轮询");
            return;
        }
        scheduleLoop();
    }

    /**
     * 关闭定时更新
     */
    @Override
    public void stopUpdateLoop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13060")) {
            change.ipc$dispatch("13060", new Object[]{this});
            return;
        }
        DnsLog.log("========>关闭轮询");
        handler.removeCallbacks(loopTask);
        loopRunning = false;
    }

    /**
     * 应用层表示需要更新的域名
     */
    @Override
    public synchronized void updateDnsCache(String host) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13126")) {
            change.ipc$dispatch("13126", new Object[]{this, host});
            return;
        }
        //如果已经快满了的话，就直接请求
        if (pendingHosts.size() >= preLoadCount - 1) {
            // Example: with preLoadCount 10, a call that finds 9 or more hosts pending adds its
            // host and flushes at once, cancelling any pending delay.
            DnsLog.log("========>暂存队列满了，直接请求");
            pendingHosts.add(host);
            handler.removeCallbacks(delayedRequestTask);
            delayPending = false;
            flushPendingHosts();
        } else {
            //先进入暂存队列，等延时任务统一请求
            DnsLog.log("========>先加入暂存队列");
            pendingHosts.add(host);
            //开启15秒延时
            if (!delayPending) {
                // Only the first host after a flush starts the 15 s timer; later hosts join the
                // same delayed batch.
                delayPending = true;
                DnsLog.log("========>开启延时任务，更新缓存");
                handler.postDelayed(delayedRequestTask, 15 * 1000);
            } else {
                DnsLog.log("========>已经存在延时任务");
            }
        }
    }

    /**
     * 及时加入失败域名尝试恢复
     */
    @Override
    public synchronized void updateInValidHostInstantly() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "13137")) {
            change.ipc$dispatch("13137", new Object[]{this});
            return;
        }
        // The delay is cancelled because this flush sends the pending hosts now; delayPending is
        // cleared after the flush.
        if (delayPending) {
            handler.removeCallbacks(delayedRequestTask);
        }
        // Passes false, so the batch is topped up with expiring and unrequested hosts even when
        // nothing was pending.
        fillPendingHosts(false);
        flushPendingHosts();
        delayPending = false;
    }


    /**
     * 回调前将已解析的host从未请求列表中移除
     */
    public class FilterCallbackProxy implements ILoadDnsCallback {
        private static transient IpChange $ipChange;
        private ILoadDnsCallback delegate;

        public FilterCallbackProxy(ILoadDnsCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFail(int code, String msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12566")) {
                change.ipc$dispatch("12566", new Object[]{this, code, msg});
                return;
            }
            // A failure leaves unrequestedHosts unchanged, so those hosts stay candidates for the
            // next fill.
            delegate.onFail(code, msg);
        }

        @Override
        public void onSuccess(List<IDnsBean> list) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "12575")) {
                change.ipc$dispatch("12575", new Object[]{this, list});
                return;
            }
            if (ListUtils.isListValid(list)) {
                //从未请求过的列表中去除
                for (IDnsBean bean : list) {
                    if (bean == null) {
                        continue;
                    }
                    // Removing a host that is not in the list changes nothing, so answers for
                    // hosts outside supportHosts do no harm.
                    unrequestedHosts.remove(bean.host());
                }
            }
            delegate.onSuccess(list);
        }
    }

    @Override
    public void asyncLoadDns(List<String> hosts, ILoadDnsCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "12759")) {
            change.ipc$dispatch("12759", new Object[]{this, hosts, callback});
            return;
        }
        // Batches from callers skip pendingHosts and the fill step, though HttpDnsServiceImpl
        // still caps them at preLoadLength.
        dnsService.asyncLoadDns(hosts, new FilterCallbackProxy(callback));
    }
}

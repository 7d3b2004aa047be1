/*
 * Wires runtime helpers around the DNS manager. It runs a self-rescheduling main-thread task that
 * clears bad cache entries every retryClearBadCache seconds and installs the DNS hook once. It
 * also registers a network listener that flushes the cache and triggers instant re-resolution, and
 * chooses which hosts to preload. startClearBadCacheLoop and the task share clearLoopScheduled, so
 * only one delayed task is pending at a time.
 */
package com.calteno.httpdns.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.cache.DnsCacheManager;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;
import com.calteno.httpdns.usage.hook.HookHttpDnsHelper;
import com.calteno.httpdns.usage.hook.IDnsHookListener;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;
import com.calteno.httpdns.utils.NetWorkUtils;
import com.calteno.httpdns.utils.TraceUtils;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DnsComponentHelper {

    private DnsOption option;
    private volatile boolean clearLoopScheduled = false;
    private volatile boolean hookRegistered = false;

    private Handler handler;
    /**
     * Resets the flag before calling startClearBadCacheLoop, so that call posts the next run and
     * the clearing repeats indefinitely.
     */
    private Runnable clearBadCacheTask = new Runnable() {
        @Override
        public void run() {
            DnsLog.log("清除脏缓存，自恢复");
            //清除坏缓存
            DnsCacheManager.getInstance().clearBadCache();
            //本轮已执行，允许再次调度
            clearLoopScheduled = false;
            //开启定时清缓存
            startClearBadCacheLoop();
        }
    };
    private boolean networkConnected = NetWorkUtils.isNetworkConnected();

    public DnsComponentHelper(DnsOption option) {
        handler = new Handler(Looper.getMainLooper());
        this.option = option;
    }

    private void scheduleClearBadCache() {
        DnsLog.log("开启轮询清除脏缓存，时间间隔为：" + option.retryClearBadCache() + "秒");
        clearLoopScheduled = true;
        // The option is in seconds, so 30 becomes a 30000 ms delay.
        handler.postDelayed(clearBadCacheTask, option.retryClearBadCache() * 1000L);
    }

    public void hook() {
        if (!DnsManager.getInstance().dnsOption().isHookEnable()) {
            return;
        }
        // The flag is set before hookDns, so a second call returns early; it is never reset, even
        // after hookFail.
        if (hookRegistered) {
            return;
        }
        hookRegistered = true;
        HookHttpDnsHelper.hookDns(new IDnsHookListener() {
            @Override
            public void hookFail(String reason) {
                DnsLog.log("hook失败：" + reason);
                DnsManager.getInstance().stopUpdateLoop();
                HttpDnsTraceUtils.commitHookFail(reason);
            }

            @Override
            public void hookSuccess() {
                DnsLog.log("hook成功");
            }
        });
    }


    /**
     * Without local priority, returns the configured list as it is. Otherwise the locally cached
     * hosts come first. With preLoadLength 5 and 8 cached hosts, it returns the first 5 cached
     * ones. With 3 cached hosts and config [a, b, c] where a is already cached, it appends b and c
     * to the cached list to reach 5. It falls back to the config list when ListUtils.isListValid
     * rejects the cached list.
     */
    public List<String> pickPreLoadHosts() {
        List<String> hostList = option.preLoadHost();
        if (!option.isOpenLocalPriorityPreLoad()) {
            return hostList;
        }
        List<String> cacheHostList = DnsCacheManager.getInstance().getDisHostCache();
        if (!ListUtils.isListValid(cacheHostList)) {
            return hostList;
        }
        DnsLog.log("开启本地优先级预加载,个数：" + cacheHostList.size());
        if (cacheHostList.size() > option.preLoadLength()) {
            hostList = cacheHostList.subList(0, option.preLoadLength());
        } else {
            //短了补齐，去掉重复的
            int diff = option.preLoadLength() - cacheHostList.size();
            if (diff > 0) {
                DnsLog.log("本地不足，从配置里补齐，个数：" + diff);
                List<String> configHosts = hostList;
                for (String configHost : configHosts) {
                    if (diff <= 0) {
                        break;
                    }
                    if (!cacheHostList.contains(configHost)) {
                        cacheHostList.add(configHost);
                        --diff;
                    }
                }
            }
            hostList = cacheHostList;
        }
        return hostList;
    }

    public void registerNetworkStatus() {
        NetWorkUtils.registerNetworkStateChangedReceiver(new NetWorkUtils.NetworkStateChangedListener() {
            @Override
            public void onNetworkStateChanged(boolean hasNet) {
                TraceUtils.trace("netchange", "clear dns cache");
                //由于网络的切换，将所有的Dns缓存都清除
                DnsCacheManager.getInstance().clearAll();

                if (hasNet) {
                    //有网并且之前无网络,清除无网导致的坏缓存
                    if (!networkConnected) {
                        DnsLog.log("无网变有网");
                        DnsCacheManager.getInstance().clearBadCache();
                    }
                    DnsLog.log("网络变化");
                    DnsManager.getInstance().updateInValidHostInstantly();
                }
                networkConnected = hasNet;
            }
        });
    }

    public void startClearBadCacheLoop() {
        if (clearLoopScheduled) {
            return;
        }
        scheduleClearBadCache();
    }
}

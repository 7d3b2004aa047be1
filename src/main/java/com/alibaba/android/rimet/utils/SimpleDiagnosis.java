/*
 * Runs a one-off network diagnosis on a worker thread and uploads the results as a custom APM log.
 * The task reads a JSON config from the remote value "net_diagnosis", or uses a built-in default
 * when that value is empty. It resolves each host in "dns" with dnsCheck and pings each host in
 * "ping" with pingCheck. It then adds connection state and free storage to the log before
 * uploading it. The volatile running flag is tested and set under the class lock in start() and
 * cleared by the task, so a second start() does nothing while a run is pending.
 */
package com.alibaba.android.rimet.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.wukong.WKManager;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.customlog.CustomLogInfoBuilder;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.PingUtil;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleDiagnosis {
    /**
     * Volatile so that the worker thread's reset to false is seen by later start() calls made on
     * other threads.
     */
    private static volatile boolean running = false;

    @Keep
    static class Config {
        public List<String> dns;
        public List<String> ping;
    }

    /**
     * dnsResults maps each host to its resolved address strings, and holds an empty list when
     * resolution fails. pingResults maps each host to the text returned by PingUtil.
     */
    public static class Result {
        public Map<String, List<String>> dnsResults = new HashMap<>();
        public Map<String, String> pingResults = new HashMap<>();
    }

    @WorkerThread
    public static List<String> dnsCheck(String url) {
        // Any resolution error, including an unknown host, is swallowed, so callers always get a
        // list and never null.
        InetAddress[] addrs = null;
        try {
            addrs = InetAddress.getAllByName(url);
        } catch (Throwable ignored) {
        }
        if (addrs == null || addrs.length == 0) {
            return new ArrayList<>();
        }
        List<String> ips = new ArrayList<>();
        // A host that resolves to two addresses yields two textual entries, in the order
        // getAllByName returns them.
        for (InetAddress addr : addrs) {
            ips.add(addr.getHostAddress());
        }
        return ips;
    }

    @WorkerThread
    public static String pingCheck(String url) {
        return PingUtil.simplePing(url, 3, 5);
    }

    public static void start() {
        // Skips when a task is already queued or running; the flag is set here before queueing.
        synchronized (SimpleDiagnosis.class) {
            if (running) return;
            running = true;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                running = true;
                String dnsListStr = AguaEntry.getInstance().getValue("net_diagnosis");
                if (TextUtils.isEmpty(dnsListStr)) {
                    dnsListStr = "{\n" +
                            "  \"dns\": [\"alrebex.cn\", \"baidu.com\", \"taobao.com\"],\n" +
                            "  \"http\": [\n" +
                            "    \"https://alrebex.cn/favicon.ico\",\n" +
                            "    \"https://baidu.com/favicon.ico\",\n" +
                            "    \"https://taobao.com/favicon.ico\"\n" +
                            "  ],\n" +
                            "  \"ping\": [\"alrebex.cn\", \"baidu.com\", \"taobao.com\"],\n" +
                            "  \"trace_route\": [\"alrebex.cn\"]\n" +
                            "}";
                }
                // Unparseable JSON gives null, and the flag is cleared so that a later start() can
                // run again.
                Config config = GsonUtil.parse(dnsListStr, Config.class);
                if (config == null) {
                    running = false;
                    return;
                }
                Result result = new Result();
                if (!CollectionUtil.isEmpty(config.dns)) {
                    for (String url : config.dns) {
                        List<String> results = dnsCheck(url);
                        // A host listed twice is resolved twice, and the later result overwrites
                        // the earlier one in the HashMap.
                        result.dnsResults.put(url, results);
                    }
                }
                if (!CollectionUtil.isEmpty(config.ping)) {
                    for (String url : config.ping) {
                        String results = pingCheck(url);
                        result.pingResults.put(url, results);
                    }
                }
                CustomLogInfoBuilder logInfoBuilder = new CustomLogInfoBuilder("net_diagnosis");
                for (Map.Entry<String, List<String>> kv : result.dnsResults.entrySet()) {
                    // Each DNS host becomes a log key whose value is a JSON array of its address
                    // strings, for example an empty "[]" when resolution failed.
                    logInfoBuilder.put(kv.getKey(), GsonUtil.toJson(kv.getValue()));
                }
                for (Map.Entry<String, String> kv : result.pingResults.entrySet()) {
                    // Ping outputs are added as sections without their host name, in HashMap
                    // iteration order rather than config order.
                    logInfoBuilder.addSection(kv.getValue());
                }
                logInfoBuilder.put("is_lwp_connected", WKManager.isConnected() ? "1" : "0");
                logInfoBuilder.put("is_net_connected", !NetworkUtil.isNetworkConnected() ? "0" : "1");
                // If the storage query throws, only available_size is left out, and the log is
                // still uploaded.
                try {
                    logInfoBuilder.put("available_size", "" + StorageUtil.getSDCardAvailableSize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                logInfoBuilder.uploadNow(true);
                ApmEntry.getInstance().addCustomLog(logInfoBuilder);
                Logger.d("fire_encrypt", "back up upload success");
                running = false;
            }
        });
    }
}

/*
 * Counts how often each host is requested and saves the highest-priority hosts to shared
 * preferences under DNS_LOCAL_CACHE as a JSON array of objects with a host field, so a later run
 * can preload them. addCache keeps the counts in memory. saveDiskCache writes them through toJson,
 * but only when a Context is bound and local priority preload is enabled. getLocalHost reads the
 * stored string, clears the store and returns the parsed host names.
 */
package com.calteno.httpdns.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.helper.DnsSharedPreferences;
import com.calteno.httpdns.model.DnsLocalBean;
import com.calteno.httpdns.trace.plugin.IAssertUtils;
import com.calteno.httpdns.trace.plugin.PluginManager;
import com.calteno.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地磁盘缓存 存储
 */
public class DnsDiskLruCache {
    /**
     * Keyed by host. The DnsLocalBean counters are changed in place by addCache.
     */
    private Map<String, DnsLocalBean> localHostMap;

    public DnsDiskLruCache() {
        localHostMap = new ConcurrentHashMap<>();
    }

    /**
     * For input such as [{"host":"h1"},{},5], the result is ["h1"]. The number and the object
     * without a host are skipped, because optJSONObject gives null and optString gives an empty
     * string.
     */
    private static @NonNull List<String> parseHostsFromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) return new ArrayList<>();

        List<String> hostsList;

        try {
            hostsList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) continue;
                String host = "";
                try {
                    host = jsonObject.optString("host");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(host)) continue;
                hostsList.add(host);
            }
        } catch (Exception e) {
            // Any parse failure throws away hosts already collected and returns an empty list, so
            // the caller never sees a partial result or an exception.
            hostsList = new ArrayList<>();
        }
        return hostsList;
    }

    /**
     * synchronized makes the get-then-put atomic, so two first requests for the same host cannot
     * both insert a bean with count 1 and lose one count.
     */
    public synchronized void addCache(String host) {
        DnsLocalBean localBean = localHostMap.get(host);// 获取本地缓存，加记录
        if (localBean != null) {
            localBean.addCount();
        } else {
            localBean = new DnsLocalBean(host, 1);
            localHostMap.put(host, localBean);// 缓存没有，增加新记录
        }
    }

    /**
     * 获取cache缓存的记录数据
     */
    public List<String> getLocalHost() {
        if (DnsEnv.getInstance().getContext() != null) {
            String resultStr = DnsSharedPreferences.getInstance(DnsEnv.getInstance().getContext()).getString("DNS_LOCAL_CACHE", "");
            DnsLog.log("本地读取缓存：" + resultStr);
            if (!TextUtils.isEmpty(resultStr)) {
                // 本地有缓存
                DnsSharedPreferences.getInstance(DnsEnv.getInstance().getContext()).edit().clear().apply();
                return parseHostsFromJson(resultStr);
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    public void saveDiskCache() {
        String jsons;// 缓存存储
        if (DnsEnv.getInstance().getContext() == null) {// 判断是否存储
            DnsLog.log("未绑定Context");
            return;
        }

        // With preload disabled nothing is written, though addCache keeps gathering counts in
        // memory.
        if (!DnsManager.getInstance().dnsOption().isOpenLocalPriorityPreLoad()) {
            DnsLog.log("not open priority preload");
            return;
        }

        jsons = toJson();
        // An empty map or a serialization error gives an empty string, and the previously stored
        // value is then left unchanged.
        if (!TextUtils.isEmpty(jsons)) {
            DnsLog.log("保存到SP:" + jsons);
            DnsSharedPreferences.getInstance(DnsEnv.getInstance().getContext()).setString("DNS_LOCAL_CACHE", jsons);
        }
    }

    /**
     * PriorityQueue without a comparator orders entries by DnsLocalBean's natural ordering, and at
     * most preLoadLength of them are polled. With 10 hosts and preLoadLength 3, the first 3 polled
     * are written. An entry whose toJsonObject is null still uses one of those slots.
     */
    @NonNull
    public String toJson() {
        try {
            if (localHostMap.size() > 0) {
                int preLoadLength = DnsManager.getInstance().dnsOption().preLoadLength();// 获取配置，最大预缓存数
                Queue<DnsLocalBean> queue = new PriorityQueue<DnsLocalBean>();
                for (String host : localHostMap.keySet()) {
                    queue.offer(localHostMap.get(host));
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0, len = Math.min(preLoadLength, queue.size()); i < len; i++) {
                    DnsLocalBean localBean = queue.poll();
                    if (localBean == null) continue;
                    JSONObject localJsonObject = localBean.toJsonObject();
                    if (localJsonObject == null) continue;
                    jsonArray.put(localJsonObject);
                }
                return jsonArray.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            // Failures are reported to the assert plugin and treated as nothing to save.
            PluginManager.getService(IAssertUtils.class).assertError(e);
            return "";
        }
    }
}

/*
 * Resolves a batch of domain names over HTTPS in one GET request and turns the JSON reply into DNS
 * records with an expiry time. The host list, an optional query type from remote config and a
 * fixed endpoint form the URL. The reply's ttl, client IP and per-host IP lists fill the returned
 * callback data, which is never null.
 */
package com.calteno.httpdns.trace.plugin.networkadapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.DnsBean;
import com.calteno.httpdns.service.DnsCallbackData;
import com.calteno.httpdns.utils.DnsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultDnsNetworkAdapter implements DnsNetworkAdapter {
    @Override
    public @NonNull
    DnsCallbackData loadDns(List<String> domains, long forceTTLinSec) {
        // Returned on every path; mSucceed stays false unless the reply carries a non-empty
        // dns_info array.
        DnsCallbackData dnsCallbackData = new DnsCallbackData();
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            StringBuilder hosts = new StringBuilder(128);
            // Hosts are joined with a percent-encoded semicolon, e.g. [a.com, b.com] becomes
            // a.com%3bb.com; a null or empty list sends an empty host_key.
            if (domains != null && domains.size() > 0) {
                hosts.append(domains.get(0));
                for (int i = 1; i < domains.size(); i++) {
                    hosts.append("%3b").append(domains.get(i));
                }
            }

            String addr = "https://httpdns.alicdn.com/multi_httpdns_resolve?ali_url_type=1";


            // An empty config value leaves the query type out of the URL.
            String remote_qt = AguaEntry.getInstance().getDictValue("httpdns_config_v2", "qtype", "");
            if (!TextUtils.isEmpty(remote_qt)) {
                addr = addr + "&qtype=" + remote_qt;
            }

            String requestUrl = addr + "&host_key=" + hosts;
            DnsLog.log("request:" + requestUrl);
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            conn.setRequestProperty("Connection", "Keep-Alive");

            // Response code and message are stored even when the body is not read, so callers can
            // see why a request failed.
            dnsCallbackData.mResCode = conn.getResponseCode();
            dnsCallbackData.mResMsg = conn.getResponseMessage();
            if (dnsCallbackData.mResCode == 200) {
                // 读取响应
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                DnsLog.log("response:" + builder.toString());
                JSONObject jsonObject = new JSONObject(builder.toString());
                // getLong throws when ttl is missing or not numeric, which ends parsing in the
                // catch block with mSucceed still false.
                long ttlinSec = jsonObject.getLong("ttl");
                // A positive forced TTL overrides the server's; both are seconds converted to
                // nanoseconds, e.g. ttl 60 gives 60,000,000,000 ns added to the current nanoTime
                // to form the expiry.
                long force_ttlinNs = forceTTLinSec > 0 ? forceTTLinSec * 1000000000 : ttlinSec * 1000000000;
                long timeoutinNs = System.nanoTime() + force_ttlinNs;
                String client_ip = jsonObject.optString("client_ip");
                // A non-empty client_ip is passed to the manager's callback before any records are
                // parsed.
                if (!TextUtils.isEmpty(client_ip)) {
                    DnsManager.getInstance().onClientIpCallback(client_ip);
                }
                JSONArray jsonArray = jsonObject.optJSONArray("dns_info");
                if (!TextUtils.isEmpty(builder) && jsonArray != null && jsonArray.length() > 0 && timeoutinNs != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject domainObject = jsonArray.optJSONObject(i);
                        // Non-object entries are skipped rather than failing the whole batch.
                        if (domainObject == null) {
                            continue;
                        }
                        // Every record from one reply shares the same expiry; a missing port reads
                        // as 0.
                        DnsBean dnsBean = new DnsBean(domainObject.optString("host"), timeoutinNs,
                                domainObject.optLong("port"));
                        JSONArray ipArray = domainObject.optJSONArray("ip");
                        // Without an ip array the record is still added, just with no IPs set;
                        // blank IP strings are dropped.
                        if (ipArray != null) {
                            List<String> ipList = new ArrayList<>();
                            for (int j = 0; j < ipArray.length(); j++) {
                                String ip = ipArray.optString(j);
                                if (!TextUtils.isEmpty(ip)) {
                                    ipList.add(ip);
                                }
                            }
                            dnsBean.setIps(ipList);
                        }
                        dnsCallbackData.mDnsBeans.add(dnsBean);
                    }
                    dnsCallbackData.mSucceed = true;
                }
            } else {
                is = conn.getErrorStream();
                DnsLog.log("response error:code:" + dnsCallbackData.mResCode);
            }
        } catch (Exception e) {
            // Network, URL and JSON failures are logged and swallowed, so the caller still gets
            // the partly filled data.
            DnsLog.e(e.toString());
        } finally {
            // Closing the stream and disconnecting run on every path, including failures.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return dnsCallbackData;
    }
}

/*
 * Holds the network details recorded for one traced request (URL, resolved addresses, the address
 * actually connected to and the response Via header) and renders them as strings, returning empty
 * strings when nothing was recorded.
 */
package com.alibaba.doraemon.image.network;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

public class NetTraceInfo {
    public String traceId;

    public String url;
    // 使用的
    private InetAddress dnsPick;
    // 解析结果
    private List<InetAddress> dnsResult;

    //response 里面的
    private String via;


    //使用的DNS结果
    public String getFormatDnsResult() {
        // Joins host addresses with a pipe and no trailing separator, so two entries give "a|b".
        if (dnsResult != null && dnsResult.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < dnsResult.size(); i++) {
                buffer.append(dnsResult.get(i).getHostAddress());
                if (i < dnsResult.size() - 1) {
                    buffer.append("|");
                }
            }
            return buffer.toString();
        }
        return "";
    }


    // 返回的Via
    public String getModifyVia() {
        // Takes the last host of the last Via hop: "1.1 a.b.c[x], 1.1 d.e.f[y]" splits on ", " to
        // "1.1 d.e.f[y]", drops the bracket part to "1.1 d.e.f", then splits on dots and returns
        // "f".
        if (!TextUtils.isEmpty(via)) {
            String[] split = via.split(", ");
            if (split.length > 0) {
                split = split[split.length - 1].split("\\[");
                if (split.length > 0) {
                    String[] hosts = split[0].split("\\.");
                    if (hosts.length > 0) {
                        return hosts[hosts.length - 1];
                    }
                }
            }

        }
        return "";
    }


    // 使用的DNS
    public String getPickDns() {
        if (dnsPick != null) {
            return dnsPick.getHostAddress();
        }
        return "";
    }

    /**
     * Setters return this so that the event listener can chain them on the info fetched from
     * NetTrace.
     */
    public NetTraceInfo setDnsPick(InetAddress dnsPick) {
        this.dnsPick = dnsPick;
        return this;
    }

    public NetTraceInfo setDnsResult(List<InetAddress> dnsResult) {
        this.dnsResult = dnsResult;
        return this;
    }

    public NetTraceInfo setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public NetTraceInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetTraceInfo setVia(String via) {
        this.via = via;
        return this;
    }
    
}

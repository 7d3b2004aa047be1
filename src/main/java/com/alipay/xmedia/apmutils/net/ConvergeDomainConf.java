package com.alipay.xmedia.apmutils.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain convergence: a JSON object mapping source domains to the domain their requests go to
 * instead, e.g. {"a.example.com":"cdn.example.com"}. Unknown domains map to null.
 */
public class ConvergeDomainConf {
    private final Map<String, String> domains = new HashMap<String, String>();

    public ConvergeDomainConf(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(config);
            if (json != null) {
                for (String source : json.keySet()) {
                    String target = json.getString(source);
                    if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(target)) {
                        domains.put(source, target);
                    }
                }
            }
        } catch (Throwable ignored) {
            // not JSON: no convergence
        }
    }

    public String getConvergeTargetDomain(String source) {
        return source == null ? null : domains.get(source);
    }
}

/*
 * Parses a space-separated probe message into one JSON object per code and hands each to
 * ProbeDispatcher. A "cd/<code>" token opens a new object, and the key/value tokens after it fill
 * that object. Anything thrown, including by observers, is traced and reported rather than
 * propagated.
 */
package com.alibaba.android.rimet.adapter.lwp.probe;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ProbeEngine {

    public static ProbeEngine getInstance() {
        return ProbeEngineHolder.engine;
    }

    public void dispatch(String msg) {
        try {
            // 过滤掉非探针消息
            if (!msg.contains("cd")) {
                return;
            }
            String[] lines = msg.split(" ");
            if (lines.length <= 0) {
                return;
            }
            Map<Integer, JSONObject> probeLog = new HashMap<>();
            JSONObject curr = null;
            for (String line : lines) {
                // Only tokens with exactly one slash and a non-empty value are used: "a/b/c" gives
                // three parts, and "x/" gives one because split drops trailing empty strings.
                String[] valuePair = line.split("/");
                // 协议解析失败
                if (valuePair.length != 2) {
                    continue;
                }
                String key = valuePair[0];
                String value = valuePair[1];
                if (TextUtils.equals(key, "cd")) {
                    // 新的探针码
                    curr = new JSONObject();
                    // Example: "cd/61 st/1 cd/62 x/2" yields 61 -> {"st":"1"} and 62 -> {"x":"2"}.
                    // A repeated code replaces the earlier object, so only the last one is sent.
                    int code = StringUtil.parseInt(value);
                    probeLog.put(code, curr);
                } else if (curr != null) {
                    curr.put(key, value);
                } else {
                    // Reached when a key/value token appears before any cd token.
                    AssertUtil.fail("probe protocol is illegal:" + msg);
                }
            }
            Set<Map.Entry<Integer, JSONObject>> entries = probeLog.entrySet();
            // HashMap order, not message order, decides the order in which codes are notified.
            for (Map.Entry<Integer, JSONObject> entry : entries) {
                ProbeDispatcher.getInstance().notify(entry.getKey(), entry.getValue().toString());
            }
        } catch (Throwable t) {
            TraceUtils.trace("agua", "probe", t.getMessage());
            t.printStackTrace();
            AssertUtil.fail(t);
        }
    }

    private static class ProbeEngineHolder {
        static ProbeEngine engine = new ProbeEngine();
    }
}

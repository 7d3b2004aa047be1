/*
 * Formats Flutter log entries and sends each one both to TraceUtils and to Logger. The overloads
 * all end in trace(module, logTag, data), which drops empty input, prefixes the tag and flattens
 * newlines. The two-argument form fixes the module to "flutter".
 */
package cn.alrebex.android.flutter.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * 用以传输FlutterBoost的日志
 *
 */
public class FlutterTraceUtils {


    /**
     * Java prefers the non-varargs overloads, so a call with exactly two or three strings binds to
     * trace(logTag, data) or trace(module, logTag, data) instead of this method.
     */
    public static void trace(String type, String... dataArray) {
        trace(type, StringUtil.merge(dataArray));
    }
    public static void trace(String type,String logTag, Object... data) {
        // Example: type "page", logTag "open" and data 1 build "tag=open url=page 1 ", including
        // the trailing space.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("tag=");
        sb.append(logTag);
        sb.append(" ");
        if (type != null) {
            sb.append("url=").append(type);
            sb.append(" ");
        }
        for (Object object : data) {
            sb.append(object);
            sb.append(" ");
        }
        trace(logTag, sb.toString());
    }
    /**
     * 事件打点封装
     */
    public static void trace(String logTag, String data) {
        trace("flutter", logTag, data);
    }

    public static void trace(String module, String logTag, String data) {
        // An empty module or empty data writes nothing, with no error.
        if (StringUtil.isNotEmpty(data) && StringUtil.isNotEmpty(module)) {
            // Example: logTag "a" and data "x\ny" become "[a] x; y", so each entry stays on one
            // line.
            data = StringUtil.merge("[", logTag, "] ", data.replace("\n", "; "));
            TraceUtils.trace(module, null, data);
            Logger.d(module, data);
        }
    }
}

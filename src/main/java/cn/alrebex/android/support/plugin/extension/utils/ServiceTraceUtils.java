/*
 * Formats trace lines and sends each one to both TraceUtils and Logger.d. The overloads funnel
 * into trace(module, tag, text), and the two-string form uses the module "st_service".
 */
package cn.alrebex.android.support.plugin.extension.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

public class ServiceTraceUtils {


    public static void trace(final String tag, String... text) {
        trace(tag, StringUtil.merge(text));
    }

    /**
     * Builds "tag=T url=U a b ", leaving out the url part when it is null. The final line then
     * reads "[T] tag=T url=U a b ".
     */
    public static void trace(final String url, final String tag, Object... texts) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("tag=").append(tag).append(" ");
        if (url != null) {
            sb.append("url=").append(url).append(" ");
        }
        for (Object text : texts) {
            sb.append(text).append(" ");
        }
        trace(tag, sb.toString());
    }

    public static void trace(String tag, String text) {
        trace("st_service", tag, text);
    }

    public static void trace(String module, String tag, String text) {
        // The line is dropped when text or module is empty.
        if (!StringUtil.isNotEmpty(text) || !StringUtil.isNotEmpty(module)) {
            return;
        }
        // Newlines become "; ", so text "x\ny" under tag "a" is logged as "[a] x; y".
        text = StringUtil.merge("[", tag, "] ", text.replace("\n", "; "));
        TraceUtils.trace(module, null, text);
        Logger.d(module, text);
    }
}

/*
 * Records a failure inside the security integration for monitoring. It holds the exception's
 * simple class name and toString text, plus an optional tag naming where the failure happened. For
 * a SecException it also holds the error code, which callers set directly.
 */
package cn.alrebex.trafficsecurity.baxia;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatItem;
import com.alibaba.android.dingtalkbase.statistics.port.monitor.StatKey;

@Keep
@StatItem(module = "baxia", monitorPoint = "baxia_sdk_error_monitor")
public class BaxiaSDKErrorBean {
    @StatKey(keyName = "secErrorCode", type = StatKey.Type.DIMENSION)
    public String secErrorCode;
    @StatKey(keyName = "setTag", type = StatKey.Type.DIMENSION)
    public String tag;
    @StatKey(keyName = "exceptionName", type = StatKey.Type.DIMENSION)
    public String exceptionName;
    @StatKey(keyName = "errorMsg", type = StatKey.Type.DIMENSION)
    public String errorMsg;

    /**
     * A null Throwable leaves every field null.
     */
    public BaxiaSDKErrorBean(Throwable t) {
        if (t == null) return;

        this.exceptionName = t.getClass().getSimpleName();
        this.errorMsg = t.toString();
    }

    /**
     * Wraps msg in an IllegalStateException, so exceptionName is "IllegalStateException" and
     * errorMsg is "java.lang.IllegalStateException: " followed by msg.
     */
    public static BaxiaSDKErrorBean initError(String msg, String tag) {
        Throwable e = new IllegalStateException(msg);
        BaxiaSDKErrorBean baxiaErrorBean = new BaxiaSDKErrorBean(e);
        baxiaErrorBean.tag = tag;
        return baxiaErrorBean;
    }

    public BaxiaSDKErrorBean setTag(String tag) {
        this.tag = tag;
        return this;
    }
}

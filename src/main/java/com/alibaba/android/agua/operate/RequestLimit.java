/*
 * Process-wide singleton that throttles requests after the server answers with a limit error. Each
 * limit error opens a window, starting from the error's time, whose length grows with the number
 * of limit errors seen so far, and isInRequestLimit reports whether that window is still open.
 * When the config disables request limiting, both checks return false and no state changes.
 */
package com.alibaba.android.agua.operate;

import android.os.SystemClock;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.adapter.IRequestCallbackHandler;
import com.alibaba.android.agua.service.ServiceManager;

/**
 * 请求限流
 */
public class RequestLimit  {
    /**
     * 请求限流时间间隔
     */
    public static long ONE_GAP_TIME = 60 * 1000;
    public static long[] LIMIT_GAP = {ONE_GAP_TIME, 5 * ONE_GAP_TIME, 10 * ONE_GAP_TIME, 15 * ONE_GAP_TIME, 30 * ONE_GAP_TIME};

    private volatile boolean limitActive;
    private int limitCount;
    private long limitStartTime;

    private static final class InstanceHolder {
        static final RequestLimit instance = new RequestLimit();
    }

    public static RequestLimit instance() {
        return InstanceHolder.instance;
    }

    public long getLimitGap() {
        long gap = 0;
        if (limitCount > 0) {
            // Count 1 gives 1 minute, 2 gives 5, 3 gives 10, 4 gives 15, and 5 or more gives 30;
            // count 0 falls to the 1-minute floor below.
            gap = limitCount < LIMIT_GAP.length ? LIMIT_GAP[limitCount - 1] : LIMIT_GAP[LIMIT_GAP.length - 1];
        }
        gap = Math.max(ONE_GAP_TIME, gap);
        return gap;
    }

    /**
     * 是否处于请求限流状态中
     */
    public boolean isInRequestLimit() {
        if (!AguaEnv.getInstance().getAguaConfig().enableRequestLimit()) {
            return false;
        }
        if (!limitActive) {
            return false;
        }
        long limitGap = getLimitGap();
        // Uses uptime rather than wall-clock time; once the window passes, the flag clears but
        // limitCount is kept, so the next limit error opens a longer window.
        if (Math.abs(SystemClock.uptimeMillis() - limitStartTime) > limitGap) {
            limitActive = false;
        }
        return limitActive;
    }

    /**
     * 是否触发了请求限流错误码
     */
    public boolean isRespLimitError(String errorCode, String errorMsg) {
        if (!AguaEnv.getInstance().getAguaConfig().enableRequestLimit()) {
            return false;
        }
        IRequestCallbackHandler handler = ServiceManager.getService(IRequestCallbackHandler.class);
        // The registered handler decides which code and message pair counts as a limit error.
        boolean limitError = handler.isRequestLimitError(errorCode, errorMsg);
        if (limitError) {
            limitActive = true;
            limitStartTime = SystemClock.uptimeMillis();
            // Only reset() brings the count back to zero.
            limitCount++;
        }
        return limitError;
    }

    public int occurLimitCount() {
        return limitCount;
    }

    public void reset() {
        limitActive = false;
        limitCount = 0;
        limitStartTime = 0;
    }

    private RequestLimit() {
        reset();
    }
}

/*
 * Holds a request count, a timer interval and a timer switch, which default to 25, 30000 and off;
 * the two numeric setters ignore out-of-range values and keep the current one.
 */
package com.alibaba.android.uc.business.liveroom.msg;

public class ExpandRequestConfig {
    private int timerInterval = 30 * 1000;
    private int requestCount = 25;
    private boolean timerEnable = false;

    public static ExpandRequestConfig getDefault() {
        return new ExpandRequestConfig();
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getTimerInterval() {
        return timerInterval;
    }

    public boolean isTimerEnable() {
        return timerEnable;
    }

    /**
     * 请求数量在10~100之间
     */
    public void setRequestCount(int requestCount) {
        // The bounds are inclusive: 10 and 100 are accepted, while 9 or 101 leave the count
        // unchanged.
        if (requestCount > 100 || requestCount < 10) {
            return;
        }
        this.requestCount = requestCount;
    }

    public void setTimerEnable(boolean timerEnable) {
        this.timerEnable = timerEnable;
    }

    /**
     * 定时器间隔时间在10s～3min之间
     */
    public void setTimerInterval(int timerInterval) {
        // The value is compared in milliseconds: anything from 10000 to 180000 inclusive is kept,
        // while 5000 is ignored.
        if (timerInterval > 3 * 60 * 1000 || timerInterval < 10 * 1000) {
            return;
        }
        this.timerInterval = timerInterval;
    }
}

/*
 * Flags web pages that take too long to finish loading. Each http or https page start arms a
 * main-thread timer whose delay depends on the network type, and a page finish, URL override or
 * web view exit cancels it. If the timer fires, the long render is reported to AlarmManager and
 * WebLogger with a time value, and then the optional callback is told. One shared instance holds
 * the single pending timer.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.MainHandler;

public class LongRenderDetector {

    /**
     * 单例对象.
     */
    private static LongRenderDetector sInstance;

    /**
     * 计时器
     */
    private CountDown mCountDown;

    private LongRenderDetector() {

    }

    static {
        sInstance = new LongRenderDetector();
    }

    /**
     * 返回.
     *
     * @return LongRenderDetector
     */
    public static LongRenderDetector getInstance() {
        return sInstance;
    }

    public void enterOnPageStarted(final String url, final LongRenderCallback longRenderCallback) {
        // Empty or non-http(s) URLs arm nothing and leave any earlier timer running.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }

        // Stops the previous timer so only the latest page start is timed.
        if (null != mCountDown) {
            mCountDown.stop();
        }

        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                // The delay is computed again at fire time, so the reported time reflects the
                // network at that moment: armed on another network type for 60000 ms, it is
                // reported as 30000 if the network is wifi when it fires.
                long time = initDelayTime();
                AlarmManager.getInstance().longRenderWarn(url, time);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("time", String.valueOf(time));
                WebLogger.getInstance().vipAlarm(url, "longRender", extraMap);
                if (longRenderCallback != null) {
                    longRenderCallback.afterLongRender();
                }
            }
        });

        mCountDown.start();
    }

    public void enterOnPageFinished(String url) {
        if (null != mCountDown) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void enterShouldOverrideUrlLoading(String url) {
        if (null != mCountDown) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void exitWebView() {
        if (null != mCountDown) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * 根据网络情况选择不同的delay时间
     * @return
     */
    private long initDelayTime() {
        long delay;
        String netInfo = DisplayUtils.getNetworkType(AppContextHolder.getInstance().getContext());
        // The comparison ignores case; any other value, including null, gets 60 s.
        if ("wifi".equalsIgnoreCase(netInfo) || "4g".equalsIgnoreCase(netInfo)) {
            //wifi或者4g为30s
            delay = 30*1000;
        } else {
            delay = 60*1000;
        }
        return delay;
    }

    /**
     * 计时器.
     */
    class CountDown implements Runnable {

        /**
         * This default is overwritten in the constructor, so a timer always waits 30 s or 60 s.
         */
        private long mDelay = 10000;

        private Runnable mCallback;

        private volatile boolean isCounting = false;

        CountDown(final Runnable callback) {
            mCallback = callback;
            // The delay is fixed when the timer is created, not when it is started.
            mDelay = initDelayTime();
        }

        void start() {
            synchronized (this) {
                isCounting = true;
                MainHandler.getInstance().postDelayed(this, mDelay);
            }
        }

        synchronized void stop() {
            MainHandler.getInstance().removeCallbacks(this);
            isCounting = false;
        }

        @Override
        public void run() {
            if (isCounting
                    && mCallback != null) {
                mCallback.run();
            }
        }

    }

    public interface LongRenderCallback {
        void afterLongRender();
    }

}

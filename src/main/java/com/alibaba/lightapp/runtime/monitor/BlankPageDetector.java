/*
 * Watches web page loads for pages that never begin rendering. Each http or https load arms a
 * three-second main-thread timer. If no page start, URL override or web view exit cancels the
 * timer first, it reports the URL and the recent-URL history to AlarmManager and offers a dialog
 * that reopens the URL in a new web view activity. A single shared instance holds the current
 * timer and a bounded history of recent URLs, in which URLs failing Utils.urlEndsWithDingtalk are
 * stored as "****".
 */
package com.alibaba.lightapp.runtime.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import java.util.LinkedList;

import unnamed.AppResource;
import unnamed.DialogHelper;
import unnamed.MainHandler;
import unnamed.ServiceLocator;

public class BlankPageDetector {

    /**
     * 单例对象.
     */
    private static BlankPageDetector sInstance;

    /**
     * 计时器
     */
    private CountDown mCountDown;

    /**
     * Caps the history: when full, the oldest entry is dropped before a new one is added.
     */
    private static final int RECENT_URL_MAX = 10;

    /**
     * Queue of recent URLs with the oldest at the head; it is handed to the alarm report when a
     * timer fires.
     */
    private LinkedList<String> mRecentUrls = new LinkedList<String>();

    /**
     * Raw URL last passed to addRecentUrl, used only to skip consecutive duplicates.
     */
    private String mLastRecentUrl;

    private BlankPageDetector() {

    }

    static {
        sInstance = new BlankPageDetector();
    }

    /**
     * 返回.
     *
     * @return BlankPageDetector
     */
    public static BlankPageDetector getInstance() {
        return sInstance;
    }

    /**
     * 页面跳转.
     * @param activity
     * @param url
     */
    public void enterLoadUrl(final Activity activity, final String url) {
        // Empty or non-http(s) URLs are neither recorded nor timed, and any earlier timer is left
        // running.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return;
        }
        // Stops the previous timer so that only one is pending; otherwise a superseded load could
        // still fire its own warning.
        if (null != mCountDown) {
            mCountDown.stop();
        }
        addRecentUrl(url);
        // The callback captures this load's url and activity; it reports them and, when an
        // activity was given, shows a dialog whose positive button calls relaunch.
        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                AlarmManager.getInstance().warnWebViewDead(url, mRecentUrls);
                if (activity != null) {
                    DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                    builder.setTitle(AppResource.string.dt_lightapp_relaunch_title);
                    builder.setMessage(AppResource.string.dt_lightapp_relaunch_message);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    builder.setPositiveButton(AppResource.string.dt_lightapp_relaunch_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relaunch(activity, url);
                        }
                    });
                    builder.show();
                }
            }
        });
        mCountDown.start();
    }

    /**
     * 刷新页面
     * @param activity
     * @param url
     */
    public void enterReload(final Activity activity, final String url) {
        // A reload is treated exactly like a new load.
        enterLoadUrl(activity, url);
    }

    /**
     * HTML5页面开始加载
     */
    public void enterOnPageStarted(String url) {
        // A page start means rendering began, so the pending timer is cancelled and dropped and
        // nothing is re-armed.
        if (null != mCountDown) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * 跳转新页面
     * @param url
     */
    public void enterShouldOverrideUrlLoading(String url) {
        // The URL is recorded even when it is not http(s), because addRecentUrl checks only for
        // emptiness.
        addRecentUrl(url);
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
     * Starts a new CommonWebViewActivity with the URL in the "url" extra; the current activity is
     * not finished here.
     */
    private void relaunch(final Activity activity, final String url) {
        final Intent intent = new Intent();
        intent.setClass(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private void addRecentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int size = mRecentUrls.size();
        // The check compares the raw URL with the last one recorded, not with the stored "****".
        // Two different non-DingTalk URLs in a row therefore both add "****": a.com then b.com
        // gives two entries, a.com twice gives one.
        if (size != 0 && url.equals(mLastRecentUrl)) {
            // 和前一个相同，不记录
            return;
        }
        mLastRecentUrl = url;
        try {
            // Polling before offering keeps the size at most RECENT_URL_MAX: with 10 entries, the
            // oldest is removed and the new one brings the count back to 10.
            if (size >= RECENT_URL_MAX) {
                // 达到上限，删除第一个
                mRecentUrls.poll();
            }
            if (Utils.urlEndsWithDingtalk(url)) {
                mRecentUrls.offer(url);
            } else {
                // 非钉钉域名的地址固定显示****
                mRecentUrls.offer("****");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 计时器.
     *
     */
    class CountDown implements Runnable {
        private final static long DELAY = 3000; // 3s

        private Runnable mCallback;

        /**
         * run checks this flag so a stopped timer never calls back, even if its message was
         * already being dispatched when stop ran; volatile makes the write in stop visible to the
         * handler thread.
         */
        private volatile boolean isCounting = false;

        CountDown(final Runnable callback) {
            mCallback = callback;
        }

        void start() {
            synchronized (this) {
                isCounting = true;
                MainHandler.getInstance().postDelayed(this, DELAY);
            }
        }

        /**
         * removeCallbacks drops every pending posting of this runnable from the main handler.
         */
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
}

/*
 * Detects the end of a redirect chain: each finished http(s) page starts a 200 ms countdown on the
 * main looper, and a page start before it expires cancels it. The callback therefore fires only
 * for a finish that no new start follows within that window. The shared singleton holds one
 * countdown at a time.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class RedirectDetector {
    private static        RedirectDetector sInstance   = new RedirectDetector();
    private               CountDown        mCountDown;

    private RedirectDetector() {
    }

    public static RedirectDetector getInstance() {
        return sInstance;
    }

    /**
     * Empty or non-http(s) URLs return here without touching a countdown still pending from an
     * earlier finish.
     */
    public void enterOnPageFinished(String url, final RedirectCallback redirectCallback) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            return;
        }

        // Stopping the previous countdown first means only the latest finish can report.
        if (mCountDown != null) {
            mCountDown.stop();
        }

        mCountDown = new CountDown(new Runnable() {

            @Override
            public void run() {
                if (redirectCallback != null) {
                    redirectCallback.callback();
                }

            }
        });

        mCountDown.start();
    }

    public void enterOnPageStarted(String url) {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public class CountDown implements Runnable {
        private long       mDelay     = 200;
        private Runnable   mCallback;
        private volatile boolean isCounting = false;
        CountDown(Runnable callback) {
            mCallback = callback;
        }

        @Override
        public void run() {
            // Returns without calling back once stop has cleared the flag.
            if (isCounting && mCallback != null) {
                mCallback.run();
            }
        }

        // start countdown
        synchronized void start() {
            isCounting = true;
            MainLooperHandler.instance().postDelayed(this, mDelay);
        }

        // stop countdown
        synchronized void stop() {
            MainLooperHandler.instance().removeCallbacks(this);
            isCounting = false;
        }
    }

    public interface RedirectCallback {
        void callback();
    }
}

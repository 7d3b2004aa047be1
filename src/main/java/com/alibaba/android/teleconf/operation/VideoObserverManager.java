/*
 * Tracks per-user video activity from frame arrivals and reports each user as having video or not.
 * freshLastVideoTime records the arrival time and reports a user at once when video resumes after
 * a gap. It also starts a two-second tick on the main looper, and each tick reports every known
 * user as having video when its last frame is at most one second old. release stops the tick and
 * forgets all users and the listener.
 */
package com.alibaba.android.teleconf.operation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoObserverManager {
    /**
     * Concurrent, so recording times and the main-thread tick iterating them can happen on
     * different threads.
     */
    private final Map<String, Long> lastVideoTimes = new ConcurrentHashMap<>();
    private OnRemoteVideoListener remoteVideoListener;
    private boolean isTicking = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // isTicking is checked under the same lock freshLastVideoTime uses, so a tick arriving
            // after release stops the loop instead of rescheduling.
            synchronized (VideoObserverManager.this) {
                if (!isTicking) {
                    return;
                }
                onTick();
                sendEmptyMessageDelayed(0, 2000L);
            }
        }
    };

    /**
     * Example: a last frame at 5000 ms and a tick at 5800 gives 800, which is at most 1000, so
     * true; a tick at 6500 gives false. Users are reported on every tick, not only on change.
     */
    private void onTick() {
        if (remoteVideoListener == null) {
            return;
        }
        // An exception ends this tick's loop early, but handleMessage still schedules the next
        // tick.
        try {
            long cur = SystemClock.elapsedRealtime();
            for (Map.Entry<String, Long> entry : lastVideoTimes.entrySet()) {
                if (entry == null) {
                    continue;
                }
                long lastTime = ConvertVoUtil.convertLong(entry.getValue());
                String uid = entry.getKey();
                boolean hasVideo = cur - lastTime <= 1000;
                if (remoteVideoListener != null && !TextUtils.isEmpty(uid)) {
                    remoteVideoListener.onRemoteVideo(uid, hasVideo);
                }
            }
        } catch (Throwable e) {
            LogUtil.logE("VideoObserverManager", "onTick error: " + e);
        }
    }

    public void freshLastVideoTime(final String uid) {
        long cur = SystemClock.elapsedRealtime(); // 此处SystemClock跨线程使用，是安全的
        long lastTime = ConvertVoUtil.convertLong(lastVideoTimes.put(uid, cur));
        // Example: a last frame at 3000 and a new one at 4500 is a 1500 ms gap, so the listener
        // hears true right away instead of waiting up to two seconds for the tick.
        if (remoteVideoListener != null && (cur - lastTime > 1000)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("VideoObserverManager", "freshLastVideoTime hasVideo: uid = " + uid);
                    if (remoteVideoListener != null) {
                        remoteVideoListener.onRemoteVideo(uid, true);
                    }
                }
            });
        }
        // Only the first frame after construction or release starts the tick loop; later frames
        // just update times.
        synchronized (this) {
            if (!isTicking) {
                isTicking = true;
                tickHandler.sendEmptyMessageDelayed(0, 2000L);
            }
        }
    }

    public void release() {
        isTicking = false;
        tickHandler.removeMessages(0);
        mainHandler.removeMessages(0);
        remoteVideoListener = null;
        // After clearing, later frames register users afresh and restart the tick.
        lastVideoTimes.clear();
    }

    public void resetLastVideoTime(final String uid) {
        // Storing 0 makes the next tick report false and the next frame count as resumed video.
        lastVideoTimes.put(uid, 0L);
    }

    public void setOnRemoteVideoListener(OnRemoteVideoListener listener) {
        remoteVideoListener = listener;
    }

    public interface OnRemoteVideoListener {
        void onRemoteVideo(@NonNull String uid, boolean hasVideo);
    }
}

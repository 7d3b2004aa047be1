/*
 * Turns raw orientation sensor angles into one of four screen rotation statuses and reports each
 * change to a listener. init starts an OrientationEventListener once and seeds the last status.
 * Each sensor callback stores the angle in a five-slot ring buffer and drops the reading when
 * neighbouring slots differ by more than 50 degrees. Otherwise it passes the average to
 * dispatchOrientation, which maps it to a status and notifies at most once per second. destroy
 * must follow init, because the listener field is created there.
 */
package com.calteno.open.video.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.OrientationEventListener;

import com.calteno.open.video.controller.state.PlayerExtendStateData;

public class ScreenRotateHelper {

    private OrientationEventListener orientationListener;
    private PlayerExtendStateData.ScreenRotateStatus lastStatus;
    private ScreenRotateListener listener;
    private final int maxSamples = 5; // 最近 N 次采样
    /**
     * The ring buffer starts as zeros, so early readings fail the stability check until the buffer
     * fills with similar angles.
     */
    private int[] recentAngles = new int[maxSamples];
    private int sampleIndex = 0;
    /**
     * Starting at 0 lets the first change through the one-second gate.
     */
    private long lastChangeTime = 0;
    private Context context;
    private boolean initialized;

    public ScreenRotateHelper(Context context, ScreenRotateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void destroy() {
        // Disabling stops sensor callbacks, so the listener no longer fires.
        orientationListener.disable();
    }

    private void dispatchOrientation(int angle) {
        PlayerExtendStateData.ScreenRotateStatus oldStatus = lastStatus;
        PlayerExtendStateData.ScreenRotateStatus newStatus;

        // Only averages within about 20 degrees of 0, 90, 180 or 270 map to a status; for example,
        // 95 gives Left and 45 is dropped.
        if (angle > 340 || angle < 20) {
            newStatus = PlayerExtendStateData.ScreenRotateStatus.Top;
        } else if (angle > 80 && angle < 100) {
            newStatus = PlayerExtendStateData.ScreenRotateStatus.Left;
        } else if (angle > 170 && angle < 190) {
            newStatus = PlayerExtendStateData.ScreenRotateStatus.Bottom;
        } else if (angle > 260 && angle < 280) {
            newStatus = PlayerExtendStateData.ScreenRotateStatus.Right;
        } else {
            return; // 过渡区间的数据直接忽略
        }

        //防抖处理
        if (oldStatus != newStatus && this.listener != null && SystemClock.elapsedRealtime() - lastChangeTime > 1000) {
            lastChangeTime = SystemClock.elapsedRealtime();
            lastStatus = newStatus;
            this.listener.onScreenRotateChange(oldStatus, newStatus);
        }
    }

    public void init(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        // Repeated calls are ignored, so the initial status and the sensor listener are set up
        // once.
        if (initialized) {
            return;
        }
        initialized = true;
        lastStatus = screenRotateStatus;

        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                // 接近 360 的角度折算为接近 0 的小角度
                if (orientation > 340) {
                    // Folding stops angles near north from averaging toward 180: 355 becomes 5, so
                    // 355 and 5 average to 5.
                    orientation = 360 - orientation;
                }

                recentAngles[sampleIndex] = orientation;
                // The index wraps, so the oldest sample is overwritten next.
                sampleIndex = (sampleIndex + 1) % maxSamples;

                // 只有当最近 N 次角度稳定才触发更新
                boolean stable = true;
                int prevAngle = 0;
                int sum = 0;
                for (int angle : recentAngles) {
                    // Samples are compared in slot order rather than arrival order, and a 0
                    // predecessor skips the check; for example, [90,0,0,0,0] fails at the step
                    // from 90 to 0, a difference of 90.
                    if (prevAngle != 0 && Math.abs(angle - prevAngle) > 50) {
                        stable = false;
                        break;
                    }
                    sum += angle;
                    prevAngle = angle;
                }
                if (!stable) {
                    return;
                }

                // Integer division by five; for example, 88, 90, 92, 91 and 89 sum to 450 and
                // average 90, which gives Left.
                int avg = sum / maxSamples;
                avg = (avg + 360) % 360; // 归一到 [0,360)
                dispatchOrientation(avg);
            }
        };
        // Callbacks begin only after enable, at the UI sensor rate.
        orientationListener.enable();
    }

    public interface ScreenRotateListener {
        void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus oldStatus, PlayerExtendStateData.ScreenRotateStatus newStatus);
    }


}

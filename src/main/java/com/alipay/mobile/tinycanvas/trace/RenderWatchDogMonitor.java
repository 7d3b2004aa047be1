/*
 * Watches one canvas view for blank output and for render updates that never arrive, using delayed
 * checks posted on the main looper. startDetectionDelayed schedules RenderDetectRunnable, which
 * samples the view's pixels and moves maybeWhiteScreen through a two-pass confirmation before
 * reporting through traceWhiteScreen or the native image check. startRenderUpdateDetection arms a
 * separate timeout that reports unless stopRenderUpdateDetection sets mHasRenderUpdate first. The
 * monitor registers itself with the shared RenderStateInfo when built and unregisters in
 * stopAllDetections, which may still report a pending suspicion. Both delays scale with the device
 * performance level.
 */
package com.alipay.mobile.tinycanvas.trace;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.canvas.util.CanvasDowngrade;
import com.alipay.mobile.monitor.api.DevicePerformanceToolset;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;
import com.alipay.mobile.tinycanvas.view.TinyCanvasTextureView;

import java.lang.ref.WeakReference;

/**
 * 白屏，渲染异常检测
 */
public class RenderWatchDogMonitor {

    private static final String TAG = "AntCanvas:RenderWatchDog";

    /**
     * Held weakly so the monitor does not keep the view alive; the detect runnable treats a
     * cleared reference like a hidden view.
     */
    private WeakReference<TinyCanvasTextureView> textureViewWeakReference;
    private String canvasId;
    private String appId;

    /**
     * Three states: null means no suspicion, true means a blank frame was seen and awaits
     * confirmation, false means content was seen.
     */
    private volatile Boolean maybeWhiteScreen = null;

    private RenderStateInfo mRenderStateInfo;

    private Handler mMainHandler;

    /**
     * Defaults equal the HIGH tier and stay in force when the level is unknown or its lookup
     * throws.
     */
    private long detectDelay = 6000;
    private long renderUpdateDetectDelay = 800;
    /**
     * Read by stopAllDetections, which reports a pending suspicion only while this is false.
     */
    private volatile boolean mHasFirstScreenRunnable = false;
    /**
     * Once stopRenderUpdateDetection sets this true, nothing here resets it, so later timeouts
     * return without reporting.
     */
    private volatile boolean mHasRenderUpdate = false;

    private Runnable mRenderNotUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHasRenderUpdate) {
                return;
            }

            CanvasTraceUtils.traceRenderError(appId, CanvasTraceId.ERROR_RENDER_NOT_UPDATE.value(), canvasId);
            TinyLogUtils.i(TAG, "error RenderNotUpdate..." + canvasId);
        }
    };
    private RenderDetectRunnable mRenderDetectRunnable = new RenderDetectRunnable();

    private class RenderDetectRunnable implements Runnable {
        @Override
        public void run() {
            // Read before the try so the finally block can use the same value.
            boolean hasRenderCommand = mRenderStateInfo.hasRenderCommand();
            try {
                TinyCanvasTextureView view = textureViewWeakReference.get();
                boolean isWhite = true;
                // A missing or hidden view drops any suspicion without reporting.
                if (view == null || !view.isViewShown()) {
                    TinyLogUtils.e(TAG, "error state white_screen:" + canvasId + "," + (view == null ? "null" : view));
                    maybeWhiteScreen = null;
                } else {
                    // Samples at most 128 by 128, so a 1080 by 600 view is read as 128 by 128.
                    int width = Math.min(128, view.getWidth());
                    int height = Math.min(128, view.getHeight());
                    Bitmap bitmap = view.getBitmap(width, height);
                    // A null bitmap leaves isWhite true, so it counts as blank.
                    if (bitmap != null) {
                        // Blank means every sampled pixel is transparent, or every one is black
                        isWhite = true;
                        boolean transparent = false;
                        boolean black = false;
                        int[] pixels = new int[width * height];
                        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                        for (int pixel : pixels) {
                            // A transparent pixel after a black one, or the reverse, means mixed
                            // content and ends the scan.
                            if (pixel == Color.TRANSPARENT) {
                                if (black) {
                                    TinyLogUtils.i(TAG, "detect white_screen: not pure black");
                                    isWhite = false;
                                    break;
                                }
                                transparent = true;
                            } else if (pixel == Color.BLACK) {
                                if (transparent) {
                                    TinyLogUtils.i(TAG, "detect white_screen: not pure transparent");
                                    isWhite = false;
                                    break;
                                }
                                black = true;
                            } else {
                                isWhite = false;
                                break;
                            }
                        }
                        // Frees the sample bitmap's pixel memory right after the scan.
                        bitmap.recycle();
                    }

                    // Two blank passes are needed to confirm: a run with render commands and no
                    // prior suspicion marks maybeWhiteScreen true and re-checks; a second blank
                    // run with render commands reports. Any non-blank run sets it false.
                    if (hasRenderCommand || (maybeWhiteScreen != null && maybeWhiteScreen)) {
                        TinyLogUtils.i(TAG, "likely white_screen:" + isWhite + ", " + canvasId + ", " + hasRenderCommand);
                        if (!isWhite) {
                            maybeWhiteScreen = false;
                        } else if (hasRenderCommand && maybeWhiteScreen != null && maybeWhiteScreen) {
                            String info = mRenderStateInfo.getSimpleInfo();
                            TinyLogUtils.i(TAG, "confirm white_screen:" + isWhite + ", " + canvasId + ", " + info);
                            // Config decides whether the native image check or a direct trace
                            // handles the confirmed case.
                            if (CanvasConfigService.checkCanvasAfterWhiteScreen(appId)) {
                                checkCanvasWhiteScreen();
                            } else {
                                traceWhiteScreen(true);
                            }

                            // Reset so the next detection starts a fresh two-pass round.
                            maybeWhiteScreen = null;
                        } else {
                            // Blank with render commands but no prior suspicion, or blank with
                            // prior suspicion but no render commands; only the first case
                            // schedules a re-check.
                            maybeWhiteScreen = true;
                            if (hasRenderCommand) {
                                // re-check after a sixth of the detect delay
                                startDetectionDelayed(6);
                            }
                        }
                    } else {
                        TinyLogUtils.i(TAG, "just maybe white_screen:" + isWhite + ", " + canvasId + ","
                            + hasRenderCommand);
                        maybeWhiteScreen = isWhite;
                    }
                }
            } catch (Throwable e) {
                TinyLogUtils.i("render detect error:" + e);
            } finally {
                // Runs after any rescheduling in the try, so the flag ends false even when a
                // re-check was just posted.
                if (hasRenderCommand) {
                    mHasFirstScreenRunnable = false;
                }
            }
        }
    }

    public RenderWatchDogMonitor(String appId, String canvasId, TinyCanvasTextureView tinyCanvasTextureView, RenderStateInfo renderStateInfo) {
        this.textureViewWeakReference = new WeakReference<>(tinyCanvasTextureView);
        this.canvasId = canvasId;
        this.appId = appId;
        this.mRenderStateInfo = renderStateInfo;

        mRenderStateInfo.registerWatchDogMonitor(this);

        // All callbacks run on the main thread, and removeCallbacks cancels them by runnable
        // identity.
        mMainHandler = new Handler(Looper.getMainLooper());
        try {
            DevicePerformanceToolset.LEVEL level = MonitorFactory.getMonitorContext()
                .getDevicePerformanceToolset().getPerformanceLevel(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            // On a LOW device a first check waits 12000 ms and the update timeout 1800 ms.
            if (level == DevicePerformanceToolset.LEVEL.LOW) {
                detectDelay = 12000;
                renderUpdateDetectDelay = 1800;
            } else if (level == DevicePerformanceToolset.LEVEL.MIDDLE) {
                detectDelay = 9000;
                renderUpdateDetectDelay = 1300;
            } else if (level == DevicePerformanceToolset.LEVEL.HIGH) {
                detectDelay = 6000;
                renderUpdateDetectDelay = 800;
            }
        } catch (Throwable e) {
            TinyLogUtils.e(TAG, "RenderWatchDogMonitor...e:" + e);
        }
    }

    private void checkCanvasWhiteScreen() {
        try {
            // A cleared view reference raises a NullPointerException here, which the catch logs.
            TinyCanvasUtil.nCheckCanvasImageData(textureViewWeakReference.get().getCanvas().getCanvasIsolate().getId(),
                canvasId, this);
        } catch (Exception e) {
            TinyLogUtils.e("checkCanvasWhiteScreen..e: " + e.getMessage());
        }
    }

    private void stopWhiteScreenDetection() {
        mHasFirstScreenRunnable = false;
        mMainHandler.removeCallbacks(mRenderDetectRunnable);
    }

    private void traceWhiteScreen(boolean isFirstScreen) {
        traceWhiteScreen(isFirstScreen, "");
    }

    /**
     * times divides detectDelay and must be nonzero; times 6 on a HIGH device waits 6000 / 6 =
     * 1000 ms. Any earlier pending run is cancelled first.
     */
    public void startDetectionDelayed(int times) {
        mHasFirstScreenRunnable = true;
        mMainHandler.removeCallbacks(mRenderDetectRunnable);
        mMainHandler.postDelayed(mRenderDetectRunnable, detectDelay / times);
    }

    public void startRenderUpdateDetection() {
        mMainHandler.removeCallbacks(mRenderNotUpdateRunnable);
        mMainHandler.postDelayed(mRenderNotUpdateRunnable, renderUpdateDetectDelay);
    }

    public void stopAllDetections() {
        // This check runs before the stop calls below change mHasFirstScreenRunnable, so it sees
        // the flag as the detector left it.
        if (maybeWhiteScreen != null && maybeWhiteScreen.booleanValue() && !mHasFirstScreenRunnable) {
            traceWhiteScreen(false);
        }
        maybeWhiteScreen = null;

        stopWhiteScreenDetection();
        stopRenderUpdateDetection();
        // Unregisters so the shared state info no longer refers to this monitor.
        mRenderStateInfo.registerWatchDogMonitor(null);
    }

    public void stopRenderUpdateDetection() {
        // Also marks a detection as pending, which keeps a later stopAllDetections from reporting
        // until a run with render commands clears the flag.
        mHasFirstScreenRunnable = true;
        mHasRenderUpdate = true;
        mMainHandler.removeCallbacks(mRenderNotUpdateRunnable);
    }

    /**
     * Keep retains this method through code shrinking.
     */
    @Keep
    private void traceWhiteScreen(boolean isDetecting, String errorMsg) {
        // Detecting calls report firstScreen when a render update was seen and renderNotUpdate
        // otherwise; stopAllDetections reports stopAll.
        String reason = isDetecting ? (mHasRenderUpdate ? "firstScreen"
            : "renderNotUpdate") : "stopAll";
        reason = reason + mRenderStateInfo.getSimpleInfo() + errorMsg;
        String traceId = CanvasTraceId.ERROR_MAYBE_WHITE_SCREEN.value();
        // Reported as a definite white screen only while the view is attached to a window,
        // otherwise as a possible one.
        if (mRenderStateInfo.isViewAttachToWindow()) {
            traceId = CanvasTraceId.ERROR_WHITE_SCREEN.value();
        }
        CanvasTraceUtils.traceRenderError(appId, traceId, mRenderStateInfo.getInfoString(), reason);
        // Records the abnormal render for this app with the canvas downgrade logic.
        CanvasDowngrade.saveAbnormalInfo(appId);
        TinyLogUtils.i(TAG, "white_screen " + reason + canvasId);
    }

}

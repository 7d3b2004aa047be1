/*
 * Tracks how often a WebView's render process is lost and decides whether to recover by reloading.
 * onRenderProcessGone cancels any pending counter reset, increments goneCount and traces the loss;
 * for the first four losses with a non-null view it schedules a reload 200 ms later and returns
 * true, otherwise it returns false. onRenderProcessReady traces readiness and schedules goneCount
 * to go back to zero after 10 seconds, a reset that a new loss inside that window cancels. Delayed
 * work runs on the Handler created with the instance, so the count is shared between the caller
 * and that Handler's thread.
 */
package com.alibaba.lightapp.runtime.core.mulprocess;

import android.os.Handler;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.lightapp.runtime.webview.STWebViewTraceCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

public class U4WebProcessGoneHandler {

    private static transient IpChange $ipChange;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the instance must be
     * created on a thread that has one, and both delayed runnables run there.
     */
    private final Handler handler = new Handler();

    private int goneCount;

    // Resets the gone counter once the render process has stayed ready for a while.
    private final Runnable resetGoneCountRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "56643")) {
                ipChange.ipc$dispatch("56643", new Object[]{this});
                return;
            }
            U4WebProcessGoneHandler.this.goneCount = 0;
        }
    };

    public boolean onRenderProcessGone(final WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56662")) {
            return ((Boolean) ipChange.ipc$dispatch("56662", new Object[]{this, webView, renderProcessGoneDetail})).booleanValue();
        }
        // Cancelling first means a loss within 10 s of the last ready signal keeps the count
        // climbing instead of letting it be zeroed.
        this.handler.removeCallbacks(this.resetGoneCountRunnable);
        this.goneCount++;
        // A null detail only skips tracing; the loss is still counted and can still trigger a
        // reload.
        if (renderProcessGoneDetail != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("onRenderProcessGone webview: ");
            sb.append(webView);
            sb.append(", crash: ");
            sb.append(renderProcessGoneDetail.didCrash());
            sb.append(", priority: ");
            sb.append(renderProcessGoneDetail.rendererPriorityAtExit());
            sb.append(", gone count: ");
            sb.append(this.goneCount);
            sb.append(", process: ");
            sb.append(DingtalkBase.getInstance().getBaseDDContext().getProcessName());
            STWebViewTraceCenter.trace("render", sb.toString());
        }
        // Stop reloading after too many consecutive render process losses.
        if (this.goneCount >= 5 || webView == null) {
            // Example: five losses with no 10 s quiet period after a ready signal bring goneCount
            // to 5, so the fifth call returns false and schedules nothing.
            return false;
        }
        this.handler.postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56651")) {
                    ipChange.ipc$dispatch("56651", new Object[]{this});
                    return;
                }
                WebView view = webView;
                // The view can be destroyed during the 200 ms delay, in which case the reload is
                // skipped.
                if (view != null && !view.isDestroied()) {
                    webView.reload();
                }
            }
        }, 200);
        return true;
    }

    public void onRenderProcessReady() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56671")) {
            ipChange.ipc$dispatch("56671", new Object[]{this});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onRenderProcessReady ");
        sb.append(DingtalkBase.getInstance().getBaseDDContext().getProcessName());
        STWebViewTraceCenter.trace("render", sb.toString());
        this.handler.removeCallbacks(this.resetGoneCountRunnable);
        // Removing first keeps a single pending reset, so repeated ready signals restart the 10 s
        // window rather than stacking resets.
        this.handler.postDelayed(this.resetGoneCountRunnable, 10000);
    }
}

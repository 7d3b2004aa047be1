/*
 * Watches outgoing gateway requests and, when one targets the problem-report path, starts a trace
 * upload on a background thread. tryStartDetecting sets the volatile isDetecting flag under a
 * lock, and the upload's onFail or onSuccess clears it. This keeps at most one upload running, so
 * further matching requests are ignored until it finishes. The request itself is never altered,
 * and intercept returns false on every path.
 */
package com.alibaba.android.rimet.adapter.lwp.interceptor;

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter;
import cn.alrebex.gatewaycenter.request.ICallInterceptor;
import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.alibaba.android.rimet.biz.common.TriggerTraceUpload;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.listener.ITraceUploadCallback;
import com.calteno.open.base.model.TraceUploadException;
import com.calteno.open.base.model.TraceUploadParams;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.toast.ToastManager;

import java.util.Map;

public class FeedBackInterceptor implements ICallInterceptor {
    private static transient IpChange $ipChange;

    /**
     * Cleared only in the upload callbacks; if trigger never calls back, the flag stays set and no
     * further upload starts.
     */
    public static volatile boolean isDetecting = false;

    @Override
    public boolean intercept(IRequestAdapter lwpRequest, Map<String, ?> context, ICallbackAdapter lwpResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40005")) {
            return ((Boolean)ipChange.ipc$dispatch("40005", new Object[]{this, lwpRequest, context, lwpResponse})).booleanValue();
        }

        // The url test runs first, so the lock in tryStartDetecting is taken only for matching
        // requests.
        if (lwpRequest.url().contains("/r/Adaptor/BmpUserProblemI/add") && tryStartDetecting()) {
            Logger.d("FeedBackInterceptor", "do feedback");
            ThreadManager.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "39939")) {
                        ipChange.ipc$dispatch("39939", new Object[]{this});
                        return;
                    }
                    isDetecting = true;
                    // The second argument evaluates to 60000 (1000 × 60).
                    TriggerTraceUpload.trigger("feed_back", 1000L * 60L, new ITraceUploadCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onFail(TraceUploadException exception) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "39914")) {
                                ipChange.ipc$dispatch("39914", new Object[]{this, exception});
                                return;
                            }
                            Logger.e("FeedBackInterceptor", "upload fail");
                            // Resetting here lets the next matching request try again after a
                            // failed upload.
                            isDetecting = false;
                        }

                        @Override
                        public void onSuccess(TraceUploadParams params) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "39923")) {
                                ipChange.ipc$dispatch("39923", new Object[]{this, params});
                                return;
                            }
                            Logger.d("FeedBackInterceptor", "upload success");
                            isDetecting = false;
                            // The toast appears in debug builds only; otherwise success is just
                            // logged.
                            if (Foundation.isDebug()) {
                                ToastManager.getInstance().showToast("上报成功", 1);
                            }
                        }
                    });
                }
            });
        }

        return false;
    }

    /**
     * Check and set under the class lock, so of two matching requests arriving together exactly
     * one sees false, sets the flag and gets true, and the other gets false. Example: with the
     * flag false, the first caller gets true and the flag becomes true; a second caller then gets
     * false until a callback clears it.
     */
    private static synchronized boolean tryStartDetecting() {
        if (isDetecting) {
            return false;
        }
        isDetecting = true;
        return true;
    }

}

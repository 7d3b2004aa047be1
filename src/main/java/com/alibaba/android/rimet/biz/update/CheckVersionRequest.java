/*
 * Adapts the asynchronous LWP version check to the update library's UpdateRequest interface.
 * request starts a LwpVersionCheckWorker with the current mode and registers this object as its
 * callback. The worker later calls checkSuccess or checkFailure, and both post to the main thread
 * to hand the result to the listener set through setRequestEndListener. Because request returns
 * null and isSynchronized reports false, callers get the result only from the listener. The mode
 * must be set before request, and the listener before a result arrives. Each method defers to
 * $ipChange when that static field is set.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.update.base.UpdateInfo;
import com.selrovel.update.base.UpdateRequest;
import com.selrovel.update.base.UpdateRequestEndListener;

public class CheckVersionRequest implements UpdateRequest,VersionCheckWorker.VersionCheckCallback {
    public static transient volatile IpChange $ipChange;
    public static final String TAG = CheckVersionRequest.class.getSimpleName();
    private Context context = null;
    private VersionCheckWorker mVersionCheckWorker;
    private UpdateRequestEndListener listener;
    /**
     * Copied into each new worker when request runs, and read again when a failure is reported,
     * where mode 1 changes the reported code.
     */
    private int mode;
    /**
     * Bound to the main looper, so listener calls run on the main thread whichever thread the
     * worker reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public CheckVersionRequest(Context context){
        // Only the application context is kept, so the worker never holds an Activity passed in; a
        // null argument throws here.
        this.context = context.getApplicationContext();
    }

    public UpdateInfo request(String appName, String version, String appMd5) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Each call replaces the previous worker, so the mode in effect is the one set before
            // this call.
            mVersionCheckWorker = new LwpVersionCheckWorker(context, mode);
            mVersionCheckWorker.upgrade(this);
            // null means there is no immediate result; the outcome reaches the listener through
            // checkSuccess or checkFailure.
            return null;
        }
        return (UpdateInfo) ipChange.ipc$dispatch("request.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/selrovel/update/base/UpdateInfo;", new Object[]{this, appName, version, appMd5});
    }

    public boolean isSynchronized() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return false;
        }
        return ((Boolean) ipChange.ipc$dispatch("isSynchronized.()Z", new Object[]{this})).booleanValue();
    }

    public void setRequestEndListener(UpdateRequestEndListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.listener = listener;
        } else {
            ipChange.ipc$dispatch("setRequestEndListener.(Lcom/selrovel/update/base/UpdateRequestEndListener;)V", new Object[]{this, listener});
        }
    }

    @Override
    public void setMode(int mode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mode = mode;
        } else {
            ipChange.ipc$dispatch("setMode.(I)V", new Object[]{this, new Integer(mode)});
        }
    }

    @Override
    public void checkFailure(final int errorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handler.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // If no listener is set when the posted task runs, the result is dropped.
                        if (listener != null) {
                            TraceUtils.trace("update_tag", StringUtils.getAppendString(new String[]{"checkFailure:", String.valueOf(errorCode), "mode:", String.valueOf(mode)}));
                            // In mode 1 every failure reaches the listener as 6, whatever its
                            // code. For example, a worker code of 4 (remind limit reached) or 2
                            // becomes 6, while in other modes the worker's code passes through
                            // unchanged.
                            if (mode == 1) {
                                listener.onRequestEnd(null, 6);
                            } else {
                                listener.onRequestEnd(null, errorCode);
                            }
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("checkFailure.(I)V", new Object[]{this, new Integer(errorCode)});
        }
    }

    @Override
    public void checkSuccess(final UpdateInfo info) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            handler.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        if (listener != null) {
                            // Success is reported with code 0 and the worker's UpdateInfo.
                            listener.onRequestEnd(info, 0);
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("checkSuccess.(Lcom/selrovel/update/base/UpdateInfo;)V", new Object[]{this, info});
        }
    }
}

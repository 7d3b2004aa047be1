/*
 * Fits an LWP version check to the UpdateRequest interface. request builds a LwpVersionCheckWorker
 * with the current mode, starts it and returns null at once. The worker reports back through
 * checkSuccess or checkFailure. Both callbacks post to a main-looper handler, so the end listener
 * runs on the main thread. setMode must come before request, since the worker reads the mode when
 * it is built.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.selrovel.update.base.UpdateInfo;
import com.selrovel.update.base.UpdateRequest;
import com.selrovel.update.base.UpdateRequestEndListener;

public class CheckVersionRequest implements UpdateRequest, VersionCheckWorker.VersionCheckCallback {
    public static final String TAG = "CheckVersionRequest";

    private Context context = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private UpdateRequestEndListener requestEndListener;
    private VersionCheckWorker versionCheckWorker;

    private int mode;

    public CheckVersionRequest(final Context context) {
        // Only the application context is kept, so the request holds no Activity reference.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isSynchronized() {
        // False matches request returning null and handing its result to the listener later.
        return false;
    }

    @Override
    public void checkFailure(final int errorCode) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // If no listener is set when the posted task runs, the result is dropped.
                if (null != requestEndListener) {
                    TraceUtils.trace("update_tag",
                            StringUtils.getAppendString("checkFailure:", String.valueOf(errorCode), "mode:", String.valueOf(mode)));
                    // In mode 1 every failure is reported as code 6; for example, errorCode 3
                    // becomes 6 in mode 1 but stays 3 in any other mode.
                    if (mode == 1) {
                        requestEndListener.onRequestEnd(null, 6);
                    } else {
                        requestEndListener.onRequestEnd(null, errorCode);
                    }
                }
            }
        });
    }

    @Override
    public void checkSuccess(final UpdateInfo info) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (null != requestEndListener) {
                    // Code 0 marks success and carries the UpdateInfo.
                    requestEndListener.onRequestEnd(info, 0);
                }
            }
        });
    }

    @Override
    public UpdateInfo request(String mId, String mSession, String mUid) {
        versionCheckWorker = new LwpVersionCheckWorker(context, mode);
        versionCheckWorker.upgrade(this);
        return null;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setRequestEndListener(UpdateRequestEndListener requestEndListener) {
        this.requestEndListener = requestEndListener;
    }

}

/*
 * Turns a trigger's log query into one combined LogBean and sends it through the request service
 * chosen by requestType, using uploadMonitor for Assemble and upload for every other category.
 * Before sending, it posts a 20-second fallback on the main looper, keyed by the bean's tag in
 * pendingClears. If no reply arrives in time, the fallback reports the ids as failed. Replies
 * cancel the fallback, and a failure that arrives after the fallback fired is ignored, so a batch
 * is reported failed at most once by this path. uploadCallback is used without a null check, so
 * setUploadSuccessCallback must run before any upload finishes.
 */
package com.calteno.open.seer.upload.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.upload.combine.UploadCombineManager;
import com.calteno.open.seer.upload.data.ILogQueryCallback;
import com.calteno.open.seer.upload.model.LogBean;
import com.calteno.open.seer.upload.service.api.RequestFactory;
import com.calteno.open.seer.upload.service.trace.UploadTraceHelper;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;
import com.calteno.open.seer.util.Log;

import java.util.List;

public class UploadRequestManager implements ILogQueryCallback, IRequestService.IReqCallback {

    /**
     * Defaults to INJECT, so the service comes from ServiceManager unless setRequest changes it.
     */
    private Request requestType = Request.INJECT;
    private IUploadCallback uploadCallback;
    /**
     * Maps a LogBean tag to its posted fallback; an entry exists only while the batch has had
     * neither a reply nor a timeout.
     */
    private SparseArray<Runnable> pendingClears = new SparseArray<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadRequestManager() {
    }

    private void cancelClearTask(int tag) {
        mainHandler.removeCallbacks(pendingClears.get(tag));
        pendingClears.remove(tag);
    }

    public void setRequest(Request requestType) {
        this.requestType = requestType;
    }

    /**
     * The delay is 20 * 1000 = 20000 ms. A second bean with the same tag replaces the map entry,
     * but the earlier runnable stays posted.
     */
    private void scheduleClearTask(LogBean logBean) {
        Runnable runnable = new ClearDuplicatedTask(logBean.ids);
        pendingClears.put(logBean.tag, runnable);
        mainHandler.postDelayed(runnable, 20 * 1000);
    }

    @Override
    public void onLogQuery(LogTriggerInfo logTriggerInfo) {
        LogBean logBean = UploadCombineManager.combine(logTriggerInfo);
        // combine returns null when there is nothing to send, and then no fallback is posted and
        // no request is made.
        if (null == logBean) {
            return;
        }
        // The content is cleared only after combine has consumed it, and the info is then attached
        // so traceCombine can read its category and frequency.
        logTriggerInfo.clearContent();
        logBean.logTriggerInfo = logTriggerInfo;
        // Posting before the request lets a reply delivered synchronously from upload still find
        // and cancel the fallback.
        scheduleClearTask(logBean);
        if (logTriggerInfo.logCategory == LogCategory.Assemble) {
            RequestFactory.getRequestService(requestType).uploadMonitor(logBean, this);
        } else {
            RequestFactory.getRequestService(requestType).upload(logBean, this);
        }

    }

    @Override
    public void onSuccess(int code, LogBean logBean) {
        Log.i("Upload onSuccess:" + code + "|size:" + logBean.ids.size());
        // A success after the fallback ran is still reported, so the uploaded rows are deleted
        // and not sent again.
        cancelClearTask(logBean.tag);
        uploadCallback.onUploadSuccess(logBean.ids);
        UploadTraceHelper.traceCombine(logBean, 1);
    }

    @Override
    public void onFailed(String code, String msg, LogBean logBean) {
        Log.i("Upload onFailed code:" + code + "|msg:" + msg + "|size:" + logBean.ids.size());
        // A missing entry means the fallback already ran and reported these ids as failed, so the
        // failure is not reported a second time.
        if (pendingClears.get(logBean.tag) == null) {
            return;
        }
        cancelClearTask(logBean.tag);
        uploadCallback.onUploadFailed(logBean.ids);
        UploadTraceHelper.traceCombine(logBean, 0);
    }

    public void setUploadSuccessCallback(IUploadCallback callback) {
        uploadCallback = callback;
    }

    /**
     * Runs on the main looper after the delay. It finds itself by identity in pendingClears so
     * that a later onFailed sees no entry, then reports the whole batch as failed.
     */
    public class ClearDuplicatedTask implements Runnable {
        private List<Long> ids;

        private ClearDuplicatedTask(List<Long> ids) {
            this.ids = ids;
        }

        @Override
        public void run() {
            Log.w("Seer", "ClearDuplicatedTask run");
            int index = pendingClears.indexOfValue(this);
            if (index >= 0) {
                pendingClears.removeAt(index);
            }
            uploadCallback.onUploadFailed(ids);
        }
    }
}

/*
 * Step counting plugin backed by StepCountManager. Each action first checks device support and, if
 * the device is unsupported, returns an ERROR with code 3. getTodaysStepCount reads the counting
 * status on a background task and answers later. enableStepCountSync starts uploads and answers
 * when the upload callback fires. disableStepCountSync calls startUpload with false and answers OK
 * at once.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.sensor.StepCountManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TaskExecutor;

public class Health extends Plugin {

    /**
     * trigger the step counter
     *
     * @return response
     */
    @PluginAction(async = true)
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public ActionResponse getTodaysStepCount(ActionRequest req) throws JSONException {
        ActionResponse response;
        if (!StepCountManager.isSupportStepCount(getContext())) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "The device is not supported"));
        } else {
            final String stepCountCallbackId = req.callbackId;
            // The status read runs off the calling thread on a task named after this class; the
            // callback id is copied into a final local so the Runnable can use it.
            TaskExecutor
                    .create(Health.class.getSimpleName())
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject result = StepCountManager.getInstance(getContext()).getCountingStatusObject();
                            success(result, stepCountCallbackId);
                        }
                    });
            // Tells the runtime that the real result is delivered later through success.
            response = ActionResponse.furtherResponse();
        }
        return response;
    }

    /**
     * enable step count sync
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @PluginAction(async = false)
    public ActionResponse enableStepCountSync(ActionRequest req) throws JSONException {
        ActionResponse response;
        if (StepCountManager.isSupportStepCount(getContext())) {
            final String stepCountCallbackId = req.callbackId;
            // Passing true enables uploading, and the callback id is captured for the asynchronous
            // reply.
            StepCountManager.getInstance(getContext()).startUpload(true, new StepCountManager.StepUploadCallback() {
                @Override
                public void onStepsUploaded(boolean success) {
                    // The success flag is not forwarded: an empty JSON object is sent whether or
                    // not the upload succeeded.
                    JSONObject result = new JSONObject();
                    Health.this.success(result, stepCountCallbackId);
                }
            });
            response = ActionResponse.furtherResponse();
        } else {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "The device is not supported"));
        }
        return response;
    }

    /**
     * disable step count sync
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @PluginAction(async = false)
    public ActionResponse disableStepCountSync(ActionRequest req) throws JSONException {
        ActionResponse response;
        if (StepCountManager.isSupportStepCount(getContext())) {
            // Passing false with a null callback means no later reply is expected, so OK is
            // returned now.
            StepCountManager.getInstance(getContext()).startUpload(false, null);
            response = new ActionResponse(ActionResponse.Status.OK);
        } else {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "The device is not supported"));
        }
        return response;
    }
}

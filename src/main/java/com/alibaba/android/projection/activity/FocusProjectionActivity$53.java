/*
 * Handles the reply to a session-creation request for one FocusDeviceObject. A SessionResult whose
 * code is null or 200 counts as success: the session id is stored on the activity and logged, and
 * access$20500 is called with the device. When val$b is set, success also moves prepareState to
 * Prepare_IpReq. A failed or null result, and onException, all go through
 * reportCreateSessionFailed, which logs the code and reason and also calls access$20500. When
 * val$b is set, that failure path removes the start timeout and calls access$18900 with
 * "start_exp". Only failures reported through onDataReceived also send the custom event built from
 * props.
 */
package com.alibaba.android.projection.activity;

import ali.mmpc.pwp.PwpClient;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.MainHandler;
import unnamed.SessionResult;

final class FocusProjectionActivity$53 implements DataCallback {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ FocusDeviceObject val$object;
    /**
     * Holds the startSharing argument; it gates the Prepare_IpReq step on success and the timeout
     * cleanup on failure.
     */
    final /* synthetic */ boolean val$b;

    FocusProjectionActivity$53(FocusProjectionActivity activity, FocusDeviceObject object, boolean startSharing) {
        super();
        this.this$0 = activity;
        this.val$object = object;
        this.val$b = startSharing;
    }

    public final void onDataReceived(Object data) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        HashMap props;
        Object received = data;
        SessionResult result = ((SessionResult)received);
        // A null code counts as success, so a result that carries only a sessionId is accepted,
        // while code 500 takes the failure branch.
        if(result != null && (result.code == null || result.code.intValue() == 200)) {
            this.this$0.sessionId = result.sessionId;
            String module = "focus";
            String tag = FocusProjectionActivity.LOG_TAG;
            StringBuilder message = new StringBuilder("createSessionIdSuccess: sessionId=");
            message.append(this.this$0.sessionId);
            FocusProjectionActivity.log(module, tag, message.toString());
            FocusProjectionActivity.access$20500(this.this$0, this.val$object);
            if(this.val$b) {
                this.this$0.prepareState = FocusProjectionActivity.AppSharePrepareState.Prepare_IpReq;
            }
        }
        else {
            props = new HashMap();
            if(result != null) {
                this.reportCreateSessionFailed(String.valueOf(result.code), result.desc);
                // Code and desc are joined with no separator, e.g. code 401 and desc "denied" give
                // "401denied"; a null desc appends "null".
                props.put("decs", "" + result.code + result.desc);
            }
            else {
                // A null result logs "null" for both parts, and props then get no "decs" key.
                this.reportCreateSessionFailed(null, null);
            }

            // The value is "1" only for FLUENCY_FIRST and "2" for any other strategy, including
            // null.
            props.put("resolution", this.this$0.adaptionStrategy == PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST ? "1" : "2");
            props.put("is_succ", "0");
            props.put("result", "start_exp");
            props.put("_field_event_id", "2101");
            props.put("log_ding_version", "1.0");
            CallbackFactory.getInstance().customEvent("Page_Focus_set_focus_code", "Page_Focus_set_focus_code_submit_click_result", ((Map)props));
        }
    }

    public final void onProgress(Object data, int progress) {
    }

    /**
     * Exceptions run only the shared failure path and send no custom event.
     */
    public final void onException(String code, String reason) {
        this.reportCreateSessionFailed(code, reason);
    }

    private void reportCreateSessionFailed(String code, String reason) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String module = "focus";
        String tag = FocusProjectionActivity.LOG_TAG;
        StringBuilder message = new StringBuilder("createSessionIdFailed: errorCode=");
        message.append(code);
        message.append(", errorDesc=");
        message.append(reason);
        message.append("\n");
        FocusProjectionActivity.log(module, tag, message.toString());
        FocusProjectionActivity.access$20500(this.this$0, this.val$object);
        if(this.val$b) {
            // Any pending post of startTimeoutRunnable on the main handler is removed before
            // access$18900 runs with "start_exp".
            MainHandler.getHandler().removeCallbacks(this.this$0.startTimeoutRunnable);
            FocusProjectionActivity.access$18900(this.this$0, "start_exp");
        }
    }
}

/*
 * Turns the reservation page's requests into server models, calls the reservation service and
 * reports each answer back to the view. Create and query answers are dropped once the view is
 * inactive. Update and cancel answers go through ResultCallback, which maps the server's result
 * code to success or failure. Each failure is logged and, for an active view, shown as an error.
 * The id from the last create answer is kept for the page to read.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.ApmtConfIService;

import java.util.ArrayList;

/**
 * Reserves a business phone conference, changes, cancels and loads it through the server's
 * reservation calls. The answers arrive on the main thread; a page that is gone takes none.
 */
public class CallReservationPresenter implements ReservationContract.Presenter {
    private static final String TAG = "CallReservationPresenter";

    protected final ReservationContract.View view;
    /**
     * Null until a create answers while the page is active; an empty id from the server is stored
     * as well.
     */
    private String createdReservationId;

    public CallReservationPresenter(ReservationContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void createReservation(ConfCreateRequest request) {
        // A null request reports failure at once, without a server call.
        if (request == null) {
            view.onCreateResult(false);
            return;
        }
        ApmtConfCreateModel model = new ApmtConfCreateModel();
        model.callerId = request.callerId;
        model.callerNick = request.callerNick;
        // A missing callee list is sent as an empty list rather than null.
        model.calleeIds = request.calleeIds == null ? new ArrayList<Long>() : request.calleeIds;
        model.startTime = request.startTime;
        model.duration = request.duration;
        model.title = request.title;
        model.orgId = request.orgId;
        model.enableDing = request.enableDing;
        service().createApmtConf(model, new RequestCallback<String>() {
            @Override
            public void onLoadSuccess(String appointId) {
                // An inactive page ignores the answer. An empty or null id is reported as a failed
                // create.
                if (!view.isActive()) {
                    return;
                }
                createdReservationId = appointId;
                view.onCreateResult(!TextUtils.isEmpty(appointId));
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                // The failure is logged even when the page is gone; fail checks isActive itself
                // before showing the error.
                fail("create", code, reason);
                if (view.isActive()) {
                    view.onCreateResult(false);
                }
            }
        });
    }

    @Override
    public void updateReservation(ConfUpdateRequest request) {
        // Update, cancel and query need the reservation id. Without it the call is skipped and the
        // view gets no answer.
        if (request == null || TextUtils.isEmpty(request.appointId)) {
            return;
        }
        ApmtConfUpdateModel model = new ApmtConfUpdateModel();
        model.appointId = request.appointId;
        model.callerId = request.callerId;
        model.calleeIds = request.calleeIds;
        model.refuseIds = request.refuseIds;
        model.startTime = request.startTime;
        model.duration = request.duration;
        model.title = request.title;
        model.enableDing = request.enableDing;
        service().updateApmtConf(model, new ResultCallback(false));
    }

    @Override
    public void cancelReservation(ReservationCancelRequest request) {
        if (request == null || TextUtils.isEmpty(request.appointId)) {
            return;
        }
        service().cancelApmtConf(request.appointId, new ResultCallback(true));
    }

    @Override
    public void queryReservation(ReservationQueryRequest request) {
        if (request == null || TextUtils.isEmpty(request.appointId)) {
            return;
        }
        // onLoadStart is matched by onLoadEnd on both answer paths, but only while the view is
        // still active.
        view.onLoadStart();
        service().getApmtConfDetail(request.appointId, new RequestCallback<ApmtConfDetailModel>() {
            @Override
            public void onLoadSuccess(ApmtConfDetailModel model) {
                if (!view.isActive()) {
                    return;
                }
                view.onLoadEnd();
                // A null detail ends the loading state with nothing shown.
                if (model == null) {
                    return;
                }
                ReservationInfo info = new ReservationInfo();
                info.title = model.theme;
                // A missing start time or planned duration becomes 0 through safeValue.
                info.startTime = ValueUtils.safeValue(model.startTime, 0L);
                info.duration = ValueUtils.safeValue(model.plannedDuration, 0L);
                info.acceptedUids = model.acceptedUids;
                info.rejectedUids = model.rejectedUids;
                info.unreadUids = model.unreadUids;
                view.showReservationInfo(info);
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                fail("query", code, reason);
                if (view.isActive()) {
                    view.onLoadEnd();
                }
            }
        });
    }

    @Override
    public String getCreatedReservationId() {
        return createdReservationId;
    }

    private static ApmtConfIService service() {
        return ServiceLocator2.getService(ApmtConfIService.class);
    }

    /**
     * The log line names the operation, for example "cancel reservation failed: 5 busy" for code 5
     * and reason busy.
     */
    private void fail(String what, String code, String reason) {
        AppLogger2.log("tele_conf", TAG, what + " reservation failed: " + code + " " + reason);
        if (view.isActive()) {
            view.showError(code, reason);
        }
    }

    /**
     * A change or cancel answer: code 0 is done, any other code is shown as an error. (A direct
     * subclass of RequestCallback: the handler reads its answer type from there.)
     */
    private class ResultCallback extends RequestCallback<ResultModel> {
        private final boolean cancel;
        private final String what;

        /**
         * The flag chooses which view method receives the result and which word is logged.
         */
        ResultCallback(boolean cancel) {
            this.cancel = cancel;
            this.what = cancel ? "cancel" : "update";
        }

        private void onResult(boolean ok) {
            if (cancel) {
                view.onCancelResult(ok);
            } else {
                view.onUpdateResult(ok);
            }
        }

        @Override
        public void onLoadSuccess(ResultModel result) {
            // No code or code 0 means success. A null result fails without an error shown. Code 5
            // with cause "x" logs, shows "5" and "x", then reports false.
            boolean ok = result != null && (result.code == null || result.code == 0);
            if (!ok && result != null) {
                fail(what, String.valueOf(result.code), result.cause);
            }
            onResult(ok);
        }

        @Override
        public void onException(String code, String reason, Throwable t) {
            fail(what, code, reason);
            onResult(false);
        }
    }
}

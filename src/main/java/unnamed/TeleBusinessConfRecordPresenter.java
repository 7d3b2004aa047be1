/*
 * Drives the conference detail page. loadConfDetail stores the reservation id and keeps the detail
 * it fetches, and the other actions depend on that state. reply needs the stored id and restart
 * needs a loaded detail, so both do nothing until loadConfDetail has run, and for restart until it
 * has succeeded. Each network callback checks gone() first and drops the result if the activity is
 * finishing.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.ApmtConfIService;

/**
 * Loads a reserved business conference for its detail page and sends the invitee's answer. The
 * answers arrive on the main thread; a page that is gone takes none.
 */
public class TeleBusinessConfRecordPresenter implements TeleBusinessConfRecordContract.Presenter {
    private static final String TAG = "TeleBusinessConfRecordPresenter";

    private final Activity activity;
    private final TeleBusinessConfRecordContract.View view;
    private final ApmtBaseObject.ApmtConfType confType;
    private String reservationId;
    private TeleBusinessConfInfo detail;

    public TeleBusinessConfRecordPresenter(Activity activity, TeleBusinessConfRecordContract.View view,
            ApmtBaseObject.ApmtConfType confType) {
        this.activity = activity;
        this.view = view;
        this.confType = confType;
        // Registers with the view during construction, so the view must be non-null here.
        view.setPresenter(this);
    }

    /**
     * A null activity counts as gone, so without an activity no server answer ever reaches the
     * view.
     */
    private boolean gone() {
        return activity == null || activity.isFinishing();
    }

    @Override
    public void loadConfDetail(String reservationId) {
        // The id is stored even when empty, so a later accept or reject after an empty id returns
        // without a request.
        this.reservationId = reservationId;
        if (TextUtils.isEmpty(reservationId)) {
            AppLogger2.log("tele_conf", TAG, "No reservation to load");
            view.closePage();
            return;
        }
        // Balanced by onReset in both outcomes below, unless the page is gone by then.
        view.onPrepared();
        ServiceLocator2.getService(ApmtConfIService.class).getApmtConfDetail(reservationId,
                new RequestCallback<ApmtConfDetailModel>() {
                    @Override
                    public void onLoadSuccess(ApmtConfDetailModel model) {
                        if (gone()) {
                            return;
                        }
                        view.onReset();
                        // Replaced on every successful load; a null model gives a null detail,
                        // which is still shown and makes restart a no-op.
                        detail = TeleBusinessConfInfo.fromModel(model);
                        view.showConfDetail(detail);
                    }

                    @Override
                    public void onException(String code, String reason, Throwable t) {
                        if (!gone()) {
                            view.onReset();
                            view.onErrorMessage(code, reason);
                        }
                    }
                });
    }

    @Override
    public void accept() {
        reply(true);
    }

    @Override
    public void reject() {
        reply(false);
    }

    private void reply(final boolean accept) {
        if (TextUtils.isEmpty(reservationId)) {
            return;
        }
        ServiceLocator2.getService(ApmtConfIService.class).replyApmtConf(reservationId, accept,
                new RequestCallback<ResultModel>() {
                    @Override
                    public void onLoadSuccess(ResultModel result) {
                        if (gone()) {
                            return;
                        }
                        // A null result, a null code or code 0 all count as success. Any other
                        // code is an error: for example, code 5 with cause "full" reaches the view
                        // as ("5", "full").
                        if (result != null && result.code != null && result.code != 0) {
                            view.onErrorMessage(String.valueOf(result.code), result.cause);
                        } else {
                            view.showResult(accept);
                        }
                    }

                    @Override
                    public void onException(String code, String reason, Throwable t) {
                        // Unlike a load failure, no onReset is called here, because reply never
                        // called onPrepared.
                        if (!gone()) {
                            view.onErrorMessage(code, reason);
                        }
                    }
                });
    }

    /** An ended or cancelled conference starts again with the same people, as a video or a call. */
    @Override
    public void restart() {
        if (detail == null) {
            return;
        }
        // Only the two video types restart as video; every other type, including a null confType,
        // goes to the micro conference path.
        if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO
                || confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA) {
            view.onRestartVideoConf(detail);
        } else {
            view.onRestartMicroConf(detail);
        }
    }
}

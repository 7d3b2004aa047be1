/*
 * Runs the check-in for a scanned code. start checks the code, shows loading and calls the
 * service, and CheckInCallback sends a success to onCheckedIn and a failure to a FAILURE result.
 * onCheckedIn builds a SUCCESS result, then fetches the meeting ding to add its start and end
 * times and the user's role. show then posts the result to the main thread. meetingId is set only
 * by onCheckedIn, and jumpToMeeting opens that id, so calling it before a successful check-in
 * opens id 0.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.ding.data.object.CheckInResultObject;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Checks the user in to a meeting with a scanned code (IDLDingService.checkInMeetingInvitation).
 * On success the meeting ding is looked up for its times and whether the user is among its
 * receivers; a failure is shown with the server's message. The meeting can then be opened.
 */
public class CheckInPresenter implements CheckInContract.Presenter {

    private final Activity activity;
    private final CheckInContract.View view;
    /**
     * Taken from the reply's orderId; 0 when the reply or its orderId is missing.
     */
    private long meetingId;

    public CheckInPresenter(Activity activity, CheckInContract.View view) {
        this.activity = activity;
        this.view = view;
        // The presenter registers itself with the view while it is being built.
        view.setPresenter(this);
    }

    @Override
    public void start(String qrCode) {
        // A null or empty code gets QRCODE_INVAILD at once, with no server call and no loading
        // shown.
        if (TextUtils.isEmpty(qrCode)) {
            CheckInResultObject result = new CheckInResultObject();
            result.status = CheckInResultObject.CheckInStatus.QRCODE_INVAILD;
            view.showCheckInResult(result);
            return;
        }
        view.showLoading();
        ServiceFactory.get(IDLDingService.class).checkInMeetingInvitation(qrCode, new CheckInCallback());
    }

    @Override
    public void jumpToMeeting() {
        NotifyItemRows.openDing(activity, meetingId);
    }

    void onCheckedIn(final CheckInMeetingResultModel model) {
        final CheckInResultObject result = new CheckInResultObject();
        result.status = CheckInResultObject.CheckInStatus.SUCCESS;
        // Uses the device clock when the reply carries no check-in time.
        result.checkInTime = model != null && model.checkInTime != null ? model.checkInTime : System.currentTimeMillis();
        result.message = model != null ? model.title : null;
        meetingId = model != null && model.orderId != null ? model.orderId : 0L;
        // Role 1 stays unless the ding lookup finds the current user among the receivers or as the
        // sender, which gives 0; a failed or null lookup keeps 1.
        result.role = 1;
        // With no usable meeting id there is nothing to look up, so the result is shown without
        // meeting times.
        if (meetingId <= 0) {
            show(result);
            return;
        }
        DingService.getInstance().getDingById(String.valueOf(meetingId), new DataCallback<ObjectDing>() {
            @Override
            public void onDataReceived(ObjectDing ding) {
                if (ding != null) {
                    result.meetingStartTime = ding.getStartTime();
                    result.meetingEndTime = ding.getEndTime();
                    long me = AccountManager.getInstance().getCurrentUid();
                    boolean receiver = ding.getReceiverUids() != null && ding.getReceiverUids().contains(me);
                    result.role = receiver || ding.getSenderId() == me ? 0 : 1;
                }
                show(result);
            }

            @Override
            public void onException(String code, String reason) {
                // A failed lookup still shows the check-in as successful, only without meeting
                // times or a refined role.
                show(result);
            }
        });
    }

    void show(final CheckInResultObject result) {
        // Posts to the main handler so the view is touched on the UI thread. A view that is no
        // longer active is left alone, and its loading is not hidden.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (view.isActive()) {
                    view.hideLoading();
                    view.showCheckInResult(result);
                }
            }
        });
    }

    final class CheckInCallback extends ResultCallback<CheckInMeetingResultModel> implements Callback2<CheckInMeetingResultModel> {
        @Override
        public void onSuccess(CheckInMeetingResultModel model) {
            onCheckedIn(model);
        }

        @Override
        public void onException(String code, String reason) {
            CheckInResultObject result = new CheckInResultObject();
            result.status = CheckInResultObject.CheckInStatus.FAILURE;
            result.message = reason;
            show(result);
        }
    }
}

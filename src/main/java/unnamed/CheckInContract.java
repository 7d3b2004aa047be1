package unnamed;

import com.alibaba.android.ding.data.object.CheckInResultObject;

/** Contract of the meeting check-in result screen (DingReceiverCheckInActivity). */
public final class CheckInContract {

    private CheckInContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        /** Checks the current user in with the scanned code. */
        void start(String qrCode);

        /** Opens the meeting the user checked in to. */
        void jumpToMeeting();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showCheckInResult(CheckInResultObject result);

        void showLoading();

        void hideLoading();

        void showError(String errCode, String errMsg);

        boolean isActive();
    }
}

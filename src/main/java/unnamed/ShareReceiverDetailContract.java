/*
 * Pairs the receiver detail presenter with its view. The presenter acts on the user's taps; the
 * view shows the receiver and the loading and error states.
 */
package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;

/** Screen contract of one calendar share receiver (CalendarShareReceiverDetailActivity). */
public final class ShareReceiverDetailContract {

    private ShareReceiverDetailContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        void onProfileClick();

        /** Stops sharing the calendar with this receiver. */
        void cancelShare();

        void changePrivilege(CalendarSharePrivilege privilege);

        void destroy();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showReceiver(ShareReceiverObject receiver, String mediaId, String alias);

        void showLoading();

        void dismissLoading();

        void showError(String code, String msg);

        /**
         * The presenter checks this before it touches the view from asynchronous callbacks.
         */
        boolean isContextValid();
    }
}

package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/** Screen contract of the calendar share receiver list (CalendarShareSettingReceiverActivity). */
public final class ShareSettingContract {

    private ShareSettingContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        /** Picks users and shares the calendar folder with them. */
        void addReceiver();

        /** Opens the receiver's detail page, where its privilege can be changed or the share ended. */
        void selectReceiver(ShareReceiverObject receiver, CalendarSharePrivilege privilege);

        /** The privilege given to newly added receivers. */
        CalendarSharePrivilege getPrivilege();

        void destroy();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showReceivers(List<ShareReceiverObject> receivers, List<UserIdentityObject> userIdentities);

        void showLoading();

        void dismissLoading();

        void showError(String code, String msg);

        boolean isContextValid();
    }
}

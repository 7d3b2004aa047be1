package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;

/** Contract of the meeting minutes screen (DingMeetingMinutesActivity). */
public final class MeetingMinutesContract {

    private MeetingMinutesContract() {
    }

    public interface Presenter extends BasePresenter<ViewCallback> {
        boolean hasMore();

        void loadMore();

        /** Creates a task under the meeting. */
        void createSubTask();

        void destroy();
    }

    public interface ViewCallback {
        void setPresenter(BasePresenter presenter);

        void showList(List<ObjectDing> items);

        /** The meeting shown above the list; {@code show} tells whether a task can be created. */
        void showHeader(ObjectDing details, boolean show);

        Activity getHostActivity();

        void onFinished();

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isActive();
    }
}

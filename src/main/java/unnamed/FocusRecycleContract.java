package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.Collection;

/** View side of the focus (pinned) / recycle bin ding list, driven by {@link FocusRecyclePresenter}. */
public final class FocusRecycleContract {

    private FocusRecycleContract() {
    }

    public interface ViewCallback {
        void setPresenter(BasePresenter presenter);

        /** The screen, or null once it is gone. */
        Activity getHostActivity();

        void showLoading(int title);

        void showTitle(int title);

        void setClearVisible(boolean show);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isActive();

        void showDings(Collection<ObjectDing> list, int filter);

        /** An operation on the selected dings ended; the screen leaves choose mode. */
        void onFinished();
    }
}

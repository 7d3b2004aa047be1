package unnamed;

import android.widget.BaseAdapter;

/** Contract of the recent recipient picker (DingRecentUserActivityV2). */
public final class RecentUserContract {

    private RecentUserContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        /** Picks recipients from the contacts. */
        void addWorkMate();

        /** Picks recipients among the members of the conversation the picker was opened from. */
        void addGroupMember();

        /** Chooses the current user as the recipient. */
        void selectMySelf();

        void destroy();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String errCode, String errMsg);

        boolean isActive();

        void close();

        void setTitle(String title);

        void setAddContainerVisible(boolean visible);

        void setSelfVisible(boolean visible);

        void setRecentTipVisible(boolean visible);

        void setRecentTip(String content);

        void setSelectTip(String tip);

        void setAdapter(BaseAdapter adapter);
    }
}

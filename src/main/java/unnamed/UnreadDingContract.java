package unnamed;

import java.util.List;

/** Contract of the unread ding page of the ding notification center. */
public final class UnreadDingContract {

    private UnreadDingContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        void refresh();

        void destroy();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String code, String msg);

        void showItems(List<UnreadDingItem> items);

        boolean isActive();
    }
}

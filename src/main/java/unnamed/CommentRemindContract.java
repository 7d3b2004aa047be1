package unnamed;

import java.util.List;

/** Contract of the unread comment page of the ding notification center. */
public final class CommentRemindContract {

    private CommentRemindContract() {
    }

    public interface Presenter extends BasePresenter<View> {
        void refresh();

        void destroy();
    }

    public interface View {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String title, String msg);

        void showItems(List<CommentRemindItem> items);

        boolean isActive();
    }
}

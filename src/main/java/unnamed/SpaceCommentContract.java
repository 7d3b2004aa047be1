package unnamed;

import java.util.List;
import java.util.Map;

/** View/presenter split of the comment tab of a drive object. */
public interface SpaceCommentContract {

    interface CommentView {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showComments(List<CommentContentModel> contentModels);

        void prependComments(List<CommentContentModel> contentModels);

        void showError(String code, String msg);

        void showEmptyView();

        void setAtTarget(AtTarget target, boolean needAt);

        void appendComment(CommentContentModel model);

        void showMessage(String msg);

        void scrollToBottom();

        void scrollToTop();

        void hideInputPanel();

        void clearInput();

        void showProgressDialog();

        void dismissProgressDialog();

        void showRefreshing();

        void hideRefreshing();

        boolean isActive();
    }

    interface Presenter extends BasePresenter<CommentView> {
        void start();

        /** {@code first}: the first load (with the loading view) rather than a pull to refresh. */
        void loadComments(boolean first);

        void sendComment(String content, Map<Long, String> mentions);

        void chooseAtMember();

        boolean canAt(long uid);

        void destroy();
    }
}

package unnamed;

import java.util.List;

/** View/presenter split of the likes tab of a drive object. */
public interface SpaceLikeContract {

    interface LikeView {
        void setPresenter(BasePresenter presenter);

        void showLikes(List<CommentContentModel> likes);

        void showError(String code, String msg);

        boolean isActive();
    }

    interface Presenter extends BasePresenter<LikeView> {
        void loadLikes();
    }
}

/*
 * Presenter for the likes tab: it registers itself with its view on construction. loadLikes
 * fetches one page of up to 100 likes through SpaceInteractionService and passes the list or the
 * error to the view, but only while the view is active.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/** The people who liked a drive object, from the server. */
public class SpaceLikePresenter implements SpaceLikeContract.Presenter {

    private final String objectId;
    private final int objectType;
    private final SpaceLikeContract.LikeView view;

    public SpaceLikePresenter(Activity activity, String objectId, String containerId, int objectType,
                              SpaceLikeContract.LikeView view) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadLikes() {
        // Always the first page, since loadMoreId is null; people beyond the first 100 are not
        // fetched.
        SpaceInteractionService.getInstance().listContents(objectId, objectType, SpaceInteractionService.CONTENT_LIKE,
                null, 100, new DataCallback<List<CommentContentModel>>() {
                    @Override
                    public void onDataReceived(List<CommentContentModel> likes) {
                        if (view.isActive()) {
                            view.showLikes(likes);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (view.isActive()) {
                            view.showError(code, reason);
                        }
                    }
                });
    }
}

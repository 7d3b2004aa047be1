/*
 * Presenter for the comment tab. start registers a local broadcast receiver for the member
 * picker's answers and makes the first load, and destroy unregisters that receiver, so the two
 * calls belong together. Loads and posts go through SpaceInteractionService, and every answer is
 * dropped once the view is no longer active. Mentions work through a seed: chooseAtMember stamps
 * atSeed and opens the picker, and the receiver accepts only a broadcast carrying that same seed,
 * adding each chosen person as an @-target.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.List;
import java.util.Map;

/**
 * The comments of a drive object: loads them from the server, posts new ones with their
 * mentions, and offers the chat's members for an @-mention when the object belongs to a chat.
 */
public class SpaceCommentPresenter implements SpaceCommentContract.Presenter {

    public interface OnCommentAddedListener {
        void onCommentAdded();
    }

    /**
     * One request fetches at most this many comments; loadComments never asks for a later page,
     * since it passes a null loadMoreId.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Told after a posted comment has been appended to the view.
     */
    public OnCommentAddedListener onCommentAddedListener;
    /** The list position to show after loading; -1 for none. */
    public int targetPosition = -1;

    private final Activity activity;
    private final String objectId;
    private final int objectType;
    private final String conversationId;
    private final SpaceCommentContract.CommentView view;
    private BroadcastReceiver atReceiver;
    private long atSeed;

    public SpaceCommentPresenter(Activity activity, String objectId, String containerId, int objectType,
                                 String conversationId, SpaceCommentContract.CommentView view) {
        this.activity = activity;
        this.objectId = objectId;
        this.objectType = objectType;
        this.conversationId = conversationId;
        this.view = view;
        // Registers this presenter with the view before any load, so the view can call back in.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        atReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three checks must hold: the broadcast is tagged as an @ pick, its seed
                // equals the one from the last chooseAtMember, and the view is still active; a
                // broadcast without a seed reads as 0.
                if ("ACTIVITY_IDENTIFY_AT".equals(intent.getStringExtra("activity_identify"))
                        && intent.getLongExtra("intent_key_at_seed", 0) == atSeed && view.isActive()) {
                    List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (users != null) {
                        for (UserIdentityObject user : users) {
                            // The display name is used, or the nickname when the display name is
                            // null.
                            view.setAtTarget(new AtTarget(user.uid, user.displayName != null ? user.displayName : user.nick), true);
                        }
                    }
                }
            }
        };
        LocalBroadcastHelper.getInstance(activity).registerReceiver(atReceiver,
                new IntentFilter("com.workapp.choose.people.from.group.member"));
        // The first load shows the full loading view rather than the refresh indicator.
        loadComments(true);
    }

    @Override
    public void loadComments(final boolean first) {
        if (first) {
            view.showLoading();
        } else {
            view.showRefreshing();
        }
        SpaceInteractionService.getInstance().listContents(objectId, objectType, SpaceInteractionService.CONTENT_COMMENT,
                null, PAGE_SIZE, new DataCallback<List<CommentContentModel>>() {
                    @Override
                    public void onDataReceived(List<CommentContentModel> comments) {
                        if (!view.isActive()) {
                            return;
                        }
                        view.hideLoading();
                        view.hideRefreshing();
                        // comments is never null here, because
                        // SpaceInteractionService.listContents always hands over a list, which is
                        // empty when the page has no items.
                        if (comments.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            view.showComments(comments);
                            // Any target position of 0 or more scrolls to the bottom; the default
                            // of -1 leaves the list where it is.
                            if (targetPosition >= 0) {
                                view.scrollToBottom();
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (view.isActive()) {
                            view.hideLoading();
                            view.hideRefreshing();
                            view.showError(code, reason);
                        }
                    }
                });
    }

    @Override
    public void sendComment(String content, Map<Long, String> mentions) {
        // Text that is empty or only whitespace is not sent, and no progress dialog appears.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        view.showProgressDialog();
        SpaceInteractionService.getInstance().createComment(objectId, objectType, content, mentions,
                new DataCallback<CommentContentModel>() {
                    @Override
                    public void onDataReceived(CommentContentModel comment) {
                        if (!view.isActive()) {
                            return;
                        }
                        // Closes the dialog and the input, then appends the server's copy of the
                        // comment at the end and scrolls to it; the listener is told last.
                        view.dismissProgressDialog();
                        view.clearInput();
                        view.hideInputPanel();
                        view.appendComment(comment);
                        view.scrollToBottom();
                        if (onCommentAddedListener != null) {
                            onCommentAddedListener.onCommentAdded();
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (view.isActive()) {
                            view.dismissProgressDialog();
                            view.showError(code, reason);
                        }
                    }
                });
    }

    /** The chat's member picker; the chosen people come back as mentions. Only an object of a chat has one. */
    @Override
    public void chooseAtMember() {
        if (!TextUtils.isEmpty(conversationId)) {
            // A fresh timestamp seed for each opening ties the picker's answer to this request, so
            // an answer from an earlier opening is ignored.
            atSeed = System.currentTimeMillis();
            SpaceOperations.openAtSelector(activity, conversationId, atSeed);
        }
    }

    @Override
    public boolean canAt(long uid) {
        // Only positive uids other than the signed-in user can be mentioned; for example, 0 or the
        // user's own uid gives false.
        return uid > 0 && uid != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }

    @Override
    public void destroy() {
        // Nulling the receiver makes a second destroy, or a destroy without start, do nothing.
        if (atReceiver != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(atReceiver);
            atReceiver = null;
        }
    }
}

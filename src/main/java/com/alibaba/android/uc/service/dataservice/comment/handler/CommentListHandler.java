/*
 * Keeps the flat list of top-level comments for one key, skipping comments already present as
 * judged by CommentModel.equals. queryCommentPage appends the comments of a page that are not yet
 * in the list, and addComment puts a new comment at the front. deleteComment removes a comment and
 * updateComment swaps in a newer equal instance. Each of these three notifies its matching
 * observer set only when the list actually changed. dataObserver passes data callbacks into
 * replaceComment, so changes that arrive through it update this list in place.
 */
package com.alibaba.android.uc.service.dataservice.comment.handler;

import com.alibaba.android.uc.service.dataservice.comment.ICommentObserver;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentErrorCallbacks;

public class CommentListHandler extends AbstractCommentHandler {
    private static transient IpChange $ipChange;
    /**
     * Comments added one at a time go to index 0, and paged results go to the end.
     */
    protected List<CommentModel> mCommentList = new ArrayList<>();


    public CommentListHandler(CommentDataKey commentDataKey) {
        super(commentDataKey);
    }

    /**
     * Data callbacks arriving here are applied exactly like updateComment, with the same
     * containment check and update notification, but without the key check.
     */
    private ICommentObserver<CommentModel> dataObserver = new ICommentObserver<CommentModel>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataChange(CommentModel commentModel) {
            if (AndroidInstantRuntime.support($ipChange, "94786")) {
                $ipChange.ipc$dispatch("94786", new Object[]{this, commentModel});
            } else {
                CommentListHandler.this.replaceComment(commentModel);
            }
        }

        @Override
        public void onError(int i, String str,ErrorReason errorReason) {
            // Passes the error to CommentErrorCallbacks.dispatchError with this observer as the
            // source.
            CommentErrorCallbacks.dispatchError(this,i,str,errorReason);
        }

        @Override
        public void onError(int i, String str) {
            if (AndroidInstantRuntime.support($ipChange, "94787")) {
                $ipChange.ipc$dispatch("94787", new Object[]{this, Integer.valueOf(i), str});
            }
        }
    };

    @Override
    public CommentModel addComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94788")) {
            return (CommentModel) $ipChange.ipc$dispatch("94788", new Object[]{this, commentDataKey, commentModel});
        }
        // Returns the passed model whether or not the key matched or anything was inserted;
        // CommentDetailHandler returns the root or null instead.
        if (isEqual(commentDataKey)) {
            prependComment(commentModel);
        }
        return commentModel;
    }

    private void prependComment(CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94789")) {
            $ipChange.ipc$dispatch("94789", new Object[]{this, commentModel});
        } else if (!this.mCommentList.contains(commentModel)) {
            this.mCommentList.add(0, commentModel);
            notifyDataChange(this.mAddObservers.iterator(), commentModel);
        }
    }

    @Override
    public CommentModel deleteComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94790")) {
            return (CommentModel) $ipChange.ipc$dispatch("94790", new Object[]{this, commentDataKey, commentModel});
        }
        if (isEqual(commentDataKey)) {
            removeComment(commentModel);
        }
        return commentModel;
    }

    private void removeComment(CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94791")) {
            $ipChange.ipc$dispatch("94791", new Object[]{this, commentModel});
        } else if (this.mCommentList.contains(commentModel)) {
            this.mCommentList.remove(commentModel);
            // Delete observers receive a clone of the passed model, not of the element that was
            // removed.
            notifyDataChange(this.mDeleteObservers.iterator(), commentModel);
        }
    }

    private List<CommentModel> excludeExisting(List<CommentModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "94792")) {
            return (List) $ipChange.ipc$dispatch("94792", new Object[]{this, list});
        }
        List<CommentModel> fromServers = new ArrayList<>();
        for (CommentModel commentModel : list) {
            // Only the existing list is checked; for example, holding [a, b] and receiving [b, c]
            // yields [c].
            if (!this.mCommentList.contains(commentModel)) {
                fromServers.add(commentModel);
            }
        }
        return fromServers;
    }


    public List<CommentModel> queryCommentPage(CommentDataKey commentDataKey, int i, String str, List<CommentModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "94793")) {
            return (List) $ipChange.ipc$dispatch("94793", new Object[]{this, commentDataKey, Integer.valueOf(i), str, list});
        } else if (!isEqual(commentDataKey)) {
            // A foreign key gives null here, whereas CommentDetailHandler returns an empty list.
            return null;
        } else {
            // page and transferInfo are stored even when every comment in the page was already
            // present and the returned list is empty.
            this.page = i;
            this.transferInfo = str;
            List<CommentModel> excludeExisting = excludeExisting(list);
            this.mCommentList.addAll(excludeExisting);
            return excludeExisting;
        }
    }

    @Override
    public void updateComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94794")) {
            $ipChange.ipc$dispatch("94794", new Object[]{this, commentDataKey, commentModel});
        } else if (isEqual(commentDataKey)) {
            replaceComment(commentModel);
        }
    }

    private void replaceComment(CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94795")) {
            $ipChange.ipc$dispatch("94795", new Object[]{this, commentModel});
        } else if (this.mCommentList.contains(commentModel)) {
            // Replacing by index keeps the comment's position; for example, an updated like count
            // for the second comment leaves it second.
            this.mCommentList.set(this.mCommentList.indexOf(commentModel), commentModel);
            notifyDataChange(this.mUpdateObservers.iterator(), commentModel);
        }
    }

}

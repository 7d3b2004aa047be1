/*
 * Holds the state of a comment detail view for one key: a root comment that owns a list of
 * replies. queryCommentPage loads this state, with page 1 setting the root and later pages
 * appending replies it does not yet hold. addComment, deleteComment and updateComment then change
 * the root in place and notify the matching observer set. Add and delete return null when the key
 * differs or no root exists yet, and otherwise return the root itself.
 */
package com.alibaba.android.uc.service.dataservice.comment.handler;

import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailHandler extends AbstractCommentHandler {
    private static transient IpChange $ipChange;

    /**
     * Null until queryCommentPage loads page 1; updateComment can replace it only after that,
     * since its replacement step runs only when a root exists.
     */
    private CommentModel rootComment;

    public CommentDetailHandler(CommentDataKey commentDataKey) {
        super(commentDataKey);
    }

    @Override
    public CommentModel addComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94780")) {
            return (CommentModel) $ipChange.ipc$dispatch("94780", new Object[]{this, commentDataKey, commentModel});
        } else if (!isEqual(commentDataKey) || this.rootComment == null) {
            return null;
        } else {
            // rootComment is set only by queryCommentPage on page 1 or by updateComment. Adding
            // before either has run returns null.
            this.rootComment.add(commentModel);
            // Observers receive the added reply, while the caller receives the root.
            notifyDataChange(this.mAddObservers.iterator(), commentModel);
            return this.rootComment;
        }
    }

    @Override
    public CommentModel deleteComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94781")) {
            return (CommentModel) $ipChange.ipc$dispatch("94781", new Object[]{this, commentDataKey, commentModel});
        } else if (!isEqual(commentDataKey) || this.rootComment == null) {
            return null;
        } else {
            // Observers are notified only when deleteReply reports a removal; deleting an unknown
            // reply still returns the root.
            if (this.rootComment.deleteReply(commentModel)) {
                notifyDataChange(this.mDeleteObservers.iterator(), commentModel);
            }
            return this.rootComment;
        }
    }

    public CommentModel getCommentModel(CommentDataKey commentDataKey) {
        if (AndroidInstantRuntime.support($ipChange, "94783")) {
            return (CommentModel) $ipChange.ipc$dispatch("94783", new Object[]{this, commentDataKey});
        }
        // Returns the current root whatever key is passed, and null before page 1 is loaded.
        return this.rootComment;
    }

    // Page 1 replaces the root comment; later pages append only replies not yet held.
    public List<CommentModel> queryCommentPage(CommentDataKey commentDataKey, int i, String str,CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94784")) {
            return (List) $ipChange.ipc$dispatch("94784", new Object[]{this, commentDataKey, Integer.valueOf(i), str, commentModel});
        } else if (!isEqual(commentDataKey)) {
            return new ArrayList<>();
        } else {
            List<CommentModel> commentList = new ArrayList<>();
            // page and transferInfo are recorded before the branch, so they advance even when a
            // later page adds nothing new.
            this.page = i;
            this.transferInfo = str;
            if (i == 1) {
                this.rootComment = commentModel;
                // The page-1 result is the root followed by its replies; for example, a root with
                // replies r1 and r2 gives [root, r1, r2].
                commentList.add(0, this.rootComment);
                commentList.addAll(this.rootComment.getCommentReplies());
                return commentList;
            }
            // Later pages need rootComment to be set already. For example, holding r1 and r2 and
            // receiving r2 and r3 appends and returns only [r3].
            List<CommentModel> commentList2 = excludeExistingReplies(commentModel.getCommentReplies());
            this.rootComment.getCommentReplies().addAll(commentList2);
            return commentList2;
        }
    }

    @Override
    public void updateComment(CommentDataKey commentDataKey, CommentModel commentModel) {
        if (AndroidInstantRuntime.support($ipChange, "94785")) {
            $ipChange.ipc$dispatch("94785", new Object[]{this, commentDataKey, commentModel});
        } else if (isEqual(commentDataKey)) {
            if (this.rootComment != null) {
                List<CommentModel> replies = this.rootComment.getCommentReplies();
                // contains and indexOf use CommentModel.equals, so an equal but newer instance
                // takes the stale one's position.
                if (replies.contains(commentModel)) {
                    replies.set(replies.indexOf(commentModel), commentModel);
                }
                // A model for which isFirst is true becomes the new root.
                if (commentModel.isFirst()) {
                    this.rootComment = commentModel;
                }
            }
            // Update observers are notified even when no root exists yet.
            notifyDataChange(this.mUpdateObservers.iterator(), commentModel);
        }
    }

    private List<CommentModel> excludeExistingReplies(List<CommentModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "94782")) {
            return (List) $ipChange.ipc$dispatch("94782", new Object[]{this, list});
        }
        List<CommentModel> fromServers = new ArrayList<>();
        for (CommentModel commentModel : list) {
            if (!this.rootComment.getCommentReplies().contains(commentModel)) {
                fromServers.add(commentModel);
            }
        }
        return fromServers;
    }

}

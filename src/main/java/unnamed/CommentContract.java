package unnamed;

import com.alibaba.android.ding.adapter.CommentAdapter;
import com.alibaba.android.ding.base.objects.CommentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.List;
import java.util.Map;

/** View/presenter split of the comment list under a ding's detail. */
public interface CommentContract {

    interface CommentView {
        void setPresenter(BasePresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String code, String reason);

        boolean isActive();

        void onCommentUpdated(CommentObject commentObject, CommentAdapter.TYPE type);

        void onCommentDeleted(long dingId, long commentId);

        /** {@code allCommentHasNew}/{@code normalCommentHasNew}: the list already holds newer comments, so it reloads. */
        void onCommentSent(CommentObject comment, boolean isText, boolean allCommentHasNew, boolean normalCommentHasNew);

        void onCommentRemoved(CommentObject comment);

        /** {@code direction}: 0 older page put in front, 1 a page around {@code cursor}, 2 newer page appended. */
        void onCommentsLoaded(List<CommentObject> data, long cursor, int direction, CommentAdapter.TYPE type);

        void showCommentFilter();

        /** Whether the list shows its last row. */
        boolean isLastItemVisible();
    }

    interface CommentPresenter extends BasePresenter<CommentView> {
        void setDing(ObjectDing ding);

        void subscribeComments();

        void loadCommentCounts();

        void loadAllComments(long cursor);

        void loadUserComments(long cursor);

        void loadAllCommentsAfter(long commentId);

        void loadUserCommentsAfter(long commentId);

        void loadAllCommentsBefore(long commentId);

        void loadUserCommentsBefore(long commentId);

        void markCommentsRead();

        void sendTextComment(long senderUid, Map<Long, String> atUsers, long replyUid, String text);

        void sendAttachmentComment(DingAttachmentModule module, long replyUid, long senderUid);

        void deleteComment(CommentObject comment);

        void destroy();
    }
}

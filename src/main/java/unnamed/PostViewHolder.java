package unnamed;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;

/**
 * One circle post as a card: its author, its text, its like and comment counts, and the comment
 * action, which hands the post to {@link #commentClickListener}.
 */
public class PostViewHolder {

    /** Called when the user starts a comment on the post (no comment replied to: null, -1). */
    public interface OnCommentClickListener {
        void onCommentClick(SNPostObject postObject, SNCommentObject commentObject, int position);
    }

    /** Told when the user starts a comment on the post (no comment replied to: null, -1). */
    public interface ActionListener {
        void onCommentAction(SNPostObject postObject, SNCommentObject commentObject, int operate);
    }

    public final View itemView;
    /** True when the card is the post's own detail page. */
    public boolean isDetail;
    public OnCommentClickListener commentClickListener;
    public ActionListener actionListener;
    /** True when the card sits alone in a page rather than in a list. */
    public boolean embedded;
    private SNPostObject post;

    public PostViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.findViewById(R.id.circle_post_comment).setOnClickListener(v -> {
            if (commentClickListener != null && post != null) {
                commentClickListener.onCommentClick(post, null, -1);
            }
            if (actionListener != null && post != null) {
                actionListener.onCommentAction(post, null, -1);
            }
        });
    }

    /** The post's comments changed: the copy the app kept of it is out of date. */
    public static void invalidate(long postId) {
        CircleCache.remove(postId);
    }

    public void bind(SNPostObject postObject) {
        post = postObject;
        if (postObject == null) {
            return;
        }
        ((TextView) itemView.findViewById(R.id.circle_post_author)).setText(postObject.author == null ? "" : postObject.author.nick);
        ((TextView) itemView.findViewById(R.id.circle_post_content)).setText(postObject.content == null ? "" : postObject.content.text);
        ((TextView) itemView.findViewById(R.id.circle_post_counts)).setText(itemView.getContext()
                .getString(R.string.dt_circle_post_counts, postObject.likeCount, postObject.commentCount));
    }
}

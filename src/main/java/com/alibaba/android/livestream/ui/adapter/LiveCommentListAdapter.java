/*
 * Shows live stream comments in a RecyclerView list backed by an internal list that setData fills
 * with copies of the given entries. onCreateViewHolder inflates one row layout per holder, whose
 * single text view is prepared for emoji spans once, and onBindViewHolder picks the text by the
 * comment's commentType: a coloured name-and-content line with emotion spans, the plain content,
 * or a not-supported tip. The context kept from construction is used to inflate rows.
 */
package com.alibaba.android.livestream.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji.EmojiViewHelper;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;

import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentListAdapter extends RecyclerView.Adapter<LiveCommentListAdapter.CommentViewHolder> {

    private static transient IpChange $ipChange;
    /**
     * Owned by the adapter and never replaced; setData clears and refills it, and getData hands
     * out this same instance, so edits made through getData change what is shown.
     */
    private final List<LiveCommentContentModel> comments = new ArrayList<>();
    private final Context context;

    public LiveCommentListAdapter(Context context) {
        this(context, null);
    }

    /**
     * Goes through setData, so a null list starts the adapter empty and a non-null one is copied
     * rather than kept.
     */
    public LiveCommentListAdapter(Context context, List<LiveCommentContentModel> comments) {
        this.context = context;
        setData(comments);
    }

    public List<LiveCommentContentModel> getData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37335")) {
            return (List) change.ipc$dispatch("37335", new Object[]{this});
        }
        return comments;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37341")) {
            return (Integer) change.ipc$dispatch("37341", new Object[]{this});
        }
        return comments.size();
    }

    /**
     * Only replaces the contents: no change notification is sent here.
     */
    public void setData(List<LiveCommentContentModel> liveComments) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37379")) {
            change.ipc$dispatch("37379", new Object[]{this, liveComments});
            return;
        }
        comments.clear();
        if (liveComments != null) {
            comments.addAll(liveComments);
        }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37352")) {
            change.ipc$dispatch("37352", new Object[]{this, holder, position});
            return;
        }
        // A null entry returns early, so the row keeps whatever text the holder was last bound
        // with.
        LiveCommentContentModel liveComment = comments.get(position);
        if (liveComment == null)
            return;
        String content = liveComment.content;
        String name = liveComment.creatorName;
        switch (liveComment.commentType) {
            case 1000: {
                Context c = holder.itemView.getContext();
                // The separator is one character, so each span boundary is name.length() + 1. For
                // name "Ann" and content "hi", info has 6 chars: 0 to 4 gets the name colour, 4 to
                // 6 is white, and emotion spans apply over 4 to 6 only, sized to the text view's
                // line height. name must be non-null because its length is read.
                String info = name + "\uff1a" + content;
                SpannableStringBuilder builder = new SpannableStringBuilder(info);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(c, R.color.live_comment_name)), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), name.length() + 1, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                EmotionHelper.spanEmotion(c, builder, name.length() + 1, info.length(), holder.contentText.getLineHeight());
                holder.contentText.setText(builder);
            }
            break;
            // Types 1001 and 1002 show the content unstyled; any other type shows a not-supported
            // tip.
            case 1001:
            case 1002:
                holder.contentText.setText(content);
                break;
            default:
                holder.contentText.setText(TransformUtil.getChar(R.string.st_livestream_comment_not_support_type_tip));
                break;
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "37365")) {
            return (CommentViewHolder) change.ipc$dispatch("37365", new Object[]{this, viewGroup, viewType});
        }
        // Inflated with no parent, so the view is not attached here; RecyclerView attaches it when
        // the holder is laid out.
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_comment_list, null);
        return new CommentViewHolder(view);
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;

        /**
         * Looks up the text view once and prepares it for emoji spans, so each bind only needs to
         * set text.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_comment);
            EmojiViewHelper.spanEmojiWith(contentText);
        }
    }
}

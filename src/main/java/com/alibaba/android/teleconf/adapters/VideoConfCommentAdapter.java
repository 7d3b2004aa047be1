/*
 * Shows comment messages as one styled text line each in a RecyclerView. Items of type -110 show
 * their content entirely in one color. Every other item gets a prefix, either the "me" flag string
 * for the current user or creatorName, followed by ": " and the content, with separate colors and
 * emotion images spanned into the content part. The constructor keeps the caller's list reference,
 * so the adapter reads that same list on each count and bind.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji.EmojiViewHelper;
import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class VideoConfCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ConfCommentContentModel> comments;

    public VideoConfCommentAdapter(Context context, List<ConfCommentContentModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;

        // Positions past the current list size return early, leaving the row as it was last bound.
        if (comments == null || comments.size() <= position) {
            return;
        }
        ConfCommentContentModel item = comments.get(position);
        if (item == null) {
            LogUtil.logW("VideoConfCommentAdapter", "onBindViewHolder model is null");
            return;
        }

        // These items skip the name prefix, the emotion spans and setTag.
        if (item.type == -110) {
            SpannableStringBuilder span = new SpannableStringBuilder(item.content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan
                (context.getResources().getColor(R.color.conf_video_comment_list_item_safe_color));
            span.setSpan(colorSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.contentView.setText(span);
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (item.creatorId == UserEngine.getInstance().getCurrentUid()) {
            sb.append(DingtalkBase.getInstance().getApplication().getResources().getString(R.string.conf_txt_me_flag));
        } else {
            sb.append(item.creatorName);
        }
        // For a creator named "abc" the prefix is "abc: " with length 5, so the name color covers
        // 0 to 5 and the content color covers 5 to the end.
        sb.append(": ");

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(sb.toString());
        if (!TextUtils.isEmpty(item.content)) {
            spannableString.append(item.content);
        }

        ForegroundColorSpan creatorNameSpan = new ForegroundColorSpan
            (context.getResources().getColor(R.color.conf_video_comment_list_item_title_color));
        ForegroundColorSpan contentSpan = new ForegroundColorSpan
            (context.getResources().getColor(R.color.conf_video_comment_list_item_content_color));

        // INCLUSIVE_EXCLUSIVE lets text inserted at the very start take on the name color.
        spannableString.setSpan(creatorNameSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(contentSpan, sb.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Emotion replacement starts at sb.length(), so the name part is never converted, and
        // images are sized to the TextView's line height.
        EmotionHelper.spanEmotion(context, spannableString, sb.length(), spannableString.length(), viewHolder.contentView.getLineHeight());

        viewHolder.contentView.setText(spannableString);
        viewHolder.contentView.setTag(spannableString);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_text_item, parent, false));
        // Emoji handling is attached once per created holder, not on each bind.
        EmojiViewHelper.spanEmojiWith(holder.contentView);
        return holder;
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.tv_comment_content);
            TypefaceManager.setTextViewDefaultFont(contentView);
        }
    }
}

/*
 * Shows the text of a user's chat message and, once a ChatConfig is set, its bubble background.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;

/**
 * 用户消息 ViewHolder
 *
 */
public class UserMessageViewHolder extends RecyclerView.ViewHolder {

    private final TextView contentView;
    private ChatConfig config;

    public UserMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.tv_user_message);
    }

    public void bind(ChatMessage message) {
        contentView.setText(message.getContent());
    }

    /**
     * The background is applied as soon as the config is set; a resource ID of 0 leaves the
     * current background unchanged.
     */
    public void setConfig(ChatConfig config) {
        this.config = config;
        applyBubbleBackground();
    }

    private void applyBubbleBackground() {
        if (config == null) return;
        int resId = config.getUserBubbleBackgroundResId();
        if (resId != 0) {
            contentView.setBackgroundResource(resId);
        }
    }
}

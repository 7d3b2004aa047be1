/*
 * Wraps an existing WelcomeCardView as a RecyclerView row for the welcome header and keeps a typed
 * reference to it in welcomeView.
 */
package com.alibaba.android.dingtalkim.llmchat.header;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.llmchat.widget.WelcomeCardView;

/**
 * WelcomeCardView 的 ViewHolder
 */
public class HeaderWelcomeViewHolder extends RecyclerView.ViewHolder {
    public WelcomeCardView welcomeView; // 引用 WelcomeCardView

    public HeaderWelcomeViewHolder(WelcomeCardView itemView) {
        super(itemView);
        this.welcomeView = itemView; // 初始化 WelcomeCardView
    }

}

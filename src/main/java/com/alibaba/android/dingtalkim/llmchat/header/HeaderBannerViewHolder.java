/*
 * Wraps an existing HistoryBannerView as a RecyclerView row for the banner header and keeps a
 * typed reference to it in bannerView.
 */
package com.alibaba.android.dingtalkim.llmchat.header;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.llmchat.widget.HistoryBannerView;

/**
 * HistoryBannerView 的 ViewHolder
 */
public class HeaderBannerViewHolder extends RecyclerView.ViewHolder {
    public HistoryBannerView bannerView; // 引用 HistoryBannerView

    public HeaderBannerViewHolder(HistoryBannerView itemView) {
        super(itemView);
        this.bannerView = itemView; // 初始化 HistoryBannerView
    }

}

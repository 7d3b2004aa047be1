/*
 * Maps a ChatDetailViewType to its view holder and passes the activity and search mode through;
 * the Image, Multi, Namecard and RobotMarkdown types get their own holders, and every other type
 * gets the text holder.
 */
package com.alibaba.android.dingtalkim.chatlistdetail.adapter;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.msgsearch.ChatDetailViewType;

public class ChatListDetailViewHolderFactory {
    /**
     * viewType must not be null, because switching on a null enum throws a NullPointerException.
     */
    public static AbsChatDetailViewHolder getViewHolder(Activity context, ChatDetailViewType viewType, boolean isSearchMode) {
        switch (viewType) {
            case Image:
                return new ChatDetailImageViewHolder(context, isSearchMode);
            case Multi:
                return new ChatDetailMultiViewHolder(context, isSearchMode);
            case Namecard:
                return new ChatDetailNamecardViewHolder(context, isSearchMode);
            case RobotMarkdown:
                return new ChatDetailRobotMarkdownViewHolder(context, isSearchMode);
            default:
                return new ChatDetailTextViewHolder(context, isSearchMode);
        }
    }
}

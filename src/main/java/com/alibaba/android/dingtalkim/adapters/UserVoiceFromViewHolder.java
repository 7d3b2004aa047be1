/*
 * Received-side voice row: passing false to the base holder makes its player face left, and the
 * row uses the incoming layout.
 */
package com.alibaba.android.dingtalkim.adapters;

import com.alibaba.android.dingtalkim.R;

/**
 * Received voice message.
 */
public class UserVoiceFromViewHolder extends UserVoiceViewHolder {
    public UserVoiceFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_from;
    }
}

/*
 * Row holder for name card messages received from another user: it picks the incoming row layout
 * and the name card stub layout, and both subclass hooks are empty, so the row shows only what
 * UserNamecardViewHolder binds.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 * 来自其他人的名片消息holder
 *
 */
public class UserNamecardFromViewHolder extends UserNamecardViewHolder {
    public UserNamecardFromViewHolder(boolean isOTOMessage) {
        super(isOTOMessage);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_from_namecard;
    }

    @Override
    protected void initChildViews(View baseRootView) {
        // nothing to initial
    }

    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {
        // show nothing
    }
}

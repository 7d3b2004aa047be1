/*
 * Row holder for link messages sent by another user: it only picks the incoming row layout and the
 * link stub layout, and leaves both subclass hooks empty, so the row shows exactly what
 * UserLinkHolder fills in.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 * 好友发送的 链接消息
 */
public class UserFromLinkHolder extends UserLinkHolder {

    public UserFromLinkHolder(boolean isOTOMessage) {
        super(isOTOMessage);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_from_link;
    }

    @Override
    protected void initChildViews(View baseRootView) {

    }

    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {

    }


}

/*
 * Row holder for name card messages the current user sent: besides the outgoing layouts,
 * initChildViews builds a UserToBasicDataDelegate from the row root and item listener, and each
 * display asks it to show the message's send status, passing whether the chat is one-to-one.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 * 自己发送的名片消息holder
 *
 */
public class UserNamecardToViewHolder extends UserNamecardViewHolder {
    /**
     * Set only in initChildViews; displayChildViews would throw NullPointerException if it ran
     * first.
     */
    private UserToBasicDataDelegate basicDataDelegate;

    public UserNamecardToViewHolder(boolean isOTOMessage) {
        super(isOTOMessage);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_to_namecard;
    }

    @Override
    protected void initChildViews(View baseRootView) {
        basicDataDelegate = UserToBasicDataDelegate.genByCommonRootView(baseRootView, mOnItemListener);
    }

    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {
        basicDataDelegate.showForSendMessageStatus(activity, message, isOTO);
    }

}

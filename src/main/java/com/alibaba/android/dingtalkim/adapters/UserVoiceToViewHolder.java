/*
 * Sent-side voice row. The base holder builds and fills the player first. A delegate built from
 * the same root view then shows the message's send status each time the row is displayed.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 * Sent voice message; the shared sent-side delegate shows its send and read state.
 */
public class UserVoiceToViewHolder extends UserVoiceViewHolder {
    private UserToBasicDataDelegate delegate;

    public UserVoiceToViewHolder() {
        super(true);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        super.initViewHolder(activity, rootView);
        // Built after super so the base setup has already run on this root view, and shares the
        // row's item listener.
        delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, mOnItemListener);
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        super.displayUserMsgItemView(activity, message, position);
        // A null delegate still leaves the voice part shown by super; only the status part is
        // skipped.
        if (delegate != null) {
            delegate.showForSendMessageStatus(activity, message, isOTO);
        }
    }
}

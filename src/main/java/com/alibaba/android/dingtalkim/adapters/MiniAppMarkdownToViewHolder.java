/*
 * View holder for outgoing mini app markdown messages. It passes true to the shared markdown
 * holder and supplies the send-side layouts and a fixed link color. It hands the send-status
 * display to UserToBasicDataDelegate. initChildViews must run before showChildView, because
 * showChildView uses the delegate without checking for null.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 *  我的发出聊天消息: Markdown文本消息
 */
public class MiniAppMarkdownToViewHolder extends MiniAppMarkdownViewHolder {
    /**
     * Built from the root view and the item listener, then reused for every message bound to this
     * holder.
     */
    protected UserToBasicDataDelegate mUserToMsgDelegate;

    public MiniAppMarkdownToViewHolder() {
        super(true);
    }

    @Override
    protected int getContentLinkColor() {
        return Color.parseColor("#3296FA");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_to_mini_app_markdown_text;
    }

    @Override
    protected void initChildViews(View root) {
        mUserToMsgDelegate = UserToBasicDataDelegate.genByCommonRootView(root, mOnItemListener);
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        // The isOTO flag is passed through unchanged to decide how send status is shown.
        mUserToMsgDelegate.showForSendMessageStatus(activity, message, isOTO);
    }

    @Override
    protected void updateHoverStateBg() {
        // Uses the same bubble drawables as the incoming holder. The change is skipped until the
        // container exists.
        if (mLlMarkdownContainer != null) {
            mLlMarkdownContainer.setBackgroundResource(R.drawable.chatfrom_bg_pressed);
        }
    }

    @Override
    protected void updateNormalStateBg() {
        if (mLlMarkdownContainer != null) {
            mLlMarkdownContainer.setBackgroundResource(R.drawable.chatfrom_bg_normal);
        }
    }
}

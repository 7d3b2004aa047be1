/*
 * View holder for incoming mini app markdown messages. It passes false to the shared markdown
 * holder and supplies the received-side layouts, a fixed link color and the pressed/normal bubble
 * backgrounds. Its child-view setup, display and click handlers do nothing.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

/**
 *  对方发来的聊天消息: Markdown文本消息
 */
public class MiniAppMarkdownFromViewHolder extends MiniAppMarkdownViewHolder implements View.OnClickListener {
    public MiniAppMarkdownFromViewHolder() {
        super(false);
    }

    @Override
    protected final int getContentLinkColor() {
        // The same fixed color is parsed on every call.
        return Color.parseColor("#3296FA");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.im_chatting_item_from_mini_app_markdown_text;
    }

    @Override
    protected void updateHoverStateBg() {
        // Background changes are skipped until the markdown container exists, in both the pressed
        // and normal states.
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

    @Override
    protected void initChildViews(View root) {
        // to override
    }

    @Override
    public void onClick(View view) {
        // to override
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        // to override
    }
}

/*
 * Shows an incoming robot markdown card without an avatar. It adds no views of its own, so both
 * subclass hooks are empty. A press paints the card with C6_2_2_0, and the base touch listener
 * restores white.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

public class RobotMarkdownNoAvatarExViewHolder extends RobotMarkdownExViewHolder {
    public RobotMarkdownNoAvatarExViewHolder() {
        super(false);
    }

    @Override
    protected final int getContentLinkColor() {
        // Parses the fixed hex color on each call.
        return Color.parseColor("#3296FA");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_no_avatar_card;
    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_from_markdown_ex_text;
    }

    @Override
    protected void updateHoverStateBg() {
        // The same mViewStub that the base listener resets to pure white on release or cancel.
        this.mViewStub.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.C6_2_2_0));
    }

    @Override
    protected void initChildViews(View rootView) {
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
    }
}

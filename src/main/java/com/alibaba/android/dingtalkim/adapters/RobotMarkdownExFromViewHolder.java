/*
 * Configures the RobotMarkdownExViewHolder base for the from side: it passes false to the
 * superclass, returns the from-side layout ids and a fixed link color, and leaves child view setup
 * and display empty.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;

public class RobotMarkdownExFromViewHolder extends RobotMarkdownExViewHolder {

    public RobotMarkdownExFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_markdown_from;
    }

    @Override
    protected void initChildViews(View convertView) {

    }

    @Override
    protected int getViewStubLayoutId() {
        return R.layout.chatting_item_from_markdown_ex_text;
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
    }

    @Override
    protected final int getContentLinkColor() {
        return Color.parseColor("#3296FA");
    }

    @Override
    protected void updateHoverStateBg() {
        // The hover background color is read through the application's resources rather than the
        // activity's.
        mViewStub.setBackgroundColor(DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.C6_2_2_0));
    }
}

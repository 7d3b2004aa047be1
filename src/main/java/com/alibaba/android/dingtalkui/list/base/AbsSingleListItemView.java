/*
 * Abstract single-line row with one avatar and a title, whose relayoutAvatar keeps the title just
 * to the right of whichever avatar view is in use.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkui.R;

/**
 * 一个头像，一个标题
 */
public abstract class AbsSingleListItemView extends AbsAvatarListItemView {

    public AbsSingleListItemView(Context context) {
        super(context);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSingleListItemView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    /**
     * addRule with RIGHT_OF overwrites that rule's anchor, so moving from type 1 to type 2
     * re-anchors the title instead of stacking rules. Any other avatarType leaves the layout
     * params alone.
     */
    @Override
    protected void relayoutAvatar() {
        // 1: iconfont 头像，2: 图片头像
        if (avatarType == 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.iconfont_avatar);
            titleView.setLayoutParams(lp);
        } else if (avatarType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
            titleView.setLayoutParams(lp);
        }
    }
}

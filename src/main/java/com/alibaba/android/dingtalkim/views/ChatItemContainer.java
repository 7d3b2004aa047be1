package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root layout of a chat message row; can take touches away from the bubble content while the
 * row is being dragged or long-pressed.
 */
public class ChatItemContainer extends InterceptableLinearLayout {
    public ChatItemContainer(Context context) {
        super(context);
    }

    public ChatItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.alibaba.android.uc.service.web.view.titlebar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * Centered title that pads one side so its text is centered in the parent, not just inside its own
 * bounds.
 */
public class TitleTextView extends TextView {
    public TitleTextView(Context context) {
        super(context);
        setEnableChangeFontSize(false);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getParent() instanceof View) {
            int rightMargin = ((View) getParent()).getMeasuredWidth() - right;
            Logger.d("TitleTextView", "leftMargin" + left + ", rightMargin=" + rightMargin);
            // Example: a 400px parent with this view at 60..300 has gaps of 60 and 100. Left
            // padding of 40 puts the text center at (60 + 40 + 300) / 2 = 200. Each call replaces
            // all four paddings, and equal gaps clear the padding.
            if (left > rightMargin) {
                int moveRight = left - rightMargin;
                Logger.d("TitleTextView", "偏右，左移：" + moveRight);
                setPadding(0, 0, moveRight, 0);
            } else if (rightMargin > left) {
                int moveLeft = rightMargin - left;
                Logger.d("TitleTextView", "偏左，右移：" + moveLeft);
                setPadding(moveLeft, 0, 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
    }
}

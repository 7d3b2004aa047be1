/*
 * Adds a thin full-width divider, 0.5dp tall, inside the level-indented frame of LevelFrameLayout.
 * The divider is created once from the constructors. setImageMargin can later inset it from each
 * side, with the values given in dp.
 */
package com.alibaba.android.dingtalkim.mdrender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;

public class LevelLineFrameLayout extends LevelFrameLayout {
    private ImageView splitter;

    public LevelLineFrameLayout(Context context) {
        super(context);
        initSplitter();
    }

    public LevelLineFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSplitter();
    }

    public LevelLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSplitter();
    }

    private void initSplitter() {
        if (splitter == null) {
            splitter = new ImageView(getContext());
            splitter.setImageResource(LayoutFactory.SPLITTER_VIEW_COLOR_RES_ID);
            // Margin-capable params let setImageMargin adjust the divider's insets later.
            ViewGroup.MarginLayoutParams lp1 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, AndTools.dp2px(getContext(), 0.5f));
            addView(splitter, lp1);
        }
    }

    /**
     * Negative arguments are clamped to 0 before each side goes through AndTools.dp2px, so (-4, 8,
     * 0, -1) is applied as (0, 8, 0, 0).
     */
    public void setImageMargin(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right < 0) {
            right = 0;
        }
        if (bottom < 0) {
            bottom = 0;
        }
        // If the divider's params do not support margins, the call has no effect.
        if (splitter.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) splitter.getLayoutParams();
            layoutParams.leftMargin = AndTools.dp2px(getContext(), left);
            layoutParams.topMargin = AndTools.dp2px(getContext(), top);
            layoutParams.rightMargin = AndTools.dp2px(getContext(), right);
            layoutParams.bottomMargin = AndTools.dp2px(getContext(), bottom);
            // Setting the params again makes the view request a new layout, so the new margins
            // take effect.
            splitter.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Draws one vertical divider per nesting level along the left edge and pushes the content right by
 * the same indent. init runs from every constructor to fix a 9dp indent, a 3dp stroke and the
 * paint. setLevel then stores the level, sets the left padding to level × indent and invalidates.
 * onDraw strokes that many lines, one per indent step.
 */
package com.alibaba.android.dingtalkim.mdrender.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class LevelFrameLayout extends FrameLayout {
    private final String tag = getClass().getSimpleName();
    //分割线颜色
    private static final int lineColor = Color.parseColor("#E4E4E4");
    private int level;
    private int levelIndent;
    private int strokeWidth;
    private int strokeOffset; // half of strokeWidth, rounded up
    private Paint paint;

    public LevelFrameLayout(Context context) {
        super(context);
        init();
    }

    public LevelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LevelFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default, so without this the level lines would never be
        // painted.
        setWillNotDraw(false);
        levelIndent = AndTools.dp2px(getContext(), 9.0f);
        strokeWidth = AndTools.dp2px(getContext(), 3.0f);
        strokeOffset = (int) Math.ceil(strokeWidth * 1.0 / 2);

        paint = new Paint();
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < level; i++) {
            // Centering line i at strokeOffset + levelIndent*i keeps the first stroke's left edge
            // at x=0 instead of half clipped; e.g. with an 18px indent and a 3px offset, level 3
            // draws at x=3, 21 and 39.
            canvas.drawLine(strokeOffset + levelIndent * i, 0, strokeOffset + levelIndent * i, getHeight(), paint);
        }
    }

    public void setLevel(int level) {
        // An unchanged level returns early and skips relayout; a negative level is ignored and
        // keeps the old one.
        if (level == this.level) {
            return;
        }
        if (level >= 0) {
            this.level = level;
            if (level == 0) {
                setPadding(0, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else {
                // For example, level 2 with an 18px indent gives 36px of left padding, overwriting
                // any left padding set before.
                setPadding(levelIndent * level, getPaddingTop(), getPaddingRight(), getPaddingBottom());
            }
            invalidate();
        }
    }

}

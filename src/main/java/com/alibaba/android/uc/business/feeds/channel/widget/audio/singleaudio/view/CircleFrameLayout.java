/*
 * Frame layout that paints a filled circle in the common_default_black50_color colour behind its
 * children and forces itself to a square. onMeasure records half of the shorter side as the
 * radius, and onDraw uses that radius for both the circle's centre and its size.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 圆形背景
 */
public class CircleFrameLayout extends FrameLayout {

    /**
     * 画笔
     */
    private Paint paint;
    private int radius;
    private int color = ResHelper.getColor(R.color.common_default_black50_color);


    public CircleFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    /**
     * paint 初始化
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // ViewGroups skip onDraw by default; without this the circle would never be painted.
        setWillNotDraw(false);
    }


    @Override

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // onDraw runs before the children are drawn, so the circle sits behind them.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // E.g. a measured 120x80 gives min 80, radius 40, and a final 80x80 size with the circle
        // centred at (40,40).
        radius = min /
                2;

        setMeasuredDimension(min, min);
    }
}

/*
 * Draws up to three equal squares in a row, centred vertically: a filled square for each of the
 * first three colors, then gray outlined squares for any slots left, so three slots show once at
 * least one color is set. setColors only stores the list, so a new list appears at the next
 * onDraw.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pnf.dex2jar5;

import java.util.List;

import unnamed.AppResources;

/**
 * 标签显示控件
 */
public class TagView extends View {

    private Paint paint;
    /**
     * Kept by reference; a null or empty list draws nothing at all.
     */
    private List<Integer> colors;

    public TagView(Context context) {
        super(context);
        initPaint();
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == colors || colors.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        int top = height >> 1;
        // The square's side is a quarter of the width, and top is then moved up by half a side:
        // for width 40 and height 20 the side is 10 and top is 10 - 5 = 5.
        int tagHeight = width >> 2;
        int left = 0;
        // The gap between squares is the screen density truncated to whole pixels, so 2.75 gives
        // 2.
        int space = (int) getResources().getDisplayMetrics().density;
        top = top - (tagHeight >> 1);

        int tagSize = colors.size();
        // 颜色块最多分3组，所以这里取下最大的颜色索引。
        int maxIndex = tagSize > 3 ? 3 : tagSize;

        // 绘制常规颜色块
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < maxIndex; i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(left, top, left + tagHeight, top + tagHeight, paint);
            left += tagHeight + space;
        }
        // The ring is a quarter of the side thick, so a side of 10 leaves a 2 pixel border once
        // the inner 6 by 6 area is cleared.
        int strokeWidth = tagHeight >> 2;
        paint.setColor(getResources().getColor(AppResources.ColorRes.ui_common_level3_text_color));
        paint.setStrokeWidth(strokeWidth);
        // 绘制颜色空心块
        for (int i = 0; i < 3 - maxIndex; i++) {
            // Each hollow square gets its own offscreen layer so the CLEAR pass erases only the
            // gray fill just drawn, not what lies beneath the view.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            // Set again on each pass because the clear step below leaves the paint holding another
            // color.
            paint.setColor(getResources().getColor(AppResources.ColorRes.ui_common_level3_text_color));
            canvas.drawRect(left, top, left + tagHeight, top + tagHeight, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Under CLEAR the source color does not matter; the inner rectangle turns transparent.
            paint.setColor(0xFF66AAFF);
            canvas.drawRect(left + strokeWidth, top + strokeWidth, left + tagHeight - strokeWidth, top + tagHeight - strokeWidth, paint);
            // Removing the mode keeps the next gray fill, and the filled squares of the next draw,
            // from being erased too.
            paint.setXfermode(null);
            left += tagHeight + space;
            canvas.restoreToCount(saveCount);
        }
    }
}

/*
 * Draws a fixed-size page indicator: a horizontal line broken by a zero-prefixed page number whose
 * x position follows the current page plus a fractional scroll. setCount derives the per-page step
 * width from the indicator width, the paddings and the measured text width, and resets the
 * position to page 0. setCurrentIndex and onTabScrolling update currentIndex, displayIndex and
 * scrollOffset, which draw reads to place the number and the two line segments. setCount must run
 * first: while count is 0, draw paints only the background, scroll events are dropped and
 * setCurrentIndex rejects every index.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeView;

/**
 * 一种用数字显示当前位置的indicator。
 */
public class TextNumberIndicator extends ThemeView implements TabPager.TabScrollChangedListener {
    private int indicatorWidth = ResHelper.dpToPxI(60); // 指示器的宽度
    private int indicatorHeight = ResHelper.dpToPxI(16); // 指示器的高度
    private int highlightColor = SkinColorUtils.getColor(getContext(), R.color.skin_home_gallery_index);
    private int defaultLineColor = ResHelper.getColor(R.color.common_default_gray25_color);
    private int horizontalPadding = ResHelper.dpToPxI(4); // 左右横线和中间文本的距离
    private int textSize = ResHelper.dpToPxI(12);
    private int edgeMargin = ResHelper.dpToPxI(9); // 指示器两端空出的空间

    private int strokeWidth = 3; // 线的宽度
    private Paint textPaint = new Paint();
    /**
     * Measured once in the constructor from the two-character sample, and used both for the step
     * width and for the gap left for the number.
     */
    private float textWidth; // 所有文本最大值的宽度（一般是两位数）
    /**
     * Added to lineY so the glyphs sit vertically centred on the line.
     */
    private int textBaseline; // 基线，动态计算text的竖直高度

    private int lineY; // 线的高度，即text的竖直居中高度
    private Paint linePaint;
    private int backgroundColor;
    /**
     * Stays 0 until setCount receives a positive value.
     */
    private int count; // indicator的最大位置，一般来说就是item的个数
    private int currentIndex; // 当前index对应的位置
    /**
     * 滑动时展示的位置，即即将要到的位置，会受到{@link #scrollOffset}的影响，展示不同的数字
     * NOTE: displayIndex仅仅用来展示，不会赋值给{@link #currentIndex}
     */
    private int displayIndex;

    /**
     * 当前滑动的位移
     * {@link #scrollOffset}为正数代表向右滑，否则为负数，向左滑
     */
    private float scrollOffset;

    /**
     * 每滑动一页所要跨越的宽度
     */
    private float stepWidth;

    /**
     * Set once the view is attached; the setters only request layout or redraw after that.
     */
    private boolean attached;

    public TextNumberIndicator(Context context) {
        super(context);

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setColor(highlightColor);
        textPaint.setTextSize(textSize);

        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        if (null != typeface) { // 优先使用方正体
            textPaint.setTypeface(typeface);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textWidth = textPaint.measureText("02");
        // The ascent is negative, so negating it gives a positive height; half of it, minus a 3 px
        // nudge, drops the baseline below lineY by about half the glyph height.
        textBaseline = (int) ((-textPaint.getFontMetrics().ascent) / 2 - 3);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(defaultLineColor);

        lineY = indicatorHeight / 2; // 表示横线在控件的竖直居中处

        backgroundColor = ResHelper.getColor(R.color.common_default_gray03_color);
    }

    /**
     * 重置滑动，包括当前滑动的位移为0和显示位置为当前位置
     */
    private void resetScroll() {
        scrollOffset = 0;
        displayIndex = currentIndex;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(backgroundColor);
        if (count == 0) {
            return;
        }
        // The number's left edge moves one stepWidth per page, and the fractional scrollOffset
        // moves it between pages. For example, with edgeMargin 9, stepWidth 5, currentIndex 2 and
        // scrollOffset 0.6, the line stops at 9 + 2.6 * 5 = 22.
        float leftLineStopX = edgeMargin + (currentIndex + scrollOffset) * stepWidth; // 左横线的结束位置（即两横线中间开始位置）
        canvas.drawLine(0, lineY, leftLineStopX, lineY, linePaint);
        canvas.drawText("0" + (displayIndex + 1), leftLineStopX + horizontalPadding, lineY + textBaseline, textPaint);
        // The right segment starts after the text and the padding on both sides of it, so it picks
        // up exactly where the number's reserved slot ends.
        float rightLineStartX = leftLineStopX + horizontalPadding * 2 + textWidth;
        canvas.drawLine(rightLineStartX, lineY, indicatorWidth, lineY, linePaint);
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the configured width and height.
        super.setMeasuredDimension(indicatorWidth, indicatorHeight);
    }

    /**
     * 设置indicator时滑动时的展示。
     *
     * @param position 每个Item的位置
     * @param offset 当前滑动的位移。
     *               正数表示滑向右边；负数表示滑向左边；
     *               该值在scroll的过程中持续更新，会使用在{@link #draw(Canvas)}中
     * @param distance item之间的滑动range, 也可以说是每个item的宽度
     * @param fromUser 是否来自用户点击
     */
    @Override
    public void onTabScrolling(int position, int offset, int distance, boolean fromUser) {
        // A zero offset is also ignored, so the settled state comes from setCurrentIndex, which
        // resets the scroll.
        if (0 == count || offset == 0) { // 没有item或者没有滑动
            return;
        }

        if (fromUser) { // 来自用户点击
            // Taps jump straight to the page: setCurrentIndex resets scrollOffset to 0 and redraws
            // there.
            setCurrentIndex(position);
        } else {
            if (Math.abs(offset) > distance) { // 位移超过item之间的距离时不处理
                return;
            }

            // Past half a page the number already shows the neighbour in the scroll direction. For
            // example, with distance 100, offset 60, position 2 and count 5, 120 >= 100 gives
            // displayIndex 3. Page 0 going left shows count - 1, and the last page going right
            // shows 0.
            if (Math.abs(offset) * 2 >= distance) {
                // 表示当前位移超过一半，需要按照滑动方向选择显示接下的那一个
                if (offset < 0) { // 向左滑，位置减少
                    if (position == 0) { // 特殊处理首尾
                        displayIndex = count - 1;
                    } else {
                        displayIndex = position - 1;
                    }
                } else if (offset > 0) { // 向右滑，位置增加
                    if (position == count - 1) { // 特殊处理首尾
                        displayIndex = 0;
                    } else {
                        displayIndex = position + 1;
                    }
                }
            } else {
                // 找到当前滑动时刚好靠近的位置
                displayIndex = position;
            }

            // Wrapping between the last and first page must cross count - 1 steps, and in the
            // opposite direction. For example, with position 4 of count 5, offset 30 and distance
            // 100, scrollOffset is -0.3 * 4 = -1.2, so the number slides left toward page 0.
            if ((position == count - 1 && offset > 0) || (position == 0 && offset < 0)) {
                // 首尾之间跳转时，偏移量需要根据count计算，以跨越整个指示器
                scrollOffset = -offset / (distance * 1.0f) * (count - 1);
            } else {
                scrollOffset = offset / (distance * 1.0f);
            }
            invalidate();
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-reads the skinned highlight colour for the number; the line colour and background are
        // left as they are.
        if (textPaint != null) {
            highlightColor = SkinColorUtils.getColor(getContext(), R.color.skin_home_gallery_index);
            textPaint.setColor(highlightColor);
            postInvalidate();
        }
    }

    /**
     * 设置item总数。
     *
     * @param count 一共有多少item
     */
    public void setCount(int count) {
        // Non-positive counts and unchanged counts are ignored, so the position is not reset
        // needlessly.
        if (count <= 0) {
            return;
        }
        if (this.count == count) {
            return;
        }
        this.count = count;
        // With one page, the step is half the free width. For example, at 60 px width, padding 4,
        // margin 9 and a text width of 14, the free width is 60 - 8 - 18 - 14 = 20, so count 1
        // gives a step of 10 and count 5 gives 20 / 4 = 5.
        if (count == 1) { // 如果只有一个点的话，设置宽度
            stepWidth = (indicatorWidth - horizontalPadding * 2 - edgeMargin * 2 - textWidth) / 2;
        } else {
            stepWidth = (indicatorWidth - horizontalPadding * 2 - edgeMargin * 2 - textWidth) / (count - 1);
        }
        currentIndex = 0;
        resetScroll();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // Out-of-range or unchanged indexes are ignored, so no reset or redraw happens for them.
        if (this.currentIndex != index && index < count && index >= 0) {
            this.currentIndex = index;
            resetScroll();
            invalidate();
        }
    }

    /**
     * 设置indicator的背景颜色
     *
     * @param color 背景颜色
     */
    public void setIndicatorBackgroundColor(int color) {
        backgroundColor = color;
        if (attached) {
            invalidate();
        }
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        // The line and text centre are tied to the height, so lineY must be recomputed here.
        lineY = indicatorHeight / 2; // 表示横线在控件的居中处
        if (attached) {
            requestLayout();
            invalidate();
        }
    }

    public void setIndicatorWidth(int width) {
        // Only the measured size changes here; stepWidth keeps the value setCount computed.
        indicatorWidth = width;
        if (attached) {
            requestLayout();
            invalidate();
        }
    }
}

/*
 * Draws an extra indicator after the last shown line of text. It is a small arrow right after the
 * text when that fits. When the arrow doesn't fit and lines are still free, the arrow goes on a
 * new line below. When the text passes maxLines, or fills it exactly with no room for the arrow, a
 * wider overflow image is drawn instead. onMeasure adds one line of height for the new-line case.
 * onDraw clears any right compound drawable, lets TextView draw the text, then calls drawArrow,
 * which takes its horizontal offset from computeArrowPosition.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.util.AssertUtil;

/**
 * 文本末尾带箭头的TextView，
 * 超出最大行数时在末尾绘制展开箭头
 */
public class ImmersiveTextArrowView extends TextView {
    /**
     * Size and resource for one indicator image; the setters treat a width or height of zero or
     * less as the image's intrinsic size.
     */
    public static class ArrowInfo {
        /**
         * 箭头图片资源
         */
        @DrawableRes
        public int drawableRes;
        /**
         * 箭头到文字的距离
         */
        @Px
        public int padding;
        /**
         * 箭头的宽
         */
        @Px
        public int width;
        /**
         * 箭头的高
         */
        @Px
        public int height;

        public ArrowInfo(@DrawableRes int drawableRes, @IntRange(from = 0) @Px int padding,
                         @IntRange(from = 1) @Px  int width, @IntRange(from = 1) @Px  int height) {
            this.drawableRes = drawableRes;
            this.padding = padding;
            this.width = width;
            this.height = height;
        }
    }

    // =============== 成员变量 ==================
    private Drawable arrowDrawable; // 箭头Drawable
    /**
     * Image drawn instead of arrowDrawable when the text is cut by maxLines, or fills maxLines
     * exactly and the arrow does not fit; its width also decides where computeArrowPosition places
     * it.
     */
    private Drawable overflowDrawable;

    /**
     * True only while clearCompoundDrawables is calling setCompoundDrawables, so a nested call
     * during that clear does nothing.
     */
    private boolean clearingDrawables = false;
    /**
     * Gap in px between the text end and the arrow, read by both computeArrowPosition and
     * onMeasure; starts at 4dp and is replaced by setArrowDrawableResource.
     */
    private int arrowPadding = ResHelper.dpToPxI(4);
    /**
     * Default sizes are a 14×14dp arrow and a 72×30dp overflow image; init applies them as the
     * drawables' bounds.
     */
    private final ArrowInfo arrowInfo = new ArrowInfo(R.drawable.st_wemedia_vertical_item_more_info_icon, ResHelper.dpToPxI(4),ResHelper.dpToPxI(14),ResHelper.dpToPxI(14));
    private final ArrowInfo overflowInfo = new ArrowInfo(R.drawable.st_immersive_item_more_info_icon, 0,ResHelper.dpToPxI(72),ResHelper.dpToPxI(30));
    private final Rect lineBounds = new Rect(); // 用于复用，减少对象分配
    /**
     * Mirror of the values passed to setLineSpacing; the defaults 0 and 1 leave line heights
     * unchanged in the formulas below.
     */
    private float lineSpacingExtra = 0f;
    private float lineSpacingMultiplier = 1f;
    // ===================================

    // ================================================== 视图初始化 ==================================================
    public ImmersiveTextArrowView(Context context) {
        super(context);
        init();
    }

    public ImmersiveTextArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImmersiveTextArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs in every constructor; if a resource fails to load, that drawable stays null, after
     * which drawArrow reports a failure and draws nothing and onMeasure skips the extra line when
     * the arrow is the null one.
     */
    private void init() {
        loadArrowDrawable();
        loadOverflowDrawable();
    }

    private void loadArrowDrawable() {
        arrowDrawable = ResHelper.getDrawable(arrowInfo.drawableRes);
        if (arrowDrawable != null) {
            arrowDrawable.setBounds(0, 0, arrowInfo.width, arrowInfo.height);
        }
    }

    private void loadOverflowDrawable() {
        overflowDrawable = ResHelper.getDrawable(overflowInfo.drawableRes);
        if (overflowDrawable != null) {
            overflowDrawable.setBounds(0, 0, overflowInfo.width, overflowInfo.height);
        }
    }
    // ==============================================================================================================

    // ================================================== 绘制 ==================================================

    /**
     * 判断文本行数是否超出了最大行数限制
     */
    private boolean isEllipsized() {
        // Without maxLines set, getMaxLines is Integer.MAX_VALUE and the text never counts as cut;
        // with maxLines 2, a 3-line layout counts as cut and a 2-line one does not.
        Layout layout = getLayout();
        return null != layout && getMaxLines() != Integer.MAX_VALUE && layout.getLineCount() > getMaxLines();
    }

    /**
     * 获取可用的剩余宽度
     */
    private int getAvailableWidth(int lineWidth) {
        // Free space to the right of a line inside the padding, e.g. width 400, padding 16 per
        // side and a 300px line leave 68; it goes negative when the line is wider than the content
        // area or before the view has a width.
        return getWidth() - getPaddingLeft() - getPaddingRight() - lineWidth;
    }

    /**
     * 计算箭头位置
     */
    private Pair<Boolean, Integer> computeArrowPosition(int lineWidth, boolean isEllipsized) {
        // The Boolean is true when the overflow image or a new line is needed and false when the
        // arrow sits right after the text; the Integer is the x offset inside the padding.
        int availableWidth = getAvailableWidth(lineWidth);
        if (isEllipsized) {
            // 如果有省略号了
            int overflowMeasureWidth = overflowDrawable.getBounds().width();
            // With 68px free, a 72px overflow image doesn't fit, so the else branch puts its right
            // edge on the content edge: 300 + 68 - 72 = 296; when it fits, it starts half its
            // width before the text end, overlapping the last glyphs.
            if (overflowMeasureWidth <= availableWidth) {
                // 剩余宽度大于了扩展箭头
                return new Pair<>(true, lineWidth - overflowMeasureWidth / 2);
            } else {
                // 剩余宽度小于了箭头大小，尾部对齐
                return new Pair<>(true, lineWidth + availableWidth - overflowMeasureWidth);
            }
        } else {
            // 如果没有省略号
            if (availableWidth >= arrowDrawable.getBounds().width() + arrowPadding) {
                return new Pair<>(false, lineWidth + arrowPadding);
            } else {
                // This x is kept only when the text fills maxLines exactly; in the new-line case
                // drawArrow replaces it with 0.
                return new Pair<>(true, lineWidth - overflowDrawable.getBounds().width());
            }
        }
    }

    /**
     * 绘制自定义箭头
     *
     * @param canvas 画布
     */
    private void drawArrow(Canvas canvas) {
        if (TextUtils.isEmpty(getText()) || null == getLayout()) {
            return;
        }
        if (arrowDrawable == null || overflowDrawable == null) {
            AssertUtil.fail("ArrowDrawable or OverflowDrawable is null,please set ");
            return;
        }
        Layout layout = getLayout();
        boolean isEllipsized = isEllipsized();
        // When cut, the indicator goes on the last shown line (maxLines - 1), not the layout's
        // real last line; the check below also stops an empty layout, where lastLine is -1.
        int lineCount = isEllipsized ? getMaxLines() : layout.getLineCount();
        boolean isReachMaxLines = layout.getLineCount() == getMaxLines();
        int lastLine = lineCount - 1;

        if (lastLine < 0 || lastLine >= layout.getLineCount()) {
            return;
        }
        float lineRight = layout.getLineRight(lastLine);
        layout.getLineBounds(lastLine, lineBounds);
        Pair<Boolean, Integer> result = computeArrowPosition((int) lineRight, isEllipsized);
        // 是否是换行的箭头
        boolean enableNewLine = result.first && !isEllipsized && !isReachMaxLines;
        // 是否展示展开箭头,即更多的View,
        boolean enableOverFlowDrawable = isEllipsized || (result.first && isReachMaxLines);
        // Cut text, or a full last line that can't hold the arrow, gets the overflow image on that
        // line; an unfit arrow with lines to spare goes at x 0 one line below, in the height
        // onMeasure added; otherwise the arrow follows the text.
        Drawable drawable = enableOverFlowDrawable ? overflowDrawable : arrowDrawable;
        int lineBoundsHeight = lineBounds.height();
        // 实际行高
        float actualLineHeight = lineBoundsHeight;
        // Spacing is applied only for the overflow image on a multi-line layout, e.g. a 40px line
        // with extra 0 and multiplier 1.2 becomes 48px.
        if (enableOverFlowDrawable && lastLine > 0) {
            // 多行时按行间距计算行高
            actualLineHeight = (lineSpacingExtra + actualLineHeight) * lineSpacingMultiplier;
        }
        int drawableHeight = drawable.getBounds().height();
        int lineHeight = Math.max((int) actualLineHeight, drawableHeight);
        float x = enableNewLine ? 0 : result.second;
        // In the new-line case the drawable is centered in a band below lineBounds.bottom as tall
        // as the larger of line and drawable; otherwise it is centered on the last line, with
        // integer division dropping half pixels.
        float y = enableNewLine ? lineBounds.bottom + (lineHeight - drawableHeight) / 2 : lineBounds.top + (lineBoundsHeight - drawableHeight) / 2;

        // setBounds below is undone after drawing, so later draws and computeArrowPosition
        // read the original size.
        Rect originalBounds = null;
        // An image with no intrinsic height skips scaling and keeps its preset bounds and the
        // positions computed above.
        if (enableOverFlowDrawable && drawable.getIntrinsicHeight() != 0) {
            originalBounds = drawable.copyBounds();
            // 按行高计算缩放尺寸
            float scale = lineBoundsHeight * 1.0f / drawableHeight;

            // scale compares the line height to the preset drawable height, e.g. a 45px line and a
            // 30px image give 1.5; the height then becomes the larger of the two, 45.
            lineHeight = Math.max(lineBoundsHeight, drawableHeight);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            // Width follows the scale but never exceeds the intrinsic width nor lineRight, so when
            // drawn ending at the text end it can't start left of the content area.
            int toWidth = Math.min((int)Math.min(lineRight, intrinsicWidth * scale), intrinsicWidth);

            drawable.setBounds(0, 0, toWidth, lineHeight);
            // 计算 y
            y = (int) (lineBounds.centerY() + ((getPaint().getFontMetrics().ascent + getPaint().getFontMetrics().descent) / 2) - (lineHeight / 2f));
            // y centers the image on the glyph middle: the line's center shifted by half of ascent
            // plus descent (ascent is negative), minus half the image height; x is recomputed only
            // when scale is not exactly 1, otherwise computeArrowPosition's x stays.
            if (scale != 1) {
                // If free space is at most half the image width, e.g. 20px against 72px, the image
                // is pinned to the right; otherwise its right edge lands on the text end.
                if (getAvailableWidth((int) lineRight) * 1.0f / toWidth <= 0.5f) {
                    // 剩余宽度较小时贴着右边缘绘制
                    x = getWidth() - getPaddingLeft() - toWidth;
                } else {
                    // 否则紧跟在行尾绘制
                    x = lineRight - toWidth;
                }
            }
        }

        canvas.save();
        // x and y are relative to the content area while the canvas uses view coordinates, hence
        // the padding offset.
        canvas.translate(x + getPaddingLeft(), y + getPaddingTop());
        drawable.draw(canvas);
        canvas.restore();
        if (originalBounds != null) {
            drawable.setBounds(originalBounds);
        }
    }

    private void clearCompoundDrawables() {
        // A right compound drawable triggers the clear, which removes all four sides, so the
        // trailing indicator comes only from drawArrow.
        if (null != getCompoundDrawables()[2] && !clearingDrawables) { // 已经有了
            clearingDrawables = true;
            setCompoundDrawables(null, null, null, null);
            clearingDrawables = false;
        }
    }

    /**
     * 在文本绘制完成后绘制尾部的箭头
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing runs before super.onDraw so the text is drawn without the removed drawables,
        // and drawArrow runs last so the indicator is painted over the text.
        clearCompoundDrawables();
        super.onDraw(canvas);
        drawArrow(canvas);
    }
    // ======================================================================================================

    // ================================================== 测量 ==================================================
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Extra height is only considered once TextView has measured and built a layout, since the
        // decision reads its last line.
        if (TextUtils.isEmpty(getText()) || null == getLayout() || arrowDrawable == null) {
            return;
        }
        Layout layout = getLayout();
        boolean isEllipsized = isEllipsized();
        if (isEllipsized || (getMaxLines() == layout.getLineCount())) {
            // 已经有最后一行截断了,在onDraw阶段会绘制更多，或者已经达到了最大行数限制，不再额外增加高度
            return;
        }
        int lastLine = layout.getLineCount() - 1;

        if (lastLine < 0 || lastLine >= layout.getLineCount()) {
            return;
        }
        int lineRight = (int) layout.getLineRight(lastLine);
        // Uses the measured width because getWidth may not reflect this pass yet; the test matches
        // the non-cut branch of computeArrowPosition.
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lineRight;
        if (availableWidth < arrowDrawable.getBounds().width() + arrowPadding) {
            // 最后一行放不下箭头时，另起一行绘制箭头
            int actualLineHeight = (int) ((layout.getLineBottom(lastLine) - layout.getLineTop(lastLine) + lineSpacingExtra) * lineSpacingMultiplier);
            int lineHeight = getMeasuredHeight() + Math.max(actualLineHeight, arrowDrawable.getBounds().height());
            setMeasuredDimension(getMeasuredWidth(), lineHeight);
        }
    }
    // ========================================================================================================


    // ================================================== Setter ==================================================

    /**
     * 设置展开的箭头
     *
     * @param arrowInfo arrowInfo
     */
    public void setArrowDrawableResource(@NonNull ArrowInfo arrowInfo) {
        Drawable oldArrowDrawable = this.arrowDrawable;
        this.arrowPadding = arrowInfo.padding;
        // The padding is applied even if the image fails to load; a null drawable then makes
        // drawArrow report a failure and skip drawing.
        this.arrowDrawable = ContextCompat.getDrawable(getContext(), arrowInfo.drawableRes);

        if (arrowDrawable != null) {
            int drawableWidth = arrowDrawable.getIntrinsicWidth();
            int arrowWidth = arrowInfo.width > 0 ? arrowInfo.width : drawableWidth;
            int drawableHeight = arrowDrawable.getIntrinsicHeight();
            int arrowHeight = arrowInfo.height > 0 ? arrowInfo.height : drawableHeight;
            arrowDrawable.setBounds(0, 0, arrowWidth, arrowHeight);
        }

        // Drawable 变化时刷新
        if (oldArrowDrawable != this.arrowDrawable) {
            invalidate();
        }
    }

    /**
     * 设置省略号的箭头
     *
     * @param arrowInfo overflowInfo
     */
    public void setOverflowDrawableResource(@NonNull ArrowInfo arrowInfo) {
        Drawable oldArrowDrawable = this.overflowDrawable;
        // Unlike the arrow setter, the info's padding is not read here; width and height fall back
        // to the intrinsic size when zero or less.
        this.overflowDrawable = ContextCompat.getDrawable(getContext(), arrowInfo.drawableRes);

        if (overflowDrawable != null) {
            int drawableWidth = overflowDrawable.getIntrinsicWidth();
            int arrowWidth = arrowInfo.width > 0 ? arrowInfo.width : drawableWidth;
            int drawableHeight = overflowDrawable.getIntrinsicHeight();
            int arrowHeight = arrowInfo.height > 0 ? arrowInfo.height : drawableHeight;
            overflowDrawable.setBounds(0, 0, arrowWidth, arrowHeight);
        }

        // Drawable 变化时刷新
        if (oldArrowDrawable != this.overflowDrawable) {
            invalidate();
        }
    }

    /**
     * 设置对齐方式，忽略垂直方向的对齐
     *
     * @param gravity gravity
     */
    @Override
    public void setGravity(int gravity) {
        // For example CENTER becomes CENTER_HORIZONTAL, so horizontal alignment still applies
        // while the vertical bits are dropped.
        super.setGravity(gravity & ~Gravity.VERTICAL_GRAVITY_MASK);
    }

    /**
     * Cached before passing on, since drawArrow and onMeasure fold these values into line heights.
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }
    // ================================================================================================
}

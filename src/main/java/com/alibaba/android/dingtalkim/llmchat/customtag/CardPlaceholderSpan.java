/*
 * Reserves blank vertical space in laid-out text for a card. As a ReplacementSpan over one
 * placeholder character, it reports a line height equal to reservedHeightPx and draws nothing.
 * updateHeight changes that height and calls the registered Invalidator so the owner can lay the
 * text out again.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义标签卡片占位 Span
 *
 * <p>在 Markdown 渲染阶段，{@link GenericTagStripper} 将 {@code <tag>json</tag>} 替换为
 * 占位字符，使用此 Span 保留对应的垂直空间。
 */
public class CardPlaceholderSpan extends ReplacementSpan {
    private final int index;
    private int reservedHeightPx;

    /**
     * 高度变化通知回调
     */
    public interface Invalidator {
        void invalidate();
    }

    private Invalidator invalidator;

    public CardPlaceholderSpan(int index, int reservedHeightPx) {
        this.index = index;
        this.reservedHeightPx = reservedHeightPx;
    }

    public int getIndex() {
        return index;
    }

    public int getReservedHeightPx() {
        return reservedHeightPx;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // reservedHeightPx 为 0 时 span 高度为 0，占位符 \uE000 不可见。
        if (fm != null) {
            // A negative ascent of the full height with zero descent puts all the reserved space
            // above the baseline; e.g. 120 gives ascent and top of -120 and descent and bottom of
            // 0, so the line is 120px tall.
            fm.ascent = -reservedHeightPx;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        // 返回“占位字符自身宽度”（不是可用容器宽度）。
        return 1;
    }

    public void setInvalidator(@Nullable Invalidator invalidator) {
        this.invalidator = invalidator;
    }

    /**
     * 更新占位高度，高度变化时通知 {@link Invalidator}。
     */
    public void updateHeight(int newHeightPx) {
        // An equal height returns early, so the Invalidator fires only on a real change. getSize
        // reads this field, so a new value is seen only when the span is measured again.
        if (newHeightPx == reservedHeightPx) {
            return;
        }
        reservedHeightPx = newHeightPx;
        if (invalidator != null) {
            invalidator.invalidate();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        // 不绘制任何内容，高度通过 getSize 的 FontMetricsInt 预留。
    }
}

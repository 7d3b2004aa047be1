/*
 * Lays out fixed-height labels left to right, wrapping to a new row when the width runs out, and
 * stops adding rows once the height is used up. onMeasure does all the work: it measures each
 * visible child, records its position in childX and childY, and stores one pair per row in
 * lineOffsets (the index where the next row starts, and a shift for gravity). onLayout only
 * replays those results, so it depends on onMeasure having run for the current children. drawChild
 * hides any child without a recorded position, and onDraw paints the ellipsis drawable when
 * onMeasure has set showEllipsis.
 */
package com.alibaba.android.dingtalkbase.widgets.views.label;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签布局，item 为定高，行间距固定的可伸缩的flowlayout
 */
public class LabelLayout extends FrameLayout {
    private static transient IpChange $ipChange;
    /**
     * X of each placed child relative to the left padding, before the row's gravity shift; a child
     * present in both maps counts as placed.
     */
    private final Map<View, Integer> childX = new HashMap<>();
    private final Map<View, Integer> childY = new HashMap<>();
    // 每行依次存放：下一行起始的 child 下标、该行的水平偏移
    private final List<Integer> lineOffsets = new ArrayList<>();
    /**
     * Only the horizontal bits are read: center and right shift each row, anything else keeps it
     * left.
     */
    private int gravity;
    private int lineHeight;
    private int columnSpace;
    private int rowSpace;
    private Drawable ellipsizeDrawable;
    /**
     * Set only by onMeasure, when rows ran out and an ellipsis drawable exists.
     */
    private boolean showEllipsis;

    public LabelLayout(Context context) {
        super(context);
        readAttributes(null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * 可设置的属性有：
     * - line_height Label高度
     * - column_space Label间距
     * - row_space 行间距
     * - ellipsize_drawable 折叠按钮（最后一行显示不全情况下）
     * - gravity 显示模式，左对齐、右对齐、居中
     */
    private void readAttributes(AttributeSet attrs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73526")) {
            change.ipc$dispatch("73526", new Object[]{this, attrs});
            return;
        }
        // With null attrs, from the one-argument constructor, all defaults apply: left gravity,
        // zero sizes, no ellipsis drawable.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LabelLayout);
        gravity = attributes.getInt(R.styleable.LabelLayout_gravity, Gravity.LEFT);
        lineHeight = (int) attributes.getDimension(R.styleable.LabelLayout_line_height, 0);
        columnSpace = (int) attributes.getDimension(R.styleable.LabelLayout_column_space, 0);
        rowSpace = (int) attributes.getDimension(R.styleable.LabelLayout_row_space, 0);
        ellipsizeDrawable = attributes.getDrawable(R.styleable.LabelLayout_ellipsize_drawable);

        // 默认为透明颜色
        if (getBackground() == null) {
            // A ViewGroup with no background skips onDraw, so this transparent background is what
            // lets onDraw paint the ellipsis drawable.
            setBackgroundDrawable(getContext().getResources().getDrawable(R.color.uidic_global_color_transparent));
        }

        // Released once every value has been read out of it.
        attributes.recycle();
    }

    /**
     * draw child 根据是否添加了calculate position判断需不需要展示
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73520")) {
            return (Boolean) change.ipc$dispatch("73520", new Object[]{this, canvas, child, drawingTime});
        }
        // Children left over after the last row, or dropped to make room for the ellipsis, have no
        // position and are not drawn.
        if (childX.containsKey(child) && childY.containsKey(child)) {
            return super.drawChild(canvas, child, drawingTime);
        } else {
            return false;
        }
    }

    /**
     * 绘制折叠按钮
     */
    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73530")) {
            change.ipc$dispatch("73530", new Object[]{this, canvas});
            return;
        }
        if (ellipsizeDrawable != null && showEllipsis) {
            ellipsizeDrawable.draw(canvas);
        }
    }

    /**
     * 按照 onMeasure 的结果布局
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73533")) {
            change.ipc$dispatch("73533", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        int childCount = getChildCount();
        // j starts at -2 and endIndex at 0 so the first placed child loads pair 0; e.g.
        // lineOffsets [3, 0, 5, 12] puts children 0-2 at offset 0 and children 3-4 at offset 12.
        int j = -2, offset = 0, endIndex = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if ((child.getVisibility() != View.GONE) && childX.containsKey(child) && childY.containsKey(child)) {
                int widgetX = childX.get(child) + getPaddingLeft();
                int widgetY = childY.get(child) + getPaddingTop();
                if (i >= endIndex) {
                    j += 2;
                    endIndex = lineOffsets.get(j);
                    offset = lineOffsets.get(j + 1);
                }
                widgetX += offset;
                child.layout(widgetX, widgetY, widgetX + child.getMeasuredWidth(),
                        widgetY + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73539")) {
            change.ipc$dispatch("73539", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        int childCount = getChildCount();
        // Width left inside the padding; it is 0 or less when the parent gives no width.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // 没有可用宽度时不限制宽度，所有 Label 排在一行
        if (maxWidth <= 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        // As with width, Integer.MAX_VALUE here means rows are never cut off.
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (maxHeight <= 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        // Reset on each pass so a child dropped last time does not keep an old position.
        childX.clear();
        childY.clear();
        lineOffsets.clear();
        showEllipsis = false;

        // lastIndex is the index of the most recently placed child, which the ellipsis may need to
        // remove.
        int measuredHeight, widthUsed = 0, heightUsed = 0, lastIndex = -1;
        View lastChild = null;
        int i = 0;
        for (; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Each label is exactly lineHeight tall and at most the full width; it then moves to a
            // new row only if the row already holds a label and adding it would exceed maxWidth,
            // so one label wider than the row still gets a row to itself.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY));

            // 长度超出换行
            if (widthUsed != 0 && widthUsed + child.getMeasuredWidth() > maxWidth) {
                // 高度不够再放一行
                if (heightUsed + 2 * lineHeight + rowSpace > maxHeight) {
                    // Another row needs a gap plus a full line: e.g. lineHeight 20, rowSpace 8,
                    // heightUsed 0, maxHeight 47 gives 48 > 47, so the layout stops after one row.
                    if (ellipsizeDrawable != null) {
                        showEllipsis = true;
                        // 当前行放不下折叠按钮
                        if (widthUsed + ellipsizeDrawable.getIntrinsicWidth() > maxWidth) {
                            // 没法放了，退一个出来
                            lastChild = getChildAt(lastIndex);
                            // The last placed label gives its slot to the ellipsis: the drawable
                            // takes its x and y, and removing it from the maps hides it.
                            int widgetX = childX.get(lastChild);
                            int widgetY = childY.get(lastChild);
                            ellipsizeDrawable.setBounds(
                                    widgetX + getPaddingLeft(), widgetY + getPaddingTop(),
                                    widgetX + getPaddingLeft() + ellipsizeDrawable.getIntrinsicWidth(),
                                    widgetY + getPaddingTop() + lineHeight);
                            childX.remove(lastChild);
                            childY.remove(lastChild);
                        } else {
                            // widthUsed already includes the column space after the last label, so
                            // the ellipsis keeps the same gap as the labels.
                            ellipsizeDrawable.setBounds(
                                    getPaddingLeft() + widthUsed, getPaddingTop() + heightUsed,
                                    getPaddingLeft() + widthUsed + ellipsizeDrawable.getIntrinsicWidth(),
                                    getPaddingTop() + heightUsed + lineHeight
                            );
                        }
                    }
                    // i stays at the first child not placed and is used after the loop as the end
                    // index of the last row.
                    break;
                }

                // Closes the row that just filled; widthUsed includes a trailing columnSpace, so
                // free space is maxWidth - widthUsed + columnSpace: e.g. width 300, labels 100 and
                // 80, space 10 give widthUsed 200, right shift 110, center shift 55.
                lineOffsets.add(i);
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    lineOffsets.add(((maxWidth - widthUsed) + columnSpace) / 2);
                } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    lineOffsets.add((maxWidth - widthUsed) + columnSpace);
                } else {
                    lineOffsets.add(0);
                }
                // The next row's top is one line plus the row gap below this one.
                heightUsed += lineHeight + rowSpace;
                widthUsed = 0;
            }
            // Stored without padding or gravity shift; onLayout adds both.
            childX.put(child, widthUsed);
            childY.put(child, heightUsed);
            widthUsed = widthUsed + child.getMeasuredWidth() + columnSpace;
            lastIndex = i;
        }
        // Without a width limit all labels sit on one line, which then sets the width.
        if (maxWidth == Integer.MAX_VALUE) {
            // Drops the trailing column space: labels 50 and 60 with space 10 give widthUsed 130,
            // so width 120; with no labels it is 0.
            maxWidth = Math.max(widthUsed - columnSpace, 0);
        }
        // Adds the pair for the last row, ending at childCount or at the break index; it is added
        // whenever there are any children, even if all are GONE.
        if (i > 0) {
            lineOffsets.add(i);

            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                lineOffsets.add(((maxWidth - widthUsed) + columnSpace) / 2);
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                lineOffsets.add((maxWidth - widthUsed) + columnSpace);
            } else {
                lineOffsets.add(0);
            }
        }
        // Rows above the last one plus the last line; with no labels this is still one lineHeight.
        measuredHeight = heightUsed + lineHeight;

        // EXACTLY always uses the given height. AT_MOST clamps to it only when the content is
        // taller. Otherwise the content height is used. Width fills the available width, or fits
        // the single line when no width is available.
        if (measuredHeight > maxHeight && heightSpecMode == MeasureSpec.AT_MOST ||
                heightSpecMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(maxWidth + getPaddingLeft() + getPaddingRight(),
                    maxHeight + getPaddingTop() + getPaddingBottom());
        } else {
            setMeasuredDimension(maxWidth + getPaddingLeft() + getPaddingRight(),
                    measuredHeight + getPaddingTop() + getPaddingBottom());
        }
    }
}

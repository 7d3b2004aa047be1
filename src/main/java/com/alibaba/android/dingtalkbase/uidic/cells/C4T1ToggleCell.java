/*
 * Builds a single-row cell with a title on the left and, working inward from the right edge, a
 * toggle button, an indicator and a content text. getLayout and getStyleable supply the layout
 * resource and attribute set. initStyleable copies the XML attributes onto the title, content and
 * toggle through mViewHolder. onMeasure and onLayout walk the right-side views in the same order,
 * toggle then indicator then content, so width taken on the right is known before the title is
 * handled. The public setters change text, drawables, styles and toggle state later, and setTitle
 * keeps the toggle's TalkBack label matched to the visible title.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.R;

/**
 * 一行的Cell，包含Title, Content, ToggleButton和Indicator。
 */
public class C4T1ToggleCell extends BaseCell {
    public C4T1ToggleCell(Context context) {
        super(context);
    }

    public C4T1ToggleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C4T1ToggleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c4t1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C4T1ToggleCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        // getResourceId yields 0 for a missing drawable attribute, so both ids arrive in the same
        // form the public setDrawables methods take.
        int titleLeftDrawable = typedArray.getResourceId(R.styleable.C4T1ToggleCell_drawableLeftTitle, 0);
        int titleRightDrawable = typedArray.getResourceId(R.styleable.C4T1ToggleCell_drawableRightTitle, 0);
        // When titleSize is not set in XML, -1.0F is what gets passed on to setTextSize.
        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C4T1ToggleCell_titleSize, -1.0F));
        // TypedArray.getColorStateList returns null when titleColor is absent, and that null is
        // passed straight through.
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C4T1ToggleCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C4T1ToggleCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int contentLeftDrawable = typedArray.getResourceId(R.styleable.C4T1ToggleCell_drawableLeftContent, 0);
        int contentRightDrawable = typedArray.getResourceId(R.styleable.C4T1ToggleCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C4T1ToggleCell_contentSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C4T1ToggleCell_contentColor));
        mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C4T1ToggleCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawable, contentRightDrawable);

        // The cast needs cell_toggle in layout_cell_c4t1 to be a ToggleButton; any other view type
        // throws ClassCastException here and in every toggle accessor below.
        ToggleButton toggleButton = (ToggleButton) getView(R.id.cell_toggle);
        // The toggle starts unchecked unless the checked attribute says otherwise.
        boolean checked = typedArray.getBoolean(R.styleable.C4T1ToggleCell_checked, false);
        toggleButton.setChecked(checked);
        /* for talkback */
        toggleButton.setContentDescription(typedArray.getString(R.styleable.C4T1ToggleCell_title));
    }

    /**
     * 获取 toggle 的 check 状态
     *
     * @return true 表示 check
     */
    public boolean isToggleChecked() {
        // The state is read from the view itself on each call rather than cached, so it reflects
        // user taps as well as setToggleChecked.
        ToggleButton toggleButton = (ToggleButton) getView(R.id.cell_toggle);
        return toggleButton.isChecked();
    }

    /**
     * Right-side views are stacked inward from the right edge: toggle, then indicator, then
     * content. Each is placed left of those already laid out, and GONE views take no space.
     * rightIndent starts at the right padding, so views are placed inside it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int rightIndent = getPaddingRight();

        View toggle = getView(R.id.cell_toggle);
        if (toggle.getVisibility() != GONE) {
            rightIndent += getMeasuredWidthWithMargins(toggle);
            // For example, in a 720 px wide cell with no right padding and a toggle 100 px wide including margins, the
            // toggle's left edge is at 620. A 40 px indicator then goes at 580.
            layoutView(toggle, right - left - rightIndent, calculateTopCoordinate(toggle.getMeasuredHeight()));
        }

        View indicator = getView(R.id.cell_indicator);
        if (indicator.getVisibility() != GONE) {
            rightIndent += getMeasuredWidthWithMargins(indicator);
            layoutView(indicator, right - left - rightIndent, calculateTopCoordinate(indicator.getMeasuredHeight()));
        }

        View content = getView(R.id.cell_content);
        if (content.getVisibility() != GONE) {
            // Content is the innermost right-side view, so its x comes from subtracting its own
            // width instead of growing rightIndent; with rightIndent 140 and content 200 px wide
            // in a 720 px cell, it starts at 380.
            layoutView(content, right - left - rightIndent
                    - getMeasuredWidthWithMargins(content), calculateTopCoordinate(content.getMeasuredHeight()));
        }

        View title = getView(R.id.cell_title);
        if (title.getVisibility() != GONE) {
            // The title is anchored at the left padding whatever the right-side views occupy;
            // onMeasure measured it with their width already counted as used.
            int topCoordinate = calculateTopCoordinate(title.getMeasuredHeight());
            layoutView(title, getPaddingLeft(), topCoordinate);
        }
        // Reports the left padding as the content coordinate whether or not the title is visible,
        // unlike the checkable cell, which reports the title's left edge.
        setContentCoordinate(getPaddingLeft());
    }

    @Override
    protected void onMeasure( int widthMeasureSpec,  int heightMeasureSpec) {

        // Measuring runs in the layout order, and each child is passed the width already consumed
        // so that later views get only what remains; no height is pre-consumed.
        Size toggle = getUsedSizeByMeasure(getView(R.id.cell_toggle), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int usedWidth = toggle.getWidth();
        int maxHeight = toggle.getHeight();

        Size indicator = getUsedSizeByMeasure(getView(R.id.cell_indicator), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += indicator.getWidth();
        maxHeight = Math.max(maxHeight, indicator.getHeight());

        // Content adds only width, so its height never enters maxHeight and the cell's height
        // ignores it.
        usedWidth += getWidthUsedByMeasure(getView(R.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        // The title is measured last, with toggle, indicator and content widths already used, and
        // only its height is kept.
        int height = indicator.mHeight = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // Padding is added after the max, e.g. toggle 60, indicator 40 and title 48 with 16 px top
        // and bottom padding give 60 + 32 = 92.
        maxHeight = Math.max(maxHeight, height) + getPaddingTop() + getPaddingBottom();

        // Width is taken from the spec size as is, whatever its mode, so the cell always fills the
        // offered width.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
    }

    /**
     * 修改内容。
     */
    public void setContent(String content) {
        mViewHolder.setText(R.id.cell_content, content);
    }

    /**
     * 修改内容左右两边图片。
     */
    public void setContentDrawables(int leftId, int rightId) {
        // Ids take the same form as in initStyleable, where a missing XML drawable attribute gives
        // 0.
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    /**
     * 修改内容样式。
     *
     * @param highlightColor 高亮颜色
     * @param textFlag       文字书写的一些标记，如{@link android.graphics.Paint#STRIKE_THRU_TEXT_FLAG}
     */
    public void setContentStyle(int highlightColor, int textFlag) {
        mViewHolder.setTextViewStyle(R.id.cell_content, highlightColor, textFlag);
    }

    /**
     * 设置Toggle监听。
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        ((ToggleButton) getView(R.id.cell_toggle)).setOnCheckedChangeListener(listener);
    }

    /**
     * 修改标题。
     */
    public void setTitle(String title) {
        // Unlike the checkable cell's setTitle, this also updates the toggle's content description
        // so TalkBack announces the new title, mirroring initStyleable.
        mViewHolder.setText(R.id.cell_title, title);
        /* for talkback */
        ((ToggleButton) getView(R.id.cell_toggle)).setContentDescription(title);
    }

    /**
     * 修改标题左右两边图片。
     */
    public void setTitleDrawables(int leftId, int rightId) {
        // Same id convention as setContentDrawables, applied to the title view.
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    /**
     * 修改标题样式。
     * @param highlightColor 高亮颜色
     * @param textFlag 文字书写的一些标记，如{@link android.graphics.Paint#STRIKE_THRU_TEXT_FLAG}
     */
    public void setTitleStyle(int highlightColor, int textFlag) {
        // Delegates to the same view-holder styling as setContentStyle, applied to the title view.
        mViewHolder.setTextViewStyle(R.id.cell_title, highlightColor, textFlag);
    }

    /**
     * 修改Toggle开关状态。
     * @param checked true 选中
     */
    public void setToggleChecked(boolean checked) {
        ((ToggleButton) getView(R.id.cell_toggle)).setChecked(checked);
    }

    /**
     * Only the toggle is enabled or disabled; the rest of the cell is unaffected, and
     * setToggleChecked still changes its state either way.
     */
    public void setToggleEnabled(boolean enabled) {
        ((ToggleButton) getView(R.id.cell_toggle)).setEnabled(enabled);
    }
}

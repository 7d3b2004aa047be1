/*
 * Builds a single-row cell with a checkbox and title on the left and, inward from the right edge,
 * a right image, an indicator and a content text. getLayout and getStyleable supply the layout and
 * attribute set. initStyleable applies title, content and right-image attributes through
 * mViewHolder, and the checkbox is not configured here. onMeasure measures the image, indicator,
 * content and checkbox first, accumulating used width, then measures the title in what is left.
 * onLayout stacks the right-side views from the right edge inward, then places the checkbox and
 * title from the left padding outward.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.R;

/**
 * 一行的Cell，包含Checkbox, Title, Content, Image和Indicator。
 */
public class C5C1CheckableTextCell extends CheckableCell {
    public C5C1CheckableTextCell(Context context) {
        super(context);
    }

    public C5C1CheckableTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C5C1CheckableTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c5c1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C5C1CheckableTextCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        // A missing drawable attribute gives resource id 0, the same form the public setDrawables
        // methods accept.
        int titleLeftDrawable = typedArray.getResourceId(R.styleable.C5C1CheckableTextCell_drawableLeftTitle, 0);
        int titleRightDrawable = typedArray.getResourceId(R.styleable.C5C1CheckableTextCell_drawableRightTitle, 0);
        // An absent titleSize passes -1.0F, and an absent titleColor or title passes null, on to
        // the view holder.
        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C5C1CheckableTextCell_titleSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C5C1CheckableTextCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C5C1CheckableTextCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int contentLeftDrawable = typedArray.getResourceId(R.styleable.C5C1CheckableTextCell_drawableLeftContent, 0);
        int contentRightDrawable = typedArray.getResourceId(R.styleable.C5C1CheckableTextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C5C1CheckableTextCell_contentSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C5C1CheckableTextCell_contentColor));
        mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C5C1CheckableTextCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawable, contentRightDrawable);

        // The XML path passes no source string or list view, so the image is set from the resource
        // id alone; setRightImage is the route that supplies a source.
        int rightImage = typedArray.getResourceId(R.styleable.C5C1CheckableTextCell_rightImage, 0);
        mViewHolder.setImageDrawable(R.id.cell_right_image, rightImage, null, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Right-side views are placed inward from the right padding: image, then indicator, then
        // content; GONE views add nothing to rightIndent.
        int rightIndent = getPaddingRight();

        View image = getView(R.id.cell_right_image);
        if (image.getVisibility() != GONE) {
            rightIndent += getMeasuredWidthWithMargins(image);
            layoutView(image, right - left - rightIndent, calculateTopCoordinate(image.getMeasuredHeight()));
        }

        View indicator = getView(R.id.cell_indicator);
        if (indicator.getVisibility() != GONE) {
            rightIndent += getMeasuredWidthWithMargins(indicator);
            layoutView(indicator, right - left - rightIndent, calculateTopCoordinate(indicator.getMeasuredHeight()));
        }

        View content = getView(R.id.cell_content);
        if (content.getVisibility() != GONE) {
            // Content is innermost on the right, so its x subtracts its own width without growing
            // rightIndent, e.g. a 720 px cell, rightIndent 120 and content 180 put it at 420.
            layoutView(content, right - left - rightIndent
                    - getMeasuredWidthWithMargins(content), calculateTopCoordinate(content.getMeasuredHeight()));
        }

        // The left side grows in the opposite direction: the checkbox sits at the left padding and
        // the title follows it.
        int leftIndent = getPaddingLeft();
        View checkbox = getView(R.id.cell_checkbox);
        if (checkbox.getVisibility() != GONE) {
            layoutView(checkbox, leftIndent, calculateTopCoordinate(checkbox.getMeasuredHeight()));
            // With 24 px left padding and a checkbox 48 px wide including margins, the title
            // starts at x = 72.
            leftIndent += getMeasuredWidthWithMargins(checkbox);
        }

        View title = getView(R.id.cell_title);
        if (title.getVisibility() != GONE) {
            layoutView(title, leftIndent, calculateTopCoordinate(title.getMeasuredHeight()));
        }
        // Reports the title's laid-out left edge, so the content coordinate moves with the
        // checkbox width; it is read even when the title is GONE.
        setContentCoordinate(title.getLeft());
    }

    @Override
    protected void onMeasure( int widthMeasureSpec,  int heightMeasureSpec) {

        // Measuring uses the same right-side order as onLayout, each child seeing the width
        // already consumed by the ones before it.
        Size image = getUsedSizeByMeasure(getView(R.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int usedWidth = image.getWidth();
        int maxHeight = image.getHeight();

        Size indicator = getUsedSizeByMeasure(getView(R.id.cell_indicator), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += indicator.getWidth();
        maxHeight = Math.max(maxHeight, indicator.getHeight());

        // Content and checkbox contribute width only; neither height enters maxHeight.
        usedWidth += getWidthUsedByMeasure(getView(R.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += getWidthUsedByMeasure(getView(R.id.cell_checkbox), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        // The title is measured last, in the width left after all four other views, and its height
        // competes with the image and indicator heights.
        int height = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // Vertical padding is added once after the max, e.g. image 40, indicator 24 and title 48
        // with 12 px padding each side give 72.
        maxHeight = Math.max(maxHeight, height) + getPaddingTop() + getPaddingBottom();

        // The width is the spec size regardless of mode.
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
     * 设置右侧图片。
     */
    public void setRightImage(int defResId, String source, AbsListView listView) {
        // Passes the fallback resource, source string and list view straight to the view holder's
        // image loader for cell_right_image.
        mViewHolder.setImageDrawable(R.id.cell_right_image, defResId, source, listView);
    }

    /**
     * 修改标题。
     */
    public void setTitle(String title) {
        // Unlike the toggle cell's setTitle, no content description is updated here.
        mViewHolder.setText(R.id.cell_title, title);
    }

    /**
     * 修改标题左右两边图片。
     */
    public void setTitleDrawables(int leftId, int rightId) {
        // Left and right ids take the same form read from XML in initStyleable.
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    /**
     * 修改标题样式。
     * @param highlightColor 高亮颜色
     * @param textFlag 文字书写的一些标记，如{@link android.graphics.Paint#STRIKE_THRU_TEXT_FLAG}
     */
    public void setTitleStyle(int highlightColor, int textFlag) {
        // Applies the same view-holder styling as setContentStyle, but to the title view.
        mViewHolder.setTextViewStyle(R.id.cell_title, highlightColor, textFlag);
    }

}

/*
 * Lays out a one-row cell with a left image and a title on the left and, working inward from the
 * right edge, a right image, an indicator and a content text. The views come from layout_cell_c3i1
 * and the attributes from the C3I1ImageCell styleable, both handed to BaseCell through getLayout
 * and getStyleable. initStyleable then copies those attributes onto the views through mViewHolder.
 * onMeasure and onLayout walk the children in the same right-to-left order, so the title only gets
 * the width left after the right image, indicator, content and left image. The public setters
 * change text, drawables, styles and images after inflation, all through mViewHolder.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.R;

public class C3I1ImageCell extends BaseCell {

    public C3I1ImageCell(Context context) {
        super(context);
    }

    public C3I1ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C3I1ImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c3i1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C3I1ImageCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // left image
        int leftImageSize = R.styleable.C3I1ImageCell_imageSize;
        // The image size is applied only when the attribute is present, so an unset attribute
        // keeps whatever size the layout gives the left image.
        if (ta.hasValue(leftImageSize)) {
            Cell.ImageSize size = Cell.ImageSize.fromValue(ta.getInt(leftImageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), size);
        }
        // A missing leftImage attribute gives resource id 0, and no URL or list view is passed, so
        // XML can only supply a local resource here.
        setLeftImage(ta.getResourceId(R.styleable.C3I1ImageCell_leftImage, 0), null, null);
        // title
        int drawableLeft = ta.getResourceId(R.styleable.C3I1ImageCell_drawableLeftTitle, 0);
        int drawableRight = ta.getResourceId(R.styleable.C3I1ImageCell_drawableRightTitle, 0);

        // An absent titleSize passes -1 and an absent title passes null; what happens with those
        // values is up to mViewHolder.
        mViewHolder.setTextSize(R.id.cell_title, ta.getDimension(R.styleable.C3I1ImageCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title, ta.getColorStateList(R.styleable.C3I1ImageCell_titleColor));
        mViewHolder.setText(R.id.cell_title, ta.getString(R.styleable.C3I1ImageCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, drawableLeft, drawableRight);
        // content
        drawableLeft = ta.getResourceId(R.styleable.C3I1ImageCell_drawableLeftContent, 0);
        drawableRight = ta.getResourceId(R.styleable.C3I1ImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, ta.getDimension(R.styleable.C3I1ImageCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content, ta.getColorStateList(R.styleable.C3I1ImageCell_contentColor));
        mViewHolder.setText(R.id.cell_content, ta.getString(R.styleable.C3I1ImageCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, drawableLeft, drawableRight);
        // right image
        mViewHolder.setImageDrawable(R.id.cell_right_image, ta.getResourceId(R.styleable.C3I1ImageCell_rightImage, 0), null,
                null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right-side children are placed from the right edge inward: usedWidth grows by each
        // visible child's width plus margins, and that child's left edge is the cell width minus
        // the running total. For a 400-wide cell with right padding 16, a 40-wide right image
        // lands at x 344, a 24-wide indicator at 320, then a 100-wide content at 220.
        int usedWidth = getPaddingRight();
        // right image
        View child = getView(R.id.cell_right_image);
        // A GONE child adds no width, so the children after it move right into its space.
        if (child.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(child);
            layoutView(child, r - l - usedWidth, calculateTopCoordinate(child.getMeasuredHeight()));
        }
        // indicator
        View indicator = getView(R.id.cell_indicator);
        if (indicator.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(indicator);
            layoutView(indicator, r - l - usedWidth, calculateTopCoordinate(indicator.getMeasuredHeight()));
        }
        // content
        child = getView(R.id.cell_content);
        if (child.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(child);
            layoutView(child, r - l - usedWidth, calculateTopCoordinate(child.getMeasuredHeight()));
        }
        // left image
        usedWidth = getPaddingLeft();
        child = getView(R.id.cell_left_image);
        if (child.getVisibility() != View.GONE) {
            layoutView(child, usedWidth, calculateTopCoordinate(child.getMeasuredHeight()));
            usedWidth += getMeasuredWidthWithMargins(child);
        }
        // title
        child = getView(R.id.cell_title);
        if (child.getVisibility() != View.GONE) {
            layoutView(child, usedWidth, calculateTopCoordinate(child.getMeasuredHeight()));
        }
        // The title's left edge is read after it has been laid out, so setContentCoordinate
        // receives this pass's position.
        setContentCoordinate(child.getLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with the width already taken by the children before it, in the
        // same order onLayout uses, so the title is measured last against whatever width remains.
        int usedWidth = 0;
        int maxHeight = 0;
        Cell.Size size;
        // right
        View child = getView(R.id.cell_right_image);
        size = getUsedSizeByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());
        // indicator
        child = getView(R.id.cell_indicator);
        size = getUsedSizeByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());
        // content
        child = getView(R.id.cell_content);
        // Only the content's width is added to the running total here; its height is not compared
        // into maxHeight.
        usedWidth += getWidthUsedByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // left
        child = getView(R.id.cell_left_image);
        size = getUsedSizeByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());
        // title
        child = getView(R.id.cell_title);
        int availableHeight = getHeightUsedByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        maxHeight = Math.max(maxHeight, availableHeight);
        // The cell height is the tallest of the right image, indicator, left image and title, plus
        // vertical padding. For example, a 48 image and a 20 title with 12 padding top and bottom
        // give 72.
        maxHeight += getPaddingTop() + getPaddingBottom();
        // The width is always taken as the size from the width spec, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
    }

    public void setContent(String content) {
        mViewHolder.setText(R.id.cell_content, content);
    }

    public void setContentDrawables(int leftId, int rightId) {
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    public void setContentStyle(int textSize, int textColor) {
        mViewHolder.setTextViewStyle(R.id.cell_content, textSize, textColor);
    }

    /**
     * resId, url and listView all go to mViewHolder together; initStyleable calls this with null
     * for both url and listView.
     */
    public void setLeftImage(int resId, String url, AbsListView listView) {
        mViewHolder.setImageDrawable(R.id.cell_left_image, resId, url, listView);
    }

    public void setLeftImage(Drawable drawable) {
        mViewHolder.setImageDrawable(R.id.cell_left_image, drawable);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        mViewHolder.setOnClickListener(R.id.cell_left_image, listener);
    }

    public void setLeftImageSize(Cell.ImageSize size) {
        mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), size);
    }

    public void setRightImage(int resId, String url, AbsListView listView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, url, listView);
    }

    public void setRightImage(Drawable drawable) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, drawable);
    }

    public void setTitle(String title) {
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftId, int rightId) {
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    public void setTitleStyle(int textSize, int textColor) {
        mViewHolder.setTextViewStyle(R.id.cell_title, textSize, textColor);
    }

}

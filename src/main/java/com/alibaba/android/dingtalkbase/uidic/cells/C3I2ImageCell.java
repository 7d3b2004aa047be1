/*
 * Lays out a cell with a left image, a title stacked over a subtitle, and, from the right edge
 * inward, a right image, an indicator and a content text. The views come from layout_cell_c3i2 and
 * the attributes from the C3I2ImageCell styleable, passed to BaseCell through getLayout and
 * getStyleable. initStyleable applies those attributes through mViewHolder. onMeasure and onLayout
 * share a right-to-left order, so the title and subtitle get only the width the other children
 * leave. The text column's height is the sum of the title and subtitle heights, and onLayout
 * centers that two-line block when the subtitle is visible. The setters update text, drawables,
 * styles and images through mViewHolder.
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

public class C3I2ImageCell extends BaseCell {

    public C3I2ImageCell(Context context) {
        super(context);
    }

    public C3I2ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C3I2ImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c3i2;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C3I2ImageCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // left image
        int leftImageSize = R.styleable.C3I2ImageCell_imageSize;
        // The size is set only when the attribute exists, so without it the left image keeps the
        // size from the layout.
        if (ta.hasValue(leftImageSize)) {
            Cell.ImageSize size = Cell.ImageSize.fromValue(ta.getInt(leftImageSize, 0));
            this.mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), size);
        }
        // A missing leftImage gives resource id 0, and url and listView are null, so only a local
        // resource can come from XML.
        setLeftImage(ta.getResourceId(R.styleable.C3I2ImageCell_leftImage, 0), null, null);
        // title
        int drawableLeft = ta.getResourceId(R.styleable.C3I2ImageCell_drawableLeftTitle, 0);
        int drawableRight = ta.getResourceId(R.styleable.C3I2ImageCell_drawableRightTitle, 0);

        // Absent size attributes pass -1 and absent text passes null; mViewHolder decides what
        // those values do.
        this.mViewHolder.setTextSize(R.id.cell_title, ta.getDimension(R.styleable.C3I2ImageCell_titleSize, -1));
        this.mViewHolder.setTextColor(R.id.cell_title, ta.getColorStateList(R.styleable.C3I2ImageCell_titleColor));
        this.mViewHolder.setText(R.id.cell_title, ta.getString(R.styleable.C3I2ImageCell_title));
        this.mViewHolder.setCompoundDrawables(R.id.cell_title, drawableLeft, drawableRight);
        // sub-title
        drawableLeft = ta.getResourceId(R.styleable.C3I2ImageCell_drawableLeftSubTitle, 0);
        drawableRight = ta.getResourceId(R.styleable.C3I2ImageCell_drawableRightSubTitle, 0);

        // The subtitle repeats the title's attribute pattern under its own attribute names,
        // reusing drawableLeft and drawableRight.
        this.mViewHolder.setTextSize(R.id.cell_subTitle, ta.getDimension(R.styleable.C3I2ImageCell_subTitleSize, -1));
        this.mViewHolder.setTextColor(R.id.cell_subTitle, ta.getColorStateList(R.styleable.C3I2ImageCell_subTitleColor));
        this.mViewHolder.setText(R.id.cell_subTitle, ta.getString(R.styleable.C3I2ImageCell_subTitle));
        this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, drawableLeft, drawableRight);
        // content
        drawableLeft = ta.getResourceId(R.styleable.C3I2ImageCell_drawableLeftContent, 0);
        drawableRight = ta.getResourceId(R.styleable.C3I2ImageCell_drawableRightContent, 0);
        this.mViewHolder.setTextSize(R.id.cell_content, ta.getDimension(R.styleable.C3I2ImageCell_contentSize, -1));
        this.mViewHolder.setTextColor(R.id.cell_content, ta.getColorStateList(R.styleable.C3I2ImageCell_contentColor));
        this.mViewHolder.setText(R.id.cell_content, ta.getString(R.styleable.C3I2ImageCell_content));
        this.mViewHolder.setCompoundDrawables(R.id.cell_content, drawableLeft, drawableRight);
        // right image
        this.mViewHolder.setImageDrawable(R.id.cell_right_image, ta.getResourceId(R.styleable.C3I2ImageCell_rightImage, 0), null,
                null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right-side children are placed inward from the right padding, and each visible child's
        // left edge is the cell width minus the width used so far. In a 400-wide cell with padding
        // 16, a 40-wide right image sits at 344, a 24-wide indicator at 320 and a 100-wide content
        // at 220.
        int usedWidth = getPaddingRight();
        // right image
        View child = getView(R.id.cell_right_image);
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
        View subTitle = getView(R.id.cell_subTitle);
        int topCoordinate;
        // With the subtitle visible, both lines are centered as one block in the measured height
        // by taking half the height left after both heights with margins. In a 120-high cell with
        // a 40 title and a 30 subtitle, totalHeight is 50, so the title starts at 25.
        if (subTitle.getVisibility() != View.GONE) {
            int totalHeight = getMeasuredHeight() - getMeasuredHeightWithMargins(child) - getMeasuredHeightWithMargins(subTitle);
            topCoordinate = (totalHeight >> 1);
        } else {
            // Without a subtitle, the title is placed by calculateTopCoordinate from its own
            // height, like the other children.
            topCoordinate = calculateTopCoordinate(child.getMeasuredHeight());
        }
        if (child.getVisibility() != View.GONE) {
            layoutView(child, usedWidth, topCoordinate);
        }
        // sub title
        if (subTitle.getVisibility() != View.GONE) {
            // The subtitle starts just below the title's height plus margins, at 65 in the example
            // above.
            layoutView(subTitle, usedWidth, topCoordinate + getMeasuredHeightWithMargins(child));
        }
        // The title's left edge is read after layout, so setContentCoordinate gets this pass's
        // position.
        setContentCoordinate(child.getLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured against the width the earlier children leave, in onLayout's
        // order, so the title and subtitle are measured last with the remaining width.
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
        // Only the content's width is counted; its height is not compared into maxHeight.
        usedWidth += getWidthUsedByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // left
        child = getView(R.id.cell_left_image);
        size = getUsedSizeByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());
        // title
        child = getView(R.id.cell_title);
        int availableHeight = getHeightUsedByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // subTitle
        child = getView(R.id.cell_subTitle);
        // The subtitle is measured with the title's height as its last argument, and its height is
        // added to the title's. The two lines therefore count as one stacked height, for example
        // 40 + 30 = 70, which is then compared with the images' heights.
        availableHeight += getHeightUsedByMeasure(child, widthMeasureSpec, usedWidth, heightMeasureSpec, availableHeight);

        maxHeight = Math.max(maxHeight, availableHeight);
        // The final height is the tallest of the images, the indicator and the stacked text, plus
        // top and bottom padding.
        maxHeight += getPaddingTop() + getPaddingBottom();
        // The width always comes straight from the width spec's size, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);

    }

    public void setContent(String content) {
        this.mViewHolder.setText(R.id.cell_content, content);
    }

    /**
     * This sets the content's compound drawables exactly as setContentDrawables does.
     */
    public void setContentCompoundDrawables(int leftId, int rightId) {
        this.mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    public void setContentDrawables(int leftId, int rightId) {
        this.mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    public void setContentStyle(int textSize, int textColor) {
        this.mViewHolder.setTextViewStyle(R.id.cell_content, textSize, textColor);
    }

    /**
     * resId, url and listView are all passed to mViewHolder; initStyleable passes null for both
     * url and listView.
     */
    public void setLeftImage(int resId, String url, AbsListView listView) {
        this.mViewHolder.setImageDrawable(R.id.cell_left_image, resId, url, listView);
    }

    public void setLeftImage(Drawable drawable) {
        this.mViewHolder.setImageDrawable(R.id.cell_left_image, drawable);
    }

    public void setLeftImageSize(Cell.ImageSize size) {
        this.mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), size);
    }

    public void setRightImage(int resId, String url, AbsListView listView) {
        this.mViewHolder.setImageDrawable(R.id.cell_right_image, resId, url, listView);
    }

    public void setRightImage(Drawable drawable) {
        this.mViewHolder.setImageDrawable(R.id.cell_right_image, drawable);
    }

    /**
     * onLayout chooses between the one-line and two-line title placement from the subtitle's
     * visibility at layout time.
     */
    public void setSubTitle(String title) {
        this.mViewHolder.setText(R.id.cell_subTitle, title);
    }

    public void setSubTitleDrawables(int leftId, int rightId) {
        this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, leftId, rightId);
    }

    public void setSubTitleStyle(int textSize, int textColor) {
        this.mViewHolder.setTextViewStyle(R.id.cell_subTitle, textSize, textColor);
    }

    public void setTitle(String title) {
        this.mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftId, int rightId) {
        this.mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    public void setTitleStyle(int textSize, int textColor) {
        this.mViewHolder.setTextViewStyle(R.id.cell_title, textSize, textColor);
    }

}

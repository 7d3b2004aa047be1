/*
 * A checkable list cell that puts a checkbox, a left image and a stacked title and subtitle on the
 * left, and a content text, an indicator and a right image on the right. Its layout and styleable
 * resources go to the base class through getLayout and getStyleable. initStyleable copies XML
 * attributes into the child views through the shared mViewHolder. onMeasure claims width for the
 * side views first, so the title and subtitle get whatever is left. onLayout then places the same
 * children from those measured sizes, so it relies on onMeasure having run first.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.R;

public class C7C2CheckableImageCell extends CheckableCell {
    public C7C2CheckableImageCell(Context context) {
        super(context);
    }

    public C7C2CheckableImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C7C2CheckableImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c7c2;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C7C2CheckableImageCell;
    }

    @Override
    protected void initStyleable(final TypedArray typedArray) {
        // The image size is applied only when the attribute is present, so an absent attribute
        // leaves the left image at its layout size instead of passing the default 0 through
        // ImageSize.fromValue.
        int resId = R.styleable.C7C2CheckableImageCell_imageSize;
        if (typedArray.hasValue(resId)) {
            final ImageSize imageSize = ImageSize.fromValue(typedArray.getInt(resId, 0));
            mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), imageSize);
        }
        // An absent leftImage attribute gives resource id 0. No URL or list view exists at
        // inflation time, so both are passed as null.
        setLeftImage(typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_leftImage, 0), null, null);

        int titleLeftDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableLeftTitle, 0);
        int titleRightDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableRightTitle, 0);

        // When an attribute is absent, a size reaches the holder as -1 and a colour or text as
        // null. Title, subtitle and content each go through the same size, colour, text and
        // drawables steps.
        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C7C2CheckableImageCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C7C2CheckableImageCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C7C2CheckableImageCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);

        int subTitleLeftDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableLeftSubTitle, 0);
        int subTitleRightDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableRightSubTitle, 0);

        mViewHolder.setTextSize(R.id.cell_subTitle, typedArray.getDimension(R.styleable.C7C2CheckableImageCell_subTitleSize, -1));
        mViewHolder.setTextColor(R.id.cell_subTitle, typedArray.getColorStateList(R.styleable.C7C2CheckableImageCell_subTitleColor));
        mViewHolder.setText(R.id.cell_subTitle, typedArray.getString(R.styleable.C7C2CheckableImageCell_subTitle));
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, subTitleLeftDrawable, subTitleRightDrawable);

        int contentLeftDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableLeftContent, 0);
        int contentRightDrawable = typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_drawableRightContent, 0);

        mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C7C2CheckableImageCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C7C2CheckableImageCell_contentColor));
        mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C7C2CheckableImageCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawable, contentRightDrawable);

        // The right image takes only a resource id here, with no size attribute, unlike the left
        // image.
        mViewHolder.setImageDrawable(R.id.cell_right_image,
                typedArray.getResourceId(R.styleable.C7C2CheckableImageCell_rightImage, 0), null, null);
    }

    /**
     * Right-side views are placed from the right edge inward. rightSideWidth grows by each visible
     * view's width plus margins, and that view's left edge is r - l - rightSideWidth. For example,
     * with width 1000, paddingRight 20 and a 60-wide right image, the image sits at 920, and a
     * 40-wide indicator then sits at 880. GONE views take no space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout right side
        // Reset right side
        int rightSideWidth = getPaddingRight();

        // -layout right image
        View rightImage = getView(R.id.cell_right_image);
        if (rightImage.getVisibility() != View.GONE) {
            rightSideWidth += getMeasuredWidthWithMargins(rightImage);
            layoutView(rightImage, r - l - rightSideWidth, calculateTopCoordinate(rightImage.getMeasuredHeight()));
        }

        // -layout indicator
        View indicator = getView(R.id.cell_indicator);
        if (indicator.getVisibility() != View.GONE) {
            rightSideWidth += getMeasuredWidthWithMargins(indicator);
            layoutView(indicator, r - l - rightSideWidth, calculateTopCoordinate(indicator.getMeasuredHeight()));
        }

        // -layout content
        View content = getView(R.id.cell_content);
        if (content.getVisibility() != View.GONE) {
            rightSideWidth += getMeasuredWidthWithMargins(content);
            layoutView(content, r - l - rightSideWidth, calculateTopCoordinate(content.getMeasuredHeight()));
        }

        // Layout left side
        int leftSideWidth = getPaddingLeft();
        // -layout checkbox
        View checkbox = getView(R.id.cell_checkbox);
        // Left-side views run the other way: each is placed at the current offset and the offset
        // then advances. So the title starts after the checkbox and left image.
        if (checkbox.getVisibility() != View.GONE) {
            layoutView(checkbox, leftSideWidth, calculateTopCoordinate(checkbox.getMeasuredHeight()));
            leftSideWidth += getMeasuredWidthWithMargins(checkbox);
        }

        // -layout left image
        View leftImage = getView(R.id.cell_left_image);
        if (leftImage.getVisibility() != View.GONE) {
            layoutView(leftImage, leftSideWidth, calculateTopCoordinate(leftImage.getMeasuredHeight()));
            leftSideWidth += getMeasuredWidthWithMargins(leftImage);
        }

        // -layout title & sub-title
        View titleView = getView(R.id.cell_title);
        View subTitleView = getView(R.id.cell_subTitle);
        int verticalCoordinate;
        // With a visible subtitle, the two lines are stacked and the free height is halved to get
        // the title top. For example, height 120 with a 40-high title and a 30-high subtitle
        // leaves 50 free, so the title is at 25 and the subtitle at 65. Without a subtitle, the
        // title's top comes from calculateTopCoordinate.
        if (subTitleView.getVisibility() != View.GONE) {
            int freeSpace = getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(subTitleView);
            verticalCoordinate = freeSpace >> 1;
        } else {
            verticalCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
        }
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, leftSideWidth, verticalCoordinate);
        }
        if (subTitleView.getVisibility() != View.GONE) {
            layoutView(subTitleView, leftSideWidth, verticalCoordinate + getMeasuredHeightWithMargins(titleView));
        }
        // Update content coordinate
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * Each child is measured with remainedWidth, the width already claimed by the children
     * measured before it, so the order sets priority. The right image, indicator, content,
     * checkbox and left image claim width in that order, and the title and subtitle are measured
     * last in what remains.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int remainedWidth = 0;
        int maxHeight = 0;
        // Check available width & height used by measure
        // Measure right side
        // -measure right image
        View rightImage = getView(R.id.cell_right_image);
        Size rightImageSize = getUsedSizeByMeasure(
                rightImage,
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);
        remainedWidth += rightImageSize.getWidth();
        maxHeight = Math.max(maxHeight, rightImageSize.getHeight());

        // -measure indicator
        View indicator = getView(R.id.cell_indicator);
        Size indicatorSize = getUsedSizeByMeasure(
                indicator,
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);
        remainedWidth += indicatorSize.getWidth();
        maxHeight = Math.max(maxHeight, indicatorSize.getHeight());

        // -measure content
        remainedWidth += getWidthUsedByMeasure(
                getView(R.id.cell_content),
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);

        // Measure left side
        // -measure checkbox
        remainedWidth += getWidthUsedByMeasure(
                getView(R.id.cell_checkbox),
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);

        // -measure left image
        View leftImage = getView(R.id.cell_left_image);
        Size leftImageSize = getUsedSizeByMeasure(
                leftImage,
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);
        remainedWidth += leftImageSize.getWidth();
        maxHeight = Math.max(maxHeight, leftImageSize.getHeight());

        // -measure title & sub-title, and use max-height of total height of two columns
        int titleHeight = getHeightUsedByMeasure(
                getView(R.id.cell_title),
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);
        // The subtitle gets titleHeight as its final argument, the height already used, because it
        // sits below the title.
        int subtitleHeight = getHeightUsedByMeasure(
                getView(R.id.cell_subTitle),
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                titleHeight);

        // The height is the largest of the right image, the indicator, the left image and the
        // title-plus-subtitle stack. The content and checkbox heights are not part of this
        // maximum.
        maxHeight = Math.max(maxHeight, titleHeight + subtitleHeight);

        // Get Width & Height
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Vertical padding is added to that maximum, while the width is taken from the spec size
        // whatever its mode.
        int selfHeight = maxHeight + getPaddingTop() + getPaddingBottom();

        // Measure self dimension
        setMeasuredDimension(selfWidth, selfHeight);
    }

    public void setContent(String content) {
        mViewHolder.setText(R.id.cell_content, content);
    }

    public void setContentDrawables(int leftResId, int rightResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftResId, rightResId);
    }

    /**
     * Takes resource ids for size and colour, whereas initStyleable passes values already read
     * from the attributes.
     */
    public void setContentStyle(int textSizeResId, int textColorResId) {
        mViewHolder.setTextViewStyle(R.id.cell_content, textSizeResId, textColorResId);
    }

    /**
     * The resource id, URL and list view go to the holder together. initStyleable calls this with
     * a null URL and list.
     */
    public void setLeftImage(int resId, String url, AbsListView absListView) {
        mViewHolder.setImageDrawable(R.id.cell_left_image, resId, url, absListView);
    }

    /**
     * Applies the same holder call as the imageSize attribute in initStyleable, for changing the
     * size at runtime.
     */
    public void setLeftImageSize(ImageSize imageSize) {
        mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), imageSize);
    }

    public void setRightImage(int resId, String url, AbsListView absListView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, url, absListView);
    }

    public void setSubTitle(String subTitle) {
        mViewHolder.setText(R.id.cell_subTitle, subTitle);
    }

    public void setSubTitleDrawables(int leftResId, int rightResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, leftResId, rightResId);
    }

    public void setSubTitleStyle(int textSizeResId, int textColorResId) {
        mViewHolder.setTextViewStyle(R.id.cell_subTitle, textSizeResId, textColorResId);
    }

    public void setTitle(String title) {
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftResId, int rightResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftResId, rightResId);
    }

    public void setTitleStyle(int textSizeResId, int textColorResId) {
        mViewHolder.setTextViewStyle(R.id.cell_title, textSizeResId, textColorResId);
    }
}

/*
 * Builds a list row with a checkbox and image on the left, a single title in the middle, and
 * content text, an indicator and an image on the right. initStyleable applies XML attributes to
 * these child views through mViewHolder. onMeasure sizes the row from the children, and onLayout
 * then places them from their measured sizes. The public setters update the same views afterwards,
 * looked up by the same ids.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.R;

/**
 * left[checkbox, image] center[title] right[content, indicator, image]
 */
public class C7C1CheckableImageCell extends CheckableCell {
    public C7C1CheckableImageCell(Context context) {
        super(context);
    }

    public C7C1CheckableImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C7C1CheckableImageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        // This layout resource must define cell_left_image, cell_title, cell_content,
        // cell_indicator, cell_checkbox and cell_right_image, because each is fetched through
        // getView.
        return R.layout.layout_cell_c7c1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C7C1CheckableImageCell;
    }

    @Override
    protected void initStyleable(TypedArray array) {

        // 设置图片尺寸
        if (array.hasValue(R.styleable.C7C1CheckableImageCell_imageSize)) {
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(array.getInt(R.styleable.C7C1CheckableImageCell_imageSize, 0));
            mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), imageSize);
        }

        // 设置左侧图片
        setLeftImage(array.getResourceId(R.styleable.C7C1CheckableImageCell_leftImage, 0), null, null);

        // 设置标题
        int titleLeftDrawableResId = array.getResourceId(R.styleable.C7C1CheckableImageCell_drawableLeftTitle, 0);
        int titleRightDrawableResId = array.getResourceId(R.styleable.C7C1CheckableImageCell_drawableRightTitle, 0);
        // Absent attributes arrive as the TypedArray defaults: -1 for sizes, 0 for drawable ids,
        // and null for colour and text. They are passed on unchanged.
        mViewHolder.setTextSize(R.id.cell_title,
                array.getDimension(R.styleable.C7C1CheckableImageCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title,
                array.getColorStateList(R.styleable.C7C1CheckableImageCell_titleColor));
        mViewHolder.setText(R.id.cell_title,
                array.getString(R.styleable.C7C1CheckableImageCell_title));

        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawableResId, titleRightDrawableResId);

        // 设置内容
        int contentLeftDrawableResId = array.getResourceId(R.styleable.C7C1CheckableImageCell_drawableLeftContent, 0);
        int contentRightDrawableResId = array.getResourceId(R.styleable.C7C1CheckableImageCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content,
                array.getDimension(R.styleable.C7C1CheckableImageCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content,
                array.getColorStateList(R.styleable.C7C1CheckableImageCell_contentColor));
        mViewHolder.setText(R.id.cell_content,
                array.getString(R.styleable.C7C1CheckableImageCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawableResId, contentRightDrawableResId);

        // 设置右边图片
        mViewHolder.setImageDrawable(R.id.cell_right_image,
                array.getResourceId(R.styleable.C7C1CheckableImageCell_rightImage, 0), null, null);
    }

    /**
     * C7C1 布局需要修改的 {@link BaseCell#onLayout(boolean, int, int, int, int)} 方法
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Right-side views are stacked leftward: each visible one adds its width with margins
        // before its x is taken as right - left - rightPaddingVisible. Example: width 360, padding
        // 16, image 40 gives x 304; then content of 80 gives 224.
        int rightPaddingVisible = getPaddingRight();

        // 从右向左布局
        View rightImage = getView(R.id.cell_right_image);
        if (rightImage.getVisibility() != GONE) {
            rightPaddingVisible += getMeasuredWidthWithMargins(rightImage);
            layoutView(rightImage, right - left - rightPaddingVisible, calculateTopCoordinate(rightImage.getMeasuredHeight()));
        }

        View indicatorView = getView(R.id.cell_indicator);
        if (indicatorView.getVisibility() != GONE) {
            rightPaddingVisible += getMeasuredWidthWithMargins(indicatorView);
            layoutView(indicatorView, right - left - rightPaddingVisible, calculateTopCoordinate(indicatorView.getMeasuredHeight()));
        }

        View contentView = getView(R.id.cell_content);
        if (contentView.getVisibility() != GONE) {
            rightPaddingVisible += getMeasuredWidthWithMargins(contentView);
            layoutView(contentView, right - left - rightPaddingVisible, calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // 从左向右布局
        int leftPaddingVisible = getPaddingLeft();

        // The checkbox and left image are placed at leftPaddingVisible, which then advances past
        // each visible one, so the title starts after both.
        View checkboxView = getView(R.id.cell_checkbox);
        if (checkboxView.getVisibility() != GONE) {
            layoutView(checkboxView, leftPaddingVisible, calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            leftPaddingVisible += getMeasuredWidthWithMargins(checkboxView);
        }

        View imageView = getView(R.id.cell_left_image);
        if (imageView.getVisibility() != GONE) {
            layoutView(imageView, leftPaddingVisible, calculateTopCoordinate(imageView.getMeasuredHeight()));
            leftPaddingVisible += getMeasuredWidthWithMargins(imageView);
        }

        View titleView = getView(R.id.cell_title);
        // With a single line of text, the title is centred on its own via calculateTopCoordinate.
        if (titleView.getVisibility() != GONE) {
            layoutView(titleView, leftPaddingVisible, calculateTopCoordinate(titleView.getMeasuredHeight()));
        }

        // The content coordinate is the title's left edge, i.e. the x just past the left-side
        // views once the title has been laid out.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * C7C1 布局需要修改的 {@link BaseCell#onMeasure(int, int)} 方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in this order: right image, indicator, content, checkbox, left
        // image, then title. Each gets the width already used, so the title is measured in the
        // remaining width. The content and checkbox contribute only width, not height.
        int widthUsed = 0;
        int maxHeight = 0;
        int heightUsed = 0;

        Cell.Size size = getUsedSizeByMeasure(getView(R.id.cell_right_image), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());

        size = getUsedSizeByMeasure(getView(R.id.cell_indicator), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());

        widthUsed += getWidthUsedByMeasure(getView(R.id.cell_content), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += getWidthUsedByMeasure(getView(R.id.cell_checkbox), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        size = getUsedSizeByMeasure(getView(R.id.cell_left_image), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());

        // Assigning rather than adding gives the same result here because heightUsed is still 0.
        // Example: left image 40 and title 22 give a maximum of 40; with 10 padding on top and
        // bottom the row is 60.
        heightUsed = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        maxHeight = Math.max(maxHeight, heightUsed);

        maxHeight += getPaddingTop() + getPaddingBottom();

        // The width is taken from the spec's size in any mode; only the height depends on the
        // children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        mViewHolder.setText(R.id.cell_content, content);
    }

    /**
     * 设置内容左右两侧Drawable资源
     */
    public void setContentDrawables(int leftDrawableResId, int rightDrawableResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftDrawableResId, rightDrawableResId);
    }

    /**
     * 设置内容TextAppearance
     */
    public void setContentStyle(int attr, int resId) {
        mViewHolder.setTextViewStyle(R.id.cell_content, attr, resId);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftImage(int resId, String url, AbsListView absListView) {
        // initStyleable also goes through this method, passing the attribute's resource id with a
        // null url and list view.
        mViewHolder.setImageDrawable(R.id.cell_left_image, resId, url, absListView);
    }

    /**
     * 设置左侧图片大小
     */
    public void setLeftImageSize(Cell.ImageSize imageSize) {
        // This makes the same setImageSize call that initStyleable makes when imageSize is set, so
        // it can resize the left image after construction.
        mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), imageSize);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImage(int resId, String url, AbsListView absListView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, url, absListView);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mViewHolder.setText(R.id.cell_title, title);
    }

    /**
     * 设置标题左右两侧Drawable资源
     */
    public void setTitleDrawables(int leftDrawableResId, int rightDrawableResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftDrawableResId, rightDrawableResId);
    }

    /**
     * 设置标题TextAppearance
     */
    public void setTitleStyle(int attr, int resId) {
        mViewHolder.setTextViewStyle(R.id.cell_title, attr, resId);
    }
}

/*
 * Lays out a single-row list cell with a left image and a title on the left, and a right image,
 * indicator and content text aligned from the right edge. getLayout, getStyleable and
 * initStyleable supply the inflated layout, the C1T1TextCell attribute set and the XML styling of
 * title, content and right image through mViewHolder. onMeasure measures the left image and the
 * right-side views first, so the title gets the remaining width. onLayout places the right group
 * from the right padding inward, then the left image, then the title after it. Each setter passes
 * one value to mViewHolder for one view id.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class C1T1TextCell extends BaseCell {
    /**
     * Checked at the top of every non-constructor method. When AndroidInstantRuntime.support
     * accepts it for the method's key, ipc$dispatch handles the call and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Instantiates a new C 1 t 1 text cell.
     *
     * @param context the context
     */
    public C1T1TextCell(Context context) {
        super(context);
    }

    public C1T1TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T1TextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52973")) {
            return ((Integer) change.ipc$dispatch("52973", new Object[]{this})).intValue();
        }
        // The inflated layout must contain cell_left_image, cell_right_image, cell_indicator,
        // cell_content and cell_title, because getView results are used without null checks.
        return R.layout.layout_cell_c1t1;
    }

    @Override
    protected int[] getStyleable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52979")) {
            return ((int[]) change.ipc$dispatch("52979", new Object[]{this}));
        }
        return R.styleable.C1T1TextCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52987")) {
            change.ipc$dispatch("52987", new Object[]{this, typedArray});
            return;
        }

        // 文本区域
        int titleDrawableLeft = typedArray.
                getResourceId(R.styleable.C1T1TextCell_drawableLeftTitle, 0);
        int titleDrawableRight = typedArray.
                getResourceId(R.styleable.C1T1TextCell_drawableRightTitle, 0);
        // Missing attributes fall back to 0 for resource ids and -1.0F for sizes, and TypedArray
        // gives null for absent colors and strings; the mViewHolder setters decide how those
        // defaults are applied.
        mViewHolder.setTextSize(R.id.cell_title,
                typedArray.getDimension(R.styleable.C1T1TextCell_titleSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_title,
                typedArray.getColorStateList(R.styleable.C1T1TextCell_titleColor));
        mViewHolder.setText(R.id.cell_title,
                typedArray.getString(R.styleable.C1T1TextCell_title));
        mViewHolder.setCompoundDrawables
                (R.id.cell_title, titleDrawableLeft, titleDrawableRight);

        // 内容区域
        int contentDrawableLeft =
                typedArray.getResourceId(R.styleable.C1T1TextCell_drawableLeftContent, 0);
        int contentDrawableRight =
                typedArray.getResourceId(R.styleable.C1T1TextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content,
                typedArray.getDimension(R.styleable.C1T1TextCell_contentSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_content,
                typedArray.getColorStateList(R.styleable.C1T1TextCell_contentColor));
        mViewHolder.setText(R.id.cell_content,
                typedArray.getString(R.styleable.C1T1TextCell_content));
        mViewHolder.setCompoundDrawables
                (R.id.cell_content, contentDrawableLeft, contentDrawableRight);

        // 右侧图片
        int rightImage =
                typedArray.getResourceId(R.styleable.C1T1TextCell_rightImage, 0);
        // Only the right image can come from XML, with null URL and list view; the left image is
        // set only through setLeftImage.
        mViewHolder.setImageDrawable(R.id.cell_right_image, rightImage, null, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52996")) {
            change.ipc$dispatch("52996",
                    new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top),
                            Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }

        // widthUsedSize starts at the right padding and grows by each visible right-side view's
        // width with margins, giving each view's x as right - left - widthUsedSize. Example: width
        // 720, padding 24, right image 64, indicator 32 place the image at 632 and the indicator
        // at 600.
        int widthUsedSize = getPaddingRight();
        View rightImageView = getView(R.id.cell_right_image);
        // An INVISIBLE view still reserves its width.
        if (rightImageView.getVisibility() != View.GONE) {
            widthUsedSize += getMeasuredWidthWithMargins(rightImageView);
            layoutView(rightImageView, right - left - widthUsedSize,
                    calculateTopCoordinate(rightImageView.getMeasuredHeight()));
        }

        View indicatorView = getView(R.id.cell_indicator);
        if (indicatorView.getVisibility() != View.GONE) {
            widthUsedSize += getMeasuredWidthWithMargins(indicatorView);
            layoutView(indicatorView, right - left - widthUsedSize,
                    calculateTopCoordinate(indicatorView.getMeasuredHeight()));
        }

        View contentView = getView(R.id.cell_content);
        if (contentView.getVisibility() != View.GONE) {
            widthUsedSize += getMeasuredWidthWithMargins(contentView);
            layoutView(contentView, right - left - widthUsedSize,
                    calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // paddingLeft becomes the title's x: the left padding plus the left image's width with
        // margins, while the image itself is laid out at the plain left padding. Example: padding
        // 32 and an image 96 wide with margins put the image at 32 and the title at 128.
        int paddingLeft = getPaddingLeft();
        View leftImageView = getView(R.id.cell_left_image);
        if (leftImageView.getVisibility() != View.GONE) {
            paddingLeft += getMeasuredWidthWithMargins(leftImageView);
            layoutView(leftImageView, getPaddingLeft(),
                    calculateTopCoordinate(leftImageView.getMeasuredHeight()));
        }

        View titleView = getView(R.id.cell_title);
        if (titleView.getVisibility() != View.GONE) {
            // The title's top comes from calculateTopCoordinate on its own height, independent of
            // the other views.
            layoutView(titleView, paddingLeft,
                    calculateTopCoordinate(titleView.getMeasuredHeight()));
        }

        // setContentCoordinate receives the title's x, which already includes any visible left
        // image.
        setContentCoordinate(paddingLeft);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53008")) {
            change.ipc$dispatch("53008",
                    new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }

        // The left image is measured first, so its width is counted in usedWidth along with the
        // right-side views, and all of it is unavailable to the title.
        int usedWidth = 0;
        int usedHeight;

        // 左侧图片
        Cell.Size leftImageSize = getUsedSizeByMeasure(getView(R.id.cell_left_image),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth = usedWidth + leftImageSize.getWidth();
        // usedHeight starts from the left image's height and keeps the maximum of the image and
        // indicator heights.
        usedHeight = leftImageSize.getHeight();

        // 右侧图片
        Cell.Size rightImageSize = getUsedSizeByMeasure(getView(R.id.cell_right_image),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth = usedWidth + rightImageSize.getWidth();
        usedHeight = Math.max(usedHeight, rightImageSize.getHeight());

        // 箭头
        Cell.Size indicatorSize = getUsedSizeByMeasure(getView(R.id.cell_indicator),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth = usedWidth + indicatorSize.getWidth();
        // The content view, measured next, adds only its width; its height never enters
        // usedHeight.
        usedHeight = Math.max(usedHeight, indicatorSize.getHeight());

        // 内容
        usedWidth = usedWidth + getWidthUsedByMeasure(getView(R.id.cell_content),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);


        // 2.文本
        // 根据上面的宽度，计算文本控件还有多少空间是可以用的
        int titleHeight = getHeightUsedByMeasure(getView(R.id.cell_title),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        indicatorSize.mHeight = titleHeight;

        // Example: left image 64, right image 48, indicator 24, title 40 and padding 12 each give
        // max(64, 40) + 24 = 88.
        usedHeight = Math.max(usedHeight, titleHeight) + getPaddingTop() + getPaddingBottom();
        // The width is always the widthMeasureSpec size, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight);

    }


    /**
     * Set content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53021")) {
            change.ipc$dispatch("53021", new Object[]{this, content});
            return;
        }
        mViewHolder.setText(R.id.cell_content, content);
    }

    /**
     * Set content drawables.
     *
     * @param leftResId  the left drawable resource id
     * @param rightResId the right drawable resource id
     */
    public void setContentDrawables(int leftResId, int rightResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53028")) {
            change.ipc$dispatch("53028", new Object[]{this, leftResId, rightResId});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftResId, rightResId);
    }

    /**
     * Set content style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setContentStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53058")) {
            change.ipc$dispatch("53058", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_content, firstStyle, secondStyle);
    }

    /**
     * Set left image.
     *
     * @param resId    the image resource id
     * @param imageUrl the image url
     * @param listView the list view
     */
    public void setLeftImage(int resId, String imageUrl, AbsListView listView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53066")) {
            change.ipc$dispatch("53066", new Object[]{this, resId, imageUrl, listView});
            return;
        }
        // This is the only way to set the left image, since initStyleable does not touch it.
        mViewHolder.setImageDrawable(R.id.cell_left_image, resId, imageUrl, listView);
    }

    /**
     * Set right image.
     *
     * @param resId    the image resource id
     * @param imageUrl the image url
     * @param listView the list view
     */
    public void setRightImage(int resId, String imageUrl, AbsListView listView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53075")) {
            change.ipc$dispatch("53075", new Object[]{this, resId, imageUrl, listView});
            return;
        }
        // This is the same call initStyleable makes for the right image, but with the caller's URL
        // and list view instead of nulls.
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, imageUrl, listView);
    }

    /**
     * Set title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53108")) {
            change.ipc$dispatch("53108", new Object[]{this, title});
            return;
        }
        // Replaces any title read from XML in initStyleable.
        mViewHolder.setText(R.id.cell_title, title);
    }

    /**
     * Set title drawables.
     *
     * @param leftResId  the left drawable resource id
     * @param rightResId the right drawable resource id
     */
    public void setTitleDrawables(int leftResId, int rightResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53113")) {
            change.ipc$dispatch("53113", new Object[]{this, leftResId, rightResId});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftResId, rightResId);
    }

    /**
     * Set title style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setTitleStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53120")) {
            change.ipc$dispatch("53120", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_title, firstStyle, secondStyle);
    }
}

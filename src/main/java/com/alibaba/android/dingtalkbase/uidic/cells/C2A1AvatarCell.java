/*
 * Builds a one-row cell with an avatar and title on the left and a content text, an indicator and
 * a right image packed in from the right edge. BaseCell supplies the layout and attribute set
 * named by getLayout and getStyleable, and initStyleable copies the XML attributes onto the
 * children through the shared mViewHolder. onMeasure and onLayout both handle the right-side views
 * first, then the avatar, then the title. The public setters each change one child through
 * mViewHolder.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * 自带一个头像、两个文字视图和一个指示视图的Cell
 */

public class C2A1AvatarCell extends BaseCell {

    public C2A1AvatarCell(Context context) {
        super(context);
    }

    public C2A1AvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C2A1AvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c2a1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C2A1AvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // The cast needs an AvatarImageView under cell_left_avatar in the layout; any other view
        // type there throws ClassCastException, here and in setAvatarStyle.
        AvatarImageView avatarImageView = (AvatarImageView) getView(R.id.cell_left_avatar);
        // With imageSize set, its integer goes through ImageSize.fromValue and is applied with
        // text size 0, and the avatar is then reset with an empty URL and no name or list view.
        // Without it the avatar gets text size 10f and the default image size.
        if (ta.hasValue(R.styleable.C2A1AvatarCell_imageSize)) {
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(
                    ta.getInt(R.styleable.C2A1AvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(avatarImageView, 0, imageSize);
            setAvatar("", null, null);
        } else {
            avatarImageView.setTextSize(10f);
            avatarImageView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }


        int drawableLeftTitle = ta.getResourceId(R.styleable.C2A1AvatarCell_drawableLeftTitle, 0);
        int drawableRightTitle = ta.getResourceId(R.styleable.C2A1AvatarCell_drawableRightTitle, 0);
        // Absent attributes reach mViewHolder as -1f for the size, null for the color and text,
        // and 0 for the drawable ids.
        mViewHolder.setTextSize(R.id.cell_title, ta.getDimension(R.styleable.C2A1AvatarCell_titleSize, -1f));
        mViewHolder.setTextColor(R.id.cell_title, ta.getColorStateList(R.styleable.C2A1AvatarCell_titleColor));
        mViewHolder.setText(R.id.cell_title, ta.getString(R.styleable.C2A1AvatarCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, drawableLeftTitle, drawableRightTitle);

        int drawableLeftContent = ta.getResourceId(R.styleable.C2A1AvatarCell_drawableLeftContent, 0);
        int drawableRightContent = ta.getResourceId(R.styleable.C2A1AvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, ta.getDimension(R.styleable.C2A1AvatarCell_contentSize, -1f));
        mViewHolder.setTextColor(R.id.cell_content, ta.getColorStateList(R.styleable.C2A1AvatarCell_contentColor));
        mViewHolder.setText(R.id.cell_content, ta.getString(R.styleable.C2A1AvatarCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, drawableLeftContent, drawableRightContent);

        mViewHolder.setImageDrawable(R.id.cell_right_image, ta.getResourceId(R.styleable.C2A1AvatarCell_rightImage, 0), null, null);
    }

    /**
     * Right-side views go from the right edge inward: rightMargin starts at the right padding and
     * grows by each visible view's width with margins, then that view is put at x = width -
     * rightMargin. In a 400px cell with 16px padding, a 40px right image lands at x 344 and a 20px
     * indicator at 324; a GONE view adds nothing.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 右图标
        int rightMargin = getPaddingRight();
        View rightImageView = getView(R.id.cell_right_image);
        if (rightImageView.getVisibility() != GONE) {
            rightMargin += getMeasuredWidthWithMargins(rightImageView);
            layoutView(rightImageView, right - left - rightMargin, calculateTopCoordinate(rightImageView.getMeasuredHeight()));
        }

        // 指示器
        View indicatorImageView = getView(R.id.cell_indicator);
        if (indicatorImageView.getVisibility() != GONE) {
            rightMargin += getMeasuredWidthWithMargins(indicatorImageView);
            layoutView(indicatorImageView, right - left - rightMargin, calculateTopCoordinate(indicatorImageView.getMeasuredHeight()));
        }

        // 内容
        View contentView = getView(R.id.cell_content);
        if (contentView.getVisibility() != GONE) {
            rightMargin += getMeasuredWidthWithMargins(contentView);
            layoutView(contentView, right - left - rightMargin, calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // 头像
        int leftMargin = getPaddingLeft();
        // The title starts where the avatar's width with margins ends, or at the left padding when
        // the avatar is GONE.
        View avatarView = getView(R.id.cell_left_avatar);
        if (avatarView.getVisibility() != GONE) {
            layoutView(avatarView, leftMargin, calculateTopCoordinate(avatarView.getMeasuredHeight()));
            leftMargin += getMeasuredWidthWithMargins(avatarView);
        }

        // 标题
        View titleView = getView(R.id.cell_title);
        if (titleView.getVisibility() != GONE) {
            layoutView(titleView, leftMargin, calculateTopCoordinate(titleView.getMeasuredHeight()));
        }

        // This runs whether or not the title is visible, using the title's current left edge.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * usedWidth grows after each right-side view and the avatar, and the title is measured last
     * against that total. Only the content's width and the title's height are counted. Height is
     * the tallest counted child plus vertical padding: a 48px avatar and a 24px title with 12px
     * padding top and bottom give 72.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int usedWidth = 0;
        int height = 0;

        // imageView
        Cell.Size size = getUsedSizeByMeasure(getView(R.id.cell_right_image), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        height = Math.max(height, size.getHeight());

        // indicatorView
        size = getUsedSizeByMeasure(getView(R.id.cell_indicator), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        height = Math.max(height, size.getHeight());

        // content
        usedWidth += getWidthUsedByMeasure(getView(R.id.cell_content), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);

        // avatarView
        size = getUsedSizeByMeasure(getView(R.id.cell_left_avatar), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);
        usedWidth += size.getWidth();
        height = Math.max(height, size.getHeight());

        // titleView
        height = Math.max(height, getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0));

        height += getPaddingTop() + getPaddingBottom();

        // The width is the spec's size in every mode, so it never depends on the children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);

    }

    public void setAvatar(String avatarUrl, String defaultName, AbsListView listView) {
        mViewHolder.setAvatar(avatarUrl, defaultName, listView);
    }

    /**
     * The text size and the image size go to mViewHolder together in one call.
     */
    public void setAvatarStyle(float textSize, Cell.ImageSize imageSize) {
        AvatarImageView avatarImageView = (AvatarImageView) getView(R.id.cell_left_avatar);
        mViewHolder.setAvatarSize(avatarImageView, textSize, imageSize);
    }

    public void setContent(String content) {
        mViewHolder.setText(R.id.cell_content, content);
    }

    public void setContentDrawables(int left, int right) {
        mViewHolder.setCompoundDrawables(R.id.cell_content, left, right);
    }

    public void setContentStyle(int color, int textSize) {
        mViewHolder.setTextViewStyle(R.id.cell_content, color, textSize);
    }

    /**
     * Unlike initStyleable, which passes null for both, this also forwards a media id and a list
     * view.
     */
    public void setRightImage(int drawableRes, String avatarMediaId, AbsListView listView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, drawableRes, avatarMediaId, listView);
    }

    public void setTitle(String title) {
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int left, int right) {
        mViewHolder.setCompoundDrawables(R.id.cell_title, left, right);
    }

    public void setTitleStyle(int color, int textSize) {
        mViewHolder.setTextViewStyle(R.id.cell_title, color, textSize);
    }
}

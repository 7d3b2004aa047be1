/*
 * Builds a cell with an avatar on the left, a title with a subtitle stacked under it, and a
 * content text, an indicator and a right image packed in from the right edge. BaseCell supplies
 * the layout and attribute set named by getLayout and getStyleable; initStyleable copies the XML
 * attributes onto each child through the shared mViewHolder. onMeasure and onLayout both take the
 * right-side views first, then the avatar, then the title pair. The public setters each change one
 * child.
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
 * 自带一个头像、三个文字视图和一个指示视图的Cell
 */

public class C2A2AvatarCell extends BaseCell {

    public C2A2AvatarCell(Context context) {
        super(context);
    }

    public C2A2AvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C2A2AvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c2a2;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C2A2AvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray ta) {
        // The cast needs an AvatarImageView under cell_left_avatar in the layout; any other view
        // type there throws ClassCastException, here and in setAvatarStyle.
        AvatarImageView avatarImageView = (AvatarImageView) getView(R.id.cell_left_avatar);
        // With imageSize set, its integer goes through ImageSize.fromValue and is applied with
        // text size 0, and the avatar is then reset with an empty URL and no name or list view.
        // Without it the avatar gets text size 10f and the default image size.
        if (ta.hasValue(R.styleable.C2A2AvatarCell_imageSize)) {
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(
                    ta.getInt(R.styleable.C2A2AvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(avatarImageView, 0, imageSize);
            setAvatar("", null, null);
        } else {
            avatarImageView.setTextSize(10f);
            avatarImageView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }


        int drawableLeftTitle = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableLeftTitle, 0);
        int drawableRightTitle = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableRightTitle, 0);
        // Absent attributes reach mViewHolder as -1f for the size, null for the color and text,
        // and 0 for the drawable ids; the subtitle and content blocks follow the same pattern with
        // their own entries.
        mViewHolder.setTextSize(R.id.cell_title, ta.getDimension(R.styleable.C2A2AvatarCell_titleSize, -1f));
        mViewHolder.setTextColor(R.id.cell_title, ta.getColorStateList(R.styleable.C2A2AvatarCell_titleColor));
        mViewHolder.setText(R.id.cell_title, ta.getString(R.styleable.C2A2AvatarCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, drawableLeftTitle, drawableRightTitle);

        int drawableLeftSubTitle = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableLeftSubTitle, 0);
        int drawableRightSubTitle = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(R.id.cell_subTitle, ta.getDimension(R.styleable.C2A2AvatarCell_subTitleSize, -1f));
        mViewHolder.setTextColor(R.id.cell_subTitle, ta.getColorStateList(R.styleable.C2A2AvatarCell_subTitleColor));
        mViewHolder.setText(R.id.cell_subTitle, ta.getString(R.styleable.C2A2AvatarCell_subTitle));
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, drawableLeftSubTitle, drawableRightSubTitle);

        int drawableLeftContent = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableLeftContent, 0);
        int drawableRightContent = ta.getResourceId(R.styleable.C2A2AvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, ta.getDimension(R.styleable.C2A2AvatarCell_contentSize, -1f));
        mViewHolder.setTextColor(R.id.cell_content, ta.getColorStateList(R.styleable.C2A2AvatarCell_contentColor));
        mViewHolder.setText(R.id.cell_content, ta.getString(R.styleable.C2A2AvatarCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, drawableLeftContent, drawableRightContent);

        mViewHolder.setImageDrawable(R.id.cell_right_image, ta.getResourceId(R.styleable.C2A2AvatarCell_rightImage, 0), null, null);
    }

    /**
     * Right-side views go from the right edge inward: rightMargin starts at the right padding and
     * grows by each visible view's width with margins, then that view is put at x = width -
     * rightMargin. A GONE view adds nothing, so the next one takes its place.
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
        // The title pair starts where the avatar's width with margins ends, or at the left padding
        // when the avatar is GONE.
        View avatarView = getView(R.id.cell_left_avatar);
        if (avatarView.getVisibility() != GONE) {
            layoutView(avatarView, leftMargin, calculateTopCoordinate(avatarView.getMeasuredHeight()));
            leftMargin += getMeasuredWidthWithMargins(avatarView);
        }

        // 标题
        View titleView = getView(R.id.cell_title);
        View subTitleView = getView(R.id.cell_subTitle);
        int topCoordinate;
        // With a visible subtitle, the title and subtitle are centred as a pair: the height left
        // over after both views with margins is halved by the shift. In a 72px cell with a 24px
        // title and an 18px subtitle, top is (72-42)>>1 = 15, so the title sits at 15 and the
        // subtitle at 39. Without a subtitle, the title alone is placed by calculateTopCoordinate.
        if (subTitleView.getVisibility() != GONE) {
            topCoordinate = (getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(subTitleView)) >> 1;
        } else {
            topCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
        }
        if (titleView.getVisibility() != GONE) {
            layoutView(titleView, leftMargin, topCoordinate);
        }
        if (subTitleView.getVisibility() != GONE) {
            // The subtitle's top is offset by the title's full height with margins, so margins on
            // the title push the subtitle down.
            layoutView(subTitleView, leftMargin, topCoordinate + getMeasuredHeightWithMargins(titleView));
        }

        // This runs whether or not the title is visible, using the title's current left edge.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * As in layout, usedWidth grows after the right image, the indicator, the content and the
     * avatar, and the title and subtitle are measured last against that total. Only the content's
     * width is counted, not its height.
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
        int titleHeight = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth,
                heightMeasureSpec, 0);

        // subTitleView, stacked below the title
        height = Math.max(height, titleHeight + getHeightUsedByMeasure(getView(R.id.cell_subTitle), widthMeasureSpec, usedWidth,
                heightMeasureSpec, titleHeight));

        // The title and subtitle heights are summed because they stack, and the subtitle is
        // measured with titleHeight as its last argument. A 24px title and an 18px subtitle give
        // 42, so a 48px avatar still sets the height, and 12px padding top and bottom makes 72.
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
    public void setRightImage(int drawableRes, String mediaId, AbsListView listView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, drawableRes, mediaId, listView);
    }

    public void setSubTitle(String subTitle) {
        mViewHolder.setText(R.id.cell_subTitle, subTitle);
    }

    public void setSubTitleDrawables(int left, int right) {
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, left, right);
    }

    public void setSubTitleStyle(int color, int textSize) {
        mViewHolder.setTextViewStyle(R.id.cell_subTitle, color, textSize);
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

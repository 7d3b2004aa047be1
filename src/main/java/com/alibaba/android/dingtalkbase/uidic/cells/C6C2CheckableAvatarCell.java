/*
 * Builds a list row with a checkbox and avatar on the left, a title and optional subtitle in the
 * middle, and content text, an indicator and an image on the right. initStyleable copies XML
 * attributes onto these child views through mViewHolder. onMeasure records how much width and
 * height each child reports, and onLayout then places the children from those measured sizes, so
 * layout depends on an earlier measure pass. The public setters change the same child views later,
 * using the same view ids that measure and layout read through getView.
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
 * left[checkbox, avatar] center[title, subTitle] right[content, indicator, image]
 */
public class C6C2CheckableAvatarCell extends CheckableCell {
    public C6C2CheckableAvatarCell(Context context) {
        super(context);
    }

    public C6C2CheckableAvatarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C6C2CheckableAvatarCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        // This layout resource must define every id this class looks up: cell_left_avatar,
        // cell_title, cell_subTitle, cell_content, cell_indicator, cell_checkbox and
        // cell_right_image.
        return R.layout.layout_cell_c6c2;
    }

    @Override
    protected int[] getStyleable() {
        // initStyleable reads its indexes from this styleable, so the two must stay in step.
        return R.styleable.C6C2CheckableAvatarCell;
    }

    @Override
    protected void initStyleable(TypedArray array) {

        // 设置图片尺寸
        AvatarImageView avatarView = (AvatarImageView) getView(R.id.cell_left_avatar);
        // When imageSize is set, the avatar is sized from the enum with an explicit size of 0,
        // then given an empty avatar id with no space id and no list view. When it is not set, the
        // avatar falls back to text size 10 and AvatarImageView.DEFAULT_VIEW_SIZE_DP.
        if (array.hasValue(R.styleable.C6C2CheckableAvatarCell_imageSize)) {
            Cell.ImageSize imageSize = Cell.ImageSize.fromValue(array.getInt(R.styleable.C6C2CheckableAvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(avatarView, 0, imageSize);
            setAvatar("", null, null);
        } else {
            avatarView.setTextSize(10);
            avatarView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }

        // 设置标题
        int titleLeftDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableLeftTitle, 0);
        int titleRightDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableRightTitle, 0);
        // Absent attributes reach mViewHolder as the TypedArray defaults: -1 for text sizes, 0 for
        // drawable ids, and null for colours and text. The same pattern repeats for the subtitle
        // and the content.
        mViewHolder.setTextSize(R.id.cell_title,
                array.getDimension(R.styleable.C6C2CheckableAvatarCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title,
                array.getColorStateList(R.styleable.C6C2CheckableAvatarCell_titleColor));
        mViewHolder.setText(R.id.cell_title,
                array.getString(R.styleable.C6C2CheckableAvatarCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawableResId, titleRightDrawableResId);

        // 设置副标题
        int subTitleLeftDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableLeftSubTitle, 0);
        int subTitleRightDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(R.id.cell_subTitle,
                array.getDimension(R.styleable.C6C2CheckableAvatarCell_subTitleSize, -1));
        mViewHolder.setTextColor(R.id.cell_subTitle,
                array.getColorStateList(R.styleable.C6C2CheckableAvatarCell_subTitleColor));
        mViewHolder.setText(R.id.cell_subTitle,
                array.getString(R.styleable.C6C2CheckableAvatarCell_subTitle));
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, subTitleLeftDrawableResId, subTitleRightDrawableResId);

        // 设置内容
        int contentLeftDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableLeftContent, 0);
        int contentRightDrawableResId = array.getResourceId(R.styleable.C6C2CheckableAvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content,
                array.getDimension(R.styleable.C6C2CheckableAvatarCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content,
                array.getColorStateList(R.styleable.C6C2CheckableAvatarCell_contentColor));
        mViewHolder.setText(R.id.cell_content,
                array.getString(R.styleable.C6C2CheckableAvatarCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawableResId, contentRightDrawableResId);

        // 设置右边图片
        mViewHolder.setImageDrawable(R.id.cell_right_image,
                array.getResourceId(R.styleable.C6C2CheckableAvatarCell_rightImage, 0), null, null);
    }

    /**
     * C6C2 布局需要修改的 {@link BaseCell#onLayout(boolean, int, int, int, int)} 方法
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // rightPaddingVisible counts the width already taken from the right edge. Each visible
        // view adds its width with margins first, so right - left - rightPaddingVisible is that
        // view's left edge. Example: width 400, right padding 16, image 40 gives x 344; an
        // indicator of 24 then gives x 320.
        int rightPaddingVisible = getPaddingRight();

        // 从右向左布局
        View rightImage = getView(R.id.cell_right_image);
        // Only GONE views are skipped and give up their space; INVISIBLE views still reserve
        // width.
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

        // The left side works the other way: each view is placed at leftPaddingVisible and then
        // the counter advances, so the avatar follows the checkbox and the text column follows
        // both.
        View checkboxView = getView(R.id.cell_checkbox);
        if (checkboxView.getVisibility() != GONE) {
            layoutView(checkboxView, leftPaddingVisible, calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            leftPaddingVisible += getMeasuredWidthWithMargins(checkboxView);
        }

        View avatarView = getView(R.id.cell_left_avatar);
        if (avatarView.getVisibility() != GONE) {
            layoutView(avatarView, leftPaddingVisible, calculateTopCoordinate(avatarView.getMeasuredHeight()));
            leftPaddingVisible += getMeasuredWidthWithMargins(avatarView);
        }

        // 计算内容坐标
        View titleView = getView(R.id.cell_title);
        View subTitleView = getView(R.id.cell_subTitle);
        int topMargin;
        // With a subtitle, the title and subtitle are centred as a pair by halving the height left
        // over after both. Example: height 72, title 24, subtitle 20 gives (72 - 44) >> 1 = 14,
        // which puts the subtitle at 14 + 24 = 38. This uses the full measured height, padding
        // included.
        if (subTitleView.getVisibility() != GONE) {
            int totalHeight = getMeasuredHeight() - getMeasuredHeightWithMargins(titleView) - getMeasuredHeightWithMargins(subTitleView);
            topMargin = totalHeight >> 1;
        } else {
            topMargin = calculateTopCoordinate(titleView.getMeasuredHeight());
        }

        if (titleView.getVisibility() != GONE) {
            layoutView(titleView, leftPaddingVisible, topMargin);
        }

        if (subTitleView.getVisibility() != GONE) {
            // The subtitle's offset adds the title's height with margins even when the title is
            // GONE.
            layoutView(subTitleView, leftPaddingVisible, topMargin + getMeasuredHeightWithMargins(titleView));
        }

        // The content coordinate is the title's current left edge, which the layoutView call above
        // sets just past the checkbox and avatar when the title is visible.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * C6C2 布局需要修改的 {@link BaseCell#onMeasure(int, int)} 方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in this order: right image, indicator, content, checkbox, avatar,
        // then title and subtitle. Each one receives the widthUsed accumulated so far, so the text
        // views get whatever width remains. Only the width of the content and checkbox is counted;
        // their heights never enter maxHeight.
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

        size = getUsedSizeByMeasure(getView(R.id.cell_left_avatar), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += size.getWidth();
        maxHeight = Math.max(maxHeight, size.getHeight());

        // The title and subtitle heights are stacked in heightUsed, and that total competes with
        // the tallest single view. Example: avatar 48, title 24 plus subtitle 20 gives 44, so the
        // maximum is 48; with 12 padding on top and bottom the row is 72.
        heightUsed += getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        heightUsed += getHeightUsedByMeasure(getView(R.id.cell_subTitle), widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        maxHeight = Math.max(maxHeight, heightUsed);

        maxHeight += getPaddingTop() + getPaddingBottom();

        // The width is the spec's size whatever its mode; only the height comes from the children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), maxHeight);
    }

    /**
     * 设置头像
     */
    public void setAvatar(String avatarId, String spaceId, AbsListView absListView) {
        // initStyleable calls this with an empty id and nulls when the imageSize attribute is
        // present.
        mViewHolder.setAvatar(avatarId, spaceId, absListView);
    }

    /**
     * 设置头像样式
     */
    public void setAvatarStyle(float avatarSize, Cell.ImageSize imageSize) {
        // Unlike initStyleable, which passes 0, this lets the caller supply the avatar size
        // explicitly.
        mViewHolder.setAvatarSize((AvatarImageView) getView(R.id.cell_left_avatar), avatarSize, imageSize);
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
        // attr and resId pass unchanged to setTextViewStyle; the title and subtitle style setters
        // follow the same pattern for their own views.
        mViewHolder.setTextViewStyle(R.id.cell_content, attr, resId);
    }

    /**
     * 设置右侧图片
     */
    public void setRightImage(int resId, String url, AbsListView absListView) {
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, url, absListView);
    }

    /**
     * 设置副标题
     */
    public void setSubTitle(String subTitle) {
        mViewHolder.setText(R.id.cell_subTitle, subTitle);
    }

    /**
     * 设置副标题左右两侧Drawable资源
     */
    public void setSubTitleDrawables(int leftDrawableResId, int rightDrawableResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, leftDrawableResId, rightDrawableResId);
    }

    /**
     * 设置副标题TextAppearance
     */
    public void setSubTitleStyle(int attr, int resId) {
        mViewHolder.setTextViewStyle(R.id.cell_subTitle, attr, resId);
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

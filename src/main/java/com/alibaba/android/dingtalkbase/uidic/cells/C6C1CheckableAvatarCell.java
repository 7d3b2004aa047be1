/*
 * Builds a selectable list cell with a checkbox, an avatar and a single title on the left, and
 * content text, an indicator and an image on the right. It forwards setters to mViewHolder,
 * including avatar image and size. onMeasure sizes the right-hand views, then the checkbox and
 * avatar, and gives the title the width that is left. onLayout packs the right group inward from
 * the right padding, then checkbox, avatar and title outward from the left padding, and records
 * where the title starts. initStyleable sets the avatar size from an optional imageSize attribute
 * before copying the text and image attributes.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 一行可选中Cell.
 */
public class C6C1CheckableAvatarCell extends CheckableCell {
    /**
     * Every method checks this first: when AndroidInstantRuntime.support accepts the method's id,
     * the call is handed to ipc$dispatch with its arguments and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Constructors only delegate to CheckableCell.
     */
    public C6C1CheckableAvatarCell(Context context) {
        super(context);
    }

    /**
     * Measures in the order right image, indicator, content, checkbox, avatar, passing the width
     * summed so far as used width, so the title measured last gets only the width that remains.
     * Heights of the right image, indicator and avatar compete with the title height; content and
     * checkbox add width only.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "54409")) {
            $ipChange.ipc$dispatch("54409", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }
        int contentWidth = 0;
        int contentHeight = 0;
        Size actualUsedSize;

        View rightImageView = getView(R.id.cell_right_image);
        actualUsedSize = getUsedSizeByMeasure(rightImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        contentWidth += actualUsedSize.getWidth();
        contentHeight = Math.max(contentHeight, actualUsedSize.getHeight());

        View indicatorView = getView(R.id.cell_indicator);
        actualUsedSize = getUsedSizeByMeasure(indicatorView, widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += actualUsedSize.getWidth();
        contentHeight = Math.max(contentHeight, actualUsedSize.getHeight());

        int rightContentWidth = getWidthUsedByMeasure(getView(R.id.cell_content),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += rightContentWidth;

        int rightCheckboxWidth = getWidthUsedByMeasure(getView(R.id.cell_checkbox),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += rightCheckboxWidth;

        actualUsedSize = getUsedSizeByMeasure(getView(R.id.cell_left_avatar), widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += actualUsedSize.getWidth();
        contentHeight = Math.max(contentHeight, actualUsedSize.getHeight());

        int titleHeight = getHeightUsedByMeasure(getView(R.id.cell_title),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        // There is one text line, so the title alone competes with the images. For example, an
        // avatar of 40, title 22 and padding 10 and 10 give max(40, 22) + 20 = 60.
        contentHeight = Math.max(contentHeight, titleHeight);
        contentHeight += (getPaddingTop() + getPaddingBottom());

        // Width is always the spec size; only height is derived from children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight);
    }

    /**
     * The right group is placed from the right edge inward, adding each visible view's width with
     * margins to usedWidth before it is placed at x = right - left - usedWidth. For example, width
     * 360, right padding 16 and a 24-wide image give x = 320. GONE views are skipped.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (AndroidInstantRuntime.support($ipChange, "54394")) {
            $ipChange.ipc$dispatch("54394", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        int usedWidth = getPaddingRight();

        View rightImageView = getView(R.id.cell_right_image);
        if (rightImageView.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(rightImageView);
            layoutView(rightImageView, right - left - usedWidth,
                    calculateTopCoordinate(rightImageView.getMeasuredHeight()));
        }

        View indicatorView = getView(R.id.cell_indicator);
        if (indicatorView.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(indicatorView);
            layoutView(indicatorView, right - left - usedWidth,
                    calculateTopCoordinate(indicatorView.getMeasuredHeight()));
        }

        View rightContentView = getView(R.id.cell_content);
        if (rightContentView.getVisibility() != View.GONE) {
            usedWidth += getMeasuredWidthWithMargins(rightContentView);
            layoutView(rightContentView, right - left - usedWidth,
                    calculateTopCoordinate(rightContentView.getMeasuredHeight()));
        }

        // Reset to count from the left: the checkbox, then the avatar, then the title follow one
        // another from the left padding, each starting where the previous visible one ended.
        usedWidth = getPaddingLeft();
        View checkboxView = getView(R.id.cell_checkbox);
        if (checkboxView.getVisibility() != View.GONE) {
            layoutView(checkboxView, usedWidth,
                    calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            usedWidth += getMeasuredWidthWithMargins(checkboxView);
        }

        View avatarView = getView(R.id.cell_left_avatar);
        if (avatarView.getVisibility() != View.GONE) {
            layoutView(avatarView, usedWidth,
                    calculateTopCoordinate(avatarView.getMeasuredHeight()));
            usedWidth += getMeasuredWidthWithMargins(avatarView);
        }

        View titleView = getView(R.id.cell_title);
        int topCoordinate;
        // The title is centred alone; when it is GONE, topCoordinate is never assigned and never
        // read.
        if (titleView.getVisibility() != View.GONE) {
            topCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
            layoutView(titleView, usedWidth, topCoordinate);
        }

        // Records the title's left edge through setContentCoordinate; a GONE title keeps whatever
        // left an earlier layout gave it.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * This and the setters below forward to mViewHolder with a fixed child id and do no measuring
     * or layout here.
     */
    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "54438")) {
            $ipChange.ipc$dispatch("54438", new Object[]{this, title});
            return;
        }
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftId, int rightId) {
        if (AndroidInstantRuntime.support($ipChange, "54440")) {
            $ipChange.ipc$dispatch("54440", new Object[]{this, new Integer(leftId), new Integer(rightId)});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    public void setTitleStyle(int textStyle, int colorStyle) {
        if (AndroidInstantRuntime.support($ipChange, "54443")) {
            $ipChange.ipc$dispatch("54443", new Object[]{this, new Integer(textStyle), new Integer(colorStyle)});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_title, textStyle, colorStyle);
    }

    /**
     * Unlike the other setters, this one passes no child id, so the holder itself decides which
     * view shows the avatar.
     */
    public void setAvatar(String path, String placeholderPath, AbsListView listView) {
        if (AndroidInstantRuntime.support($ipChange, "54415")) {
            $ipChange.ipc$dispatch("54415", new Object[]{this, path, placeholderPath, listView});
            return;
        }
        mViewHolder.setAvatar(path, placeholderPath, listView);
    }

    public void setRightImage(int imageId, String imagePath, AbsListView listView) {
        if (AndroidInstantRuntime.support($ipChange, "54434")) {
            $ipChange.ipc$dispatch("54434", new Object[]{this, new Integer(imageId), imagePath, listView});
            return;
        }
        mViewHolder.setImageDrawable(R.id.cell_right_image, imageId, imagePath, listView);
    }

    public void setContent(String content) {
        if (AndroidInstantRuntime.support($ipChange, "54425")) {
            $ipChange.ipc$dispatch("54425", new Object[]{this, content});
            return;
        }
        mViewHolder.setText(R.id.cell_content, content);
    }

    public void setContentDrawables(int leftId, int rightId) {
        if (AndroidInstantRuntime.support($ipChange, "54426")) {
            $ipChange.ipc$dispatch("54426", new Object[]{this, new Integer(leftId), new Integer(rightId)});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    public void setContentStyle(int textStyle, int colorStyle) {
        if (AndroidInstantRuntime.support($ipChange, "54431")) {
            $ipChange.ipc$dispatch("54431", new Object[]{this, new Integer(textStyle), new Integer(colorStyle)});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_content, textStyle, colorStyle);
    }

    /**
     * The layout must supply an AvatarImageView under cell_left_avatar, or this cast throws
     * ClassCastException.
     */
    public void setAvatarStyle(float fontSizeDp, ImageSize imageSize) {
        if (AndroidInstantRuntime.support($ipChange, "54419")) {
            $ipChange.ipc$dispatch("54419", new Object[]{this, new Float(fontSizeDp), imageSize});
            return;
        }
        final AvatarImageView imageView = (AvatarImageView) getView(R.id.cell_left_avatar);
        mViewHolder.setAvatarSize(imageView, fontSizeDp, imageSize);
    }

    /**
     * If imageSize is set, its integer becomes an ImageSize applied with font size 0, followed by
     * setAvatar with an empty path and null placeholder and list. Otherwise the avatar gets text
     * size 10 and the default view size. Title and content then take size, colour, text and
     * drawables, where absent values arrive as -1, null or 0 ids.
     */
    @Override
    protected void initStyleable(TypedArray typedArray) {
        if (AndroidInstantRuntime.support($ipChange, "54390")) {
            $ipChange.ipc$dispatch("54390", new Object[]{this, typedArray});
            return;
        }
        final AvatarImageView imageView = (AvatarImageView) getView(R.id.cell_left_avatar);
        if (typedArray.hasValue(R.styleable.C6C1CheckableAvatarCell_imageSize)) {
            ImageSize size = ImageSize.fromValue(typedArray.getInt(R.styleable.C6C1CheckableAvatarCell_imageSize, 0));
            mViewHolder.setAvatarSize(imageView, 0, size);
            setAvatar("", null, null);
        } else {
            imageView.setTextSize(10);
            imageView.setTFSImageSize(AvatarImageView.DEFAULT_VIEW_SIZE_DP);
        }

        int drawLeftId = typedArray.getResourceId(R.styleable.C6C1CheckableAvatarCell_drawableLeftTitle, 0);
        int drawRightId = typedArray.getResourceId(R.styleable.C6C1CheckableAvatarCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C6C1CheckableAvatarCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C6C1CheckableAvatarCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C6C1CheckableAvatarCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, drawLeftId, drawRightId);

        drawLeftId = typedArray.getResourceId(R.styleable.C6C1CheckableAvatarCell_drawableLeftContent, 0);
        drawRightId = typedArray.getResourceId(R.styleable.C6C1CheckableAvatarCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C6C1CheckableAvatarCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C6C1CheckableAvatarCell_contentColor));
        mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C6C1CheckableAvatarCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, drawLeftId, drawRightId);

        // Only a resource id is read for the right image, with null path and list view.
        drawLeftId = typedArray.getResourceId(R.styleable.C6C1CheckableAvatarCell_rightImage, 0);
        mViewHolder.setImageDrawable(R.id.cell_right_image, drawLeftId, null, null);
    }

    /**
     * The ids used in this class, including cell_left_avatar, must exist in the layout returned
     * here.
     */
    @Override
    protected int getLayout() {
        if (AndroidInstantRuntime.support($ipChange, "54384")) {
            return ((Integer) $ipChange.ipc$dispatch("54384", new Object[]{this})).intValue();
        }
        return R.layout.layout_cell_c6c1;
    }

    /**
     * Names the attribute array whose C6C1CheckableAvatarCell_ indices initStyleable reads.
     */
    @Override
    protected int[] getStyleable() {
        if (AndroidInstantRuntime.support($ipChange, "54387")) {
            return (int[]) $ipChange.ipc$dispatch("54387", new Object[]{this});
        }
        return R.styleable.C6C1CheckableAvatarCell;
    }

    public C6C1CheckableAvatarCell(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public C6C1CheckableAvatarCell(Context context, AttributeSet set) {
        super(context, set);
    }
}

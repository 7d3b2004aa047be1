/*
 * Builds a selectable list cell with a checkbox, a title and a subtitle on the left, and content
 * text, an indicator and an image on the right. It also forwards text, style and image setters to
 * the shared mViewHolder by fixed child id. onMeasure sizes the right-hand views first, then gives
 * the title and subtitle the width that is left. onLayout packs the right group inward from the
 * right padding, then the checkbox and text column outward from the left padding, and records
 * where the text column starts. initStyleable fills the same children from XML attributes, using
 * the attribute array returned by getStyleable and the layout returned by getLayout.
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

/**
 * 一行可选中Cell.
 */
public class C5C2CheckableTextCell extends CheckableCell {
    /**
     * Every method checks this first: when AndroidInstantRuntime.support accepts the method's id,
     * the call and its boxed arguments go to ipc$dispatch, the body is skipped, and any return
     * value comes from the dispatch.
     */
    private static transient IpChange $ipChange;

    /**
     * All three constructors only delegate to CheckableCell.
     */
    public C5C2CheckableTextCell(Context context) {
        super(context);
    }

    /**
     * Measures in the order right image, indicator, content, checkbox. Each call is given the
     * width summed so far as its used width, so later views measure against what remains. Title
     * and subtitle come last against the full total, and the subtitle also gets titleHeight as
     * used height so the two stack.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "54259")) {
            $ipChange.ipc$dispatch("54259", new Object[]{this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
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

        // For content and checkbox only the width is kept; their heights do not enter
        // contentHeight.
        int rightContentWidth = getWidthUsedByMeasure(getView(R.id.cell_content),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += rightContentWidth;

        int rightCheckboxWidth = getWidthUsedByMeasure(getView(R.id.cell_checkbox),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        contentWidth += rightCheckboxWidth;

        int titleHeight = getHeightUsedByMeasure(getView(R.id.cell_title),
                widthMeasureSpec, contentWidth, heightMeasureSpec, 0);
        int subTitleHeight = getHeightUsedByMeasure(getView(R.id.cell_subTitle),
                widthMeasureSpec, contentWidth, heightMeasureSpec, titleHeight);
        // Height is the larger of the right image or indicator height and the stacked title plus
        // subtitle, plus vertical padding. For example, an image of 24, title 40, subtitle 30 and
        // padding 8 and 8 give max(24, 70) + 16 = 86.
        contentHeight = Math.max(contentHeight, (titleHeight + subTitleHeight));
        contentHeight += (getPaddingTop() + getPaddingBottom());

        // Width is always the spec size, whatever its mode; only the height comes from the
        // children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight);
    }

    /**
     * Positions children from their measured sizes, skipping any that are GONE so they take no
     * width. The right group goes first, counted from the right edge, and the left group second,
     * counted from the left edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (AndroidInstantRuntime.support($ipChange, "54247")) {
            $ipChange.ipc$dispatch("54247", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        // usedWidth grows by each visible view's width with margins before that view is placed at
        // x = right - left - usedWidth. For example, width 360, right padding 16 and a 24-wide
        // image put the image at 320, and a 12-wide indicator then lands at 308.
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

        // Reset to count from the left: the checkbox starts at the left padding, and the title and
        // subtitle share the x just past it.
        usedWidth = getPaddingLeft();
        View checkboxView = getView(R.id.cell_checkbox);
        if (checkboxView.getVisibility() != View.GONE) {
            layoutView(checkboxView, usedWidth,
                    calculateTopCoordinate(checkboxView.getMeasuredHeight()));
            usedWidth += getMeasuredWidthWithMargins(checkboxView);
        }

        View titleView = getView(R.id.cell_title);
        View subTitleView = getView(R.id.cell_subTitle);
        int topCoordinate;
        // With a subtitle, the title and subtitle block is centred as a whole using heights with
        // margins. Height 100, title 40 and subtitle 30 give a top of (100 - 40 - 30) >> 1 = 15,
        // and the subtitle starts at 15 + 40 = 55. Without a subtitle, the title alone is centred
        // by calculateTopCoordinate.
        if (subTitleView.getVisibility() != View.GONE) {
            topCoordinate = (getMeasuredHeight() - getMeasuredHeightWithMargins(titleView)
                    - getMeasuredHeightWithMargins(subTitleView)) >> 1;
        } else {
            topCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
        }

        if (titleView.getVisibility() != View.GONE)
            layoutView(titleView, usedWidth, topCoordinate);
        if (subTitleView.getVisibility() != View.GONE)
            layoutView(subTitleView, usedWidth, topCoordinate + getMeasuredHeightWithMargins(titleView));

        // Hands the title's left edge, where the text column begins, to setContentCoordinate. A
        // GONE title is not laid out here, so its left is whatever an earlier layout left.
        setContentCoordinate(titleView.getLeft());
    }

    /**
     * This and the setters below only forward to mViewHolder with a fixed child id; nothing in
     * this class measures or lays out in response.
     */
    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "54317")) {
            $ipChange.ipc$dispatch("54317", new Object[]{this, title});
            return;
        }
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftId, int rightId) {
        if (AndroidInstantRuntime.support($ipChange, "54325")) {
            $ipChange.ipc$dispatch("54325", new Object[]{this, new Integer(leftId), new Integer(rightId)});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftId, rightId);
    }

    public void setTitleStyle(int textStyle, int colorStyle) {
        if (AndroidInstantRuntime.support($ipChange, "54335")) {
            $ipChange.ipc$dispatch("54335", new Object[]{this, new Integer(textStyle), new Integer(colorStyle)});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_title, textStyle, colorStyle);
    }

    public void setSubTitle(String subTitle) {
        if (AndroidInstantRuntime.support($ipChange, "54295")) {
            $ipChange.ipc$dispatch("54295", new Object[]{this, subTitle});
            return;
        }
        mViewHolder.setText(R.id.cell_subTitle, subTitle);
    }

    public void setSubTitleDrawables(int leftId, int rightId) {
        if (AndroidInstantRuntime.support($ipChange, "54302")) {
            $ipChange.ipc$dispatch("54302", new Object[]{this, new Integer(leftId), new Integer(rightId)});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, leftId, rightId);
    }

    public void setSubTitleStyle(int textStyle, int colorStyle) {
        if (AndroidInstantRuntime.support($ipChange, "54309")) {
            $ipChange.ipc$dispatch("54309", new Object[]{this, new Integer(textStyle), new Integer(colorStyle)});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_subTitle, textStyle, colorStyle);
    }

    /**
     * The right image is described by a resource id and a path, and the list view is passed
     * through to the holder with them.
     */
    public void setRightImage(int imageId, String imagePath, AbsListView listView) {
        if (AndroidInstantRuntime.support($ipChange, "54285")) {
            $ipChange.ipc$dispatch("54285", new Object[]{this, new Integer(imageId), imagePath, listView});
            return;
        }
        mViewHolder.setImageDrawable(R.id.cell_right_image, imageId, imagePath, listView);
    }

    public void setContent(String content) {
        if (AndroidInstantRuntime.support($ipChange, "54264")) {
            $ipChange.ipc$dispatch("54264", new Object[]{this, content});
            return;
        }
        mViewHolder.setText(R.id.cell_content, content);
    }

    public void setContentDrawables(int leftId, int rightId) {
        if (AndroidInstantRuntime.support($ipChange, "54271")) {
            $ipChange.ipc$dispatch("54271", new Object[]{this, new Integer(leftId), new Integer(rightId)});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftId, rightId);
    }

    public void setContentStyle(int textStyle, int colorStyle) {
        if (AndroidInstantRuntime.support($ipChange, "54277")) {
            $ipChange.ipc$dispatch("54277", new Object[]{this, new Integer(textStyle), new Integer(colorStyle)});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_content, textStyle, colorStyle);
    }

    /**
     * Copies XML attributes to title, subtitle and content in turn: size, colour, text, then left
     * and right drawables. Absent attributes reach the holder as -1 for size, 0 for drawable ids
     * and null from getColorStateList and getString; the holder decides what those mean.
     */
    @Override
    protected void initStyleable(TypedArray typedArray) {
        if (AndroidInstantRuntime.support($ipChange, "54230")) {
            $ipChange.ipc$dispatch("54230", new Object[]{this, typedArray});
            return;
        }
        int drawLeftId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableLeftTitle, 0);
        int drawRightId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableRightTitle, 0);
        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C5C2CheckableTextCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C5C2CheckableTextCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C5C2CheckableTextCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, drawLeftId, drawRightId);

        drawLeftId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableLeftSubTitle, 0);
        drawRightId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(R.id.cell_subTitle, typedArray.getDimension(R.styleable.C5C2CheckableTextCell_subTitleSize, -1));
        mViewHolder.setTextColor(R.id.cell_subTitle, typedArray.getColorStateList(R.styleable.C5C2CheckableTextCell_subTitleColor));
        mViewHolder.setText(R.id.cell_subTitle, typedArray.getString(R.styleable.C5C2CheckableTextCell_subTitle));
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, drawLeftId, drawRightId);

        drawLeftId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableLeftContent, 0);
        drawRightId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C5C2CheckableTextCell_contentSize, -1));
        mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C5C2CheckableTextCell_contentColor));
        mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C5C2CheckableTextCell_content));
        mViewHolder.setCompoundDrawables(R.id.cell_content, drawLeftId, drawRightId);

        // Only a resource id is read for the right image, with null path and list view, unlike
        // setRightImage.
        drawLeftId = typedArray.getResourceId(R.styleable.C5C2CheckableTextCell_rightImage, 0);
        mViewHolder.setImageDrawable(R.id.cell_right_image, drawLeftId, null, null);
    }

    /**
     * The ids used throughout this class must exist in the layout named here.
     */
    @Override
    protected int getLayout() {
        if (AndroidInstantRuntime.support($ipChange, "54211")) {
            return ((Integer) $ipChange.ipc$dispatch("54211", new Object[]{this})).intValue();
        }
        return R.layout.layout_cell_c5c2;
    }

    /**
     * Names the attribute array that initStyleable reads its C5C2CheckableTextCell_ indices from.
     */
    @Override
    protected int[] getStyleable() {
        if (AndroidInstantRuntime.support($ipChange, "54224")) {
            return (int[]) $ipChange.ipc$dispatch("54224", new Object[]{this});
        }
        return R.styleable.C5C2CheckableTextCell;
    }

    public C5C2CheckableTextCell(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    public C5C2CheckableTextCell(Context context, AttributeSet set) {
        super(context, set);
    }
}

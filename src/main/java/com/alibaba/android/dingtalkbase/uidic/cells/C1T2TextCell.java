/*
 * Shows a list cell with a title and a subtitle stacked at the left, and a content text, an
 * indicator and a right image packed against the right edge. getLayout and getStyleable give
 * BaseCell the layout and the attribute set, and initStyleable copies the XML attributes onto the
 * children through mViewHolder. onMeasure sizes the right-hand children first, working inward from
 * the right edge, so the title and subtitle are measured against only the width left over.
 * onLayout then places the children in that same right-to-left order. The public setters change
 * the same children at run time through mViewHolder.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class C1T2TextCell extends BaseCell {
    /**
     * Static hook read at the start of every method except the constructors. When
     * AndroidInstantRuntime.support accepts it for that method's key, the method forwards this and
     * its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    public C1T2TextCell(Context context) {
        super(context);
    }

    public C1T2TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T2TextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53181")) {
            return (Integer) ipChange.ipc$dispatch("53181", new Object[]{this});
        }
        return R.layout.layout_cell_c1t2;
    }

    @Override
    protected int[] getStyleable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53187")) {
            return (int[]) ipChange.ipc$dispatch("53187", new Object[]{this});
        }
        return R.styleable.C1T2TextCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53192")) {
            // When a drawable attribute is absent, getResourceId returns 0, and that 0 is passed
            // on to setCompoundDrawables for that side.
            int titleLeftDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftTitle, 0);
            int titleRightDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightTitle, 0);
            // A missing size attribute yields -1.0f, which mViewHolder.setTextSize receives
            // unchanged. The subtitle and content sizes use the same default.
            this.mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C1T2TextCell_titleSize, -1.0f));
            // getColorStateList returns null when the attribute is absent, and that null goes
            // straight to setTextColor.
            this.mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C1T2TextCell_titleColor));
            this.mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C1T2TextCell_title));
            this.mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);
            int subTitleLeftDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftSubTitle, 0);
            int subTitleRightDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightSubTitle, 0);
            this.mViewHolder.setTextSize(R.id.cell_subTitle, typedArray.getDimension(R.styleable.C1T2TextCell_subTitleSize, -1.0f));
            this.mViewHolder.setTextColor(R.id.cell_subTitle, typedArray.getColorStateList(R.styleable.C1T2TextCell_subTitleColor));
            // The subtitle defaults to a single line when the attribute is absent.
            // setSubTitleSingleLine can change this later.
            this.mViewHolder.setTextViewSingleLine(R.id.cell_subTitle, typedArray.getBoolean(R.styleable.C1T2TextCell_subTitleSingleLine, true));
            this.mViewHolder.setText(R.id.cell_subTitle, typedArray.getString(R.styleable.C1T2TextCell_subTitle));
            this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, subTitleLeftDrawable, subTitleRightDrawable);
            int contentLeftDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftContent, 0);
            int contentRightDrawable = typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightContent, 0);
            this.mViewHolder.setTextSize(R.id.cell_content, typedArray.getDimension(R.styleable.C1T2TextCell_contentSize, -1.0f));
            this.mViewHolder.setTextColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C1T2TextCell_contentColor));
            this.mViewHolder.setText(R.id.cell_content, typedArray.getString(R.styleable.C1T2TextCell_content));
            this.mViewHolder.setCompoundDrawables(R.id.cell_content, contentLeftDrawable, contentRightDrawable);
            // The right image is set from a resource id alone, with a null URL and a null list
            // view. A missing rightImage attribute gives the id 0.
            this.mViewHolder.setImageDrawable(R.id.cell_right_image, typedArray.getResourceId(R.styleable.C1T2TextCell_rightImage, 0), null, null);
        } else {
            ipChange.ipc$dispatch("53192", new Object[]{this, typedArray});
        }
    }

    /**
     * Places the children from the right edge inward. columnLeftOffset is the distance from the
     * right edge that is already taken. A child with visibility View.GONE adds nothing, so the
     * next child moves right into its space.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53198")) {
            // Starting at the right padding makes the first right-aligned child end at the inner
            // right edge.
            int columnLeftOffset = getPaddingRight();
            View rightImage = getView(R.id.cell_right_image);
            if (rightImage.getVisibility() != View.GONE) {
                columnLeftOffset += getMeasuredWidthWithMargins(rightImage);
                // The x is the cell width r - l minus an offset that already includes this child's
                // own width and margins. The child's right side therefore meets the left side of
                // whatever was placed before it.
                layoutView(rightImage, (r - l) - columnLeftOffset, calculateTopCoordinate(rightImage.getMeasuredHeight()));
            }
            View indicatorView = getView(R.id.cell_indicator);
            if (indicatorView.getVisibility() != View.GONE) {
                columnLeftOffset += getMeasuredWidthWithMargins(indicatorView);
                layoutView(indicatorView, (r - l) - columnLeftOffset, calculateTopCoordinate(indicatorView.getMeasuredHeight()));
            }
            View contentView = getView(R.id.cell_content);
            if (contentView.getVisibility() != View.GONE) {
                // The content text sits just left of the right image and the indicator but does
                // not add to columnLeftOffset, because nothing else is right-aligned after it.
                // Example: width 720, right padding 30, right image 48 and indicator 24 (with
                // margins) give an offset of 102, so a content 200 wide gets x = 720 - (200 + 102)
                // = 418.
                layoutView(contentView, (r - l) - (getMeasuredWidthWithMargins(contentView) + columnLeftOffset), calculateTopCoordinate(contentView.getMeasuredHeight()));
            }
            View titleView = getView(R.id.cell_title);
            View subTitleView = getView(R.id.cell_subTitle);
            // With a visible subtitle, the title and subtitle are centred as one block. For a
            // measured height of 120, a title of 40 and a subtitle of 30 (with margins), the top
            // is (120 - 70) >> 1 = 25. Without a subtitle, only the title's height goes to
            // calculateTopCoordinate.
            int titleTopCoordinate = subTitleView.getVisibility() != View.GONE ? (getMeasuredHeight() - (getMeasuredHeightWithMargins(titleView) + getMeasuredHeightWithMargins(subTitleView))) >> 1 : calculateTopCoordinate(titleView.getMeasuredHeight());
            if (titleView.getVisibility() != View.GONE) {
                layoutView(titleView, getPaddingLeft(), titleTopCoordinate);
            }
            if (subTitleView.getVisibility() != View.GONE) {
                // The subtitle starts directly below the title's measured height plus margins, at
                // 25 + 40 = 65 in the example above.
                layoutView(subTitleView, getPaddingLeft(), titleTopCoordinate + getMeasuredHeightWithMargins(titleView));
            }
            // Passes the left padding, where the title column starts, to setContentCoordinate.
            setContentCoordinate(getPaddingLeft());
        } else {
            ipChange.ipc$dispatch("53198", new Object[]{this, changed, l, t, r, b});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53213")) {
            // Each child is measured with the width already taken by the children to its right, so
            // the available width shrinks from the right edge inward. The right image goes first,
            // with nothing used.
            Cell.Size rightImageSize = getUsedSizeByMeasure(getView(R.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
            int usedWidth = rightImageSize.getWidth() + 0;
            int usedHeight = rightImageSize.getHeight();
            View indicatorView = getView(R.id.cell_indicator);
            Cell.Size indicatorViewSize = getUsedSizeByMeasure(indicatorView, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
            int usedWidth2 = usedWidth + indicatorViewSize.getWidth();
            // The right column's height is the larger of the right image's and the indicator's
            // heights.
            int usedHeight2 = Math.max(usedHeight, indicatorViewSize.getHeight());
            // Only the content text's width is taken here. Its height is not added to the right
            // column's height.
            int usedWidth3 = usedWidth2 + getWidthUsedByMeasure(getView(R.id.cell_content), widthMeasureSpec, usedWidth2, heightMeasureSpec, 0);
            // The title and subtitle get the width left after usedWidth3. The subtitle is measured
            // with the title's height already counted as used, which stacks them vertically.
            int usedHeight3 = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth3, heightMeasureSpec, 0);
            // The width is the size from the width spec, whatever its mode. The height is the top
            // padding, plus the larger of the right column's height and the title-plus-subtitle
            // height, plus the bottom padding. Example: paddings of 10 and 10, a right column of
            // 48, a title of 40 and a subtitle of 30 give 10 + max(48, 70) + 10 = 90.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + Math.max(usedHeight2, getHeightUsedByMeasure(getView(R.id.cell_subTitle), widthMeasureSpec, usedWidth3, heightMeasureSpec, usedHeight3) + usedHeight3) + getPaddingBottom());
        } else {
            ipChange.ipc$dispatch("53213", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        }
    }

    public void setContent(String content) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53223")) {
            this.mViewHolder.setText(R.id.cell_content, content);
        } else {
            ipChange.ipc$dispatch("53223", new Object[]{this, content});
        }
    }

    public void setContentDrawables(int left, int right) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53227")) {
            this.mViewHolder.setCompoundDrawables(R.id.cell_content, left, right);
        } else {
            ipChange.ipc$dispatch("53227", new Object[]{this, left, right});
        }
    }

    /**
     * unit and sp pass unchanged to mViewHolder.setTextViewStyle for the content text.
     * setSubTitleStyle and setTitleStyle do the same for their own children.
     */
    public void setContentStyle(int unit, int sp) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53236")) {
            this.mViewHolder.setTextViewStyle(R.id.cell_content, unit, sp);
        } else {
            ipChange.ipc$dispatch("53236", new Object[]{this, unit, sp});
        }
    }

    /**
     * Takes a ready drawable, unlike the overload below, which takes a resource id, a URL and a
     * list view.
     */
    public void setRightImage(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53258")) {
            this.mViewHolder.setImageDrawable(R.id.cell_right_image, drawable);
        } else {
            ipChange.ipc$dispatch("53258", new Object[]{this, drawable});
        }
    }

    /**
     * Hands the id, URL and list view to mViewHolder.setImageDrawable together. initStyleable uses
     * this same path with a null URL and a null list view.
     */
    public void setRightImage(int drawableID, String drawableUrl, AbsListView listView) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53246")) {
            this.mViewHolder.setImageDrawable(R.id.cell_right_image, drawableID, drawableUrl, listView);
        } else {
            ipChange.ipc$dispatch("53246", new Object[]{this, drawableID, drawableUrl, listView});
        }
    }

    public void setSubTitle(String subTitle) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53264")) {
            this.mViewHolder.setText(R.id.cell_subTitle, subTitle);
        } else {
            ipChange.ipc$dispatch("53264", new Object[]{this, subTitle});
        }
    }

    public void setSubTitleDrawables(int left, int right) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53267")) {
            this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, left, right);
        } else {
            ipChange.ipc$dispatch("53267", new Object[]{this, left, right});
        }
    }

    /**
     * Replaces the subTitleSingleLine attribute value, which defaults to true in initStyleable.
     */
    public void setSubTitleSingleLine(boolean singleLine) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53273")) {
            this.mViewHolder.setTextViewSingleLine(R.id.cell_subTitle, singleLine);
        } else {
            ipChange.ipc$dispatch("53273", new Object[]{this, singleLine});
        }
    }

    public void setSubTitleStyle(int unit, int sp) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53277")) {
            this.mViewHolder.setTextViewStyle(R.id.cell_subTitle, unit, sp);
        } else {
            ipChange.ipc$dispatch("53277", new Object[]{this, unit, sp});
        }
    }

    /**
     * The typeface applies only to the subtitle. This class offers no typeface setter for the
     * title or the content.
     */
    public void setSubTitleTypeFace(Typeface typeface) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53285")) {
            this.mViewHolder.setTextTypeFace(R.id.cell_subTitle, typeface);
        } else {
            ipChange.ipc$dispatch("53285", new Object[]{this, typeface});
        }
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53289")) {
            this.mViewHolder.setText(R.id.cell_title, title);
        } else {
            ipChange.ipc$dispatch("53289", new Object[]{this, title});
        }
    }

    public void setTitleDrawables(int left, int right) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53290")) {
            this.mViewHolder.setCompoundDrawables(R.id.cell_title, left, right);
        } else {
            ipChange.ipc$dispatch("53290", new Object[]{this, left, right});
        }
    }

    public void setTitleStyle(int unit, int sp) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53298")) {
            this.mViewHolder.setTextViewStyle(R.id.cell_title, unit, sp);
        } else {
            ipChange.ipc$dispatch("53298", new Object[]{this, unit, sp});
        }
    }
}

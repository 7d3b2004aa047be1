/*
 * Shows a list cell with a title and a subtitle stacked at the left, and a content image, an
 * indicator and a right image packed against the right edge. getLayout and getStyleable give
 * BaseCell the layout and the attribute set, and initStyleable applies the XML attributes to the
 * children through mViewHolder. onMeasure measures the children from right to left, each against
 * the width left after those to its right, and onLayout places them in the same order. The title
 * and subtitle take whatever width remains. The setters change the texts, drawables, styles and
 * images at run time.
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

public class C1T4TextCell extends BaseCell {
    /**
     * Static hook read at the start of every method except the constructors. When
     * AndroidInstantRuntime.support accepts it for the method's key, the call goes to ipc$dispatch
     * with this and the arguments, and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    public C1T4TextCell(Context context) {
        super(context);
    }

    public C1T4TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C1T4TextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53328")) {
            return (Integer) ipChange.ipc$dispatch("53328", new Object[]{this});
        }
        return R.layout.layout_cell_c1t4;
    }

    @Override
    protected int[] getStyleable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "53336")) {
            return (int[]) ipChange.ipc$dispatch("53336", new Object[]{this});
        }
        return R.styleable.C1T4TextCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53341")) {
            // An absent drawable attribute gives 0 from getResourceId, and that value is passed on
            // to setCompoundDrawables.
            int titleLeftDrawable = typedArray.getResourceId(R.styleable.C1T4TextCell_drawableLeftTitle, 0);
            int titleRightDrawable = typedArray.getResourceId(R.styleable.C1T4TextCell_drawableRightTitle, 0);
            // A missing size attribute yields -1.0f, which reaches setTextSize unchanged. The
            // subtitle uses the same default.
            this.mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C1T4TextCell_titleSize, -1.0f));
            // getColorStateList returns null for an absent colour attribute, and that null is
            // passed straight on.
            this.mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C1T4TextCell_titleColor));
            this.mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C1T4TextCell_title));
            this.mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);
            int subTitleLeftDrawable = typedArray.getResourceId(R.styleable.C1T4TextCell_drawableLeftSubTitle, 0);
            int subTitleRightDrawable = typedArray.getResourceId(R.styleable.C1T4TextCell_drawableRightSubTitle, 0);
            this.mViewHolder.setTextSize(R.id.cell_subTitle, typedArray.getDimension(R.styleable.C1T4TextCell_subTitleSize, -1.0f));
            this.mViewHolder.setTextColor(R.id.cell_subTitle, typedArray.getColorStateList(R.styleable.C1T4TextCell_subTitleColor));
            this.mViewHolder.setText(R.id.cell_subTitle, typedArray.getString(R.styleable.C1T4TextCell_subTitle));
            this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, subTitleLeftDrawable, subTitleRightDrawable);
            // Both images get only a resource id, with a null URL and a null list view. A missing
            // attribute gives the id 0.
            this.mViewHolder.setImageDrawable(R.id.cell_content_image, typedArray.getResourceId(R.styleable.C1T4TextCell_contentImage, 0), null, null);
            this.mViewHolder.setImageDrawable(R.id.cell_right_image, typedArray.getResourceId(R.styleable.C1T4TextCell_rightImage, 0), null, null);
        } else {
            ipChange.ipc$dispatch("53341", new Object[]{this, typedArray});
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53347")) {
            // Distance from the right edge already taken. Children with visibility View.GONE
            // add nothing to it.
            int columnLeftOffset = getPaddingRight();
            View rightImage = getView(R.id.cell_right_image);
            if (rightImage.getVisibility() != View.GONE) {
                columnLeftOffset += getMeasuredWidthWithMargins(rightImage);
                // The x is the cell width r - l minus the offset, which already counts this
                // child's width and margins, so each child ends where the previous one began.
                layoutView(rightImage, (r - l) - columnLeftOffset, calculateTopCoordinate(rightImage.getMeasuredHeight()));
            }
            View indicatorView = getView(R.id.cell_indicator);
            if (indicatorView.getVisibility() != View.GONE) {
                columnLeftOffset += getMeasuredWidthWithMargins(indicatorView);
                layoutView(indicatorView, (r - l) - columnLeftOffset, calculateTopCoordinate(indicatorView.getMeasuredHeight()));
            }
            View contentImage = getView(R.id.cell_content_image);
            if (contentImage.getVisibility() != View.GONE) {
                // The content image sits left of the indicator and the right image and does not
                // grow the offset. Example: width 720, right padding 30, right image 48 and
                // indicator 24 give an offset of 102, so an image 80 wide gets x = 720 - (80 +
                // 102) = 538.
                layoutView(contentImage, (r - l) - (getMeasuredWidthWithMargins(contentImage) + columnLeftOffset), calculateTopCoordinate(contentImage.getMeasuredHeight()));
            }
            View titleView = getView(R.id.cell_title);
            View subTitleView = getView(R.id.cell_subTitle);
            // A visible subtitle centres the title and subtitle as one block: with a measured
            // height of 100, a title of 36 and a subtitle of 28, the top is (100 - 64) >> 1 = 18.
            // Otherwise only the title's height goes to calculateTopCoordinate.
            int titleTopCoordinate = subTitleView.getVisibility() != View.GONE ? (getMeasuredHeight() - (getMeasuredHeightWithMargins(titleView) + getMeasuredHeightWithMargins(subTitleView))) >> 1 : calculateTopCoordinate(titleView.getMeasuredHeight());
            if (titleView.getVisibility() != View.GONE) {
                layoutView(titleView, getPaddingLeft(), titleTopCoordinate);
            }
            if (subTitleView.getVisibility() != View.GONE) {
                // The subtitle starts below the title's height with margins, at 18 + 36 = 54 in
                // the example above.
                layoutView(subTitleView, getPaddingLeft(), titleTopCoordinate + getMeasuredHeightWithMargins(titleView));
            }
            // Passes the left padding, where the title column begins, to setContentCoordinate.
            setContentCoordinate(getPaddingLeft());
        } else {
            ipChange.ipc$dispatch("53347", new Object[]{this, changed, l, t, r, b});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53364")) {
            // The children are measured from the right edge inward, each given the width already
            // used by those to its right. The right image goes first, with 0 used.
            Cell.Size rightImageSize = getUsedSizeByMeasure(getView(R.id.cell_right_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
            int usedWidth = rightImageSize.getWidth() + 0;
            int usedHeight = rightImageSize.getHeight();
            View indicatorView = getView(R.id.cell_indicator);
            Cell.Size indicatorViewSize = getUsedSizeByMeasure(indicatorView, widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
            int usedWidth2 = usedWidth + indicatorViewSize.getWidth();
            int usedHeight2 = Math.max(usedHeight, indicatorViewSize.getHeight());
            Cell.Size contentImageSize = getUsedSizeByMeasure(getView(R.id.cell_content_image), widthMeasureSpec, usedWidth2, heightMeasureSpec, 0);
            int usedWidth3 = usedWidth2 + contentImageSize.getWidth();
            // The content image's height joins the right column's maximum, so a tall content image
            // can make the cell taller than the text block.
            int usedHeight3 = Math.max(usedHeight2, contentImageSize.getHeight());
            // The title and subtitle are measured against the width left after usedWidth3. The
            // subtitle also counts the title's height as used, so the two stack.
            int usedHeight4 = getHeightUsedByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth3, heightMeasureSpec, 0);
            // The width comes straight from the width spec. The height is the top padding, plus
            // the larger of the right column's height and the title-plus-subtitle height, plus the
            // bottom padding. Example: paddings of 8 and 8, a column of 60, a title of 36 and a
            // subtitle of 28 give 8 + max(60, 64) + 8 = 80.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + Math.max(usedHeight3, getHeightUsedByMeasure(getView(R.id.cell_subTitle), widthMeasureSpec, usedWidth3, heightMeasureSpec, usedHeight4) + usedHeight4) + getPaddingBottom());
        } else {
            ipChange.ipc$dispatch("53364", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
        }
    }

    /**
     * Sends the id, URL and list view together to mViewHolder.setImageDrawable for the content
     * image. initStyleable uses the same call with a null URL and a null list view.
     */
    public void setContentImage(int drawableID, String drawableUrl, AbsListView listView) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53374")) {
            this.mViewHolder.setImageDrawable(R.id.cell_content_image, drawableID, drawableUrl, listView);
        } else {
            ipChange.ipc$dispatch("53374", new Object[]{this, drawableID, drawableUrl, listView});
        }
    }

    public void setRightImage(int drawableID, String drawableUrl, AbsListView listView) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53381")) {
            this.mViewHolder.setImageDrawable(R.id.cell_right_image, drawableID, drawableUrl, listView);
        } else {
            ipChange.ipc$dispatch("53381", new Object[]{this, drawableID, drawableUrl, listView});
        }
    }

    public void setSubTitle(String subTitle) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53390")) {
            this.mViewHolder.setText(R.id.cell_subTitle, subTitle);
        } else {
            ipChange.ipc$dispatch("53390", new Object[]{this, subTitle});
        }
    }

    public void setSubTitleDrawables(int left, int right) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53396")) {
            this.mViewHolder.setCompoundDrawables(R.id.cell_subTitle, left, right);
        } else {
            ipChange.ipc$dispatch("53396", new Object[]{this, left, right});
        }
    }

    /**
     * unit and sp go unchanged to mViewHolder.setTextViewStyle. setTitleStyle does the same for
     * the title.
     */
    public void setSubTitleStyle(int unit, int sp) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53404")) {
            this.mViewHolder.setTextViewStyle(R.id.cell_subTitle, unit, sp);
        } else {
            ipChange.ipc$dispatch("53404", new Object[]{this, unit, sp});
        }
    }

    public void setTitle(String title) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53411")) {
            this.mViewHolder.setText(R.id.cell_title, title);
        } else {
            ipChange.ipc$dispatch("53411", new Object[]{this, title});
        }
    }

    public void setTitleDrawables(int left, int right) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53420")) {
            this.mViewHolder.setCompoundDrawables(R.id.cell_title, left, right);
        } else {
            ipChange.ipc$dispatch("53420", new Object[]{this, left, right});
        }
    }

    public void setTitleStyle(int unit, int sp) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "53431")) {
            this.mViewHolder.setTextViewStyle(R.id.cell_title, unit, sp);
        } else {
            ipChange.ipc$dispatch("53431", new Object[]{this, unit, sp});
        }
    }
}

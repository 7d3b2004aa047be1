/*
 * Builds a horizontal cell row with a left image, a title and an editable content field, on top of
 * BaseCell. initStyleable reads the C8E2EditCell attributes from a TypedArray and applies them to
 * the three child views through mViewHolder. The public setters do the same at run time, and each
 * one addresses its child by R.id. onMeasure adds up the children's used widths from left to right
 * and then onLayout places them in the same order. Each method first checks $ipChange and, when it
 * takes the call, skips its own body.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class C8E2EditCell extends BaseCell {
    /**
     * Checked at the top of each method. When AndroidInstantRuntime.support accepts it for that
     * method's string id, ipc$dispatch receives this plus the arguments, with primitives boxed.
     * Its result, cast where needed, replaces the method body.
     */
    private static transient IpChange $ipChange;

    public C8E2EditCell(Context context) {
        super(context);
    }

    public C8E2EditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C8E2EditCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns whatever mViewHolder.getEditText reports for cell_content, the same view that
     * setEditText and the editText attribute write to.
     */
    public String getEditText() {
        return AndroidInstantRuntime.support($ipChange, "54943") ? (String) $ipChange.ipc$dispatch("54943", new Object[]{this}) : this.mViewHolder.getEditText(R.id.cell_content);
    }

    @Override
    protected int getLayout() {
        // The layout returned here must contain views with ids cell_left_image, cell_title and
        // cell_content, because every other method here looks them up by id.
        return AndroidInstantRuntime.support($ipChange, "54947") ? ((Integer) $ipChange.ipc$dispatch("54947", new Object[]{this})).intValue() : R.layout.layout_cell_c8e2;
    }

    @Override
    protected int[] getStyleable() {
        // The C8E2EditCell_* index constants used in initStyleable are positions within this
        // array.
        return AndroidInstantRuntime.support($ipChange, "54952") ? (int[]) $ipChange.ipc$dispatch("54952", new Object[]{this}) : R.styleable.C8E2EditCell;
    }

    @Override
    protected void initStyleable(TypedArray a) {
        if (AndroidInstantRuntime.support($ipChange, "54958")) {
            $ipChange.ipc$dispatch("54958", new Object[]{this, a});
            return;
        }
        // The image size is applied only when the attribute is present. ImageSize.fromValue maps 3
        // to SIZE_M, and an unknown value such as 9 falls back to SIZE_S.
        if (a.hasValue(R.styleable.C8E2EditCell_imageSize)) {
            this.mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), Cell.ImageSize.fromValue(a.getInt(R.styleable.C8E2EditCell_imageSize, 0)));
        }
        // This call is unconditional, so an absent leftImage attribute passes drawable id 0, no
        // URL and no list view to the holder.
        setLeftImage(a.getResourceId(R.styleable.C8E2EditCell_leftImage, 0), null, null);
        // Both title drawable ids default to 0 when absent, and setCompoundDrawables applies them
        // together below.
        int leftResId = a.getResourceId(R.styleable.C8E2EditCell_drawableLeftTitle, 0);
        int rightResId = a.getResourceId(R.styleable.C8E2EditCell_drawableRightTitle, 0);
        // An absent titleSize reaches the holder as -1. An absent color or title reaches it as
        // null, because getColorStateList and getString return null for undefined attributes.
        this.mViewHolder.setTextSize(R.id.cell_title, a.getDimension(R.styleable.C8E2EditCell_titleSize, -1.0f));
        this.mViewHolder.setTextColor(R.id.cell_title, a.getColorStateList(R.styleable.C8E2EditCell_titleColor));
        this.mViewHolder.setText(R.id.cell_title, a.getString(R.styleable.C8E2EditCell_title));
        this.mViewHolder.setCompoundDrawables(R.id.cell_title, leftResId, rightResId);
        // The edit field follows the same pattern: its size defaults to -1, and an absent color or
        // text is null.
        this.mViewHolder.setEditSize(R.id.cell_content, a.getDimension(R.styleable.C8E2EditCell_editSize, -1.0f));
        this.mViewHolder.setEditColor(R.id.cell_content, a.getColorStateList(R.styleable.C8E2EditCell_editColor));
        this.mViewHolder.setEditText(R.id.cell_content, a.getString(R.styleable.C8E2EditCell_editText));
        // The max length is applied only when the attribute exists. It takes the same
        // setEditTextMaxLen path that code uses at run time, after the value is read as a
        // dimension and truncated to int.
        if (a.hasValue(R.styleable.C8E2EditCell_editMaxLen)) {
            setEditTextMaxLen((int) a.getDimension(R.styleable.C8E2EditCell_editMaxLen, 0.0f));
        }
        this.mViewHolder.setEditHint(R.id.cell_content, a.getString(R.styleable.C8E2EditCell_hint));
        this.mViewHolder.setEditHintColor(R.id.cell_content, a.getColorStateList(R.styleable.C8E2EditCell_hintColor));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (AndroidInstantRuntime.support($ipChange, "54964")) {
            $ipChange.ipc$dispatch("54964", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
            return;
        }
        // Children are placed left to right from the left padding. A child with visibility
        // GONE takes no space, so the next visible child moves left into its place.
        int left = getPaddingLeft();
        View leftImageView = getView(R.id.cell_left_image);
        if (leftImageView.getVisibility() != View.GONE) {
            layoutView(leftImageView, left, calculateTopCoordinate(leftImageView.getMeasuredHeight()));
            // The cursor advances by what getMeasuredWidthWithMargins reports. With left padding
            // 16 and an image reporting 56, the title is placed at 72.
            left += getMeasuredWidthWithMargins(leftImageView);
        }
        View titleView = getView(R.id.cell_title);
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, left, calculateTopCoordinate(titleView.getMeasuredHeight()));
            left += getMeasuredWidthWithMargins(titleView);
        }
        // This runs after the title block, so the title's left edge is read once this pass has had
        // the chance to position it.
        setContentCoordinate(titleView.getLeft());
        View contentView = getView(R.id.cell_content);
        if (contentView.getVisibility() != View.GONE) {
            // The content field comes last and advances nothing; its width is whatever onMeasure
            // left for it.
            layoutView(contentView, left, calculateTopCoordinate(contentView.getMeasuredHeight()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "54979")) {
            $ipChange.ipc$dispatch("54979", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        // Each child is measured with the width already used by the children to its left, so the
        // content field gets what the image and title leave over. The variable leftImage is reused
        // to hold each child's size in turn.
        Cell.Size leftImage = getUsedSizeByMeasure(getView(R.id.cell_left_image), widthMeasureSpec, 0, heightMeasureSpec, 0);
        int usedWidth = 0 + leftImage.getWidth();
        int heightSize = leftImage.getHeight();
        leftImage = getUsedSizeByMeasure(getView(R.id.cell_title), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth += leftImage.getWidth();
        heightSize = Math.max(heightSize, leftImage.getHeight());
        leftImage = getUsedSizeByMeasure(getView(R.id.cell_content), widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        // The height is the tallest child plus the vertical padding. An image 40 high, a title 20
        // high, content 48 high and padding 12 + 12 give 72.
        heightSize = Math.max(heightSize, leftImage.getHeight()) + (getPaddingTop() + getPaddingBottom());
        // The width is the spec size whatever its mode, so the cell takes the full width it is
        // offered.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setEditHint(String hint) {
        if (AndroidInstantRuntime.support($ipChange, "54984")) {
            $ipChange.ipc$dispatch("54984", new Object[]{this, hint});
            return;
        }
        this.mViewHolder.setEditHint(R.id.cell_content, hint);
    }

    public void setEditHintColor(int color) {
        if (AndroidInstantRuntime.support($ipChange, "54988")) {
            $ipChange.ipc$dispatch("54988", new Object[]{this, Integer.valueOf(color)});
            return;
        }
        this.mViewHolder.setEditHintColor(R.id.cell_content, color);
    }

    public void setEditOnFocusChangeListener(View.OnFocusChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "54996")) {
            $ipChange.ipc$dispatch("54996", new Object[]{this, listener});
            return;
        }
        this.mViewHolder.setOnFocusChangeListener(R.id.cell_content, listener);
    }

    public void setEditText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "55000")) {
            $ipChange.ipc$dispatch("55000", new Object[]{this, text});
            return;
        }
        this.mViewHolder.setEditText(R.id.cell_content, text);
    }

    /**
     * This is the same holder call that initStyleable uses for the editMaxLen attribute.
     */
    public void setEditTextMaxLen(int maxLen) {
        if (AndroidInstantRuntime.support($ipChange, "55003")) {
            $ipChange.ipc$dispatch("55003", new Object[]{this, Integer.valueOf(maxLen)});
            return;
        }
        this.mViewHolder.setEditTextMaxLen(R.id.cell_content, maxLen);
    }

    /**
     * The typeface and style are forwarded unchanged to the holder for cell_content.
     */
    public void setEditTextStyle(int typeface, int style) {
        if (AndroidInstantRuntime.support($ipChange, "55009")) {
            $ipChange.ipc$dispatch("55009", new Object[]{this, Integer.valueOf(typeface), Integer.valueOf(style)});
            return;
        }
        this.mViewHolder.setEditTextStyle(R.id.cell_content, typeface, style);
    }

    /**
     * The id, URL and list view all go to the holder's setImageDrawable. initStyleable calls this
     * with the attribute id and null for the other two.
     */
    public void setLeftImage(int drawableId, String drawableUrl, AbsListView absListView) {
        if (AndroidInstantRuntime.support($ipChange, "55015")) {
            $ipChange.ipc$dispatch("55015", new Object[]{this, Integer.valueOf(drawableId), drawableUrl, absListView});
            return;
        }
        this.mViewHolder.setImageDrawable(R.id.cell_left_image, drawableId, drawableUrl, absListView);
    }

    public void setLeftImageOnClickListener(View.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "55021")) {
            $ipChange.ipc$dispatch("55021", new Object[]{this, listener});
            return;
        }
        this.mViewHolder.setOnClickListener(R.id.cell_left_image, listener);
    }

    /**
     * This makes the same holder call as the imageSize attribute, so sizes set in XML and in code
     * take one path.
     */
    public void setLeftImageSize(Cell.ImageSize size) {
        if (AndroidInstantRuntime.support($ipChange, "55024")) {
            $ipChange.ipc$dispatch("55024", new Object[]{this, size});
            return;
        }
        this.mViewHolder.setImageSize((ImageView) getView(R.id.cell_left_image), size);
    }

    public void setTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "55029")) {
            $ipChange.ipc$dispatch("55029", new Object[]{this, title});
        } else {
            this.mViewHolder.setText(R.id.cell_title, title);
        }
    }

    /**
     * The ids are passed as given. initStyleable uses 0 for an absent title drawable on either
     * side.
     */
    public void setTitleDrawables(int left, int right) {
        if (AndroidInstantRuntime.support($ipChange, "55033")) {
            $ipChange.ipc$dispatch("55033", new Object[]{this, Integer.valueOf(left), Integer.valueOf(right)});
            return;
        }
        this.mViewHolder.setCompoundDrawables(R.id.cell_title, left, right);
    }

    /**
     * The typeface and style are forwarded unchanged to the holder for cell_title.
     */
    public void setTitleStyle(int typeface, int style) {
        if (AndroidInstantRuntime.support($ipChange, "55037")) {
            $ipChange.ipc$dispatch("55037", new Object[]{this, Integer.valueOf(typeface), Integer.valueOf(style)});
            return;
        }
        this.mViewHolder.setTextViewStyle(R.id.cell_title, typeface, style);
    }
}

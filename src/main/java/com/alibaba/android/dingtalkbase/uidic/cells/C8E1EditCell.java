/*
 * An edit cell with a title followed on the same row by an editable field. initStyleable copies
 * XML attributes into both views through mViewHolder. onMeasure gives the title its width first
 * and measures the field in the width left over. onLayout places the two left to right from those
 * measurements. The public setters and getEditText read or change the field through its
 * cell_content id.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.R;

public class C8E1EditCell extends BaseCell {
    public C8E1EditCell(Context context) {
        super(context);
    }

    public C8E1EditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C8E1EditCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the field's current text through the holder. This is the same id that setEditText and
     * initStyleable write.
     */
    public String getEditText() {
        return mViewHolder.getEditText(R.id.cell_content);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_cell_c8e1;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.C8E1EditCell;
    }

    @Override
    protected void initStyleable(final TypedArray typedArray) {
        int titleLeftDrawable = typedArray.getResourceId(R.styleable.C8E1EditCell_drawableLeftTitle, 0);
        int titleRightDrawable = typedArray.getResourceId(R.styleable.C8E1EditCell_drawableRightTitle, 0);

        mViewHolder.setTextSize(R.id.cell_title, typedArray.getDimension(R.styleable.C8E1EditCell_titleSize, -1));
        mViewHolder.setTextColor(R.id.cell_title, typedArray.getColorStateList(R.styleable.C8E1EditCell_titleColor));
        mViewHolder.setText(R.id.cell_title, typedArray.getString(R.styleable.C8E1EditCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleLeftDrawable, titleRightDrawable);

        // An absent size attribute reaches the holder as -1, and an absent colour or text as null,
        // as with the title.
        mViewHolder.setEditSize(R.id.cell_content, typedArray.getDimension(R.styleable.C8E1EditCell_editSize, -1));
        mViewHolder.setEditColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C8E1EditCell_editColor));
        mViewHolder.setEditText(R.id.cell_content, typedArray.getString(R.styleable.C8E1EditCell_editText));

        // A maximum length is applied only when the attribute is present. It is read with
        // getDimension and truncated by the int cast before reaching setEditTextMaxLen.
        int maxLenResId = R.styleable.C8E1EditCell_editMaxLen;
        if (typedArray.hasValue(maxLenResId)) {
            setEditTextMaxLen((int)typedArray.getDimension(maxLenResId, 0));
        }
        mViewHolder.setEditHint(R.id.cell_content, typedArray.getString(R.styleable.C8E1EditCell_hint));
        mViewHolder.setEditHintColor(R.id.cell_content, typedArray.getColorStateList(R.styleable.C8E1EditCell_hintColor));
    }

    /**
     * The title goes at the left padding, and the field starts right after the title's width plus
     * margins. If the title is GONE, the field starts at the left padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftSideWidth = getPaddingLeft();
        // -layout title
        View titleView = getView(R.id.cell_title);
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView, leftSideWidth, calculateTopCoordinate(titleView.getMeasuredHeight()));
            leftSideWidth += getMeasuredWidthWithMargins(titleView);
        }

        View contentView = getView(R.id.cell_content);
        if (contentView.getVisibility() != View.GONE) {
            layoutView(contentView, leftSideWidth, calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // Update content coordinate
        setContentCoordinate(getPaddingLeft());
    }

    /**
     * The title is measured first and its width added to remainedWidth, so the field gets only the
     * leftover width. Height is the taller of the two plus vertical padding, and width is the spec
     * size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int remainedWidth = 0;
        int maxHeight = 0;
        View titleView = getView(R.id.cell_title);
        Size leftImageSize = getUsedSizeByMeasure(
                titleView,
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);
        remainedWidth += leftImageSize.getWidth();
        maxHeight = Math.max(maxHeight, leftImageSize.getHeight());

        int usedHeight = getHeightUsedByMeasure(
                getView(R.id.cell_content),
                widthMeasureSpec,
                remainedWidth,
                heightMeasureSpec,
                0);

        maxHeight = Math.max(maxHeight, usedHeight);

        // Get Width & Height
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = maxHeight + getPaddingTop() + getPaddingBottom();

        // Measure self dimension
        setMeasuredDimension(selfWidth, selfHeight);
    }

    public void setEditHint(String content) {
        mViewHolder.setEditHint(R.id.cell_content, content);
    }

    public void setEditHintColor(int editTextColor) {
        mViewHolder.setEditHintColor(R.id.cell_content, editTextColor);
    }

    /**
     * The listener is attached to the edit field, not to the cell as a whole.
     */
    public void setEditOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mViewHolder.setOnFocusChangeListener(R.id.cell_content, onFocusChangeListener);
    }

    public void setEditText(String content) {
        mViewHolder.setEditText(R.id.cell_content, content);
    }

    /**
     * initStyleable uses this same setter when editMaxLen is set in XML.
     */
    public void setEditTextMaxLen(int maxLen) {
        mViewHolder.setEditTextMaxLen(R.id.cell_content, maxLen);
    }

    /**
     * Takes resource ids for size and colour, whereas initStyleable passes values already read
     * from the attributes.
     */
    public void setEditTextStyle(int textSizeResId, int textColorResId) {
        mViewHolder.setEditTextStyle(R.id.cell_content, textSizeResId, textColorResId);
    }

    public void setTitle(String title) {
        mViewHolder.setText(R.id.cell_title, title);
    }

    public void setTitleDrawables(int leftResId, int rightResId) {
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftResId, rightResId);
    }

    /**
     * Takes resource ids, like the edit style setter, but applies them to the title view.
     */
    public void setTitleStyle(int textSizeResId, int textColorResId) {
        mViewHolder.setTextViewStyle(R.id.cell_title, textSizeResId, textColorResId);
    }
}

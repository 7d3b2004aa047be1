/*
 * Base view group of a single-row cell. The constructor inflates getLayout() into the cell, lets
 * the subclass find its views in initView, then reads the getStyleable() attributes through
 * initStyleable. update copies a CellModel into mCellModel and sets the cell's visibility, after
 * which subclasses refresh their own views. onDraw paints optional top and bottom dividers whose
 * start follows a DividerAlign. The measure and layout helpers cast every child's params to
 * MarginLayoutParams, which the layout-params overrides provide.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.uidic.cells.Cell;
import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * Base of the single-row cells: inflates the cell's layout into itself, keeps the cell's content
 * in {@link #mCellModel}, draws the top and bottom dividers and gives the subclasses helpers to
 * measure and lay out their children (which carry margin layout params).
 */
public abstract class BaseCell extends ViewGroup {

    /** Filled before {@link #initView()} and {@link #initStyleable(TypedArray)} run. */
    protected final CellModel mCellModel = new CellModel();

    /**
     * The divider colour starts from the shared line colour resource; setDividerColor replaces it.
     */
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerHeight;
    private boolean topDividerVisible;
    private boolean bottomDividerVisible;
    private Cell.DividerAlign topDividerAlign = Cell.DividerAlign.AlignParent;
    private Cell.DividerAlign bottomDividerAlign = Cell.DividerAlign.AlignParent;
    /**
     * X position where AlignContent dividers start; it is 0 until a subclass calls
     * setContentCoordinate.
     */
    private int contentCoordinate;

    public BaseCell(Context context) {
        this(context, null);
    }

    public BaseCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this call the dividers would never be
        // painted.
        setWillNotDraw(false);
        dividerPaint.setColor(context.getResources().getColor(R.color.ui_common_level1_line_bg_color));
        // The height is 0.5 dp rounded, with a minimum of 1 px: density 1.5 gives 0.75, so 1, and
        // density 3 gives 1.5, so 2.
        dividerHeight = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                context.getResources().getDisplayMetrics())));
        // Order matters: views are inflated and looked up in initView before initStyleable applies
        // attributes to them.
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        initView();
        TypedArray a = context.obtainStyledAttributes(attrs, getStyleable(), defStyleAttr, 0);
        try {
            initStyleable(a);
        } finally {
            // The TypedArray is recycled even when initStyleable throws.
            a.recycle();
        }
    }

    protected abstract int getLayout();

    protected abstract int[] getStyleable();

    protected abstract void initView();

    protected abstract void initStyleable(TypedArray a);

    /** Takes the values of the model; subclasses push them to their views after calling this. */
    public void update(CellModel model) {
        // Passing null or mCellModel itself skips the copy and only reapplies the visibility.
        if (model != null && model != mCellModel) {
            mCellModel.copyFrom(model);
        }
        setVisibility(mCellModel.isVisible() ? VISIBLE : GONE);
    }

    /** Reads the divider visibility (a View visibility value) and alignment at the given indexes. */
    protected void initDividerStyleable(TypedArray a, int topVisibilityIndex, int topAlignIndex,
            int bottomVisibilityIndex, int bottomAlignIndex) {
        // A missing visibility reads as GONE, so a divider shows only when its attribute is set to
        // visible. A missing alignment keeps the current one.
        setTopDivider(a.getInt(topVisibilityIndex, GONE),
                Cell.DividerAlign.fromValue(a.getInt(topAlignIndex, topDividerAlign.typeValue())));
        setBottomDivider(a.getInt(bottomVisibilityIndex, GONE),
                Cell.DividerAlign.fromValue(a.getInt(bottomAlignIndex, bottomDividerAlign.typeValue())));
    }

    public void setTopDivider(int visibility, Cell.DividerAlign align) {
        // Only VISIBLE shows the divider; INVISIBLE and GONE both hide it.
        topDividerVisible = visibility == VISIBLE;
        // A null alignment falls back to AlignParent.
        topDividerAlign = align != null ? align : Cell.DividerAlign.AlignParent;
        invalidate();
    }

    public void setBottomDivider(int visibility, Cell.DividerAlign align) {
        bottomDividerVisible = visibility == VISIBLE;
        bottomDividerAlign = align != null ? align : Cell.DividerAlign.AlignParent;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** The left edge of the cell's text, where content-aligned dividers start. */
    protected final void setContentCoordinate(int coordinate) {
        contentCoordinate = coordinate;
    }

    private int dividerStart(Cell.DividerAlign align) {
        // AlignParent, and any value not listed, starts at the left edge.
        switch (align) {
            case AlignHeader:
                return getPaddingLeft();
            case AlignContent:
                return contentCoordinate;
            default:
                return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        if (topDividerVisible) {
            // The top divider runs from its start to the right edge over the first dividerHeight
            // pixels.
            canvas.drawRect(dividerStart(topDividerAlign), 0, width, dividerHeight, dividerPaint);
        }
        if (bottomDividerVisible) {
            int height = getMeasuredHeight();
            // The bottom divider covers the last dividerHeight pixels of the measured height.
            canvas.drawRect(dividerStart(bottomDividerAlign), height - dividerHeight, width, height, dividerPaint);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Children show their pressed state at once, because the cell does not scroll.
        return false;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every way a child's params are made here yields MarginLayoutParams, so the casts in the
        // helpers below hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of another type fail this check, and ViewGroup then converts them through
        // generateLayoutParams(p).
        return p instanceof MarginLayoutParams;
    }

    /** Centres a child of this height vertically. */
    protected int calculateTopCoordinate(int measuredHeightOfView) {
        // A 56 px cell with a 20 px child gives (56 - 20) >> 1 = 18. A child taller than the cell
        // gets a negative top.
        return (getMeasuredHeight() - measuredHeightOfView) >> 1;
    }

    /** Lays the child out at its measured size, shifted by its left and top margins. */
    protected void layoutView(View child, int left, int top) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Only the left and top margins move the child; left and top are the start of its slot
        // before margins.
        int l = left + lp.leftMargin;
        int t = top + lp.topMargin;
        child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
    }

    protected int getWidthUsedByMeasure(View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        // A GONE child is not measured and takes no space.
        if (child.getVisibility() == GONE) {
            return 0;
        }
        measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        return getMeasuredWidthWithMargins(child);
    }

    protected int getHeightUsedByMeasure(View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec, int heightUsed) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        return getMeasuredHeightWithMargins(child);
    }

    protected int getMeasuredWidthWithMargins(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // The horizontal space the child needs; for example, margins of 8 and 12 around a 100 px
        // child give 120.
        return lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;
    }

    protected int getMeasuredHeightWithMargins(View child) {
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
    }

    protected int getWidthWithMargins(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        // Uses the laid-out width, so it is meaningful only after layout, and unlike the measured
        // variants it counts GONE children too.
        return lp.leftMargin + child.getWidth() + lp.rightMargin;
    }

    /** Shows the text, hiding the view when it is empty. */
    protected void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        // Both null and empty text hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** A size of 0 or less (unset) keeps the layout's size. */
    protected void setTextSize(TextView view, float sizePx) {
        // Float sizes are pixels and int sizes are sp, so an int literal such as 14 selects the sp
        // overload.
        if (view != null && sizePx > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    /** The size in sp; 0 or less keeps the layout's size. */
    protected void setTextSize(TextView view, int sizeSp) {
        if (view != null && sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    protected void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    /** Shows the image resource, hiding the view for 0. */
    protected void setImage(ImageView view, int res) {
        if (view == null) {
            return;
        }
        if (res != 0) {
            view.setImageResource(res);
            view.setVisibility(VISIBLE);
        } else {
            // Resource 0 clears the drawable, so no old image is left behind the hidden view.
            view.setImageDrawable(null);
            view.setVisibility(GONE);
        }
    }

    /** Loads the image url into the view and shows it. */
    protected void setImage(ImageView view, String url) {
        // An empty url leaves the view, its visibility and its current image as they are.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setVisibility(VISIBLE);
        // The image loader is looked up under the artifact name IMAGE. When none is returned, the
        // view is shown without loading anything.
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            magician.setImageDrawable(view, url, null);
        }
    }

    /** Shows the indicator: a dot (no text), the count (99+ above 99), "new" or its text. */
    protected void setIndicatorView(TextView view, UnreadIndicator indicator) {
        if (view == null) {
            return;
        }
        // A null or invisible indicator hides the view.
        if (indicator == null || !indicator.isVisible()) {
            view.setVisibility(GONE);
            return;
        }
        switch (indicator.getType()) {
            case NUMBER:
                view.setText(indicator.getCount() > 99 ? "99+" : String.valueOf(indicator.getCount()));
                break;
            case NEW:
                view.setText(TextUtils.isEmpty(indicator.getText()) ? "new" : indicator.getText());
                break;
            case TEXT:
                view.setText(indicator.getText());
                break;
            default:
                view.setText(null);
                break;
        }
        view.setVisibility(VISIBLE);
    }
}

/*
 * Lays out one list cell row. The row holds an optional left image, a title with an optional
 * subtitle below and tips to its right, and a toggle button at the right edge. initStyleable
 * stores XML values in mCellModel. update copies the model to the views, sets the toggle's checked
 * state and builds a content description from the texts and that state. onMeasure sizes the image
 * and toggle before the title column, and onLayout places children by hand with the same vertical
 * scheme as TextCell.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class ToggleCell extends BaseCell {
    private TextView titleView;
    private TextView subTitleView;
    private TextView tipsView;
    private ImageView leftImageView;
    private ToggleButton toggleButton;

    public ToggleCell(Context context) {
        super(context);
    }

    public ToggleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.cell_layout_toggle;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.ToggleCell;
    }

    /**
     * Texts, image and checked state go into the model only; this method does not call update, so
     * they reach the views on the next update. Sizes and colors go straight to the views, which
     * initView must already have assigned.
     */
    @Override
    protected void initStyleable(TypedArray a) {
        initDividerStyleable(a,
                R.styleable.ToggleCell_visibility_topDivider, R.styleable.ToggleCell_align_topDivider,
                R.styleable.ToggleCell_visibility_bottomDivider, R.styleable.ToggleCell_align_bottomDivider);

        mCellModel.setTitle(a.getString(R.styleable.ToggleCell_title));
        mCellModel.setSubTitle(a.getString(R.styleable.ToggleCell_subTitle));
        mCellModel.setTips(a.getString(R.styleable.ToggleCell_tips));
        mCellModel.setLeftImageRes(a.getResourceId(R.styleable.ToggleCell_left_image, 0));
        mCellModel.setChecked(a.getBoolean(R.styleable.ToggleCell_checked, false));
        // Both INVISIBLE and GONE are stored as not visible.
        mCellModel.setVisible(getVisibility() == View.VISIBLE);

        float titleSize = a.getDimension(R.styleable.ToggleCell_titleSize, -1);
        ColorStateList titleColor = a.getColorStateList(R.styleable.ToggleCell_titleColor);
        setTextSize(titleView, titleSize);
        setTextColor(titleView, titleColor);

        float subTitleSize = a.getDimension(R.styleable.ToggleCell_subTitleSize, -1);
        ColorStateList subTitleColor = a.getColorStateList(R.styleable.ToggleCell_subTitleColor);
        setTextSize(subTitleView, subTitleSize);
        setTextColor(subTitleView, subTitleColor);

        float tipsSize = a.getDimension(R.styleable.ToggleCell_tipsSize, -1);
        ColorStateList tipsColor = a.getColorStateList(R.styleable.ToggleCell_tipsColor);
        setTextSize(tipsView, tipsSize);
        setTextColor(tipsView, tipsColor);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.cell_title);
        subTitleView = (TextView) findViewById(R.id.cell_subTitle);
        tipsView = (TextView) findViewById(R.id.cell_tips);
        leftImageView = (ImageView) findViewById(R.id.cell_left_image);
        toggleButton = (ToggleButton) findViewById(R.id.cell_toggle);
        // Applies the current model once the views are found, which also sets the toggle state and
        // content description.
        update(mCellModel);
    }

    /**
     * The toggle sits flush with the right padding. Example: width 400, padding 16 and a toggle 52
     * wide with margins give right = 68 and a toggle left of 332.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        if (leftImageView.getVisibility() != GONE) {
            int top = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, left, top);
        }

        int right = getPaddingRight();
        if (toggleButton.getVisibility() != GONE) {
            int width = getMeasuredWidthWithMargins(toggleButton);
            right += width;
            int top = calculateTopCoordinate(toggleButton.getMeasuredHeight());
            layoutView(toggleButton, (r - l) - right, top);
        }

        int titleHeight = getMeasuredHeightWithMargins(titleView);
        int titleLeft;
        int titleTop, subTitleTop, tipsTop;
        // Title and subtitle split the leftover height equally above and below, and tips are
        // centred against the title's height.
        if (subTitleView.getVisibility() != GONE) {
            int space = getMeasuredHeight() - titleHeight - getMeasuredHeightWithMargins(subTitleView);
            titleTop = space >> 1;
            subTitleTop = titleTop + titleHeight;
            tipsTop = titleHeight - getMeasuredHeightWithMargins(tipsView);
            tipsTop = titleTop + (tipsTop >> 1);
        } else {
            titleTop = calculateTopCoordinate(titleView.getMeasuredHeight());
            subTitleTop = 0;
            tipsTop = calculateTopCoordinate(tipsView.getMeasuredHeight());
        }

        if (leftImageView.getVisibility() != GONE) {
            titleLeft = getPaddingLeft() + getWidthWithMargins(leftImageView);
        } else {
            titleLeft = getPaddingLeft();
        }

        layoutView(titleView, titleLeft, titleTop);
        setContentCoordinate(titleLeft);

        if (subTitleView.getVisibility() != GONE) {
            layoutView(subTitleView, titleLeft, subTitleTop);
        }

        if (tipsView.getVisibility() != GONE) {
            int tipsLeft = titleLeft + getMeasuredWidthWithMargins(titleView);
            layoutView(tipsView, tipsLeft, tipsTop);
        }
    }

    /**
     * The left image and toggle are measured first, so the title column gets only the remaining
     * width. Height comes only from title+subtitle and the left image, plus vertical padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int widthUsed = 0;
        int heightUsed = 0;

        widthUsed += getWidthUsedByMeasure(leftImageView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += getWidthUsedByMeasure(toggleButton, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        // 标题
        heightUsed += getHeightUsedByMeasure(titleView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        heightUsed += getHeightUsedByMeasure(subTitleView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        widthUsed += getMeasuredWidthWithMargins(titleView);
        // Tips are measured with the title's width added to widthUsed; the result is dropped and
        // adds no height.
        getWidthUsedByMeasure(tipsView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        height = Math.max(heightUsed, getMeasuredHeightWithMargins(leftImageView));

        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * The listener sits on the toggle itself. Because update calls setChecked, an update that
     * flips the checked state also invokes it.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        toggleButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Despite the names, this styles the subtitle, and the color int replaces any XML color state
     * list.
     */
    public void setSubTitleStyle(int titleSize, int titleColor) {
        setTextSize(subTitleView, titleSize);
        subTitleView.setTextColor(titleColor);
    }

    public void setTipsStyle(int titleSize, int titleColor) {
        setTextSize(tipsView, titleSize);
        tipsView.setTextColor(titleColor);
    }

    public void setTitleStyle(int titleSize, int titleColor) {
        setTextSize(titleView, titleSize);
        titleView.setTextColor(titleColor);
    }

    @Override
    public void update(CellModel model) {
        // Values are read from mCellModel after super.update. Each call also rebuilds the content
        // description, so it stays in step with the checked state.
        super.update(model);
        setImage(leftImageView, mCellModel.getLeftImageRes());
        if (!TextUtils.isEmpty(mCellModel.getLeftImageUrl())) {
            setImage(leftImageView, mCellModel.getLeftImageUrl());
        }
        setText(titleView, mCellModel.getTitle());
        setText(subTitleView, mCellModel.getSubTitle());
        setText(tipsView, mCellModel.getTips());
        toggleButton.setChecked(mCellModel.isChecked());


        // Lets the cell itself take focus as one item carrying the description built below.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Non-empty title, subtitle and tips are joined with no separator, then a space and the on
        // or off status string. Example: title "Mute", no subtitle or tips, checked gives "Mute "
        // followed by the on-status string.
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (!TextUtils.isEmpty(mCellModel.getTitle())) {
            sb.append(mCellModel.getTitle());
        }

        if (!TextUtils.isEmpty(mCellModel.getSubTitle())) {
            sb.append(mCellModel.getSubTitle());
        }

        if (!TextUtils.isEmpty(mCellModel.getTips())) {
            sb.append(mCellModel.getTips());
        }

        sb.append(" ");

        if (mCellModel.isChecked()) {
            sb.append(getContext().getString(R.string.dt_accessibility_toggle_status_open));
        } else {
            sb.append(getContext().getString(R.string.dt_accessibility_toggle_status_close));
        }
        setContentDescription(sb.toString());
    }
}

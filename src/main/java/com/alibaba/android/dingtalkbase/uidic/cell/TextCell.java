/*
 * Lays out one list cell row. The row holds an optional left image, a title with an optional
 * subtitle stacked below it, and optional tips text to the title's right. Packed inward from the
 * right edge are a right image, an unread indicator and content text. initStyleable reads XML
 * attributes into the shared mCellModel and pushes them to the views through update, while the
 * public setters write straight to the views. onMeasure sizes the right-hand views first so the
 * title column gets only the leftover width, and onLayout places every child by hand from those
 * sizes, so a new child needs code in both.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

public class TextCell extends BaseCell {
    private TextView titleView;
    private TextView subTitleView;
    private TextView tipsView;
    private TextView contentView;
    private TextView indicatorView;
    private ImageView leftImageView;
    private ImageView rightImageView;

    public TextCell(Context context) {
        super(context);
    }

    public TextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.cell_layout_text;
    }

    @Override
    protected int[] getStyleable() {
        return R.styleable.TextCell;
    }

    /**
     * Uses the child views, so initView must already have assigned them. Absent indicator
     * attributes fall back to type 1 and count 0. Absent sizes give -1 and absent colors null, and
     * both go to the helpers unchanged.
     */
    @Override
    protected void initStyleable(TypedArray a) {
        initDividerStyleable(a,
                R.styleable.TextCell_visibility_topDivider, R.styleable.TextCell_align_topDivider,
                R.styleable.TextCell_visibility_bottomDivider, R.styleable.TextCell_align_bottomDivider);

        boolean indicatorVisibility = a.getBoolean(R.styleable.TextCell_indicator, false);
        int indicatorType = a.getInteger(R.styleable.TextCell_indicator_type, 1);
        int indicatorCount = a.getInteger(R.styleable.TextCell_indicator_count, 0);
        String indicatorText = a.getString(R.styleable.TextCell_indicator_text);
        UnreadIndicator indicator = UnreadIndicator.build(UnreadIndicator.IndicatorType.fromValue(indicatorType), indicatorVisibility, indicatorCount, indicatorText);
        mCellModel.setUnreadIndicator(indicator);

        mCellModel.setTitle(a.getString(R.styleable.TextCell_title));
        mCellModel.setSubTitle(a.getString(R.styleable.TextCell_subTitle));
        mCellModel.setTips(a.getString(R.styleable.TextCell_tips));
        mCellModel.setContent(a.getString(R.styleable.TextCell_content));
        mCellModel.setLeftImageRes(a.getResourceId(R.styleable.TextCell_left_image, 0));
        mCellModel.setRightImageRes(a.getResourceId(R.styleable.TextCell_right_image, 0));
        // The flag mirrors the view's current visibility, so INVISIBLE and GONE are both stored as
        // not visible.
        mCellModel.setVisible(getVisibility() == View.VISIBLE);
        // Pushes the model just filled from XML to the views. The sizes and colors below go
        // straight onto the views and are never stored in mCellModel.
        update(mCellModel);

        float titleSize = a.getDimension(R.styleable.TextCell_titleSize, -1);
        ColorStateList titleColor = a.getColorStateList(R.styleable.TextCell_titleColor);
        setTextSize(titleView, titleSize);
        setTextColor(titleView, titleColor);

        float subTitleSize = a.getDimension(R.styleable.TextCell_subTitleSize, -1);
        ColorStateList subTitleColor = a.getColorStateList(R.styleable.TextCell_subTitleColor);
        setTextSize(subTitleView, subTitleSize);
        setTextColor(subTitleView, subTitleColor);

        float tipsSize = a.getDimension(R.styleable.TextCell_tipsSize, -1);
        ColorStateList tipsColor = a.getColorStateList(R.styleable.TextCell_tipsColor);
        setTextSize(tipsView, tipsSize);
        setTextColor(tipsView, tipsColor);

        float contentSize = a.getDimension(R.styleable.TextCell_contentSize, -1);
        ColorStateList contentColor = a.getColorStateList(R.styleable.TextCell_contentColor);
        setTextSize(contentView, contentSize);
        setTextColor(contentView, contentColor);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.cell_title);
        subTitleView = (TextView) findViewById(R.id.cell_subTitle);
        tipsView = (TextView) findViewById(R.id.cell_tips);
        contentView = (TextView) findViewById(R.id.cell_content);
        // Only the content view gets the default typeface here; the other text views keep what the
        // layout gives them.
        TypefaceManager.setTextViewDefaultFont(contentView);
        indicatorView = (TextView) findViewById(R.id.cell_indicator);
        leftImageView = (ImageView) findViewById(R.id.cell_left_image);
        rightImageView = (ImageView) findViewById(R.id.cell_right_image);
    }

    /**
     * right counts inward from the right edge, starting at the right padding and growing by each
     * visible right-hand child's width with margins, so each child sits just left of the one
     * before. Example: width 400, right padding 16 and a right image 24 wide with margins give
     * right = 40 and an image left of 360. A 20-wide indicator then goes at 340.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int left = getPaddingLeft();
        if (leftImageView.getVisibility() != GONE) {
            int top = calculateTopCoordinate(leftImageView.getMeasuredHeight());
            layoutView(leftImageView, left, top);
        }

        int right = getPaddingRight();
        if (rightImageView.getVisibility() != GONE) {
            int width = getMeasuredWidthWithMargins(rightImageView);
            right += width;
            int top = calculateTopCoordinate(rightImageView.getMeasuredHeight());
            layoutView(rightImageView, (r - l) - right, top);
        }

        if (indicatorView.getVisibility() != GONE) {
            int width = getMeasuredWidthWithMargins(indicatorView);
            right += width;
            int top = calculateTopCoordinate(indicatorView.getMeasuredHeight());
            layoutView(indicatorView, (r - l) - right, top);
        }

        if (contentView.getVisibility() != GONE) {
            int width = getMeasuredWidthWithMargins(contentView);
            right += width;
            int top = calculateTopCoordinate(contentView.getMeasuredHeight());
            layoutView(contentView, (r - l) - right, top);
        }

        int titleHeight = getMeasuredHeightWithMargins(titleView);
        int titleLeft;
        int titleTop, subTitleTop, tipsTop;
        // With a subtitle, title and subtitle are centred as one block in the full measured
        // height, padding included, and tips are centred against the title. Example: height 100,
        // title 30 and subtitle 20 give space 50, titleTop 25 and subTitleTop 55. Tips 20 high get
        // 25 + (10 >> 1) = 30.
        if (subTitleView.getVisibility() != GONE) {
            int space = getMeasuredHeight() - titleHeight - getMeasuredHeightWithMargins(subTitleView);
            titleTop = space >> 1;
            subTitleTop = titleTop + titleHeight;
            tipsTop = titleHeight - getMeasuredHeightWithMargins(tipsView);
            tipsTop = titleTop + (tipsTop >> 1);
        } else {
            titleTop = calculateTopCoordinate(titleView.getMeasuredHeight());
            // Placeholder only, since the subtitle is gone and is not laid out.
            subTitleTop = 0;
            tipsTop = calculateTopCoordinate(tipsView.getMeasuredHeight());
        }

        if (leftImageView.getVisibility() != GONE) {
            // The title column starts after the left image and its margins.
            titleLeft = getPaddingLeft() + getWidthWithMargins(leftImageView);
        } else {
            titleLeft = getPaddingLeft();
        }

        layoutView(titleView, titleLeft, titleTop);
        // Hands the title's left x to the base class.
        setContentCoordinate(titleLeft);

        if (subTitleView.getVisibility() != GONE) {
            layoutView(subTitleView, titleLeft, subTitleTop);
        }

        if (tipsView.getVisibility() != GONE) {
            // Tips start right after the title's measured width plus margins, on the same row.
            int tipsLeft = titleLeft + getMeasuredWidthWithMargins(titleView);
            layoutView(tipsView, tipsLeft, tipsTop);
        }
    }

    /**
     * Width is the spec's size whatever its mode. Image, indicator and content widths add up in
     * widthUsed, so title and subtitle are measured only against the remaining width, and their
     * heights stack in heightUsed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int widthUsed = 0;
        int heightUsed = 0;

        widthUsed += getWidthUsedByMeasure(leftImageView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += getWidthUsedByMeasure(rightImageView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += getWidthUsedByMeasure(indicatorView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        widthUsed += getWidthUsedByMeasure(contentView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        // 标题
        heightUsed += getHeightUsedByMeasure(titleView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);
        heightUsed += getHeightUsedByMeasure(subTitleView, widthMeasureSpec, widthUsed, heightMeasureSpec, heightUsed);

        widthUsed += getMeasuredWidthWithMargins(titleView);
        // Tips are measured beside the title with zero height used; the return value is dropped,
        // so tips add nothing to the height.
        getWidthUsedByMeasure(tipsView, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);

        // Only the title+subtitle stack and the left image set the height; the right image,
        // indicator and content are not counted. Example: 30 + 20 against a 40-high image gives
        // 50, plus vertical padding.
        height = Math.max(heightUsed, getMeasuredHeightWithMargins(leftImageView));

        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Writes only to the view, so a later update call replaces this text with the model's content.
     */
    public void setContent(String content) {
        setText(contentView, content);
    }

    /**
     * Despite the parameter names, this styles the content text, and the color int replaces any
     * color state list set from XML.
     */
    public void setContentStyle(int titleSize, int titleColor) {
        setTextSize(contentView, titleSize);
        contentView.setTextColor(titleColor);
    }

    /**
     * Like the text setters, this bypasses mCellModel and is overwritten by the next update.
     */
    public void setIndicator(UnreadIndicator indicator) {
        setIndicatorView(indicatorView, indicator);
    }

    /**
     * The resource image is set first and a non-empty url then overrides it; with a null or empty
     * url only the resource remains.
     */
    public void setLeftImage(int res, String url) {
        setImage(leftImageView, res);
        if (!TextUtils.isEmpty(url)) {
            setImage(leftImageView, url);
        }
    }

    public void setRightImage(int res, String url) {
        setImage(rightImageView, res);
        if (!TextUtils.isEmpty(url)) {
            setImage(rightImageView, url);
        }
    }

    public void setSubTitle(String subTitle) {
        setText(subTitleView, subTitle);
    }

    public void setSubTitleStyle(int titleSize, int titleColor) {
        setTextSize(subTitleView, titleSize);
        subTitleView.setTextColor(titleColor);
    }

    public void setTips(String tips) {
        setText(tipsView, tips);
    }

    public void setTipsStyle(int titleSize, int titleColor) {
        setTextSize(tipsView, titleSize);
        tipsView.setTextColor(titleColor);
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    public void setTitleStyle(int titleSize, int titleColor) {
        setTextSize(titleView, titleSize);
        titleView.setTextColor(titleColor);
    }

    @Override
    public void update(CellModel model) {
        // After super.update, every view is rewritten from mCellModel, not from the model
        // argument. Anything set earlier through the single setters is replaced.
        super.update(model);
        setImage(leftImageView, mCellModel.getLeftImageRes());
        if (!TextUtils.isEmpty(mCellModel.getLeftImageUrl())) {
            setImage(leftImageView, mCellModel.getLeftImageUrl());
        }
        setImage(rightImageView, mCellModel.getRightImageRes());
        if (!TextUtils.isEmpty(mCellModel.getRightImageUrl())) {
            setImage(rightImageView, mCellModel.getRightImageUrl());
        }

        setText(titleView, mCellModel.getTitle());
        setText(subTitleView, mCellModel.getSubTitle());
        setText(tipsView, mCellModel.getTips());
        setText(contentView, mCellModel.getContent());

        setIndicatorView(indicatorView, mCellModel.getUnreadIndicator());
    }
}

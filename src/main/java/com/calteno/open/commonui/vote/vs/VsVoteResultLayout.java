/*
 * Shows the outcome of a two-option vote: the first option's icon, percentage and title are pinned
 * to the left edge, and the second's are mirrored against the right edge. configIconAndText
 * applies sizes, fonts, colours and the marker icon from a VsVoteConfig, and setResultData fills
 * in the titles, the percentages and the chosen side. onMeasure lets FrameLayout measure every
 * child, then narrows any title that would push its side past half the usable width. onLayout
 * positions the children itself rather than through FrameLayout gravity, and centres each one
 * vertically.
 */
package com.calteno.open.commonui.vote.vs;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * vs结果布局
 */
public class VsVoteResultLayout extends FrameLayout {

    private ImageView leftIcon;
    private TextView leftText;
    private TextView leftNum;
    private ImageView rightIcon;
    private TextView rightText;
    private TextView rightNum;

    public VsVoteResultLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private int getViewLeftMargin(@NonNull View view) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return lp.leftMargin;
    }

    private int getViewWidthWithMargins(@NonNull View view) {
        final LayoutParams lp = (LayoutParams) view.getLayoutParams();
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vs_vote_result_layout, this);
        leftIcon = findViewById(R.id.result_left_icon);
        leftText = findViewById(R.id.result_left_text);
        leftNum = findViewById(R.id.result_left_num);
        rightIcon = findViewById(R.id.result_right_icon);
        rightText = findViewById(R.id.result_right_text);
        rightNum = findViewById(R.id.result_right_num);
    }

    /**
     * Places the non-GONE views left to right in argument order. Each starts at the cursor plus
     * its left margin, then the cursor advances by its width plus both margins. For example, a
     * 20px icon with 4px margins spans x 4 to 24, and the next view's margin starts at 28.
     */
    private void layoutLeftViews(int height, View... views) {
        int left = 0;
        for (int i = 0; i < views.length; i++) {
            final View view = views[i];
            if (view.getVisibility() != GONE) {
                final int width = view.getMeasuredWidth();
                final int childHeight = view.getMeasuredHeight();

                final int childLeft = left + getViewLeftMargin(view);
                final int top = (height - childHeight) / 2;
                view.layout(
                        childLeft,
                        top,
                        childLeft + width,
                        top + childHeight);
                left += getViewWidthWithMargins(view);
            }
        }
    }

    /**
     * The cursor counts the space used from the right edge, so a view's full width with margins is
     * added before it is placed. With a width of 300 and the same 20px icon with 4px margins,
     * right becomes 28 and the icon spans 276 to 296, with its right margin reaching 300.
     */
    private void layoutRightViews(int width, int height, View... views) {
        int right = 0;
        for (int i = 0; i < views.length; i++) {
            final View view = views[i];
            if (view.getVisibility() != GONE) {
                right += getViewWidthWithMargins(view);
                final int childWidth = view.getMeasuredWidth();
                final int childHeight = view.getMeasuredHeight();

                final int left = width - right + getViewLeftMargin(view);
                final int top = (height - childHeight) / 2;
                view.layout(
                        left,
                        top,
                        left + childWidth,
                        top + childHeight);
            }
        }
    }

    /**
     * Relies on super.onMeasure having run, so the measured widths are current. The budget is half
     * the usable width minus the number's space and, only when the icon is VISIBLE, the icon's
     * space. For example, a usable 360px halves to 180; a 40px icon and a 50px number leave 90, so
     * a 120px title is re-measured at exactly 90, while an 80px title is left alone.
     */
    private void measureLeftText(int heightSpec) {
        int viewsWidthLength = 0;
        if (leftIcon.getVisibility() == VISIBLE) {
            viewsWidthLength += getViewWidthWithMargins(leftIcon);
        }
        viewsWidthLength += getViewWidthWithMargins(leftNum);

        final int leftTextWidth = leftText.getMeasuredWidth();
        final int leftMaxWidth = (getTotalUsableWidthLength() >> 1) - viewsWidthLength;
        // 左边的选项占的空间超过了一半，需要重置其值
        if (leftMaxWidth - leftTextWidth < 0) {
            leftText.measure(
                    MeasureSpec.makeMeasureSpec(leftMaxWidth, MeasureSpec.EXACTLY),
                    heightSpec);
        }
    }

    /**
     * Applies the same rule to the right side. Neither side reads the other's widths, so the order
     * of the two calls in onMeasure does not change the result.
     */
    private void measureRightText(int heightSpec) {
        int viewsWidthLength = 0;
        if (rightIcon.getVisibility() == VISIBLE) {
            viewsWidthLength += getViewWidthWithMargins(rightIcon);
        }
        viewsWidthLength += getViewWidthWithMargins(rightNum);

        final int rightTextWidth = rightText.getMeasuredWidth();
        final int rightMaxWidth = (getTotalUsableWidthLength() >> 1) - viewsWidthLength;
        // 右边的选项占的空间超过了一半，需要重置其值
        if (rightMaxWidth - rightTextWidth < 0) {
            rightText.measure(
                    MeasureSpec.makeMeasureSpec(rightMaxWidth, MeasureSpec.EXACTLY),
                    heightSpec);
        }
    }

    /**
     * Typeface and colours change only when the config supplies them, so a null keeps what the
     * views already show. The colour pair's first value styles the left side and its second value
     * styles the right side.
     */
    public void configIconAndText(@NonNull VsVoteConfig config) {
        final int resultTextSize = config.getResultTextSize();
        VoteHelper.configTextSize(leftText, resultTextSize);
        VoteHelper.configTextSize(rightText, resultTextSize);

        final int iconDp = config.getResultIconSize();
        VoteHelper.configIconSize(leftIcon, iconDp);
        VoteHelper.configIconSize(rightIcon, iconDp);

        final Typeface typeface = config.getResultTypeface();
        if (typeface != null) {
            leftText.setTypeface(typeface);
            leftNum.setTypeface(typeface);
            rightText.setTypeface(typeface);
            rightNum.setTypeface(typeface);
        }

        final Pair<Integer, Integer> textColor = config.getResultTextColor();
        if (textColor != null) {
            leftText.setTextColor(textColor.first);
            leftNum.setTextColor(textColor.first);
            rightText.setTextColor(textColor.second);
            rightNum.setTextColor(textColor.second);
        }

        // A zero id returns and leaves both icons as they were. An id that resolves to no drawable
        // clears both icons.
        final int icon = config.getResultIcon();
        if (icon == 0) {
            return;
        }

        Drawable drawable = ResHelper.getDrawable(icon);
        if (drawable == null) {
            leftIcon.setImageDrawable(null);
            rightIcon.setImageDrawable(null);
        } else {
            if (textColor == null) {
                leftIcon.setImageDrawable(drawable);
                rightIcon.setImageDrawable(drawable);
            } else {
                leftIcon.setImageDrawable(DrawableUtils.deepTintDrawable(drawable, textColor.first));
                // Fetched again so that the right icon is tinted on a separately obtained drawable
                // rather than the one just tinted for the left.
                drawable = ResHelper.getDrawable(icon);
                rightIcon.setImageDrawable(DrawableUtils.deepTintDrawable(drawable, textColor.second));
            }
        }
    }

    /**
     * Only valid after measuring, since it is getMeasuredWidth minus 16dp converted to pixels.
     */
    public int getTotalUsableWidthLength() {
        return this.getMeasuredWidth() - ResHelper.dpToPxI(16);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int height = bottom - top;
        layoutLeftViews(height, leftIcon, leftNum, leftText);
        layoutRightViews(right - left, height, rightIcon, rightNum, rightText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureRightText(heightMeasureSpec);
        measureLeftText(heightMeasureSpec);
    }

    /**
     * Reads only indexes 0 and 1, so the list needs at least two items. When both ratios are zero,
     * each side shows a percentage formatted from "0" instead of the ratio strings. A marker icon
     * shows only for a selected item and is GONE otherwise, which also drops it from measuring and
     * layout.
     */
    public void setResultData(@NonNull List<VoteItem> voteItems) {
        leftText.setText(voteItems.get(0).getTitle());
        rightText.setText(voteItems.get(1).getTitle());
        if (voteItems.get(0).getRatio() == 0 && voteItems.get(1).getRatio() == 0) {
            leftNum.setText(VoteHelper.percentFormat("0"));
            rightNum.setText(VoteHelper.percentFormat("0"));
        } else {
            leftNum.setText(VoteHelper.percentFormat(voteItems.get(0).getRatioStr()));
            rightNum.setText(VoteHelper.percentFormat(voteItems.get(1).getRatioStr()));
        }

        leftIcon.setVisibility(voteItems.get(0).isSelected() ? VISIBLE : GONE);
        rightIcon.setVisibility(voteItems.get(1).isSelected() ? VISIBLE : GONE);
    }
}

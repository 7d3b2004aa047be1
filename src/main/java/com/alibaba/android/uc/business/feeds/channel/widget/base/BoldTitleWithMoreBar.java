/*
 * Lays out a single header row: a bold title at the left, an optional caller-supplied view right
 * after it, and a "more" label followed by a "more" icon pinned to the right, all vertically
 * centred. onMeasure measures every child against the full inner width, then checks whether the
 * title plus the middle view fit beside the more controls. On overflow it first hands control to
 * the OnMiddleExtraViewAdjustInterceptor, and once that is done (or absent) it shrinks the title
 * to the remaining width. onLayout repeats the same fit check before placing children. The
 * interceptor's "adjust done" flag is shared state, re-armed on detach, on size change and
 * whenever the title text changes.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.config.STFeedsCardConfigManager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class BoldTitleWithMoreBar extends ViewGroup {

    /**
     * Gap reserved to the left of the more text; it is added to the more text's width in every fit
     * calculation.
     */
    private int spacing = ResHelper.getDimenInt(R.dimen.dp18);
    private BoldTitleTextView titleView;
    private TextView moreText;
    private ImageView moreImage;
    private FrameLayout middleContainer;
    /**
     * Hook consulted when the title and middle view overflow; may be null, in which case the title
     * is simply shrunk.
     */
    private OnMiddleExtraViewAdjustInterceptor interceptor;
    /**
     * Last name applied through setMoreName, used only to skip redundant setText calls; it starts
     * null, so the config text set in initViews is never compared against it.
     */
    private String moreName;

    public BoldTitleWithMoreBar(Context context) {
        this(context, null);
    }

    public BoldTitleWithMoreBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldTitleWithMoreBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Children are added in a fixed order: title, middle container, more text, more icon. Only the
     * icon gets explicit fixed-size params; the others get the ViewGroup default wrap-content
     * params.
     */
    private void initViews(Context context) {
        //title
        titleView = new BoldTitleTextView(context);
        addView(titleView);

        //middle extra view
        middleContainer = new FrameLayout(context);
        addView(middleContainer);

        //more
        moreText = new TextView(context);
        moreText.setEnableChangeFontSize(true);
        // The more label comes from the feed card config and falls back to a string resource when
        // the config value is null or empty.
        String moreText1 = STFeedsCardConfigManager.instance().getGeneralMoreText();
        if (TextUtils.isEmpty(moreText1)) {
            moreText1 = ResHelper.getString(R.string.st_feeds_order_read_more);
        }
        moreText.setText(moreText1);
        moreText.setIncludeFontPadding(false);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_more_text_size));
        moreText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        moreText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addView(moreText);

        moreImage = new ImageView(context);
        ImageUtils.loadLocalImage(moreImage, R.drawable.st_card_see_more);

        int imageSize = ResHelper.getDimenInt(R.dimen.bold_title_with_more_bar_more_icon_size);
        addView(moreImage, new LayoutParams(imageSize, imageSize));
    }

    /**
     * The interceptor is stored even when the view is null, so a caller can register only the
     * hook; each call adds another child to the container rather than replacing earlier ones.
     */
    public void addExtraViewToMiddle(View middleExtraView, OnMiddleExtraViewAdjustInterceptor interceptor) {
        this.interceptor = interceptor;
        if (middleExtraView != null) {
            middleContainer.addView(middleExtraView);
        }
    }

    public ImageView getMoreImage() {
        return moreImage;
    }

    /**
     * Re-arms the interceptor so a reattached bar gets a fresh adjustment attempt.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (interceptor != null) {
            interceptor.resetAdjustDone();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Widths here mirror onMeasure: a GONE more text or icon counts as zero, and the more text
     * width includes spacing. Since both are non-negative, min is just parentW minus them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentW = getMeasuredWidth();
        int parentH = getMeasuredHeight();

        int moreIconW = moreImage.getMeasuredWidth();
        int moreTextW = moreText.getMeasuredWidth() + spacing;

        moreIconW = moreImage.getVisibility() == GONE ? 0 : moreIconW;
        moreTextW = moreText.getVisibility() == GONE ? 0 : moreTextW;

        int singleTextW = titleView.getMeasuredWidth();
        int customTextW = middleContainer.getMeasuredWidth();

        int min = Math.min(parentW, parentW - moreIconW - moreTextW);
        // If the title and middle view still do not fit, for example in the pass right after
        // onAdjust left the title unshrunk, this pass returns without positioning any child.
        if (singleTextW + customTextW > min - getPaddingLeft() - getPaddingRight()) {
            return;
        }
        int lPadding = getPaddingLeft();
        int rPadding = getPaddingRight();

        //more ImageView
        int imgH = moreImage.getMeasuredHeight();
        // Only VISIBLE views are placed; an INVISIBLE icon or text still reserves its width above
        // but keeps its previous bounds.
        if (moreImage.getVisibility() == VISIBLE) {
            // The -2 shifts the icon one pixel above true centre: with parentH 100 and imgH 36,
            // top is (100-36-2)>>1 = 31 and bottom (100+36-2)>>1 = 67, still 36 tall.
            moreImage.layout(parentW - rPadding - moreIconW, (parentH - imgH - 2) >> 1, parentW - rPadding, (parentH + imgH - 2) >> 1);
        }

        //more text
        int moreTextH = moreText.getMeasuredHeight();
        if (moreText.getVisibility() == VISIBLE) {
            // The left edge adds spacing back because moreTextW already includes it, so the text
            // spans exactly its measured width and ends where the icon begins.
            moreText.layout(parentW - rPadding - moreIconW - moreTextW + spacing, (parentH - moreTextH - 2) >> 1, parentW - rPadding - moreIconW, (parentH + moreTextH - 2) >> 1);
        }

        //title
        int titleH = titleView.getMeasuredHeight();
        // The title starts at the left padding with its possibly shrunk measured width; the middle
        // container follows directly with no gap.
        titleView.layout(lPadding, (parentH - titleH) >> 1, lPadding + singleTextW, (parentH + titleH) >> 1);

        //center custom view
        int customTextH = middleContainer.getMeasuredHeight();
        middleContainer.layout(lPadding + singleTextW, (parentH - customTextH - 2) >> 1, lPadding + singleTextW + customTextW, (parentH + customTextH - 2) >> 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();

        // Stays -1 when the height mode is EXACTLY, since the loop only tracks heights otherwise;
        // the spec size is then used, and vertical padding is added on top in both cases.
        int height = -1;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingH, layoutParams.width),
                    ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingV, layoutParams.height));
            if (heightMode != MeasureSpec.EXACTLY) {
                int childHeight;
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Margins count only when a child's params are MarginLayoutParams; the default
                // params these children get are not, so normally the measured height alone is
                // used.
                ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
                if (mlp != null) {
                    childHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
                } else {
                    childHeight = child.getMeasuredHeight();
                }
                height = Math.max(height, childHeight);
            }
        }
        height = height > 0 ? height : heightSize;

        setMeasuredDimension(widthSize, height + paddingV);

        int moreIconW = moreImage.getMeasuredWidth();
        int moreTextW = moreText.getMeasuredWidth() + spacing;
        moreIconW = moreImage.getVisibility() == GONE ? 0 : moreIconW;
        moreTextW = moreText.getVisibility() == GONE ? 0 : moreTextW;

        int titleW = titleView.getMeasuredWidth();
        int customTextW = middleContainer.getMeasuredWidth();

        // Example: widthSize 1080, icon 36, more text 60 plus spacing 54, and padding 40 on each
        // side give min = 1080-36-114-80 = 850.
        int min = widthSize;
        min -= moreIconW;
        min -= moreTextW;

        min -= getPaddingLeft();
        min -= getPaddingRight();

        //放不下时，先交给拦截器调整，否则压缩标题宽度
        if (titleW + customTextW > min) {
            if (interceptor != null && !interceptor.hasAdjustDone()) {
                interceptor.onAdjust();
            } else {
                int fixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), MeasureSpec.EXACTLY);
                int fixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(min - customTextW, MeasureSpec.EXACTLY);
                titleView.measure(fixedWidthMeasureSpec, fixedHeightMeasureSpec);
            }
        }
    }

    /**
     * A new size changes the available width, so the interceptor is re-armed for another attempt
     * on the next measure.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (interceptor != null) {
            interceptor.resetAdjustDone();
        }
    }

    public void setMoreImage(@DrawableRes int imageIconId, int imageSize) {
        setMoreImage(null, imageIconId, imageSize);
    }

    /**
     * A non-empty URL is loaded over the network at imageSize, with the local drawable as
     * placeholder and error image; a null or empty URL loads the drawable directly. The existing
     * layout params are resized in place.
     */
    public void setMoreImage(@Nullable String imageUrl, @DrawableRes int imageIconId, int imageSize) {
        if (moreImage == null) {
            return;
        }
        ViewGroup.LayoutParams lp = moreImage.getLayoutParams();
        moreImage.getLayoutParams().width = imageSize;
        lp.height = imageSize;
        if (StringUtil.isNotEmpty(imageUrl)) {
            ImageKnife.with(getContext()).setSize(imageSize, imageSize).placeholder(imageIconId)
                    .errorholder(imageIconId).url(imageUrl).into(moreImage);
        } else {
            ImageUtils.loadLocalImage(moreImage, imageIconId);
        }
    }

    /**
     * Ignored when the name is null or empty, equals the last name set here, or moreText is
     * missing.
     */
    public void setMoreName(String moreName) {
        if (!TextUtils.isEmpty(moreName)
                && !moreName.equals(this.moreName)
                && moreText != null) {
            this.moreName = moreName;
            moreText.setText(this.moreName);
        }
    }

    /**
     * The same listener serves both the label and the icon, so either is a tap target.
     */
    public void setOnMoreClickListener(View.OnClickListener onClickListener) {
        moreText.setOnClickListener(onClickListener);
        moreImage.setOnClickListener(onClickListener);
    }

    /**
     * Re-arms the interceptor and marks both this bar and the title as needing layout, so a new
     * title is measured fresh instead of reusing cached sizes.
     */
    public void setTitleText(String text) {
        if (interceptor != null) {
            interceptor.resetAdjustDone();
        }
        forceLayout();
        titleView.forceLayout();
        titleView.setTitleText(text);
    }

    /**
     * GONE removes both from measurement and gives them zero width in the fit checks; INVISIBLE
     * keeps their space reserved.
     */
    public void setVisibilityOfMore(int visibility) {
        moreText.setVisibility(visibility);
        moreImage.setVisibility(visibility);
    }

    /**
     * Lets the owner of the middle view react to overflow before the title is shrunk. onAdjust is
     * called on each overflowing measure while hasAdjustDone returns false, and the bar calls
     * resetAdjustDone to re-arm it.
     */
    public interface OnMiddleExtraViewAdjustInterceptor {
        void onAdjust();

        boolean hasAdjustDone();

        void resetAdjustDone();
    }
}

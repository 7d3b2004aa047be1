/*
 * Shows an image thumbnail inside the level gutter of LevelFrameLayout, with a GIF badge that can
 * sit at the left or the right edge. The constructors build a full-width thumbnail and two hidden
 * badges. Each later setImageInfo call sets the thumbnail's height/width ratio, passes the URL to
 * the render context's image loader and picks which badge to show. The badges are added after the
 * thumbnail, so FrameLayout draws them on top of it.
 */
package com.alibaba.android.dingtalkim.mdrender.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutNodeRendererContext;
import com.alibaba.android.dingtalkim.mdrender.util.ImageCaculateUtils;

public class LevelImageFrameLayout extends LevelFrameLayout {
    //缩略图控件
    private AspectRatioImageView thumbView;
    private ImageView gifTipLeft;
    private ImageView gifTipRight;

    public LevelImageFrameLayout(Context context) {
        super(context);
        initViews();
    }


    public LevelImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LevelImageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each badge starts GONE and takes no space until setImageInfo switches it to VISIBLE or
     * INVISIBLE.
     */
    private ImageView createGifTip() {
        ImageView gifTip = new ImageView(getContext());
        gifTip.setImageResource(R.drawable.gif_icon);
        gifTip.setScaleType(ImageView.ScaleType.FIT_CENTER);
        gifTip.setVisibility(GONE);
        return gifTip;
    }

    private AspectRatioImageView createThumbView() {
        AspectRatioImageView imageView = new AspectRatioImageView(getContext());
        // The shared default drawable fills the slot until the loader replaces it.
        imageView.setImageDrawable(LayoutFactory.DEFAULT_DRAWABLE);
        imageView.setDominantMeasurement(0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setHeightWidthRatioEnabled(true);
        return imageView;
    }

    private void initViews() {
        // The null checks make initViews idempotent, so calling it again adds no duplicate
        // children.
        if (thumbView == null) {
            thumbView = createThumbView();
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(thumbView, lp1);
        }

        if (gifTipLeft == null) {
            gifTipLeft = createGifTip();
            FrameLayout.LayoutParams lpGif = new FrameLayout.LayoutParams(LayoutFactory.GIF_TIP_WIDTH, LayoutFactory.GIF_TIP_HEIGHT);
            lpGif.setMargins(LayoutFactory.GIF_TIP_MARGIN_LEFT, LayoutFactory.GIF_TIP_MARGIN_TOP, LayoutFactory.GIF_TIP_MARGIN_RIGHT, LayoutFactory.GIF_TIP_MARGIN_BOTTOM);
            addView(gifTipLeft, lpGif);
        }

        if (gifTipRight == null) {
            gifTipRight = createGifTip();
            FrameLayout.LayoutParams lpGif = new FrameLayout.LayoutParams(LayoutFactory.GIF_TIP_WIDTH, LayoutFactory.GIF_TIP_HEIGHT);
            // Left and right margins are swapped relative to gifTipLeft, so this badge gets the
            // same inset from the right edge.
            lpGif.setMargins(LayoutFactory.GIF_TIP_MARGIN_RIGHT, LayoutFactory.GIF_TIP_MARGIN_TOP, LayoutFactory.GIF_TIP_MARGIN_LEFT, LayoutFactory.GIF_TIP_MARGIN_BOTTOM);
            lpGif.gravity = Gravity.RIGHT;
            addView(gifTipRight, lpGif);
        }
    }

    public void setImageInfo(ImageCaculateUtils.MDImageInfo info, LayoutNodeRendererContext context, boolean layoutRight) {
        // Null or invalid info, or a null context, returns with nothing changed, leaving the
        // previous thumbnail and badge state in place.
        if (info == null || !info.isValid() || context == null) {
            return;
        }

        if(thumbView!=null) {
            ViewGroup.LayoutParams imageLayoutParams = thumbView.getLayoutParams();

            // height/width ratio, capped at 2
            float ratio = info.thumbHeight * 1.0f / info.thumbWidth;
            // For example, a 300×900 thumb gives 3.0, which is capped to 2.0, while 400×200 gives
            // 0.5 unchanged.
            if (ratio > 2.0f) {
                ratio = 2.0f;
            }

            thumbView.setHeightWidthRatio(ratio);

            // The thumbnail was added with FrameLayout.LayoutParams, which extend
            // MarginLayoutParams, so the bottom margin is written into its existing params object.
            if (imageLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) imageLayoutParams).bottomMargin = LayoutFactory.IMAGE_MARGIN_BOTTOM;
            }

            // With no loader available, the thumbnail keeps whatever drawable it already had.
            if (context.getImageMagician() != null) {
                context.getImageMagician().setImageDrawable(thumbView, info.thumbUrl, context.getListView(), info.displayMode, false, false, info.requestParams);
            }

        }

        if (!info.showGifIcon) {
            gifTipLeft.setVisibility(INVISIBLE);
            gifTipRight.setVisibility(INVISIBLE);
        } else {
            // When layoutRight is true the left badge is shown; otherwise the right one is. The
            // other badge stays INVISIBLE.
            if (layoutRight) {
                gifTipLeft.setVisibility(VISIBLE);
                gifTipRight.setVisibility(INVISIBLE);
            } else {
                gifTipLeft.setVisibility(INVISIBLE);
                gifTipRight.setVisibility(VISIBLE);
            }
        }


    }

}

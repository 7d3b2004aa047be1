/*
 * Shows a single circle image inside a rounded frame, in one of two sizes. In normal mode it fits
 * the thumbnail within limits taken from the screen and fixed dp values. In crop mode it uses a
 * fixed square sized for a three-column grid. Both sizes are computed once, in the constructor,
 * from the screen width. showImage sets the size and scale type and then loads the URL with
 * ImageKnife.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

public class CircleImageBeanWidget extends ThemeFrameLayout {
    /**
     * Any scaleType other than IMAGE_SCALE_TYPE_NORMAL takes the square grid path in showImage.
     */
    public static final int IMAGE_SCALE_TYPE_CROP = 1;
    public static final int IMAGE_SCALE_TYPE_NORMAL = 2;

    private ImageView imageView;
    /**
     * Although named as a width, IMAGE_MAX_WIDTH is the height that portrait and square images are
     * scaled to.
     */
    public final int IMAGE_MAX_WIDTH = ResHelper.dpToPxI(256);
    public final int IMAGE_MAX_HEIGHT = ResHelper.dpToPxI(144);

    private final int cropWidth;
    private final int gridItemSize;

    public CircleImageBeanWidget(Context context) {
        super(context);


        addView(createContentView(context),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Point point = ScreenUtils.getScreenPoint();
        // The grid cell is the screen width minus 18dp margins on each side and two 5dp gaps,
        // split three ways. Example: a 1080px screen at density 3 gives 1080 - 108 - 30 = 942, so
        // each cell is 314px, and cropWidth is 972px.
        int gridItemContentWidth = point.x - ResHelper.dpToPxI(18 * 2) - ResHelper.dpToPxI(5 * 2);
        cropWidth = point.x - ResHelper.dpToPxI(18 * 2);
        gridItemSize = gridItemContentWidth / 3;
    }

    private View createContentView(Context context){
        imageView = new ImageView(context);
        imageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        RoundedFrameLayout imageWrapper = new RoundedFrameLayout(context);
        imageWrapper.setRadius(ResHelper.dpToPxI(3));
        imageWrapper.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageWrapper;
    }

    public void showImage(int scaleType, Thumbnail thumbnail) {
        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        if (scaleType == IMAGE_SCALE_TYPE_NORMAL) {
            int width, height;
            // Tall or square images are scaled so their height equals IMAGE_MAX_WIDTH. Example:
            // 600x900 at density 3 has a scale of 768/900, which gives 512x768. A zero height
            // keeps a scale of 1 instead of dividing by zero.
            if (thumbnail.height >= thumbnail.width) {
                if (thumbnail.height == IMAGE_MAX_WIDTH) {
                    width = thumbnail.width;
                    height = thumbnail.height;
                } else {
                    float scale = thumbnail.height == 0 ? 1 : ((float) IMAGE_MAX_WIDTH) / thumbnail.height;
                    width = (int) (thumbnail.width * scale);
                    height = IMAGE_MAX_WIDTH;
                }
            } else {
                if (thumbnail.width == cropWidth && thumbnail.height == IMAGE_MAX_HEIGHT) {
                    width = thumbnail.width;
                    height = thumbnail.height;
                }
                else {
                    // Wide images take the smaller of the width and height scales, so they fit
                    // inside cropWidth x IMAGE_MAX_HEIGHT. Example: 1200x600 with 972 and 432
                    // gives scales of 0.81 and 0.72, so the result is 864x432. This scales small
                    // images up as well as large ones down.
                    float scaleW = thumbnail.width == 0 ? 1 : ((float) cropWidth) / thumbnail.width;
                    float scaleH = thumbnail.height == 0 ? 1 : ((float)IMAGE_MAX_HEIGHT) / thumbnail.height;
                    float scale = Math.min(scaleW, scaleH);

                    width = (int) (thumbnail.width * scale);
                    height = (int) (thumbnail.height * scale);
                }
            }

            imageViewParams.width = width;
            imageViewParams.height = height;
            // FIT_XY fills the box exactly, because the box already has the image's aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageViewParams.width = imageViewParams.height = gridItemSize;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The old drawable is cleared first, so a reused view does not show the previous image
        // while the new URL loads.
        imageView.setImageDrawable(null);
        ImageKnife.with(getContext()).url(thumbnail.url).into(imageView);
    }
}

/*
 * Builds a plain view whose background is a gradient from a color made from R.integer.alpha_50 and
 * the default black color to fully transparent, laid over image and text. The Builder picks the
 * gradient direction, bottom to top by default so the colored end is at the bottom. create()
 * attaches the builder to the new view before init reads its orientation.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImageTextMaskView extends View {
    private Builder builder;

    public static Builder build() {
        return new Builder();
    }

    void init(int cornerRadius){
        // The second color, 0, is fully transparent; with BOTTOM_TOP the gradient fades toward the
        // top.
        GradientDrawable gradientDrawable = new GradientDrawable(builder.orientation
                , new int[]{ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), 0}
        );

        gradientDrawable.setCornerRadius(cornerRadius);
        this.setBackgroundDrawable(gradientDrawable);
    }

    private ImageTextMaskView(Context context) {
        super(context);
    }


    public static class Builder {

        Context context;

        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;

        public ImageTextMaskView create(Context context, int cornerRadius) {
            this.context = context;
            // The builder must be set before init, which reads builder.orientation.
            ImageTextMaskView imageTextMaskView = new ImageTextMaskView(context);
            imageTextMaskView.builder = this;
            imageTextMaskView.init(cornerRadius);
            return imageTextMaskView;
        }

        public Builder setOrientation(GradientDrawable.Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public ImageTextMaskView create(Context context) {
            // The default corner radius is the infoflow_item_image_radius dimension, read as an
            // int.
            return create(context, ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius));
        }
    }
}

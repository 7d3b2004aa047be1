/*
 * Shows the "no content" drawable as a square, horizontally centred image at the top of a vertical
 * LinearLayout.
 */
package com.alibaba.android.uc.business.history.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 默认布局, 显示无内容图片
 */
public class HistoryDefaultView extends LinearLayout {

    private ImageView imageView;// 默认图

    public HistoryDefaultView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // icon image
        imageView = new ImageView(context);
        // The image takes no clicks, so taps reach whatever lies behind it.
        imageView.setClickable(false);
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_no_content, imageView);
        // Both width and height use the same width dimension, which makes the image square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_error_page_image_width),
                ResHelper.getDimenInt(R.dimen.st_feeds_we_media_error_page_image_width));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, params);

    }
}

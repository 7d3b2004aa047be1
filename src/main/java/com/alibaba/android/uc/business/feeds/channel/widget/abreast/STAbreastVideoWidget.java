/*
 * Video variant of the abreast widget. Like the image variant, it supplies a RatioImageView
 * through createImageView, keeps it in imageView3 and resizes it in both setImage overloads. It
 * also overrides two hooks to return a fresh UpperLeftCornerTagViewHelper and a fresh
 * OpMarkDescViewHelper. Both setImage overloads do nothing until the image view exists and this
 * widget has layout params.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.calteno.open.foundation.utils.event.IObserver;

public class STAbreastVideoWidget extends STAbsAbreastWidget {
    private RatioImageView imageView3;

    public STAbreastVideoWidget(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    protected View createImageView() {
        imageView3 = new RatioImageView(getContext());
        return imageView3;
    }

    /**
     * A new helper is created on every call; nothing is cached here.
     */
    @Override
    protected UpperLeftCornerTagViewHelper onGenerateVRTagViewHelper() {
        return new UpperLeftCornerTagViewHelper();
    }

    /**
     * Like the tag helper, a new OpMarkDescViewHelper is returned on every call.
     */
    @Override
    protected OpMarkDescViewHelper onGetOpenMarkHelper() {
        return new OpMarkDescViewHelper();
    }

    @Override
    public void setImage(String url, int w, int h, float ratio) {
        // The ratio and size are set before loadImage, so the load targets the resized view.
        if (imageView3 != null && getLayoutParams() != null) {
            imageView3.setRatio(ratio);
            ViewGroup.LayoutParams params = imageView3.getLayoutParams();
            params.width = w;
            params.height = h;
            imageView3.setLayoutParams(params);
            imageView3.loadImage(url);
        }
    }

    @Override
    public void setImage(int w, int h) {
        if (imageView3 != null && getLayoutParams() != null) {
            ViewGroup.LayoutParams params = imageView3.getLayoutParams();
            params.width = w;
            params.height = h;
            imageView3.setLayoutParams(params);
        }
    }

}

/*
 * Image variant of the abreast widget. createImageView supplies a RatioImageView and keeps it in
 * imageView2 so both setImage overloads can resize it. Both overloads do nothing until that view
 * exists and this widget has layout params.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abreast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.calteno.open.foundation.utils.event.IObserver;

public class STAbreastImageWidget extends STAbsAbreastWidget {

    private RatioImageView imageView2;

    public STAbreastImageWidget(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void clear() {
        // Only delegates; clearing adds nothing beyond the base widget.
        super.clear();
    }

    @Override
    protected View createImageView() {
        imageView2 = new RatioImageView(getContext());
        return imageView2;
    }

    @Override
    public void setImage(String url, int w, int h, float ratio) {
        // The URL overload sets the ratio and size first, then starts the load on the resized
        // view.
        if (imageView2 != null && getLayoutParams() != null) {
            imageView2.setRatio(ratio);
            ViewGroup.LayoutParams params = imageView2.getLayoutParams();
            params.width = w;
            params.height = h;
            imageView2.setLayoutParams(params);
            imageView2.loadImage(url);
        }
    }

    @Override
    public void setImage(int w, int h) {
        if (imageView2 != null && getLayoutParams() != null) {
            ViewGroup.LayoutParams params = imageView2.getLayoutParams();
            params.width = w;
            params.height = h;
            imageView2.setLayoutParams(params);
        }
    }
}

/*
 * Wraps a ListImageWrapper that shows an image sized from a VideoImageInfo. One constructor uses
 * the wrapper's own image view; the other passes in a RoundBorderImageView with the given radius.
 * Both set the default aspect ratio. attach adds the wrapper to fill the parent, bind passes
 * width, height and url in that order, and unbind clears the wrapper. detach removes the wrapper
 * from its parent so it can be attached elsewhere.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class VideoSnapShotComponent implements ISTVideoWidgetComponent<VideoImageInfo> {

    private ListImageWrapper imageWrapper;

    public VideoSnapShotComponent(Context context, IObserver observer, float ratio) {
        imageWrapper = new ListImageWrapper(context, observer);
        imageWrapper.setDefaultImageRatio(ratio);
    }

    public VideoSnapShotComponent(Context context, IObserver observer, float ratio, int radius) {
        RoundBorderImageView imageView = new RoundBorderImageView(context);
        imageView.setRadius(radius);
        imageWrapper = new ListImageWrapper(context, imageView, observer);
        imageWrapper.setDefaultImageRatio(ratio);
    }

    @Override
    public void init() {
    }

    @Override
    public void attach(ViewGroup parent) {
        imageWrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewUtils.addViewSafe(parent, imageWrapper);
    }

    public void detach() {
        ViewUtils.removeViewFromParent(imageWrapper);
    }

    @Override
    public void unbind() {
        imageWrapper.clear();
    }

    @Override
    public void bind(VideoImageInfo videoImageInfo) {
        // Width and height are applied before the url is set; a null videoImageInfo throws here.
        imageWrapper.setImageViewSize(videoImageInfo.width, videoImageInfo.height);
        imageWrapper.setImageUrl(videoImageInfo.url);
    }
}

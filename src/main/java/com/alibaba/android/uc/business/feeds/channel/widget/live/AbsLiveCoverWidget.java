/*
 * A live-cover base view that fills itself with a RatioImageView at ratio 0.5625, then calls
 * onInflateView so subclasses can stack their own views above the image. bind shows an article's
 * default thumbnail or clears the image. As a live-room status listener it ignores status changes
 * and hands offline events to LiveRoomOfflineBridge.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;

import unnamed.LiveRoomOfflineBridge;

/**
 * Description: 展示直播封面
 * <p>
 */
public abstract class AbsLiveCoverWidget extends FrameLayout implements OnStatusChangedListener {
    protected RatioImageView mImageView;

    public AbsLiveCoverWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mImageView = new RatioImageView(getContext());
        mImageView.setRatio(0.5625f);
        addView(mImageView, -1, -1);
        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // run yet when its override executes.
        onInflateView();
    }

    /**
     * The article must be non-null. With an empty thumbnail URL, resource id 0 is set, so a
     * recycled widget does not keep the previous card's image.
     */
    public void bind(Article article) {
        if (StringUtil.isEmpty(article.getDefaultThumbnailUrl())) {
            mImageView.setImageResource(0);
        } else {
            mImageView.loadImage(article.getDefaultThumbnailUrl());
        }
    }

    protected void setRadius(int radius) {
        if (mImageView != null) {
            mImageView.setRadius(radius);
        }
    }

    protected void showBorder(boolean showBorder) {
        if (mImageView != null) {
            mImageView.showBorder(showBorder);
        }
    }

    // Hook for subclasses to add their views after the cover image
    protected void onInflateView() {
    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean commentBean) {
    }

    @Override
    public void onLiveRoomOffline(LiveRoomStatusBean liveRoomStatusBean) {
        LiveRoomOfflineBridge.onLiveRoomOffline(this, liveRoomStatusBean);
    }
}

/*
 * Base cover view for live cards: it fills itself with a fixed-ratio image and loads the article's
 * first thumbnail into it on bind. Subclasses add overlays through onInflateView, which runs
 * inside this constructor. Because of that, a subclass field set in onInflateView must not have
 * its own initializer, since initializers run after this constructor returns and would overwrite
 * it. Status callbacks do nothing here, and an offline notice is routed into onStatusChanged so
 * subclasses handle a single path.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.text.StringUtil;

public abstract class AbsLiveCoverWidgetV2 extends FrameLayout implements OnStatusChangedListener {

    protected RatioImageView mImageView;

    public AbsLiveCoverWidgetV2(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The image is added with -1 by -1, Android's MATCH_PARENT, so it fills the cover; 0.5625
        // is the same ratio the card uses for its player frame.
        mImageView = new RatioImageView(getContext());
        mImageView.setRatio(0.5625F);
        addView(mImageView, -1, -1);
        // Runs after the image is added, so any overlay a subclass adds sits on top of it.
        onInflateView();
    }

    public void bind(Article article) {
        // An empty URL clears the image with resource 0 instead of leaving the previous article's
        // picture on a recycled view.
        if (StringUtil.isEmpty(article.getDefaultThumbnailUrl())) {
            mImageView.setImageResource(0);
        } else {
            // The width and height come from the first thumbnail entry, while the URL comes from
            // getDefaultThumbnailUrl.
            Thumbnail defaultThumbnail = article.getBean().thumbnails.get(0);
            mImageView.loadImageWithPlaceholder(new RatioImageView.ImageInfo(
                    defaultThumbnail.width,
                    defaultThumbnail.height,
                    article.getDefaultThumbnailUrl()
            ), 0);
        }
    }

    protected void onInflateView() {

    }

    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean statusBean) {
    }

    /** An offline notice carries the room's final status, so it is shown like any status change. */
    @Override
    public void onLiveRoomOffline(@NonNull LiveRoomStatusBean statusBean) {
        onStatusChanged(statusBean);
    }
}

/*
 * A play button image pinned to a card's bottom-left corner. The view itself is what attach adds,
 * and the bitmap is requested only in init, so init must be called for the icon to show. bind and
 * unbind do nothing because the image does not depend on the article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class VideoPlayComponent extends ImageView implements ISTVideoWidgetComponent<Article> {

    public VideoPlayComponent(Context context) {
        super(context);
    }

    @Override
    public void attach(ViewGroup parent) {
        // The button is a 36dp square placed 16dp from the left edge and 14dp from the bottom.
        int size = ResHelper.dpToPxI(36f);
        int margin = ResHelper.dpToPxI(16f);
        int bMargin = ResHelper.dpToPxI(14f);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(size, size);
        flParams.leftMargin = margin;
        flParams.bottomMargin = bMargin;
        flParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        parent.addView(this, flParams);
    }

    @Override
    public void init() {
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_play, this);
    }

    @Override
    public void bind(Article article) {
    }

    @Override
    public void unbind() {
    }
}

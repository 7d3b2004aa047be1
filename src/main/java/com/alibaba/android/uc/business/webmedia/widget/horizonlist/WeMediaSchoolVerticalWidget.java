/*
 * Vertical author item that takes its title and icon from the article item instead of the author.
 * Both overrides accept a null article and fall back to an empty title or image URL.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.annotation.SuppressLint;
import android.content.Context;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;

@SuppressLint("ViewConstructor")
public class WeMediaSchoolVerticalWidget extends STWeMediaAuthorVerticalWidget {

    public WeMediaSchoolVerticalWidget(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    protected void onInflateTitleContent(WeMediaAuthor weMediaAuthor, ArticleItem articleItem) {
        // A null article clears the title to an empty string.
        mWemediaName.setText(articleItem == null ? "" : articleItem.title);
    }

    @Override
    protected void onLoadIcon(WeMediaAuthor weMediaAuthor, ArticleItem articleItem) {
        // The URL stays empty when the article is null, has no thumbnails or has a null first
        // thumbnail, and loadImage is still called with it.
        String imageUrl = "";
        if (articleItem != null
                && !CollectionUtil.isEmpty(articleItem.thumbnails)
                && articleItem.thumbnails.get(0) != null) {
            imageUrl = articleItem.thumbnails.get(0).url;
        }
        mWemediaIcon.loadImage(imageUrl);
    }
}

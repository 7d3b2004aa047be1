/*
 * Shows an article's first thumbnail as a snapshot filling a video card, sized from the current
 * window width. The constructor wraps an image view in a ListImageWrapper and registers a
 * fold-screen listener. bind stores the article, sizes the image and loads the URL, and unbind
 * clears both. updateImageSize serves both bind and the fold listener and reads the stored
 * article, so it acts only between bind and unbind.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.ListImageWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.NoMatchRoundBorderImageView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class VideoSnapShotMultiComponent implements ISTVideoWidgetComponent<Article> {
    private NoMatchRoundBorderImageView imageView;
    private ListImageWrapper imageWrapper;
    private Article article;

    public VideoSnapShotMultiComponent(Context context, IObserver uiObserver) {
        imageView = new NoMatchRoundBorderImageView(context);
        imageView.setRadius(0);
        imageView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));

        imageWrapper = new ListImageWrapper(context, imageView, uiObserver);
        imageWrapper.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));

        // On a fold-screen size change the image is resized from the stored article; the view and
        // layout params passed to the listener are not used.
        FoldScreenUtil.registerReceiver(context, imageWrapper, new UpdateViewSizeListener() {
            @Override
            public void updateViewSize(@NonNull Context context, @NonNull View view,
                                       @NonNull ViewGroup.LayoutParams layoutParams) {
                updateImageSize();
            }
        });
    }

    @Override
    public void attach(ViewGroup parent) {
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageWrapper.setLayoutParams(layoutParams);
        ViewUtils.addViewSafe(parent, imageWrapper);
    }

    @Override
    public void init() {

    }

    @Override
    public void unbind() {
        article = null;
        imageWrapper.clear();
    }

    private void updateImageSize() {
        // The height below is truncated toward zero: a 1080 px window gives 1080 * 0.5625 = 607.5,
        // cast to 607.
        int windowWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(imageWrapper.getContext());
        // 16:9 height for the current window width
        int imageHeight = (int) (windowWidth * 0.5625F);

        // The article is null before the first bind and after unbind, so a fold callback at those
        // times does nothing.
        if (imageWrapper != null && article != null) {
            if (article.getBean() != null && !CollectionUtil.isEmpty(article.getBean().thumbnails)
                    && article.getBean().thumbnails.get(0) != null) {
                Thumbnail thumbnail = article.getBean().thumbnails.get(0);
                int imageWidth;
                // A thumbnail whose width/height is within 0.1 of 0.5625 keeps its own aspect at
                // the fixed height; any other thumbnail spans the window. With a 1080 px window, a
                // 720x1280 thumbnail gives 720 * 607 / 1280 = 341 px wide, while 1280x720 (ratio
                // 1.78) gets 1080. The zero-height check prevents a division by zero.
                if (thumbnail.height != 0
                        && Math.abs(((float) thumbnail.width / thumbnail.height) - 0.5625f) < 0.1f) {
                    imageWidth = thumbnail.width * imageHeight / thumbnail.height;
                } else {
                    imageWidth = windowWidth;
                }
                // On fold-screen devices the thumbnail's aspect is ignored and the width is always
                // the window width.
                if (FoldScreenUtil.isFoldingScreenDevice()) {
                    imageWrapper.setImageViewSize(windowWidth, imageHeight);
                } else {
                    imageWrapper.setImageViewSize(imageWidth, imageHeight);
                }
            }
        }
    }

    @Override
    public void bind(Article article) {
        if (article == null || article.getBean() == null) {
            return;
        }
        // The field must be set before updateImageSize, which reads it rather than the parameter.
        // A null article or bean returns earlier and leaves the previous article and image in
        // place.
        this.article = article;
        // With no usable first thumbnail the article is still stored, but no size or URL is
        // applied.
        if (!CollectionUtil.isEmpty(article.getBean().thumbnails)
                && article.getBean().thumbnails.get(0) != null) {
            updateImageSize();
            Thumbnail coverImage = article.getBean().thumbnails.get(0);
            imageWrapper.setImageUrl(coverImage.url);
        }
    }
}

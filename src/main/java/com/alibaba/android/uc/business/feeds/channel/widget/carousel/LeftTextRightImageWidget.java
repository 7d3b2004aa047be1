/*
 * Builds a horizontal carousel page with a text column on the left (a title of up to three lines,
 * with the bottom bar below it) and a cover image on the right, and fills both from one Article.
 * The constructor fixes the layout once. After that, bind fills the views for an article and
 * unbind empties the text parts so the page can be reused for another article.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * One page of the recommendation carousel: the title and bottom bar on the left, the cover image
 * (a third of the width, 3:2) on the right.
 */
@SuppressLint("ViewConstructor")
public class LeftTextRightImageWidget extends LinearLayout {

    private static final float IMAGE_RATIO = 2f / 3f;

    private final TitleTextView titleView;
    private final ArticleBottomBar bottomBar;
    private final RatioImageView imageView;

    public LeftTextRightImageWidget(Context context, IObserver observer) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        titleView = new TitleTextView(context);
        titleView.setMaxLines(3);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        textColumn.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomBar = new ArticleBottomBar(context, observer);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        textColumn.addView(bottomBar, barLp);
        // Width 0 with weight 2, against the image's weight 1, splits the width left after the
        // image's left margin 2:1. For example, a 312 px row with a 12 px margin gives the text
        // 200 px and the image 100 px.
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));

        imageView = new RatioImageView(context);
        imageView.setBaseLint(1);
        imageView.setRatio(IMAGE_RATIO);
        LayoutParams imageLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        imageLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addView(imageView, imageLp);
    }

    public void bind(Article article) {
        // A null article leaves whatever the previous bind showed.
        if (article == null) {
            return;
        }
        titleView.setText(article.getTitle());
        titleView.setRead(article.getReadStatus());
        bottomBar.setData(article);
        Thumbnail cover = Article.getThumbnail(article.getBean());
        // Without a non-empty cover URL the image shows a grey colour resource instead, so a
        // recycled page does not keep the previous article's cover.
        if (cover != null && !TextUtils.isEmpty(cover.url)) {
            imageView.loadImage(cover.url);
        } else {
            imageView.setImageResource(R.color.common_default_gray03_color);
        }
    }

    /**
     * Clears only the title and the bottom bar; the image keeps its last picture until the next
     * bind replaces it.
     */
    public void unbind() {
        titleView.setText("");
        bottomBar.clear();
    }
}

/*
 * Builds a vertical stack of title, image row and bottom bar, and lets the owning card fill each
 * part through separate setters instead of one bind. The image row is wrapped in a FrameLayout
 * that getThreeImageWrapper hands out, so callers can add views on top of the images. clear resets
 * the title and the bottom bar for reuse but leaves the images to the next setImageUrl.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Body of the three-image news card: the title, a row of three equal images (2:3 each) and the
 * bottom bar. The image row sits in a frame so marks can be laid over it.
 */
@SuppressLint("ViewConstructor")
public class ThreeImageWidget extends LinearLayout {

    private static final float IMAGE_RATIO = 2f / 3f;

    private final TitleTextView titleView;
    private final FrameLayout imageWrapper;
    private final RatioImageView[] images = new RatioImageView[3];
    private final ArticleBottomBar bottomBar;

    public ThreeImageWidget(Context context, IObserver observer) {
        super(context);
        setOrientation(VERTICAL);

        titleView = new TitleTextView(context);
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(2));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageWrapper = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        int gap = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        for (int i = 0; i < images.length; i++) {
            RatioImageView image = new RatioImageView(context);
            image.setBaseLint(1);
            image.setRatio(IMAGE_RATIO);
            // Width 0 and equal weight give each image a third of the row's width after margins.
            // The gap goes only before the second and third image, so two gaps are taken out. For
            // example, a 306 px row with a 3 px gap gives three 100 px images.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            row.addView(image, lp);
            images[i] = image;
        }
        imageWrapper.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams wrapperLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wrapperLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_three_image_padding_top);
        addView(imageWrapper, wrapperLp);

        bottomBar = new ArticleBottomBar(context, observer);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addView(bottomBar, barLp);
    }

    /** The frame around the image row, where marks are attached. */
    public FrameLayout getThreeImageWrapper() {
        return imageWrapper;
    }

    public void setTitle(String title, boolean read) {
        // A null title shows as empty text instead of keeping the old title.
        titleView.setText(title == null ? "" : title);
        titleView.setRead(read);
    }

    /**
     * Only the bottom bar reads the article; the title and the images come from their own setters.
     */
    public void setData(Article article) {
        bottomBar.setData(article);
    }

    /**
     * Each URL goes to the image at the same position, first to third from the left.
     */
    public void setImageUrl(String first, String second, String third) {
        images[0].loadImage(first);
        images[1].loadImage(second);
        images[2].loadImage(third);
    }

    public void clear() {
        titleView.setText("");
        bottomBar.clear();
    }
}

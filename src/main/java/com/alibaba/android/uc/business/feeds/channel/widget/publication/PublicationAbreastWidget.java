/*
 * Draws one column of an article row: a cover image with a corner tag and op-mark overlay, a
 * one-line title, and an optional single-line source below. The constructor builds the views once.
 * bind fills them from one ArticleItem and installs a click listener that sends event 22 with that
 * item's card data to the observer. unbind clears the texts and both overlay helpers so the widget
 * can be reused.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.publication;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.File;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.List;

/**
 * 卡片内部并列widget
 */
public class PublicationAbreastWidget extends LinearLayout {

    private RatioImageView imageView;
    private TextView titleView;
    private TextView sourceView;

    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper cornerTagHelper;

    /**
     * Receives click events; Publication10006Card passes itself here.
     */
    private final IObserver observer;

    public PublicationAbreastWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews();
    }

    /**
     * Must run after imageView exists, because the helper attaches to it; initViews calls it last.
     */
    private void initOpMark() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(imageView);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        RoundBorderImageView imageBackground = new RoundBorderImageView(getContext());
        imageBackground.setRadius(ResHelper.dpToPxI(2.0F));

        imageView = new RatioImageView(getContext());
        imageView.setBaseLint(1);
        // Fixed ratio, so columns of equal width get covers of equal height.
        imageView.setRatio(1.4285715F);
        addView(imageView, imageParams);

        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(imageView);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEnableChangeFontSize(true);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        LinearLayout.LayoutParams titleParams = createTopMarginParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));
        // Weight 1 lets the title take any extra vertical space, pushing the source line to the
        // bottom of the column.
        titleParams.weight = 1;
        addView(titleView, titleParams);

        sourceView = new TextView(getContext());
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_12));
        sourceView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        sourceView.setSingleLine();
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addView(sourceView, createTopMarginParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4)));

        initOpMark();
    }

    private LinearLayout.LayoutParams createTopMarginParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    void bind(final Article article, final ArticleItem articleItem) {
        // Only the first thumbnail is loaded, and only when the list is non-empty; a gray color
        // fills the view while loading or on error.
        if (!CollectionUtil.isEmpty(articleItem.thumbnails)) {
            ImageKnife.with(imageView.getContext())
                    .url(articleItem.thumbnails.get(0).url)
                    .placeholder(R.color.common_default_gray03_color)
                    .errorholder(R.color.common_default_gray03_color)
                    .into(imageView.getInnerImageView());
        }
        cornerTagHelper.bind(articleItem);
        // The op-mark helper reads the per-item card data from article.create, not the parent
        // Article.
        opMarkHelper.bind(article.create(articleItem));

        titleView.setText(articleItem.getTitle());
        List<File> files = articleItem.files;
        // The source shows the first file's publisher; with no files the line is GONE, so it takes
        // no space.
        if (!CollectionUtil.isEmpty(files)) {
            sourceView.setText(files.get(0).getPublisher());
            sourceView.setVisibility(VISIBLE);
        } else {
            sourceView.setVisibility(GONE);
        }
        // A new listener replaces the previous one on each bind and captures this bind's article
        // and item, so a reused widget reports its current item.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Params come from a pool and are recycled once handleEvent returns, so the
                // receiver must not keep the object; output is passed as null.
                EventParams nf = EventParams.obtain();
                nf.put(EventParamsKey.CardData, article.create(articleItem));
                observer.handleEvent(22, nf, null);
                nf.recycle();
            }
        });
    }

    void unbind() {
        // Only the texts and the two overlay helpers are reset; the cover image and click listener
        // are not touched here.
        titleView.setText("");
        sourceView.setText("");
        opMarkHelper.unbind();
        cornerTagHelper.unbind();
    }
}

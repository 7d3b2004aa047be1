/*
 * Draws a small badge with a rounded dark background that sits in the bottom-right corner of a
 * wrapper view and shows one line of op-mark content for an article. attach places the view, and
 * bind chooses what it shows. bind prefers the article's extension descOpMark. If that leaves the
 * inner view hidden, it builds a play-icon mark from the bean's desc, and it hides itself when
 * neither source applies.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class PlayTime28MarkView extends FrameLayout {
    private OpMarkDescView descMarkView;

    PlayTime28MarkView(Context context) {
        super(context);

        setBackground(DrawableUtils.getCornerDrawable(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2),
                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)
        ));

        final int paddingX = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        setPadding(paddingX, 0, paddingX, 0);

        descMarkView = new OpMarkDescView(context);
        descMarkView.updateLeftIconSize(12, 12);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20));
        lp.gravity = Gravity.CENTER;

        // The inner view is centred at a fixed height, while this view's width follows its content
        // plus the horizontal padding.
        addView(descMarkView, lp);
    }

    /**
     * Adds this view to the wrapper with a 12-dimen margin from the right and bottom edges, so the
     * wrapper is expected to honour FrameLayout-style gravity and margins.
     */
    void attach(ViewGroup wrapper) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.rightMargin = lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

        wrapper.addView(this, lp);
    }

    void bind(Article article) {
        if (article == null || article.getBean() == null) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            setVisibility(View.INVISIBLE);
            return;
        }

        if (article.getBean().extension != null
                && article.getBean().extension.descOpMark != null) {
            // This changes the article's own OpMark object, not a copy, before it is bound.
            article.getBean().extension.descOpMark.setBackgroundColor(Color.TRANSPARENT);
            descMarkView.bind(article.getBean().extension.descOpMark);

            // The method stops here only if the bound mark actually made the inner view visible;
            // otherwise it falls through to the desc fallback.
            if (descMarkView.getVisibility() == View.VISIBLE) {
                setVisibility(View.VISIBLE);
                return;
            }
        }

        // Articles of item type 110, or with a null or empty desc, get no badge.
        if (article.getItem_type() == 110 || StringUtil.isEmptyWithNull(article.getBean().desc)) {
            setVisibility(View.INVISIBLE);
            return;
        }

        // 构建描述文案
        OpMark descMark = new OpMark();
        // The fallback mark uses type 1, a play icon font and the article's desc as its text.
        descMark.setType(1);
        descMark.setIconFont("icon_Y_play");
        descMark.setContent(article.getBean().desc);
        descMarkView.bind(descMark);

        setVisibility(View.VISIBLE);
    }

    public void unbind() {
        descMarkView.unbind();
    }
}

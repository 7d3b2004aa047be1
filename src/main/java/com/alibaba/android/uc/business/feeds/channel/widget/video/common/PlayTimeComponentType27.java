/*
 * Reuses the Type20 icon-and-text row but fills the text with the article bean's desc instead of a
 * duration.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.common;

import android.content.Context;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;

public class PlayTimeComponentType27 extends PlayTimeComponentType20 {

    public PlayTimeComponentType27(Context context) {
        super(context);
    }

    @Override
    public void bind(Article article) {
        // A null article or bean leaves the previous text in place.
        if (article != null && article.getBean() != null) {
            String desc = article.getBean().desc;
            mTimeWidget.setText(desc);
        }
    }

    @Override
    public void init() {

    }
}

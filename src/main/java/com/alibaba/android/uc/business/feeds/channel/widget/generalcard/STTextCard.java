/*
 * Builds a card of one title and a bottom bar and fills them from an Article. onCreate builds the
 * views, bind fills them, and unbind empties them for reuse. checkValid rejects data that is not
 * an Article, and bind then leaves the views as they were.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Text-only news card: the title (greyed once read) and the bottom bar with source, time and
 * marks.
 */
@SuppressLint("ViewConstructor")
public class STTextCard extends CommonSTCard {
    private TitleTextView title;
    private ArticleBottomBar bottomBar;

    public STTextCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void onCreate(Context context) {
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Equal padding on all four sides; setTopMarginVisible later changes only the top.
        setParentLayoutPadding(padding, padding, padding, padding);
        setBottomDividerStyle(CardDivider.Style.LINE);

        title = new TitleTextView(context);
        title.setMaxLines(STCardStyleHelper.getTitleMaxLine(3));
        title.setEllipsize(TextUtils.TruncateAt.END);
        addChildView(title);

        bottomBar = new ArticleBottomBar(context, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        addChildView(bottomBar, lp);
    }

    @Override
    public void bind(int position, AbstractCardData cardData) {
        // super.bind runs before the type check, so the base card sees every item, valid or not.
        super.bind(position, cardData);
        if (!checkValid(cardData)) {
            return;
        }
        // The cast holds because checkValid accepts only Article instances.
        Article article = (Article) cardData;
        title.setText(article.getTitle());
        title.setRead(article.getReadStatus());
        bottomBar.setData(article);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_TEXT_CARD_TYPE;
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        // Hiding the top margin sets only the top padding to 0; left, right and bottom stay at the
        // item padding.
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }

    @Override
    public void unbind() {
        // Clears the text parts so a reused card does not show the previous article before its
        // next bind.
        super.unbind();
        title.setText("");
        bottomBar.clear();
    }
}

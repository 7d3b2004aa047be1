/*
 * Shows an article as one image whose proportions follow the article's first thumbnail. An
 * OpMarkDescViewHelper and an UpperLeftCornerTagViewHelper are attached to that image. onCreate
 * must run before bind and unbind, because it creates the image and both helpers, and those
 * methods call into the helpers. bind feeds the Article to the helpers and then sets the image
 * ratio and URL from the first thumbnail, while unbind releases the helpers after the base card.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Card showing a single image sized by the ratio of its first thumbnail.
 */
@SuppressLint("ViewConstructor")
public class STImage10Card extends CommonSTCard {
    private RatioImageView image;
    private OpMarkDescViewHelper opMarkHelper;
    private UpperLeftCornerTagViewHelper cornerTagHelper;

    public STImage10Card(Context context, IObserver observer) {
        super(context, observer);
    }

    private void initOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        // Attaches to the image field, so it must run after the image is created in onCreate.
        opMarkHelper.attach(image);
    }

    private void initCornerTagHelper() {
        cornerTagHelper = new UpperLeftCornerTagViewHelper();
        cornerTagHelper.attach(image);
    }

    @Override
    public void bind(final int position, final AbstractCardData cardData) {
        super.bind(position, cardData);
        // The cast assumes the data is an Article; any other data type throws ClassCastException
        // here.
        opMarkHelper.bind((Article) cardData);
        cornerTagHelper.bind((Article) cardData);
        // get article data
        ArticleItem articleItem = ((Article) cardData).getBean();
        // get first thumbnail data
        Thumbnail thumbnail = articleItem.thumbnails.get(0);
        // The ratio is height over width: a thumbnail 600 wide and 300 high gives 0.5. The 1.0f
        // factor makes the division floating point.
        image.setRatio(thumbnail.height * 1.0f / thumbnail.width);
        image.loadImage(thumbnail.url);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Only the Java type is checked, so any Article passes whatever its card type.
        return cardData instanceof Article;
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_IMAGE_10_TYPE;
    }

    @Override
    public void onCreate(Context context) {

        // article
        this.image = new RatioImageView(getContext());
        image.setBaseLint(1);
        addChildView(image);

        // opmark
        initOpMarkHelper();

        // corner tag
        initCornerTagHelper();

        // padding
        final int leftRightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Padding is equal on all sides; setTopMarginVisible later varies only the top.
        setParentLayoutPadding(leftRightMargin, leftRightMargin, leftRightMargin, leftRightMargin);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    /**
     * Shows or hides the top padding of the card.
     *
     * @param visible true for show, otherwise not
     */
    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // For example, with a padding of 24 px, hiding gives 24/0/24/24 and showing restores
        // 24/24/24/24.
        int marginTop = visible ? padding : 0;
        setParentLayoutPadding(padding, marginTop, padding, padding);
    }

    @Override
    public void unbind() {
        super.unbind();
        // The helpers are released after the base card unbinds. Both are created in onCreate, so
        // unbind before onCreate would reach null fields.
        opMarkHelper.unbind();
        cornerTagHelper.unbind();
    }
}

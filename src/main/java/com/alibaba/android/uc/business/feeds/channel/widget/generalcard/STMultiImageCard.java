/*
 * Renders an Article as a card with a title and three thumbnail images, and attaches an
 * operation-mark description helper to the image wrapper. onCreate builds the ThreeImageWidget and
 * then the helper, so it must run before bind or unbind touch either of them. bind fills the
 * title, data, images and mark from the article, and unbind clears the widget and the helper.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.content.Context;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class STMultiImageCard extends CommonSTCard {
    private ThreeImageWidget threeImageWidget;
    private OpMarkDescViewHelper opMarkDescViewHelper;

    public STMultiImageCard(Context context, IObserver observer) {
        super(context, observer);
    }

    private void initOpMarkHelper() {
        opMarkDescViewHelper = new OpMarkDescViewHelper();
        opMarkDescViewHelper.attach(threeImageWidget.getThreeImageWrapper());
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);
        // Failing fast here stops a card from being shown half-filled; super.bind has already run
        // with the same data by this point.
        if (threeImageWidget == null || !checkValid(data)) {
            throw new RuntimeException("Invalid card data or image widget is null. DataType:" + data.getCardType() + " CardType:" + getCardType());
        }
        Article article = (Article) data;
        threeImageWidget.setTitle(article.getTitle(), article.getReadStatus());
        threeImageWidget.setData(article);
        int urlSize = article.thumbnailCount();
        List<Thumbnail> thumbnails = article.getThumbnails();
        // Three or more thumbnails fill the three slots in order; with one or two, thumbnail 0 is
        // repeated in every slot (a count of 2 shows image 0 three times); with zero, no image URL
        // is set.
        if (urlSize > 2) {
            threeImageWidget.setImageUrl(thumbnails.get(0).getUrl(), thumbnails.get(1).getUrl(), thumbnails.get(2).getUrl());
        } else if (urlSize > 0) {
            threeImageWidget.setImageUrl(thumbnails.get(0).getUrl(), thumbnails.get(0).getUrl(), thumbnails.get(0).getUrl());
        }
        opMarkDescViewHelper.bind(article);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (data == null || !(data instanceof Article)) {
            return false;
        } else {
            // Data is accepted only as an Article whose card type equals
            // NEWS_THREE_IMAGE_CARD_TYPE.
            if (this.getCardType() != data.getCardType()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_THREE_IMAGE_CARD_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.LINE);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(padding, padding, padding, padding);
        // The widget must exist before initOpMarkHelper, which attaches the helper to the widget's
        // image wrapper.
        threeImageWidget = new ThreeImageWidget(context, mObserver);
        addChildView(threeImageWidget);
        initOpMarkHelper();
    }


    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        // Only the top padding is toggled; when not visible it drops to 0 and the other three
        // sides keep the item padding.
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }


    @Override
    public void unbind() {
        super.unbind();
        threeImageWidget.clear();
        opMarkDescViewHelper.unbind();
    }
}

/*
 * Shows a card made of a single image whose shape follows its first thumbnail. onCreate builds the
 * RatioImageView and sets equal padding on all sides. checkValid admits only Article data, and
 * bind then reads the first thumbnail, sets the view's ratio from it and loads the image.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

@SuppressLint("ViewConstructor")
public class STImage10CardV2 extends CommonSTCard {
    private static transient IpChange $ipChange;
    private RatioImageView imageView;

    public STImage10CardV2(Context context, IObserver channelBasePresent) {
        super(context, channelBasePresent);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75927")) {
            ipChange.ipc$dispatch("75927", new Object[]{this, Integer.valueOf(position), data});
            return;
        }
        // The base bind runs before the image is changed.
        super.bind(position, data);
        // The cast relies on checkValid accepting only Article. Only the first thumbnail is used,
        // so the list must hold at least one entry.
        Thumbnail thumbnail = ((Article) data).getBean().thumbnails.get(0);
        // Height over width, made float by the 1.0f factor. A 600 by 400 thumbnail gives 400.0 /
        // 600 ≈ 0.667, where plain int division would give 0.
        imageView.setRatio(thumbnail.height * 1.0f / thumbnail.width);
        imageView.loadImageWithPlaceholder(new RatioImageView.ImageInfo(thumbnail.width, thumbnail.height, thumbnail.url), 0);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75929") ? ((Boolean) ipChange.ipc$dispatch("75929", new Object[]{this, data})).booleanValue() : data instanceof Article;
    }

    @Override
    public int getCardType() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "75930") ? ((Integer) ipChange.ipc$dispatch("75930", new Object[]{this})).intValue() : STCardTypeDef.NEWS_IMAGE_10_TYPE;
    }

    @Override
    public void onCreate(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75931")) {
            ipChange.ipc$dispatch("75931", new Object[]{this, context});
            return;
        }
        this.imageView = new RatioImageView(getContext());
        this.imageView.setBaseLint(1);
        // FIT_CENTER keeps the whole picture visible inside the view sized by the ratio.
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addChildView(this.imageView);
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        setParentLayoutPadding(dimenInt, dimenInt, dimenInt, dimenInt);
        setBottomDividerStyle(CardDivider.Style.LINE);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "75932")) {
            ipChange.ipc$dispatch("75932", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Hiding the top margin zeroes only the top padding; the other three sides keep the
        // infoflow_item_padding value that onCreate set.
        setParentLayoutPadding(dimenInt, visible ? dimenInt : 0, dimenInt, dimenInt);
    }
}

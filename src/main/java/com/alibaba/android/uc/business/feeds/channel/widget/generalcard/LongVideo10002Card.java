/*
 * Builds a long-video feed card: a picture area with overlay markers on top and a title/subtitle
 * block below it, both added to the parent card in onCreate. bind fills the shared CommonSTCard
 * state first, then the title block, the thumbnail and the overlays, and hides the bottom divider.
 * The bound data must be an Article, which is what checkValid accepts and what bind and getData
 * cast to. getData turns the card into an Article for its first sub item and records the series
 * id, while getParentData returns the card data as bound.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ArticleBottomTextWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 长视频卡片
 */
@SuppressLint("ViewConstructor")
public class LongVideo10002Card extends CommonSTCard {
    private static transient IpChange $ipChange;
    /**
     * Created in onCreate, so it is null until onCreate runs; bind, unbind and setTopMarginVisible
     * all use it without a null check.
     */
    private ArticleBottomTextWidget bottomTextWidget;
    private VideoImageWrapper imageWrapper;

    public LongVideo10002Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Card的底部标题部分
     */
    private void initBottomTextWidget(Context context) {
        // Each method checks for a $ipChange handler under its own key first and returns early
        // when one takes the call.
        if (AndroidInstantRuntime.support($ipChange, "84768")) {
            $ipChange.ipc$dispatch("84768", new Object[]{this, context});
            return;
        }
        // This subclass replaces the title view setup and bind: the title is limited to the line
        // count configured for style 10002, and bind sets only the title, read state and subtitle
        // without calling the superclass bind.
        bottomTextWidget = new ArticleBottomTextWidget(context) {
            private static transient IpChange $ipChange;

            @Override
            protected void initTitleView() {
                if (AndroidInstantRuntime.support($ipChange, "84756")) {
                    $ipChange.ipc$dispatch("84756", new Object[]{this});
                    return;
                }
                super.initTitleView();
                mTitleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(10002));
            }

            @Override
            public void bind(Article data, boolean needReadState) {
                if (AndroidInstantRuntime.support($ipChange, "84755")) {
                    $ipChange.ipc$dispatch("84755", new Object[]{this, data, Boolean.valueOf(needReadState)});
                    return;
                }
                // A null article is treated as an unbind rather than left with old text.
                if (data == null) {
                    unbind();
                } else {
                    mTitleView.setText(data.getTitle());
                    if (needReadState) {
                        mTitleView.setRead(data.getReadStatus());
                    }
                    // The subtitle is shown only when non-empty; otherwise its text is cleared as
                    // well as hidden, so a reused widget keeps no text from an earlier article.
                    if (!StringUtil.isEmpty(data.getSubTitle())) {
                        mSubTitleView.setVisibility(View.VISIBLE);
                        mSubTitleView.setText(data.getSubTitle());
                    } else {
                        mSubTitleView.setVisibility(View.GONE);
                        mSubTitleView.setText("");
                    }
                }
            }
        };
        // Side margins match the picture area's padding so the text lines up with the image edges.
        // Top and bottom margins come from the bottom bar dimens.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        params.leftMargin = padding;
        params.rightMargin = padding;
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_padding_top);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_bottom_bar_padding_bottom);
        addChildView(bottomTextWidget, params);
    }

    private void initImageWrapper(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "84769")) {
            $ipChange.ipc$dispatch("84769", new Object[]{this, context});
            return;
        }
        imageWrapper = new VideoImageWrapper(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_video_card_padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        addChildView(imageWrapper, params);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84763")) {
            $ipChange.ipc$dispatch("84763", new Object[]{this, Integer.valueOf(position), data});
            return;
        }

        super.bind(position, data);
        // The true flag makes the title show the article's read status.
        bottomTextWidget.bind((Article) data, true);

        // The thumbnail comes from the article's default thumbnail URL, and the overlays are bound
        // after it.
        imageWrapper.mImageView.loadImage(((Article) data).getDefaultThumbnailUrl());

        imageWrapper.bind((Article) data);

        // This is set on every bind, after super.bind, so this card always ends with an invisible
        // bottom divider.
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (AndroidInstantRuntime.support($ipChange, "84764")) {
            return ((Boolean) $ipChange.ipc$dispatch("84764", new Object[]{this, data})).booleanValue();
        }
        // Only Article instances are valid, which keeps the Article casts in bind and getData from
        // failing for data that passed this check.
        if (data instanceof Article) {
            return true;
        }
        return false;
    }

    @Override
    public int getCardType() {
        if (AndroidInstantRuntime.support($ipChange, "84765")) {
            return ((Integer) $ipChange.ipc$dispatch("84765", new Object[]{this})).intValue();
        }
        return STCardTypeDef.VIDEO_TITLE_IMAGE_10002_CARD;
    }

    @Override
    public AbstractCardData getData() {
        if (AndroidInstantRuntime.support($ipChange, "84766")) {
            return (AbstractCardData) $ipChange.ipc$dispatch("84766", new Object[]{this});
        }
        // Derived from the first entry of the bean's sub_items, not the card itself; getParentData
        // gives the unconverted card.
        Article data = (Article) mAbstractCardData;
        // With no sub items, AssertUtil.fail is called and the card's own Article is returned
        // unchanged.
        if (CollectionUtil.isEmpty(data.getBean().sub_items)) {
            AssertUtil.fail("sub_items should not be null!");
            return data;
        }
        // The series id is written onto the card's own data before the sub item Article is
        // created, so repeated calls write it again.
        data.setSeriesId(data.getBean().sub_items.get(0).id);
        return data.create(data.getBean().sub_items.get(0));
    }

    @Override
    public AbstractCardData getParentData() {
        if (AndroidInstantRuntime.support($ipChange, "84767")) {
            return (AbstractCardData) $ipChange.ipc$dispatch("84767", new Object[]{this});
        }
        return mAbstractCardData;
    }

    @Override
    public void onCreate(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "84770")) {
            $ipChange.ipc$dispatch("84770", new Object[]{this, context});
            return;
        }
        // The picture area is added before the text block, so the text is placed under the image.
        initImageWrapper(context);
        initBottomTextWidget(context);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "84771")) {
            $ipChange.ipc$dispatch("84771", new Object[]{this, visible});
            return;
        }
        super.setTopMarginVisible(visible);
        // Only the picture area's top margin changes. It is left alone when it has no layout
        // params yet, meaning it has not been added.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageWrapper.getLayoutParams();
        if (params != null) {
            params.topMargin = visible ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 0;
            imageWrapper.setLayoutParams(params);
        }
    }

    @Override
    public void unbind() {
        if (AndroidInstantRuntime.support($ipChange, "84772")) {
            $ipChange.ipc$dispatch("84772", new Object[]{this});
            return;
        }
        // Both parts are unbound, the overlay helpers included, so a recycled card keeps no
        // markers from a previous article.
        bottomTextWidget.unbind();
        imageWrapper.unbind();
    }

    /**
     * Holds the image plus three overlay helpers that attach themselves to this frame. bind and
     * unbind pass straight through to all three helpers.
     */
    public class VideoImageWrapper extends FrameLayout {
        private static transient IpChange $ipChange;
        RatioImageView mImageView;
        OpMarkDescViewHelper mOpMarkHelper;
        OpMarkDescViewHelper mRtOpMarkHelper;
        UpperLeftCornerTagViewHelper mUpperLeftCornerTagViewHelper;

        public VideoImageWrapper(@NonNull Context context) {
            super(context);
            // The image is added first and the helpers attach afterwards, so the overlays are
            // added after the image inside this frame.
            initImageView();
            attachOpMark();
            attachVRTagView();
            initTopOpMark();
        }

        private void initImageView() {
            if (AndroidInstantRuntime.support($ipChange, "84760")) {
                $ipChange.ipc$dispatch("84760", new Object[]{this});
                return;
            }

            mImageView = new RatioImageView(getContext());
            // The ratio 0.5625 is 9/16 and is passed to RatioImageView, which works out the image
            // height from it.
            mImageView.setRatio(0.5625f);
            mImageView.setBaseLint(1);
            addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        private void initTopOpMark() {
            if (AndroidInstantRuntime.support($ipChange, "84761")) {
                $ipChange.ipc$dispatch("84761", new Object[]{this});
                return;
            }
            mRtOpMarkHelper = new OpMarkDescViewHelper();
            mRtOpMarkHelper.attachTop(this);
        }

        void attachOpMark() {
            if (AndroidInstantRuntime.support($ipChange, "84757")) {
                $ipChange.ipc$dispatch("84757", new Object[]{this});
                return;
            }

            mOpMarkHelper = new OpMarkDescViewHelper();
            mOpMarkHelper.attach(this);
        }

        void attachVRTagView() {
            if (AndroidInstantRuntime.support($ipChange, "84758")) {
                $ipChange.ipc$dispatch("84758", new Object[]{this});
                return;
            }

            mUpperLeftCornerTagViewHelper = new UpperLeftCornerTagViewHelper();
            mUpperLeftCornerTagViewHelper.attach(this);
        }

        void bind(Article data) {
            if (AndroidInstantRuntime.support($ipChange, "84759")) {
                $ipChange.ipc$dispatch("84759", new Object[]{this, data});
                return;
            }

            // The three helpers get the same article: the bottom op mark, the upper-left tag, and
            // the top op mark through bindTop.
            mOpMarkHelper.bind(data);
            mUpperLeftCornerTagViewHelper.bind(data);
            mRtOpMarkHelper.bindTop(data);
        }

        void unbind() {
            if (AndroidInstantRuntime.support($ipChange, "84762")) {
                $ipChange.ipc$dispatch("84762", new Object[]{this});
                return;
            }

            mOpMarkHelper.unbind();
            mUpperLeftCornerTagViewHelper.unbind();
            mRtOpMarkHelper.unbind();
        }
    }
}

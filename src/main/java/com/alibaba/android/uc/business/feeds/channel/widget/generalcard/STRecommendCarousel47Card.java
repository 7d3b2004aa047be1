/*
 * Shows a bold title bar with an optional "more" link above a paged recommendation carousel that
 * is built from an Article and its sub items. The constructor builds both views, so onCreate has
 * nothing to do. bind fills the title bar, binds the carousel, installs a click listener and
 * resets the carousel's tab state. A click on "more" sends event 47 to the observer, and a click
 * on the carousel sends event 22 with the sub item at the current tab, resolved by
 * getSelectedCardData. As a TabPager.ScrollableChildView, the card claims a touch only when it
 * lands inside the carousel and the carousel agrees.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.common.STRecommendCarouselWidget;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

@SuppressLint("ViewConstructor")
public class STRecommendCarousel47Card extends CommonSTCard implements TabPager.ScrollableChildView {

    /**
     * The same observer passed to super, kept so the click listeners can send events through it.
     */
    private IObserver observer;
    protected STRecommendCarouselWidget mCarouselView;
    /**
     * Set to true by bind once an article with sub items is bound; nothing shown here resets it.
     */
    private boolean hasSubItems;
    private BoldTitleWithMoreBar titleBar;

    public STRecommendCarousel47Card(Context context, IObserver observer) {
        super(context, observer);

        // The card as a whole takes no clicks; the title bar's "more" listener and the carousel
        // listener handle them instead.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.DOUBLE_LINE);
        setBottomDividerStyle(CardDivider.Style.DOUBLE_LINE);
        this.observer = observer;
        // The title bar is added before the carousel, so it comes first among the card's children.
        initTitleBar();
        mCarouselView = new STRecommendCarouselWidget(context, observer);
        addChildView(mCarouselView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void refreshTabState(AbstractCardData data) {
        // Registers the card's style type with STCardShowManager, then restarts the carousel's tab
        // change from its current index.
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(data.getStyle_type());
        mCarouselView.onTabChangeStart(mCarouselView.getTabIndex(), 0);
    }

    @Override
    public void onCreate(Context context) {

    }

    private void initTitleBar() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and right margins use the item padding and the bottom uses dimen 8; no left margin
        // is set.
        params.topMargin = params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        params.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        titleBar = new BoldTitleWithMoreBar(getContext());
        addChildView(titleBar, params);
    }

    private void bindTitleBar(Article article) {
        if (article == null) {
            return;
        }
        // An empty or null title hides the whole bar, and a later non-empty title shows it again.
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitleText(article.getTitle());
            titleBar.setVisibility(VISIBLE);
        }
        // Without a URL the "more" link is hidden; the listener from an earlier bind is left in
        // place but cannot be reached while hidden.
        if (StringUtil.isEmptyWithNull(article.getUrl())) {
            titleBar.setVisibilityOfMore(GONE);
        } else {
            titleBar.setVisibilityOfMore(VISIBLE);
            titleBar.setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The listener captures this article, so a click reports the article from the
                    // bind that set it. The params are recycled as soon as handleEvent returns, so
                    // the observer must not keep them.
                    EventParams params = EventParams.obtain().put(EventParamsKey.Url, article.getUrl()).put(EventParamsKey.CardData, article);
                    observer.handleEvent(47, params, null);
                    params.recycle();
                }
            });
        }
    }

    private void setOnClicker(final AbstractCardData data) {
        mCarouselView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The sub item is resolved at click time, so the tab showing when the user clicks
                // decides which item is reported.
                AbstractCardData selectedCardData = getSelectedCardData(STRecommendCarousel47Card.this, data);
                int position = 0;
                // Position is the card's index among its parent's children, or 0 when the parent
                // is not a ViewGroup.
                if (getParent() instanceof ViewGroup){
                    position = ((ViewGroup)getParent()).indexOfChild(STRecommendCarousel47Card.this);
                }
                // A selected item with no style type (0 or less) inherits the style type of the
                // card's bound data.
                if (selectedCardData.getBean() != null && selectedCardData.getBean().style_type <= 0) {
                    selectedCardData.getBean().style_type = mAbstractCardData.getStyle_type();
                }
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, selectedCardData);
                params.put(EventParamsKey.Parent,mAbstractCardData);
                params.put(EventParamsKey.View,STRecommendCarousel47Card.this);
                params.put(EventParamsKey.Position,position);
                params.put(EventParamsKey.NeedChangeCardStatus,false);
                observer.handleEvent(22, params, null);
                params.recycle();
            }
        });
    }


    @Override
    public void bind(int position, AbstractCardData data) {
        super.bind(position, data);
        // The data must be an Article with a non-null bean, since there is no checkValid call
        // before the cast and the sub_items read.
        Article article = (Article) data;
        ArticleItem articleItem = article.getBean();

        bindTitleBar(article);

        mCarouselView.bind(article);

        if (!CollectionUtil.isEmpty(articleItem.sub_items) && !hasSubItems) {
            hasSubItems = true;
        }
        // The listener is replaced on each bind so that it captures the newly bound data.
        setOnClicker(data);

        // Runs after the carousel has been bound, so the tab index it reads belongs to the new
        // data.
        refreshTabState(data);
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        if (!(data instanceof Article)) {
            return false;
        } else {
            if (this.getCardType() != data.getCardType()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // The touch's raw screen coordinates are tested against the carousel's on-screen
        // rectangle; a null rectangle or a point outside it yields false.
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(mCarouselView);
        if (rect != null){
            if (!rect.contains((int)event.getRawX(),(int)event.getRawY())){
                return false;
            }
            return mCarouselView.determineTouchEventPriority(event);
        }else{
            return false;
        }
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47;
    }

    @Override
    public AbstractCardData getData() {
        return mAbstractCardData;
    }

    /**
     * Example: tab index 1 with three sub items gives a new Article wrapping sub_items[1], whose
     * style type is set to 37 if it is 0 or less. With no sub items or an index out of range, or
     * with a card or data of another class, the original data comes back unchanged. The index is
     * read from the card passed in, not from this one.
     */
    public AbstractCardData getSelectedCardData(AbstractSTCard card, AbstractCardData data) {
        if (card instanceof STRecommendCarousel47Card && data instanceof Article) {
            Article sourceData = (Article) data;
            STRecommendCarousel47Card recommendCarousel47Card = (STRecommendCarousel47Card) card;
            List<ArticleItem> subItems = sourceData.getBean().sub_items;
            int selectedPosition = recommendCarousel47Card.getTabIndex();
            if (!CollectionUtil.isEmpty(subItems) && selectedPosition >= 0 && selectedPosition < subItems.size()) {
                data = new Article(subItems.get(selectedPosition));
                if (data.getBean() != null && data.getStyle_type() <= 0) {
                    data.getBean().style_type = 37;
                }
            }
        }
        return data;
    }

    @Override
    public int getTabIndex() {
        return mCarouselView.getTabIndex();
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // The carousel gets a top margin of dimen 12 only when the margin is visible and the title
        // bar is GONE; otherwise 0. Because the result depends on the title bar's visibility, it
        // should be called after bindTitleBar. The carousel's layout params must be
        // LinearLayout.LayoutParams for the cast.
        boolean hidePaddingTop = visible && titleBar.getVisibility() == GONE;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCarouselView.getLayoutParams();
        lp.topMargin = hidePaddingTop ? ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12) : 0;
    }

    @Override
    public void unbind() {
        mCarouselView.unbind();
        // Removing the listener stops a recycled card from sending click events for data that is
        // no longer bound.
        mCarouselView.setOnClickListener(null);
    }

    @Override
    public void onTabIndexUpdated(int lastIndex, int newIndex) {
    }
}

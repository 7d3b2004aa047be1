/*
 * Wraps a carousel widget in a feed card and turns a short tap into an event for the carousel item
 * currently shown. bind hands the article to the carousel, installs a click listener for that data
 * and registers the style type for show statistics. dispatchTouchEvent stops the parent from
 * intercepting until the finger passes the touch slop. A mostly horizontal drag then stays with
 * the carousel, and a vertical one is released to the parent. On ACTION_UP, a quick, nearly still
 * press calls performClick. The listener resolves the selected tab through getSelectedCardData and
 * sends it with a jump URL.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.STCarouselWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.carousel.common.STCommonCarouselWidget;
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
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

@SuppressLint("ViewConstructor")
public class STCarousel37Card extends CommonSTCard implements TabPager.ScrollableChildView {

    /**
     * The carousel is built in the constructor, and onCreate is left empty.
     */
    protected STCommonCarouselWidget mCarouselView;
    private IObserver observer;
    private boolean hasSubItems;
    /**
     * The scaled touch slop from ViewConfiguration. It classifies drags and also rejects taps that
     * drifted sideways.
     */
    private int touchSlop;
    /**
     * Coordinates of the last ACTION_DOWN, relative to this view. Later moves and the final up are
     * measured against them.
     */
    private float downX;
    private float downY;

    /**
     * The gesture decision for the current touch sequence. It is reset to INIT on each ACTION_DOWN
     * and, once INTERCEPT or PASSED, stays there until the next down.
     */
    private TouchState touchState;

    public STCarousel37Card(Context context, IObserver iObserver) {
        super(context, iObserver);
        this.observer = iObserver;
        this.mCarouselView = new STCommonCarouselWidget(context, iObserver);
        int paddingRes = R.dimen.infoflow_item_padding;
        int padding = ResHelper.getDimenInt(paddingRes);
        this.setParentLayoutPadding(padding, padding, padding, padding);
        this.setBottomDividerStyle(CardDivider.Style.LINE);
        this.addChildView(mCarouselView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        /**
         *  当在滑动的过程中，不要触发点击事件，只处理普通的点击事件
         */
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void registerCardShow(AbstractCardData cardData) {
        // Called at the end of every bind. After registering the style type, it calls
        // onTabChangeStart with the current tab index and 0.
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
        mCarouselView.onTabChangeStart(mCarouselView.getTabIndex(), 0);
    }

    /**
     * Uses the first jump-info URL. It falls back to articleItem.url when the list is empty, entry
     * 0 is null or that URL is empty. For example, jumpInfos [null, X] yields articleItem.url,
     * because only entry 0 is checked.
     */
    private String getJumpUrl(ArticleItem articleItem) {
        String jumpUrl = null;
        boolean empty = CollectionUtil.isEmpty(articleItem.jumpInfos);
        if (!empty && articleItem.jumpInfos.get(0) != null) {
            jumpUrl = articleItem.jumpInfos.get(0).getUrl();
        }
        if (StringUtil.isEmpty(jumpUrl)) {
            jumpUrl = articleItem.url;
        }
        return jumpUrl;
    }

    private void setOnClicker(final AbstractCardData data) {
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The selection is resolved at tap time, so the event names the tab shown when
                // tapped, not the one shown at bind.
                AbstractCardData selectedData = getSelectedCardData(STCarousel37Card.this, data);
                int position = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(STCarousel37Card.this) : 0;
                // A selected item with a non-positive style type takes the card's own style type.
                if (selectedData.getBean() != null && selectedData.getBean().style_type <= 0) {
                    selectedData.getBean().style_type = mAbstractCardData.getStyle_type();
                }
                // The URL stays empty when the selected bean is not an ArticleItem.
                String url = "";
                if (selectedData.getBean() instanceof ArticleItem) {
                    url = getJumpUrl((ArticleItem) selectedData.getBean());
                }

                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.Url, url);
                params.put(EventParamsKey.CardData, selectedData);
                params.put(EventParamsKey.Parent, mAbstractCardData);
                params.put(EventParamsKey.View, STCarousel37Card.this);
                params.put(EventParamsKey.Position, position);
                // Every click from this card sends event 22 with NeedChangeCardStatus false, and
                // the params are recycled once handleEvent returns.
                params.put(EventParamsKey.NeedChangeCardStatus, false);
                observer.handleEvent(22, params, null);
                params.recycle();
            }
        });
    }

    /**
     * Passing true asks the parent not to intercept, and false lets it intercept again. Without a
     * parent the call does nothing.
     */
    private void setRequestDisallowInterceptTouchEvent(boolean intercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(intercept);
        }
    }

    @Override
    public void bind(int index, final AbstractCardData cardData) {
        super.bind(index, cardData);
        final Article articleBean = (Article) cardData;
        final ArticleItem articleItem = articleBean.getBean();
        mCarouselView.bind(articleBean);

        if (!CollectionUtil.isEmpty(articleItem.sub_items) && !hasSubItems) {
            hasSubItems = true;
        }

        // The listener is replaced on every bind so that it captures the current card data.
        setOnClicker(cardData);
        registerCardShow(cardData);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        if (!(cardData instanceof Article)) {
            return false;
        }
        // Besides being an Article, the data's own card type must equal CAROUSEL_37.
        return getCardType() == cardData.getCardType();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // Priority needs both the raw screen point to fall inside the carousel's on-screen rect
        // and the carousel itself to agree. A null rect gives false.
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(mCarouselView);
        if (rect != null) {
            return rect.contains((int) event.getRawX(), (int) event.getRawY()) && mCarouselView.determineTouchEventPriority(event);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any exception from the gesture logic goes to AssertUtil.fail, and the event returns
        // false, so super.dispatchTouchEvent is skipped for it.
        try {
            return dispatchTouchEventWrapper(event);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        return false;
    }

    public boolean dispatchTouchEventWrapper(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down shares the move branch, so it also runs the INIT check, where both
                // distances are 0 and nothing changes.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                    touchState = TouchState.INIT;
                    setRequestDisallowInterceptTouchEvent(true);
                }
                if (touchState == TouchState.INIT) {
                    float absMoveX = Math.abs(event.getX() - downX);
                    float absMoveY = Math.abs(event.getY() - downY);
                    // Example with a slop of 16: 30 right and 10 down gives INTERCEPT; 20 right
                    // and 25 down gives PASSED, since X must also exceed Y; 12 and 12 stays INIT.
                    if (absMoveX > touchSlop && absMoveX > absMoveY) {
                        touchState = TouchState.INTERCEPT;
                        setRequestDisallowInterceptTouchEvent(true);
                    } else if (absMoveY > touchSlop) {
                        // Once PASSED, the parent may intercept the rest of the gesture, for
                        // example to scroll the list vertically.
                        setRequestDisallowInterceptTouchEvent(false);
                        touchState = TouchState.PASSED;
                    }
                }
                break;
        }
        // Every gesture end hands interception back to the parent, whatever the state.
        if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setRequestDisallowInterceptTouchEvent(false);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            /**
             *  点击事件的逻辑：快速抬起且移动范围小于一定阈值
             */
            long pressDuration = event.getEventTime() - event.getDownTime();
            // Example with a 100 ms tap timeout: a press shorter than 200 ms that drifted under
            // touchSlop pixels horizontally counts as a click. Vertical drift is not checked here.
            if (pressDuration < 2 * ViewConfiguration.getTapTimeout() &&
                    Math.abs(downX - event.getX()) < touchSlop) {
                performClick();
            }
        }
        // The event is still dispatched to the children, so the carousel receives the same touches
        // after the state update.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.CAROUSEL_37;
    }

    @Override
    public AbstractCardData getData() {
        return this.mAbstractCardData;
    }

    /**
     * Returns cardData unchanged unless the card is a STCarousel37Card with Article data and the
     * tab index falls within the sub items with a thumbnail, which are the carousel's tabs.
     */
    public AbstractCardData getSelectedCardData(AbstractSTCard card, final AbstractCardData cardData) {
        AbstractCardData data = cardData;

        if (card instanceof STCarousel37Card && cardData instanceof Article) {
            Article articleBean = (Article) cardData;
            final ArticleItem articleItem = articleBean.getBean();
            final STCarousel37Card carousel37Card = (STCarousel37Card) card;
            // Only sub-items with thumbnails count as tabs, so tabIndex indexes this filtered
            // list. With three such items and tabIndex 1, the second one is wrapped.
            List<ArticleItem> itemList = STCarouselWidget.getThumbnailItems(articleItem.sub_items);
            final int tabIndex = carousel37Card.getTabIndex();
            // A negative or out-of-range tab index leaves the original card data unchanged.
            if (!CollectionUtil.isEmpty(itemList) &&
                    0 <= tabIndex &&
                    tabIndex < itemList.size()) {
                data = new Article(itemList.get(tabIndex));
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
    public void onCreate(Context context) {

    }

    @Override
    public void onTabIndexUpdated(int last, int cur) {

    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        // Only the top padding depends on visibility.
        setParentLayoutPadding(padding, visible ? padding : 0, padding, padding);
    }

    @Override
    public void unbind() {
        mCarouselView.unbind();
        // Clearing the listener drops its reference to the unbound data, and the next bind
        // installs a new one.
        setOnClickListener(null);
    }

    /**
     * INIT means undecided, INTERCEPT a horizontal drag kept by the carousel, and PASSED a
     * vertical drag released to the parent.
     */
    enum TouchState {
        INIT,
        INTERCEPT,
        PASSED
    }
}

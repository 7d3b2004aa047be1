/*
 * Shows a carousel of articles as one feed card and decides how touches are shared between the
 * carousel and the scrolling parent. The card builds its STCarouselWidgetV2 in onCreate, gives it
 * the CarouselCardInfo in the constructor, and passes the Article to it on each bind.
 * dispatchTouchEvent records where a gesture starts and keeps the parent from intercepting until
 * the finger has clearly moved vertically, so horizontal swipes stay in the carousel. Short taps
 * call performClick, and the click listener set during bind sends event 22 to the observer with
 * the card for the sub item the carousel is currently showing.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * STCarouselCardV2 is a subclass of the AbstractSTCard, allowed to consume
 * horizontal sliding event, mainly through its STCarouselWidgetV2 attribute.
 */
public class STCarouselCardV2 extends CommonSTCard implements TabPager.ScrollableChildView {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * TouchState is used for touch priority estimation, including three modes:
     * INIT, INTERCEPT and PASSED
     */
    enum TouchState {
        /**
         * The states of INTERCEPT and PASSED should be initialized by INIT state.
         */
        INIT, INTERCEPT, PASSED
    }

    /**
     * The main view for showing carousel(轮播) article container.
     */
    protected STCarouselWidgetV2 mCarouselView;
    /**
     * Holds the card type returned by getCardType and used by checkValid.
     */
    private CarouselCardInfo cardInfo;
    /**
     * Start point of the current gesture, stored on ACTION_DOWN and used for the slop checks on
     * later events.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Set to INIT on each ACTION_DOWN and left unchanged once it turns into INTERCEPT or PASSED,
     * until the next down.
     */
    private TouchState touchState;
    private boolean hasSubItems;
    /**
     * Stays 0 until onCreate reads the scaled slop from ViewConfiguration.
     */
    private int touchSlop;

    public STCarouselCardV2(Context context, IObserver observer, CarouselCardInfo cardInfo) {
        super(context, observer);
        this.cardInfo = cardInfo;
        // mCarouselView is only assigned in onCreate, so onCreate must have run by the time this
        // line executes.
        this.mCarouselView.setCarouselCardInfo(cardInfo);
    }

    private void setOnClicker(final AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71365")) {
            change.ipc$dispatch("71365", new Object[]{this, abstractCardData});
            return;
        }
        // The listener is replaced on every bind and removed in unbind, so it always holds the
        // data of the latest bind.
        setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange clickChange = $ipChange;
                if (AndroidInstantRuntime.support(clickChange, "71307")) {
                    clickChange.ipc$dispatch("71307", new Object[]{this, v});
                    return;
                }
                // Picks the sub item at the carousel's current tab when one exists, so the click
                // reports the page that is showing and not always the main article.
                AbstractCardData data = getSelectedCardData(STCarouselCardV2.this, abstractCardData);
                int position = 0;
                // Stays 0 when the parent is not a ViewGroup; if this card is not among the
                // parent's children, indexOfChild returns -1.
                if (getParent() instanceof ViewGroup) {
                    position = ((ViewGroup) getParent()).indexOfChild(STCarouselCardV2.this);
                }
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, data);
                params.put(EventParamsKey.Parent, mAbstractCardData);
                params.put(EventParamsKey.View, STCarouselCardV2.this);
                params.put(EventParamsKey.Position, position);
                mObserver.handleEvent(22, params, null);
                // The params object is recycled straight after handleEvent returns, so the handler
                // must not keep a reference to it.
                params.recycle();
            }
        });
    }

    private void setRequestDisallowInterceptTouchEvent(boolean disallow) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71368")) {
            change.ipc$dispatch("71368", new Object[]{this, disallow});
            return;
        }
        // Does nothing while the card is detached and has no parent.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void bind(int index, AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71318")) {
            change.ipc$dispatch("71318", new Object[]{this, index, abstractCardData});
            return;
        }
        // Invalid data throws instead of returning, so callers must pass an Article whose card
        // type matches this card's CarouselCardInfo.
        if (!checkValid(abstractCardData) || mCarouselView == null) {
            throw new RuntimeException("Invalid card data or module widget is null. DataType:"
                    + abstractCardData.getCardType() + " CardType:" + getCardType());
        }
        super.bind(index, abstractCardData);
        Article carouselArticle = (Article) abstractCardData;
        ArticleItem bean = carouselArticle.getBean();
        mCarouselView.bind(carouselArticle);
        // hasSubItems only goes from false to true here and is never set back in this class.
        if (!CollectionUtil.isEmpty(bean.sub_items) && !hasSubItems) {
            hasSubItems = true;
        }
        setOnClicker(abstractCardData);
    }

    @Override
    public boolean checkValid(AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71324")) {
            return (Boolean) change.ipc$dispatch("71324", new Object[]{this, abstractCardData});
        }
        // Both checks are needed: the data must be an Article to be cast in bind, and its card
        // type must equal cardInfo.cardType.
        if (!(abstractCardData instanceof Article) || getCardType() != abstractCardData.getCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71327")) {
            return (Boolean) change.ipc$dispatch("71327", new Object[]{this, ev});
        }
        // The event must lie strictly inside this card's left/right/top/bottom bounds (touching an
        // edge does not count), and the carousel must also claim the event.
        return ev.getX() > getLeft() && ev.getX() < getRight() && ev.getY() > getTop()
                && ev.getY() < getBottom() && mCarouselView.determineTouchEventPriority(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71333")) {
            return (Boolean) change.ipc$dispatch("71333", new Object[]{this, event});
        }
        float deltaX;
        float deltaY;
        switch (event.getActionMasked()) {
            // Taking the parent's intercept away on down gives the carousel the first chance at
            // the gesture, before its direction is known.
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                touchState = TouchState.INIT;
                setRequestDisallowInterceptTouchEvent(true);
            }
            // ACTION_DOWN has no break and runs into this case; since both deltas are 0 at that
            // moment, the state stays INIT.
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TouchState.INIT) {
                    deltaX = Math.abs(event.getX() - touchStartX);
                    deltaY = Math.abs(event.getY() - touchStartY);
                    // With a slop of 24px: dx 30 and dy 10 gives INTERCEPT, dx 10 and dy 30 gives
                    // PASSED, and dx 30 and dy 40 also gives PASSED because dx is not larger than
                    // dy.
                    if (deltaX > touchSlop && deltaX > deltaY) {
                        touchState = TouchState.INTERCEPT;
                        setRequestDisallowInterceptTouchEvent(true);
                    } else if (deltaY > touchSlop) {
                        // Giving interception back to the parent lets a vertical list scroll take
                        // over the gesture.
                        setRequestDisallowInterceptTouchEvent(false);
                        touchState = TouchState.PASSED;
                    }
                }
            }
            default:break;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Ending the gesture always gives interception back to the parent, whatever state was
            // reached.
            setRequestDisallowInterceptTouchEvent(false);
        }

        // A tap here is an up within twice the tap timeout of the down, with less than the touch
        // slop of horizontal movement; vertical movement is not checked.
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout() * 2
                && Math.abs(touchStartX - event.getX()) < touchSlop) {
            performClick();
        }
        // The event still goes to the children after all of the above, so the carousel receives
        // every touch even when a click was fired.
        return super.dispatchTouchEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCardType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71337")) {
            return (Integer) change.ipc$dispatch("71337", new Object[]{this});
        }
        // cardInfo is only assigned after the super constructor has returned, so this returns a
        // usable value only after that point.
        return cardInfo.cardType;
    }

    @Override
    public AbstractCardData getData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71342")) {
            return (AbstractCardData) change.ipc$dispatch("71342", new Object[]{this});
        }
        return mAbstractCardData;
    }


    /**
     * Returns the card for the sub item at the carousel's tab index when that index is inside
     * the sub_items with a thumbnail, as the carousel shows them. For example, with 3 such sub
     * items, tab 1 yields the second and tab 3 yields the data passed in. In any other case the
     * input is returned unchanged.
     */
    public AbstractCardData getSelectedCardData(AbstractSTCard abstractSTCard,
                                                AbstractCardData abstractCardData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71346")) {
            return (AbstractCardData) change.ipc$dispatch("71346",
                    new Object[]{this, abstractSTCard, abstractCardData});
        }
        if (abstractSTCard instanceof STCarouselCardV2
                && abstractCardData instanceof Article) {
            Article article = (Article) abstractCardData;
            ArticleItem bean = article.getBean();
            // Uses only the sub items with thumbnails, so tabIndex is counted within that filtered
            // list and not within bean.sub_items.
            List<ArticleItem> sub_items = STCarouselWidget.getThumbnailItems(bean.sub_items);
            int tabIndex = ((STCarouselCardV2) abstractSTCard).getTabIndex();
            if (sub_items != null && sub_items.size() > tabIndex) {
                return article.create(sub_items.get(tabIndex));
            }
        }
        return abstractCardData;
    }

    @Override
    public int getTabIndex() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71351")) {
            return (Integer) change.ipc$dispatch("71351", new Object[]{this});
        }
        return mCarouselView.getTabIndex();
    }

    @Override
    public void onCreate(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71356")) {
            change.ipc$dispatch("71356", new Object[]{this, context});
            return;
        }
        mCarouselView = new STCarouselWidgetV2(context, mObserver);
        addChildView(mCarouselView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scaled slop depends on the screen density, so the tap and swipe thresholds have the
        // same physical size on every screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Keeps this card's bottom divider invisible.
        setBottomDividerStyle(CardDivider.Style.INVISIBLE);
    }

    @Override
    public void unbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71374")) {
            change.ipc$dispatch("71374", new Object[]{this});
            return;
        }
        // Removing the click listener stops a recycled card from sending clicks with old data
        // before the next bind sets a new one.
        mCarouselView.unbind();
        setOnClickListener(null);
    }

    @Override
    public void onTabIndexUpdated(int lastAttachTabIndex, int newTabIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71359")) {
            change.ipc$dispatch("71359", new Object[]{this, lastAttachTabIndex, newTabIndex});
        }
    }
}

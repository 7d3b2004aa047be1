/*
 * Base for feed cards that holds the card's data, a top and a bottom divider, and an outer
 * observer to which card events are forwarded. Construction adds both dividers and then calls the
 * subclass's onCreate, so subclass views come after the dividers. Data is stored with save and
 * pushed to the views through bind, which hands the position and the unwrapped data to the
 * subclass's bind; changeCardStatus simply unbinds and binds again. getData and getParentData
 * unwrap nested operating items, so the subclass sees the first sub-article while the outer
 * article stays reachable.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.view.View;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

public abstract class AbstractSTCard extends ThemeFrameLayout implements IObserver, IProcessor {
    /**
     * 当前卡片对应的数据
     */
    protected AbstractCardData mAbstractCardData;
    protected CardDivider mTopDivider;
    protected CardDivider mBottomDivider;

    /**
     * 外部观察者
     */
    protected IObserver mObserver;

    /**
     * 当前卡片是否可以点击
     */
    private boolean cardClickable = true;


    public AbstractSTCard(Context context, IObserver observer) {
        super(context);
        this.mObserver = observer;
        init(context);
    }

    private void init(Context context) {
        initTopDivider(context);
        initBottomDivider(context);
        // onCreate runs from the superclass constructor, before the subclass's own field
        // initializers and constructor body, so it can't rely on them.
        onCreate(context);
        ViewUtils.setLayoutDirection(this, 0);
    }

    public abstract void onCreate(Context context);

    /**
     * 获取当前卡片的数据类型
     *
     * @return 数据类型
     */
    public abstract int getCardType();

    /**
     * 数据校验
     *
     * @param data 校验合法
     * @return true 当前数据合法
     */
    public abstract boolean checkValid(AbstractCardData data);

    /**
     * 绑定当前的卡片数据
     */
    public void bind() {
        // save must have been called first. The position comes from the outer data, while the bean
        // may be its first sub-article.
        bind(mAbstractCardData.getPosition(), getData());
    }

    /**
     * 真正的卡片绑定功能
     *
     * @param position 当前的数据再列表中的位置
     * @param bean     数据实体
     */
    protected abstract void bind(int position, AbstractCardData bean);

    /**
     * 解绑数据
     */
    public abstract void unbind();

    /**
     * 改变卡片状态
     */
    public void changeCardStatus() {
        // Unbinding first lets the subclass drop old state before the same saved data is bound
        // again.
        unbind();
        bind();
    }

    public boolean onInterceptItemClick(View v) {
        return false;
    }

    public void prepareForExposure() {

    }

    public AbstractCardData getData() {
        if (mAbstractCardData == null) {
            return null;
        }
        // Both conditions are needed: the item type must be a nested operating type, and the
        // object must be an Article for the cast.
        if (FeedsUtils.isNestedOperatingItem(mAbstractCardData.getItem_type()) && mAbstractCardData instanceof Article) {
            return ((Article) mAbstractCardData).getFirstSubArticle();
        }
        return mAbstractCardData;
    }

    public AbstractCardData getParentData() {
        AbstractCardData itemData = getData();
        // This is an identity comparison. The outer data is reported as the parent only when
        // getData unwrapped it to a sub-article; null data also yields null.
        if (itemData == mAbstractCardData) { // 没有父数据
            return null;
        }
        return mAbstractCardData;
    }

    public void save(AbstractCardData data) {
        this.mAbstractCardData = data;
    }

    @Override
    public boolean processCommand(int commandId, EventParams atArgs1, EventParams atArgs2) {
        // Accepts every command without acting on it; subclasses override this to handle commands.
        return true;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams atArgs1, EventParams atArgs2) {
        if (mObserver == null) {
            return false;
        }
        // A null argument set is replaced by a pooled one that this method owns and recycles after
        // dispatch, so the observer must not keep it beyond the call.
        boolean shouldRecycle = atArgs1 == null;
        if (shouldRecycle) {
            atArgs1 = EventParams.obtain();
        }
        // Card data supplied by the caller is kept; otherwise the outer saved data, not the
        // unwrapped one, is attached. A non-null atArgs1 from the caller is modified in place.
        if (!AbstractCardData.class.isInstance(atArgs1.get(EventParamsKey.CardData))) {
            atArgs1.put(EventParamsKey.CardData, mAbstractCardData);
        }
        boolean handled = mObserver.handleEvent(eventId, atArgs1, atArgs2);
        if (shouldRecycle) {
            atArgs1.recycle();
        }
        return handled;
    }

    public void initTopDivider(Context context) {
        // Each divider spans the full width and wraps its height as a direct child of this frame
        // layout.
        mTopDivider = new CardDivider(context);
        addView(mTopDivider, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void initBottomDivider(Context context) {
        mBottomDivider = new CardDivider(context);
        addView(mBottomDivider, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setBottomDividerStyle(CardDivider.Style style) {
        // The second argument is false here and true for the top divider, which is the only
        // difference between the two setters.
        mBottomDivider.setStyle(style, false);
    }

    public void setTopDividerStyle(CardDivider.Style style) {
        mTopDivider.setStyle(style, true);
    }

    public boolean isCardClickable() {
        return cardClickable;
    }

    /**
     * 设置卡片是否可以点击
     *
     * @param cardClickable 是否可点击
     */
    public void setCardClickable(boolean cardClickable) {
        this.cardClickable = cardClickable;
    }

    /**
     * 是否显示顶部 margin
     */
    public void setTopMarginVisible(boolean animateLayoutChanges) {
    }

    /**
     * 是否显示顶部 分割line
     */
    public void setTopDividerVisible(boolean animateLayoutChanges) {
        mTopDivider.setVisibility(animateLayoutChanges ? VISIBLE : GONE);
    }

    /**
     * 是否显示底部 分割line
     */
    public void setBottomDividerVisible(boolean islastInChunk) {
        mBottomDivider.setVisibility(islastInChunk ? VISIBLE : GONE);
    }

    public void setObserver(IObserver pullRefreshListCard) {
        this.mObserver = pullRefreshListCard;
    }
}

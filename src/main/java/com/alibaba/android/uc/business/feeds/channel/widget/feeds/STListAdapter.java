/*
 * Drives a feeds list by turning a channel's card data into card views, with every count, item and
 * channel-id lookup delegated to a channel reference proxy. `init` must obtain that proxy before
 * the list asks for data, since most delegating methods dereference it without a null check. For
 * each row, `getView` creates or reuses a card view for the item's card type, saves the item into
 * it and binds it. It then reads the previous and next items to set dividers, top margin and a
 * highlight background. Exceptions from binding are reported as statistics and trace errors rather
 * than thrown.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.monitor.STStatistics;
import com.alibaba.android.uc.base.stastistic.ut.StatFeedsCardError;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.channel.widget.special.STModuleHeadCard;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.feeds.viewfactory.listview.STBaseFeedsAdapter;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.FeedsModelManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleMore;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STListAdapter extends STBaseFeedsAdapter {

    /**
     * Passed, together with `observer`, to `STCardFactory` for every card view this adapter
     * creates.
     */
    private Context context;
    /**
     * Stays null until `init` runs; only `deleteItemData` and `synchroData` tolerate that state.
     */
    private IChannelRefProxy channelRef;
    private IObserver observer;

    /**
     * Does not load data; `init` must follow before the adapter is attached to a list.
     */
    public STListAdapter(Context context, IObserver observer) {
        super();
        this.observer = observer;
        this.context = context;
    }

    /**
     * Only reached from `getView`, and only after the card has bound without throwing.
     */
    private void bindVideoPreload(AbstractCardData abstractCardData) {
        VideoPreloadHelper.bind(abstractCardData, 1);
    }

    /**
     * 头部卡片下面是轮播卡片时隐藏头部分割线
     * @param cardType 当前卡片类型
     * @param card 当前卡片
     * @param cardData 下一条数据
     */
    private void updateHeaderDivider(int cardType, AbstractSTCard card, AbstractCardData cardData) {
        // The cast below relies on the factory producing an `STModuleHeadCard` for the header card
        // type.
        if (cardType != STCardTypeDef.NEWS_MODULE_HEADER_TYPE) {
            return;
        }
        // A null next item leaves the header's divider as the recycled view last had it.
        if (cardData == null) {
            return;
        }
        STModuleHeadCard headCard = (STModuleHeadCard) card;
        if (cardData.getCardType() == STCardTypeDef.NEWS_CAROUSEL_TYPE
            || cardData.getCardType() == STCardTypeDef.VIDEO_CAROUSEL_10001_CARD) {
            headCard.setDividerViewVisible(false);
        } else {
            headCard.setDividerViewVisible(true);
        }
    }

    /**
     * 尾部卡片位于视频轮播卡片后面时隐藏底部分割线
     */
    private void updateFooterDivider(int position, int cardType, AbstractSTCard card) {
        // `getView` passes `position - 1`, so this looks at the previous item. For the first row
        // that is -1 and the method returns here.
        if (cardType != STCardTypeDef.MODULE_FOOTER_TYPE) {
            return;
        }
        if (position < 0) {
            return;
        }
        if (card == null) {
            return;
        }
        AbstractCardData<?> cur = getItem(position);
        if (cur == null) {
            return;
        }
        // Only ever hides the divider, and it runs after `getView` has set the bottom divider, so
        // it overrides that result. Example: a footer at row 5 whose row 4 is a
        // `VIDEO_CAROUSEL_10001_CARD` loses its bottom divider.
        if (cur.getCardType() == STCardTypeDef.VIDEO_CAROUSEL_10001_CARD) {
            card.setBottomDividerVisible(false);
        }
    }

    /**
     * 上一条是头部卡片时取消顶部边距
     *
     * @param statfeedsCard 当前卡片
     * @param cardData 当前数据
     * @param preCardData 上一条数据
     */
    private void updateTopMargin(AbstractSTCard statfeedsCard, AbstractCardData cardData, AbstractCardData preCardData) {
        // For row 0, `getView` passes the item itself as `preCardData`, so a header at the top row
        // also gets no top margin.
        boolean visible = true;
        if (preCardData.getCardType() == STCardTypeDef.NEWS_MODULE_HEADER_TYPE) {
            visible = false;
        }
        statfeedsCard.setTopMarginVisible(visible);
    }

    /**
     * 底部分割线控制(水平分割线)
     */
    private boolean shouldShowBottomDivider(AbstractCardData it, AbstractCardData cur) {
        // 转发、圈子类卡片:非此类卡片后面紧跟此类卡片时不显示
        if (it != null && cur.getCardType() != STCardTypeDef.FORWARD_CARD_20001
                && cur.getCardType() != STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                && cur.getCardType() != STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005
                && (it.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                    || it.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                    || it.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005)) {
            // Example: a plain news card followed by `FORWARD_CARD_20001` gets false here. A
            // forward card followed by another forward card skips this rule, because `cur` is
            // itself of that group.
            return false;
        }

        // Checks run in order and the first match decides. This one returns true for
        // `SCHOOL_SUB_SLIDE_55` before the final rule, which would otherwise hide the divider for
        // that next type.
        if (it != null && (cur.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                           || cur.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                           || cur.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005)) {
            if (it.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55) {
                return true;
            }
        }

        // 标签卡片之间不显示分割线
        if (it != null && (cur.getCardType() == STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050
                           || cur.getCardType() == STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041)) {
            if (it.getCardType() == STCardTypeDef.ABACUS_CARD_43 ||
                it.getCardType() == STCardTypeDef.CIRCLE_POP_UNIV_CARD_30050
                || it.getCardType() == STCardTypeDef.CIRCLE_TOPIC_LABELS_CARD_30041) {
                return false;
            }
        }

        // Audio album cards inside an aggregation whose style is not a subject group get no bottom
        // divider, whatever comes next.
        if (cur.getCardType() == STCardTypeDef.AUDIO_ALBUM_CARD_201
                || cur.getCardType() == STCardTypeDef.AUDIO_ALBUM_CARD_202) {
            if (!TextUtils.isEmpty(cur.getAggregatedId()) && !FeedsUtils.isSubjectGroup(cur.getAggregatedStyle())) {
                return false;
            }
        }

        // The same aggregation rule, restricted to image-10 cards with `item_type` 52 or 27.
        if (cur.getCardType() == STCardTypeDef.NEWS_IMAGE_10_TYPE
                && (cur.getItem_type() == 52 || cur.getItem_type() == 27)) {
            if (!TextUtils.isEmpty(cur.getAggregatedId()) && !FeedsUtils.isSubjectGroup(cur.getAggregatedStyle())) {
                return false;
            }
        }

        // A next item in a subject group whose id starts with "h", "f" or "m" suppresses the
        // divider.
        if (it != null && FeedsUtils.isSubjectGroup(it.getAggregatedStyle()) && it.getId() != null
            && (it.getId().startsWith("h") || it.getId().startsWith("f") || it.getId().startsWith("m"))) {
            return false;
        }

        // topic 标签卡片后面是视频卡片时不显示
        if (it != null && cur.getCardType() == STCardTypeDef.TOPIC_LABELS_53_CARD && it.getCardType() == STCardTypeDef.NEWS_VIDEO_28_CARD) {
            return false;
        }
        // A null next item yields true. Otherwise the divider is hidden before separators, slides,
        // carousels, book lists, footers and subscription refresh cards, and shown before anything
        // else.
        return it == null || (it.getCardType() == STCardTypeDef.NEWS_SEPARATOR_CARD_TYPE
                              || it.getCardType() == STCardTypeDef.NEWS_WEMEDIA_101_CARD
                              || it.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55
                              || it.getCardType() == STCardTypeDef.NEWS_WEMEDIA_103_CARD
                              || it.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD
                              || it.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                              || it.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD
                              || it.getCardType() == STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47
                              || it.getCardType() == STCardTypeDef.BOOK_LIST_56
                              || it.getCardType() == STCardTypeDef.MODULE_FOOTER_TYPE
                              || isSubRefreshCard(it)) ? false : true;
    }

    /**
     * `pre` is dereferenced without a null check. In `getView` it is the previous item, or the
     * item itself at row 0.
     */
    private boolean shouldShowTopDivider(AbstractCardData cur, AbstractCardData pre) {
        if (cur == null) {
            return false;
        }

        // A forward or circle card shows a top divider unless it follows a school sub tab or
        // another card from the same group.
        if (cur.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                || cur.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                || cur.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005) {
            return !(pre.getCardType() == STCardTypeDef.SCHOOL_SUB_TAB_105
                || pre.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                || pre.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                || pre.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005);
        }

        // Any card that follows a forward or circle card gets no top divider, since that card
        // already draws the separation.
        if (pre.getCardType() == STCardTypeDef.FORWARD_CARD_20001
                || pre.getCardType() == STCardTypeDef.CIRCLE_SHORT_CONTENT_CARD_20004
                || pre.getCardType() == STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005) {
            return false;
        }

        // 这些卡片不在首位时显示顶部分割线
        if ((cur.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_42_CARD
                || cur.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_45_CARD
                || cur.getCardType() == STCardTypeDef.NEWS_IMG_TEXT_SLIDE_46_CARD
                || cur.getCardType() == STCardTypeDef.RECOMMEND_CAROUSEL_CARD_47
                || cur.getCardType() == STCardTypeDef.NEWS_WEMEDIA_101_CARD
                || cur.getCardType() == STCardTypeDef.SCHOOL_SUB_SLIDE_55
                || cur.getCardType() == STCardTypeDef.NEWS_WEMEDIA_103_CARD
                || isSubRefreshCard(cur))
                && cur.getPosition() != 0) {
            return true;
        }
        // Example: a subject-group item with id "h12" at position 3 shows a top divider; the same
        // item at position 0 does not.
        return FeedsUtils.isSubjectGroup(cur.getAggregatedStyle()) && cur.getId() != null && cur.getId().startsWith("h")
            && cur.getPosition() != 0;
    }

    /**
     * 判断是否订阅换一批卡片
     */
    private boolean isSubRefreshCard(AbstractCardData cardData) {
        // Null-safe, so callers can pass a next item that may be absent.
        if (cardData == null) {
            return false;
        }
        int cardType = cardData.getCardType();
        return cardType == STCardTypeDef.RECO_SUB_REFRESH_59
               || cardType == STCardTypeDef.RECO_SUB_REFRESH_60
               || cardType == STCardTypeDef.RECO_SUB_REFRESH_61;
    }

    /**
     * Does nothing when `init` has not run yet. Otherwise the item is removed through the proxy
     * and the proxy's data is then re-synced.
     */
    public void deleteItemData(String itemId) {
        if (channelRef != null) {
            channelRef.deleteItemData(channelRef.getChannelId(), itemId);
            synchroData();
        }
    }

    /**
     * Throws if `init` never ran, because `channelRef` is still null.
     */
    public void destroy() {
        channelRef.destroyRef();
    }

    @Override
    public long getChannelId() {
        return channelRef.getChannelId();
    }

    @Override
    public int getCount() {
        return channelRef.getCount();
    }

    @Override
    public AbstractCardData<?> getItem(int i) {
        return channelRef.getItem(i);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The card type doubles as the Android view type, so the list view recycles only views of the
     * same card type. Card type values must stay below `getViewTypeCount()`.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getCardType();
    }

    @Override
    public int getStoredItemCount() {
        return channelRef.getStoredItemCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the item once here for its type; `cur` below reads the same position again.
        final int cardType = getItemViewType(position);
        if (convertView == null) {
            // Only a newly created view comes from the factory; a recycled view is reused as is,
            // apart from the reset below.
            convertView = STCardFactory.create(cardType, context, observer);
        } else if (STFeedsConfigHelper.instance().needBaiLingItemDeleteAnimation()) {
            // 复用时重置布局参数
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The cast assumes every view passed back for reuse was created by `STCardFactory` and is
        // an `AbstractSTCard`.
        final AbstractSTCard card = (AbstractSTCard) convertView;
        AbstractCardData<?> cur = getItem(position);
        // At the last row this asks for `position + 1`; the null checks in the divider helpers
        // cover a null result.
        AbstractCardData<?> it = getItem(position + 1);
        AbstractCardData<?> pre = getItem(Math.max(position - 1, 0));

        // A missing item is reported through `AssertUtil` and replaced by an empty card, so the
        // list still receives a view.
        if (null == card || null == cur) {
            AssertUtil.fail("card not definition infoflowItem");
            return STCardFactory.create(STCardTypeDef.EMPTY_CARD_TYPE, context, observer);
        }

        // Stored on the data so `shouldShowTopDivider` can tell whether this card is at the top
        // row.
        cur.setPosition(position);
        card.save(cur);

        // Runs before `bind`, using the next item.
        updateHeaderDivider(cardType, card, it);

        try {
            card.bind();

            // 添加视频预加载
            if (!VideoPreloadAguaCheckUtils.checkConfigRangeValid()) {
                bindVideoPreload(cur);
            }
        } catch (Exception e) {
            // The error carries the exception's class name, its message and the channel id, so
            // failures can be grouped per channel.
            StatFeedsCardError statError = new StatFeedsCardError();
            statError.code = e.getClass().getSimpleName();
            statError.message = e.getMessage();
            statError.cid = String.valueOf(getChannelId());
            STStatistics.commitStat(statError);
            STFeedsTraceUtils.error("ListAdapter", TOCTrackerMsgBean.builder().setInvokeInfo("getView").setMsg(e.getLocalizedMessage()).build());
            AssertUtil.fail("ListAdapter Exception: " + e.toString());
        }

        // A header whose aggregation style is a subject-group refresh, and whose display info
        // allows it, gets the head highlight image. A tag keyed by the drawable id records that
        // this adapter set it.
        if (cur instanceof ModuleHeader && FeedsUtils.isSubjectGroupRefresh(cur.getAggregatedStyle())
            && STFeedsUtils.shouldShowSubRefreshBgImage(((ModuleHeader) cur).getBean().display_info, convertView.getContext())) {
            convertView.setBackgroundResource(R.drawable.skin_highlight_icon_head_image);
            convertView.setTag(R.drawable.skin_highlight_icon_head_image, true);
        } else if (!(cur instanceof ModuleMore) && !(cur instanceof ModuleFooter) && pre instanceof ModuleHeader
                   && FeedsUtils.isSubjectGroupRefresh(pre.getAggregatedStyle())
                   && STFeedsUtils.shouldShowSubRefreshBgImage(((ModuleHeader) pre).getBean().display_info, convertView.getContext())) {

            // 仅在未设置背景时设置
            if (convertView.getBackground() == null) {
                convertView.setBackgroundResource(R.drawable.skin_highlight_icon_item_image);
                convertView.setTag(R.drawable.skin_highlight_icon_item_image, true);
            }
        } else {
            // A recycled view may still carry a highlight from an earlier row. The tags show
            // whether this adapter set it, so only such a background is cleared.
            if (convertView.getTag(R.drawable.skin_highlight_icon_head_image) != null) {
                convertView.setBackgroundDrawable(null);
                convertView.setTag(R.drawable.skin_highlight_icon_head_image, null);
            } else if (convertView.getTag(R.drawable.skin_highlight_icon_item_image) != null) {
                convertView.setBackgroundDrawable(null);
                convertView.setTag(R.drawable.skin_highlight_icon_item_image, null);
            }
        }

        // These calls run after `bind` and the background handling, so the final divider and
        // margin state reflects the neighbouring items.
        card.setTopDividerVisible(shouldShowTopDivider(cur, pre));
        card.setBottomDividerVisible(shouldShowBottomDivider(it, cur));
        updateTopMargin(card, cur, pre);
        updateFooterDivider(position - 1, cardType, card);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return FeedsModelManager.getEntry().getCardTypeDef().cardTypeCount();
    }

    public void init(long channelId) {
        // Sends event 468 with the channel id to the observer. The handler is expected to put the
        // channel reference into the same params.
        EventParams eventParams = EventParams.obtain()
                .put(EventParamsKey.ChannelId, channelId)
                .send(468, observer);
        channelRef = (IChannelRefProxy) eventParams.get(EventParamsKey.ChannelRef);
        // Recycled only after the reference has been read from it.
        eventParams.recycle();
    }

    @Override
    public void setChannelId(long aid) {
        // Creates a new strong reference on the existing proxy; it throws if `init` has not run.
        channelRef.newStrongRef(aid);
    }

    /**
     * 更新数据.
     */
    public void synchroData() {
        // The "feeds_syncData" string is passed to `fixedData` as given. Nothing happens before
        // `init`.
        if (channelRef != null) {
            channelRef.fixedData("feeds_syncData");
        }
    }
}

/*
 * Feeds a RecyclerView with the cards of one feed channel, all read from an IChannelRefProxy that
 * init obtains by sending an event to the observer. Counts, view types and items come from that
 * proxy, and every structural change calls fixedData on it before the fixed list is read again.
 * Views are built by STCardFactory per card type and bound through FeedsListItemHolder.
 * FeedsCardDividerHelper decides top and bottom dividers from neighboring items at bind time, and
 * again on views already attached after deletions or refreshes, which notify either directly or by
 * diffing old and new fixed lists with FeedsListDiffUtils. init must run before any method that
 * reads the proxy.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.ut.StatFeedsCardError;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.cardfactory.STCardFactory;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.service.video.preload.VideoPreloadManager;
import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleFooter;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleMore;
import com.calteno.open.feeds.model.api.bean.dataitem.ModuleHeaderItem;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.List;

public class FeedsListAdapter extends FeedsListBaseAdapter<FeedsListItemHolder> {
    /**
     * Hook checked at the start of most methods here: when AndroidInstantRuntime.support accepts
     * the method's key, the call is forwarded through ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Source of every item, count and channel id; null until init runs, and destroy calls
     * destroyRef on it.
     */
    protected IChannelRefProxy mChannelRefProxy;

    /**
     * Passed to the card factory and to every bind, and also the target of the event in init that
     * yields the proxy.
     */
    protected IObserver mObserver;

    /**
     * Shared by binding and by the divider refreshes that run after list changes, so both decide
     * dividers the same way.
     */
    private FeedsCardDividerHelper dividerHelper = new FeedsCardDividerHelper();

    /**
     * Registered in onAttachedToRecyclerView and removed on detach and in destroy; only the detach
     * callback does any work.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            AbstractSTCard card;
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "83973")) {
                ipChange.ipc$dispatch("83973", new Object[]{this, view});
            } else if (view instanceof AbstractSTCard) {
                card = (AbstractSTCard) view;
                // The card's data is read for the preload cancel before unbind runs.
                VideoPreloadManager.notifyCardItemCancel(card.getData());
                card.unbind();
            }
        }

        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "83972")) {
                ipChange.ipc$dispatch("83972", new Object[]{this, view});
            }
        }
    };

    @Override
    public void deleteItemData(String str, int i, boolean z, FeedsListBaseAdapter.OnDeleteAnimFinishedListener onDeleteAnimFinishedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83975")) {
            ipChange.ipc$dispatch("83975", new Object[]{this, str, Integer.valueOf(i), Boolean.valueOf(z), onDeleteAnimFinishedListener});
            return;
        }
        // z chooses whether the removal is animated: true installs an item animator on the list,
        // false removes it so the row goes away without animation.
        if (z) {
            FeedsChannelListHelper.setItemAnimator(this.mRecyclerView);
        } else {
            FeedsChannelListHelper.removeItemAnimator(this.mRecyclerView);
        }
        deleteItemAndNotify(str, onDeleteAnimFinishedListener);
    }

    @Override
    public void deleteItemDataWithMoveDuration(String str, long j, int i, boolean z, FeedsListBaseAdapter.OnDeleteAnimFinishedListener onDeleteAnimFinishedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83976")) {
            ipChange.ipc$dispatch("83976", new Object[]{this, str, Long.valueOf(j), Integer.valueOf(i), Boolean.valueOf(z), onDeleteAnimFinishedListener});
            return;
        }
        // Same as deleteItemData, except the installed animator is given the move duration j.
        if (z) {
            FeedsChannelListHelper.setItemAnimator(this.mRecyclerView, j);
        } else {
            FeedsChannelListHelper.removeItemAnimator(this.mRecyclerView);
        }
        deleteItemAndNotify(str, onDeleteAnimFinishedListener);
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83977")) {
            ipChange.ipc$dispatch("83977", new Object[]{this});
            return;
        }
        IChannelRefProxy channelRefProxy = this.mChannelRefProxy;
        if (channelRefProxy != null) {
            // The proxy may be null if init never ran, hence the check.
            channelRefProxy.destroyRef();
        }
        if (this.mRecyclerView != null) {
            this.mRecyclerView.removeOnChildAttachStateChangeListener(this.childAttachStateChangeListener);
        }
    }

    @Override
    public long getChannelId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83979")) {
            return ((Long) ipChange.ipc$dispatch("83979", new Object[]{this})).longValue();
        }
        // Needs init to have run; the proxy is dereferenced without a null check, as in the other
        // data getters below.
        return this.mChannelRefProxy.getChannelId();
    }

    @Override
    public List<AbstractCardData> getFixedHeaders() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83980")) {
            return (List) ipChange.ipc$dispatch("83980", new Object[]{this});
        }
        return this.mChannelRefProxy.getFixedHeadersData();
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83981")) {
            return ((Integer) ipChange.ipc$dispatch("83981", new Object[]{this})).intValue();
        }
        return this.mChannelRefProxy.getCount();
    }

    @Override
    public int getItemViewType(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83982")) {
            return ((Integer) ipChange.ipc$dispatch("83982", new Object[]{this, Integer.valueOf(i)})).intValue();
        }
        // The item's card type doubles as the view type, which onCreateViewHolder passes to
        // STCardFactory.
        return this.mChannelRefProxy.getItem(i).getCardType();
    }

    @Override
    public int getStoredItemCount() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83983") ? ((Integer) ipChange.ipc$dispatch("83983", new Object[]{this})).intValue() : this.mChannelRefProxy.getStoredItemCount();
    }

    @Override
    public void init(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83984")) {
            ipChange.ipc$dispatch("83984", new Object[]{this, Long.valueOf(j)});
            return;
        }
        // Sends event 468 with the channel id to the observer, then reads the proxy back from the
        // same params under ChannelRef; the params are recycled after that read, so nothing may
        // keep them.
        EventParams params = EventParams.obtain().put(EventParamsKey.ChannelId, Long.valueOf(j)).send(468, this.mObserver);
        this.mChannelRefProxy = (IChannelRefProxy) params.get(EventParamsKey.ChannelRef);
        params.recycle();
    }

    @Override
    public void notifyDataSetChangedWrapper(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83985")) {
            ipChange.ipc$dispatch("83985", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // With z true the snapshot is refreshed and the whole list rebinds; otherwise old and new
        // fixed lists are diffed so only changed rows are notified.
        if (z) {
            this.mChannelRefProxy.fixedData("feeds_notifyDataSetChanged_1");
            notifyDataSetChanged();
            return;
        }
        // The old last index and item are captured before fixedData refreshes the snapshot.
        List<AbstractCardData> oldFixedListData = this.mChannelRefProxy.getFixedListData();
        int size = oldFixedListData.size() - 1;
        AbstractCardData newLastData = null;
        AbstractCardData oldLastData = size < 0 ? null : oldFixedListData.get(size);
        this.mChannelRefProxy.fixedData("feeds_notifyDataSetChanged_2");
        List<AbstractCardData> fixedListData = this.mChannelRefProxy.getFixedListData();
        // Only when the list grew. Example: old list of 5 gives size 4; new list of 7 gives 6 > 4,
        // so newLastData is new item 4; if its id equals the old last item's, that card has gained
        // a follower at index 5 and its bottom divider is recomputed against it.
        if (fixedListData.size() - 1 > size) {
            if (size >= 0) {
                newLastData = fixedListData.get(size);
            }
            if (!(oldLastData == null || newLastData == null || !StringUtil.equals(oldLastData.getId(), newLastData.getId()))) {
                updateBottomDividerForCard(fixedListData.get(size + 1), newLastData);
            }
        }
        // Diffs the refreshed list against the one captured before fixedData and dispatches the
        // updates to this adapter.
        FeedsListDiffUtils.calculateAndUpdates(getChannelId(), fixedListData, oldFixedListData, this);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83986")) {
            ipChange.ipc$dispatch("83986", new Object[]{this, recyclerView});
            return;
        }
        super.onAttachedToRecyclerView(recyclerView);
        // Removing before adding keeps the listener registered once if the adapter is attached to
        // the same view again.
        recyclerView.removeOnChildAttachStateChangeListener(this.childAttachStateChangeListener);
        recyclerView.addOnChildAttachStateChangeListener(this.childAttachStateChangeListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnChildAttachStateChangeListener(this.childAttachStateChangeListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void refreshFirstVisibleCardTopAndBottomDividerWhenDelete() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83991")) {
            ipChange.ipc$dispatch("83991", new Object[]{this});
            return;
        }
        // The base version only checks the hook; the work is done below.
        super.refreshFirstVisibleCardTopAndBottomDividerWhenDelete();
        if (this.mChannelRefProxy != null && this.mRecyclerView != null) {
            // Lists are read before and after fixedData so the diff can compare them. Attached
            // views get their dividers fixed first, then the diff notifies changed rows; nothing
            // happens when the refreshed list is empty or no child is on screen.
            List<AbstractCardData> fixedListData = this.mChannelRefProxy.getFixedListData();
            this.mChannelRefProxy.fixedData("feeds_refreshFirstCardDivider");
            List<AbstractCardData> fixedListData2 = this.mChannelRefProxy.getFixedListData();
            if (!CollectionUtil.isEmpty(this.mChannelRefProxy.getFixedListData()) && this.mRecyclerView.getChildCount() > 0) {
                refreshVisibleCardsBottomDivider();
                hideFirstCardTopDivider();
                FeedsListDiffUtils.calculateAndUpdates(getChannelId(), fixedListData2, fixedListData, this);
            }
        }
    }

    @Override
    public void setChannelId(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83992")) {
            ipChange.ipc$dispatch("83992", new Object[]{this, Long.valueOf(j)});
            return;
        }
        // Passes the new id to the proxy through newStrongRef; no rows are notified here.
        this.mChannelRefProxy.newStrongRef(j);
    }

    /**
     * Only a non-negative result from the proxy's deleteItemData is treated as a removed position;
     * otherwise nothing is notified and the listener is never called.
     */
    private void deleteItemAndNotify(String str, final FeedsListBaseAdapter.OnDeleteAnimFinishedListener onDeleteAnimFinishedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83990")) {
            ipChange.ipc$dispatch("83990", new Object[]{this, str, onDeleteAnimFinishedListener});
            return;
        }
        IChannelRefProxy channelRefProxy = this.mChannelRefProxy;
        final int deleteItemData = channelRefProxy.deleteItemData(channelRefProxy.getChannelId(), str);
        if (deleteItemData >= 0) {
            this.mChannelRefProxy.fixedData("feeds_deleteItem");
            notifyItemRemoved(deleteItemData);
            final RecyclerView recyclerView = this.mRecyclerView;
            if (recyclerView != null && this.mChannelRefProxy != null && deleteItemData >= 0) {
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                // The delay is the animator's move duration plus 100 ms; with no animator the base
                // is 100, giving 200 ms. Example: a move duration of 250 gives a 350 ms delay.
                long moveDuration = itemAnimator == null ? 100 : itemAnimator.getMoveDuration();
                // Notify the listener once the remove/move animation has had time to finish
                ThreadManager.postDelayed(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "83974")) {
                            ipChange.ipc$dispatch("83974", new Object[]{this});
                        } else if (onDeleteAnimFinishedListener != null) {
                            onDeleteAnimFinishedListener.onDeleteAnimFinished();
                        }
                    }
                }, moveDuration + 100);
            }
        }
    }

    /**
     * Walks attached children top to bottom, setting each card's bottom divider from the card
     * after it. It needs at least two children, skips non-card children, and stops at the first
     * card whose next sibling is not a card, which includes the last child, since getChildAt past
     * the end returns null.
     */
    private void refreshVisibleCardsBottomDivider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83994")) {
            ipChange.ipc$dispatch("83994", new Object[]{this});
            return;
        }
        ViewGroup viewGroup = this.mRecyclerView;
        if (viewGroup != null && viewGroup.getChildCount() > 1) {
            for (int i = 0; i < this.mRecyclerView.getChildCount(); i++) {
                if (this.mRecyclerView.getChildAt(i) instanceof AbstractSTCard) {
                    AbstractSTCard card = (AbstractSTCard) this.mRecyclerView.getChildAt(i);
                    ViewGroup viewGroup2 = this.mRecyclerView;
                    int nextIndex = i + 1;
                    if (!(viewGroup2.getChildAt(nextIndex) instanceof AbstractSTCard)) {
                        return;
                    }
                    AbstractSTCard nextCard = (AbstractSTCard) this.mRecyclerView.getChildAt(nextIndex);
                    // Cards with no bound data keep their current divider.
                    if (!(card.getData() == null || nextCard.getData() == null)) {
                        card.setBottomDividerVisible(this.dividerHelper.shouldShowDivider(nextCard.getData(), card.getData()));
                    }
                }
            }
        }
    }

    /**
     * Relies on the caller having checked mRecyclerView and that children exist.
     */
    private void hideFirstCardTopDivider() {
        AbstractCardData item;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83993")) {
            ipChange.ipc$dispatch("83993", new Object[]{this});
        } else if (this.mChannelRefProxy != null && (item = this.mChannelRefProxy.getItem(0)) != null) {
            // Child 0 is changed only when it shows the item at position 0, matched by id; when
            // the list is scrolled child 0 holds another item and is left alone.
            if ((this.mRecyclerView.getChildAt(0) instanceof AbstractSTCard) && (((AbstractSTCard) this.mRecyclerView.getChildAt(0)).getData() != null && StringUtil.equals(((AbstractSTCard) this.mRecyclerView.getChildAt(0)).getData().getId(), item.getId()))) {
                ((AbstractSTCard) this.mRecyclerView.getChildAt(0)).setTopDividerVisible(false);
            }
        }
    }

    /**
     * Scans attached children from the last one down and stops at the first id match. Child 0 is
     * checked too. A nested operating item is matched by its
     * first sub-article's id when that exists.
     */
    private void updateBottomDividerForCard(AbstractCardData nextData, AbstractCardData cardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83978")) {
            ipChange.ipc$dispatch("83978", new Object[]{this, nextData, cardData});
            return;
        }
        ViewGroup viewGroup = this.mRecyclerView;
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            if (childCount > 0) {
                for (int i = childCount - 1; i >= 0; i--) {
                    if (this.mRecyclerView.getChildAt(i) instanceof AbstractSTCard) {
                        AbstractSTCard card = (AbstractSTCard) this.mRecyclerView.getChildAt(i);
                        String id = cardData.getId();
                        if (FeedsUtils.isNestedOperatingItem(cardData.getItem_type())) {
                            // A nested operating item must be an Article, or this cast throws.
                            Article article = (Article) cardData;
                            if (article.getFirstSubArticle() != null) {
                                id = article.getFirstSubArticle().getId();
                            }
                        }
                        if (card.getData() != null && StringUtil.equals(card.getData().getId(), id)) {
                            // The divider comes from nextData and cardData, not from the matched
                            // view's own data; if no card matches, no view changes.
                            card.setBottomDividerVisible(this.dividerHelper.shouldShowDivider(nextData, cardData));
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FeedsListItemHolder feedsListItemHolder, int i, @NonNull List<Object> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83987")) {
            ipChange.ipc$dispatch("83987", new Object[]{this, feedsListItemHolder, Integer.valueOf(i), list});
            return;
        }
        // Payloads are ignored, so partial updates rebind the whole card.
        onBindViewHolder(feedsListItemHolder, i);
    }

    @Override
    @NonNull
    public FeedsListItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83989")) {
            return (FeedsListItemHolder) ipChange.ipc$dispatch("83989", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // The type here is the card type from getItemViewType. An undefined type calls
        // AssertUtil.fail, and the empty card type is created in its place.
        AbstractSTCard card = STCardFactory.create(i, viewGroup.getContext(), this.mObserver);
        if (card == null) {
            AssertUtil.fail("card not definition !!!");
            card = STCardFactory.create(STCardTypeDef.EMPTY_CARD_TYPE, viewGroup.getContext(), this.mObserver);
        }
        // The holder keeps the requested type i even when the empty card was substituted.
        return new FeedsListItemHolder(card, i);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedsListItemHolder feedsListItemHolder, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83988")) {
            ipChange.ipc$dispatch("83988", new Object[]{this, feedsListItemHolder, Integer.valueOf(i)});
            return;
        }
        // Reads the item at i, the next at i+1 and the previous at max(i-1, 0); for the first row
        // the previous item is the row itself, e.g. i = 0 reads items 0, 1 and 0.
        AbstractCardData item = this.mChannelRefProxy.getItem(i);
        AbstractCardData item2 = this.mChannelRefProxy.getItem(i + 1);
        AbstractCardData item3 = this.mChannelRefProxy.getItem(Math.max(i - 1, 0));
        AbstractSTCard cardView = feedsListItemHolder.getCardView();
        int cardType = cardView.getCardType();
        Context context = cardView.getContext();
        this.dividerHelper.applyDividerVisibility(cardType, cardView, item2);
        // Video preload is bound here only when checkConfigRangeValid returns false.
        if (!VideoPreloadAguaCheckUtils.checkConfigRangeValid()) {
            VideoPreloadHelper.bind(item, 1);
        }
        // A bind failure is caught: its class name, message and channel id fill a
        // StatFeedsCardError object, the error is traced and AssertUtil.fail is called. The
        // background and divider setup below still runs.
        try {
            feedsListItemHolder.bind(item, this.mObserver, null, getItemViewType(i));
        } catch (Exception e) {
            StatFeedsCardError statFeedsCardError = new StatFeedsCardError();
            statFeedsCardError.code = e.getClass().getSimpleName();
            statFeedsCardError.message = e.getMessage();
            statFeedsCardError.cid = String.valueOf(getChannelId());
            STFeedsTraceUtils.error("FeedsListAdapter", TOCTrackerMsgBean.builder().setInvokeInfo("onBindViewHolder").setMsg(e.getLocalizedMessage()).build());
            AssertUtil.fail("FeedsListAdapter Exception: " + e);
        }
        // A qualifying subject-group-refresh header gets the head image. The card right after such
        // a header, unless it is a more or footer module, gets the item image only if it has no
        // background yet. Any other card clears a highlight found by the tag stored with it, so a
        // recycled view drops a background this adapter set without touching others.
        if ((item instanceof ModuleHeader) && FeedsUtils.isSubjectGroupRefresh(item.getAggregatedStyle()) && STFeedsUtils.shouldShowSubRefreshBgImage(((ModuleHeader) item).getBean().display_info, context)) {
            cardView.setBackgroundResource(R.drawable.skin_highlight_icon_head_image);
            cardView.setTag(R.drawable.skin_highlight_icon_head_image, Boolean.TRUE);
        } else if ((item instanceof ModuleMore) || (item instanceof ModuleFooter) || !(item3 instanceof ModuleHeader) || !FeedsUtils.isSubjectGroupRefresh(item3.getAggregatedStyle()) || !STFeedsUtils.shouldShowSubRefreshBgImage(((ModuleHeader) item3).getBean().display_info, context)) {
            if (cardView.getTag(R.drawable.skin_highlight_icon_head_image) != null) {
                cardView.setBackgroundDrawable(null);
                cardView.setTag(R.drawable.skin_highlight_icon_head_image, null);
            } else if (cardView.getTag(R.drawable.skin_highlight_icon_item_image) != null) {
                cardView.setBackgroundDrawable(null);
                cardView.setTag(R.drawable.skin_highlight_icon_item_image, null);
            }
        } else if (cardView.getBackground() == null) {
            cardView.setBackgroundResource(R.drawable.skin_highlight_icon_item_image);
            cardView.setTag(R.drawable.skin_highlight_icon_item_image, Boolean.TRUE);
        }
        // The top divider is decided from this item against the previous one, the bottom divider
        // from the next item against this one; the margin and type-based hiding calls run after,
        // so anything they set wins.
        cardView.setTopDividerVisible(this.dividerHelper.shouldShowDividerAfter(item, item3));
        cardView.setBottomDividerVisible(this.dividerHelper.shouldShowDivider(item2, item));
        this.dividerHelper.updateTopMargin(cardView, item3, item);
        this.dividerHelper.hideBottomDivider(cardType, cardView, item3);
    }

    /**
     * Only stores the observer; init must be called before the adapter is used.
     */
    public FeedsListAdapter(IObserver observer) {
        this.mObserver = observer;
    }
}

/*
 * Holds one consumer's count on a channel's articles in ArticlesReference, either strong or weak,
 * and serves a frozen snapshot of the channel's cards. A three-state machine makes each ref change
 * release the previous count before taking the new one, so a proxy holds at most one count at a
 * time. fixedData clones the channel's articles and moves first-page fixed header cards into
 * fixedHeaders; getCount and getItem then read the remaining snapshot, falling back to the live
 * model for indices past its end. Deletes go to both the database and memory through
 * ChannelArticleModel.
 */
package com.calteno.open.feeds.model.innermodel.article;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.feeds.model.utils.FeedsTraceHelper;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelRefProxy implements IChannelRefProxy {

    /**
     * Starts as DESTROYED, so the constructor's first newStrongRef or newWeakRef only adds a
     * count.
     */
    private State refState = State.DESTROYED;

    private long channelId;

    private ChannelArticleModel articleModel;

    /**
     * Empty until fixedData replaces it with a clone from which the headers are removed.
     */
    private List<AbstractCardData> fixedList = new ArrayList<>();

    private List<AbstractCardData> fixedHeaders = new ArrayList<>();

    public ChannelRefProxy(long channelId, boolean strong, ChannelArticleModel articleModel) {
        this.articleModel = articleModel;

        if (strong) {
            newStrongRef(channelId);
        } else {
            newWeakRef(channelId);
        }
    }

    private ChannelArticleModel getArticleModel() {
        return articleModel;
    }

    private ArticlesReference getArticlesReference() {
        return articleModel.getArticlesReference();
    }

    /**
     * Headers are removed from the snapshot so getCount and getItem skip them; the trace lists
     * them as id:recoId pairs, each followed by ~.
     */
    private void splitFixedHeaders() {
        StringBuilder builder = new StringBuilder();
        fixedHeaders = ChannelFixHeaderUtils.extractFixedHeaders(fixedList);
        if (!CollectionUtil.isEmpty(fixedHeaders)) {
            fixedList.removeAll(fixedHeaders);

            for (AbstractCardData cardData : fixedHeaders) {
                builder.append(cardData.getId()).append(":").append(cardData.getRecoid()).append("~");
            }

            FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder()
                .setInvokeInfo("splitFixedHeaders")
                .addInvokeArgs("cid", String.valueOf(channelId))
                .addInvokeArgs("header ids", builder.toString())
                .build());
        }
    }

    @Override
    public int deleteItemData(long channelId, String itemId) {
        // Database first, then memory; the returned count is the memory delete's.
        getArticleModel().deleteChannelItem2DB(channelId, itemId);
        return getArticleModel().deleteChannelItem2Memory(channelId, itemId);
    }

    @Override
    public void destroyRef() {
        // DESTROYED falls to default, so a second destroyRef releases nothing more.
        switch (refState) {
            case STRONG_REF:
                getArticlesReference().decreaseRef(channelId);
                refState = State.DESTROYED;
                break;
            case WEAK_REF:
                getArticlesReference().decreaseRef(channelId, false);
                refState = State.DESTROYED;
                break;
            default: break;
        }
    }

    @Override
    public void fixedData(String env) {
        // Replaces any earlier snapshot of the channel the proxy currently refers to.
        fixedList = getArticleModel().getChannelArticlesClone(getChannelId());
        FeedsTraceHelper.traceFixData(getChannelId(), env, fixedList);
        splitFixedHeaders();
        Logger.d("ChannelRefProxy", "fixedData---mFixedList=" + (fixedList != null ? fixedList.size() : 0) + "--channelId=" + getChannelId());
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (fixedList != null) {
            count = fixedList.size();
        }
        Logger.d("ChannelRefProxy", "getCount--- channelId=" + getChannelId() + "--count=" + count);

        return count;
    }

    @Override
    public List<AbstractCardData> getFixedHeadersData() {
        return fixedHeaders;
    }

    @Override
    public List<AbstractCardData> getFixedListData() {
        return fixedList;
    }

    @Override
    public AbstractCardData getItem(int index) {
        // Indices past the snapshot are read from the live list at the same index, not offset by
        // the snapshot size: with 20 cards fixed, index 25 returns live item 25.
        if (fixedList != null && index < fixedList.size()) {
            return fixedList.get(index);
        } else {
            return getArticleModel().getInfoFlowItemByIndex(channelId, index);
        }
    }

    @Override
    public int getStoredItemCount() {
        // Counts the live stored articles, unlike getCount, which counts the snapshot.
        return getArticleModel().getArticlesCount(channelId);
    }

    @Override
    public void newStrongRef(long channelId) {
        // Asking again for the same channel while strong is a no-op; switching channels, or
        // upgrading from weak, releases the old count before taking a strong one on the new
        // channel.
        switch (refState) {
            case STRONG_REF:
                if (channelId == this.channelId) return;
                getArticlesReference().decreaseRef(this.channelId);
                this.channelId = channelId;
                getArticlesReference().increaseRef(this.channelId);
                break;
            case WEAK_REF:
                getArticlesReference().decreaseRef(this.channelId, false);
                refState = State.STRONG_REF;
                this.channelId = channelId;
                getArticlesReference().increaseRef(this.channelId);
                break;
            case DESTROYED:
                refState = State.STRONG_REF;
                this.channelId = channelId;
                getArticlesReference().increaseRef(this.channelId);
                break;
            default: break;
        }
    }

    @Override
    public void newWeakRef(long channelId) {
        // Mirrors newStrongRef: a strong count is released before the weak one is taken, and the
        // same channel while already weak changes nothing.
        switch (refState) {
            case STRONG_REF:
                getArticlesReference().decreaseRef(this.channelId);
                this.channelId = channelId;
                refState = State.WEAK_REF;
                getArticlesReference().increaseRef(this.channelId, false);
                break;
            case WEAK_REF:
                if (channelId == this.channelId) return;
                getArticlesReference().decreaseRef(this.channelId, false);
                this.channelId = channelId;
                getArticlesReference().increaseRef(this.channelId, false);
                break;
            case DESTROYED:
                refState = State.WEAK_REF;
                this.channelId = channelId;
                getArticlesReference().increaseRef(this.channelId, false);
                break;
            default: break;
        }
    }

    private enum State {
        WEAK_REF, STRONG_REF, DESTROYED
    }

}

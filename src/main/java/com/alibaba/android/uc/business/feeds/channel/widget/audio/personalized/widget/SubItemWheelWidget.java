/*
 * Hosts the looping SubItemWheelAdapter inside BaseSubItemWheelWidget and turns its positions into
 * page navigation, click tracking and exposure events. bind stores partId, partType, resourceId
 * and channelId, which buildArticle stamps into every Article it sends out, so those events carry
 * empty context until bind has run. subItemAdapter is set only in bindSubItemWheelAdapter, and
 * bind, refresh, showArticleStat and unbind skip adapter work while it is null. unbind stops the
 * auto-cycling timer and empties the data.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.personalized.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.NumberUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubItemWheelWidget extends BaseSubItemWheelWidget {
    private SubItemWheelAdapter subItemAdapter;
    IObserver mObserver;

    private String partId;
    private int partType;
    private String resourceId;
    private String channelId;

    public SubItemWheelWidget(@NonNull Context context, IObserver observer) {
        super(context, true);
        mObserver = observer;
    }

    /**
     * Wraps the item in an Article and fills in the tracking context stored by bind. It copies
     * style_type, ensures an Extension exists, blanks aggregatedId, sets part id and type, parses
     * channelId to a long, and puts resource_id into localExt.
     */
    private Article buildArticle(ArticleItem model) {
        if (model == null) {
            return null;
        }
        Article articleV2 = new Article(model);

        articleV2.getBean().style_type = articleV2.getStyle_type();
        if (articleV2.getBean().extension == null) {
            articleV2.getBean().extension = new Extension();
        }
        articleV2.getBean().aggregatedId = "";
        articleV2.getBean().extension.partId = partId;
        articleV2.getBean().extension.partType = partType;
        articleV2.setChannelId(NumberUtil.toLong(channelId));

        Map<String, String> localExt = articleV2.getLocalExt();
        if (localExt == null) {
            localExt = new HashMap<>();
        }
        localExt.put("resource_id", resourceId);
        articleV2.setLocalExt(localExt);
        return articleV2;
    }

    /**
     * Reports a click named card_ plus the style type, using the list index as both position
     * arguments and "whole" as the clicked area.
     */
    private void trackClick(ArticleItem item, int position) {
        if (item == null) {
            return;
        }
        Article model = buildArticle(item);
        if (model == null) {
            return;
        }
        Map<String, String> contentArgs = FeedsTracker.composeContentArgs(model, true);
        String strPosition = String.valueOf(position);
        FeedsTracker.trackItemClick(String.format("card_%s", model.getStyle_type()),
                strPosition, "whole", strPosition, contentArgs);
    }

    /**
     * Stops the auto-cycling timer before leaving the page. It prefers the configured anchor URL
     * and falls back to item.url, tracks the click, then navigates with a bundle carrying the
     * Article through the bridge.
     */
    private void openItem(ArticleItem item, int position) {
        if (item == null) {
            return;
        }
        stopTimer();
        Article articleV2 = new Article(item);
        String anchorUrl = STFeedsConfigHelper.getAnchorUrl(articleV2, 0);
        String url = TextUtils.isEmpty(anchorUrl) ? item.url : anchorUrl;
        trackClick(item, position);
        Bundle bundle = new Bundle();
        NavigationBridge bridge = NavigationBridge.newBuilder().setData(articleV2).build();
        STSchemaBridgeHelper.configBridge(bundle, bridge, "immersive_window");
        STPageNavigation.navigate(url, getContext(), bundle);
    }

    /**
     * An empty list is ignored and the previous state kept. A negative cycleTime selects the
     * config value, which defaults to 4000.
     */
    public void bind(List<ArticleItem> itemList, String partId,
                     int partType, String resourceId, String channelId, int cycleTime) {
        if (CollectionUtil.isEmpty(itemList)) {
            return;
        }
        this.partId = partId;
        this.partType = partType;
        this.resourceId = resourceId;
        this.channelId = channelId;
        int defaultCycleTime = AguaEntry.getInstance()
                .getDictValue("feeds_card_2026", "style_type_62_card_cycle_time", 4000);
        setCycleTime(cycleTime < 0 ? defaultCycleTime: cycleTime);
        bindData(itemList);
        if (subItemAdapter != null) {
            if (subItemAdapter.getDataSize() > 1) {
                // Starting at size * 2000 always lands on list index 0 while leaving thousands of
                // positions to scroll back through; with 3 items the start is 6000.
                scrollToPosition(subItemAdapter.getDataSize()  * 2000);
            }
        }
    }

    @Override
    public BaseQuickAdapter<ArticleItem, BaseViewHolder> bindSubItemWheelAdapter() {
        subItemAdapter = new SubItemWheelAdapter<ArticleItem>(getContext());
        subItemAdapter.setItemClickListener(new SubItemWheelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item comes from the raw position, but the list index is what gets reported:
                // with 3 items, position 6004 gives index 1.
                openItem(subItemAdapter.getItemAtPosition(position), subItemAdapter.getDataPosition(position));
            }
        });
        return subItemAdapter;

    }

    public void refresh() {
        if (subItemAdapter == null) {
            return;
        }
        subItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void showArticleStat(int position) {
        if (mObserver == null || subItemAdapter == null) {
            return;
        }
        Article articleV2 = buildArticle(
                subItemAdapter.getItemAtPosition(position));
        if (articleV2 != null) {
            Map<String, String> localExt = articleV2.getLocalExt();
            if (localExt == null) {
                localExt = new HashMap<>();
                articleV2.setLocalExt(localExt);
            }
            String dataPos = String.valueOf(subItemAdapter.getDataPosition(position));
            localExt.put("element_pos", dataPos);
            localExt.put("module_pos", dataPos);
            EventParams.obtain().put(EventParamsKey.CardData, articleV2)
                    .send(12, mObserver).recycle();
        }
    }

    /**
     * Stops cycling first so no scroll fires into the emptied list; clearData runs only when an
     * adapter exists.
     */
    public void unbind() {
        stopTimer();
        if (this.subItemAdapter != null) {
            this.subItemAdapter.clear();
            this.clearData();
        }
    }
}

/*
 * Static helpers for a card whose sub-items can be swapped for a fresh batch. A static map marks
 * which container items have a refresh in flight; callers bracket a request with startRequest and
 * finishRequest, and query it with isRequestLoading. loadSubRefresh reports a switch click, then
 * either sends a direct-open event to the observer or asks RecoSubRefreshService for new
 * sub-items. When the callback arrives, the helper finds the matching card among the original
 * card's siblings, rebinds it, and posts a deferred relayout. The other entry points also send
 * events through the passed observer, and openArticleUrl reports its click first.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.utils.ViewUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

import unnamed.ContainerItemDefaults;

/**
 * 整组二跳辅助类
 */
public class RecoSubRefreshHelper {

    /**
     * Created lazily by startRequest, so null means no request was ever started. Finished entries
     * are removed rather than set to false, so a present key always maps to true.
     */
    public static Map<String, Boolean> sLoadingFlag = null;

    private static String buildKey(long containerId, String containerItemId) {
        // Puts the item id first and the container id second. For example, containerId 12 and item
        // "abc" give "abc_12". A null item id becomes "null_12" through string concatenation.
        return containerItemId + "_" + containerId;
    }

    /**
     * 是否加料请求中
     */
    public static boolean isRequestLoading(long containerId, String containerItemId) {
        // A missing map and a missing key both read as not loading.
        if (sLoadingFlag == null) {
            return false;
        }
        String key = buildKey(containerId, containerItemId);
        Boolean flag = sLoadingFlag.get(key);
        return (flag != null && flag);
    }

    /**
     * 加料开始
     */
    public static void startRequest(long containerId, String containerItemId) {
        if (sLoadingFlag == null) {
            sLoadingFlag = new HashMap<>();
        }
        String key = buildKey(containerId, containerItemId);
        // Repeated starts for the same key simply overwrite the same entry.
        sLoadingFlag.put(key, true);
    }

    /**
     * 加料结束
     */
    public static void finishRequest(long containerId, String containerItemId) {
        if (sLoadingFlag != null) {
            String key = buildKey(containerId, containerItemId);
            // Removing a key that was never started does nothing.
            sLoadingFlag.remove(key);
        }
    }

    /**
     * 送事件给外侧
     *
     * @param article  文章item
     * @param subItem  子内容
     * @param observer 观察者
     * @param cardView 原始的view
     */
    static void notifyCardEvent(@NonNull Article article,
                                @NonNull ArticleItem subItem,
                                @NonNull IObserver observer, @NonNull AbstractSTCard cardView) {
        // The pooled params are recycled as soon as handleEvent returns. Card data comes from
        // article.create(subItem), and the parent article goes separately under Parent.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.CardData, article.create(subItem));
        eventParams.put(EventParamsKey.View, cardView);
        eventParams.put(EventParamsKey.Parent, article);
        observer.handleEvent(22, eventParams, null);
        eventParams.recycle();
    }

    /**
     * 跳大卡对应url
     *
     * @param article 文章item
     * @param observer 观察者
     */
    static void openArticleUrl(@NonNull final Article article, @NonNull final IObserver observer) {
        // The click is reported before the open event is sent.
        trackGotoColumnClick(article);
        EventParams eventParams = EventParams.obtain();
        // Uses the first jump info's URL, so the bean needs at least one entry. NEED_CLICK_TRACK
        // is false because the goto-column click was already reported just above.
        eventParams.put(EventParamsKey.Url, article.getBean().jumpInfos.get(0).getUrl())
            .put(EventParamsKey.CardData, article)
            .put(EventParamsKey.NEED_CLICK_TRACK, Boolean.FALSE);
        observer.handleEvent(47, eventParams, null);
        eventParams.recycle();
    }

    /**
     * 加料请求
     *
     * @param article    文章数据
     * @param needSwitch 是否切换加料，否则直接跳转
     * @param observer   监听
     */
    static void loadSubRefresh(@Nullable View parent, @NonNull final Article article, boolean needSwitch,
                               @NonNull final IObserver observer, AbstractSTCard cardView) {
        // The switch click is reported in both branches, including the direct-open one.
        trackSwitchClick(article);

        // Without a switch, the article's own URL is opened through event 47, the same event
        // openArticleUrl uses, but here NEED_CLICK_TRACK is not set.
        if (!needSwitch) {
            EventParams eventParams = EventParams.obtain();
            eventParams.put(EventParamsKey.Url, article.getUrl()) //直接跳转
                .put(EventParamsKey.CardData, article);
            observer.handleEvent(47, eventParams, null);
            eventParams.recycle();
            return;
        }

        // 获取二跳数据
        final ViewGroup parentGroup = (ViewGroup) cardView.getParent();
        // The parent group is captured before the request, so the callback searches the siblings
        // of the card as it stood at request time. cardView must be non-null here even though it
        // is not annotated.
        RecoSubRefreshService.refreshSubItems(parent, article, new IContainerItemDataCallback() {
            @Override
            public boolean customProcessResponse() {
                return ContainerItemDefaults.customProcessResponse(this);
            }

            @Override
            public void onContainerItemDataCallback(ContainerItemResponse response) {
                // The response contents are not read. The card is rebound with the same article
                // object that was passed in.
                bindMatchingCard(parentGroup, article);
            }
        });
    }

    /**
     * 避免刷新时UI卡顿，延迟刷新自己
     */
    private static void requestLayoutLater(final View view) {
        // Posting to ThreadManager queue 2 defers the relayout instead of running it inside the
        // bind. The parent check skips views that were detached while the task waited.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                //当前view已经从RV中移除则不处理
                if (view.getParent() != null) {
                    view.requestLayout();
                }
            }
        });
    }

    /**
     * 跳转大卡片点击上报
     *
     * @param subItem 文章item
     */
    private static void trackGotoColumnClick(@NonNull Article subItem) {
        ClickEvent event = new ClickEvent();
        // The module is "card_" plus the style type; for example, style type 5 gives "card_5".
        event.setModule(String.format("card_%s", subItem.getStyle_type()));
        event.setElement("highlights_goto_column_btn");
        event.setBizArgs(FeedsTracker.composeContentArgs(subItem, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    /**
     * 切换点击上报
     *
     * @param article 文章item
     */
    private static void trackSwitchClick(@NonNull Article article) {
        ClickEvent event = new ClickEvent();
        event.setModule(String.format("card_%s", article.getStyle_type()));
        event.setElement("highlights_switch_btn");
        event.setBizArgs(FeedsTracker.composeContentArgs(article, true));
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().track(event);
    }

    /**
     * 查到对应卡片替换数据
     *
     * @param parentViewGroup 卡片的父容器
     * @param article         列表槽的数据
     */
    private static void bindMatchingCard(ViewGroup parentViewGroup, @NonNull final Article article) {
        // Bails out when there is no parent, when its context is no longer valid, or when it has
        // no children.
        if (parentViewGroup == null ) {
           return;
        }
        if(!ViewUtils.isViewContextValid(parentViewGroup)){
            return;
        }
        if (parentViewGroup.getChildCount() <= 0) {
            return;
        }

        AbsRecoSubRefreshCard matchCard = null;
        // Scans children in order and takes the first AbsRecoSubRefreshCard whose data is either
        // the same article object or matches it on channel id, style type and id.
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            final View child = parentViewGroup.getChildAt(i);
            if (!AbsRecoSubRefreshCard.class.isInstance(child)) {
                continue;
            }
            AbsRecoSubRefreshCard advCard = (AbsRecoSubRefreshCard) child;
            AbstractCardData data = advCard.getData();
            if (data == article || (data != null
                    && data.getChannelId() == article.getChannelId()
                    && data.getStyle_type() == article.getStyle_type() &&
                    StringUtil.equals(data.getId(), article.getId()))) {
                matchCard = advCard;
                break;
            }
        }
        if (matchCard != null) {
            // Stores the article, binds it, then schedules the relayout, in that order.
            matchCard.save(article);
            matchCard.bind();
            //重新布局下槽, 但不要马上触发，避免造成卡顿
            requestLayoutLater(matchCard);
        }

    }

}

/*
 * Static facade over a single LiveSubscribeService that feed code uses to register status
 * listeners, query and change live room subscription state, and report subscribe button clicks.
 * Most calls pass straight through to the service. subscribe and unSubscribe add a completion
 * callback that shows a dialog or a toast. updateSubscribeStatusWithCardData walks feed cards and
 * sorts room ids into subscribed and unsubscribed lists. It then sends both lists to the service
 * in two batch updates.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.uc.business.feeds.liveSubscribe.cache.ICache;
import com.alibaba.android.uc.business.liveroom.subscribe.LiveSubscribeDialogManager;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveSubscribeManager {
    /**
     * Holder idiom: the JVM initializes this nested class only on first access to service, so the
     * implementation is built lazily and once. Class initialization makes that thread-safe.
     */
    private static class ServiceHolder {
        private static final LiveSubscribeService service = new LiveSubscribeServiceImpl();
    }

    /**
     * [外部调用]添加直播预约状态变化回调(外部不用传入roomID，对应房间发生变化时，回调会被调用)
     *
     * @param listener LiveSubscribeStatusListener
     * @return 监听器唯一标志
     */
    public static String addLiveSubscribeStatusListener(LiveSubscribeService.LiveSubscribeStatusListener listener) {
        // Returns the identifier to pass later to removeSubscribeStatusListener.
        return ServiceHolder.service.addSubscribeStatusListener(listener);
    }

    /**
     * [外部调用]添加直播预约状态变化回调
     *
     * @param roomId 直播间id
     * @param listener LiveSubscribeService.LiveSubscribeStatusListener
     */
    public static void addLiveSubscribeStatusListener(String roomId, LiveSubscribeService.LiveSubscribeStatusListener listener) {
        ServiceHolder.service.addSubscribeStatusListener(roomId, listener);
    }

    /**
     * Reads the live room attached to a top-level article bean and files its room id by
     * appointmentStatus. Rooms in any other status, such as DOWNGRADING, go into neither list and
     * are not updated.
     */
    private static void collectArticleStatus(AbstractCardData<?> cardData, List<String> subscribedList,
                                      List<String> unSubscribeList) {
        AbstractItem bean = cardData.getBean();
        if (bean instanceof ArticleItem) {
            LiveRoom liveRoom = ((ArticleItem) bean).liveRoom;
            if (liveRoom != null) {
                if (liveRoom.appointmentStatus == LiveSubscribeService.SubscribeStatus.SUBSCRIBED) {
                    subscribedList.add(liveRoom.getRoomId());
                } else if (liveRoom.appointmentStatus == LiveSubscribeService.SubscribeStatus.UNSUBSCRIBE) {
                    unSubscribeList.add(liveRoom.getRoomId());
                }
            }
        }
    }

    /**
     * Same sorting for a card's sub_items. Null sub-items are skipped, and only sub-items with
     * item_type 110 are read, the type updateSubscribeStatusWithCardData checks on top-level
     * cards.
     */
    private static void collectSubItemStatus(AbstractCardData<?> cardData, List<String> subscribedList,
                                      List<String> unSubscribeList) {
        AbstractItem bean = cardData.getBean();
        if (bean instanceof ArticleItem) {
            ArticleItem articleItem = (ArticleItem) bean;
            List<ArticleItem> subItems = articleItem.sub_items;
            if (subItems != null) {
                int subItemSize = subItems.size();
                if (subItemSize > 0) {
                    for (ArticleItem subItem : articleItem.sub_items) {
                        if (subItem != null && subItem.item_type == 110) {
                            LiveRoom liveRoom = subItem.liveRoom;
                            if (liveRoom != null) {
                                if (liveRoom.appointmentStatus == LiveSubscribeService.SubscribeStatus.SUBSCRIBED) {
                                    subscribedList.add(liveRoom.getRoomId());
                                } else if (liveRoom.appointmentStatus == LiveSubscribeService.SubscribeStatus.UNSUBSCRIBE) {
                                    unSubscribeList.add(liveRoom.getRoomId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Success opens the subscribe dialog. Failure shows tips as a toast only when it is non-empty,
     * so a failure with empty tips gives no feedback.
     */
    private static void handleSubscribeResult(Context context, boolean availableData, String tips) {
        if (availableData) {
            LiveSubscribeDialogManager.showLiveSubscribeDialog(context, null);
        } else if (!TextUtils.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Success shows the fixed cancel-subscription string resource. Failure follows the same tips
     * rule as handleSubscribeResult.
     */
    private static void handleUnsubscribeResult(boolean availableData, String tips) {
        if (availableData) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_live_room_cancel_subscribe), Toast.LENGTH_SHORT);
        } else if (!TextUtils.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The cast holds because ServiceHolder always builds a LiveSubscribeServiceImpl;
     * CacheMockUtils uses this to reach the cache directly.
     */
    public static ICache<Integer> getCacheWithTest() {
        return ((LiveSubscribeServiceImpl) ServiceHolder.service).getCache();
    }

    /**
     * [外部调用]是否已经预约过房间
     *
     * @return true 已经预约
     */
    public static boolean isSubscribed(String roomId) {
        return ServiceHolder.service.isSubscribed(roomId);
    }

    /**
     * [内部调用接口，外部请勿使用] 移除预约状态回调
     */
    public static void removeSubscribeStatusListener(String roomId, LiveSubscribeService.LiveSubscribeStatusListener listener) {
        // CacheMockUtils passes an identifier returned by the single-argument add method as roomId
        // here, with a null listener.
        ServiceHolder.service.removeSubscribeStatusListener(roomId, listener);
    }

    /**
     * A null article returns without tracking. The flag picks the cancel or confirm button ref,
     * and the content id, reco id and item type go into the click args.
     */
    public static void reportLiveSubscribeBtnStat(Article live, boolean isUnSubscribe) {
        if (live == null) {
            return;
        }
        String btnRef = isUnSubscribe ? "live_booking_cancel_btn" : "live_booking_confirm_btn";
        Map<String, String> args = new HashMap<>(4);
        args.put("content_id", live.getId());
        args.put("reco_id", live.getRecoid());
        args.put("content_type", String.valueOf(live.getItem_type()));
        FeedsTracker.trackClick("list_card_tools_mdl", btnRef, args);
    }

    /**
     * [外部调用]发起预约，成功时弹出预约弹窗，失败时提示
     */
    public static void subscribe(Context context, String roomId) {
        // The lambda captures context, so the context stays referenced until the service calls
        // back.
        ServiceHolder.service.subscribe(roomId, (availableData, tips) -> handleSubscribeResult(context, availableData, tips));
    }

    /**
     * [外部调用]取消预约接口
     *
     * @param roomId 房间id
     */
    public static void unSubscribe(String roomId) {
        ServiceHolder.service.unSubscribe(roomId, (availableData, tips) -> handleUnsubscribeResult(availableData, tips));
    }

    /**
     * [外部调用]更新预约状态
     *
     * @param roomId 房间Id
     * @param subscribeStatus 订阅状态
     */
    public static void updateSubscribeStatus(String roomId, boolean subscribeStatus) {
        ServiceHolder.service.updateSubscribeStatus(roomId, subscribeStatus);
    }

    /**
     * 收集卡片中直播间的预约状态并批量更新
     */
    public static void updateSubscribeStatusWithCardData(List<AbstractCardData> cardDatas) {
        // A null list and an empty list both give size 0 and return before any service call.
        int cardDataSize = cardDatas == null ? 0 : cardDatas.size();
        if (cardDataSize == 0) {
            return;
        }
        List<String> unSubscribeList = new ArrayList<>(4);
        List<String> subscribedList = new ArrayList<>(4);

        for (AbstractCardData<?> cardData : cardDatas) {
            if (cardData == null) {
                continue;
            }
            // The two checks are independent, so a card with item type 110 and style type 46
            // contributes both its own room and its sub-item rooms.
            int itemType = cardData.getItem_type();
            if (itemType == 110) {
                collectArticleStatus(cardData, subscribedList, unSubscribeList);
            }
            int styleType = cardData.getStyle_type();
            if (styleType == 46) {
                collectSubItemStatus(cardData, subscribedList, unSubscribeList);
            }
        }
        CacheMockUtils.loge("LiveSubscribeManager", "subscribed = " + subscribedList.size() + " unsubscribed = " + unSubscribeList.size());
        // Unsubscribed rooms are sent first and subscribed rooms second, so for a room id in both
        // lists the subscribed update is the last one applied. Example: a type-110 card with room
        // A subscribed, plus a style-46 card with sub-items B unsubscribed and C downgrading,
        // gives false for [B] then true for [A]; C is not sent. Empty lists are still passed to
        // the service.
        ServiceHolder.service.updateSubscribeStatus(unSubscribeList, false);
        ServiceHolder.service.updateSubscribeStatus(subscribedList, true);
    }

}

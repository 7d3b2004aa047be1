/*
 * Base bar for reserving a live room, shown only while the room's status is 0, which the code
 * treats as preview. bind records the article and room id, sets visibility, and pushes the stored
 * subscription state to the subclass. It then registers one listener with LiveSubscribeManager and
 * one with LiveRoomStatusService; unbind removes both and clears the ids. A throttled click
 * toggles the subscription through LiveSubscribeManager. Subclasses supply the layout in initView
 * and render state through the other abstract methods.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.uc.business.feeds.liveSubscribe.CacheMockUtils;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeManager;
import com.alibaba.android.uc.business.feeds.liveSubscribe.LiveSubscribeService;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedLayerLinearLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public abstract class STSubscribeView extends RoundedLayerLinearLayout {

    @Nullable
    protected String mBindRoomId;
    @Nullable
    protected Article mBindArticle;
    /**
     * Final fields, so that unbind removes the same instances bind registered.
     */
    private final LiveSubscribeService.LiveSubscribeStatusListener subscribeStatusListener;
    private final OnStatusChangedListener statusChangedListener;

    public STSubscribeView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        subscribeStatusListener = (roomId, isSubscribe) -> onRoomSubscribeChanged(roomId, isSubscribe);
        //点击事件处理
        OnClickListener clickListener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Ignores clicks while no room id is bound, as after unbind.
                if (TextUtils.isEmpty(mBindRoomId)) {
                    return;
                }
                // When offline, shows a short toast and leaves the subscription unchanged.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(Foundation.getApplication().getString(R.string.st_common_network_not_connect),
                            Toast.LENGTH_SHORT);
                    return;
                }
                // The toggle direction comes from the manager's stored state, not from the button
                // text. The stat is reported with the state from before the toggle.
                boolean isSubscribe = LiveSubscribeManager.isSubscribed(mBindRoomId);
                LiveSubscribeManager.reportLiveSubscribeBtnStat(mBindArticle, isSubscribe);
                if (isSubscribe) {
                    LiveSubscribeManager.unSubscribe(mBindRoomId);

                } else {
                    LiveSubscribeManager.subscribe(getContext(), mBindRoomId);
                }
            }
        };
        statusChangedListener = new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
                applyRoomStatus(bean);
            }

            @Override
            public void onLiveRoomOffline(@NonNull LiveRoomStatusBean bean) {
                // An offline room has no preview to subscribe to: the view hides.
                if (StringUtil.equals(bean.roomId, mBindRoomId)) {
                    setVisibility(View.GONE);
                    // Also clears the stored subscription, as applyRoomStatus does for statuses
                    // other than preview.
                    LiveSubscribeManager.updateSubscribeStatus(mBindRoomId, false);
                }
            }
        };
        //View布局
        initView(context, clickListener);
    }

    private void onRoomSubscribeChanged(String roomId, boolean isSubscribe) {
        if (StringUtil.equals(roomId, mBindRoomId)) {
            onSubscribeStatusChange(isSubscribe);
        }
    }

    private void applyRoomStatus(LiveRoomStatusBean bean) {
        if (StringUtil.equals(bean.roomId, mBindRoomId)) {
            int status = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
            // For example, a bean that adapts to 0 shows the view and registers the subscription
            // listener. Any other value hides the view and marks the room as unsubscribed.
            boolean isPreview = status == 0;
            setVisibility(isPreview ? View.VISIBLE : View.GONE);
            if (!isPreview) {
                LiveSubscribeManager.updateSubscribeStatus(mBindRoomId, false);
            }
            if (isPreview) {
                LiveSubscribeManager.addLiveSubscribeStatusListener(mBindRoomId, subscribeStatusListener);
            }
            // The start time is pushed to the subclass whatever the status is, even when the view
            // is now hidden.
            onUpdateLiveStartTime(bean.startTime);
        }
    }


    /* 抽象方法 */
    public abstract void onUpdateLiveStartTime(long startTime);

    public abstract void onSubscribeStatusChange(boolean isSubscribe);

    public abstract void initView(Context context, OnClickListener clickListener);


    /**
     * Returns false for a null article, item or live room. Otherwise it is true only when
     * LiveRoomTracker reports 0, whereas applyRoomStatus uses LiveRoomStatusAdapter instead.
     */
    public static boolean isPreviewLiveStatus(Article article) {
        //数据判空
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return false;
        }
        //状态判断
        @LiveRoomStatus
        int status = LiveRoomTracker.getLiveRoomStatus(article.getBean().liveRoom);
        return status == 0;
    }

    /**
     * Requires a non-null article, since getBean is called on it directly. Without a live room,
     * nothing else changes, including visibility.
     */
    public void bind(Article article) {
        mBindArticle = article;
        ArticleItem articleItem = mBindArticle.getBean();
        if (articleItem != null && articleItem.liveRoom != null) {
            mBindRoomId = mBindArticle.getBean().liveRoom.getRoomId();
            //控制显示隐藏
            boolean isPreview = isPreviewLiveStatus(mBindArticle);
            CacheMockUtils.loge("STSubscribeView", "bind:title = " + mBindArticle.getTitle() + " isPreview = " + isPreview + " status = " + LiveRoomTracker.getLiveRoomStatus(mBindArticle.getBean().liveRoom));
            setVisibility(isPreview ? View.VISIBLE : View.GONE);
            //关注状态及更新
            if (isPreview) {
                // Shows the stored subscription state at once, before any listener callback
                // arrives.
                onSubscribeStatusChange(LiveSubscribeManager.isSubscribed(mBindRoomId));
                LiveSubscribeManager.addLiveSubscribeStatusListener(mBindRoomId, subscribeStatusListener);
            } else {
                LiveSubscribeManager.updateSubscribeStatus(mBindRoomId, false);
            }
            //监听直播状态的变化
            LiveRoomStatusService.instance().registerStatusChangedListener(mBindRoomId, statusChangedListener);
        }
    }

    public void unbind() {
        // Hidden first so a recycled view stays invisible until the next bind decides its
        // visibility.
        setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mBindRoomId)) {
            //移除直播关注监听器
            LiveSubscribeManager.removeSubscribeStatusListener(mBindRoomId, subscribeStatusListener);
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(mBindRoomId, statusChangedListener);
        }
        // The ids are cleared only after removal, because removal needs the old room id. After
        // this, clicks and callbacks find no bound room.
        mBindArticle = null;
        mBindRoomId = null;
    }
}

/*
 * Builds a top-left tag row over a video frame: a live-status view, then a frame managed by
 * UpperLeftCornerTagViewHelper. It keeps the status view in step with LiveRoomStatusService.
 * Instances come from attach, which adds the views and hooks the frame's detach so unbind runs
 * when the frame leaves the window. bind shows the status view only for type-110 items that have a
 * room id and registers this helper for that room. onStatusChanged writes incoming status into the
 * bound article, saves it through the feeds data service and refreshes the view when the adapted
 * status changes; unbind removes the registration.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.vr;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.live.LiveStatusView;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.LiveRoomOfflineBridge;

public class LiveVrTagViewHelper implements OnStatusChangedListener {

    private UpperLeftCornerTagViewHelper cornerTagViewHelper;
    private LiveStatusView liveStatusView;
    private Article article;
    /**
     * Starts at -1 and is reset to -1 by unbind; onStatusChanged compares against it, so an
     * unchanged status neither re-syncs the view nor reports a trace.
     */
    @LiveRoomStatus
    private int liveStatus = -1;

    public static LiveVrTagViewHelper attach(@NonNull Context context,
                                             @Nullable FrameLayout outParent,
                                             @UpperLeftCornerTagViewHelper.TagViewStyleType int styleType) {
        LiveVrTagViewHelper helper = new LiveVrTagViewHelper();
        helper.addTagViews(context, outParent, styleType);
        return helper;
    }

    private void addTagViews(@NonNull Context context,
                             @Nullable FrameLayout videoContainer,
                             @UpperLeftCornerTagViewHelper.TagViewStyleType int styleType) {

        LinearLayout container = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        // The row is wrap-content with top and left margins; with no gravity set, FrameLayout
        // places it at the top-left of the container.
        videoContainer.addView(container, layoutParams);

        liveStatusView = new LiveStatusView(context);
        // Hidden until bind finds a live item with a room id.
        liveStatusView.setVisibility(View.GONE);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, UpperLeftCornerTagViewHelper.getOpMakHeight(styleType));
        statusParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        container.addView(liveStatusView, statusParams);

        FrameLayout tagsContainer = new FrameLayout(context);
        cornerTagViewHelper = new UpperLeftCornerTagViewHelper();
        cornerTagViewHelper.attach(tagsContainer, styleType);
        LinearLayout.LayoutParams tagsContainerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(tagsContainer, tagsContainerLayoutParams);

        final FrameLayout parent = videoContainer;
        // The listener removes itself before unbinding, so a single detach releases the room
        // registration and leaves no listener behind on the container.
        videoContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                parent.removeOnAttachStateChangeListener(this);
                unbind();
            }
        });
    }

    /**
     * The previous room is unregistered when it had an id and the new article is not a type-110
     * item with that same id. Example: with previous room R1, a new live item in R1 keeps the
     * registration and registers again. A new non-live item, or one in room R2, unregisters R1
     * first.
     */
    public void bind(@NonNull Article article) {
        Article previous = this.article;
        LiveRoom liveRoom = article.getBean().liveRoom;
        // A rebind to the same room keeps its registration: removing the last listener would stop
        // the room's polling.
        if (previous != null && previous.getBean().liveRoom != null
                && !StringUtil.isEmpty(previous.getBean().liveRoom.getRoomId())
                && !(article.getItem_type() == 110 && liveRoom != null
                && StringUtil.equals(liveRoom.getRoomId(), previous.getBean().liveRoom.getRoomId()))) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(previous.getBean().liveRoom.getRoomId(), this);
        }
        this.article = article;
        // item type 110 is a live video
        if (article.getItem_type() == 110 && liveRoom != null && !StringUtil.isEmpty(liveRoom.getRoomId())) {
            liveStatusView.setVisibility(View.VISIBLE);
            // The status shown is derived from both the raw live status and the start time.
            liveStatus = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
            liveStatusView.syncStatus(liveRoom.getRoomId(), liveStatus);
            LiveRoomStatusService.instance().registerStatusChangedListener(liveRoom.getRoomId(), this);
        } else {
            liveStatusView.setVisibility(View.GONE);
        }
        // Corner tags are bound for every article, live or not.
        cornerTagViewHelper.bind(this.article);
    }
    @Override
    public void onStatusChanged(@NonNull LiveRoomStatusBean bean) {
        LiveRoom liveRoom = article == null ? null : article.getBean().liveRoom;
        if (liveRoom != null && !StringUtil.isEmpty(liveRoom.getRoomId()) && StringUtil.equals(liveRoom.getRoomId(), bean.roomId)) {
            liveRoom.setLiveStatusInfo(bean.startTime, bean.liveStatus);
            ChannelType channelType = ChannelTypeFinder.find(article.getChannelId(), null);
            if (channelType != null) {
                Services.get(IFeedsDataService.class).saveLiveRoomStatus(channelType, article.getId(),
                        new com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus(bean.liveStatus, bean.startTime));
            }
            // View sync and trace run only when the adapted status differs from the last one
            // shown.
            int status = LiveRoomStatusAdapter.adapt(bean.liveStatus, bean.startTime);
            if (status != liveStatus) {
                liveStatus = status;
                liveStatusView.syncStatus(liveRoom.getRoomId(), liveStatus);
                LiveRoomTraceUtil.liveCardLiveStatus(liveRoom.getRoomId(), liveStatus);
            }
        }
    }

    /**
     * The article reference is kept, so a later bind still sees it as the previous one.
     */
    public void unbind() {
        cornerTagViewHelper.unbind();
        liveStatus = -1;
        if (article != null && article.getBean().liveRoom != null
                && !StringUtil.isEmpty(article.getBean().liveRoom.getRoomId())) {
            LiveRoomStatusService.instance().unRegisterStatusChangedListener(article.getBean().liveRoom.getRoomId(), this);
        }
    }

    @Override
    public void onLiveRoomOffline(LiveRoomStatusBean bean) {
        LiveRoomOfflineBridge.onLiveRoomOffline(this, bean);
    }
}

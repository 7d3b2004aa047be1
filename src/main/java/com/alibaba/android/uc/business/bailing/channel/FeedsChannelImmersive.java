/*
 * Hosts one full-size FeedsImmersiveListView inside a content tab and passes the tab's pull,
 * refresh and scroll calls on to it. The list view gets a top margin that depends on whether the
 * context is the home activity, plus a gradient mask over that area that fades from black to
 * transparent. Entering and leaving the tab, and the host activity's resume and pause broadcasts,
 * turn the list's keep-screen-on flag and its video playback on and off. The broadcast listeners
 * are only registered while the view is attached to a window. setChannelItem discards the current
 * list view and builds a new one.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveSplitScreenHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.FeedsImmersiveHelper;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * @desc: 百聆单列视频栏目
 */

public class FeedsChannelImmersive extends AbstractContentTab {

    /**
     * Replaced on every rebuildListView call, so code that reads it must not cache an older
     * instance.
     */
    private FeedsImmersiveListView listView;

    public FeedsChannelImmersive(Context context, IObserver observer) {
        super(context, observer);
        rebuildListView(context);
    }

    /**
     * Outside the home activity a fixed dimen is used; at home the margin is the channel bar's top
     * margin plus its height, which is the bar's bottom edge.
     */
    private int computeListTopMargin(Context context){
        int topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50);
        if (ContextUtils.isHomeActivity(context)){
            topMargin = FeedsImmersiveHelper.getChannelBarTopMargin(context) + FeedsImmersiveHelper.getChannelBarHeight(context);
        }

        return topMargin;
    }

    /**
     * On the constructor's call the field is still null, so removing the old view only matters for
     * rebuilds triggered by setChannelItem.
     */
    private void rebuildListView(Context context){
        ViewUtils.removeViewFromParent(listView);
        int topMargin = computeListTopMargin(context);
        listView = new FeedsImmersiveListView(context);
        // The refresh header is offset by the same margin the mask below starts from, keeping the
        // two aligned.
        listView.setRefreshHeaderTopMargin(topMargin);
        addTopMask(listView, context, topMargin);

        addView(listView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * At home the mask is 24dp taller than the margin. For example, at 3x density that adds 72px,
     * so a 150px margin gives a 222px mask.
     */
    private void addTopMask(FeedsImmersiveListView childView, Context context, int topMargin){
        if (ContextUtils.isHomeActivity(context)){
            topMargin = topMargin + ResHelper.dpToPxI(24.0F);
        }
        View view = new View(context);
        // The gradient's end color 0 is fully transparent black, so the mask fades out toward the
        // list content.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ColorUtils.alpha(Color.BLACK, ImmersiveAguaSwitcher.getFeedsTopMaskAlpha(), false),
                0}));
        childView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topMargin));
    }

    @Override
    public void autoPull(ChannelRefreshType type, int velocity) {
        if (listView != null){
            listView.autoPull(type, velocity);
        }
    }

    @Override
    public void delayToManualPull() {
        if (listView != null) {
            listView.delayToManualPull();
        }
    }

    /**
     * The channel is passed to the list view under the key "channel_item" through onCreateBundle.
     */
    private Bundle createChannelBundle(ChannelItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel_item", item);
        return bundle;
    }

    @Override
    public void init(ChannelItem channelItem) {
        super.init(channelItem);
        if (null != listView){
            listView.onCreateBundle(createChannelBundle(channelItem));
        }
    }

    @Override
    public void letListGoToTopAndRefresh(int threshold) {
        if (listView != null){
            listView.letListGoToTopAndRefresh(threshold);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerActivityListeners();
    }

    /**
     * Video is stopped before the superclass detach runs. Listeners are removed on detach to
     * mirror the registration done on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (listView != null) {
            listView.stopVideo();
        }
        super.onDetachedFromWindow();

        unregisterActivityListeners();
    }

    @Override
    public void onEnterTab() {
        super.onEnterTab();
        // The context is only cast to Activity after it has been checked as the active home
        // activity.
        if (ContextUtils.isHomeActivity(getContext()) && ContextUtils.isActivityActive(getContext())){
            ImmersiveSplitScreenHelper.resetTopActivityWhenEnterImmerChannelAtHome((Activity) getContext());
        }

        if (null != listView) {
            listView.setScreenAlwaysOn(true);
            listView.startVideo();
        }
    }

    /**
     * Leaving the tab only pauses the video, while detaching stops it. Refresh is stopped here and
     * the screen-on flag is released.
     */
    @Override
    public void onExitTab(boolean disappearTab) {
        super.onExitTab(disappearTab);
        if (null != listView) {
            listView.stopRefresh(true);
            listView.setScreenAlwaysOn(false);
            listView.pauseVideo();
        }
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        super.onReceiveEvent(eventId, msg);
        if (null == listView) {
            return;
        }

        // On resume, screen-on is restored only if this view is visible on screen, so a hidden tab
        // does not keep the display awake. Pause always clears it.
        if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME) {
            if (com.alibaba.android.uc.utils.ViewUtils.viewVisibleInScreenRegion(this)) {
                listView.setScreenAlwaysOn(true);
            }
        } else if (eventId == BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE) {
            listView.setScreenAlwaysOn(false);
        }
    }

    @Override
    public void scrollToTop() {
        scrollToTop(true);
    }

    @Override
    public void scrollToTop(boolean smooth) {
        if (listView != null) {
            listView.scrollToTop(smooth);
        }
    }

    //region 监听宿主activity生命周期事件
    private void registerActivityListeners() {
        // The event center belongs to the host activity context; if none is found, nothing is
        // registered and no lifecycle events arrive.
        BroadcastEventCenter eventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (eventCenter != null) {
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.register(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }

    private void unregisterActivityListeners() {
        BroadcastEventCenter eventCenter = BroadcastHub.get(STAppContext.instance().getActivityContextSafe(getContext()));
        if (eventCenter != null) {
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
            eventCenter.unregister(this, BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
        }
    }
    //endregion 监听宿主activity生命周期事件


    @Override
    public void setChannelItem(ChannelItem mChannelItem) {
        // No null check is needed before listView.onCreateBundle because rebuildListView has just
        // assigned a new list view, which needs the channel bundle again.
        super.setChannelItem(mChannelItem);
        this.mChannelItem = mChannelItem;

        rebuildListView(getContext());
        listView.onCreateBundle(createChannelBundle(mChannelItem));
    }
}

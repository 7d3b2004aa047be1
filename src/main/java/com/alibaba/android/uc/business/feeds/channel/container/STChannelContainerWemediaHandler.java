/*
 * Manages a "start reading" overlay and list refreshes for channel 801, and syncs "my lights" from
 * channel 909 responses, by reacting to numbered commands passed to processCommand. Commands 108,
 * 109 and 110 and subscription-change callbacks go through updateStartReadView or
 * queryWeMediaAndRefresh. Both check whether the channel's cached articles hold a style-104 card,
 * then ask the wemedia service's cache for the user's authors and show, clear or refresh the tab.
 * One overlay view is shared through startReadViewRef and moved between tabs. The constructor
 * registers a subscription listener that stays registered until command 1001 arrives.
 */
package com.alibaba.android.uc.business.feeds.channel.container;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.light.service.ISTLightService;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class STChannelContainerWemediaHandler implements IHandler {
    private Context context;
    private IObserver observer;
    private STChannelCallback channelCallback;

    /**
     * Weakly holds the single StartReadView shared by all tabs. If it has been collected,
     * showStartReadView builds a new one and removeStartReadView does nothing.
     */
    private WeakReference<View> startReadViewRef;

    /**
     * Re-evaluates the overlay for only the first tab view currently showing channel 801 and
     * ignores any others. An empty or null tab array ends the call early.
     */
    private STSubscriptionChangedListener subscriptionChangedListener = new STSubscriptionChangedListener() {
        @Override
        public void onChanged(List<STSubscriptionInfo> infoList) {
            View[] views = channelCallback.getChannelWindow().getAllTabView();
            if (null == views || views.length <= 0) {
                return;
            }
            int cnt = views.length;
            for (int i = 0; i < cnt; ++i) {
                View childView = views[i];
                if (childView instanceof AbstractContentTab) {
                    AbstractContentTab childTab = (AbstractContentTab) childView;
                    if (isWeMediaChannel(childTab.getCurrentChannelId())) {
                        updateStartReadView(childTab);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The listener is registered last, after the callback field is set, because onChanged reads
     * channelCallback. The service keeps that reference until command 1001 unregisters it.
     */
    public STChannelContainerWemediaHandler(Context context, IObserver observer, STChannelCallback callback) {
        this.context = context;
        this.observer = observer;
        this.channelCallback = callback;

        registerSubscriptionListener();
    }

    /**
     * 请求数据，按情况刷新
     */
    private void queryWeMediaAndRefresh(final AbstractContentTab tab) {
        // Read before the asynchronous query, so the callback compares the cached authors against
        // the card state as it was when the request was made.
        final boolean hasStyle104 = hasStyle104Card();
        // 仅请求缓存
        STWeMediaListQueryInfo queryInfo = STWeMediaListQueryInfo.build().addExtParam("media_types", GsonUtil.toJson(WeMediaActionHelper.get102WmTypeFilterArray()));
        Services.get(ISTWeMediaDataService.class).queryMyWeMedias(queryInfo, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
            @Override
            public void onDataCallback(STWeMediaFeedsResponseWrapper responseWrapper) {
                if(!STWeMediaFeedsResponseWrapper.isSuccess(responseWrapper)) {
                    return;
                }

                // 前后刷新状态不一致，则刷新列表
                if (CollectionUtil.isEmpty(responseWrapper.getResponse().weMediaAuthors) != hasStyle104) {
                    tab.letListGoToTopAndRefresh(0);
                }
            }
        }, STWeMediaQueryType.CACHE);
    }

    /**
     * 添加开始阅读View
     */
    private void showStartReadView(final AbstractContentTab tab) {
        // 获取&创建
        View readView = null == startReadViewRef ? null : startReadViewRef.get();
        // Creation path. The click listener captures the tab passed on this first call, and a
        // reused view keeps that listener.
        if (null == readView) {
            readView = new StartReadView(context);
            readView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshOnStartReadClick(tab);
                }
            });
            startReadViewRef = new WeakReference<>(readView);

            readView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A reused view is first detached from its old parent, because Android's addView
            // throws if the child already has a parent.
            removeStartReadView();
        }

        // 添加至overlay layer
        FrameLayout overlayLayer = tab.getOverlayLayer();
        // With no overlay layer the view stays unattached, even if it was just removed from
        // another tab.
        if (null != overlayLayer) {
            overlayLayer.addView(readView);
        }
    }

    /**
     * 是否存在自媒体类型的author
     *
     * @return bool
     */
    private boolean hasWeMediaTypeAuthor(List<WeMediaAuthor> authors) {
        // Null or empty lists count as having no wemedia author.
        if (CollectionUtil.isEmpty(authors)) {
            return false;
        }

        for (WeMediaAuthor author : authors) {
            // Returns true on the first author whose wmType is in the filter array.
            if (WeMediaActionHelper.get102WmTypeFilterArray().contains(author.wmType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否已存在t104卡片
     */
    private boolean hasStyle104Card() {
        // Works on a clone of channel 801's articles for the current channel type. Null or empty
        // data yields false.
        List<AbstractCardData> dataList = Services.get(IFeedsDataService.class).getChannelArticlesClone(this.channelCallback.getChannelType(), 801L);
        if (!CollectionUtil.isEmpty(dataList)) {
            for (AbstractCardData cardData : dataList) {
                if (cardData.getStyle_type() == 104) {
                    return true;
                }
            }
        }

        return false;
    }

    private void handleChannelEnter(EventParams eventParams) {
        // Unboxing requires a non-null Long here, or a NullPointerException is thrown before the
        // tab check.
        long channelId = (Long) eventParams.get(EventParamsKey.ChannelId);
        final AbstractContentTab tab = (AbstractContentTab) eventParams.get(EventParamsKey.View);
        if (null == tab) {
            return;
        }

        // For channel 801 the overlay is re-evaluated and a refresh check is issued. Any other
        // channel just detaches the shared overlay view.
        if (isWeMediaChannel(channelId)) {
            updateStartReadView(tab);

            queryWeMediaAndRefresh(tab);
        } else {
            removeStartReadView();
        }
    }

    private void handleChannelLoaded(EventParams eventParams) {
        long channelId = (Long) eventParams.get(EventParamsKey.ChannelId);
        // Result must be a non-null Boolean. Only successful loads of channel 801 update the
        // overlay.
        boolean success = (Boolean) eventParams.get(EventParamsKey.Result);
        AbstractContentTab loadedTab = (AbstractContentTab) eventParams.get(EventParamsKey.View);

        if (success && isWeMediaChannel(channelId)) {
            updateStartReadView(loadedTab);
        }
    }

    private void handleLightResponse(EventParams eventParams) {
        if (null == eventParams) {
            return;
        }

        InfoFlowResponse infoFlowResponse = (InfoFlowResponse) eventParams.get(EventParamsKey.Response);
        // Ignores the response unless its first latest item exists and belongs to channel 909.
        if (null == infoFlowResponse
                || CollectionUtil.isEmpty(infoFlowResponse.getLatestDataList())
                || null == infoFlowResponse.getLatestDataList().get(0)
                || 909L != infoFlowResponse.getLatestDataList().get(0).getChannelId()) {
            return;
        }
        // Only the first non-null MY_LIGHT_110_CARD whose bean is an ArticleItem is used. Its
        // sub_items replace all stored lights, and later matches are skipped.
        for (AbstractCardData data : infoFlowResponse.getLatestDataList()) {
            if (null == data || STCardTypeDef.MY_LIGHT_110_CARD != data.getCardType() || null == data.getBean() || !(data.getBean() instanceof ArticleItem)) {
                continue;
            }
            ArticleItem articleItem = (ArticleItem) data.getBean();
            Services.get(ISTLightService.class).replaceAllMyLights(articleItem.sub_items);
            break;
        }
    }

    private void handleChannelStateChange(EventParams eventParams) {
        long channelId = (Long) eventParams.get(EventParamsKey.ChannelId);
        final AbstractContentTab tab = (AbstractContentTab) eventParams.get(EventParamsKey.View);
        // The flag arrives as a Byte and is widened to int. Only values 0 and 2 lead to a cache
        // query for channel 801.
        int stateFlag = (Byte) eventParams.get(EventParamsKey.StateFlag);
        boolean needHandle = (0 == stateFlag || 2 == stateFlag);

        if (isWeMediaChannel(channelId) && needHandle) {
            queryWeMediaAndRefresh(tab);
        }
    }

    /**
     * 开始阅读点击刷新
     */
    private void refreshOnStartReadClick(AbstractContentTab tab) {
        // When offline, a long toast is shown instead of refreshing. When online, the tab scrolls
        // to top and refreshes with argument 6.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), Toast.LENGTH_LONG);
        } else {
            tab.letListGoToTopAndRefresh(6);
        }
    }

    private void registerSubscriptionListener() {
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(this.subscriptionChangedListener);
    }

    /**
     * 删除开始View
     */
    private void removeStartReadView() {
        // Removes the view only when it still exists and is attached to a ViewGroup. The weak
        // reference itself is kept for reuse.
        View startView = null == startReadViewRef ? null : startReadViewRef.get();
        if (null != startView && startView.getParent() instanceof ViewGroup) {
            ((ViewGroup) startView.getParent()).removeView(startView);
        }
    }

    /**
     * 更新开始阅读View
     */
    private void updateStartReadView(final AbstractContentTab tab) {
        // 有104卡片时，按情况显示开始阅读
        if (hasStyle104Card()) {
            // 从缓存获取自媒体列表
            STWeMediaListQueryInfo queryInfo = STWeMediaListQueryInfo.build().withMyManualWeMedias(true).addExtParam("media_types", GsonUtil.toJson(WeMediaActionHelper.get102WmTypeFilterArray()));
            // Unlike queryWeMediaAndRefresh, this query also asks for manually added wemedias via
            // withMyManualWeMedias(true). It still reads only the cache.
            Services.get(ISTWeMediaDataService.class).queryMyWeMedias(queryInfo, new STWeMediaDataCallback<STWeMediaFeedsResponseWrapper>() {
                @Override
                public void onDataCallback(STWeMediaFeedsResponseWrapper responseWrapper) {
                    if (!STWeMediaFeedsResponseWrapper.isSuccess(responseWrapper)) {
                        return;
                    }

                    // 开始阅读显隐
                    if (!hasWeMediaTypeAuthor(responseWrapper.getResponse().weMediaAuthors)) {
                        // With no matching author, every child of the overlay layer is removed,
                        // not just the start-read view.
                        FrameLayout overlayLayer = tab.getOverlayLayer();
                        if (null != overlayLayer) {
                            overlayLayer.removeAllViews();
                        }
                    } else {
                        showStartReadView(tab);
                    }
                }
            }, STWeMediaQueryType.CACHE);
        } else {
            // Without a 104 card the overlay layer is cleared at once, with no query.
            FrameLayout overlayLayer = tab.getOverlayLayer();
            if (null != overlayLayer) {
                overlayLayer.removeAllViews();
            }
        }
    }

    private void unregisterSubscriptionListener() {
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(this.subscriptionChangedListener);
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams ext) {
        // Commands 108 (enter), 109 (loaded), 110 (state change), 115 (light response) and 1001
        // (unregister) are consumed with true. Any other command returns false.
        switch (command) {
            case 108: {
                handleChannelEnter(params);
                return true;
            }

            case 109: {
                handleChannelLoaded(params);
                return true;
            }

            case 110: {
                handleChannelStateChange(params);
                return true;
            }

            case 115: {
                handleLightResponse(params);
                return true;
            }

            // After this, subscription changes no longer update the overlay, but the other
            // commands still run.
            case 1001: {
                unregisterSubscriptionListener();
                return true;
            }
        }

        return false;
    }

    private boolean isWeMediaChannel(long channelId) {
        // Channel 801 is the only channel treated as the wemedia channel.
        return channelId == 801L;
    }

    /**
     * A full-size transparent frame holding a bottom-centred capsule text button. It paints a
     * shadowed white capsule behind the text.
     */
    public static class StartReadView extends FrameLayout {
        public TextView mTextView;
        /**
         * Static, so the dimension is read once when the class initializes, not per instance.
         */
        private static final int startReadHeight = ResHelper.getDimenInt(R.dimen.st_feeds_list_wemedia_start_read_height);

        /**
         * Shadow paint and a rect reused by drawCapsuleBackground on every draw.
         */
        private Paint shadowPaint = new Paint();
        private RectF roundRect = new RectF();

        public StartReadView(Context context) {
            super(context);

            initShadowPaint();
            initTextView();
        }

        /**
         * Builds a capsule outline from the text view's current bounds, with radius equal to half
         * its height. For example, top 100 and bottom 140 give a radius of 20. The path then runs
         * along the top, takes a 90-degree arc at each corner starting from 270 (top right) and
         * going clockwise, and closes. A new Path is allocated on every draw.
         */
        private void drawCapsuleBackground(Canvas canvas) {
            Path path = new Path();
            float l = mTextView.getLeft();
            float r = mTextView.getRight();
            float t = mTextView.getTop();
            float b = mTextView.getBottom();
            float radius = (b - t) / 2;
            path.moveTo(l + radius, t);
            path.lineTo(r - radius, t);
            roundRect.set(r - radius * 2, t, r, t + radius * 2);
            path.arcTo(roundRect, 270, 90, false);
            path.lineTo(r, b - radius);
            roundRect.set(r - radius * 2, b - radius * 2, r, b);
            path.arcTo(roundRect, 0, 90, false);
            path.lineTo(l + radius, b);
            roundRect.set(l, b - radius * 2, l + radius * 2, b);
            path.arcTo(roundRect, 90, 90, false);
            path.lineTo(l, t + radius);
            roundRect.set(l, t, l + radius * 2, t + radius * 2);
            path.arcTo(roundRect, 180, 90, false);
            path.close();

            canvas.drawPath(path, shadowPaint);
        }

        private void initTextView() {
            // The anonymous subclass re-applies the skin colour whenever the theme changes,
            // because the colour set below is only applied once.
            mTextView = new TextView(getContext()) {
                @Override
                public void onThemeChanged() {
                    super.onThemeChanged();

                    mTextView.setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_subscribe_channel_read_tips_color));
                }
            };

            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
            mTextView.setText(ResHelper.getString(R.string.st_feeds_wemedia_channel_start_reading));
            mTextView.setTextColor(SkinColorUtils.getColor(getContext(), R.color.skin_subscribe_channel_read_tips_color));
            mTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            // The text view also carries its own white capsule background of the same height,
            // drawn over the shadowed path.
            mTextView.setBackgroundDrawable(DrawableUtils.getCapsuleDrawable(startReadHeight, Color.WHITE));
            mTextView.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams layoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_list_wemedia_start_read_width), startReadHeight);
            // Pinned to the bottom centre, lifted by the bottom margin.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            addView(mTextView, layoutParams);
        }

        private void initShadowPaint() {
            shadowPaint.setColor(Color.WHITE);
            // Uses a 10dp blur and a 2dp downward offset. Shadow layers on paths are only reliably
            // rendered in software, so the whole view is switched to a software layer.
            shadowPaint.setShadowLayer(ResHelper.dpToPxF(10), 0, ResHelper.dpToPxF(2), ResHelper.getColor(R.color.common_default_gray10_color));
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The capsule and shadow are drawn before the children, so the text view paints on top
            // of them.
            this.drawCapsuleBackground(canvas);

            super.dispatchDraw(canvas);
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            mTextView.setOnClickListener(l);
        }
    }
}

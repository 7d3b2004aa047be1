/*
 * Builds and refreshes the bottom bar of a live room page: a comment input, a row of extension
 * widget icons, a gift entry, a share/more button and a like placeholder area. updateBottomView is
 * the entry point. It resolves the LiveRoom from the article, stores the LiveDynamicParams, turns
 * a status of -1 into a real status, and decides whether comment input is enabled.
 * refreshBottomViews then rebuilds the comment input, the widgets, the gift entry and the share
 * button in that order. The stored dynamicParams is shared state that the gift and widget click
 * handlers read only when clicked, so they see the params of the latest update. Every method first
 * asks AndroidInstantRuntime whether $ipChange supports its key; if so, it forwards the call and
 * its arguments to ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.muses.loader.AbsImageLoader;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.liveroom.fragment.LiveDynamicFragment.LiveDynamicFragmentCallback;
import com.alibaba.android.uc.business.liveroom.helper.CommentWallSendHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomGiftHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomShareHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;
import com.alibaba.android.uc.business.liveroom.model.LiveDynamicParams;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.business.liveroom.util.LiveRoomUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.alibaba.android.uc.service.web.view.toolbar.DefaultToolBarItemBuilder;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveComponent;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间底部栏
 */
public class LiveRoomBottomBar extends FrameLayout {
    /**
     * Static dispatch target checked at the start of each method, including those of the anonymous
     * listeners; while it reports no support for a key, the local body runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Bound to R.id.share_container in initViews; shown only when the article bean has shareEnable
     * set.
     */
    private ImageView shareButton;

    /**
     * Visible only while the room is in living status and interaction effects are allowed; its
     * icon comes from liveCoreInfo.
     */
    private ImageView giftImage;

    /**
     * Emptied on every refresh; it holds at most one input view and stays empty in the pre
     * (reservation) status.
     */
    private FrameLayout commentInputLayout;

    /**
     * 底部固定位置展示的其他扩展组建
     */
    private LinearLayout extendWidgetLayout;

    /**
     * 直播扩展参数
     */
    private LiveDynamicParams dynamicParams;

    /**
     * 礼物
     */
    private LiveRoomGiftHelper giftHelper;

    /**
     * Receives the spacer views added by addLikeViewPlaceHolderView.
     */
    private FrameLayout likeContainer;

    /**
     * Passes a null AttributeSet to the two-argument constructor, so both paths inflate the layout
     * and create the gift helper.
     */
    public LiveRoomBottomBar(@NonNull Context context) {
        this(context, null);
    }

    /**
     * initViews must run before any update method, because every update dereferences the view
     * fields bound there. giftHelper is created once per bar and reused, so dismissGiftDialog can
     * close a dialog opened by an earlier click.
     */
    public LiveRoomBottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // 初始化直播间礼物浮窗
        giftHelper = new LiveRoomGiftHelper();
    }

    /**
     * 添加点赞View
     */
    public void addLikeViewPlaceHolderView() {
        // Each call adds one more spacer sized from the two dimen resources and makes the
        // container visible; earlier spacers are never removed.
        if (!(AndroidInstantRuntime.support($ipChange, "89220"))) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_42),
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
            lp.gravity = Gravity.CENTER_VERTICAL;

            //不让这个view响应onClick事件
            View v = new View(getContext());
            v.setClickable(false);
            likeContainer.setVisibility(VISIBLE);
            likeContainer.addView(v, lp);
        } else {
            $ipChange.ipc$dispatch("89220", new Object[]{this});
        }
    }

    /**
     * Only changes visibility; spacers added earlier stay as children and reappear with the next
     * add call.
     */
    public void hideLikeViewPlaceHolderView() {
        if (!(AndroidInstantRuntime.support($ipChange, "89227"))) {
            likeContainer.setVisibility(GONE);
        } else {
            $ipChange.ipc$dispatch("89227", new Object[]{this});
        }
    }

    /**
     * The old input is removed before anything else, so returning early in pre status leaves the
     * area empty rather than showing a stale input.
     */
    private void addCommentInputView(final Article item, boolean enable, int status, final LiveCoreInfo liveCoreInfo) {
        if (!(AndroidInstantRuntime.support($ipChange, "89217"))) {
            commentInputLayout.removeAllViews();

            if (LiveRoomStatusAdapter.isPreStatus(status)){
                //直播状态为预约提醒时不展示评论
                return;
            }

            // The enable flag is passed to the builder and is also applied to the created view
            // below, so a disabled input neither looks active nor takes clicks.
            View commentInput = DefaultToolBarItemBuilder.getTransparentBgInputView(getContext(), enable);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResHelper.getDimenInt(R.dimen.st_web_toolbar_item_width));
            lp.gravity = Gravity.CENTER_VERTICAL;
            commentInputLayout.addView(commentInput, lp);

            commentInput.setEnabled(enable);
            // The listener captures item and liveCoreInfo from this refresh, so the dialog opens
            // for the article given in the latest update.
            commentInput.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!(AndroidInstantRuntime.support($ipChange, "89215"))) {
                        // The no-limits layout flag is cleared on the host window first. Only then
                        // is the dialog posted, so it opens after the window has dropped that
                        // flag.
                        if (v != null && v.getContext() instanceof Activity){
                            Activity activity = (Activity) v.getContext();
                            if (activity.getWindow() != null){
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            }
                        }
                        // Posting defers the dialog to a later pass of the main thread's message
                        // queue, after this click handler has returned.
                        v.post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                if (!(AndroidInstantRuntime.support($ipChange, "89214"))) {
                                    // getContext() here is the bar's own context, not the clicked
                                    // view's, because Runnable has no such method.
                                    if (getContext() != null){
                                        CommentWallSendHelper.showInputDialog(item, getContext(), liveCoreInfo);
                                    }
                                } else {
                                    $ipChange.ipc$dispatch("89214", new Object[]{this});
                                }
                            }
                        });
                    } else {
                        $ipChange.ipc$dispatch("89215", new Object[]{this, v});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("89217", new Object[]{this, item, enable, status, liveCoreInfo});
        }
    }

    /**
     * 添加扩展组建
     */
    private void addExtendWidgets(final Article item, int status) {
        // Components come from the article's LiveRoom; a null article, bean or LiveRoom yields
        // null, which the check below treats the same as an empty list.
        if (!(AndroidInstantRuntime.support($ipChange, "89218"))) {
            // Cleared before rebuilding. A null or empty list hides the layout; otherwise it is
            // shown.
            extendWidgetLayout.removeAllViews();

            List<LiveComponent> componentList = getLiveComponents(item);
            if (CollectionUtil.isEmpty(componentList)) {
                extendWidgetLayout.setVisibility(View.GONE);
                return ;
            }
            extendWidgetLayout.setVisibility(View.VISIBLE);

            // A component is skipped when it is null, lacks a resource URL or cover URL, or its
            // options fail needShowByStatus for this status. For example, three components with
            // one missing a cover give two icons. The layout stays visible even if every entry is
            // skipped.
            for (LiveComponent component : componentList) {
                if (component == null || TextUtils.isEmpty(component.getResourceUrl())
                        || TextUtils.isEmpty(component.getCoverUrl())) {
                    continue;
                }
                if (!LiveRoomDataHelper.needShowByStatus(component.getOptions(), status)) {
                    continue;
                }
                ImageView view = createExtendWidgetView(component);
                extendWidgetLayout.addView(view);
            }
        } else {
            $ipChange.ipc$dispatch("89218", new Object[]{this, item, status});
        }
    }

    /**
     * The gift entry is hidden unless the status is living and allowInteractionEffect accepts
     * liveCoreInfo. Both checks happen before interactionEffectInfo is read below.
     */
    public void addGiftView(Article article, int status, LiveCoreInfo liveCoreInfo, LiveRoomGiftHelper.GiftClickListener listener) {
        if (!(AndroidInstantRuntime.support($ipChange, "89219"))) {
            if (!LiveRoomStatusAdapter.isLivingStatus(status)) {
                giftImage.setVisibility(View.GONE);
                return;
            }

            if (!LiveRoomUtils.allowInteractionEffect(liveCoreInfo)) {
                giftImage.setVisibility(View.GONE);
                return;
            }

            // Gift images are preloaded on every refresh while living, before the entry icon is
            // shown.
            LiveRoomGiftHelper.preloadGiftImage(liveCoreInfo.interactionEffectInfo.interactionEffects);
            giftImage.setVisibility(View.VISIBLE);
            // The default gift drawable serves as both placeholder and error image, so a failed
            // icon load still shows a usable entry.
            ImageKnife.with(getContext()).url(liveCoreInfo.interactionEffectInfo.iconUrl)
                    .placeholder(R.drawable.live_room_bottom_bar_gift_icon)
                    .errorholder(R.drawable.live_room_bottom_bar_gift_icon)
                    .into(giftImage);

            // The listener is replaced on each refresh and captures this call's article,
            // liveCoreInfo and listener. The room id, however, is read from dynamicParams at click
            // time, so it reflects the most recent updateBottomView.
            giftImage.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!(AndroidInstantRuntime.support($ipChange, "89213"))) {
                        // 直播互动打点
                        FeedsTracker.trackCardClickEvent(article,
                                "page_bottom_toolbar_mdl", "comment_gift_entrance_btn");
                        giftHelper.showGiftDialog(getContext(), dynamicParams.getRoomId(), article , liveCoreInfo, listener);
                    } else {
                        $ipChange.ipc$dispatch("89213", new Object[]{this, v});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("89219", new Object[]{this, article, status, liveCoreInfo, listener});
        }
    }

    /**
     * 创建扩展组建View
     */
    private ImageView createExtendWidgetView(final LiveComponent component) {
        // Each icon is a square whose side is the dimen_36 resource, with a dimen_8 left margin
        // separating it from the previous icon.
        if (AndroidInstantRuntime.support($ipChange, "89222")) {
            return (ImageView) $ipChange.ipc$dispatch("89222", new Object[]{this, component});
        }
        ImageView iconView = new ImageView(getContext());
        int width = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36);
        int height = width;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        iconView.setLayoutParams(layoutParams);

        // The image request asks for the same size as the view and loads the component's cover
        // URL.
        AbsImageLoader stImageLoader = Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .size(width, height)
                .into(iconView)
                .load(component.getCoverUrl())
                ;
        // Placeholder and error drawables are set on the loader, and display() is called last to
        // start the request.
        stImageLoader.placeholder(R.drawable.live_extend_widget_icon)
                .errorholder(R.drawable.live_extend_widget_icon)
                .display();
        iconView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                // The target URL is built in two passes: first the custom_extend_json parameter is
                // added from dynamicParams, then the room id is applied. When no params were
                // stored, the passes get an empty string, a null force flag and an empty room id.
                if (!(AndroidInstantRuntime.support($ipChange, "89216"))) {
                    if (component == null) {
                        return;
                    }
                    //  信息流统一逻辑 拼接自定义json参数
                    String processMultiUrl = MallStatisticHandleUtils.processUrl(
                            component.getResourceUrl(),
                            "custom_extend_json",
                            dynamicParams != null ? dynamicParams.getCustomExtendJson() : "",
                            dynamicParams != null ? dynamicParams.getForceExtend() : null);
                     // The result of the first pass is fed into LiveRoomDataHelper.processUrl, so
                     // the room-id handling works on the URL that already carries the custom JSON.
                     processMultiUrl = LiveRoomDataHelper.processUrl(processMultiUrl,
                             dynamicParams != null ? dynamicParams.getRoomId() : "",
                             true);

                     //打点
                    if (dynamicParams != null){
                        // Tracking needs record id, room id and article from dynamicParams, so it
                        // is skipped when no params were stored; navigation still happens.
                        PortraitLiveRoomTracker.trackClickEvent(
                                "page_bottom_toolbar_mdl",
                                "live_link_btn",
                                PortraitLiveRoomTracker.buildTrackBizBean(
                                        dynamicParams.getRecordId(),
                                        dynamicParams.getRoomId(),
                                        dynamicParams.getArticle(),
                                        processMultiUrl)
                        );
                    }
                    MallStatisticHandleUtils.printLog("竖屏直播间内链跳转链接:" + processMultiUrl);
                    // Navigation uses the clicked icon's context and the fully processed URL.
                    STPageNavigation.navigate(processMultiUrl, v.getContext());
                } else {
                    $ipChange.ipc$dispatch("89216", new Object[]{this, v});
                }
            }
        });
        return iconView;
    }

    /**
     * article.getBean() is used without a null check. Through updateBottomView this point is
     * reached only after getLiveRoom found a non-null bean.
     */
    private void updateShareButton(final Article article, final int status, final LiveDynamicFragmentCallback dynamicFragmentCallback) {
        if (!(AndroidInstantRuntime.support($ipChange, "89221"))) {
            ArticleItem articleItem = article.getBean();
            if (articleItem.shareEnable) {
                shareButton.setVisibility(VISIBLE);
                // The more icon is tinted with the white80 colour each time the button is shown.
                shareButton.setImageDrawable(ResHelper.getDyeDrawable(R.drawable.live_portrait_room_more,
                        R.color.common_default_white80_color));
                shareButton.setOnClickListener(new OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (!(AndroidInstantRuntime.support($ipChange, "89212"))) {
                            // With no network, a toast is shown and the share panel is not opened.
                            if (!NetworkUtil.isNetworkConnected()) {
                                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                                return;
                            }

                            // The multiscreen entry requires a callback, a provider that passes
                            // portraitLiveScreenFeedEnable, a playable status, and an article that
                            // is neither VR type nor VR live type. A paid article turns it off
                            // regardless.
                            boolean multiscreenShow = dynamicFragmentCallback != null
                                    && MultiScreenUtils.portraitLiveScreenFeedEnable(dynamicFragmentCallback.getVideoProvider())
                                    && LiveRoomStatusAdapter.canPlayState(status)
                                    && !VideoUtil.isVrType(article)
                                    && !VideoUtil.isVrLiveType(article);

                            if (PaidHelper.isPaid(article)) {
                                multiscreenShow = false;
                            }

                            // The bar's context is cast to Activity, so the panel can only open
                            // when the bar was inflated with an Activity context.
                            LiveRoomShareHelper.Config.Builder builder = new LiveRoomShareHelper.Config.Builder()
                                    .setContext((Activity)getContext())
                                    .setArticle(article)
                                    .setFromTop(false)
                                    .setShowComplain(true)
                                    .setNeedVideoSetting(true)
                                    .setMultiscreenEnterShow(multiscreenShow) //是否显示多屏播放
                                    .setVideoDefinitions(status == 3 || status == 1
                                            ? getVideoDefinitions(dynamicFragmentCallback != null
                                            ? dynamicFragmentCallback.getVideoProvider() : null) : null) //设置直播可切换清爽度
                                    .setCurrentQualityTitle(getCurrentQualityTitle(dynamicFragmentCallback != null
                                            ? dynamicFragmentCallback.getVideoProvider() : null));//设置当前直播已选清爽度标题

                            // The observer looks for an IShareManager under SHAREMANAGER_OBJECT in
                            // any event's params and hands it to the callback. It always returns
                            // false.
                            LiveRoomShareHelper.onShare(builder.setObserver(new IObserver() {
                                private static transient IpChange $ipChange;

                                @Override
                                public boolean handleEvent(int id, EventParams params, @Nullable EventParams localParams) {
                                    if (!(AndroidInstantRuntime.support($ipChange, "89211"))) {
                                        // 如果通过eventId处理需要和bundle中的key进行结合使用
                                        if (null != params
                                                && params.get(EventParamsKey.SHAREMANAGER_OBJECT) instanceof IShareManager
                                                && dynamicFragmentCallback != null) {
                                            dynamicFragmentCallback.onShareDialogShow((IShareManager) params.get(EventParamsKey.SHAREMANAGER_OBJECT));
                                        }
                                        return false;
                                    } else {
                                        return (Boolean) $ipChange.ipc$dispatch("89211", new Object[]{this, id, params, localParams});
                                    }
                                }
                            }).setOuterShareCallback(new OnShareCallback() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onCallback(String type, ShareEntity shareEntity) {
                                    // "multiscreen" forwards to onMultiScreenClick and is tracked
                                    // even without a callback; "quality" forwards to
                                    // qualityChangeClick. Any other type is ignored.
                                    if (!(AndroidInstantRuntime.support($ipChange, "89210"))) {
                                        if ("multiscreen".equals(type)) {
                                            //多屏播放，分享面板多屏播放入口点击
                                            if (dynamicFragmentCallback != null) {
                                                dynamicFragmentCallback.onMultiScreenClick();
                                            }
                                            //多屏打点
                                            FeedsTracker.trackClick("list_card_toolbar_mdl",
                                                    "play_multiscreen_btn",
                                                    new HashMap<String, String>());
                                        } else if (type.equals("quality")) {
                                            if (dynamicFragmentCallback != null) {
                                                dynamicFragmentCallback.qualityChangeClick();
                                            }
                                        }
                                    } else {
                                        $ipChange.ipc$dispatch("89210", new Object[]{this, type, shareEntity});
                                    }
                                }
                            })
                                    .build());
                        } else {
                            $ipChange.ipc$dispatch("89212", new Object[]{this, v});
                        }

                    }
                });
            } else {
                // When sharing is disabled, the button is hidden but its previous click listener
                // is left attached.
                shareButton.setVisibility(GONE);
            }
        } else {
            $ipChange.ipc$dispatch("89221", new Object[]{this, article, status, dynamicFragmentCallback});
        }
    }

    /**
     * 直播文章封装为直播类型
     */
    private LiveRoom getLiveRoom(Article article) {
        // Returns null for a null article or bean; otherwise the bean's liveRoom, which can itself
        // be null. updateBottomView stops early in either case.
        if (AndroidInstantRuntime.support($ipChange, "89223")) {
            return (LiveRoom) $ipChange.ipc$dispatch("89223", new Object[]{this, article});
        }
        if (null == article || article.getBean() == null) {
            return null;
        }
        return article.getBean().liveRoom;
    }

    /**
     * 当前清晰度标题
     */
    private String getCurrentQualityTitle(IVideoProvider videoProvider) {
        // Returns an empty string when the provider, its video source or the current definition is
        // missing; otherwise the current definition's title.
        if (AndroidInstantRuntime.support($ipChange, "89224")) {
            return (String) $ipChange.ipc$dispatch("89224", new Object[]{this, videoProvider});
        }
        if (videoProvider == null || videoProvider.getVideoSource() == null) {
            return "";
        }

        VideoDefinition videoDefinition = VideoSourceUtils.getCurrentVideoDefinition(videoProvider.getVideoSource());
        if (videoDefinition == null) {
            return "";
        }
        return videoDefinition.getTitle();
    }

    /**
     * 直播文章扩展组件获取
     */
    private List<LiveComponent> getLiveComponents(Article article) {
        // Returns null when any link from article to liveRoom is missing, rather than an empty
        // list.
        if (AndroidInstantRuntime.support($ipChange, "89225")) {
            return (List<LiveComponent>) $ipChange.ipc$dispatch("89225", new Object[]{this, article});
        }
        if (null == article || article.getBean() == null || article.getBean().liveRoom == null) {
            return null;
        }
        return article.getBean().liveRoom.getLiveComponents();
    }

    /**
     * 获取直播流播放源清晰度列表
     */
    private List<VideoDefinition> getVideoDefinitions(IVideoProvider videoProvider) {
        // A missing provider or source yields a new empty list. Otherwise the source's own
        // definition list is returned.
        if (AndroidInstantRuntime.support($ipChange, "89226")) {
            return (List<VideoDefinition>) $ipChange.ipc$dispatch("89226", new Object[]{this, videoProvider});
        }
        if (videoProvider == null || videoProvider.getVideoSource() == null) {
            return new ArrayList<>();
        }

        VideoSource videoSource = videoProvider.getVideoSource();
        return videoSource != null ? videoSource.getVideoDefinitions() : new ArrayList<VideoDefinition>();
    }


    /**
     * Inflating with this as parent attaches the layout directly to the bar, then five child views
     * are bound by id for later updates.
     */
    private void initViews() {
        if (!(AndroidInstantRuntime.support($ipChange, "89229"))) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_live_room_bottom_bar, this);
            shareButton = findViewById(R.id.share_container);
            giftImage = findViewById(R.id.gift_img);
            commentInputLayout = findViewById(R.id.comment_input_layout);
            extendWidgetLayout = findViewById(R.id.extend_widget_layout);
            likeContainer = findViewById(R.id.fl_like_container);
        } else {
            $ipChange.ipc$dispatch("89229", new Object[]{this});
        }
    }

    /**
     * 刷新底部栏View
     */
    private void refreshBottomViews(final Article item, boolean enable,
                                    final int status, final LiveDynamicFragmentCallback fragmentCallback,
                                    final LiveCoreInfo liveCoreInfo, LiveRoomGiftHelper.GiftClickListener listener) {
        // Nothing is rebuilt when the hosting activity is not active, so the views keep their
        // previous state.
        if (!(AndroidInstantRuntime.support($ipChange, "89228"))) {
            if (!ContextUtils.isActivityActive(getContext())) {
                return;
            }

            // Each step reads only the arguments passed here and the stored dynamicParams, so the
            // order affects nothing but which part is rebuilt first.
            addCommentInputView(item, enable, status, liveCoreInfo);
            addExtendWidgets(item, status);
            addGiftView(item, status, liveCoreInfo, listener);
            updateShareButton(item, status, fragmentCallback);
        } else {
            $ipChange.ipc$dispatch("89228", new Object[]{this, item, enable, status, fragmentCallback, liveCoreInfo, listener});
        }
    }

    /**
     * 更新底部栏展示
     */
    public void updateBottomView(final Article article, @LiveRoomStatus int status, LiveDynamicParams params,
                                 final LiveDynamicFragmentCallback fragmentCallback,
                                 final LiveCoreInfo liveCoreInfo, LiveRoomGiftHelper.GiftClickListener listener) {
        // When the article carries no LiveRoom, the method returns before dynamicParams is stored,
        // leaving both views and params as they were.
        if (!(AndroidInstantRuntime.support($ipChange, "89230"))) {
            LiveRoom liveRoom = getLiveRoom(article);
            if (liveRoom == null) {
                return;
            }

            // Stored before the refresh, so listeners created during it and clicked later read
            // these params.
            this.dynamicParams = params;
            //需要自适应当前状态
            if (-1 == status) {
                // A status of -1 is replaced by the adapter's result from the room's live status
                // and start time; any other value is used as given.
                status = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
            }

            // Comment input enablement is derived from hasMenu for this status and article, then
            // checked again with the same article and status.
            boolean isEnableCommentInput = LiveRoomDataHelper.checkShowCommentInputEnable(
                    LiveRoomDataHelper.hasMenu(status, article, false), article, status);
            //更新底部View
            refreshBottomViews(article, isEnableCommentInput,
                    status, fragmentCallback, liveCoreInfo, listener);

            // Leaving living status hides the gift entry in the refresh above and also closes any
            // gift dialog still open from an earlier click.
            if (!LiveRoomStatusAdapter.isLivingStatus(status)) {
                giftHelper.dismissGiftDialog();
            }
        } else {
            $ipChange.ipc$dispatch("89230", new Object[]{this, article, status, params, fragmentCallback, liveCoreInfo, listener});
        }
    }

}

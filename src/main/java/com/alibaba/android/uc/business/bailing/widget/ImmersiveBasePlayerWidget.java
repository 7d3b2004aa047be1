/*
 * Hosts a full-screen feed player for one Article at a time: a FrameLayout holds one shared video
 * view, found by a generated id, plus a control overlay created on demand. Subclasses supply the
 * player manager, the overlay, the helper binding and the layout resets through abstract hooks,
 * and this class decides when each one runs. A typical path is bind(), which stores the card,
 * decides via checkPlaySameVideo whether to rebind the player, creates the overlay once the
 * manager has a provider, fills cover, title, like and favorite state, and registers a like
 * listener; then play() or startPlay() starts playback. Like updates arrive through a listener
 * keyed by the context hash and the article id, and unbind, unbindPlayerListener and
 * destroyWithoutDestroyVideoView remove it. Every method first offers the call to ipc$dispatch and
 * skips its own body when the runtime reports support for that method's id.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveBasePlayerManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveLiveUtil;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenVideoWidget;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.liveroom.portrait.BlurTransformation;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoAnchor;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.List;

/**
 * Acts as the anchor for a video player through IVideoAnchor; the player hands over its VideoView
 * through onBindPlayer, and this container adds it as a full-size child.
 */
public abstract class ImmersiveBasePlayerWidget extends FrameLayout implements IVideoAnchor {
    /**
     * Checked at the start of every method: when AndroidInstantRuntime.support is true for the
     * method's id string, the arguments are passed to ipc$dispatch and the body that follows is
     * not run.
     */
    private static transient IpChange $ipChange;
    /**
     * Used as the tag for every STFeedsTraceUtils.info call in this class.
     */
    private static final String TAG;
    /**
     * Generated once when the class loads and shared by all instances; onBindPlayer stamps it on
     * the player view, and removeVideoView and isVideoViewAttached look the view up by it.
     */
    private static final int videoViewId;
    /**
     * The card currently shown; bind and updateCurView replace it. It stays null until the first
     * successful bind, which is why many methods check it first.
     */
    protected Article mCardData;
    /**
     * Constructor context, later passed to generateCustomView and to the manager's bindVideoView.
     */
    private Context context;
    /**
     * Null until initCustomView finds a video provider on the manager, so nearly every forwarding
     * method checks it first and does nothing without it.
     */
    protected ImmersiveBaseVideoControlView mCustomView;
    /**
     * Assigned in the constructor through the abstract buildPlayerManager. Because that call runs
     * inside this constructor, a subclass's own field initializers have not yet run when it
     * executes.
     */
    protected ImmersiveBasePlayerManager mImmersivePlayerManager;
    /**
     * Passed to generateCustomView only when the overlay is first created, so setObserver has to
     * be called before the bind that creates the overlay for the observer to reach it.
     */
    protected IObserver mObserver;
    /**
     * Set from outside through setRequestingRedirectionData; bind clears it at entry and
     * resetOnDetach clears it when the view leaves the window.
     */
    private boolean requestingRedirectionData;
    /**
     * Only updateNextTitle assigns it, and only from an Article; setData passes it back to
     * updateNextTitle so the overlay's next title is rebuilt after every data refresh.
     */
    protected Article mNextCardData;
    /**
     * Read once from STFeedsConfigHelper in the constructor; when false, rePreloadNextCardData
     * does nothing.
     */
    private boolean preloadNextFix = false;

    /**
     * Receives the result of STLikeUtil.getArticleLikeStatus and forwards the status to the
     * overlay together with the like count stored on the current card's bean and a false flag. The
     * push listener in registerArticleLikeListener2 instead passes the count from the event and
     * true.
     */
    private STLikeUtil.ArticleLikeStatueCallback articleLikeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        private static transient IpChange $ipChange;

        @Override
        public void onArticleLikeStatus(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "67238")) {
                ipChange.ipc$dispatch("67238", new Object[]{this, Integer.valueOf(i)});
                return;
            }
            // The count comes from the bound card, not from the callback, which supplies only the
            // status value.
            if (mCardData != null) {
                mCustomView.notifySyncArticleLikeStatus(mCardData.getId(), i, mCardData.getBean().likeCount,
                        false);
            }
        }
    };

    static {
        // Simple class name of the base class, so subclasses trace under this same tag.
        TAG = ImmersiveBasePlayerWidget.class.getSimpleName();
        videoViewId = ViewUtils.generateViewId();
    }

    /**
     * Builds the manager before reading the preload config and before setting layout params and
     * background; the overlay is not created here but later in bind.
     */
    public ImmersiveBasePlayerWidget(@NonNull Context context) {
        super(context);
        this.context = context;
        mImmersivePlayerManager = buildPlayerManager();
        // Read only here, so a config change after construction does not affect an existing
        // widget.
        preloadNextFix = STFeedsConfigHelper.instance().needImmersivePreloadNextFix();
        // The widget fills its parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The black background shows before the video view or cover has been added.
        setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
    }

    /**
     * Creates the overlay on the first call that finds a video provider and attaches its main view
     * and player info view to the manager. On later calls the existing overlay is only hidden, so
     * the views attached to the manager stay the same. When there is neither an overlay nor a
     * provider, nothing happens and mCustomView stays null.
     */
    private void initCustomView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67261")) {
            ipChange.ipc$dispatch("67261", new Object[]{this});
            return;
        }
        if (mCustomView == null && mImmersivePlayerManager.getVideoProvider() != null) {
            mCustomView = generateCustomView(context, mImmersivePlayerManager.getVideoProvider(), mObserver);
            mImmersivePlayerManager.addCustomView(mCustomView.getView());
            mImmersivePlayerManager.addVideoPlayerInfoView(mCustomView.getPlayerInfoView());
        } else if (mCustomView != null) {
            // Reached on every rebind after the first, so each new card starts with the overlay
            // hidden.
            mCustomView.hideCustomView();
        }
    }

    /**
     * Clears the redirection request flag; resetOnDetach calls it.
     */
    private void resetRequestingRedirection() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67292")) {
            ipChange.ipc$dispatch("67292", new Object[]{this});
            return;
        }
        requestingRedirectionData = false;
    }

    /**
     * Runs as the last step of onDetachedFromWindow.
     */
    private void resetOnDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67387")) {
            ipChange.ipc$dispatch("67387", new Object[]{this});
        } else {
            resetRequestingRedirection();
        }
    }

    /**
     * Warms Glide's cache with a blurred copy of the cover of mCardData, the card currently bound.
     * The request uses the application context, so it is not tied to this view's lifecycle, and it
     * runs at IMMEDIATE priority. It does nothing when the AguaUtils switch is off or the card has
     * no video cover.
     */
    private void preloadBlurCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67411")) {
            ipChange.ipc$dispatch("67411", new Object[]{this});
            return;
        }
        if (!AguaUtils.getEnablePreloadBlurCover()) {
            return;
        }
        Thumbnail videoCover = STFeedsUtils.getVideoCover(this.mCardData);
        // With no cover there is nothing to load, and no request is made.
        if (videoCover == null) {
            return;
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(Foundation.getApplication()).asDrawable().load(videoCover.url).transform(new BlurTransformation(25, 6, ColorUtils.alpha(-16777216, ImmersiveAguaSwitcher.getLiveBlurBgMaskAlpha(), false)))).priority(Priority.IMMEDIATE)).preload();
    }

    /**
     * Registers a push listener for like changes on one article, keyed by the context's hashCode
     * as a string plus the article id, starting from the given like count. Instances of
     * ImmersiveLandscapePlayerWidget return before registering.
     */
    private void registerArticleLikeListener2(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67418")) {
            ipChange.ipc$dispatch("67418", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("registerArticleLikeListener articleId = ");
        sb.append(str);
        // unregisterArticleLikeListener2 skips landscape instances the same way, so those
        // instances neither register nor unregister.
        if (this instanceof ImmersiveLandscapePlayerWidget) {
            return;
        }
        // Widgets that share one Context use the same key string, with the article id telling
        // their registrations apart.
        Services.get(IArticleService.class).getArticleLikeService().registerArticleLikeListener(String.valueOf(getContext().hashCode()), str, i, new SyncArticleLikeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void syncArticleLike(String str, int i, int i2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67206")) {
                    ipChange.ipc$dispatch("67206", new Object[]{this, str, Integer.valueOf(i), Integer.valueOf(i2)});
                    return;
                }
                String tag = ImmersiveBasePlayerWidget.TAG;
                StringBuilder sb = new StringBuilder();
                sb.append("syncArticleLike articleId = ");
                sb.append(str);
                sb.append(" likeStatus = ");
                sb.append(i);
                sb.append(" likeCount = ");
                sb.append(i2);
                // Events for any other article id are dropped, because the widget may have been
                // rebound to a different card since it registered.
                if (mCardData != null && mCardData.getId().equals(str)) {
                    // The true flag marks a pushed update, unlike the false flag used by
                    // articleLikeStatusCallback.
                    mCustomView.notifySyncArticleLikeStatus(str, i, i2, true);
                }
            }
        });
    }

    /**
     * Traces the card title with getVideoPlayTimeEnableTriggerRealTime under biz type Immersive;
     * it traces nothing when there is no card or the card has no bean.
     */
    private void logVideoDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67513")) {
            ipChange.ipc$dispatch("67513", new Object[]{this});
            return;
        }
        if (mCardData == null || mCardData.getBean() == null) {
            return;
        }
        String title = mCardData.getTitle();
        String valueOf = String.valueOf(mCardData.getVideoPlayTimeEnableTriggerRealTime());
        STFeedsTraceUtils.info(TAG,
                TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("\u6b63\u53cd\u9988\u65f6\u957f=" + valueOf + ", " + title).build());
    }

    /**
     * Removes the registration made by registerArticleLikeListener2 using the same context-hash
     * key and article id.
     */
    private void unregisterArticleLikeListener2(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67522")) {
            ipChange.ipc$dispatch("67522", new Object[]{this, str});
            return;
        }
        if (this instanceof ImmersiveLandscapePlayerWidget) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("unregisterArticleLikeListener articleId = ");
        sb.append(str);
        Services.get(IArticleService.class).getArticleLikeService().unregisterArticleLikeListener(String.valueOf(getContext().hashCode()), str);
    }

    /**
     * Requires a bound card, since it reads mCardData's id; the answer arrives through
     * articleLikeStatusCallback.
     */
    private void getArticleLikeStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67300")) {
            ipChange.ipc$dispatch("67300", new Object[]{this});
            return;
        }
        STLikeUtil.getArticleLikeStatus(mCardData.getId(), articleLikeStatusCallback);
    }

    /**
     * Finds the player view by the shared id and detaches it from this container; when the view is
     * not a child here, nothing changes.
     */
    private void removeVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67422")) {
            ipChange.ipc$dispatch("67422", new Object[]{this});
            return;
        }
        View findViewById = findViewById(videoViewId);
        if (findViewById != null) {
            removeView(findViewById);
        }
    }

    /**
     * Binds a new card. It decides whether the player must be rebound, creates the overlay when
     * possible, then fills data, lays out the cover and registers the like listener, in that
     * order.
     */
    public void bind(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67267")) {
            ipChange.ipc$dispatch("67267", new Object[]{this, abstractCardData});
            return;
        }
        // Cleared even when the input is rejected just below.
        requestingRedirectionData = false;
        // Any input that is not an Article, including null, triggers AssertUtil.fail and returns,
        // leaving the previous card bound.
        if (!(abstractCardData instanceof Article)) {
            AssertUtil.fail("bind() AbstractCardData is null");
            return;
        }
        // isFromList is asked about the previous card, before it is replaced; when the previous
        // card did not come from the list, 1 forces a full rebind. For example, if the previous
        // card came from the list and the new article has the same id and the same resolved URL,
        // the result is 2 and bindVideoView is skipped, so the current player keeps its source.
        int checkPlaySameVideo = ArticleHelper.isFromList(mCardData) ? checkPlaySameVideo((Article) abstractCardData,
                this instanceof ImmersiveListenVideoWidget) : 1;
        // Assigned only after the comparison, so checkPlaySameVideo compares the new article
        // against the source the player already holds.
        mCardData = (Article) abstractCardData;
        String tag = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("bind data = ");
        sb.append(abstractCardData);
        sb.append(" title = ");
        sb.append(mCardData.getTitle());
        logVideoDuration();
        // Results 1 and 3 both rebind; 3 also shows the URL-change toast and traces the new video
        // URL.
        if (checkPlaySameVideo != 2) {
            if (checkPlaySameVideo == 3) {
                ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getPlayUrlChangeTips(), 0);
                STFeedsTraceUtils.info(tag,
                        TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("bind()").setMsg("video url changed==" + ArticleHelper.getVideoUrlByArticle(mCardData)).build());
            }
            bindVideoView();
        }
        // Without a provider or a video view, binding stops after this trace: no overlay, no cover
        // data and no like listener are set up for the card.
        if (mImmersivePlayerManager.getVideoProvider() == null || mImmersivePlayerManager.getVideoProvider().getVideoView() == null) {
            STFeedsTraceUtils.info(tag,
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("bind()").setMsg("player manager video provider is null").build());
            return;
        }
        // initCustomView has to come before setData, because setData does nothing while the
        // overlay is null.
        initCustomView();
        setData();
        resetPlayerCoverLayout(true);
        // Registers with the bean's current like count, so the card's bean must not be null at
        // this point.
        registerArticleLikeListener2(mCardData.getId(), this.mCardData.getBean().likeCount);
    }

    /**
     * Gives the card to the manager and lets it bind its video view into this anchor, then lets
     * the subclass bind its helper to the provider. When the manager has no provider or video view
     * afterwards, the helper step and initFunctions are skipped.
     */
    protected void bindVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67274")) {
            ipChange.ipc$dispatch("67274", new Object[]{this});
            return;
        }
        mImmersivePlayerManager.setCardData(this.mCardData);
        mImmersivePlayerManager.bindVideoView(this.context, this);

        if (mImmersivePlayerManager.getVideoProvider() == null || mImmersivePlayerManager.getVideoProvider().getVideoView() == null) {
            return;
        }
        bindVideoPlayerViewHelper(mCardData, mImmersivePlayerManager.getVideoProvider());
        // During bind this runs before initCustomView, so on the very first bind the overlay is
        // still null here and initFunctions runs only on later bind or play calls.
        if (mCustomView != null) {
            mCustomView.initFunctions();
        }
    }


    /**
     * 1:不是同一首
     * 2:是同一首歌曲
     * 3:同一首歌，但是播放的链接变了
     */
    public int checkPlaySameVideo(Article article, boolean z) {
        // Returns 1 when the switch is off, when there is no provider or source, when the article
        // is null, when the source's video id differs from the article id, or when the article is
        // a live type. Otherwise it builds the expected URL and returns 2 if it equals the source
        // URL and 3 if not. For example, same id, not live, source URL A and expected URL B gives
        // 3.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67280")) {
            return ((Integer) ipChange.ipc$dispatch("67280", new Object[]{this, article, Boolean.valueOf(z)})).intValue();
        }
        if (!ImmersiveAguaSwitcher.enablePlayByListArticle()) {
            return 1;
        } else if (getCurrentVideoProvider() == null || getCurrentVideoProvider().getVideoSource() == null || article == null) {
            return 1;
        } else if (!TextUtils.equals(getCurrentVideoProvider().getVideoSource().getVideoId(), article.getId())) {
            return 1;
        } else if (VideoUtil.isLiveType(article)) {
            return 1;
        } else {
            String sourceUrl = getCurrentVideoProvider().getVideoSource().getSourceUrl();
            // With z set, audio-type articles use the audio URL and other articles use the
            // listen-video URL; with z clear, the plain video URL is used.
            String videoUrlByArticle = z ? ArticleHelper.isAudioType(article) ? ArticleHelper.getAudioUrlByArticle(article) : ArticleHelper.getListenVideoUrlByArticle(article) : ArticleHelper.getVideoUrlByArticle(article);
            // For paid articles the URL is first passed through PaidHelper.getPaidVideoUrl, so it
            // is compared in the same form the player was given.
            if (!TextUtils.equals(sourceUrl, PaidHelper.isPaid(article) ? PaidHelper.getPaidVideoUrl(videoUrlByArticle, article) : videoUrlByArticle)) {
                return 3;
            }
            return 2;
        }
    }

    /**
     * Asks the current provider to clear its screen; nothing happens when there is no manager or
     * provider.
     */
    public void clearScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67290")) {
            ipChange.ipc$dispatch("67290", new Object[]{this});
            return;
        }
        if (mImmersivePlayerManager != null && mImmersivePlayerManager.getVideoProvider() != null) {
            mImmersivePlayerManager.getVideoProvider().clearScreen();
        }
    }

    /**
     * Unregisters the manager's listener on the provider and the overlay's player callbacks. When
     * the memory-leak switch is on, it also dispatches release on the overlay view and releases
     * the VideoView's dependent context. It then unregisters the like listener and calls
     * destroyVideoView.
     */
    public void destroyWithoutDestroyVideoView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67296")) {
            ipChange.ipc$dispatch("67296", new Object[]{this});
            return;
        }
        if (mImmersivePlayerManager != null && mImmersivePlayerManager.getVideoProvider() != null) {
            mImmersivePlayerManager.unregisterListener(mImmersivePlayerManager.getVideoProvider());
        }
        if (mCustomView != null) {
            mCustomView.unRegisterPlayerCallBackListener();
            IVideoProvider currentVideoProvider = getCurrentVideoProvider();
            if (currentVideoProvider != null && ImmersiveAguaSwitcher.enableFixMemoryLeak()) {
                mCustomView.dispatchRelease(mCustomView.getView(), true);
                // The cast requires the provider's video view to be a VideoView.
                VideoView videoView = (VideoView) currentVideoProvider.getVideoView();
                if (videoView != null) {
                    IDependentContext dependentContext = videoView.getDependentContext();
                    if (dependentContext != null) {
                        dependentContext.release();
                    }
                }
            }
        }
        if (mCardData != null) {
            unregisterArticleLikeListener2(mCardData.getId());
        }
        destroyVideoView();
    }

    /**
     * Delegates straight to the manager, with no null check.
     */
    public void exitFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67298")) {
            ipChange.ipc$dispatch("67298", new Object[]{this});
            return;
        }
        mImmersivePlayerManager.exitFullScreen();
    }

    /**
     * Returns the bound card; null before the first successful bind or updateCurView.
     */
    public Article getCardData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67302")) {
            return (Article) ipChange.ipc$dispatch("67302", new Object[]{this});
        }
        return this.mCardData;
    }

    /**
     * Null-safe: returns null when either the manager or its provider is missing.
     */
    public IVideoProvider getCurrentVideoProvider() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67307")) {
            return (IVideoProvider) ipChange.ipc$dispatch("67307", new Object[]{this});
        } else if (mImmersivePlayerManager == null || mImmersivePlayerManager.getVideoProvider() == null) {
            return null;
        } else {
            return mImmersivePlayerManager.getVideoProvider();
        }
    }

    /**
     * Same null handling as getCurrentVideoProvider, one step further down to the source.
     */
    public VideoSource getCurrentVideoSource() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67309")) {
            return (VideoSource) ipChange.ipc$dispatch("67309", new Object[]{this});
        } else if (mImmersivePlayerManager == null || mImmersivePlayerManager.getVideoProvider() == null) {
            return null;
        } else {
            return mImmersivePlayerManager.getVideoProvider().getVideoSource();
        }
    }

    /**
     * Returns null rather than an empty list when no overlay exists, so callers must handle null.
     */
    public List<TagInfo> getExposeTags() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67313")) {
            return (List) ipChange.ipc$dispatch("67313", new Object[]{this});
        }
        if (mCustomView != null) {
            List<TagInfo> exposeTags = mCustomView.getExposeTags();
            return exposeTags;
        }
        return null;
    }

    public void hideCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67314")) {
            ipChange.ipc$dispatch("67314", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.hideCover();
        }
    }

    public void hidePlayNextAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67317")) {
            ipChange.ipc$dispatch("67317", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.hidePlayNextAnimation();
        }
    }

    /**
     * Asks the favorite service, asynchronously, whether the card is saved and passes the answer
     * to the overlay. MOOC cards use STShareAndFavoriteHelper's favourite id when the MOOC switch
     * is on and return early if that id is empty; all other cards use the article id.
     */
    public void initFavoriteStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67320")) {
            ipChange.ipc$dispatch("67320", new Object[]{this});
            return;
        }
        if (mCardData == null || mCardData.getBean() == null) {
            return;
        } else if (CommonFunSwitch.getMoocFunctionEnable() && mCardData.getBean().isMooc()) {
            String articleFavouriteId = STShareAndFavoriteHelper.getArticleFavouriteId(mCardData);
            if (TextUtils.isEmpty(articleFavouriteId)) {
                return;
            }
            Services.get(IArticleService.class).getArticleFavService().isMoocFavourite(articleFavouriteId, new DataCallback<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67216")) {
                        ipChange.ipc$dispatch("67216", new Object[]{this, bool});
                        return;
                    }
                    // Reads mCardData when the callback runs, so if the widget was rebound in the
                    // meantime, the answer is reported under the newer card's id.
                    mCustomView.notifySyncArticleFavoriteStatus(mCardData.getId(), bool);
                }
            });
        } else {
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(mCardData.getId(), new DataCallback<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Boolean bool) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67222")) {
                        ipChange.ipc$dispatch("67222", new Object[]{this, bool});
                        return;
                    }
                    mCustomView.notifySyncArticleFavoriteStatus(mCardData.getId(), bool);
                }
            });
        }
    }

    /**
     * Returns false unless the overlay, its provider and a VideoView are all present; otherwise it
     * returns whatever VideoView.interrupt reports for the value passed.
     */
    public boolean interruptExitFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67323")) {
            return ((Boolean) ipChange.ipc$dispatch("67323", new Object[]{this})).booleanValue();
        }
        if (mCustomView == null || mCustomView.mVideoProvider == null || !(mCustomView.mVideoProvider.getVideoView() instanceof VideoView)) {
            return false;
        }
        boolean interrupt = ((VideoView) mCustomView.mVideoProvider.getVideoView()).interrupt(11);
        return interrupt;
    }

    /**
     * This state query and those below delegate to the manager without a null check; the manager
     * is assigned in the constructor.
     */
    public boolean isError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67328")) {
            return ((Boolean) ipChange.ipc$dispatch("67328", new Object[]{this})).booleanValue();
        }
        boolean isError = mImmersivePlayerManager.isError();
        return isError;
    }

    public boolean isFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67332")) {
            return ((Boolean) ipChange.ipc$dispatch("67332", new Object[]{this})).booleanValue();
        }
        boolean isFullScreen = mImmersivePlayerManager.isFullScreen();
        return isFullScreen;
    }

    public boolean isPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67335")) {
            return ((Boolean) ipChange.ipc$dispatch("67335", new Object[]{this})).booleanValue();
        }
        boolean isPaused = mImmersivePlayerManager.isPaused();
        return isPaused;
    }

    public boolean isPlayCompleted() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67341")) {
            return ((Boolean) ipChange.ipc$dispatch("67341", new Object[]{this})).booleanValue();
        }
        boolean isPlayCompleted = mImmersivePlayerManager.isPlayCompleted();
        return isPlayCompleted;
    }

    public boolean isPlayerReady() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67344")) {
            return ((Boolean) ipChange.ipc$dispatch("67344", new Object[]{this})).booleanValue();
        }
        boolean isPlayerReady = mImmersivePlayerManager.isPlayerReady();
        return isPlayerReady;
    }

    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67349")) {
            return ((Boolean) ipChange.ipc$dispatch("67349", new Object[]{this})).booleanValue();
        }
        boolean isPlaying = mImmersivePlayerManager.isPlaying();
        return isPlaying;
    }

    /**
     * Reports the flag set by setRequestingRedirectionData; it reads false after bind and after
     * detach.
     */
    public boolean isRequestingRedirectionData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67356")) {
            return ((Boolean) ipChange.ipc$dispatch("67356", new Object[]{this})).booleanValue();
        }
        boolean z = requestingRedirectionData;
        return z;
    }

    /**
     * True only while the shared-id player view is inside this container's subtree; a player view
     * living in another instance's container is not counted.
     */
    public boolean isVideoViewAttached() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67360")) {
            return ((Boolean) ipChange.ipc$dispatch("67360", new Object[]{this})).booleanValue();
        }
        boolean z = false;
        if (findViewById(videoViewId) != null) {
            z = true;
        }
        return z;
    }

    /**
     * Forwarded to the overlay; ignored when the overlay has not been created.
     */
    public void notifyRecommendLayoutChange(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67367")) {
            ipChange.ipc$dispatch("67367", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        if (mCustomView != null) {
            mCustomView.notifyRecommendLayoutChange(z);
        }
    }

    /**
     * Expects a bound card, since it reads mCardData's title.
     */
    public void onAttach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67373")) {
            ipChange.ipc$dispatch("67373", new Object[]{this});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onAttache title = ");
        sb.append(mCardData.getTitle());
    }

    /**
     * Re-enables progress updates and chooses the cover state. Cards that are neither portrait-
     * nor landscape-recommended always show the cover, and so does a recommended card while the
     * manager is preparing; otherwise the cover is hidden. The cover layout is reset even when no
     * overlay exists.
     */
    @Override
    protected void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67376")) {
            ipChange.ipc$dispatch("67376", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        if (mCustomView != null) {
            mCustomView.enableProgress(true);
            // Example: a portrait-recommended card whose player is not preparing falls through to
            // hideCover; a plain card, or a null card, shows the cover.
            if (mCardData == null || (!mCardData.isPortraitRecommend() && !mCardData.isLandscapeRecommend())) {
                mCustomView.showCover();
            } else if (mImmersivePlayerManager.isPreparing()) {
                mCustomView.showCover();
            } else {
                mCustomView.hideCover();
            }
        }
        resetPlayerCoverLayout(true);
    }

    /**
     * Adds the player's view only when it has no parent; if it is still attached elsewhere, it is
     * left in place. The view gets the shared id and fills this container. Any Throwable is caught
     * and printed, so a failure here does not propagate to the player.
     */
    @Override
    public void onBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67380")) {
            ipChange.ipc$dispatch("67380", new Object[]{this, videoView});
            return;
        }
        try {
            View videoView2 = videoView.getVideoView();
            if (videoView2.getParent() != null) {
                return;
            }
            videoView2.setId(videoViewId);
            addView(videoView2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Detaches the player view first, then destroys the manager, drops listeners and the like
     * registration through unbindPlayerListener, and finally calls the destroyVideoView hook.
     */
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67384")) {
            ipChange.ipc$dispatch("67384", new Object[]{this});
            return;
        }
        removeVideoView();
        if (mImmersivePlayerManager != null) {
            mImmersivePlayerManager.destroy();
        }
        unbindPlayerListener();
        destroyVideoView();
    }

    /**
     * Stops progress updates and resets the overlay and the manager's extended state. It also
     * clears both recommend flags on the card, so the next onAttachedToWindow shows the cover. The
     * dialog flag and the redirection flag are cleared as well.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67391")) {
            ipChange.ipc$dispatch("67391", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (mCustomView != null) {
            mCustomView.enableProgress(false);
            mCustomView.reset();
        }
        if (mImmersivePlayerManager != null) {
            mImmersivePlayerManager.resetPlayerExtendStatus();
        }
        if (mCardData != null) {
            mCardData.setLandscapeRecommend(false);
            mCardData.setPortraitRecommend(false);
        }
        bottomDialogShowing = false;
        resetOnDetach();
    }

    /**
     * Delegates to the manager, with no null check.
     */
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67399")) {
            ipChange.ipc$dispatch("67399", new Object[]{this});
            return;
        }
        mImmersivePlayerManager.pause();
    }

    /**
     * Does nothing until the overlay exists. It rebinds the player, and for live cards, when the
     * video configuration check is on, it shows the config view instead of playing. Otherwise it
     * hides that view, starts playback with the given arguments and, unless the subclass opts out,
     * resets the player layout.
     */
    public void play(boolean z, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67402")) {
            ipChange.ipc$dispatch("67402", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
            return;
        }
        if (mCustomView == null) {
            return;
        }
        bindVideoView();
        if (ImmersiveLiveUtil.checkVideoConf() && VideoUtil.isLiveType(mCardData)) {
            mCustomView.showVideoConfView();
            return;
        }
        mCustomView.hidVideoConfView();
        mImmersivePlayerManager.play(z, i);
        if (needResetPlayerViewWhenPlay()) {
            // The argument is the opposite of the dialog flag: with a bottom dialog open, false is
            // passed.
            resetPlayerViewLayout(!bottomDialogShowing);
        }
    }

    /**
     * Preloads the next card only when preloadNextFix is set and the input is an Article. Non-live
     * cards, and live cards when live-back preload is off, go to VideoPreloadHelper.bind with 2
     * for listen widgets and 0 otherwise. Live cards with that switch on preload their playback
     * video and then the blurred cover of the current card.
     */
    public void rePreloadNextCardData(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67414")) {
            ipChange.ipc$dispatch("67414", new Object[]{this, abstractCardData});
        } else if (preloadNextFix && (abstractCardData instanceof Article)) {
            if (!VideoUtil.isLiveType((Article) abstractCardData) || !AguaUtils.getBailingLiveBackPreloadVideo()) {
                VideoPreloadHelper.bind(abstractCardData, this instanceof ImmersiveListenVideoWidget ? 2 : 0);
                return;
            }
            VideoUtil.preloadPlayBackVideo((Article) abstractCardData);
            preloadBlurCover();
        }
    }

    /**
     * Hides the cover before asking the manager to replay, so the cover does not sit over the
     * restarted video.
     */
    public void replay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67426")) {
            ipChange.ipc$dispatch("67426", new Object[]{this});
            return;
        }
        hideCover();
        mImmersivePlayerManager.replay();
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void resetWhenReplay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67432")) {
            ipChange.ipc$dispatch("67432", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.resetWhenReplay();
        }
    }

    /**
     * Like play, but it reuses the existing player through reusePlayerPlay, always calls
     * reusePlayerViewLayout, and finally clears the card's portrait-recommend flag. Without an
     * overlay it does nothing.
     */
    public void reusePlayerStart(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67435")) {
            ipChange.ipc$dispatch("67435", new Object[]{this, Boolean.valueOf(z)});
        } else if (mCustomView != null) {
            bindVideoView();
            if (ImmersiveLiveUtil.checkVideoConf()) {
                if (VideoUtil.isLiveType(mCardData)) {
                    mCustomView.showVideoConfView();
                    return;
                }
            }
            mCustomView.hidVideoConfView();
            mImmersivePlayerManager.reusePlayerPlay(z);
            reusePlayerViewLayout(!bottomDialogShowing);
            mCardData.setPortraitRecommend(false);
        }
    }

    /**
     * False when no overlay exists.
     */
    public boolean selectPanelIsShowing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67444")) {
            return ((Boolean) ipChange.ipc$dispatch("67444", new Object[]{this})).booleanValue();
        }
        if (mCustomView != null) {
            boolean selectPanelIsShowing = mCustomView.selectPanelIsShowing();
            return selectPanelIsShowing;
        }
        return false;
    }

    /**
     * Forwarded to the overlay; without one, no event is sent.
     */
    public void sendRequestRedirectionEventIfNeed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67449")) {
            ipChange.ipc$dispatch("67449", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.sendRequestRedirectionEventIfNeed();
        }
    }

    /**
     * The config reaches only an overlay that already exists and is not stored for a later one.
     */
    public void setConfig(ImmersiveAguaItem immersiveAguaItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67451")) {
            ipChange.ipc$dispatch("67451", new Object[]{this, immersiveAguaItem});
            return;
        }
        if (mCustomView != null) {
            mCustomView.setConfig(immersiveAguaItem);
        }
    }

    /**
     * Pushes the cover, the article, the next title and the like and favorite state into the
     * overlay. A card without a cover passes null with zero size, which replaces any cover left
     * from the previous card. Without an overlay nothing happens.
     */
    protected void setData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67455")) {
            ipChange.ipc$dispatch("67455", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            if (mCardData != null) {
                Thumbnail videoCover = STFeedsUtils.getVideoCover(mCardData);
                if (videoCover != null) {
                    mCustomView.setCoverUrl(videoCover.url, videoCover.width, videoCover.height);
                } else {
                    mCustomView.setCoverUrl((String) null, 0, 0);
                }
                mCustomView.setArticle(mCardData);
            }
            // Runs even when no card is bound; a null mNextCardData makes updateNextTitle clear
            // the next title.
            updateNextTitle(mNextCardData);
            syncArticleStatus();
        }
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void setIsResume(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67459")) {
            ipChange.ipc$dispatch("67459", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        if (mCustomView != null) {
            mCustomView.setIsResume(z);
        }
    }

    /**
     * Stored only; it reaches an overlay only through generateCustomView when that overlay is
     * first created.
     */
    public void setObserver(IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67465")) {
            ipChange.ipc$dispatch("67465", new Object[]{this, iObserver});
            return;
        }
        this.mObserver = iObserver;
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void setRedirectionDataInfo(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67469")) {
            ipChange.ipc$dispatch("67469", new Object[]{this, article});
            return;
        }
        if (mCustomView != null) {
            mCustomView.setRedirectionDataInfo(article);
        }
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void setRequestRedirectionDataSuccess(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67473")) {
            ipChange.ipc$dispatch("67473", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        if (mCustomView != null) {
            mCustomView.setRequestRedirectionDataSuccess(z);
        }
    }

    /**
     * Cleared again by bind and on detach.
     */
    public void setRequestingRedirectionData(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67476")) {
            ipChange.ipc$dispatch("67476", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        requestingRedirectionData = z;
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void showCover() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67480")) {
            ipChange.ipc$dispatch("67480", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.showCover();
        }
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void showReplay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67482")) {
            ipChange.ipc$dispatch("67482", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.showReplay();
        }
    }

    /**
     * Always passes true as the second argument along with the speed.
     */
    public void showSpeedSwitchHintView(float f2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67486")) {
            ipChange.ipc$dispatch("67486", new Object[]{this, Float.valueOf(f2)});
            return;
        }
        if (mCustomView != null) {
            mCustomView.showSpeedSwitchHintView(f2, true);
        }
    }

    /**
     * Forwarded to the overlay; ignored without one.
     */
    public void showSubscribeRecommendView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67490")) {
            ipChange.ipc$dispatch("67490", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.showSubscribeRecommendView();
        }
    }

    /**
     * Refreshes overlay data before play, so the cover and titles match the card before the player
     * rebinds.
     */
    public void startPlay(boolean z, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67493")) {
            ipChange.ipc$dispatch("67493", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
            return;
        }
        setData();
        play(z, i);
    }

    /**
     * Stops only when the manager reports canStop. Otherwise it traces the play status name, or
     * "null" when there is none, and the manager's card title, or an empty string when the card or
     * its bean is missing.
     */
    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67499")) {
            ipChange.ipc$dispatch("67499", new Object[]{this});
            return;
        }
        if (mImmersivePlayerManager == null || !mImmersivePlayerManager.canStop()) {
            String name = mImmersivePlayerManager.getPlayStatus() == null ? "null" : mImmersivePlayerManager.getPlayStatus().name();
            String title = (mImmersivePlayerManager.getCardData() == null || mImmersivePlayerManager.getCardData().getBean() == null) ? "" : mImmersivePlayerManager.getCardData().getTitle();
            STFeedsTraceUtils.info(TAG,
                    TOCTrackerMsgBean.builder().setBizType("Immersive").setMsg("can not stop," + name + "," + title).build());
        } else {
            mImmersivePlayerManager.stop();
        }
    }

    /**
     * The switch is skipped without a provider, but the hint is still shown when an overlay
     * exists; the definition must not be null because its title is read for the hint.
     */
    public void switchDefinition(VideoDefinition videoDefinition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67502")) {
            ipChange.ipc$dispatch("67502", new Object[]{this, videoDefinition});
            return;
        }
        if (!(mImmersivePlayerManager == null || mImmersivePlayerManager.getVideoProvider() == null)) {
            mImmersivePlayerManager.switchDefinition(videoDefinition);
        }
        if (mCustomView != null) {
            mCustomView.showPlayerConfigChangeHintView(ResHelper.getString(R.string.st_feeds_media_player_have_to_switch, videoDefinition.getTitle()));
        }
    }

    /**
     * Delegates to the manager, with no null check.
     */
    public void switchScreen(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67506")) {
            ipChange.ipc$dispatch("67506", new Object[]{this, screenRotateStatus});
            return;
        }
        mImmersivePlayerManager.switchScreen(screenRotateStatus);
    }

    /**
     * Fetches like status, then favorite status; both read mCardData, so a card must be bound.
     */
    public void syncArticleStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67509")) {
            ipChange.ipc$dispatch("67509", new Object[]{this});
            return;
        }
        getArticleLikeStatus();
        initFavoriteStatus();
    }

    /**
     * Stops non-recommended cards when the manager can stop or is Idle; recommended cards keep
     * playing. Then, for any bound card, it releases the non-live preload with 0 and removes the
     * like listener.
     */
    public void unbind() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67515")) {
            ipChange.ipc$dispatch("67515", new Object[]{this});
            return;
        }
        if (mCardData != null && !mCardData.isPortraitRecommend() && !mCardData.isLandscapeRecommend()) {
            if (mImmersivePlayerManager.canStop() || mImmersivePlayerManager.getPlayStatus() == PlayerStateData.PlayStatus.Idle) {
                stop();
            }
        }
        if (mCardData != null) {
            if (!VideoUtil.isLiveType(mCardData)) {
                VideoPreloadHelper.unbind(mCardData, 0);
            }
            unregisterArticleLikeListener2(mCardData.getId());
        }
    }

    /**
     * Destroys the overlay, unregisters the manager's provider listener and the overlay's player
     * callbacks, and removes the like registration; each step is skipped when its object is
     * missing.
     */
    public void unbindPlayerListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67519")) {
            ipChange.ipc$dispatch("67519", new Object[]{this});
            return;
        }
        if (mCustomView != null) {
            mCustomView.onDestroy();
        }
        if (mImmersivePlayerManager != null && mImmersivePlayerManager.getVideoProvider() != null) {
            mImmersivePlayerManager.unregisterListener(mImmersivePlayerManager.getVideoProvider());
        }
        if (mCustomView != null) {
            mCustomView.unRegisterPlayerCallBackListener();
        }
        if (mCardData != null) {
            unregisterArticleLikeListener2(mCardData.getId());
        }
    }

    /**
     * Read by play and reusePlayerStart to pick the layout argument; set by
     * updateBottomDialogShowState and cleared on detach.
     */
    private boolean bottomDialogShowing = false;

    /**
     * Stores the dialog state and also notifies the overlay when one exists.
     */
    public void updateBottomDialogShowState(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67524")) {
            ipChange.ipc$dispatch("67524", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        bottomDialogShowing = z;
        if (mCustomView != null) {
            mCustomView.nofityDialogShowingState(z);
        }
    }

    /**
     * Swaps the card without rebinding the player or re-registering the like listener, then resets
     * the cover layout with false, where bind and attach pass true. Input that is null, lacks a
     * bean or is not an Article triggers AssertUtil.fail and changes nothing.
     */
    public void updateCurView(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67529")) {
            ipChange.ipc$dispatch("67529", new Object[]{this, abstractCardData});
            return;
        }
        if (abstractCardData == null || abstractCardData.getBean() == null || !(abstractCardData instanceof Article)) {
            AssertUtil.fail("newData is null");
            return;
        }
        mCardData = (Article) abstractCardData;
        if (mCustomView != null) {
            // This receives the card that was just assigned.
            mCustomView.setArticle(mCardData);
        }
        resetPlayerCoverLayout(false);
    }

    /**
     * Input that is not an Article, including null, clears the overlay's next title but leaves
     * mNextCardData unchanged. An Article becomes the stored next card; a non-empty title is
     * formatted into the upcoming string, and an empty one falls back to the switcher's go-to-next
     * tip.
     */
    public void updateNextTitle(AbstractCardData abstractCardData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67531")) {
            ipChange.ipc$dispatch("67531", new Object[]{this, abstractCardData});
            return;
        }
        if (mCustomView == null) {
            return;
        } else if (!(abstractCardData instanceof Article)) {
            mCustomView.setNextTitle((String) null);
        } else {
            mNextCardData = (Article) abstractCardData;
            if (StringUtil.isNotEmpty(mNextCardData.getTitle())) {
                mCustomView.setNextTitle(ResHelper.getString(R.string.st_feeds_bailing_guide_upcoming, mNextCardData.getTitle()));
                return;
            }
            mCustomView.setNextTitle(ImmersiveAguaSwitcher.getGotoNextTips());
        }
    }

    /**
     * Called from bindVideoView only once the manager has a provider with a video view.
     */
    public abstract void bindVideoPlayerViewHelper(Article article, IVideoProvider iVideoProvider);

    /**
     * Runs during this class's constructor, before any subclass field initializer.
     */
    protected abstract ImmersiveBasePlayerManager buildPlayerManager();

    /**
     * Called at the end of onDestroy and destroyWithoutDestroyVideoView.
     */
    public abstract void destroyVideoView();

    /**
     * Called once, from initCustomView, with the manager's provider and the current observer.
     */
    public abstract ImmersiveBaseVideoControlView generateCustomView(Context context, IVideoProvider iVideoProvider,
            IObserver iObserver);

    /**
     * Returns true here; subclasses that return false skip resetPlayerViewLayout in play.
     */
    protected boolean needResetPlayerViewWhenPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67364")) {
            return ((Boolean) ipChange.ipc$dispatch("67364", new Object[]{this})).booleanValue();
        }
        return true;
    }

    /**
     * Does nothing beyond the dispatch check; the player view is removed from this container only
     * by removeVideoView.
     */
    @Override
    public void onUnBindPlayer(VideoView videoView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67394")) {
            ipChange.ipc$dispatch("67394", new Object[]{this, videoView});
        }
    }

    /**
     * Does nothing beyond the dispatch check.
     */
    @Override
    public void reportScrollViewId(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67428")) {
            ipChange.ipc$dispatch("67428", new Object[]{this, Integer.valueOf(i)});
        }
    }

    /**
     * Called with true from bind and onAttachedToWindow, and with false from updateCurView.
     */
    public abstract void resetPlayerCoverLayout(boolean z);

    /**
     * Called from play with the opposite of the bottom dialog flag.
     */
    public abstract void resetPlayerViewLayout(boolean z);

    /**
     * Does nothing here beyond the dispatch check; reusePlayerStart calls it with the opposite of
     * the bottom dialog flag.
     */
    public void reusePlayerViewLayout(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67439")) {
            ipChange.ipc$dispatch("67439", new Object[]{this, Boolean.valueOf(z)});
        }
    }
}

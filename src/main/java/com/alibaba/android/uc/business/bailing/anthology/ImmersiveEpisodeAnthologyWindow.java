/*
 * Runs a full-screen window that shows an episode anthology view for media playback, with a title
 * bar that fades in on scroll, an optional brief-detail panel, and share and favorite actions for
 * audio albums. The constructor builds a main widget wired to a presenter and feeds it bundle data
 * when the window is created and again when it is reused. Activity lifecycle and app
 * foreground/background listeners are registered when the window state reaches 2 and removed at 9.
 * While registered, they refresh the main widget on resume and resync its read status on start.
 * Events 30034 and 30035 show and remove the brief panel. The inner title bar takes scroll
 * offsets, visibility changes and title items from the main widget through its observer interface.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.business.bailing.tracker.AudioEpisodeTracker;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.environment.windowmanager.ocnfigura.LaunchMode;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as its own window callback and is also set as the brief panel's observer, so handleEvent
 * is where that panel's events arrive.
 */
public class ImmersiveEpisodeAnthologyWindow extends AbsWindow implements WindowCallback, IObserver {
    /**
     * Created in initView from the constructor, so it is non-null after construction; the null
     * checks in the callbacks are defensive guards.
     */
    private ImmersiveEpisodeAnthologyMainWidget mainWidget;
    /**
     * Resolved once from the constructing context; every lifecycle handler compares against its
     * activity so that events from other activities are ignored.
     */
    private final STActivityContext activityContext;
    /**
     * Created lazily by showBriefDetail and set back to null when event 30035 detaches it, so the
     * next show builds a fresh panel.
     */
    private ImmersiveEpisodeAnthologyBriefDetail briefDetailView;

    /**
     * The lifecycle monitor delivers callbacks for every activity, so each handler first returns
     * early unless the activity is the one hosting this window.
     */
    private final ActivityLifecycleCallbacksCompatAdapter lifecycleCallback =
            new ActivityLifecycleCallbacksCompatAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (mainWidget == null) {
                return;
            }
            if (activity != activityContext.getActivity()) {
                return;
            }
            if (mainWidget != null){
                // This registration runs on every resume of the host activity; the only matching
                // unregistration is in onActivityDestroyed.
                Services.get(IMediaControlService.class).registerMediaStateChangeListener(mainWidget);
            }

            mainWidget.setResume(true);
            // Once playback has completed, refresh receives null instead of the play list's
            // current item.
            if (Services.get(IMediaControlService.class).isPlayCompleted()){
                mainWidget.refresh(null);
            }else{
                mainWidget.refresh(MediaPlayListManager.getInstance().getCurrentPlayItem());
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            if (mainWidget == null) {
                return;
            }
            if (activity != activityContext.getActivity()) {
                return;
            }
            // Marks the widget as not resumed, which pairs with setResume(true) in
            // onActivityResumed.
            mainWidget.setResume(false);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            if (mainWidget == null) {
                return;
            }
            if (activity != activityContext.getActivity()) {
                return;
            }
            Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(mainWidget);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            // Skips the read-status sync while appStateListener reports the app in the background;
            // because the flag starts true, a start that comes before any state event still syncs.
            if (!isForeground) {
                return;
            }
            if (mainWidget == null) {
                return;
            }
            if (activity != activityContext.getActivity()) {
                return;
            }
            mainWidget.syncReadStatus();
        }
    };

    /**
     * Written only by appStateListener and read only by onActivityStarted.
     */
    private boolean isForeground = true;
    @NonNull
    private final APPStateListener appStateListener = new APPStateListener() {

        @Override
        public void onEnterForeground() {
            isForeground = true;
        }

        @Override
        public void onEnterBackground() {
            isForeground = false;
        }
    };

    public ImmersiveEpisodeAnthologyWindow(Context context) {
        super(context);
        activityContext = STAppContext.instance().getActivityContextSafe(context);
        // Status bar styling and full-screen mode are applied before any child view is built.
        setStatusBarColor(Color.TRANSPARENT);
        setStatusBarFontColor(true);
        setFullScreen(true);
        // Views must exist before callbacks are wired, because the bundle handlers and lifecycle
        // handlers all reach into mainWidget.
        initView();
        setWindowCallBacks(this);

        // Tags this window with a page name that the tracking layer uses.
        TrackerHelper.putBizPage(this, "play_mid_page");
    }

    /**
     * The adapter's mCallback field serves as the "already registered" marker; unregisterCallbacks
     * clears it so that a later state-2 transition registers both listeners again.
     */
    private void registerCallbacks() {
        if (lifecycleCallback.mCallback != null) {
            return;
        }
        // The lifecycle monitor is looked up by the "LIFECYCLE" key and cast; both registration
        // paths rely on that key resolving to a LifecycleMonitor.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(lifecycleCallback);
        lifecycleMonitor.registerAppStateListener(appStateListener);
    }

    /**
     * The item is used only when the panel is first built, so later calls with a different item
     * show the existing panel unchanged until event 30035 removes it.
     */
    private void showBriefDetail(@NonNull EpisodeAnthologyBriefItem item) {
        if (briefDetailView == null) {
            briefDetailView = new ImmersiveEpisodeAnthologyBriefDetail(getContext(), item);
            briefDetailView.setObserver(this);
            addView(briefDetailView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        briefDetailView.setVisible(true);
    }

    /**
     * Clears mCallback after unregistering so the guard in registerCallbacks lets the listeners be
     * registered again.
     */
    private void unregisterCallbacks() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.unregisterActivityLifecycleCallbacks(lifecycleCallback);
        lifecycleCallback.mCallback = null;
        lifecycleMonitor.unregisterAppStateListener(appStateListener);
    }

    /**
     * Shared by onCreateBundle and onNewBundle, so a reused window reloads its content from the
     * new bundle.
     */
    private void initData(Bundle data) {
        mainWidget.initWithBundle(data);
    }

    @Override
    public LaunchMode getLaunchMode() {
        // Because the launch mode is single instance, reopening the page reuses this window, and
        // new data arrives through onNewBundle instead of a new constructor call.
        return LaunchMode.singleInstance;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams inlet, @Nullable EventParams outlet) {
        switch (eventId) {
            // show the brief detail panel
            case 30034: {
                if (mainWidget == null) {
                    return false;
                }
                // The panel is built from the widget's brief data, so the event is ignored until
                // that data has been loaded.
                if (mainWidget.getBriefData() == null) {
                    return false;
                }
                showBriefDetail(mainWidget.getBriefData());
                // The title event is tracked only after the panel has actually been shown.
                mainWidget.trackTitleEvent();
                return true;
            }
            // remove the brief detail panel
            case 30035: {
                if (briefDetailView == null) {
                    return false;
                }
                // Detaching the panel and dropping the reference together means the next 30034
                // creates a new panel from the current brief data instead of reusing stale
                // content.
                ViewUtils.removeViewFromParent(briefDetailView);
                briefDetailView = null;
                return true;
            }
        }

        return false;
    }

    /**
     * The title bar is added after the main widget, so it draws on top of it and gets touches
     * first.
     */
    public void initView() {
        FrameLayout containerLayout = new FrameLayout(getContext());

        mainWidget = new ImmersiveEpisodeAnthologyMainWidget(getContext(), this);
        // The presenter key is the context's hash code as a string, so any presenters created with
        // the same context get the same key.
        ImmersiveEpisodeAnthologyPresenter presenter = new ImmersiveEpisodeAnthologyPresenter(String.valueOf(getContext().hashCode()));
        // The presenter and the widget hold references to each other: attachView gives the
        // presenter its view and setPresenter gives the widget its presenter.
        presenter.attachView(mainWidget);
        mainWidget.setPresenter(presenter);

        containerLayout.addView(mainWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImmersiveEpisodeTitleBarWidget titleBarWidget = new ImmersiveEpisodeTitleBarWidget(getContext());
        containerLayout.addView(titleBarWidget);
        // With this link the main widget drives the title bar's fade, visibility and title text.
        mainWidget.setOnTitleBarObserver(titleBarWidget);

        addView(containerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onBackPressed() {
        if (briefDetailView != null && briefDetailView.isShown()) {
            briefDetailView.setVisible(false);
            return true;
        }
        onWindowExitEvent(true);
        return true;
    }

    @Override
    public void onCreateBundle(Bundle newData) {
        super.onCreateBundle(newData);
        initData(newData);
    }

    @Override
    public View onGetViewBehind(View view) {
        // The cast requires the view's context to be an Activity; when no background activity or
        // window exists, null is returned and there is no view behind.
        Activity activity = ParallaxHelper.getInstance().getBackgroundActivity((Activity) view.getContext());
        Window window = activity == null ? null : activity.getWindow();
        return window == null ? null : window.getDecorView();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        // Called when the single-instance window is reused, so the main widget has to be
        // reinitialized with the new bundle.
        super.onNewBundle(bundle);
        initData(bundle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mainWidget!=null){
            // Size changes are forwarded so the main widget can adapt its layout to the new window
            // dimensions.
            mainWidget.onWindowSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        // Closing happens through the host activity's window manager, with byUser passed along
        // unchanged.
        activityContext.getWindowManager().popWindow(byUser);
    }

    @Override
    public void onWindowStateChange(byte lastState) {
        super.onWindowStateChange(lastState);
        // Callbacks are attached only while the window sits between state 2 and state 9, so a
        // closed window no longer receives lifecycle events.
        switch (lastState) {
            case 2: {
                registerCallbacks();
                break;
            }
            case 9: {
                unregisterCallbacks();
                break;
            }
        }
    }

    @Override
    public void onWindowStateChange(final AbsWindow window, final byte windowState) {
    }

    /**
     * The navigation framework uses this factory to build the window when the annotated URI is
     * opened.
     */
    @Navi(uri = "window/episode_immersive_page_window")
    public static class STNavigationFactory implements ISTNavigationFactory {
        @Override
        public INaviView create(Context context) {
            return new ImmersiveEpisodeAnthologyWindow(context);
        }
    }

    /**
     * Inner, non-static class so the back button can call the enclosing window's onBackPressed.
     */
    public class ImmersiveEpisodeTitleBarWidget extends FrameLayout implements ImmersiveEpisodeAnthologyMainWidget.OnTitleBarObserver {
        private ImageView favoriteButton;
        private ImageView shareButton;
        private boolean isTitleBarVisible;
        private TextView titleView;

        /**
         * Local favorite state: it is flipped optimistically on click and overwritten when the
         * asynchronous lookup in initFavoriteStatus returns.
         */
        private final AtomicBoolean isFavourite = new AtomicBoolean(false);
        /**
         * Built in bindItem from the item's article data; share and favorite both return early
         * while it is null.
         */
        private Article article;

        public ImmersiveEpisodeTitleBarWidget(@NonNull Context context) {
            this(context, null);
        }

        public ImmersiveEpisodeTitleBarWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ImmersiveEpisodeTitleBarWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            // Padding and the fixed height are set before the children are added, so the children
            // are laid out inside the area below the status bar.
            super(context, attrs, defStyleAttr);
            applyStatusBarPadding();
            initChildViews();
        }

        private void addFavoriteButton() {
            //favorite
            favoriteButton = new ImageView(getContext());
            FrameLayout.LayoutParams starParam = new FrameLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.dp24),
                    ResHelper.getDimenInt(R.dimen.dp24)
            );

            starParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // This runs before addView; favoriteButton is already assigned, so the margin guard
            // passes and the same params object is then passed to addView.
            updateButtonMargins(isShareEnabled(), starParam);

            addView(favoriteButton, starParam);
            favoriteButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onFavoriteClick();
                }
            });
        }

        private void bindItem(@NonNull EpisodeAnthologyBriefItem item) {
            // Only audio albums get share and favorite buttons; for other items only the title
            // text changes.
            if (!item.isAudioAlbum()) {
                return;
            }

            ArticleItem itemData = item.articleItem;
            // When the item carries no article data, the previous article (if any) is kept.
            if (itemData != null) {
                article = new Article(itemData);
            }
            // The article must be set before both buttons are added, because their visibility and
            // margins read isShareEnabled.
            addShareButton();
            addFavoriteButton();
            initFavoriteStatus(item);
        }

        private void addShareButton() {
            //share
            shareButton = new ImageView(getContext());
            FrameLayout.LayoutParams shareParam = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp24), ResHelper.getDimenInt(R.dimen.dp24));
            shareParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            shareParam.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            addView(shareButton, shareParam);
            // Loads the share icon into the view through ImageKnifeResLoader.
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_container_share, shareButton);
            shareButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    shareArticle();
                }
            });
            boolean shareEnabled = isShareEnabled();
            // The share button is always added and is only hidden with GONE when sharing is off,
            // which matches the narrower star margin chosen by updateButtonMargins.
            shareButton.setVisibility(shareEnabled ? VISIBLE : GONE);
        }

        /**
         * Total height is status bar + dp11 + dp24 + dp11; for example, if these resolve to 72, 33
         * and 72 px, top padding is 105 and height is 105 + 72 + 33 = 210 px.
         */
        private void applyStatusBarPadding() {
            int statusBarHeight = DisplayUtil.getStatusBarHeight();
            int contentPaddingVertical = ResHelper.getDimenInt(R.dimen.dp11);
            int contentHeight = ResHelper.getDimenInt(R.dimen.dp24);
            int marginTop = statusBarHeight + contentPaddingVertical;
            setPadding(
                    0,
                    marginTop,
                    0,
                    contentPaddingVertical
            );
            setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    marginTop + contentHeight + contentPaddingVertical
            ));
        }

        private void addBackButton() {
            ImageView backButtonView = new ImageView(getContext());
            backButtonView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_web_container_back));
            backButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through the window's onBackPressed means a visible brief panel is
                    // closed first instead of the window.
                    ImmersiveEpisodeAnthologyWindow.this.onBackPressed();
                }
            });
            FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.dp24),
                    ResHelper.getDimenInt(R.dimen.dp24)
            );

            backButtonLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            backButtonLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp16);
            addView(backButtonView, backButtonLayoutParams);
        }

        private TextView createTitleView() {
            TextView titleView = new TextView(getContext());
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_common_dimen_16));
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
            titleView.setIncludeFontPadding(false);
            // Starts GONE; it appears only when onContentScroll or onTitleBarVisibleChange makes
            // it visible.
            titleView.setVisibility(GONE);
            titleView.setGravity(Gravity.CENTER);
            return titleView;
        }

        private void onFavoriteClick() {
            // Without a network connection a toast is shown and the favorite state is left as it
            // is.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return;
            }

            if (article == null || StringUtil.isEmptyWithNull(article.getUrl())) {
                return;
            }

            // The flag and icon are flipped before doFavourite is called, so the icon changes
            // right away; the observer passed in ignores the result.
            final boolean isFavoriteArticle = !isFavourite.get();
            isFavourite.set(isFavoriteArticle);
            updateFavoriteIcon();

            STShareAndFavoriteHelper.doFavourite(
                    true,
                    article,
                    null,
                    article.getUrl(),
                    new IDataObserver() {
                        @Override
                        public void onDataChanged(Object key, Object value) {
                        }
                    },
                    true
            );
        }

        private void shareArticle() {
            if (article == null || article.getBean() == null) {
                return;
            }

            // An empty share URL triggers AssertUtil.fail and stops before any share view opens.
            String shareUrl = STShareAndFavoriteHelper.getShareUrlV2(article);
            if (StringUtil.isEmpty(shareUrl)) {
                AssertUtil.fail("share url empty!");
                return;
            }

            String shareTitle = STShareAndFavoriteHelper.getShareTitle(article);
            // A default audio-album description resource is passed to getShareDesc along with the
            // article.
            String shareDesc = STShareAndFavoriteHelper.getShareDesc(article, ResHelper.getString(R.string.st_share_audio_album_default_desc));
            String shareImageUrl = STShareAndFavoriteHelper.getShareIcon(article);
            ComplaintInfo complaintInfo = null;
            // Complaint info is attached only for articles that ComplaintManager supports;
            // otherwise null is passed to the builder.
            if (ComplaintManager.isSupport(article) && article != null) {
                complaintInfo = ComplaintInfo.newNormal()
                        .setItemId(article.getId())
                        .setItemType(article.getItem_type());
            }

            ShareEntity shareEntity = new ShareEntity.Builder().setUrl(shareUrl)
                    .setTitle(shareTitle)
                    .setDesc(shareDesc)
                    .setIconUrl(shareImageUrl)
                    .setComplaintInfo(complaintInfo)
                    .build();
            // The share sheet is anchored to the activity resolved from the title bar's own
            // context.
            Activity activity = STAppContext.instance().getActivityContextSafe(getContext()).getActivity();
            // 分享入口点击事件埋点
            AudioEpisodeTracker.trackClick("page_top_toolbar_mdl", "share_evoke_btn", article, shareEntity);
            // Two clicks are tracked: the share entry before the sheet opens, and the chosen
            // platform's element in the callback.
            ShareUtil.showShareView(activity, shareEntity, new OnShareCallback() {
                @Override
                public void onCallback(String platform, ShareEntity shareEntity) {
                    AudioEpisodeTracker.trackClick("page_top_toolbar_mdl",
                            ShareTargetHelper.getShareElement(platform), article, shareEntity);
                }
            });
        }


        /**
         * Once the title is fully opaque, touches that reach the bar itself are consumed; while it
         * is translucent they fall through to the main widget underneath.
         */
        private void initTouchInterceptor() {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (titleView != null) {
                        return titleView.getAlpha() >= 1;
                    }

                    return false;
                }
            });
        }

        private void initChildViews() {
            initTouchInterceptor();
            addBackButton();
            titleView = createTitleView();
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            titleLayoutParams.gravity = Gravity.CENTER;
            // These symmetric margins are only initial values; updateButtonMargins recomputes them
            // once the favorite button exists.
            titleLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
            titleLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
            addView(titleView, titleLayoutParams);
        }

        private boolean isShareEnabled() {
            // Sharing requires both an article bean and its shareEnable flag to be set.
            return article != null && article.getBean() != null && (article.getBean().shareEnable);
        }


        private void updateFavoriteIcon() {
            // Before the favorite button exists this does nothing; bindItem adds the button before
            // initFavoriteStatus, so the async result has a view to paint.
            if (favoriteButton == null) {
                return;
            }
            if (isFavourite.get()) {
                ImageKnifeResLoader.fillBitmapRes(R.drawable.st_container_star_bling, favoriteButton);
            } else {
                // When not favorited, the plain star is dyed with the default gray color instead
                // of using the highlighted asset.
                Drawable dyeDrawable = DrawableUtils.getDyeDrawable(R.drawable.st_container_star, ResHelper.getColor(R.color.common_default_gray_color));
                favoriteButton.setImageDrawable(dyeDrawable);
            }
        }

        private void setTitleVisible(boolean visible) {
            if (titleView == null) {
                return;
            }

            if (visible) {
                titleView.setVisibility(VISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }
        }

        private void applyBarVisible(boolean barVisible) {
            setTitleVisible(barVisible);
            // A visible bar gets a solid white background and a hidden one gets the translucent
            // color; the next onContentScroll overwrites this with a scroll-based alpha.
            setBackgroundColor(ResHelper.getColor(barVisible ? R.color.common_default_white_color : R.color.common_default_translate));
        }

        /**
         * 根据分享按钮是否可见，修正favoriteButton(starButton)的右边距。
         * 对title的边距进行修正，修正对称。
         */
        private void updateButtonMargins(boolean shareEnabled, FrameLayout.LayoutParams starParam) {
            //favoriteButton没有被创建
            if(favoriteButton==null){
                return;
            }

            // Guards against a caller passing no params object.
            if(starParam==null){
                return;
            }

            // With share shown, the star uses the dimen_56 margin, leaving the dimen_16 slot to
            // the share button; otherwise it moves into that slot.
            if (shareEnabled) {
                starParam.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
            } else {
                starParam.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            }

            favoriteButton.setLayoutParams(starParam);

            //title尚未被创建时不修正
            if (titleView == null) {
                return;
            }

            //title中心点，与父布局中心点对齐，其左右margin对称
            LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();

            // Title margins are the star margin + dimen_16 + dimen_24; for example, if these
            // resolve to 56, 16 and 24 dp, each side gets 96 dp.
            titleParams.leftMargin = titleParams.rightMargin = (starParam.rightMargin + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16) + ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
            titleView.setLayoutParams(titleParams);
        }

        public void initFavoriteStatus(EpisodeAnthologyBriefItem item) {
            if (item == null) {
                return;
            }

            // Favorite status is looked up asynchronously by the item's partId; the callback
            // stores the answer and repaints the icon.
            Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(item.partId, new DataCallback<Boolean>() {
                @Override
                public void onDataCallback(Boolean t) {
                    isFavourite.set(t);
                    updateFavoriteIcon();
                }
            });
        }

        @Override
        public void onContentScroll(int offset) {
            final float height = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80);
            // Alpha is |offset| / dimen_80, capped at 1; for example, with dimen_80 at 240 px and
            // offset -120, alpha is 0.5.
            final float alpha = Math.min(Math.abs(offset) / height, 1F);
            // The title is made VISIBLE on every scroll, even at offset 0, where its alpha of 0
            // still keeps it unseen.
            setTitleVisible(true);
            // Continuing the example, (int)(0.5 * 255) = 127 = 0x7F goes into the top byte, giving
            // a background of 0x7FFFFFFF.
            setBackgroundColor(((int) (alpha * 255)) << 24 | (Color.WHITE & 0xffffff));
            if (titleView != null) {
                titleView.setAlpha(alpha);
            }
        }

        @Override
        public void onTitleBarVisibleChange(boolean barVisible) {
            // The latest visibility is stored, then the title and background are updated to match.
            isTitleBarVisible = barVisible;
            applyBarVisible(barVisible);
        }

        @Override
        public void onTitleUpdate(EpisodeAnthologyBriefItem item) {
            // A null item is ignored; otherwise the title text is set before the item is bound.
            if (item != null) {
                update(item.title);
                bindItem(item);
            }
        }

        public void update(String title) {
            if (titleView == null) {
                return;
            }

            // An empty title leaves the text already shown in place.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            titleView.setText(title);
        }
    }
}

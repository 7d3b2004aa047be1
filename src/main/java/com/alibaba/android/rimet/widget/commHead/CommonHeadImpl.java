package com.alibaba.android.rimet.widget.commHead;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.agua.jsapi.fetcher.H5GrayConfigItem;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.DisplayUtil;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.rimet.biz.ai.AIEntryConfigData;
import com.alibaba.android.rimet.biz.ai.ConfigDataCallback;
import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.alibaba.android.rimet.biz.ai.HomeSearchAIConfigManager;
import com.alibaba.android.rimet.biz.ai.LoadLottieListener;
import com.alibaba.android.rimet.biz.ai.monitor.HomeNavMonitorTools;
import com.alibaba.android.rimet.biz.ai.monitor.MonitorTools;
import com.alibaba.android.rimet.biz.ai.widget.STHomeNavLottieView;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.tracker.HomeTracker;
import com.alibaba.android.rimet.hotsearch.HotWordBean;
import com.alibaba.android.rimet.hotsearch.ISearchHotWordModel;
import com.alibaba.android.rimet.hotsearch.SearchHotPresenter;
import com.alibaba.android.rimet.hotsearch.SearchHotWordModelImpl;
import com.alibaba.android.rimet.hotsearch.SearchTipView;
import com.alibaba.android.rimet.utils.ScreenUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.activity.delegate.WebMenuHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header implementation that stores its views and configs in fields and reaches inherited state
 * (headView, activity, scoreObject, mGetScoreRunnable) through BaseHead; most methods need
 * setupHeadView to have run first, because the view fields stay null until bindViews.
 */
public class CommonHeadImpl extends BaseHead {

    /**
     * Static hook checked at the top of every method; when AndroidInstantRuntime.support accepts
     * the method's key, the arguments are packed into an Object array with this first, passed to
     * ipc$dispatch, and its result (cast where needed) is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    @Override
    public View getHeadView() {
        if (AndroidInstantRuntime.support($ipChange, "28917")) {
            return (View) $ipChange.ipc$dispatch("28917", new Object[]{this});
        }

        // headView is assigned in setupHeadView, so this returns null until one of the inflatePage
        // overloads has run.
        return headView;
    }

    @Override
    public void setMoreClickListenenr(View.OnClickListener moreClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "29455")) {
            $ipChange.ipc$dispatch("29455", new Object[]{this, moreClickListener});
            return;
        }

        this.moreClickListener = moreClickListener;
    }

    @Override
    public void updateScoreView(String score) {
        if (AndroidInstantRuntime.support($ipChange, "29590")) {
            $ipChange.ipc$dispatch("29590", new Object[]{this, score});
            return;
        }

        // xuexiScoreText is bound in bindViews, so a score that arrives before inflation is
        // dropped, not queued.
        if (xuexiScoreText != null) {
            try {
                // formatScore can throw for input it cannot handle; any Exception is caught and
                // logged once under the "user_prof" tag with the raw score and message, and the
                // previous text stays on screen.
                xuexiScoreText.setText(formatScore(score));
            } catch (Exception e) {
                UserTraceUtil.errorOnce("user_prof", "CommonHeadImpl", StringUtils.getAppendString("NumberFormatException:score", score, "ex:", e.getMessage()));
            }
        }
    }

    @Override
    public void setAvatar(UserProfileExtensionObject mineSelf) {
        if (AndroidInstantRuntime.support($ipChange, "29432")) {
            $ipChange.ipc$dispatch("29432", new Object[]{this, mineSelf});
            return;
        }

        // No null checks: mineSelf must be non-null and avatarView must already be bound by
        // bindViews, or a NullPointerException reaches the caller.
        avatarView.setAvatar(mineSelf.nick, mineSelf.avatarMediaId);
    }

    @Override
    public void refreshXuexiScore() {
        if (AndroidInstantRuntime.support($ipChange, "29357")) {
            $ipChange.ipc$dispatch("29357", new Object[]{this});
            return;
        }

        // Delegates to the inherited score fetch, the same path the delayed mGetScoreRunnable
        // triggers after the score page is opened.
        getMySignXuexiScores();
    }

    @Override
    public void startHeadAnim(final Animator.AnimatorListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "29473")) {
            $ipChange.ipc$dispatch("29473", new Object[]{this, listener});
            return;
        }

        // The animation needs the measured width of the search bar, so it waits for the next
        // pre-draw pass instead of reading getWidth() now, which may still be zero.
        if (null != searchTipView) {
            searchTipView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    if (AndroidInstantRuntime.support($ipChange, "27808")) {
                        return (boolean) $ipChange.ipc$dispatch("27808", new Object[]{this});
                    }

                    // The listener removes itself first so it fires once; without this every later
                    // frame would restart the animation.
                    searchTipView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int originWidth = searchTipView.getWidth();
                    // The bar starts 1.5 times wider and shrinks back to its laid-out width; for a
                    // 400 px bar that is 600 to 400 px over 250 ms, while translationX moves from
                    // -70 to 0.
                    int searchLayoutWidth = (int)(originWidth*1.5f);
                    animateSearchTip(searchTipView,searchLayoutWidth, originWidth,250,listener);
                    // Returning true lets the current frame draw as normal.
                    return true;
                }
            });
        }
    }

    @Override
    public void changeMargueeColor(int tvTextcolor, int tvHintColor, int imgForegroundColor, int imgBackgroundColor) {
        if (AndroidInstantRuntime.support($ipChange, "28696")) {
            $ipChange.ipc$dispatch("28696", new Object[]{this, tvTextcolor, tvHintColor, imgForegroundColor, imgBackgroundColor});
            return;
        }

        if (null != searchTipView) {
            searchTipView.changeColor(tvTextcolor, tvHintColor, imgForegroundColor, imgBackgroundColor);
        }
    }

    @Override
    public void onDestory() {
        if (AndroidInstantRuntime.support($ipChange, "29240")) {
            $ipChange.ipc$dispatch("29240", new Object[]{this});
            return;
        }

        // Base cleanup runs first, then the pending AguaEntry listener is removed so a late
        // INITIALIZED update cannot reach a destroyed header, then the presenter is destroyed if
        // one was created.
        super.onDestory();
        unregisterAguaListener();
        if (null != searchHotPresenter) {
            searchHotPresenter.onDestroy();
        }
    }

    @Override
    public void exposure() {
        if (AndroidInstantRuntime.support($ipChange, "28764")) {
            $ipChange.ipc$dispatch("28764", new Object[]{this});
            return;
        }

        // Exposure reporting is handed to the presenter; before initSearchPresenter runs this does
        // nothing.
        if (null != searchHotPresenter) {
            searchHotPresenter.exposure();
        }
    }

    @Override
    public HomeTabAdapter.TabType getCurrentPage() {
        if (AndroidInstantRuntime.support($ipChange, "28849")) {
            return (HomeTabAdapter.TabType) $ipChange.ipc$dispatch("28849", new Object[]{this});
        }

        // Always the session tab, whatever tab type was passed to inflatePage.
        return HomeTabAdapter.TabType.TAB_SESSION;
    }

    @Override
    public AIEntryConfigData getAIEntryConfigData() {
        if (AndroidInstantRuntime.support($ipChange, "28816")) {
            return (AIEntryConfigData) $ipChange.ipc$dispatch("28816", new Object[]{this});
        }

        // Returns the nav config last set by setupHeadView or updateNavView, which may be null.
        return navConfig;
    }

    @Override
    public void preLoadLottie(String lottiePath) {
        if (AndroidInstantRuntime.support($ipChange, "29316")) {
            $ipChange.ipc$dispatch("29316", new Object[]{this, lottiePath});
            return;
        }

        // Only warms up the animation; success and failure are logged, but the view, its size and
        // navConfig are not changed here.
        if (null != navLottieView) {
            HeaderConfigLogger.info("AIHomeNavi", "preLoadLottie, path:" + lottiePath);
            navLottieView.startLoading(lottiePath, new LoadLottieListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLoadResult(boolean result, String lottiePath, long costTime) {
                    if (AndroidInstantRuntime.support($ipChange, "28288")) {
                        $ipChange.ipc$dispatch("28288", new Object[]{this, result, lottiePath, costTime});
                        return;
                    }

                    if (!result) {
                        HeaderConfigLogger.error("AIHomeNavi", "preLoadLottie error, cost: " + costTime);
                        return;
                    }

                    HeaderConfigLogger.info("AIHomeNavi", "preLoadLottie success, cost: " + costTime);
                }

                @Override
                public void onFailed(String errReason) {
                    if (AndroidInstantRuntime.support($ipChange, "28252")) {
                        $ipChange.ipc$dispatch("28252", new Object[]{this, errReason});
                        return;
                    }

                    HeaderConfigLogger.error("AIHomeNavi", "preLoadLottie error, reason:" + errReason);
                }

            });
        }
    }

    @Override
    public void updateNavLottieView() {
        if (AndroidInstantRuntime.support($ipChange, "29544")) {
            $ipChange.ipc$dispatch("29544", new Object[]{this});
            return;
        }

        // Throwable is caught so a failure while resizing or loading the animation is logged, not
        // passed back to the caller.
        try {
            loadNavLottie();
        } catch (Throwable e) {
            HeaderConfigLogger.error("AIHomeNavi", "updateNavLottieView error: " + e.getMessage());
        }
    }

    @Override
    public void updateNavView(AIEntryConfigData data) {
        if (AndroidInstantRuntime.support($ipChange, "29578")) {
            $ipChange.ipc$dispatch("29578", new Object[]{this, data});
            return;
        }

        try {
            // navConfig is replaced before loading so canShowNavEntry, the load and later nav
            // clicks all see the new data; it stays replaced even when loadNavLottie throws.
            navConfig = data;
            loadNavLottie();
        } catch (Throwable e) {
            HeaderConfigLogger.error("AIHomeNavi", "updateNavView error: " + e.getMessage());
        }
    }

    @Override
    public void updateSearchViewAIEntry() {
        if (AndroidInstantRuntime.support($ipChange, "29653")) {
            $ipChange.ipc$dispatch("29653", new Object[]{this});
            return;
        }

        try {
            // Any Throwable from reading the AI config is logged under "AIHomeSearch" instead of
            // reaching the caller, which may be the AguaEntry update callback.
            updateSearchAIEntry();
        } catch (Throwable e) {
            HeaderConfigLogger.error("AIHomeSearch", "updateAIEntryView error: " + e.getMessage());
        }
    }

    private boolean canShowNavEntry() {
        if (AndroidInstantRuntime.support($ipChange, "29178")) {
            return (boolean) $ipChange.ipc$dispatch("29178", new Object[]{this});
        }

        // False for a null config; otherwise the config's own canShow decides.
        return null != navConfig && navConfig.canShow();
    }

    /**
     * Caps the displayed score at 999999: if TitleBarGrayUtil returns "1234567", it parses to
     * 1234567.0 and "999999" is returned, while "5200" is returned unchanged.
     */
    private String formatScore(String targetScore) {
        if (AndroidInstantRuntime.support($ipChange, "28782")) {
            return (String) $ipChange.ipc$dispatch("28782", new Object[]{this, targetScore});
        }

        String newResult = TitleBarGrayUtil.getDisplayScore(targetScore);

        double maxScore = 0;
        try {
            // Text that does not parse leaves maxScore at 0, so the display string is returned as
            // is; a null string throws NullPointerException here, which is not a
            // NumberFormatException and reaches the catch in updateScoreView.
            maxScore = Double.valueOf(newResult);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        if (maxScore > 999999) {
            sb.append(999999);
            return sb.toString();
        } else {
            sb.append(newResult);
            return sb.toString();
        }
    }

    private String getStudyUrl() {
        if (AndroidInstantRuntime.support($ipChange, "28867")) {
            return (String) $ipChange.ipc$dispatch("28867", new Object[]{this});
        }

        // Release builds always use the production points page; other builds pick by the contact
        // dev mode, with daily and prepub each mapped to a staging page and any other mode falling
        // back to production.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            // Every URL ends with an empty timestamp parameter before the fragment; onSafeClick
            // fills it with the current time before opening.
            return "https://points-portal.example/app/index.html?dd_func_wk=true&dd_load_failed_navibar_visible=true&showmenu=false&dd_full_screen=true&timestamp=#/point";
        } else {
            //测试模式下
            final int devMode = InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode();
            if (ContactInterface.DEV_DAILY == devMode) {
                return "https://points-staging.example/l3/test/app/index.html?dd_func_wk=true&dd_load_failed_navibar_visible=true&showmenu=false&dd_full_screen=true&timestamp=#/point";
            } else if (ContactInterface.DEV_PREPUB == devMode) {
                return "https://points-staging.example/l3/pre/app/index.html?dd_func_wk=true&dd_load_failed_navibar_visible=true&showmenu=false&dd_full_screen=true&timestamp=#/point";
            } else {
                return "https://points-portal.example/app/index.html?dd_func_wk=true&dd_load_failed_navibar_visible=true&showmenu=false&dd_full_screen=true&timestamp=#/point";
            }
        }
    }

    /**
     * Returns the gray URL configured for the points page, or null when the resource list is empty
     * or has no matching item, in which case the caller falls back to getStudyUrl.
     */
    private String getGrayConfigUrl() {
        if (AndroidInstantRuntime.support($ipChange, "28884")) {
            return (String) $ipChange.ipc$dispatch("28884", new Object[]{this});
        }

        @SuppressWarnings("unchecked")
        List<H5GrayConfigItem> configItems = (List<H5GrayConfigItem>)AguaEntry.getInstance().getResourceFetchService().getResource(RESOURCE_KEY_WEB_GRAY_CONFIG, null, FEED_NAV_SPACE);
        if (!CollectionUtil.isEmpty(configItems)) {
            // indexOf compares with equals, so a match depends on H5GrayConfigItem equality
            // comparing the key passed to its constructor; only the first match is used.
            int target = configItems.indexOf(new H5GrayConfigItem(POINTS_GRAY_KEY));
            if (target >= 0) {
                return configItems.get(target).gray_url;
            }
        }
        return null;
    }

    /**
     * When the uniform menu is visible the bundle stays empty; otherwise it carries
     * show_options_menu as decided for this URL.
     */
    private Bundle buildMenuBundle(String navSchema) {
        if (AndroidInstantRuntime.support($ipChange, "28969")) {
            return (Bundle) $ipChange.ipc$dispatch("28969", new Object[]{this, navSchema});
        }

        Bundle bundle = new Bundle();
        if (!WebMenuHelper.uniformMenuVisible()) {
            bundle.putBoolean("show_options_menu", WebMenuHelper.showMenuOfUrl(navSchema));
        }
        return bundle;
    }

    @Override
    public int getLayoutId(boolean newStyle) {
        if (AndroidInstantRuntime.support($ipChange, "28956")) {
            return (int) $ipChange.ipc$dispatch("28956", new Object[]{this, newStyle});
        }

        // The v2 layout is used when asked for or when a showable nav config is already set, so
        // navConfig must be assigned before this is called, as setupHeadView does.
        if (newStyle || canShowNavEntry()) {
            return R.layout.layout_home_head_comm_v2;
        } else {
            return R.layout.layout_home_head_comm;
        }
    }

    @Override
    public void inflatePage(final Activity activity, HomeTabAdapter.TabType pageTabType, boolean newStyle, boolean keepAliveOnStop) {
        if (AndroidInstantRuntime.support($ipChange, "28987")) {
            $ipChange.ipc$dispatch("28987", new Object[]{this, activity, pageTabType, newStyle, keepAliveOnStop});
            return;
        }

        // Uses whatever navConfig already holds; if it is null, canShowNavEntry is false and the
        // layout depends only on newStyle.
        setupHeadView(activity, pageTabType, newStyle, navConfig, keepAliveOnStop);
    }

    @Override
    public void inflatePage(final Activity activity, HomeTabAdapter.TabType pageTabType, AIEntryConfigData aiEntryConfigData, boolean keepAliveOnStop) {
        if (AndroidInstantRuntime.support($ipChange, "29006")) {
            $ipChange.ipc$dispatch("29006", new Object[]{this, activity, pageTabType, aiEntryConfigData, keepAliveOnStop});
            return;
        }

        // newStyle is fixed to false, so only the given config can select the v2 layout.
        setupHeadView(activity, pageTabType, false, aiEntryConfigData, keepAliveOnStop);
    }

    /**
     * Order matters: navConfig first so getLayoutId can read it, then inflation, base setup,
     * binding, and only then the steps that use bound views.
     */
    private void setupHeadView(final Activity activity, HomeTabAdapter.TabType pageTabType, boolean newStyle, AIEntryConfigData aiEntryConfigData, boolean keepAliveOnStop) {
        if (AndroidInstantRuntime.support($ipChange, "29057")) {
            $ipChange.ipc$dispatch("29057", new Object[]{this, activity, pageTabType, newStyle, aiEntryConfigData, keepAliveOnStop});
            return;
        }

        navConfig = aiEntryConfigData;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the root's layout params are not resolved here; the
        // container that adds headView supplies them.
        View itemPagerView = inflater.inflate(getLayoutId(newStyle), null);

        super.inflatePage(activity, pageTabType, aiEntryConfigData, keepAliveOnStop);

        headView = itemPagerView;
        // A fresh score object with time 0 replaces any earlier one on each inflation.
        scoreObject = new UserScoreChangeObject();
        scoreObject.time = 0L;
        this.activity = activity;
        // Everything after this line dereferences views found here, so binding must come first.
        bindViews(headView, keepAliveOnStop);
        // Below 640 px screen width, isSmallScreen is true and that flag is passed to
        // hideTextView.
        searchTipView.hideTextView(isSmallScreen(activity));
        applyTypeface();
        // Shows "0" as a placeholder until the cached or fetched score replaces it.
        initScore("0");
        initBroadcastReceiver();
        loadScoreFormCache();
        // The presenter is created after searchTipView is bound, because setView passes it the
        // bar.
        initSearchPresenter();
        logDisplayMetrics(activity, newStyle);
    }

    /**
     * Creates a new presenter and hot word model on each call; the model field is typed as the
     * interface, but setDataMode takes the concrete class, hence the cast.
     */
    private void initSearchPresenter() {
        if (AndroidInstantRuntime.support($ipChange, "29148")) {
            $ipChange.ipc$dispatch("29148", new Object[]{this});
            return;
        }

        searchHotPresenter = new SearchHotPresenter();

        searchHotWordModel = new SearchHotWordModelImpl();
        searchHotPresenter.setDataMode((SearchHotWordModelImpl) searchHotWordModel);

        searchHotPresenter.setView(searchTipView);
    }

    public void initScore(String score) {
        if (AndroidInstantRuntime.support($ipChange, "29108")) {
            $ipChange.ipc$dispatch("29108", new Object[]{this, score});
            return;
        }

        if (null != xuexiScoreText) {
            xuexiScoreText.setText(score);
        }
    }

    /**
     * Key of the points entry in the web gray config; getGrayConfigUrl finds the item by this key
     * in the resource named by RESOURCE_KEY_WEB_GRAY_CONFIG under FEED_NAV_SPACE.
     */
    private final String POINTS_GRAY_KEY = "points"; //积分跳转时灰度判断的页面
    private final String RESOURCE_KEY_WEB_GRAY_CONFIG = "web_gray_config";
    private final String FEED_NAV_SPACE = "feed_nav";
    /**
     * Only the nav lottie view and its container are null-checked; every other id is dereferenced
     * directly, so it must exist in whichever layout getLayoutId picked.
     */
    private void bindViews(View headView, boolean keepAliveOnStop){
        if (AndroidInstantRuntime.support($ipChange, "29168")) {
            $ipChange.ipc$dispatch("29168", new Object[]{this, headView, keepAliveOnStop});
            return;
        }

        // Fills the avatar's red dot background from a drawable resource.
        ImageKnifeResLoader.fillBackgroundRes(R.drawable.home_red_dot,headView.findViewById(R.id.avatar_comm_head_tab_red_dot));

        titleImage = (ImageView)headView.findViewById(R.id.comm_head_title);
        xuexiScoreText = (TextView)headView.findViewById(R.id.comm_head_xuexi_score);
        labelScoreText = (TextView) headView.findViewById(R.id.comm_head_label_score);
        avatarView = (AvatarImageView)headView.findViewById(R.id.comm_head_avatar);

        scoreLayout = (LinearLayout) headView.findViewById(R.id.ll_comm_head_score);
        // The score block is forced visible whatever the layout file declares.
        scoreLayout.setVisibility(View.VISIBLE);

        searchTipView = (SearchTipView)headView.findViewById(R.id.comm_search_view);
        mineText = (TextView) headView.findViewById(R.id.comm_head_xuexi_mine);

        navLottieView = (STHomeNavLottieView) headView.findViewById(R.id.comm_head_nav_lottie_view);
        View navClickView = headView.findViewById(R.id.comm_head_nav_view_container);

        // The class itself is the click listener for all these views; the ids they carry are the
        // cases handled in onSafeClick.
        if (null != navLottieView) {
            navLottieView.setOnClickListener(this);
        }
        if (null != navClickView) {
            navClickView.setOnClickListener(this);
        }

        xuexiScoreText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        mineText.setOnClickListener(this);
        searchTipView.setLeftOnClickListener(this);
        searchTipView.setRightOnClickListener(this);
        searchTipView.setSearchViewOnClickListener(this);
        searchTipView.setAIViewOnClickListener(this);
        // Long press on the title opens the test switch only in non-release builds; returning
        // false leaves the event unconsumed.
        titleImage.setOnLongClickListener(new View.OnLongClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onLongClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "29718")) {
                    return (boolean) $ipChange.ipc$dispatch("29718", new Object[]{this, v});
                }

                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    configTestSwitch();
                }
                return false;
            }
        });

        // Loading the nav animation and the AI search config run only after all views are bound,
        // since both write to those views.
        loadNavLottie();
        initAguaState(keepAliveOnStop);
    }

    /**
     * Does nothing unless canShowNavEntry is true; the size from the config is applied only when
     * both dimensions are positive, so a 0 width keeps the layout's own size.
     */
    private void loadNavLottie() {
        if (AndroidInstantRuntime.support($ipChange, "29558")) {
            $ipChange.ipc$dispatch("29558", new Object[]{this});
            return;
        }

        if (canShowNavEntry()) {
            if (navConfig.width > 0 && navConfig.height > 0) {
                ViewGroup.LayoutParams params = navLottieView.getLayoutParams();
                if (params != null) {
                    // Config sizes are in dp: at density 3, a width of 32 becomes 96 px.
                    params.width = AndTools.dp2px(activity, navConfig.width);
                    params.height = AndTools.dp2px(activity, navConfig.height);
                    navLottieView.setLayoutParams(params);
                }
            }

            // The callbacks only log and report to HomeNavMonitorTools; on failure the nav view is
            // not hidden.
            navLottieView.startLoading(navConfig.lottiePath, new LoadLottieListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLoadResult(boolean result, String lottiePath, long costTime) {
                    if (AndroidInstantRuntime.support($ipChange, "27470")) {
                        $ipChange.ipc$dispatch("27470", new Object[]{this, result, lottiePath, costTime});
                        return;
                    }

                    if (!result) {
                        HeaderConfigLogger.error("AIHomeNavi", "navView loadLottie error");
                        HomeNavMonitorTools.monitorLoadLottie(false, "load_lottie_stream_exception", lottiePath, costTime);
                        return;
                    }
                    HeaderConfigLogger.info("AIHomeNavi", "navView loadLottie success, showAIEntry, cost: " + costTime);
                    HomeNavMonitorTools.monitorLoadLottie(true, null, lottiePath, costTime);
                }


                @Override
                public void onFailed(String errReason) {
                    if (AndroidInstantRuntime.support($ipChange, "27457")) {
                        $ipChange.ipc$dispatch("27457", new Object[]{this, errReason});
                        return;
                    }

                    HeaderConfigLogger.error("loadLottie failed, showScanEntry, errReason:" + errReason);
                    // When loading fails before a path is known, the monitor gets a null path and
                    // a cost of 0.
                    HomeNavMonitorTools.monitorLoadLottie(false, errReason, null, 0);
                }
            });
        }
    }

    /**
     * Compares raw pixel width, not dp: a 600 px wide screen counts as small, 720 px does not, and
     * an unavailable screen size counts as not small.
     */
    private boolean isSmallScreen(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "29203")) {
            return (boolean) $ipChange.ipc$dispatch("29203", new Object[]{this, activity});
        }

        Point screenPoint = ScreenUtils.getScreenPoint(activity);
        if (screenPoint != null) {
            return screenPoint.x < 640;
        } else
            return false;
    }

    /**
     * Defers the AI search config only when the header is kept alive on stop and AguaEntry is not
     * yet initialized; in every other case the config loads right away.
     */
    private void initAguaState(final boolean keepAliveOnStop) {
        if (AndroidInstantRuntime.support($ipChange, "29627")) {
            $ipChange.ipc$dispatch("29627", new Object[]{this, keepAliveOnStop});
            return;
        }

        if (keepAliveOnStop && !AguaEntry.getInstance().initialized()) {
            aguaUpdateCallback = new IDataCallback<AguaUpdateInfo>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(AguaUpdateInfo data) {
                    if (AndroidInstantRuntime.support($ipChange, "28666")) {
                        $ipChange.ipc$dispatch("28666", new Object[]{this, data});
                        return;
                    }

                    // Other statuses are ignored and the listener stays registered until
                    // INITIALIZED arrives or unregisterAguaListener runs.
                    if (data.getStatus() == AguaUpdateInfo.Status.INITIALIZED) {
                        // If a config has already arrived, the reload is skipped.
                        if (searchAiConfig == null) {
                            updateSearchViewAIEntry();
                            HeaderConfigLogger.info("AguaEntry initialized, updateSearchAIEntryReliable");
                        }

                        // One-shot: the callback unregisters itself and clears the field so
                        // onDestory has nothing left to remove.
                        AguaEntry.getInstance().unregisterUpdateListener(aguaUpdateCallback);
                        aguaUpdateCallback = null;
                    }
                }
            };
            AguaEntry.getInstance().registerUpdateListener(aguaUpdateCallback);
            HeaderConfigLogger.info("Agua not initialized, after initialized updateSearchAIEntryReliable");
        } else {
            updateSearchViewAIEntry();
            HeaderConfigLogger.info("Agua initialized, updateSearchAIEntryReliable");
        }
    }

    /**
     * The entry is shown before its animation loads and hidden again on a load error or failure,
     * so a broken animation does not leave an empty entry.
     */
    private void showSearchAIEntry(final AIEntryConfigData data) {
        if (AndroidInstantRuntime.support($ipChange, "29231")) {
            $ipChange.ipc$dispatch("29231", new Object[]{this, data});
            return;
        }

        searchTipView.showAIEntry();
        searchTipView.loadAIEntryAnim(data, new LoadLottieListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadResult(boolean result, String lottiePath, long costTime) {
                if (AndroidInstantRuntime.support($ipChange, "27636")) {
                    $ipChange.ipc$dispatch("27636", new Object[]{this, result, lottiePath, costTime});
                    return;
                }

                if (!result) {
                    HeaderConfigLogger.error("loadLottie error, showScanEntry");
                    searchTipView.hideAIEntry();
                    // Both failure paths report to MonitorTools, and the success path reports too,
                    // so every load ends in exactly one monitor call.
                    MonitorTools.monitorLoadLottie(false, "load_lottie_stream_exception", lottiePath, costTime);
                    return;
                }
                HeaderConfigLogger.info("searchView loadLottie success, showAIEntry");
                MonitorTools.monitorLoadLottie(true, null, lottiePath, costTime);
            }


            @Override
            public void onFailed(String errReason) {
                if (AndroidInstantRuntime.support($ipChange, "27624")) {
                    $ipChange.ipc$dispatch("27624", new Object[]{this, errReason});
                    return;
                }

                HeaderConfigLogger.error("loadLottie failed, showScanEntry, errReason:" + errReason);
                searchTipView.hideAIEntry();
                MonitorTools.monitorLoadLottie(false, errReason, null, 0);
            }
        });
    }

    /**
     * An empty resource dir hides the AI entry without reading any config.
     */
    private void updateSearchAIEntry() {
        if (AndroidInstantRuntime.support($ipChange, "29350")) {
            $ipChange.ipc$dispatch("29350", new Object[]{this});
            return;
        }

        String resDir = HomeSearchAIConfigManager.getResDir();
        if (TextUtils.isEmpty(resDir)) {
            HeaderConfigLogger.info("AIHomeSearch", "updateSearchAIEntry no AI Config, not show AI entry");
            searchTipView.hideAIEntry();
            return;
        }

        HeaderConfigLogger.info("AIHomeSearch", "updateSearchAIEntry hasAIConfig, try read config data");
        HomeSearchAIConfigManager.getConfigData(resDir, new ConfigDataCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onConfigData(AIEntryConfigData data, long costTime) {
                if (AndroidInstantRuntime.support($ipChange, "30495")) {
                    $ipChange.ipc$dispatch("30495", new Object[]{this, data, costTime});
                    return;
                }

                // Stored before validation, so searchAiConfig may hold a config that cannot be
                // shown; the click handler therefore checks its schema again.
                searchAiConfig = data;
                // A null config and one whose canShow is false are treated alike: the entry is
                // hidden and reported as "data_invalid".
                if (data == null || !data.canShow()) {
                    searchTipView.hideAIEntry();
                    HeaderConfigLogger.info(getTag(), "canShow is false, not show AI entry");
                    MonitorTools.monitorLoadConfig(false, "data_invalid", costTime);
                    return;
                }
                showSearchAIEntry(data);
                MonitorTools.monitorLoadConfig(true, null, costTime);
            }

            @Override
            public void onFailed(String errReason) {
                if (AndroidInstantRuntime.support($ipChange, "30527")) {
                    $ipChange.ipc$dispatch("30527", new Object[]{this, errReason});
                    return;
                }

                searchTipView.hideAIEntry();
                HeaderConfigLogger.error(getTag(), "onConfigData error, not show AI entry, reason:" + errReason);
                // Failures carry no timing, so the cost is reported as 0.
                MonitorTools.monitorLoadConfig(false, errReason, 0);
            }

            @Override
            public String getTag() {
                if (AndroidInstantRuntime.support($ipChange, "30473")) {
                    return (String) $ipChange.ipc$dispatch("30473", new Object[]{this});
                }

                return "AIHomeSearch";
            }
        });
    }

    /**
     * Dispatches taps by view id; ids not listed fall through to the empty default.
     */
    @Override
    public void onSafeClick(final View v) {
        if (AndroidInstantRuntime.support($ipChange, "29262")) {
            $ipChange.ipc$dispatch("29262", new Object[]{this, v});
            return;
        }

        switch (v.getId()) {
            case R.id.comm_head_xuexi_mine:
            case R.id.comm_head_avatar:
                MainModuleInterface.getInterfaceImpl().nav2MineTabPage(activity);

                // The refer sent with the "my centre" click is "4" when the nav entry can show and
                // "3" otherwise.
                String defaultRefer = "3";
                if (canShowNavEntry()) {
                    defaultRefer = "4";
                }
                HomeTracker.trackSeerTopBarClick("top_my_centre_btn", defaultRefer);
                StatisticUtil.recordClickNoPage("uc_personal_center_click");
                // After leaving for the mine page, the user extension is asked to reload if
                // needed.
                ContactInterface.getInterfaceImpl().reLoadUserExtensionIfNeed(0);
                break;

            case R.id.comm_head_nav_lottie_view:
            case R.id.comm_head_nav_view_container:
                try {
                    // Without a nav config or schema no navigation happens, but the click is still
                    // logged below; any Throwable from parsing or navigating is logged instead of
                    // thrown.
                    if (null != navConfig && !TextUtils.isEmpty(navConfig.schema)) {
                        Uri navUri = Uri.parse(navConfig.schema);
                        Bundle bundle = buildMenuBundle(navConfig.schema);

                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, navUri, bundle);

                        final Map<String, String> extraData = new HashMap<String, String>();
                        extraData.put("resource_type", "ai");
                        extraData.put("origin_scene", "top_bar");
                        extraData.put("jump_url", navConfig.schema);
                        // The tracking map records the AI resource type, the top bar as the scene,
                        // and the schema that was opened.
                        HomeTracker.trackSeerTopBarClick("ai_entrance_btn", "3", extraData);
                    }
                    HeaderConfigLogger.info("click ai nav entry, navSchema:" + (null != navConfig?navConfig.schema:"null"));
                } catch (Throwable e) {
                    HeaderConfigLogger.error("aiEntry navi error: " + e.getMessage());
                }
                break;

            case R.id.img_search_right:
            case R.id.layout_search_right:
                if (null != searchHotPresenter) {
                    searchHotPresenter.enterScanPage(activity);
                }
                HomeTracker.trackSeerTopBarClick("top_scan_btn", "1", null);
                break;

            case R.id.tv_search_marquee:
            case R.id.img_search_left:
                HotWordBean hotWordBean = searchTipView.getShowWord();
                if (null != searchHotPresenter) {
                    // The word currently shown in the marquee is passed on, so the search page can
                    // start from it.
                    searchHotPresenter.enterSearchPage(activity, hotWordBean, getPageRefer());
                }
                break;

            case R.id.comm_head_xuexi_score:
                String url = getGrayConfigUrl();
                // A gray URL for the points page takes priority; the build-mode URL is used only
                // when none is configured.
                if (TextUtils.isEmpty(url)) {
                    url = getStudyUrl();
                }
                // The timestamp parameter is set to the current millis, so each open gets a
                // distinct URL.
                final String target = URLUtil.replaceParamFromUrl(url, "timestamp", String.valueOf(System.currentTimeMillis()));
                WebViewInterface.getInterfaceImpl().nav2WebView(activity, target, activity.getString(R.string.dt_my_scores));
                // The score is fetched again one second after the score page opens.
                MainLooperHandler.instance().postDelayed(mGetScoreRunnable, 1000);
                HomeTracker.trackSeerTopBarClick("top_study_score_btn", "2");
                StatisticUtil.recordClickNoPage("uc_credits_entry_click");
                ContactInterface.getInterfaceImpl().reLoadUserExtensionIfNeed(0);
                break;

            case R.id.layout_ai_entry:
            case R.id.img_ai_entry:
                try {
                    if (null != searchAiConfig && !TextUtils.isEmpty(searchAiConfig.schema)) {
                        Uri navUri = Uri.parse(searchAiConfig.schema);
                        Bundle bundle = buildMenuBundle(searchAiConfig.schema);

                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, navUri, bundle);
                    }
                    // The search AI click is tracked even when no schema is set and nothing opens.
                    HomeTracker.trackSeerTopBarClick("search_ai_btn", "1", null);
                    HeaderConfigLogger.info("click search ai entry, navSchema:" + (null != searchAiConfig?searchAiConfig.schema:"null"));
                } catch (Throwable e) {
                    HeaderConfigLogger.error("aiEntry search ai navi error: " + e.getMessage());
                }
                break;
            default:
        }
    }

    /**
     * Ignores the call while an earlier animation is still running; the duration is in
     * milliseconds despite the parameter name.
     */
    private void animateSearchTip(final View view, final int beginWidth, final int endWidth, int pxDuration, final Animator.AnimatorListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "29368")) {
            $ipChange.ipc$dispatch("29368", new Object[]{this, view, beginWidth, endWidth, pxDuration, listener});
            return;
        }

        if (widthAnimator != null && widthAnimator.isRunning()) {
            return;
        }
        // ObjectAnimator sets "width" through setter methods on its target, so the wrapper
        // supplies them for the view; translationX runs in the same animator.
        ViewWrapper viewWrapper = new ViewWrapper(view);
        widthAnimator = ObjectAnimator.ofPropertyValuesHolder(viewWrapper,
                PropertyValuesHolder.ofFloat("translationX", -70f,0),
                PropertyValuesHolder.ofInt("width", beginWidth, endWidth));
        // A hardware layer is used for the run and switched off again in resetViewState.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        widthAnimator.addListener(new Animator.AnimatorListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationStart(Animator animator) {
                if (AndroidInstantRuntime.support($ipChange, "29705")) {
                    $ipChange.ipc$dispatch("29705", new Object[]{this, animator});
                    return;
                }

                listener.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (AndroidInstantRuntime.support($ipChange, "29697")) {
                    $ipChange.ipc$dispatch("29697", new Object[]{this, animator});
                    return;
                }

                // The view's state is restored before the caller's listener is told the animation
                // ended.
                resetViewState();
                listener.onAnimationEnd(animator);

                //折叠屏上修复动画结束后宽度的问题
                if (FoldScreenUtil.isFoldingScreenDevice()) {
                    // On folding screen devices the width is set to MATCH_PARENT again in a later
                    // posted task, after the end callback has returned.
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "29900")) {
                                $ipChange.ipc$dispatch("29900", new Object[]{this});
                                return;
                            }

                            if (searchTipView != null && searchTipView.getLayoutParams() != null) {
                                searchTipView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                searchTipView.requestLayout();
                                searchTipView.invalidate();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (AndroidInstantRuntime.support($ipChange, "29693")) {
                    $ipChange.ipc$dispatch("29693", new Object[]{this, animator});
                    return;
                }

                resetViewState();
                // A cancel restores the same state as a normal end, so the bar is never left
                // half-shrunk or offset.
                listener.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (AndroidInstantRuntime.support($ipChange, "29701")) {
                    $ipChange.ipc$dispatch("29701", new Object[]{this, animator});
                }
            }

            // Returns the view to its resting state: visible, MATCH_PARENT width, no offset, no
            // hardware layer.
            private void resetViewState() {
                if (AndroidInstantRuntime.support($ipChange, "29709")) {
                    $ipChange.ipc$dispatch("29709", new Object[]{this});
                    return;
                }

                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
                view.setTranslationX(0f);
                view.requestLayout();
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        widthAnimator.setDuration(pxDuration);
        widthAnimator.start();
    }

    private void applyTypeface() {
        if (AndroidInstantRuntime.support($ipChange, "29463")) {
            $ipChange.ipc$dispatch("29463", new Object[]{this});
            return;
        }

        // When the typeface cannot be created, the three labels keep their default font.
        Typeface typeface = TypeFaceUtil.createFZTEYS(activity);
        if (typeface != null) {
            xuexiScoreText.setTypeface(typeface);
            labelScoreText.setTypeface(typeface);
            mineText.setTypeface(typeface);
        }
    }

    /**
     * Logs navConfig, the style flag and screen metrics after inflation; a Throwable while reading
     * them is logged, not thrown.
     */
    private void logDisplayMetrics(Context context, boolean newStyle) {
        if (AndroidInstantRuntime.support($ipChange, "29485")) {
            $ipChange.ipc$dispatch("29485", new Object[]{this, context, newStyle});
            return;
        }

        try {
            final int density = DisplayUtil.getDefaultDisplayDensity();
            final int width = AndTools.getScreenWidth(context);
            final int height = AndTools.getScreenHeight(context);
            final int densityDpi = AndTools.getDisplayMetricDensityDpi(context);
            final String logStr = StringUtils.getAppendString("inflate commHeader, navConfigData " + navConfig + ", preLoadNewStyle: ",
                    String.valueOf(newStyle), ", density:", String.valueOf(density),
                    " width:", String.valueOf(width), " height:", String.valueOf(height),
                    " densityDpi:", String.valueOf(densityDpi));
            HeaderConfigLogger.info("AIHomeNavi", logStr);
        } catch (Throwable throwable) {
            HeaderConfigLogger.error("AIHomeNavi", "commHeader trace err:" + throwable.getMessage());
        }
    }

    /**
     * Null-checked and cleared, so repeated calls and calls after the callback removed itself are
     * harmless.
     */
    private void unregisterAguaListener() {
        if (AndroidInstantRuntime.support($ipChange, "29522")) {
            $ipChange.ipc$dispatch("29522", new Object[]{this});
            return;
        }

        if (null != aguaUpdateCallback) {
            AguaEntry.getInstance().unregisterUpdateListener(aguaUpdateCallback);
            aguaUpdateCallback = null;
        }
    }

    /* 标题 */
    private ImageView titleImage;

    /* 学习总分 */
    private TextView xuexiScoreText;
    /**
     * Label next to the score; it gets the same typeface as the score.
     */
    private TextView labelScoreText;

    /* search view */
    private SearchTipView searchTipView;

    /* 积分 */
    private LinearLayout scoreLayout;

    /**
     * Model handed to the presenter in initSearchPresenter.
     */
    private ISearchHotWordModel searchHotWordModel;
    // "我的" Button
    private TextView mineText;

    /**
     * Nav entry config set by setupHeadView or updateNavView; read by the layout choice, the
     * animation load and nav clicks.
     */
    private AIEntryConfigData navConfig;
    /**
     * Search AI config filled by the config callback; may be null or not showable, and is checked
     * on every AI search click.
     */
    private AIEntryConfigData searchAiConfig;
    /**
     * Non-null only while waiting for AguaEntry to become INITIALIZED.
     */
    private IDataCallback<AguaUpdateInfo> aguaUpdateCallback;

    private STHomeNavLottieView navLottieView;
    private SearchHotPresenter searchHotPresenter;

    /**
     * Last width animation; kept so a new startHeadAnim call can tell that one is still running.
     */
    private ObjectAnimator widthAnimator;
}

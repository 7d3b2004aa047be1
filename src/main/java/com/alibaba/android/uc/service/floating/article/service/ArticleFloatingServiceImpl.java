/*
 * Manages a floating article shortcut that sits over other windows. It remembers one article URL
 * and the widget's position in per-user shared preferences, builds the view and its config on
 * first use, shows or hides them through the shared floating manager, and opens the article page
 * when the widget is tapped. Public entries first check isFunctionEnable and hide the widget when
 * the feature is off. An empty URL means there is nothing to show: hideFloatingView clears it, and
 * checkAndShowFloat reloads it from preferences when it is empty. After a manual show, a
 * permission callback pops the current window and records its id, so checkWindowIDAndShowFloat can
 * re-show the widget for that window.
 */
package com.alibaba.android.uc.service.floating.article.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.floating.STFeedsFloatingManager;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingStatistics;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingView;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingViewFactory;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.interfaces.IPermissionCallback;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.wukong.auth.AuthService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class ArticleFloatingServiceImpl extends BaseSTServiceWrapper implements
    IArticleFloatingService {

    /**
     * When AndroidInstantRuntime.support accepts this object for a method's key, that method
     * passes its arguments to ipc$dispatch and skips its own body. The same pattern repeats in
     * every method below, including the nested classes.
     */
    private static transient IpChange $ipChange;

    /**
     * The remote switch is read through AguaEntry with "on" as the default, so a missing value
     * leaves the feature enabled.
     */
    public static final String PARAMETER_KEY_AGUA_NAMESPACE = "article_floating_enable";
    public static final String PARAMETER_AGUA_OPEN_VALUE = "on";
    public static final String PARAMETER_AGUA_OFF_VALUE = "off";
    /**
     * Per-user preference keys for the remembered article URL and the widget's stored x and y. The
     * icon radius is added to the stored x and y to get the widget's centre.
     */
    public static final String PARAMETER_KEY_ARTICLE_FLOATING_URL = "article_floating_url";
    public static final String PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_X = "article_floating_location_x";
    public static final String PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_Y = "article_floating_location_y";

    private ArticleFloatingViewFactory viewFactory;
    private MyPermissionCallback permissionCallback;

    /**
     * Starts at the factory defaults. It is replaced by stored values in restoreFloatingState and
     * by drag results in saveFloatViewLoc.
     */
    private int locationX = ArticleFloatingViewFactory.sdefault_x;
    private int locationY = ArticleFloatingViewFactory.sdefault_y;

    /**
     * Created by ensureFloatingView and set back to null by hideFloatingView, so the next show
     * builds a fresh view and config.
     */
    private ArticleFloatingView floatingView;
    private FloatingConfig floatingConfig;
    /**
     * Id of the window popped after a manual show. checkWindowIDAndShowFloat re-shows the widget
     * only for a matching id, and hideFloatingView resets it to 0.
     */
    private int windowId;
    /**
     * Set once initAndShowFloat has run for a logged-in user and never cleared in this class, so
     * the auto-show happens at most once per instance.
     */
    private boolean autoShownAfterLogin;
    /**
     * An empty value means there is no article to show. Every check uses TextUtils.isEmpty.
     */
    private String articleUrl = "";
    private Context context;

    public ArticleFloatingServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Creates the factory, view, listeners and permission callback only on first use. It re-arms
     * the callback with the current activity and trigger flag on every call, so the callback
     * always acts for the latest show. The config is created from the current location only when
     * it is absent; after that, saveFloatViewLoc keeps it in step.
     */
    private void ensureFloatingView(Activity activity, boolean isManuallyTriggered) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95858")) {
            $ipChange.ipc$dispatch("95858", new Object[]{this, activity, Boolean.valueOf(isManuallyTriggered)});
            return;
        }
        if (viewFactory == null) {
            viewFactory = new ArticleFloatingViewFactory();
        }

        if (floatingView == null) {
            // Built with the application context, not the passed activity. The activity only
            // reaches the permission callback, and only through a weak reference.
            floatingView = viewFactory.createView(STAppContext.getAppContext());
            floatingView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "95842")) {
                        change.ipc$dispatch("95842", new Object[]{this, v});
                        return;
                    }
                    openArticlePage();
                }
            });
            floatingView.setOnArticleFloatingListener(new ArticleFloatingView.OnArticleFloatingListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onRecordXy(int x, int y) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "95844")) {
                        change.ipc$dispatch("95844", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
                        return;
                    }
                    // Each drag end updates memory, the live config and preferences at once.
                    saveFloatViewLoc(x, y);
                }

                @Override
                public void onFloatCancel() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "95843")) {
                        change.ipc$dispatch("95843", new Object[]{this});
                        return;
                    }
                    // Passing true also resets the stored position to the defaults, so after a
                    // swipe-close the next show starts at the default spot.
                    hideFloatingView(true);
                    ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.CLOSE_SWIPE, articleUrl);
                }
            });
            permissionCallback = new MyPermissionCallback();
            floatingView.setPermissionCallback(permissionCallback);
        }

        if (permissionCallback != null) {
            permissionCallback.setActivity(activity);
            permissionCallback.setShowFloatBtnClick(isManuallyTriggered);
        }

        // Only a new config takes the remembered location. An existing config keeps whatever
        // saveFloatViewLoc last set on it.
        if (floatingConfig == null) {
            floatingConfig = viewFactory.createConfig();
            floatingConfig.setStartX(locationX);
            floatingConfig.setStartY(locationY);
        }
    }

    /**
     * Builds a deep link to the study feeds page that carries the article URL, an animation flag
     * and the floating source tag. It then navigates with a bundle holding the same source and a
     * bridge config that drops the animation. The open statistic is recorded only after navigate
     * returns without an encoding exception.
     */
    private void openArticlePage() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95860")) {
            $ipChange.ipc$dispatch("95860", new Object[]{this});
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("source", PARAMETER_ARTICLE_FLOATING_DATA);
                String url = "dtxuexi://appclient/page/study_feeds";
                // Encoding keeps characters such as ? and & inside the article URL from being read
                // as parameters of the outer link.
                url = URLUtil.addParamsToUrl(url, "url", URLEncoder.encode(articleUrl, "utf-8"));
                url = URLUtil.addParamsToUrl(url, "should_show_animation", "1");
                url = URLUtil.addParamsToUrl(url, "source", PARAMETER_ARTICLE_FLOATING_DATA);
                STSchemaBridgeHelper.configBridge(
                    bundle,
                    NavigationBridge.newBuilder().dropAnimation().build(),
                    "common_window"
                );
                STPageNavigation.navigate(url, context, bundle);

                ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.OPEN_NEWS, articleUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to an empty URL and the factory defaults when nothing is stored. It does not
     * touch an existing config.
     */
    private void restoreFloatingState() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95861")) {
            $ipChange.ipc$dispatch("95861", new Object[]{this});
            return;
        }
        articleUrl = STSharedPreferences.getUserSP().getString(PARAMETER_KEY_ARTICLE_FLOATING_URL, "");
        locationX = STSharedPreferences.getUserSP().getInt(PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_X, ArticleFloatingViewFactory.sdefault_x);
        locationY = STSharedPreferences.getUserSP().getInt(PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_Y, ArticleFloatingViewFactory.sdefault_y);
    }

    /**
     * Replaces the in-memory URL and persists it together with the current position.
     * hideFloatingView passes an empty string here to clear the stored article.
     */
    private void updateArticleUrl(String url) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (!AndroidInstantRuntime.support($ipChange, "95863")) {
            articleUrl = url;
            saveArticleUrl();
            return;
        }
        $ipChange.ipc$dispatch("95863", new Object[]{this, url});
    }

    private void saveArticleUrl() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95864")) {
            $ipChange.ipc$dispatch("95864", new Object[]{this});
            return;
        }
        STSharedPreferences.getUserSP().setString(PARAMETER_KEY_ARTICLE_FLOATING_URL, articleUrl);
        // Writing the URL also writes the current location, so both stored values always come from
        // the same moment.
        saveFloatLocation();
    }

    private void saveFloatLocation() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95866")) {
            $ipChange.ipc$dispatch("95866", new Object[]{this});
            return;
        }
        STSharedPreferences.getUserSP().setInt(PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_X, locationX);
        STSharedPreferences.getUserSP().setInt(PARAMETER_KEY_ARTICLE_FLOATING_LOCATION_Y, locationY);
    }

    /**
     * An empty url falls back to the remembered one; if both are empty, nothing happens. The view
     * and config must exist before displayFloatingWidget uses them. The URL is stored after the
     * widget is shown, so a new URL replaces the remembered article.
     */
    private void showFloatingViewWithUrl(Activity activity, String url, boolean isManuallyTriggered) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95868")) {
            $ipChange.ipc$dispatch("95868", new Object[]{this, activity, url, Boolean.valueOf(isManuallyTriggered)});
            return;
        }
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            url = articleUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            ensureFloatingView(activity, isManuallyTriggered);
            displayFloatingWidget(isManuallyTriggered);
            updateArticleUrl(url);
        }
    }

    /**
     * A manual trigger always calls show again. An automatic one shows only when the view is not
     * already showing, so repeated automatic checks do not show it twice.
     */
    private void displayFloatingWidget(boolean isManuallyTriggered) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95870")) {
            $ipChange.ipc$dispatch("95870", new Object[]{this, Boolean.valueOf(isManuallyTriggered)});
        } else if (isManuallyTriggered || !floatingView.isShowing()) {
            STFeedsFloatingManager.getInstance().show(floatingView, floatingConfig);
        }
    }

    @Override
    public void checkAndShowFloat(Activity activity) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95851")) {
            $ipChange.ipc$dispatch("95851", new Object[]{this, activity});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else {
            if (TextUtils.isEmpty(articleUrl)) {
                restoreFloatingState();
            }
            if (activity != null && !TextUtils.isEmpty(articleUrl)) {
                showFloatingViewWithUrl(activity, "", false);
            }
        }
    }

    @Override
    public boolean checkFloatBtnShow(String parameter) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95852")) {
            return ((Boolean) $ipChange.ipc$dispatch("95852", new Object[]{this, parameter})).booleanValue();
        }else if (!isFunctionEnable()) {
            safeHideFloatingView();
            return false;
        }else {
            return PARAMETER_ARTICLE_FLOATING_DATA.equalsIgnoreCase(parameter) && !TextUtils.isEmpty(articleUrl);
        }
    }

    @Override
    public void checkWindowIDAndShowFloat(int windowID, Activity activity) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95853")) {
            $ipChange.ipc$dispatch("95853", new Object[]{this, Integer.valueOf(windowID), activity});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else {
            if (windowId == windowID) {
                checkAndShowFloat(activity);
            }
        }
    }

    @Override
    public int getFloatingViewCenterX() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95854")) {
            return ((Integer) $ipChange.ipc$dispatch("95854", new Object[]{this})).intValue();
        }
        return locationX + ResHelper.getDimenInt(R.dimen.st_article_floating_icon_radius_big_size);
    }

    @Override
    public int getFloatingViewCenterY() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95855")) {
            return ((Integer) $ipChange.ipc$dispatch("95855", new Object[]{this})).intValue();
        }
        return locationY + ResHelper.getDimenInt(R.dimen.st_article_floating_icon_radius_big_size) + SystemUtil.getStatusBarHeight(context);
    }

    @Override
    public void hideFloatingView(boolean isSavedLoc) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95856")) {
            $ipChange.ipc$dispatch("95856", new Object[]{this, Boolean.valueOf(isSavedLoc)});
            return;
        }
        // Clearing the URL first makes checkAndShowFloat and checkFloatBtnShow treat the widget as
        // gone. Because the empty URL is also persisted, restoreFloatingState reads it back as
        // empty.
        updateArticleUrl("");
        STFeedsFloatingManager.getInstance().hide(2);

        floatingView = null;
        floatingConfig = null;
        windowId = 0;

        if (isSavedLoc) {
            saveFloatViewLoc(ArticleFloatingViewFactory.sdefault_x, ArticleFloatingViewFactory.sdefault_y);
        }
    }

    @Override
    public void initAndShowFloat(Activity activity) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95857")) {
            $ipChange.ipc$dispatch("95857", new Object[]{this, activity});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else if (AuthService.getInstance().isLogin() && !autoShownAfterLogin) {
            checkAndShowFloat(activity);
            autoShownAfterLogin = true;
        }
    }

    @Override
    public boolean isFunctionEnable() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95859")) {
            return ((Boolean) $ipChange.ipc$dispatch("95859", new Object[]{this})).booleanValue();
        } else if (STEnvironment.isDebug() || STEnvironment.isMonkey() || PARAMETER_AGUA_OPEN_VALUE.equalsIgnoreCase(AguaEntry.getInstance().getValue(PARAMETER_KEY_AGUA_NAMESPACE, PARAMETER_AGUA_OPEN_VALUE))) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void safeHideFloatingView() {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95862")) {
            $ipChange.ipc$dispatch("95862", new Object[]{this});
        } else if (floatingView != null && floatingView.isShowing()) {
            hideFloatingView(true);
        }
    }

    @Override
    public void saveFloatViewLoc(int x, int y) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95865")) {
            $ipChange.ipc$dispatch("95865", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else {
            locationX = x;
            locationY = y;
            if (floatingConfig != null) {
                floatingConfig.setStartX(x);
                floatingConfig.setStartY(locationY);
            }
            saveFloatLocation();
        }
    }

    @Override
    public void setWindowIDOnFloatBtnClick(int windowID) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95867")) {
            $ipChange.ipc$dispatch("95867", new Object[]{this, Integer.valueOf(windowID)});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else {
            windowId = windowID;
        }
    }

    @Override
    public void showFloatingView(Activity activity, String service) {
        IpChange $ipChange = ArticleFloatingServiceImpl.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "95869")) {
            $ipChange.ipc$dispatch("95869", new Object[]{this, activity, service});
        } else if (!isFunctionEnable()) {
            safeHideFloatingView();
        } else {
            if (activity == null) {
                return;
            }
            showFloatingViewWithUrl(activity, service, true);
        }
    }

    /**
     * Receives permission results from the floating view. ensureFloatingView refreshes its
     * activity and manual flag before each show. The activity is held in a weak reference so the
     * callback does not keep it alive.
     */
    public class MyPermissionCallback implements IPermissionCallback {
        private static transient IpChange $ipChange;
        private WeakReference<Activity> activityRef;
        private boolean showFloatBtnClick;

        MyPermissionCallback() {
        }

        /**
         * Acts only after a manual show, and only once per arming because it clears the flag. It
         * records the current window's id for checkWindowIDAndShowFloat, then pops the window.
         * With animation, it first sets a circular pop animation centred on the widget, using half
         * the larger screen side and the icon radius as its radii; for example, 1080 by 1920 gives
         * 960.
         */
        private void popCurrentWindow(boolean withAnimation) {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "95848")) {
                $ipChange.ipc$dispatch("95848", new Object[]{this, Boolean.valueOf(withAnimation)});
            } else if (showFloatBtnClick) {
                Activity activity = activityRef.get();
                // Falls back to the app's current activity when the weak reference has been
                // cleared.
                AbsWindowManager manager = STAppContext.getWindowManager(activity == null
                        ? STAppContext.instance().getCurrentActivity() : activity);
                if (!(manager == null || manager.getCurrentWindow() == null)) {
                    AbsWindow window = manager.getCurrentWindow();
                    setWindowIDOnFloatBtnClick(window.getID());
                    if (withAnimation) {
                        window.setPopAnimation(STFeedsUtils.createPopAnimationCircularReveal(window, getFloatingViewCenterX(), getFloatingViewCenterY(), Math.max(SystemInfo.INSTANCE.getScreenWidth(STAppContext.getAppContext()), SystemInfo.INSTANCE.getScreenHeight(STAppContext.getAppContext())) / 2, ResHelper.getDimenInt(R.dimen.st_article_floating_icon_radius_big_size)));
                    }
                    // In window2 mode, the manager pop is told not to animate even when
                    // withAnimation is true.
                    manager.popWindow(!WindowSwitchHelper.isWindow2() && withAnimation);
                }
                // Cleared even when no window was found, so a later permission result cannot pop
                // again without a new manual show.
                showFloatBtnClick = false;
            }
        }

        @Override
        public void onPermissionDenied() {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (!AndroidInstantRuntime.support($ipChange, "95845")) {
                return;
            }
            $ipChange.ipc$dispatch("95845", new Object[]{this});
        }

        @Override
        public void onPermissionGrant() {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "95846")) {
                $ipChange.ipc$dispatch("95846", new Object[]{this});
            } else {
                popCurrentWindow(false);
            }
        }

        @Override
        public void onPermissionHasGranted() {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "95847")) {
                $ipChange.ipc$dispatch("95847", new Object[]{this});
                return;
            }
            popCurrentWindow(true);
        }

        public void setActivity(Activity activity) {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (!AndroidInstantRuntime.support($ipChange, "95849")) {
                activityRef = new WeakReference<>(activity);
                return;
            }
            $ipChange.ipc$dispatch("95849", new Object[]{this, activity});
        }

        public void setShowFloatBtnClick(boolean showFloatBtnClick) {
            IpChange $ipChange = ArticleFloatingServiceImpl.MyPermissionCallback.$ipChange;
            if (!AndroidInstantRuntime.support($ipChange, "95850")) {
                this.showFloatBtnClick = showFloatBtnClick;
                return;
            }
            $ipChange.ipc$dispatch("95850", new Object[]{this, Boolean.valueOf(showFloatBtnClick)});
        }
    }
}

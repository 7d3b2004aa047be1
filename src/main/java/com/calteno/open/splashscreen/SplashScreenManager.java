/*
 * Decides when to show a splash screen, picks a source from operation-center data, confirms its
 * image is already in Glide's disk cache, and hands that source to a fragment for display.
 * Activity lifecycle callbacks set the static showSplash flag when a listed page starts while no
 * other activity is started and the screen is on, then ask SplashScreenContext to load resources.
 * loadResource fetches data, processSplashInfo filters and shuffles the sources, and
 * notifySplashResource with downloadImageVerify stores currentSource and shows the pending splash;
 * showOnActivity then attaches SplashScreenFragment and feeds its view model. Pushed operation
 * data only prefetches images, while scan data fetches one source by id and shows it once
 * downloaded. onSplashFinished reports the outcome to the listener and the monitor tracker,
 * schedules a fail-times reset and clears currentSource through release.
 */
package com.calteno.open.splashscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.calteno.open.base.listener.IOperationModule;
import com.calteno.open.base.listener.IRequestOperationDataResult;
import com.calteno.open.base.model.fetcher.IOperationDataFetcher;
import com.calteno.open.base.model.fetcher.OperationDataFetchResult;
import com.calteno.open.base.service.IOperationCenterService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceAdapter;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceChecker;
import com.calteno.open.splashscreen.adapter.impl.SplashScreenSourceAdapter;
import com.calteno.open.splashscreen.callback.IGlideResourceLoadResult;
import com.calteno.open.splashscreen.model.OperationData;
import com.calteno.open.splashscreen.model.ResourceStatistics;
import com.calteno.open.splashscreen.model.SplashInfo;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.model.TechStatistics;
import com.calteno.open.splashscreen.utils.AguaUtil;
import com.calteno.open.splashscreen.utils.FlutterUtil;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.OperationResultHelper;
import com.calteno.open.splashscreen.utils.SafeModelHelper;
import com.calteno.open.splashscreen.utils.ShuffleHelper;
import com.calteno.open.splashscreen.utils.SplashResourceSelector;
import com.calteno.open.splashscreen.utils.SplashScreenUtils;
import com.calteno.open.splashscreen.view.SplashScreenFragment;
import com.calteno.open.splashscreen.viewmodel.ISplashScreenResultListener;
import com.calteno.open.splashscreen.viewmodel.SplashScreenCode;
import com.calteno.open.splashscreen.viewmodel.SplashScreenTriggerType;
import com.calteno.open.splashscreen.viewmodel.SplashScreenViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 闪屏管理类
 */
public class SplashScreenManager implements ISplashScreenResultListener, ISplashContext,
        IOperationModule {

    /**
     * Written by onActivityStarted and by a successful scan download, and read by
     * showPendingSplash; static and volatile, so every instance and thread sees the same value.
     */
    private static volatile boolean showSplash = false;

    /**
     * Started-but-not-stopped activity count shared by all instances: incremented in
     * onActivityStarted, decremented in onActivityStopped and clamped at zero; zero means no
     * activity is currently started.
     */
    private static int activityCount;

    /**
     * Set true when one of two specific activity classes is created and cleared by the next
     * onActivityStarted that reaches the reset, so it is usually true only briefly.
     */
    private static volatile boolean externalPage = false;

    /**
     * Told the outcome at most once per listener: onSplashFinished and release both set it back to
     * null.
     */
    @Nullable
    private ISplashScreenResultListener resultListener;

    /**
     * Builds the per-resource download records sent to the monitor tracker by
     * uploadSplashResourceLoadResult.
     */
    private final ResourceStatistics resourceStatistics;

    /**
     * Holds the read-timing and error code of the current load; its error code, when positive,
     * replaces the finish code in the monitor record.
     */
    @NonNull
    private final TechStatistics statistics;

    /**
     * Supplies the page list that may trigger a splash and performs the actual showSplashScreen
     * call.
     */
    private IShowSplashScreen splashDisplay;

    /**
     * Non-null only after the chosen image was found in the Glide cache; showOnActivity refuses to
     * show while it is null, and release clears it.
     */
    @Nullable
    private SplashScreenSource currentSource;

    @NonNull
    private final SplashScreenConfig config;
    /**
     * Set true in the constructor and checked by showOnActivity.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();
    /**
     * toString of the last started activity other than SplashScreenActivity; a differing value on
     * a later start suppresses a reload.
     */
    private String lastScreenKey;

    /**
     * Lifecycle callbacks are registered on the application only when the splash config is not
     * disabled, so with it disabled no page start ever sets showSplash or triggers loading.
     */
    public SplashScreenManager(SplashScreenConfig config, IShowSplashScreen splashDisplay) {
        this.config = config;
        initialized.set(true);
        statistics = new TechStatistics();
        resourceStatistics = new ResourceStatistics();
        this.splashDisplay = splashDisplay;
        if (!AguaUtil.disableSplashConfig()) {
            registerLifecycleCallbacks();
        }
    }

    /**
     * Returns false when the power service is unavailable, which keeps the splash from showing in
     * that case.
     */
    private boolean isScreenInteractive() {
        PowerManager powerManager =
                (PowerManager)
                        com.calteno.open.foundation.Foundation.getApplication()
                                .getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return false;
        }
        return powerManager.isInteractive();
    }

    private static void resetFailTimes(@NonNull SplashScreenSource splashScreenSource) {
        SafeModelHelper.resetFailTimes(splashScreenSource.id);
    }

    /**
     * Asks the configured adapter to pick a resource from the source's list. The source is
     * recorded as last shown before the pick is checked. A null pick blacklists the source in
     * ShuffleHelper and finishes with code 10003; a non-null pick goes on to the cache check.
     */
    private void notifySplashResource(SplashScreenSource source) {
        ISplashScreenSourceAdapter adapter = config.getSplashScreenSourceAdapter();

        if (adapter == null || source == null || CollectionUtil.isEmpty(source.resources)) {
            LogHelper.trace("notifySplashScreenResource screenSource == null");
            return;
        }
        List<SplashResource> splashResourceList = source.resources;
        SplashResource resourceInfo = adapter.getScreenSource(source, splashResourceList);
        LogHelper.trace("source file info == null " + (resourceInfo == null));

        ShuffleHelper.notifyLastShowResource(source);

        if (resourceInfo == null) {
            if (!CollectionUtil.isEmpty(splashResourceList)) {
                ShuffleHelper.addSplashBlackList(source);
            }
            onSplashFinished(10003, source);
            return;
        }
        downloadImageVerify(source);
    }

    /**
     * Downloads the resource URL into Glide's disk cache only (DATA keeps the fetched bytes),
     * without decoding an image. The request listener reports failures and network downloads to
     * monitoring; the target drives retries. Each failed attempt with a positive retry count
     * decrements the count on the shared resource object and calls this method again. Example: a
     * count of 2 allows three attempts (2→1, 1→0, then failure at 0), after which
     * callback.onResourceLoadFailed runs. A null callback is allowed, as used for prefetching.
     */
    private void downloadResource(
            String sourceId, SplashResource resource, IGlideResourceLoadResult callback) {
        if (resource == null) {
            return;
        }
        Glide.with(Foundation.getApplication())
                .download(resource.url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(
                        new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<File> target,
                                    boolean isFirstResource) {
                                // The last argument is true once the retry count is zero or below,
                                // so only the final failed attempt is marked that way.
                                uploadSplashResourceLoadResult(
                                        sourceId,
                                        resource,
                                        false,
                                        resource.getRetryDownloadCount() <= 0);
                                // Returning false lets Glide go on to call the target's
                                // onLoadFailed, which handles the retry.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    File resource1,
                                    Object model,
                                    Target<File> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                // Only bytes fetched from the network are reported, so a
                                // disk-cache hit produces no record.
                                if (dataSource == DataSource.REMOTE) {
                                    uploadSplashResourceLoadResult(
                                            sourceId,
                                            resource,
                                            true,
                                            resource.getRetryDownloadCount() <= 0);
                                }
                                // Returning false lets the target's onResourceReady still run and
                                // notify the callback.
                                return false;
                            }
                        })
                .into(
                        new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull File resource,
                                    @Nullable Transition<? super File> transition) {
                                if (callback != null) {
                                    callback.onResourceReady();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Out of retries: report failure to the caller instead of trying
                                // again.
                                if (resource.getRetryDownloadCount() <= 0) {
                                    if (callback != null) {
                                        callback.onResourceLoadFailed();
                                    }
                                    return;
                                }
                                resource.setRetryDownloadCount(resource.getRetryDownloadCount() - 1);
                                downloadResource(sourceId, resource, callback);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {}
                        });
    }

    /**
     * Prefetches images for pushed sources without showing anything. On folding-screen devices
     * every resource of a source is downloaded; on other devices only the one selectBest picks for
     * the current screen size. Nothing is downloaded when the screen size is unknown, and null or
     * resource-less sources are skipped.
     */
    private void downloadSourceResources(List<SplashScreenSource> sourceList) {
        final Point point = SplashScreenUtils.getDeviceScreenPoint();

        if (point == null) {
            return;
        }
        for (SplashScreenSource item : sourceList) {
            if (item == null) {
                continue;
            }
            List<SplashResource> resources = item.resources;
            if (CollectionUtil.isEmpty(resources)) {
                continue;
            }
            if (FoldScreenUtil.isFoldingScreenDevice()) {
                for (SplashResource resource : resources) {
                    this.downloadResource(item.id, resource, null);
                }
            } else {
                SplashResource targetResource =
                        SplashResourceSelector.selectBest(
                                resources, item.cropRateAnd, point.x, point.y);
                this.downloadResource(item.id, targetResource, null);
            }
        }
    }

    private void registerLifecycleCallbacks() {
        Foundation.getApplication()
                .registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(
                                    @NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                                // Marks externalPage for two activity classes matched by their
                                // full class name.
                                if (activity.getClass().getName().equals(
                                        "com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity")
                                        || activity.getClass().getName().equals(
                                        "com.alibaba.android.rimet.biz.BokuiActivity")) {
                                    externalPage = true;
                                }
                            }

                            @Override
                            public void onActivityStarted(@NonNull Activity activity) {
                                // The instance's toString string is used as a per-instance key for
                                // lastScreenKey.
                                String screenId = activity.toString();
                                String activityName = null;
                                // Flutter activities are matched by the string their
                                // getActivityUri method returns, called by reflection, instead of
                                // by class name.
                                if (FlutterUtil.isFlutterActivity(activity.getClass())) {
                                    activityName = (String) ReflectionHelper.invokeMethod(activity, "getActivityUri");
                                } else {
                                    activityName = activity.getClass().getName();
                                }
                                List<String> activityWhiteList = new ArrayList<>();

                                if (splashDisplay != null) {
                                    activityWhiteList = splashDisplay.filterDisplayPages();
                                }

                                // Without a splashDisplay the list stays empty, so no page
                                // qualifies and showSplash becomes false.
                                boolean inPageList = isPageInList(activityName, activityWhiteList);

                                if (inPageList) {
                                    // Evaluated before activityCount is incremented, so only an
                                    // activity starting while the count is zero (first launch, or
                                    // return after all activities stopped) with an interactive
                                    // screen can set the flag.
                                    showSplash = noActivityStarted() && isScreenInteractive();
                                } else {
                                    showSplash = false;
                                }

                                activityCount++;
                                // 如果应用分屏或者横竖屏变化，则不再重新加载闪屏（避免原有闪屏已消失、更换图片）
                                if (showSplash && activity.getResources() != null) {
                                    // An empty key, as on the very first start, always lets
                                    // loading proceed. The early return also skips the
                                    // externalPage reset below.
                                    if (!TextUtils.isEmpty(lastScreenKey) && !lastScreenKey.equals(screenId)) {
                                        LogHelper.trace("do not show splash when change screen size");
                                        lastScreenKey = screenId;
                                        return;
                                    }
                                    // Loads with trigger type 1, which showOnAppointScene pairs
                                    // with source scene 2 or 3.
                                    SplashScreenContext.instance().loadResources(1);
                                }

                                // 当前 Activity 非外部机制加载
                                externalPage = false;
                                // Starts of SplashScreenActivity itself leave the key alone, so it
                                // keeps pointing at the page that triggered the splash.
                                if (!activity.getClass()
                                        .getSimpleName()
                                        .equals("SplashScreenActivity")) {
                                    lastScreenKey = screenId;
                                }
                            }

                            @Override
                            public void onActivityResumed(@NonNull Activity activity) {}

                            @Override
                            public void onActivityPaused(@NonNull Activity activity) {}

                            @Override
                            public void onActivityStopped(@NonNull Activity activity) {
                                activityCount --;
                                // The clamp keeps the count from going negative when more stops
                                // than starts are seen, for example for activities started before
                                // registration.
                                activityCount = Math.max(activityCount, 0);
                            }

                            @Override
                            public void onActivitySaveInstanceState(
                                    @NonNull Activity activity, @NonNull Bundle outState) {}

                            @Override
                            public void onActivityDestroyed(@NonNull Activity activity) {
                            }
                        });
    }

    /**
     * A fragment transaction needs a container id, so a default id is assigned when the container
     * has none. commitAllowingStateLoss lets the replace go through even after the activity saved
     * its state.
     */
    private void attachSplashFragment(FragmentActivity activity, @NonNull ViewGroup container) {

        if (container.getId() == View.NO_ID) {
            container.setId(R.id.splash_screen_content_default_id);
        }
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), new SplashScreenFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Resets the source's fail count 500 ms later on ThreadManager; a null source does nothing.
     */
    private void scheduleFailTimesReset(@Nullable SplashScreenSource source) {
        if (source == null) {
            return;
        }
        ThreadManager.postDelayed(
                0, () -> resetFailTimes(source), 500L);
    }

    /**
     * Called once the cached image is confirmed; it shows the splash only if the page-start logic
     * or a scan success set showSplash.
     */
    private void showPendingSplash() {
        LogHelper.trace(
                "splash activity resume mShowSplashScreen = "
                        + showSplash
                        + "  mShowSplashScreen=="
                        + (splashDisplay == null));
        if (showSplash && splashDisplay != null) {
            LogHelper.trace("show splash screen activity");
            splashDisplay.showSplashScreen();
        }
    }

    /**
     * Every configured checker must accept the source; an empty checker list accepts all.
     */
    private boolean passesSourceCheckers(SplashScreenSource source) {
        for (ISplashScreenSourceChecker checker : config.getSplashScreenSourceCheckers()) {
            if (!checker.checkSplashScreenSource(source)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses trigger type 1 and the first valid source. It downloads that source's best resource for
     * the current screen before showing anything. On success it sets showSplash and runs the
     * normal processSplashInfo path with the same info, which filters, shuffles and verifies the
     * cache again. On failure it finishes with code 10005 and shows a scan-error toast.
     */
    private void showScannedSplash(SplashInfo info) {

        if (info == null) {
            return;
        }
        List<SplashScreenSource> validSources =
                filterValidSources(info, 1);
        if (CollectionUtil.isEmpty(validSources)) {
            LogHelper.trace("doScanShowSplash validSources empty");
            return;
        }
        Point point = SplashScreenUtils.getDeviceScreenPoint();
        if (point == null) {
            LogHelper.trace("doScanShowSplash point is null");
            return;
        }
        SplashScreenSource source = validSources.get(0);
        if (source == null) {
            return;
        }
        SplashResource targetResource =
                SplashResourceSelector.selectBest(
                        source.resources, source.cropRateAnd, point.x, point.y);
        this.downloadResource(
                source.id,
                targetResource,
                new IGlideResourceLoadResult() {
                    @Override
                    public void onResourceReady() {
                        showSplash = true;
                        LogHelper.trace("doScanShowSplash onResourceReady");
                        processSplashInfo(info, 1);
                    }

                    @Override
                    public void onResourceLoadFailed() {
                        onSplashFinished(10005, source);
                        LogHelper.trace("doScanShowSplash onResourceLoadFailed");
                        ToastManager.getInstance()
                                .showToast(
                                        ResHelper.getString(R.string.st_common_scan_exception),
                                        Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Keeps only sources of type 1 whose ids are not on the black list. In scan mode (scene "scan"
     * with a current id) times is cleared and the time, scene and checker tests are skipped. With
     * no current id, a valid source must also pass SafeModelHelper.isSafe; with an id, only the
     * source with that id is kept. Example: sources A and B, scene "scan", current id "B" gives
     * [B] regardless of B's own validity. A null info or empty list gives an empty list, never
     * null.
     */
    private List<SplashScreenSource> filterValidSources(
            SplashInfo splashInfo, @SplashScreenTriggerType int triggerType) {

        List<SplashScreenSource> validSources = new ArrayList<>();

        if (splashInfo == null) {
            return validSources;
        }

        List<SplashScreenSource> splashScreenSourceList = splashInfo.getSplashList();
        if (CollectionUtil.isEmpty(splashScreenSourceList)) {
            return validSources;
        }

        String splashId = splashInfo.getCurrentId();
        boolean isScan =
                "scan".equals(splashInfo.getCurrentScene())
                        && !TextUtils.isEmpty(splashId);
        List<String> blackSplashIdList = AguaUtil.getBlackSplashIdList();

        for (SplashScreenSource item : splashScreenSourceList) {

            if (item == null || item.type != 1) {
                continue;
            }

            if (isScan) {
                // Modifies the source object itself, so the cleared value stays on the shared
                // SplashInfo.
                item.times = 0;
            }

            if (!CollectionUtil.isEmpty(blackSplashIdList)) {
                boolean isMatch = false;
                for (String id : blackSplashIdList) {
                    if (TextUtils.equals(id, item.id)) {
                        isMatch = true;
                    }
                }
                if (isMatch) {
                    continue;
                }
            }

            boolean isValid =
                    isScan
                            || (item.isValid()
                            && showOnAppointScene(triggerType, item)
                            && passesSourceCheckers(item));
            LogHelper.trace(
                    "filterValidSources source==="
                            + (item.id)
                            + "=="
                            + (item.isValid() ? "time is valid" : "time is invalid")
                            + "=="
                            + (showOnAppointScene(triggerType, item)
                            ? "scene is valid"
                            : "scene is invalid")
                            + "=="
                            + (passesSourceCheckers(item)
                            ? "source is valid"
                            : "source is invalid"));

            if (isValid) {
                // The safe-mode test applies only when no specific id was requested; an explicit
                // id bypasses it.
                if (TextUtils.isEmpty(splashId)) {
                    if (SafeModelHelper.isSafe(item.id)) {
                        validSources.add(item);
                    } else {
                        LogHelper.trace("splash screen safe mode trigger!");
                    }
                } else if (TextUtils.equals(item.id, splashId)) {
                    validSources.add(item);
                }
            }
        }
        return validSources;
    }

    /**
     * An empty name is never in the list. Any exception from contains, such as a null list, is
     * reported through AssertUtil.fail and treated as not listed.
     */
    private static boolean isPageInList(String pageName, List<String> pageLisy) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        try {
            return pageLisy.contains(pageName);
        } catch (Exception e) {
            AssertUtil.fail("getClassPath fail");
            return false;
        }
    }

    private static boolean noActivityStarted() {
        return activityCount == 0;
    }

    /**
     * Starts the read timer, then asks the operation-center service for fresh data. Errors are
     * only logged. A successful result is converted to SplashInfo and passed to processSplashInfo
     * with the same trigger type. Nothing happens when the splash config is disabled or the
     * service is missing.
     */
    void loadResource(@SplashScreenTriggerType int triggerType) {
        if (AguaUtil.disableSplashConfig()) {
            return;
        }

        LogHelper.trace("loadResource triggerType=" + triggerType);

        statistics.startReadSourceMills();

        IOperationCenterService splashScreenService =
                ServiceHub.getService(IOperationCenterService.class);
        if (splashScreenService == null) {
            return;
        }

        splashScreenService.fetchNow(
                new IOperationDataFetcher.FetchCallback() {
                    @Override
                    public void onError(String s) {
                        LogHelper.trace("loadResource fetchNow onError =" + s);
                    }

                    @Override
                    public void onSuccess(OperationDataFetchResult result) {

                        SplashInfo splashInfo = OperationResultHelper.handleOperationResult(result);
                        if (splashInfo != null) {
                            processSplashInfo(splashInfo, triggerType);
                        }
                    }
                });
    }

    void setResultListener(ISplashScreenResultListener listener) {
        resultListener = listener;
    }

    /**
     * Checks with Glide's onlyRetrieveFromCache whether the best resource for this screen is
     * already cached. On a miss it finishes with code 10001 and starts a download so a later
     * launch can find it. On a hit it attaches the resource to the source, schedules the
     * fail-count reset, stores currentSource, stops the read timer and shows the pending splash.
     * submit() runs the request without a view target, so only the listener sees the result.
     */
    public void downloadImageVerify(SplashScreenSource source) {
        if (source == null) {
            return;
        }

        final Point point = SplashScreenUtils.getDeviceScreenPoint();
        if (point == null) {
            return;
        }
        final SplashResource resource =
                SplashResourceSelector.selectBest(
                        source.resources, source.cropRateAnd, point.x, point.y);
        if (resource == null) {
            return;
        }
        Glide.with(Foundation.getApplication())
                .load(resource.url)
                .onlyRetrieveFromCache(true)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                LogHelper.trace(
                                        "downloadImageVerify onLoadFailed:" + ((e == null) ? "" : e.getMessage()));
                                onSplashFinished(10001, source);
                                downloadResource(source.id, resource, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable drawable,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                source.setSourceFileInfo(resource);
                                scheduleFailTimesReset(source);
                                currentSource = source;
                                statistics.stopReadSourceMills();
                                LogHelper.trace("onCacheResourceReady: onResourceReady");
                                showPendingSplash();
                                return false;
                            }
                        })
                .submit();
    }

    @Override
    public TechStatistics getTechStatistics() {
        return statistics;
    }

    /**
     * 返回 HOST 应用中是否有外部机制加载的 Activity 出现过
     */
    public boolean hasExternalPage() {
        // Cleared again in onActivityStarted unless that call returned early for a changed screen
        // key.
        return externalPage;
    }

    /**
     * Parses pushed JSON and only prefetches the listed images; nothing is shown from this path.
     */
    @Override
    public void onOperationCenterDataSend(String activityData) {

        OperationData operationData = GsonUtil.parse(activityData, OperationData.class);
        if (operationData == null) {
            return;
        }
        SplashInfo splashInfo = operationData.getSplashInfo();
        if (splashInfo == null) {
            return;
        }
        List<SplashScreenSource> sourceList = splashInfo.getSplashList();
        if (CollectionUtil.isEmpty(sourceList)) {
            return;
        }

        downloadSourceResources(sourceList);
    }

    /**
     * Needs a non-empty scanSplashId entry and a network connection, otherwise it returns, with a
     * network toast in the second case. It requests that one splash by id. Failures finish with
     * code 10004 and toast the server message or a fallback string. Success marks the scene as
     * "scan", which makes filterValidSources keep the source regardless of its own checks.
     */
    @Override
    public void onScanDataSend(Map<String, String> scanData) {
        if (CollectionUtil.isEmpty(scanData)) {
            return;
        }
        String splashId = scanData.get("scanSplashId");
        if (TextUtils.isEmpty(splashId)) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance()
                    .showToast(
                            ResHelper.getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
            return;
        }
        IOperationCenterService activityService =
                ServiceHub.getService(IOperationCenterService.class);
        activityService.requestOperationCenterData(
                "scan",
                "splash",
                splashId,
                new IRequestOperationDataResult() {

                    @Override
                    public void onFail(String code, String message, int time) {
                        LogHelper.trace("onScanDataSend onFail " + code + " " + time);
                        onSplashFinished(10004, null);
                        String errorMessage;
                        if (StringUtil.isEmptyWithNull(message)) {
                            errorMessage = ResHelper.getString(R.string.st_common_scan_exception);
                        } else {
                            errorMessage = message;
                        }
                        ToastManager.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String activityData, String message, String h5Url) {
                        LogHelper.trace("onScanDataSend onSuccess：" + activityData);
                        OperationData operationData = GsonUtil.parse(activityData, OperationData.class);
                        if (operationData == null) {
                            String errorMessage;
                            if (StringUtil.isEmptyWithNull(message)) {
                                errorMessage = ResHelper.getString(R.string.st_scan_data_exception);
                            } else {
                                errorMessage = message;
                            }
                            ToastManager.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
                            return;
                        }
                        SplashInfo splashInfo = operationData.getSplashInfo();
                        if (splashInfo == null) {
                            onSplashFinished(10004, null);
                            String errorMessage;
                            if (StringUtil.isEmptyWithNull(message)) {
                                errorMessage = ResHelper.getString(R.string.st_scan_data_exception);
                            } else {
                                errorMessage = message;
                            }
                            ToastManager.getInstance().showToast(errorMessage, Toast.LENGTH_SHORT);
                            return;
                        }
                        splashInfo.setCurrentScene("scan");
                        showScannedSplash(splashInfo);
                    }
                });
    }

    /**
     * The listener is told only when a source is given, but whenever a listener is set it is
     * cleared and a monitor record is sent, so a second call finds no listener and only resets and
     * releases. The load status is "1" for codes below 10000 and "2" otherwise. The statistics
     * error code replaces the finish code when it is positive. Example: code 10003 with no
     * statistics error gives status "2" and error "10003".
     */
    @Override
    public void onSplashFinished(@SplashScreenCode int code, @Nullable SplashScreenSource source) {
        LogHelper.trace(String.format("onSplashFinished state: %s source: %s", code, source));
        ISplashScreenResultListener listener = resultListener;
        if (listener != null) {
            if (source != null) {
                listener.onSplashFinished(code, source);
            }
            setResultListener(null);
            Point size = null;
            if (source != null) {
                size = SplashScreenSourceAdapter.getContainerSize(source);
            }
            Seer.getMonitorTracker()
                    .monitor(
                            statistics
                                    .sourceItemBuilder()
                                    .setSourceId(source == null ? "" : source.id)
                                    .setContainerHeight((size != null ? String.valueOf(size.y) : ""))
                                    .setContainerWidth((size != null ? String.valueOf(size.x) : ""))
                                    .setLoadStatus(
                                            code < 10000
                                                    ? "1"
                                                    : "2")
                                    .setErrorCode(
                                            statistics.getErrorCode() > 0
                                                    ? String.valueOf(statistics.getErrorCode())
                                                    : String.valueOf(code))
                                    .setSourceType((source == null ? "" : String.valueOf(source.type)))
                                    .build());
        }

        scheduleFailTimesReset(source);
        release();
    }

    /**
     * Clears the listener and currentSource, so showOnActivity returns false until a new source is
     * verified.
     */
    public void release() {
        setResultListener(null);
        LogHelper.trace("splash screen source release");
        currentSource = null;
    }

    public boolean showOnActivity(@NonNull ViewGroup container) {
        return showOnActivity(container, null);
    }

    /**
     * Trigger type 0 accepts scene 1 or 3, trigger type 1 accepts scene 2 or 3, and any other
     * trigger type or a null source gives false.
     */
    public boolean showOnAppointScene(
            @SplashScreenTriggerType int triggerType, SplashScreenSource splashScreenSource) {
        boolean validScene = false;

        if (splashScreenSource == null) {
            return validScene;
        }

        LogHelper.trace(
                "triggerType ="
                        + triggerType
                        + "  mSplashScreenSource.scene ="
                        + splashScreenSource.scene);

        if (triggerType == 0) {
            if (splashScreenSource.scene == 1
                    || splashScreenSource.scene == 3) {
                validScene = true;
            }
        }

        if (1 == triggerType) {
            if (splashScreenSource.scene == 2
                    || splashScreenSource.scene == 3) {
                validScene = true;
            }
        }

        return validScene;
    }

    /**
     * Sends one resource record: hasRetry "1" or "0" from retry, and load status "1" on success or
     * "2" on failure; a null resource sends nothing.
     */
    public void uploadSplashResourceLoadResult(
            String sourceId, @Nullable SplashResource sourceFile, boolean success, boolean retry) {
        if (sourceFile == null || resourceStatistics == null) {
            return;
        }

        Seer.getMonitorTracker()
                .monitor(
                        resourceStatistics
                                .resourceItemBuilder()
                                .setSourceId(sourceId)
                                .setHasRetry((retry ? "1" : "0"))
                                .setLoadStatus((success ? "1" : "2"))
                                .setResourceUrl(sourceFile.url)
                                .build());
    }

    /**
     * Filters the sources, lets ShuffleHelper pick one, and stops with code 10006 for trigger type
     * 1 on a tablet in landscape. Otherwise it raises the source's fail count and passes it to
     * notifySplashResource. An empty filter result or null pick clears currentSource. Any
     * throwable is reported through AssertUtil.fail and logged instead of propagating.
     */
    void processSplashInfo(SplashInfo splashInfo, @SplashScreenTriggerType int triggerType) {
        if (splashInfo == null) {
            return;
        }

        try {
            List<SplashScreenSource> validSources = filterValidSources(splashInfo, triggerType);
            if (CollectionUtil.isEmpty(validSources)) {
                currentSource = null;
                LogHelper.trace("filterValidConfig ValidSources is empty");
                return;
            }
            SplashScreenSource splashScreenSource = ShuffleHelper.shuffle(validSources);

            if (splashScreenSource == null) {
                currentSource = null;
                LogHelper.trace("filterValidConfig screenSource is NULL");
                return;
            }

            // 平板且是横屏下不显示闪屏
            if (triggerType == 1
                    && SplashScreenUtils.isTabletDevices()
                    && SplashScreenUtils.isLandScreen()) {
                onSplashFinished(10006, splashScreenSource);
                return;
            }

            // The count raised here is reset only through scheduleFailTimesReset, after a cache
            // hit or a finish. filterValidSources consults SafeModelHelper.isSafe for the same id
            // on later runs.
            SafeModelHelper.increaseFailTimes(splashScreenSource.id);

            if (1 != splashScreenSource.type) {
                LogHelper.trace("splash resource type is Error");
                return;
            }
            notifySplashResource(splashScreenSource);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
            LogHelper.trace("filterValidConfig exception" + throwable.getMessage());
        }
    }

    @Nullable
    SplashScreenSource getCurrentSource() {
        return currentSource;
    }

    void reserved() {}

    /**
     * Needs a verified currentSource and a container whose context is a FragmentActivity,
     * otherwise returns false. The view model is scoped to that activity, so the attached fragment
     * can get the same instance. It receives the optional background view, this manager as result
     * listener and the current source.
     */
    public boolean showOnActivity(@NonNull ViewGroup container, View mSplashBgView) {
        if (initialized == null || !initialized.get() || currentSource == null) {
            LogHelper.trace("showOnActivity / did not initialize yet! trigger: ");
            return false;
        }

        LogHelper.trace("showOnActivity source: " + currentSource);

        if (!(container.getContext() instanceof FragmentActivity)) {
            AssertUtil.fail("activity must FragmentActivity");
            return false;
        }

        FragmentActivity activity = (FragmentActivity) container.getContext();
        SplashScreenViewModel viewModel =
                ViewModelProviders.of(activity).get(SplashScreenViewModel.class);
        // Attach fragment
        attachSplashFragment(activity, container);
        viewModel.refreshSplashBgView(mSplashBgView);
        // Routes the view model's result to onSplashFinished here, which forwards it to
        // resultListener and releases the source.
        viewModel.setResultListener(this);
        viewModel.refreshScreenSourceData(currentSource, this);
        return true;
    }
}

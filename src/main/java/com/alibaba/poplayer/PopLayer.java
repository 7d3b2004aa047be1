/*
 * Constructing a PopLayer publishes it as the global reference, and setup then wires it to the
 * app: lifecycle callbacks and a fragment broadcast receiver both lead to onPageChanged. That
 * method records the current activity and page, matches page configs by time and read limit, and
 * sends each match through the face adapter's optional user check to show. show builds the view
 * from a registered class or factory and hands it to LayerManager, which caps how many popups show
 * per activity. A config reload runs off the main thread, then posts a re-check of the recorded
 * page back to the main thread.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.poplayer.factory.PLViewInfo;
import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.info.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.ILogAdapter;
import com.alibaba.poplayer.norm.IPopLayerViewFactoryAdapter;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.alibaba.poplayer.track.UserTrackManager;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.google.gson.Gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Popups over app pages ("PopLayer"). Popup configs come from the page config adapter; each names
 * its pages, time window, read limit and view type. When a page shows (an activity resumes, or a
 * fragment page of an activity marked {@link PopupAllowedFromFragment} is announced by the
 * {@link #ACTION_FRAGMENT_SWITCH} broadcast), the configs of that page that are in time and under
 * their limit become requests; after the app's optional user check each shows in a view of its
 * type over the activity (see LayerManager). A view closes itself (close button, the page's
 * script) and so ends its request.
 */
public class PopLayer {

    public static final String VERSION = "1.0.0";

    /**
     * Local broadcast announcing a fragment page (extra {@link #EXTRA_FRAGMENT_NAME}).
     */
    public static final String ACTION_FRAGMENT_SWITCH = "com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH";
    public static final String EXTRA_FRAGMENT_NAME = "fragment_name";

    /**
     * Domain of the page configs in updateCacheConfigAsync.
     */
    public static final int DOMAIN_PAGE = 2;

    /**
     * On an activity with this mark, pages are the fragment names announced by broadcast, not the
     * activity itself.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface PopupAllowedFromFragment {
    }

    /**
     * Holds the most recently constructed instance. Views and the frequency helper reach PopLayer
     * through it, so constructing a second instance replaces the first for them.
     */
    private static volatile PopLayer sReference;

    protected final IFaceAdapter mFaceAdapter;
    protected final IConfigAdapter mPageConfigAdapter;
    protected final IConfigAdapter mViewConfigAdapter;
    protected final IConfigAdapter mTriggerConfigAdapter;
    protected final LayerManager mLayerManager;

    /**
     * Maps a type name to a view class. show checks this map before the factories, so a class
     * registered for a type wins over a factory for the same type.
     */
    private final Map<String, Class<? extends PopLayerBaseView>> mViewTypes =
            new ConcurrentHashMap<String, Class<? extends PopLayerBaseView>>();
    private final Map<String, IPopLayerViewFactoryAdapter> mViewFactories =
            new ConcurrentHashMap<String, IPopLayerViewFactoryAdapter>();
    /**
     * Type used by configs whose type is empty. registerViewType with a factory can replace it.
     */
    private volatile String mDefaultViewType = "webview";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once by setup. While it is null, loadConfigs returns nothing and the frequency helper
     * finds no preferences, so reads count as 0 and are not stored.
     */
    private Application mApp;
    /**
     * Weak, so a destroyed activity is not kept alive. It is set on resume and on each page
     * change, and cleared when that same activity is destroyed.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<Activity>(null);
    /**
     * The last page checked. The config reload re-checks it, and a resume of an activity marked
     * PopupAllowedFromFragment sets it to null until a broadcast names a page.
     */
    private String mCurrentPage;

    public PopLayer(IFaceAdapter faceAdapter, IConfigAdapter pageConfigAdapter, IConfigAdapter viewConfigAdapter,
                    IConfigAdapter triggerConfigAdapter, ILayerMgrAdapter layerMgrAdapter) {
        mFaceAdapter = faceAdapter;
        mPageConfigAdapter = pageConfigAdapter;
        mViewConfigAdapter = viewConfigAdapter;
        mTriggerConfigAdapter = triggerConfigAdapter;
        mLayerManager = new LayerManager(layerMgrAdapter);
        sReference = this;
    }

    public static PopLayer getReference() {
        return sReference;
    }

    public String getVersion() {
        return VERSION;
    }

    public Application getApp() {
        return mApp;
    }

    public LayerManager getLayerManager() {
        return mLayerManager;
    }

    public IFaceAdapter getFaceAdapter() {
        return mFaceAdapter;
    }

    /**
     * Whether popups may show at all.
     */
    public boolean isAppPopLayerEnable() {
        // Subclasses can override this to turn popups off; onPageChanged stops before matching any
        // config when it returns false.
        return true;
    }

    public void registerLogAdapter(ILogAdapter adapter) {
        PopLayerLog.setLogAdapter(adapter);
    }

    /**
     * Registers a view class for the type in its {@link PLViewInfo}; it needs a (Context)
     * constructor.
     */
    public void registerViewType(Class<? extends PopLayerBaseView> viewClass) {
        if (viewClass == null) {
            return;
        }
        PLViewInfo info = viewClass.getAnnotation(PLViewInfo.class);
        if (info == null || TextUtils.isEmpty(info.type())) {
            PopLayerLog.Loge("view type without PLViewInfo: " + viewClass.getName());
            return;
        }
        // A later class with the same type replaces the earlier one.
        mViewTypes.put(info.type(), viewClass);
    }

    /**
     * Registers a factory making the views of the given types; defaultType is the type of configs
     * that name none.
     */
    public void registerViewType(IPopLayerViewFactoryAdapter factory, List<String> viewTypes, String defaultType) {
        if (factory == null || viewTypes == null) {
            return;
        }
        for (String type : viewTypes) {
            // Empty type names are skipped; a type registered again is taken over by the new
            // factory.
            if (!TextUtils.isEmpty(type)) {
                mViewFactories.put(type, factory);
            }
        }
        if (!TextUtils.isEmpty(defaultType)) {
            mDefaultViewType = defaultType;
        }
    }

    /**
     * Starts PopLayer: view types, configs, and the page watching.
     */
    public void setup(Application application) {
        // A second call is ignored, because mApp is already set.
        if (application == null || mApp != null) {
            return;
        }
        mApp = application;
        mFaceAdapter.registerTrackViewTypes(application, this);
        mFaceAdapter.registerNavPreprocessor(application, this);
        // The layer manager reads its max_showing setting here, before any config container is
        // initialized or any page is checked.
        mLayerManager.init();
        for (IConfigAdapter adapter : new IConfigAdapter[]{mPageConfigAdapter, mViewConfigAdapter, mTriggerConfigAdapter}) {
            if (adapter != null) {
                adapter.initializeConfigContainer(application, this);
                adapter.addConfigObserver(application, this);
            }
        }
        // Only lifecycle events after this call are seen, so an activity already resumed is not
        // checked until its next resume.
        application.registerActivityLifecycleCallbacks(new LifecycleWatcher());
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String page = intent.getStringExtra(EXTRA_FRAGMENT_NAME);
                Activity activity = mCurrentActivity.get();
                // The announced page is applied to the last resumed activity. The broadcast is
                // ignored when no activity is recorded or the name is empty.
                if (activity != null && !TextUtils.isEmpty(page)) {
                    onPageChanged(activity, page);
                }
            }
        }, new IntentFilter(ACTION_FRAGMENT_SWITCH));
        PopLayerLog.Logi("PopLayer setup, version %s", VERSION);
    }

    /**
     * Reloads the configs of the domain from its adapter (off the main thread), then checks the
     * current page again.
     */
    public void updateCacheConfigAsync(final int domain, final String version) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // Whatever the domain, configs are read from the page config adapter; domain only
                // appears in the log line.
                List<BaseConfigItem> configs = loadConfigs(mPageConfigAdapter);
                PageTriggerService.instance().getConfigMgr().setConfigs(configs, version);
                PopLayerLog.Logi("configs updated, domain %s version %s count %s", domain, version, configs.size());
                // The re-check is posted to the main thread because onPageChanged adds views to
                // the activity.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = mCurrentActivity.get();
                        if (activity != null && mCurrentPage != null) {
                            onPageChanged(activity, mCurrentPage);
                        }
                    }
                });
            }
        };
        // Uses the face adapter's runner when it accepts the task, that is, when runNewRunnable
        // returns true; otherwise a dedicated thread runs it.
        if (mFaceAdapter == null || !mFaceAdapter.runNewRunnable(load)) {
            new Thread(load, "poplayer-config").start();
        }
    }

    private List<BaseConfigItem> loadConfigs(IConfigAdapter adapter) {
        List<BaseConfigItem> configs = new ArrayList<BaseConfigItem>();
        if (adapter == null || mApp == null) {
            return configs;
        }
        // The value under the observer key lists config keys separated by commas. For example, "a,
        // b,,c" splits into "a", " b", "" and "c"; after trimming, the empty entry is skipped,
        // leaving a, b and c.
        String keys = adapter.getConfigItemByKey(mApp,
                PageTriggerService.instance().getConfigMgr().getObserverConfigSetKey());
        if (TextUtils.isEmpty(keys)) {
            return configs;
        }
        Gson gson = new Gson();
        for (String key : keys.split(",")) {
            String k = key.trim();
            if (k.isEmpty()) {
                continue;
            }
            try {
                String json = adapter.getConfigItemByKey(mApp, k);
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                BaseConfigItem item = gson.fromJson(json, BaseConfigItem.class);
                if (item != null) {
                    // A config without a uuid takes its key, so the frequency records and the
                    // showing check always have an id to match.
                    if (TextUtils.isEmpty(item.uuid)) {
                        item.uuid = k;
                    }
                    configs.add(item);
                }
            } catch (RuntimeException e) {
                // A config that fails to parse is logged and skipped; the others still load.
                PopLayerLog.dealException("bad config " + k, e);
            }
        }
        return configs;
    }

    /**
     * A page showed on the activity: its popups that may show now are asked for.
     */
    public void onPageChanged(final Activity activity, String page) {
        // The activity and page are recorded before the early return, so a later config reload can
        // re-check this page.
        mCurrentActivity = new WeakReference<Activity>(activity);
        mCurrentPage = page;
        if (!isAppPopLayerEnable() || activity == null || activity.isFinishing()) {
            return;
        }
        // The time-window check uses the face adapter's clock when there is one, and the device
        // clock otherwise.
        long now = mFaceAdapter != null ? mFaceAdapter.getCurrentTimeStamp(activity) : System.currentTimeMillis();
        // Snapshot of the popups already on this activity, taken once before the loop; a config
        // whose uuid is among them is not asked for again.
        List<PopRequest> showing = mLayerManager.getShowing(activity);
        for (BaseConfigItem config : PageTriggerService.instance().findConfigs(page, now)) {
            // Read limit. For example, times = 3 with 3 recorded reads is skipped, while times <=
            // 0 means no limit.
            if (isShowing(showing, config) || !PopFrequencyInfoFileHelper.pageInstance().isAllowed(config)) {
                continue;
            }
            final HuDongPopRequest request = new HuDongPopRequest(activity, page, config);
            if (mFaceAdapter != null) {
                mFaceAdapter.preparePopCheckRequest(request);
            }
            // true means the check runs asynchronously and its result arrives on the listener,
            // which is then posted to the main thread. false, or no face adapter, shows the
            // request at once.
            boolean checking = mFaceAdapter != null && mFaceAdapter.startPopCheckRequest(request, new IUserCheckRequestListener() {
                @Override
                public void onFinished(final boolean pass, final String reason) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pass) {
                                show(request);
                            } else {
                                // A refused request is only logged; nothing is shown or recorded
                                // for it.
                                PopLayerLog.Logi("user check refused %s: %s", HuDongPopRequest.getUUID(request), reason);
                            }
                        }
                    });
                }
            });
            if (!checking) {
                show(request);
            }
        }
    }

    /**
     * Matches by config uuid; showing requests that have no config never match.
     */
    private static boolean isShowing(List<PopRequest> showing, BaseConfigItem config) {
        for (PopRequest request : showing) {
            BaseConfigItem item = HuDongPopRequest.getConfigFromRequest(request);
            if (item != null && TextUtils.equals(item.uuid, config.uuid)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void show(HuDongPopRequest request) {
        Activity activity = request.getAttachActivity();
        BaseConfigItem config = request.getConfigItem();
        // Checked again because a user check can finish after the activity has closed.
        if (activity == null || activity.isFinishing() || config == null) {
            return;
        }
        // An empty type falls back to the default, so "" becomes "webview" unless a factory
        // registration changed the default.
        String type = TextUtils.isEmpty(config.type) ? mDefaultViewType : config.type;
        Class<? extends PopLayerBaseView> viewClass = mViewTypes.get(type);
        IPopLayerViewFactoryAdapter factory = mViewFactories.get(type);
        if (viewClass == null && factory == null) {
            PopLayerLog.Loge("no view for type " + config.type);
            return;
        }
        PopLayerBaseView view;
        try {
            if (viewClass != null) {
                // getConstructor finds only a public (Context) constructor. A missing constructor
                // or any failure in init is caught below and drops the request.
                Constructor<? extends PopLayerBaseView> constructor = viewClass.getConstructor(Context.class);
                view = constructor.newInstance(activity);
            } else {
                view = factory.generatePopLayerViewByType(activity, type);
            }
            view.init(activity, request);
        } catch (Throwable t) {
            PopLayerLog.dealException("create view failed", t);
            return;
        }
        // init is expected to call setPopRequest when the content is usable; a view that left it
        // null is destroyed and never added.
        if (view.getPopRequest() == null) {
            view.destroyView();
            return;
        }
        // LayerManager refuses when the activity is gone or already shows max_showing popups. The
        // view is then destroyed, and no show is recorded.
        if (!mLayerManager.add(request, view)) {
            view.destroyView();
            return;
        }
        view.onViewAdded(activity);
        // Records the show time without resetting the read count; reads are counted separately,
        // when the view calls increaseReadTimes.
        PopFrequencyInfoFileHelper.pageInstance().updateConfigFrequencyInfo(config, false);
        Map<String, String> params = new HashMap<String, String>();
        // Null uuid and page are tracked as empty strings.
        params.put("uuid", config.uuid != null ? config.uuid : "");
        params.put("page", request.getPage() != null ? request.getPage() : "");
        UserTrackManager.instance().trackAction("pop", request.getAttachActivityName(), config, params);
    }

    /**
     * Ends a request: its view leaves the page and is destroyed.
     */
    @SuppressWarnings("rawtypes")
    public void removeRequest(PopRequest popRequest) {
        if (popRequest == null) {
            return;
        }
        if (mFaceAdapter != null) {
            // A user check still pending for the request is cancelled first.
            mFaceAdapter.cancelPopCheckRequest(popRequest);
        }
        // LayerManager detaches the view from its parent; destroyView then clears its children.
        // PopLayerBaseView.close reaches here once per view, guarded by its closed flag.
        mLayerManager.remove(popRequest);
        Object layer = popRequest.getLayer();
        if (layer instanceof PopLayerBaseView) {
            ((PopLayerBaseView) layer).destroyView();
        }
    }

    private final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Recorded before the page check, so fragment broadcasts go to this activity.
            mCurrentActivity = new WeakReference<Activity>(activity);
            // Popups already on this activity are told it is in front again.
            for (PopRequest request : mLayerManager.getShowing(activity)) {
                if (request.getLayer() instanceof PopLayerBaseView) {
                    ((PopLayerBaseView) request.getLayer()).onActivityResumed();
                }
            }
            if (activity.getClass().isAnnotationPresent(PopupAllowedFromFragment.class)) {
                // Marked activities clear the page and wait for a broadcast, so a config reload
                // does not re-check a page left over from another activity.
                mCurrentPage = null;
                return;
            }
            // The page key is the activity's fully qualified class name.
            onPageChanged(activity, activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (PopRequest request : mLayerManager.getShowing(activity)) {
                if (request.getLayer() instanceof PopLayerBaseView) {
                    ((PopLayerBaseView) request.getLayer()).onActivityPaused();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // getShowing returns a copy, so removing requests while looping over it is allowed.
            for (PopRequest request : mLayerManager.getShowing(activity)) {
                removeRequest(request);
            }
            // Cleared only when this is still the current activity, since the next activity can
            // resume before this one is destroyed.
            if (mCurrentActivity.get() == activity) {
                mCurrentActivity = new WeakReference<Activity>(null);
            }
        }
    }
}

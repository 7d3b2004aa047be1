/*
 * Stand-in for com.idlefish.flutterboost.containers.FlutterBoostActivity (FlutterBoost, a Flutter host library; not served here). Host stand-in: an activity showing a page of the shared FlutterBoost engine; it attaches the engine's view while it is in front.
 */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * CachedEngineIntentBuilder packs the cached engine id FlutterBoost.ENGINE_ID, the background
 * mode, url, unique id and any params into intent extras, and the activity's getters read them
 * back, giving an empty map when no params were set. On resume, or on becoming the top resumed
 * activity, flutterOnResume attaches this page's FlutterView to the engine, then tells the plugin,
 * when there is one, that the app is in the foreground and this container appeared. isAttached
 * starts from the view's own state in onCreate and keeps attach and detach from repeating.
 * onDestroy detaches the view and reports the container destroyed before super.onDestroy runs.
 */
public class FlutterBoostActivity extends FlutterActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";
    public static final String EXTRA_DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";

    private boolean isAttached;

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterBoostActivity> activityClass;
        private boolean destroyEngineWithActivity;
        private String backgroundMode = FlutterActivityLaunchConfigs.BackgroundMode.opaque.name();
        private String url;
        private HashMap<String, Object> params;
        private String uniqueId;

        public CachedEngineIntentBuilder(Class<? extends FlutterBoostActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public CachedEngineIntentBuilder destroyEngineWithActivity(boolean destroyEngineWithActivity) {
            this.destroyEngineWithActivity = destroyEngineWithActivity;
            return this;
        }

        public CachedEngineIntentBuilder backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode.name();
            return this;
        }

        public CachedEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineIntentBuilder urlParams(Map<String, Object> params) {
            this.params = params instanceof HashMap ? (HashMap<String, Object>) params
                    : params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineIntentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID)
                    .putExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, destroyEngineWithActivity)
                    .putExtra(FlutterActivityLaunchConfigs.EXTRA_BACKGROUND_MODE, backgroundMode)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_UNIQUE_ID, uniqueId);
            if (params != null) {
                intent.putExtra(EXTRA_URL_PARAM, (Serializable) params);
            }
            return intent;
        }
    }

    public String getUrl() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable s = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_URL_PARAM);
        return s instanceof Map ? (Map<String, Object>) s : new HashMap<String, Object>();
    }

    /** True when the page draws an opaque background (background mode opaque). */
    public boolean isOpaque() {
        return getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    public String getUniqueId() {
        String id = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_UNIQUE_ID);
        // as FlutterBoost does, a container opened without one gets its own
        return id != null ? id : "container_" + System.identityHashCode(this);
    }

    @Override
    public boolean shouldDestroyEngineWithHost() {
        return getIntent() != null && getIntent().getBooleanExtra(EXTRA_DESTROY_ENGINE_WITH_ACTIVITY, false);
    }

    public void attachToEngineIfNeeded() {
        if (!isAttached && getFlutterView() != null && getFlutterEngine() != null) {
            getFlutterView().attachToFlutterEngine(getFlutterEngine());
            isAttached = true;
        }
    }

    public void detachFromEngineIfNeeded() {
        if (isAttached && getFlutterView() != null) {
            getFlutterView().detachFromFlutterEngine();
            isAttached = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAttached = getFlutterView() != null && getFlutterView().isAttachedToFlutterEngine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doOnResume();
    }

    protected void doOnResume() {
        flutterOnResume();
    }

    /** Puts this page's view on the shared engine and tells Flutter the app is in front. */
    protected void flutterOnResume() {
        attachToEngineIfNeeded();
        if (FlutterBoost.instance().getPlugin() != null) {
            FlutterBoost.instance().getPlugin().onForeground();
            FlutterBoost.instance().getPlugin().onContainerAppeared(getUniqueId(), getUrl(), getUrlParams());
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        doOnTopResumedActivityChanged(isTopResumedActivity);
    }

    protected void doOnTopResumedActivityChanged(boolean isTopResumedActivity) {
        if (isTopResumedActivity) {
            flutterOnResume();
        }
    }

    @Override
    protected void onDestroy() {
        detachFromEngineIfNeeded();
        if (FlutterBoost.instance().getPlugin() != null) {
            FlutterBoost.instance().getPlugin().onContainerDestroyed(getUniqueId());
        }
        super.onDestroy();
    }
}

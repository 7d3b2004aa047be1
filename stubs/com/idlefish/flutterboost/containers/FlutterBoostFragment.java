/*
 * Stand-in for com.idlefish.flutterboost.containers.FlutterBoostFragment (FlutterBoost, a Flutter host library; not served here). Host stand-in: a fragment showing a page of the shared FlutterBoost engine.
 */
package com.idlefish.flutterboost.containers;

import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.TransparencyMode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * CachedEngineFragmentBuilder writes the cached engine id, the destroy flag, the render and
 * transparency modes, the attach-to-activity flag, the url (default "/"), the unique id and a
 * copied params map into the fragment's arguments. build creates the chosen class through its
 * no-argument constructor, made accessible first, and wraps any failure in a RuntimeException
 * naming that class. The getters read the arguments back, giving an empty map when there are no
 * params. getUniqueId gives null when no id was set, while FlutterBoostActivity makes one up.
 */
public class FlutterBoostFragment extends FlutterFragment {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_PARAM = "url_param";
    public static final String EXTRA_UNIQUE_ID = "unique_id";

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private boolean destroyEngineWithFragment;
        private RenderMode renderMode = RenderMode.surface;
        private TransparencyMode transparencyMode = TransparencyMode.opaque;
        private boolean shouldAttachEngineToActivity = true;
        private String url = "/";
        private HashMap<String, Object> params;
        private String uniqueId;

        public CachedEngineFragmentBuilder() {
            this(FlutterBoostFragment.class);
        }

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> subclass) {
            fragmentClass = subclass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.params = params == null ? null : new HashMap<>(params);
            return this;
        }

        public CachedEngineFragmentBuilder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public CachedEngineFragmentBuilder destroyEngineWithFragment(boolean destroyEngineWithFragment) {
            this.destroyEngineWithFragment = destroyEngineWithFragment;
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        protected Bundle createArgs() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, FlutterBoost.ENGINE_ID);
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, destroyEngineWithFragment);
            args.putString(ARG_FLUTTERVIEW_RENDER_MODE, renderMode.name());
            args.putString(ARG_FLUTTERVIEW_TRANSPARENCY_MODE, transparencyMode.name());
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, shouldAttachEngineToActivity);
            args.putString(EXTRA_URL, url);
            args.putString(EXTRA_UNIQUE_ID, uniqueId);
            if (params != null) {
                args.putSerializable(EXTRA_URL_PARAM, params);
            }
            return args;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                java.lang.reflect.Constructor<? extends FlutterBoostFragment> c = fragmentClass.getDeclaredConstructor();
                c.setAccessible(true);
                T frag = (T) c.newInstance();
                frag.setArguments(createArgs());
                return frag;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterBoostFragment subclass ("
                        + fragmentClass.getName() + ")", e);
            }
        }
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_URL);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Serializable s = getArguments() == null ? null : getArguments().getSerializable(EXTRA_URL_PARAM);
        return s instanceof Map ? (Map<String, Object>) s : new HashMap<String, Object>();
    }

    public String getUniqueId() {
        return getArguments() == null ? null : getArguments().getString(EXTRA_UNIQUE_ID);
    }
}

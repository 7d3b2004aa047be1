/*
 * Creates Flutter fragments in one of two ways: on an engine spawned from a single shared
 * FlutterEngineGroup, which the static initializer builds from the application, or on an engine
 * that the fragment creates for itself. Each instance takes a distinct id from a static counter.
 * The group path starts the Dart entrypoint on a new engine, stores that engine in
 * FlutterEngineCache under the id, and builds a LightFlutterFragment that finds the engine by that
 * id. Both paths use texture rendering and turn any Throwable into a reported failure plus an
 * empty fallback fragment.
 */
package cn.alrebex.android.flutter.enginegroup;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.concurrent.atomic.AtomicInteger;

public class EngineBindings {
    private static FlutterEngineGroup engineGroup;
    private static final RenderMode renderMode = RenderMode.texture;
    private final String engineId;

    /**
     * incrementAndGet increments before the first read, so the first instance gets id "1", the
     * second "2", and so on.
     */
    private static AtomicInteger engineIdCounter = new AtomicInteger();

    static {
        engineGroup = new FlutterEngineGroup(Foundation.getApplication());
    }

    public EngineBindings() {
        engineId = String.valueOf(engineIdCounter.incrementAndGet());
    }

    public Fragment buildFragmentWithEngineGroup(
            Context context, String initialRoute, String entrypoint) {
        DartExecutor.DartEntrypoint dartEntrypoint =
                new DartExecutor.DartEntrypoint(
                        FlutterInjector.instance().flutterLoader().findAppBundlePath(), entrypoint);
        try {
            // The engine is created and starts running Dart here, before the fragment exists; the
            // fragment later looks it up in the cache by this id.
            FlutterEngineCache.getInstance()
                    .put(getEngineId(), engineGroup.createAndRunEngine(context, dartEntrypoint));
            // The custom builder puts the route and entrypoint into the fragment's arguments
            // alongside the cached engine id.
            return new CustomEngineFragmentBuilder(LightFlutterFragment.class, getEngineId())
                    .renderMode(renderMode)
                    .initialRoute(initialRoute)
                    .dartEntrypoint(entrypoint)
                    .build();
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
            LightFlutterUtils.traceD(ex.getMessage());

            return new LightFlutterFallbackFragment();
        }
    }

    public Fragment buildFragmentWithSeparatedEngine(String initialRoute, String entrypoint) {
        try {
            // Nothing goes into the cache on this path, so this instance's engine id is not used
            // by the fragment.
            return new FlutterFragment.NewEngineFragmentBuilder(LightFlutterFragment.class)
                    .renderMode(renderMode)
                    .initialRoute(initialRoute)
                    .dartEntrypoint(entrypoint)
                    .build();
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
            LightFlutterUtils.traceD(ex.getMessage());

            return new LightFlutterFallbackFragment();
        }
    }

    public String getEngineId() {
        return engineId;
    }

    // Cached-engine builder that also passes the initial route and Dart entrypoint as arguments.
    public static class CustomEngineFragmentBuilder
            extends FlutterFragment.CachedEngineFragmentBuilder {
        private String route = "/";
        private String entrypoint = "main";

        public CustomEngineFragmentBuilder(
                @NonNull Class<? extends FlutterFragment> subclass, @NonNull String engineId) {
            super(subclass, engineId);
        }

        @Override
        @NonNull
        protected Bundle createArgs() {
            // Starts from the parent's arguments and adds the route and entrypoint, which fall
            // back to "/" and "main" when their setters were never called.
            final Bundle args = super.createArgs();
            args.putString("initial_route", route);
            args.putString("dart_entrypoint", entrypoint);

            return args;
        }

        @NonNull
        public CustomEngineFragmentBuilder dartEntrypoint(@NonNull String entrypoint) {
            this.entrypoint = entrypoint;
            return this;
        }

        @NonNull
        public CustomEngineFragmentBuilder initialRoute(@NonNull String route) {
            this.route = route;
            return this;
        }

        @NonNull
        @Override
        public CustomEngineFragmentBuilder renderMode(@NonNull RenderMode renderMode) {
            // The cast lets the chain go on with initialRoute and dartEntrypoint; it holds because
            // the parent setter returns the same builder.
            return (CustomEngineFragmentBuilder) super.renderMode(renderMode);
        }
    }
}

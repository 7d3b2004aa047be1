/*
 * Stand-in for io.flutter.embedding.engine.FlutterEngineGroup (Flutter engine, a host; not served here). Host stand-in: makes engines that start at a Dart entrypoint.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    private final List<FlutterEngine> activeEngines = new ArrayList<>();
    private final String[] dartVmArgs;

    public FlutterEngineGroup(Context context) {
        this(context, null);
    }

    public FlutterEngineGroup(Context context, String[] dartVmArgs) {
        this.dartVmArgs = dartVmArgs;
    }

    public FlutterEngine createAndRunDefaultEngine(Context context) {
        return createAndRunEngine(context, null);
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        return createAndRunEngine(context, dartEntrypoint, null);
    }

    /**
     * Every engine here is a new FlutterEngine and initialRoute is ignored, while Flutter spawns
     * later engines from an active one so they share resources, and sets initialRoute on the
     * engine's navigation channel.
     */
    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint,
            String initialRoute) {
        final FlutterEngine engine = new FlutterEngine(context, dartVmArgs);
        engine.getDartExecutor().executeDartEntrypoint(
                dartEntrypoint == null ? DartExecutor.DartEntrypoint.createDefault() : dartEntrypoint);
        activeEngines.add(engine);
        engine.addEngineLifecycleListener(new FlutterEngine.EngineLifecycleListener() {
            @Override
            public void onPreEngineRestart() {
            }

            @Override
            public void onEngineWillDestroy() {
                activeEngines.remove(engine);
            }
        });
        return engine;
    }
}

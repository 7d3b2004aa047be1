/*
 * Describes the monitoring record for module "flutter_card", point "lifecycle". The record has two
 * dimensions, engine_state and lifecycle, and one measured value, cost_millis. The nested
 * annotations restrict which constants each field may take.
 */
package cn.alrebex.android.flutter.enginegroup.utils;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

/**
 * 轻量级flutter统计信息。
 *
 */
@ModulePoint(module = "flutter_card", point = "lifecycle")
public class LightFlutterLifecycleStatItem {
    /**
     * Limited to the four LightFlutterEngineState values 0 to 3. LightFlutterStatHelper reports it
     * as a string, for example "1".
     */
    @LightFlutterEngineState
    @Dim(name = "engine_state")
    public int engineState;
    /**
     * Milliseconds since the start time passed to LightFlutterStatHelper.onEngineLoaded.
     */
    @Val(name = "cost_millis")
    public double costMillis;
    @LightFlutterLifecycle
    @Dim(name = "lifecycle")
    public String lifecycle;

    @IntDef({
            LightFlutterEngineState.GROUP_NEW_ENGINE,
            LightFlutterEngineState.GROUP_SPAWN_ENGINE,
            LightFlutterEngineState.SEPARATE_NEW_ENGINE,
            LightFlutterEngineState.VISIBILITY_CHANGED
    })
    public @interface LightFlutterEngineState {
        // These values reach reports as their decimal strings, so renumbering them changes the
        // reported data.
        int GROUP_NEW_ENGINE = 0;
        int GROUP_SPAWN_ENGINE = 1;
        int SEPARATE_NEW_ENGINE = 2;
        int VISIBILITY_CHANGED = 3;
    }

    @StringDef({
            LightFlutterLifecycle.ON_RENDER_CALLBACK,
            LightFlutterLifecycle.ON_LAYOUT_CALLBACK,
            LightFlutterLifecycle.ON_DATA_CALLBACK,
            LightFlutterLifecycle.ON_FIRST_RENDER_CALLBACK,
            LightFlutterLifecycle.ON_FIRST_LAYOUT_CALLBACK,
            LightFlutterLifecycle.ON_FIRST_DATA_CALLBACK,
            LightFlutterLifecycle.ON_ENGINE_CREATED,
    })
    public @interface LightFlutterLifecycle {
        // The "1st_" values are reported for the first callback of each kind after the helper is
        // created; the plain values are reported for later ones.
        String ON_ENGINE_CREATED = "engine_created";
        String ON_FIRST_RENDER_CALLBACK = "1st_render";
        String ON_FIRST_LAYOUT_CALLBACK = "1st_layout";
        String ON_FIRST_DATA_CALLBACK = "1st_data";
        String ON_RENDER_CALLBACK = "render";
        String ON_LAYOUT_CALLBACK = "layout";
        String ON_DATA_CALLBACK = "data";
    }
}

/*
 * Times the lifecycle of one Flutter engine and reports each stage to Seer. onEngineLoaded records
 * the engine id, state and start time, and reports "engine_created". Each later data, layout or
 * render callback reports the time elapsed since that start. The first callback of each kind is
 * tagged with a "1st_" value and later ones with the plain value.
 */
package cn.alrebex.android.flutter.enginegroup.utils;

import android.os.SystemClock;

import com.calteno.open.seer.adapter.Seer;

public class LightFlutterStatHelper {
    private @LightFlutterLifecycleStatItem.LightFlutterEngineState
    int engineState;
    private boolean firstDataPending = true;
    private boolean firstLayoutPending = true;
    private boolean firstRenderPending = true;
    private long startMillis;
    private String engineId;

    /**
     * Sends one record with the current engine state, elapsed time and lifecycle value through
     * Seer's monitor tracker.
     */
    private void reportLifecycle(@LightFlutterLifecycleStatItem.LightFlutterLifecycle String lifecycle) {
        long elapsedMillis = elapsedMillis();
        LightFlutterLifecycleStatItemProxy item = LightFlutterLifecycleStatItemProxy.Builder.create()
                .setEngineState(String.valueOf(engineState))
                .setCostMillis(elapsedMillis)
                .setLifecycle(lifecycle)
                .build();
        Seer.getMonitorTracker()
                .monitor(item);
        StringBuilder builder = new StringBuilder()
                .append("mEngineId: ").append(engineId)
                .append(" \n")
                .append("engine_state: ").append(engineState)
                .append(" \n")
                .append("cost_millis: ").append(elapsedMillis)
                .append(" \n")
                .append("lifecycle: ").append(lifecycle)
                .append(" \n");
    }

    /**
     * Both ends use SystemClock.uptimeMillis, so time in deep sleep is not counted. If
     * onEngineLoaded has not run, startMillis is 0 and the result is the whole uptime.
     */
    private long elapsedMillis() {
        return currentMillis() - startMillis;
    }

    public long currentMillis() {
        return SystemClock.uptimeMillis();
    }

    /**
     * The flag turns false after the first call. With start 10000 and a call at 10250, the first
     * report is "1st_data" with cost 250, and later ones are "data".
     */
    public void onDataCallback() {
        reportLifecycle(firstDataPending ? LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_FIRST_DATA_CALLBACK : LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_DATA_CALLBACK);
        firstDataPending = false;
    }

    /**
     * Callers should pass startMillis from currentMillis so both ends share a clock. The
     * first-callback flags are not reset here.
     */
    public void onEngineLoaded(String engineId, @LightFlutterLifecycleStatItem.LightFlutterEngineState int engineState, long startMillis) {
        this.engineState = engineState;
        this.startMillis = startMillis;
        this.engineId = engineId;
        reportLifecycle(LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_ENGINE_CREATED);
    }

    public void onLayoutCallback() {
        reportLifecycle(firstLayoutPending ? LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_FIRST_LAYOUT_CALLBACK : LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_LAYOUT_CALLBACK);
        firstLayoutPending = false;
    }

    public void onRenderCallback() {
        reportLifecycle(firstRenderPending ? LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_FIRST_RENDER_CALLBACK : LightFlutterLifecycleStatItem.LightFlutterLifecycle.ON_RENDER_CALLBACK);
        firstRenderPending = false;
    }

}

/*
 * Builds the monitoring record sent to Seer, using the same module and point names as
 * LightFlutterLifecycleStatItem. The target is created only through Builder: create gives empty
 * dimension and measure sets, the setters add named entries, and build attaches both sets to a new
 * target.
 */
package cn.alrebex.android.flutter.enginegroup.utils;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LightFlutterLifecycleStatItemProxy extends MonitorTarget {
    private LightFlutterLifecycleStatItemProxy() {
        // Module and point must match the @ModulePoint on LightFlutterLifecycleStatItem for the
        // record to line up with that schema.
        super();
        setModule("flutter_card");
        setPoint("lifecycle");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        public LightFlutterLifecycleStatItemProxy build() {
            LightFlutterLifecycleStatItemProxy monitorTarget = new LightFlutterLifecycleStatItemProxy();
            monitorTarget.setDimensionSet(dimensionSet);
            monitorTarget.setMeasureSet(measureSet);
            return monitorTarget;
        }

        public Builder setCostMillis(double val) {
            // The measure and dimension names repeat the @Val and @Dim names on
            // LightFlutterLifecycleStatItem and must stay in step with them.
            measureSet.addMeasure("cost_millis", val);
            return this;
        }

        public Builder setEngineState(String val) {
            dimensionSet.addDimension("engine_state", val);
            return this;
        }

        public Builder setLifecycle(String val) {
            dimensionSet.addDimension("lifecycle", val);
            return this;
        }
    }
}

/*
 * Builds a monitor target for the loading experience, with fixed module and point names and noise
 * tracking turned off. The private constructor means instances come only from Builder. Builder
 * collects measures into its own dimension and measure sets, and build hands those sets to a new
 * proxy.
 */
package com.alibaba.android.uc.business.bailing.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 *埋点
 */

public class LarkMonitorProxy extends MonitorTarget {
  private LarkMonitorProxy() {
    super();
    setModule("Page_Bailing_Immersive");
    setPoint("STBailingLoadingExperience");
    setNoiseTrack(false);
  }

  public static class Builder {
    private DimensionSet dimensionSet;
    private MeasureSet measureSet;

    public static Builder create() {
      return new Builder();
    }

    Builder() {
      dimensionSet = new DimensionSet();
      measureSet = new MeasureSet();
    }

    public LarkMonitorProxy build() {
      LarkMonitorProxy proxy = new LarkMonitorProxy();
      proxy.setDimensionSet(dimensionSet);
      proxy.setMeasureSet(measureSet);
      return proxy;
    }

    /**
     * Each setter records a measure under a fixed key and returns the builder, so calls can be
     * chained before build.
     */
    public Builder setLoadingTimes(double loadingTimes) {
      measureSet.addMeasure("loading_times", loadingTimes);
      return this;
    }

    public Builder setRequestTimes(double requestTimes) {
      measureSet.addMeasure("request_times", requestTimes);
      return this;
    }
  }
}

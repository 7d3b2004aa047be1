/*
 * Builds the monitoring target reported when face verification begins. Its module is fixed to
 * face_recognition_v2 and its point to begin, with noise tracking off. Callers fill the biz_type
 * and result_code dimensions through the nested Builder and then call build.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class FaceVerifyBeginTargetProxy extends MonitorTarget {

  private FaceVerifyBeginTargetProxy() {
    this.setModule("face_recognition_v2");
    this.setPoint("begin");
    this.setNoiseTrack(false);
  }

  public static class Builder {
    private DimensionSet dimensionSet;
    private MeasureSet measureSet;

    /**
     * Each builder starts with a fresh dimension set and measure set. The measure set is attached
     * empty, because only dimensions are filled by the setters.
     */
    Builder() {
      dimensionSet = new DimensionSet();
      measureSet = new MeasureSet();
    }

    public static Builder create() {
      return new Builder();
    }

    public FaceVerifyBeginTargetProxy build() {
      FaceVerifyBeginTargetProxy target = new FaceVerifyBeginTargetProxy();
      target.setDimensionSet(dimensionSet);
      target.setMeasureSet(measureSet);
      return target;
    }

    public Builder setBizType(String bizType) {
      dimensionSet.addDimension("biz_type", bizType);
      return this;
    }

    /**
     * Stores the value under the result_code dimension name that the monitor reports for this
     * point.
     */
    public Builder setResultCode(String resultCode) {
      dimensionSet.addDimension("result_code", resultCode);
      return this;
    }
  }
}

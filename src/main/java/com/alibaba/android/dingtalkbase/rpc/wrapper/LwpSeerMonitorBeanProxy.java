/*
 * Builds lwp/request MonitorTarget objects with noise tracking turned off. Each Builder setter
 * adds one entry under a fixed key and returns the builder for chaining: setCost adds to the
 * MeasureSet, the others to the DimensionSet. build() attaches both sets to a new target. The keys
 * match those used in reportMonitor and declared in LwpSeerMonitorBean.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LwpSeerMonitorBeanProxy extends MonitorTarget {

  /**
   * The private constructor lets only the Builder create instances, and it fixes module, point and
   * the noise-track flag.
   */
  private LwpSeerMonitorBeanProxy() {
    setModule("lwp");
    setPoint("request");
    setNoiseTrack(false);
  }

  /**
   * Starts with empty sets, so calling build() before any setter still gives a target with
   * non-null dimensions and measures.
   */
  public static class Builder {
    private DimensionSet dimensions;
    private MeasureSet measures;

    Builder() {
      dimensions = new DimensionSet();
      measures = new MeasureSet();
    }

    public static Builder create() {
      return new Builder();
    }

    public LwpSeerMonitorBeanProxy build() {
      LwpSeerMonitorBeanProxy target = new LwpSeerMonitorBeanProxy();
      target.setDimensionSet(this.dimensions);  // Dimension 数据非空
      target.setMeasureSet(this.measures);      // Measure 数据非空
      return target;
    }

    public Builder setService(String service) {
      dimensions.addDimension("service", service);
      return this;
    }

    public Builder setMethod(String method) {
      dimensions.addDimension("method", method);
      return this;
    }

    public Builder setEnv(String env) {
      dimensions.addDimension("env", env);
      return this;
    }

    /**
     * Cost is the only measure and takes a double, unlike the string dimensions.
     */
    public Builder setCost(double cost) {
      measures.addMeasure("cost", cost);
      return this;
    }

    public Builder setIsLwpConnected(String isLwpConnected) {
      dimensions.addDimension("is_lwp_connected", isLwpConnected);
      return this;
    }

    public Builder setCode(String code) {
      dimensions.addDimension("code", code);
      return this;
    }

    public Builder setMsg(String msg) {
      dimensions.addDimension("msg", msg);
      return this;
    }

    public Builder setIsNetConnected(String isNetConnected) {
      dimensions.addDimension("is_net_connected", isNetConnected);
      return this;
    }

    public Builder setSuccess(String success) {
      dimensions.addDimension("success", success);
      return this;
    }

  }
}

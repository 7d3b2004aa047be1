/*
 * Builds MonitorTarget instances for the "download" point of module "st_cspace_mdl", and only the
 * nested Builder can create them. Builder.create() starts empty dimension and measure sets. The
 * String setters add dimensions, while setDownloadInterval and setDownloadSize add measures.
 * build() then attaches both sets to a new proxy.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class CSpaceDownloadMonitorProxy extends MonitorTarget {

  private CSpaceDownloadMonitorProxy() {
    setModule("st_cspace_mdl");
    setPoint("download");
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

    /**
     * Hands over the builder's own sets rather than fresh ones, so proxies built from one builder
     * receive the same set objects.
     */
    public CSpaceDownloadMonitorProxy build() {
      CSpaceDownloadMonitorProxy mmp = new CSpaceDownloadMonitorProxy();
      mmp.setDimensionSet(dimensionSet);
      mmp.setMeasureSet(measureSet);
      return mmp;
    }

    public Builder setBusiness(String business) {
      dimensionSet.addDimension("business",business);
      return this;
    }

    public Builder setDownloadFileErrcode(String downloadFileErrcode) {
      dimensionSet.addDimension("download_file_errcode",downloadFileErrcode);
      return this;
    }

    public Builder setDownloadFileStatus(String downloadFileStatus) {
      dimensionSet.addDimension("download_file_status",downloadFileStatus);
      return this;
    }

    public Builder setDownloadFileSuffix(String downloadFileSuffix) {
      dimensionSet.addDimension("download_file_suffix",downloadFileSuffix);
      return this;
    }

    public Builder setDownloadFileType(String downloadFileType) {
      dimensionSet.addDimension("download_file_type",downloadFileType);
      return this;
    }

    public Builder setDownloadInterval(double downloadInterval) {
      measureSet.addMeasure("download_interval",downloadInterval);
      return this;
    }

    public Builder setDownloadSize(double downloadSize) {
      measureSet.addMeasure("download_size",downloadSize);
      return this;
    }
  }
}

/*
 * Builds MonitorTarget instances for the "preview" point of module "st_cspace_mdl", and only the
 * nested Builder can create them. The builder adds one dimension per setter call, then build()
 * attaches its sets to a new proxy.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class CSpacePreviewMonitorProxy extends MonitorTarget {

  private CSpacePreviewMonitorProxy() {
    setModule("st_cspace_mdl");
    setPoint("preview");
    setNoiseTrack(false);
  }

  public static class Builder {

    private DimensionSet dimensionSet;
    /**
     * None of the four setters adds a measure, so build() passes this set on as constructed.
     */
    private MeasureSet measureSet;

    Builder() {
      dimensionSet = new DimensionSet();
      measureSet = new MeasureSet();
    }


    public static Builder create() {
      return new Builder();
    }

    /**
     * Example: create().setPreviewStatus(s).setPreviewFiletype(t).build() returns a proxy for
     * st_cspace_mdl/preview with the dimensions preview_status and preview_filetype.
     */
    public CSpacePreviewMonitorProxy build() {
      CSpacePreviewMonitorProxy mmp = new CSpacePreviewMonitorProxy();
      mmp.setDimensionSet(dimensionSet);
      mmp.setMeasureSet(measureSet);
      return mmp;
    }

    public Builder setBusiness(String business) {
      dimensionSet.addDimension("business",business);
      return this;
    }

    public Builder setPreviewErrcode(String previewErrcode) {
      dimensionSet.addDimension("preview_errcode",previewErrcode);
      return this;
    }

    public Builder setPreviewFiletype(String previewFiletype) {
      dimensionSet.addDimension("preview_filetype",previewFiletype);
      return this;
    }

    public Builder setPreviewStatus(String previewStatus) {
      dimensionSet.addDimension("preview_status",previewStatus);
      return this;
    }
  }
}

/*
 * Builds MonitorTarget instances for the "cspace" point of module "st_cspace_mdl". The constructor
 * is private, so instances come only from Builder. create() gives empty dimension and measure
 * sets, and each setter adds one dimension keyed by the matching CSpaceMonitor @Dim name and
 * returns the builder. build() attaches both sets to a new proxy.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class CSpaceMonitorProxy extends MonitorTarget {

  private CSpaceMonitorProxy() {
    setModule("st_cspace_mdl");
    setPoint("cspace");
    setNoiseTrack(false);
  }

  public static class Builder {

    private DimensionSet dimensionSet;
    /**
     * No setter here adds a measure, so this set reaches build() as constructed.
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
     * Passes the builder's own sets, so setters called after build() act on the same set objects
     * that were handed to the earlier proxy.
     */
    public CSpaceMonitorProxy build() {
      CSpaceMonitorProxy mmp = new CSpaceMonitorProxy();
      mmp.setDimensionSet(dimensionSet);
      mmp.setMeasureSet(measureSet);
      return mmp;
    }

    public Builder setBusiness(String business) {
      dimensionSet.addDimension("business",business);
      return this;
    }

    public Builder setGetTokenErrcode(String getTokenErrcode) {
      dimensionSet.addDimension("get_token_errcode",getTokenErrcode);
      return this;
    }

    public Builder setGetTokenStatus(String getTokenStatus) {
      dimensionSet.addDimension("get_token_status",getTokenStatus);
      return this;
    }

    public Builder setInfoSpaceErrcode(String infoSpaceErrcode) {
      dimensionSet.addDimension("info_space_errcode",infoSpaceErrcode);
      return this;
    }

    public Builder setInfoSpaceStatus(String infoSpaceStatus) {
      dimensionSet.addDimension("info_space_status",infoSpaceStatus);
      return this;
    }

    public Builder setListSpaceErrcode(String listSpaceErrcode) {
      dimensionSet.addDimension("list_space_errcode",listSpaceErrcode);
      return this;
    }

    public Builder setListSpaceStatus(String listSpaceStatus) {
      dimensionSet.addDimension("list_space_status",listSpaceStatus);
      return this;
    }

    /**
     * The org_conversations keys also appear at the dentry point; here they are recorded under the
     * point "cspace".
     */
    public Builder setOrgConversationsErrcode(String orgConversationsErrcode) {
      dimensionSet.addDimension("org_conversations_errcode",orgConversationsErrcode);
      return this;
    }

    public Builder setOrgConversationsStatus(String orgConversationsStatus) {
      dimensionSet.addDimension("org_conversations_status",orgConversationsStatus);
      return this;
    }
  }
}

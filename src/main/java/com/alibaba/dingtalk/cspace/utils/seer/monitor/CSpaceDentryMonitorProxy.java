/*
 * Builds MonitorTarget instances for the "dentry" point of module "st_cspace_mdl", the same pair
 * named on CSpaceDentryMonitor. The private constructor fixes module, point and noise tracking, so
 * instances come only from the nested Builder. Builder.create() makes empty dimension and measure
 * sets, each setter adds one named dimension and returns the builder for chaining, and build()
 * attaches both sets to a new proxy. Setters may be called in any order before build().
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class CSpaceDentryMonitorProxy extends MonitorTarget {

  /**
   * Private so that only Builder.build() can create instances. Every instance starts with the same
   * module, point and noise-track setting.
   */
  private CSpaceDentryMonitorProxy() {
    setModule("st_cspace_mdl");
    setPoint("dentry");
    setNoiseTrack(false);
  }

  public static class Builder {

    /**
     * Filled by the setters and handed, as the same object, to each proxy that build() creates.
     */
    private DimensionSet dimensionSet;
    /**
     * No setter in this builder adds a measure, so the measure set that build() passes on stays as
     * constructed.
     */
    private MeasureSet measureSet;

    /**
     * Package-private, so code outside this package obtains a builder through create().
     */
    Builder() {
      dimensionSet = new DimensionSet();
      measureSet = new MeasureSet();
    }


    public static Builder create() {
      return new Builder();
    }

    /**
     * Passes the builder's own sets rather than fresh ones, so proxies built from one builder
     * receive the same set objects. Example: create().setBusiness(b).setAddDentryStatus(s).build()
     * yields a proxy for st_cspace_mdl/dentry carrying the dimensions business and
     * add_dentry_status.
     */
    public CSpaceDentryMonitorProxy build() {
      CSpaceDentryMonitorProxy mmp = new CSpaceDentryMonitorProxy();
      mmp.setDimensionSet(dimensionSet);
      mmp.setMeasureSet(measureSet);
      return mmp;
    }

    public Builder setAddDentryErrcode(String addDentryErrcode) {
      dimensionSet.addDimension("add_dentry_errcode",addDentryErrcode);
      return this;
    }

    public Builder setAddDentryStatus(String addDentryStatus) {
      dimensionSet.addDimension("add_dentry_status",addDentryStatus);
      return this;
    }

    public Builder setBusiness(String business) {
      dimensionSet.addDimension("business",business);
      return this;
    }

    public Builder setDeleteDentryErrcode(String deleteDentryErrcode) {
      dimensionSet.addDimension("delete_dentry_errcode",deleteDentryErrcode);
      return this;
    }

    public Builder setDeleteDentryStatus(String deleteDentryStatus) {
      dimensionSet.addDimension("delete_dentry_status",deleteDentryStatus);
      return this;
    }

    public Builder setInfoDentryErrcode(String infoDentryErrcode) {
      dimensionSet.addDimension("info_dentry_errcode",infoDentryErrcode);
      return this;
    }

    public Builder setInfoDentryStatus(String infoDentryStatus) {
      dimensionSet.addDimension("info_dentry_status",infoDentryStatus);
      return this;
    }

    public Builder setListDentryErrcode(String listDentryErrcode) {
      dimensionSet.addDimension("list_dentry_errcode",listDentryErrcode);
      return this;
    }

    public Builder setListDentryStatus(String listDentryStatus) {
      dimensionSet.addDimension("list_dentry_status",listDentryStatus);
      return this;
    }

    public Builder setOrgConversationsErrcode(String orgConversationsErrcode) {
      dimensionSet.addDimension("org_conversations_errcode",orgConversationsErrcode);
      return this;
    }

    public Builder setOrgConversationsStatus(String orgConversationsStatus) {
      dimensionSet.addDimension("org_conversations_status",orgConversationsStatus);
      return this;
    }

    public Builder setRenameDentryErrcode(String renameDentryErrcode) {
      dimensionSet.addDimension("rename_dentry_errcode",renameDentryErrcode);
      return this;
    }

    public Builder setRenameDentryStatus(String renameDentryStatus) {
      dimensionSet.addDimension("rename_dentry_status",renameDentryStatus);
      return this;
    }

    public Builder setTransferDentryErrcode(String transferDentryErrcode) {
      dimensionSet.addDimension("transfer_dentry_errcode",transferDentryErrcode);
      return this;
    }

    public Builder setTransferDentryStatus(String transferDentryStatus) {
      dimensionSet.addDimension("transfer_dentry_status",transferDentryStatus);
      return this;
    }
  }
}

/*
 * Declares what is recorded for the "download" point of module "st_cspace_mdl": five String @Dim
 * dimensions for business, status, error code, suffix and type, and two double @Val measures for
 * interval and size. Their names match the keys used by CSpaceDownloadMonitorProxy.Builder.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "st_cspace_mdl",point = "download")
public class CSpaceDownloadMonitor {

  @Dim(name = "business")
  public String business;
  @Dim(name = "download_file_errcode")
  public String downloadFileErrcode;
  @Dim(name = "download_file_status")
  public String downloadFileStatus;
  @Dim(name = "download_file_suffix")
  public String downloadFileSuffix;
  @Dim(name = "download_file_type")
  public String downloadFileType;
  @Val(name = "download_interval")
  public double downloadInterval;
  @Val(name = "download_size")
  public double downloadSize;
}

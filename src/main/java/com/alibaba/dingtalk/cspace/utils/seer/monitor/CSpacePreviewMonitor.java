/*
 * Declares four String @Dim dimensions for the "preview" point of module "st_cspace_mdl":
 * business, error code, file type and status. They match the keys that
 * CSpacePreviewMonitorProxy.Builder writes.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_cspace_mdl",point = "preview")
public class CSpacePreviewMonitor {

  @Dim(name = "business")
  public String business;
  @Dim(name = "preview_errcode")
  public String previewErrCode;
  @Dim(name = "preview_filetype")
  public String previewFileType;
  @Dim(name = "preview_status")
  public String previewStatus;
}

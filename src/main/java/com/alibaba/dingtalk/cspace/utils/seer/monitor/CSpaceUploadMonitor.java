/*
 * Declares what is recorded for the "upload" point of module "st_cspace_mdl": five String @Dim
 * dimensions for business, status, error code, suffix and type, and two double @Val measures,
 * upload_interval and upload_size.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "st_cspace_mdl",point = "upload")
public class CSpaceUploadMonitor {

  @Dim(name = "business")
  public String business;
  @Dim(name = "upload_file_errcode")
  public String uploadFileErrcode;
  @Dim(name = "upload_file_status")
  public String uploadFileStatus;
  @Dim(name = "upload_file_suffix")
  public String uploadFileSuffix;
  @Dim(name = "upload_file_type")
  public String uploadFileType;
  @Val(name = "upload_interval")
  public double uploadInterval;
  @Val(name = "upload_size")
  public double uploadSize;
}

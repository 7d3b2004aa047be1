/*
 * Declares the dimensions for the "cspace" point of module "st_cspace_mdl": a business tag plus a
 * status and error-code pair for each of four operations (get token, info space, list space, org
 * conversations). All nine fields are public String @Dim fields whose names match the keys in
 * CSpaceMonitorProxy.Builder. There are no @Val measures.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_cspace_mdl",point = "cspace")
public class CSpaceMonitor {

  @Dim(name = "business")
  public String business;
  @Dim(name = "get_token_errcode")
  public String getTokenErrCode;
  @Dim(name = "get_token_status")
  public String getTokenStatus;
  @Dim(name = "info_space_errcode")
  public String infoSpaceErrCode;
  @Dim(name = "info_space_status")
  public String infoSpaceStatus;
  @Dim(name = "list_space_errcode")
  public String listSpaceErrCode;
  @Dim(name = "list_space_status")
  public String listSpaceStatus;
  @Dim(name = "org_conversations_errcode")
  public String orgConversationsErrCode;
  @Dim(name = "org_conversations_status")
  public String orgConversationsStatus;
}

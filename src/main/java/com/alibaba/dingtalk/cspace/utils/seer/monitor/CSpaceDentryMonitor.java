/*
 * Declares the dimensions for the "dentry" point of module "st_cspace_mdl": a business tag plus a
 * status and error-code pair for each of seven operations (add, delete, info, list, org
 * conversations, rename, transfer). Every field is a public String marked @Dim, and each @Dim name
 * equals a key that CSpaceDentryMonitorProxy.Builder writes into its dimension set.
 */
package com.alibaba.dingtalk.cspace.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_cspace_mdl",point = "dentry")
public class CSpaceDentryMonitor {

  @Dim(name = "add_dentry_errcode")
  public String addDentryErrCode;
  @Dim(name = "add_dentry_status")
  public String addDentryStatus;
  @Dim(name = "business")
  public String business;
  @Dim(name = "delete_dentry_errcode")
  public String deleteDentryErrCode;
  @Dim(name = "delete_dentry_status")
  public String deleteDentryStatus;
  @Dim(name = "info_dentry_errcode")
  public String infoDentryErrCode;
  @Dim(name = "info_dentry_status")
  public String infoDentryStatus;
  @Dim(name = "list_dentry_errcode")
  public String listDentryErrCode;
  @Dim(name = "list_dentry_status")
  public String listDentryStatus;
  @Dim(name = "org_conversations_errcode")
  public String orgConversationsErrCode;
  @Dim(name = "org_conversations_status")
  public String orgConversationsStatus;
  @Dim(name = "rename_dentry_errcode")
  public String renameDentryErrCode;
  @Dim(name = "rename_dentry_status")
  public String renameDentryStatus;
  @Dim(name = "transfer_dentry_errcode")
  public String transferDentryErrCode;
  @Dim(name = "transfer_dentry_status")
  public String transferDentryStatus;
}

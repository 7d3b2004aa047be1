/*
 * Declares the lwp/request monitor point through Seer annotations, with one String field per
 * dimension and cost as the single value, matching the keys reportMonitor sends.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(
    module = "lwp",
    point = "request"
)
public class LwpSeerMonitorBean {

  @Dim(name = "service")
  public String service;

  @Dim(name = "method")
  public String method;

  @Dim(name = "env")
  public String env;

  /**
   * Cost is the only field marked as a value; every other field is a dimension.
   */
  @Val(name = "cost")
  public String cost;

  @Dim(name = "is_lwp_connected")
  public String isLwpConnected;

  @Dim(name = "code")
  public String code;

  @Dim(name = "msg")
  public String msg;

  @Dim(name = "is_net_connected")
  public String isNetConnected;

  @Dim(name = "success")
  public String success;

}

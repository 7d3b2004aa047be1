/*
 * Declares one asynchronous IDL call that takes a registration type and answers with a String.
 */
package com.alibaba.alimei.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface MailnotifyIService extends IdlService
{

  /**
   * 菜鸟手机订阅
   *
   * @param registerType 注册类型
   */
  void caiNiaoScribePhone(int registerType, IdlCallback<String> callback);

}

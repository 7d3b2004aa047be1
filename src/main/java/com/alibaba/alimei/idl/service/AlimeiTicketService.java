/*
 * Declares asynchronous IDL calls that deliver a Ticket through an IdlCallback, either for a given
 * user id or with no id passed.
 */
package com.alibaba.alimei.idl.service;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.Ticket;

@AppName("DD")
public interface AlimeiTicketService extends IdlService
{

  /**
   * 通过用户id获取Ticket
   *
   * @param uid uid
   */
  void getTicket(Long uid, IdlCallback<Ticket> callback);

  /**
   * 获取用户Ticket
   */
  void getUserTicket(IdlCallback<Ticket> callback);

}

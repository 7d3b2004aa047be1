/*
 * Declares one remote call that pages through an organisation's conversations, taking page,
 * pageSize and an Integer updateTimeStamp and delivering the page to the RequestHandler.
 */
package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageBaseResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 服务接口
 */
@AppName(value = "DD")
public interface DpOrgService extends SRemote {

  void getOrgConversations(Long orgId, Integer page, Integer pageSize, Integer updateTimeStamp, RequestHandler<DpOrgConversationPageBaseResultModel> handler);
}

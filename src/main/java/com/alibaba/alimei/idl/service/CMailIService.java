package com.alibaba.alimei.idl.service;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import java.util.List;
import java.util.Map;

import unnamed.AddressEntry;
import unnamed.AgentConfig;
import unnamed.AgentConfigResult;
import unnamed.BindInfo;
import unnamed.BusSubscribeStatusList;
import unnamed.BusSubscribeStatusRequest;
import unnamed.ChildChannelRequest;
import unnamed.CloseSignatureRequest;
import unnamed.CloseSignatureResult;
import unnamed.CommonMemo;
import unnamed.ConversationGroupsRequest;
import unnamed.ConversationSearchResult;
import unnamed.DistributeInfo;
import unnamed.EmailSignature;
import unnamed.EmailUnbindResult;
import unnamed.GroupMembersInfo;
import unnamed.GroupMembersRequest;
import unnamed.GuidanceRequest;
import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.LoadCallback;
import unnamed.LoginMode;
import unnamed.MailAdminOrg;
import unnamed.MailAutoLoginTicket;
import unnamed.MailCid;
import unnamed.MailMessage;
import unnamed.MailSubscribeRequest;
import unnamed.MailSubscribeResult;
import unnamed.MailTicketV2;
import unnamed.OneKeyBindResult;
import unnamed.OneKeyBindWithOrgIdRequest;
import unnamed.OneKeyBindWithOrgNameRequest;
import unnamed.OneKeyEmpBindRequest;
import unnamed.OneKeyEmpBindResult;
import unnamed.OrgMail;
import unnamed.OrgMailDispatchResult;
import unnamed.PopRule;
import unnamed.PopRuleQuery;
import unnamed.PopRuleRequest;
import unnamed.QrCodeTokenRequest;
import unnamed.QrCodeTokenResult;
import unnamed.QuickReply;
import unnamed.ReceiverList;
import unnamed.ReceiverRequest;
import unnamed.SubscribeInfo;
import unnamed.SubscribeInfoRequest;
import unnamed.Ticket;
import unnamed.TopDingMailRequest;
import unnamed.UserExtInfo;
import unnamed.UserMailSwitch;
import unnamed.UserOrgList;

@AppName("DD")
public interface CMailIService extends IdlService
{

  /**
   * 获取第三方账号订阅信息
   *
   * @param queryRequestItem queryRequestItem
   */
  void getThirdAccountsSubscribeInfo(SubscribeInfoRequest queryRequestItem, IdlCallback<SubscribeInfo> callback);

  /**
   * 获取收件人列表
   *
   * @param queryRequestItem queryRequestItem
   */
  void getReceivers(ReceiverRequest queryRequestItem, IdlCallback<ReceiverList> callback);

  /**
   * 是否已订阅邮件
   *
   */
  void isSubscribeEmail(IdlCallback<Boolean> callback);

  /**
   * 提交邮件订阅
   *
   * @param request request
   */
  void submitMailSubscribe(MailSubscribeRequest request, IdlCallback<MailSubscribeResult> callback);

  /**
   * 通过邮箱地址获取用户所有邮箱cid
   *
   * @param mails mails
   * @param appType appType
   */
  void getMailCid(List<String> mails, long appType, IdlCallback<List<MailCid>> callback);

  /**
   * 根据uid获取邮件接收人的邮箱地址
   *
   * @param uid uid
   */
  void getMailMessageReceiverMail(Long uid, IdlCallback<String> callback);

  /**
   * 根据邮箱地址获取uid
   *
   * @param emails emails
   */
  void getUidInfoByEmails(List<String> emails, IdlCallback<Map<String, Long>> callback);

  /**
   * 获取收件人信息
   *
   * @param conversationId conversationId
   * @param pageNo pageNo
   * @param pageSize pageSize
   * @param nextToken nextToken
   */
  void getReceiverListByConversationId(String conversationId, String nextToken, Integer pageNo, Integer pageSize, IdlCallback<ReceiverList> callback);

  /**
   * 搜索会话
   *
   * @param keyWord keyWord
   * @param pageNo pageNo
   * @param pageSize pageSize
   */
  void searchConversation(String keyWord, int pageNo, int pageSize, IdlCallback<ConversationSearchResult> callback);

  /**
   * 通过邮箱地址获取邮箱auth ticket
   *
   * @param mail mail
   */
  void getMailTicket(String mail, IdlCallback<Ticket> callback);

  /**
   * 获取邮箱auth ticket
   *
   */
  void getMailTicketV2(IdlCallback<MailTicketV2> callback);

  /**
   * 用户升级app版本
   *
   */
  void userUpgradeAppVer(IdlCallback<Void> callback);

  /**
   * 获取群成员信息
   *
   * @param groupMembersRequest groupMembersRequest
   */
  void listGroupMembersInfo(GroupMembersRequest groupMembersRequest, IdlCallback<GroupMembersInfo> callback);

  /**
   * 判断用户是否能取消绑定邮箱
   *
   */
  void canUnbindEmail(IdlCallback<Boolean> callback);

  /**
   * 获取邮箱自动登录ticket
   *
   * @param appType appType
   * @param recevier recevier
   */
  void queryMailAutoLoginTicket(Long appType, String recevier, IdlCallback<MailAutoLoginTicket> callback);

  /**
   * 获取邮箱助手会话id
   *
   */
  void getMailHelperConversationId(IdlCallback<String> callback);

  /**
   * 查询用户邮件开关
   *
   */
  void getUserMailSwitch(IdlCallback<UserMailSwitch> callback);

  /**
   * 发送邮件
   *
   * @param mailMessage mailMessage
   * @param loginMail loginMail
   */
  void sendMailMessage(MailMessage mailMessage, String loginMail, IdlCallback<Void> callback);

  /**
   * 发送邮件，附带uid与邮箱地址的映射
   *
   * @param mailMessage mailMessage
   * @param loginMail loginMail
   * @param uidEmailMap uidEmailMap
   */
  void sendMailMsgWithUidEmailMap(MailMessage mailMessage, String loginMail, Map<Long, String> uidEmailMap, IdlCallback<Void> callback);

  /**
   * 设置第三方订阅信息
   *
   * @param subscribeInfo subscribeInfo
   */
  void setThirdAccountsSubscribeInfo(SubscribeInfo subscribeInfo, IdlCallback<Boolean> callback);

  /**
   * 获取用户扩展信息
   *
   */
  void getUserExtInfo(IdlCallback<UserExtInfo> callback);

  /**
   * 绑定邮箱
   *
   * @param username username
   * @param token token
   */
  void bindEmail(String username, String token, IdlCallback<Void> callback);

  /**
   * 修改 pop 收信规则
   *
   * @param popRuleRequestItem popRuleRequestItem
   */
  void changePopRule(PopRuleRequest popRuleRequestItem, IdlCallback<Void> callback);

  /**
   * 获取群组信息
   *
   * @param conversationGroupsRequest conversationGroupsRequest
   */
  void getConversationGroupsInfo(ConversationGroupsRequest conversationGroupsRequest, LoadCallback<Object> callback);

  /**
   * 获取组织邮箱列表
   *
   */
  void getOrgMailsV2(IdlCallback<List<OrgMail>> callback);

  /**
   * 查询业务订阅状态列表
   *
   * @param busSubscribeStatusRequest busSubscribeStatusRequest
   */
  void queryBusSubscribeStatusList(BusSubscribeStatusRequest busSubscribeStatusRequest, IdlCallback<BusSubscribeStatusList> callback);

  /**
   * 删除组织邮箱
   *
   * @param userId 组织邮箱对应的userId
   * @param email 组织邮箱名称
   * @param orgId 组织id
   */
  void deleteOrgEmail(long userId, String email, String orgId, IdlCallback<Void> callback);

  /**
   * 分配组织邮箱
   *
   * @param orgId orgId
   * @param type type
   */
  void dispatchOrgEmails(long orgId, int type, IdlCallback<OrgMailDispatchResult> callback);

  /**
   * 按uid分配组织邮箱
   *
   * @param orgId orgId
   * @param type type
   * @param uids uids
   */
  void dispatchOrgMailByUid(long orgId, int type, List<Long> uids, IdlCallback<OrgMailDispatchResult> callback);

  /**
   * 查询邮箱域名信息
   *
   * @param orgId 组织id
   */
  void queryEmailDomainInfo(Long orgId, IdlCallback<DistributeInfo> callback);

  /**
   * 更新agent配置
   *
   * @param domain domain
   * @param agentConfig agentConfig
   */
  void updateAgentConfig(String domain, AgentConfig agentConfig, IdlCallback<Void> callback);

  /**
   * 根据aid调用
   *
   * @param aid aid
   */
  void call4Aid(Long aid, IdlCallback<Void> callback);

  /**
   * 获取组织邮箱列表
   *
   */
  void getOrgMails(IdlCallback<List<OrgMail>> callback);

  /**
   * 查询我管理的组织邮箱列表
   *
   */
  void getMailAdminOrgList(IdlCallback<List<MailAdminOrg>> callback);

  /**
   * 一键将员工绑定到组织邮箱
   *
   * @param oneKeyEmpBindRequest oneKeyEmpBindRequest
   */
  void oneKeyEmpBindToOrg(OneKeyEmpBindRequest oneKeyEmpBindRequest, IdlCallback<OneKeyEmpBindResult> callback);

  /**
   * 获取邮箱签名列表
   *
   * @param cid cid
   */
  void listEmailSignatureV2(String cid, IdlCallback<List<EmailSignature>> callback);

  /**
   * 查询子频道订阅状态列表
   *
   * @param channelRequest channelRequest
   */
  void queryChildChannelSubscribeStatusList(ChildChannelRequest channelRequest, IdlCallback<Object> callback);

  /**
   * 获取邮箱签名模板列表
   *
   * @param cid cid
   */
  void listMailSignatureTemplate(String cid, IdlCallback<List<EmailSignature>> callback);

  /**
   * 上报引导状态
   *
   * @param guidanceRequest guidanceRequest
   */
  void reportGuidenceStatus(GuidanceRequest guidanceRequest, IdlCallback<Object> callback);

  /**
   * 设置用户邮件开关
   *
   * @param userMailSwitchItem userMailSwitchItem
   */
  void setUserMailSwitch(UserMailSwitch userMailSwitchItem, IdlCallback<Boolean> callback);

  /**
   * Takes no input other than the callback. The callback is typed Void, so it carries no value and
   * only signals that the call has ended.
   */
  void startShadeEmailPop(IdlCallback<Void> callback);

  /**
   * 初始化并置顶邮件会话
   *
   * @param topDingMailRequest topDingMailRequest
   */
  void initAndSetTopDingMailConversation(TopDingMailRequest topDingMailRequest, IdlCallback<Object> callback);

  /**
   * 创建会话邮件
   *
   * @param receiverRequest receiverRequest
   */
  void createConversationEmails(ReceiverRequest receiverRequest, IdlCallback<List<AddressEntry>> callback);

  /**
   * 获取通用备忘
   *
   */
  void getCommonMemo(IdlCallback<CommonMemo> callback);

  /**
   * 保存或更新邮箱签名
   *
   * @param signatures signatures
   */
  void saveOrUpdateEmailSignature(List<Object> signatures, IdlCallback<Void> callback);

  /**
   * 保存或更新邮箱签名
   *
   * @param signature signature
   */
  void saveOrUpdateEmailSignatureV2(EmailSignature signature, IdlCallback<Void> callback);

  /**
   * 解绑邮箱
   *
   */
  void unbindEmailV2(IdlCallback<Boolean> callback);

  /**
   * 查询邮箱域名管理地址
   *
   * @param email email
   */
  void queryOrgEmailManageUrlV2(String email, IdlCallback<String> callback);

  /**
   * 查询快捷回复
   *
   * @param emailId emailId
   * @param key key
   */
  void queryQuickReply(String emailId, String key, IdlCallback<QuickReply> callback);

  /**
   * 保存快捷回复
   *
   * @param emailId emailId
   * @param replies replies
   */
  void saveQuickReply(String emailId, List<String> replies, IdlCallback<String> callback);

  /**
   * 查询 pop 收信规则
   *
   * @param popRuleQuery popRuleQuery
   */
  void queryPopRule(PopRuleQuery popRuleQuery, IdlCallback<PopRule> callback);

  /**
   * 更新邮箱签名启用状态
   *
   * @param signatures signatures
   */
  void updateEmailSignatureStatusV2(List<EmailSignature> signatures, IdlCallback<Void> callback);

  /**
   * 获取用户组织列表
   *
   */
  void getUserOrgList(IdlCallback<UserOrgList> callback);

  /**
   * 是否已订阅菜鸟
   *
   */
  void isSubscribedCainiao(IdlCallback<String> callback);

  /**
   * 查询当前用户的登录模式
   *
   */
  @AntRpcCache
  void getLoginMode(IdlCallback<LoginMode> callback);

  /**
   * 校验二维码TOKEN
   *
   * @param checkQrCodeTokenRequest checkQrCodeTokenRequest
   */
  void checkQrCodeToken(QrCodeTokenRequest checkQrCodeTokenRequest, IdlCallback<QrCodeTokenResult> callback);

  /**
   * 查询邮箱域名管理地址
   *
   * @param email email
   * @param extendInfo extendInfo
   */
  void queryOrgEmailManageUrlWithExtend(String email, Map<String, String> extendInfo, IdlCallback<String> callback);

  /**
   * 获取用户为管理员的组织列表
   *
   * @param appType appType
   */
  void getUserIsAdminOrgs(Integer appType, IdlCallback<List<Object>> callback);

  /**
   * 根据邮箱获取域名别名列表
   *
   * @param email email
   */
  void queryDomainAliasByEmail(String email, IdlCallback<List<String>> callback);

  /**
   * 分页获取agent映射关系列表
   *
   * @param domain domain
   * @param orgId orgId
   * @param pageIndex pageIndex
   */
  void listAgentConfigV2(String domain, Long orgId, Integer pageIndex, IdlCallback<AgentConfigResult> callback);

  /**
   * 获取agent映射关系列表
   *
   * @param domain domain
   * @param orgId orgId
   */
  void listAgentConfig(String domain, Long orgId, IdlCallback<AgentConfigResult> callback);

  /**
   * 开启组织邮箱签名
   *
   * @param orgId orgId
   * @param type type
   */
  void openOrgSignature(long orgId, int type, IdlCallback<String> callback);

  /**
   * 关闭组织邮箱签名
   *
   * @param closeSignatureRequest closeSignatureRequest
   */
  void closeOrgSignature(CloseSignatureRequest closeSignatureRequest, IdlCallback<CloseSignatureResult> callback);

  /**
   * 一键绑定邮箱
   *
   * @param oneKeyBindWithOrgNameRequest oneKeyBindWithOrgNameRequest
   */
  void oneKeyBindWithOrgName(OneKeyBindWithOrgNameRequest oneKeyBindWithOrgNameRequest, IdlCallback<OneKeyBindResult> callback);

  /**
   * 一键绑定邮箱
   *
   * @param oneKeyBindWithOrgIdRequest oneKeyBindWithOrgIdRequest
   */
  void oneKeyBindWithOrgId(OneKeyBindWithOrgIdRequest oneKeyBindWithOrgIdRequest, IdlCallback<OneKeyBindResult> callback);

  /**
   * 解绑邮箱
   *
   */
  void unbindEmail(IdlCallback<Void> callback);

  /**
   * 判断是否可以删除员工的组织邮箱
   *
   * @param uid uid
   */
  void canDeleteEmpOrgMail(long uid, IdlCallback<Boolean> callback);

  /**
   * 查询邮箱域名管理地址
   *
   * @param email email
   */
  void queryOrgEmailManageUrl(String email, IdlCallback<String> callback);

  /**
   * 绑定邮箱
   *
   * @param username username
   * @param password password
   * @param bindInfo bindInfo
   * @param agentConfig agentConfig
   * @param ticket ticket
   */
  void bind(String username, String password, BindInfo bindInfo, AgentConfig agentConfig, String ticket, IdlCallback<Void> callback);

  /**
   * 解绑邮箱
   *
   * @param email email
   */
  void unbindEmailV5(String email, IdlCallback<EmailUnbindResult> callback);

  /**
   * 解绑邮箱
   *
   * @param email email
   * @param orgDomain orgDomain
   */
  void unbindEmailV6(String email, String orgDomain, IdlCallback<EmailUnbindResult> callback);

  /**
   * 更新组织邮箱对应的Agent配置
   *
   * @param domain domain
   * @param orgId orgId
   * @param agentConfig agentConfig
   */
  void updateOrgAgentConfig(String domain, Long orgId, AgentConfig agentConfig, IdlCallback<Void> callback);

  /**
   * 绑定组织域名并更新组织Agent配置
   *
   * @param emailDomain emailDomain
   * @param orgId orgId
   * @param agentConfig agentConfig
   */
  void bindOrgDomainAndUpdateOrgAgentConfig(String emailDomain, Long orgId, AgentConfig agentConfig, IdlCallback<Void> callback);

}

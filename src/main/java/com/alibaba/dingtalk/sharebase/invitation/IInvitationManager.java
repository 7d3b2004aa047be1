package com.alibaba.dingtalk.sharebase.invitation;

/**
 * 邀请相关接口定义类
 */
public interface IInvitationManager {
    /**
     * 创建邀请
     */
    int TYPE_INVITATION_CREATE = 1;
    /**
     * 加入邀请
     */
    int TYPE_INVITATION_JOIN = 2;

    /**
     * 拉起邀请页面
     *
     * @param inviteType TYPE_INVITATION_CREATE 表示创建
     *                   TYPE_INVITATION_JOIN 表示加入
     * @param joinCode 加入用的code
     * @param invitationInfo 邀请信息
     */
    void start(int inviteType, String joinCode, String invitationInfo);

    /**
     * 根据模板key返回对应的文案
     *
     * @param templateKey 模板key
     * @return 对应的文案
     */
    String getMessageTemplate(String templateKey);
}

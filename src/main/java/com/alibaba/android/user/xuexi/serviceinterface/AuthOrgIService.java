package com.alibaba.android.user.xuexi.serviceinterface;

import com.selrovel.idl.AppName;
import com.selrovel.idl.service.SRemote;

/**
 * Every call is asynchronous. Methods return void, and each result arrives through the handler
 * typed for that method. That type is OrgApplyAuthStatusModel for procesOrgAuthApply,
 * applyStatusInquireByIdV2 and subordinateApplyAuth. All parameters are boxed types, so null can
 * be passed, and this interface does no checking. applyStatusInquireByIdV2 takes an orgId plus an
 * Integer displayId, not an apply ID. getAppliesAuditedV2 returns OrgAuthChangeModel from the
 * userbase idl package, not from the xuexi model package.
 */
@AppName("DD")
public interface AuthOrgIService extends SRemote {
    /**
     * 根据组织URL和登录人，查询组织实体, 提示用户申请
     * @param orgUrl
     * @param handler
     */
    public void getOrgAuthInfoByUrl(java.lang.String orgUrl, com.selrovel.idl.client.RequestHandler<com.alibaba.android.user.xuexi.model.OrgAuthInfoModel
            > handler);

    /**
     * 补充材料接口
     * @param applyId
     * @param status
     * @param remarks
     * @param handler
     */
    public void procesOrgAuthApply(java.lang.Long applyId, java.lang.Integer status, java.lang.String remarks, com.selrovel.idl.client.RequestHandler<com
            .alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel> handler);

    /**
     * 根据我的orgId，分页查询申请信息
     * @param orgIDs
     * @param pageNo
     * @param pageSize
     * @param handler
     */
    public void getOrgAuthApplyListV2(java.util.List<java.lang.Long> orgIDs, java.lang.Integer pageNo, java.lang.Integer pageSize, com.selrovel.idl
            .client.RequestHandler<com.alibaba.android.user.xuexi.model.OrgApplyListStatusResultModel> handler);

    /**
     * 获取组织URL
     * @param orgId
     * @param handler
     */
    public void getOrgAuthApplyUrl(java.lang.Long orgId, com.selrovel.idl.client.RequestHandler<java.lang.String> handler);

    /**
     * 获取用户待处理申请信息
     * @param uid
     * @param handler
     */
    public void getAllPendingApplyOrgList(java.lang.Long uid, com.selrovel.idl.client.RequestHandler<java.util.List<com.alibaba.android.user.xuexi
            .model.OrgPendingApplyModel>> handler);

    /**
     * 取消赋权
     * @param orgId
     * @param handler
     */
    public void removeOrgAuth(java.lang.Long orgId, com.selrovel.idl.client.RequestHandler<java.lang.Boolean> handler);

    /**
     * 根据申请ID，查询申请状态
     * @param orgId
     * @param displayId
     * @param handler
     */
    public void applyStatusInquireByIdV2(java.lang.Long orgId, java.lang.Integer displayId, com.selrovel.idl.client.RequestHandler<com.alibaba
            .android.user.xuexi.model.OrgApplyAuthStatusModel> handler);

    /**
     * 上级组织申请三级组织权限
     * @param superOrgId
     * @param subOrgId
     * @param handler
     */
    public void subordinateApplyAuth(java.lang.Long superOrgId, java.lang.Long subOrgId, com.selrovel.idl.client.RequestHandler<com.alibaba.android
            .user.xuexi.model.OrgApplyAuthStatusModel> handler);

    /**
     * 根据申请ID和创建人ID，查询申请状态
     * @param creatorId
     * @param applyId
     * @param handler
     */
    public void applyStatusInquire(java.lang.Long creatorId, java.lang.Long applyId, com.selrovel.idl.client.RequestHandler<com.alibaba.android.user
            .xuexi.model.OrgApplyAuthResultModel> handler);

    /**
     * 批量查审批结果
     * @param loginUIDs
     * @param handler
     */
    public void getAppliesAuditedV2(java.util.List<java.lang.Long> loginUIDs, com.selrovel.idl.client.RequestHandler<java.util.List<com.alibaba
            .android.dingtalk.userbase.idl.OrgAuthChangeModel>> handler);
}

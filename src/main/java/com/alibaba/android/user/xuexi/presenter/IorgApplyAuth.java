/*
 * Declares the org authorisation requests available to the presenter layer: checking and
 * submitting an org's application to a superior org, listing pending, audited and paged
 * applications, recording a superior's decision, removing an org with a reason, and fetching an
 * org's QR code URL and the info behind such a URL. No method returns a value; each hands its
 * result to the ApiEventListener passed last, typed by what that request yields.
 */
package com.alibaba.android.user.xuexi.presenter;

import com.alibaba.android.dingtalk.userbase.model.OrgAuthChangeObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.model.OrgApplyListStatusResultModel;
import com.alibaba.android.user.xuexi.model.OrgAuthInfoModel;
import com.alibaba.android.user.xuexi.model.PartyOrg;

import java.util.List;

public interface IorgApplyAuth {
    void applyStatusInquireByIdV2(long id, int type, ApiEventListener<OrgApplyAuthStatusModel> apiEventListener);

    void getAllPendingApplyOrgList(long id, ApiEventListener<List<PartyOrg>> apiEventListener);

    void getAppliesAudited(List<Long> ids, ApiEventListener<List<OrgAuthChangeObject>> apiEventListener);

    void getOrgAuthApplyList(List<Long> ids, Integer page, Integer pageSize, ApiEventListener<OrgApplyListStatusResultModel> apiEventListener);

    void handleSuperiorResult(Long applyId, int result, String reason, String remark, ApiEventListener<OrgApplyAuthStatusModel> apiEventListener);

    void queryApplicationIsSubmit(Long orgId, Long superOrgId, ApiEventListener<OrgApplyAuthResultModel> apiEventListener);

    void queryApplicationStatus(Long orgId, ApiEventListener<OrgApplyAuthStatusModel> apiEventListener);

    void removeOrgParty(Long orgId, String reason, ApiEventListener<Boolean> apiEventListener);

    /**
     * Its String result has the same type that requestOrgQrInfoByUrl takes as url.
     */
    void requestOrgQrCodeUrl(Long orgId, ApiEventListener<String> apiEventListener);

    void requestOrgQrInfoByUrl(String url, ApiEventListener<OrgAuthInfoModel> apiEventListener);

    void submitApplication(Long orgId, Long superOrgId, ApiEventListener<OrgApplyAuthStatusModel> apiEventListener);
}

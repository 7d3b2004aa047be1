/*
 * Drives contact-service checks against fixed organization, user and department ids and reports
 * each outcome through the OperationListener given to the constructor. The mobile-lookup check
 * sends two requests through ContactInterface. The first targets the account's own organization
 * and should return a profile. The second targets another organization and should be refused.
 * Results arrive only through the ApiEventListener callbacks, and each one is forwarded to
 * mListener as onSuccess or onError with operation id 1.
 */
package com.alibaba.android.rimet.biz.home.activity.testing;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.biz.home.activity.DummyWukongTesting;

public class ContactTesting{

    /**
     * Receives every pass or fail report; it is dereferenced inside the callbacks, so it must be
     * non-null whenever a response arrives.
     */
    private DummyWukongTesting.OperationListener mListener;

    private final String TEST_MOBILE = "";
    private long ALI_OID = 21001;
    private long FX_OID = 22001;
    private long ALI_UID = 21010;
    private long FX_UID = 36002;
    private long FX_DID = 224001;

    /**
     * The constructor overwrites all five id fields, so the values in the field initializers never
     * reach any test method.
     */
    public ContactTesting(DummyWukongTesting.OperationListener listener) {
        mListener = listener;
        ALI_OID = 3051;
        FX_OID = 91001;
        ALI_UID = 24008;
        FX_UID = 48229;
        FX_DID = 24001;
    }

    public void testGetOrgEmployeeProfile() throws InterruptedException {

        long uid = ALI_UID;
        long oid = ALI_OID;
    }

    public void testGetOrgEmployeeProfileByMobile() throws InterruptedException {

        String mobile = TEST_MOBILE;

        long oid = ALI_OID;
        // Normal flow: looking up a member of ALI_OID is expected to return data, so any exception
        // reported here counts as a failure.
        ContactInterface.getInterfaceImpl().getOrgEmployeeProfileByMobile(mobile, oid,
                new ApiEventListener<OrgEmployeeObject>() {
                    // Progress updates carry nothing the check needs, so they are ignored.
                    @Override
                    public void onProgress(Object target, int progress) {
                    }

                    @Override
                    public void onDataReceived(OrgEmployeeObject data) {
                        mListener.onSuccess(1,
                                "testGetOrgEmployeeProfileByMobile正常流 接口成功");
                    }

                    @Override
                    public void onException(String code, String reason) {
                        mListener.onError(1,
                                "testGetOrgEmployeeProfileByMobile正常流 接口失败 code : " + code + " reason " + reason);
                    }
                });

        // Error flow: the same lookup against another organization must be rejected; receiving a
        // profile counts as a failure, and only code 12005 counts as the expected refusal.
        long oidFX = FX_OID;
        ContactInterface.getInterfaceImpl().getOrgEmployeeProfileByMobile(mobile, oidFX,
                new ApiEventListener<OrgEmployeeObject>() {
                    @Override
                    public void onProgress(Object target, int progress) {
                    }

                    @Override
                    public void onDataReceived(OrgEmployeeObject data) {
                        mListener.onError(1,
                                "testGetOrgEmployeeProfileByMobile异常流 接口失败 不能查询非自己企业的");
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // querying another organization is expected to be rejected with 12005
                        if ("12005".equals(code)) {
                            mListener.onSuccess(1,
                                    "testGetOrgEmployeeProfileByMobile异常流 接口成功");
                        } else {
                            mListener.onError(1,
                                    "testGetOrgEmployeeProfileByMobile异常流 接口失败  code : " + code + " reason " + reason);
                        }
                    }
                });
    }

    public void testGetOrgEmployeeExtensionProfile() throws InterruptedException {

        long uid = ALI_UID;
        long oid = ALI_OID;
    }

    public void testGetOrgRelations() throws InterruptedException {

        long did = FX_DID;
        String fromId = String.valueOf(did);
        // Node types are taken as enum ordinals, so reordering the NodeType constants would change
        // these ints for DEPT and EMPLOYEE.
        int fromType = OrgNodeItemObject.NodeType.DEPT.ordinal();

        long oid = FX_OID;

        String toId = String.valueOf(ALI_UID);
        int toType = OrgNodeItemObject.NodeType.EMPLOYEE.ordinal();

        long uid = ALI_OID;
    }

    public void testActivate() throws InterruptedException {
        String mobile = TEST_MOBILE;
        long oid = ALI_OID;
    }
}

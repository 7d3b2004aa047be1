/*
 * Declares the face-scan calls: a Boolean user-status check, a step query driven by a
 * FaceScanRequest, and submission and certify upload, which are both keyed by an orderId string.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.FaceScanRequest;
import unnamed.FaceScanStepModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 刷脸认证的IDL
 */

@AppName("DD")
public interface FaceScanIService extends IdlService {

    void getFaceScanUserStatus(IdlCallback<Boolean> idlCallback);

    void submitFaceScan(String orderId, IdlCallback<String> idlCallback);

    void getFaceScanStep(FaceScanRequest faceScanRequest, IdlCallback<FaceScanStepModel> idlCallback);

    /**
     * Pairs the same orderId with a certifyId and reports only completion.
     */
    void faceScanUploadCertify(String orderId, String certifyId, IdlCallback<Void> idlCallback);
}

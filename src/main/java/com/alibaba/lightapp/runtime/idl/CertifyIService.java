/*
 * Declares face-certification remote calls under the DD app name: start a business face check,
 * confirm it, fetch a user's result by business code, and confirm a result by app key and certify
 * id. Each method returns void and delivers its typed response through the RequestHandler
 * callback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.faceverify.idl.ConfirmBizFaceCertifyRequestModel;
import com.alibaba.lightapp.faceverify.idl.ConfirmBizFaceCertifyResponseModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultRequestModel;
import com.alibaba.lightapp.faceverify.idl.GetUserFaceCertifyResultResponseModel;
import com.alibaba.lightapp.faceverify.idl.InitBizFaceCertifyRequestModel;
import com.alibaba.lightapp.faceverify.idl.InitBizFaceCertifyResponseModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface CertifyIService extends SClient {

    void initBizFaceVerification(InitBizFaceCertifyRequestModel requestModel, RequestHandler<InitBizFaceCertifyResponseModel> callback);

    void confirmBizFaceVerification(ConfirmBizFaceCertifyRequestModel requestModel, RequestHandler<ConfirmBizFaceCertifyResponseModel> callback);

    void getUserCertifyResultByBizCode(GetUserFaceCertifyResultRequestModel requestModel, RequestHandler<GetUserFaceCertifyResultResponseModel> callback);

    /**
     * Unlike the other calls, this takes plain strings and answers with a String.
     */
    void confirmCertifyResult(String appKey, String certifyId, RequestHandler<String> callback);
}

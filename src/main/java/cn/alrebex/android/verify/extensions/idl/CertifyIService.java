package cn.alrebex.android.verify.extensions.idl;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Real-name certification calls (called through LwpServiceProxy): the user's certification, a
 * certification by id, the CTID (network identity) download and re-download, the mobile check of
 * a CTID certification, and the certification itself with a face photo.
 */
@AppName("DD")
public interface CertifyIService extends SClient {

    void getUserCertifyInfo(RequestHandler<UserCertifyInfoModel> handler);

    void getCertifyInfo(String certifyId, RequestHandler<CertifyInfoModel> handler);

    void sendCTIDVerifyCode(CTIDVerifyCodeSendModel request, RequestHandler<String> handler);

    void verifyCTIDMobile(CTIDVerifyMobileModel request, RequestHandler<CTIDInfoModel> handler);

    void downloadCTIDRequest(RequestHandler<CTIDDownloadRequestInfo> handler);

    void downloadCTID(CTIDDownloadModel request, RequestHandler<CTIDInfoModel> handler);

    void reDownloadCTID(CTIDReDownloadModel request, RequestHandler<CTIDInfoModel> handler);

    void certify(CertifyModel request, RequestHandler<CertifyResultModel> handler);
}

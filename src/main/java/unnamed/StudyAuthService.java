/*
 * Queries the status of one organisation certification application through a single shared
 * instance. queryApplication wraps the caller's callback in an ApiEventListener, then wraps that
 * in an RPC handler that turns the server's OrgApplyAuthResultModel into an AuthApplicationDetail,
 * and sends the request with the current user's uid. Parameter problems are reported through the
 * same handler instead of a request.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.android.user.xuexi.serviceinterface.AuthOrgIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Organisation certification applications of the study (xuexi) party feature, over the
 * AuthOrgIService IDL.
 */
public final class StudyAuthService {

    private static final StudyAuthService INSTANCE = new StudyAuthService();

    private StudyAuthService() {
    }

    public static StudyAuthService getInstance() {
        return INSTANCE;
    }

    /**
     * Loads one application of the current user. The callback gets an {@link AuthApplicationDetail},
     * or null when the server knows no such application.
     */
    public void queryApplication(Long applyId, final DataCallback<AuthApplicationDetail> callback) {
        // Forwards both outcomes to the caller's callback; with a null callback the result is
        // dropped.
        ApiEventListener<AuthApplicationDetail> listener = new ApiEventListener<AuthApplicationDetail>() {
            @Override
            public void onDataReceived(AuthApplicationDetail data) {
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onException(errorCode, errorMsg);
                }
            }
        };
        RPCRequsetHandlerExt<OrgApplyAuthResultModel, AuthApplicationDetail> handler =
                new RPCRequsetHandlerExt<OrgApplyAuthResultModel, AuthApplicationDetail>(listener) {
                    @Override
                    public AuthApplicationDetail convertDo(OrgApplyAuthResultModel data) {
                        // The detail is built only from the model's applyAuthStatus; a null model
                        // gives null to the callback.
                        return data == null ? null : AuthApplicationDetail.from(data.applyAuthStatus);
                    }
                };
        AuthOrgIService service = ServiceFactory.get(AuthOrgIService.class);
        // Checked before the uid is read, so a missing service or id ends in onException with code
        // err_parameter and a message naming which one was missing, and no request is sent.
        if (service == null || applyId == null) {
            handler.postException("err_parameter", service == null ? "service is null" : "applyId is null");
            return;
        }
        long uid = AppContextHolder.getInstance().getUserContext().getCurrentUid();
        service.applyStatusInquire(uid, applyId, handler);
    }
}

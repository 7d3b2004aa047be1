/*
 * One LoginService instance is built once and returned by getLoginService. Its two log-in calls go
 * to the AuthorizationAPIImpl singleton and turn its ApiEventListener back into the caller's
 * DataCallback through listener(); the start of the upstream-SMS log-in goes through the
 * LoginIService proxy. Every path checks the callback for null, so a caller may pass none.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.service.LoginIService;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.user.api.impl.AuthorizationAPIImpl;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The {@link LoginService} of the app: hands each log-in call to the authorization API, and the
 * start of the upstream-SMS log-in to LoginI.
 */
public class LoginServiceProvider {

    private static final LoginService SERVICE = new LoginService() {
        @Override
        public void loginWithTempToken(PersonalDeviceModel deviceModel, String mobile, String tempToken,
                                       String clientInfo, long uid, String extension, DataCallback callback) {
            AuthorizationAPIImpl.getInstance().tempToken(deviceModel, mobile, tempToken, clientInfo, uid, extension,
                    null, listener(callback));
        }

        @Override
        public void loginWithPwd(PersonalDeviceModel deviceModel, String mobile, String password, String stateCode,
                                 DataCallback callback) {
            AuthorizationAPIImpl.getInstance().loginWithPwd(deviceModel, mobile, password, stateCode, "",
                    listener(callback));
        }

        @Override
        public void startUpstreamTokenLogin(String mobile, final DataCallback callback) {
            ServiceFactory.get(LoginIService.class).startUpstreamTokenLogin(mobile, new RequestCallback<Void>() {
                @Override
                public void onLoadSuccess(Void data) {
                    if (callback != null) {
                        // The start call returns no data, so success is reported as
                        // onDataReceived(null).
                        callback.onDataReceived(null);
                    }
                }

                @Override
                public void onException(String code, String reason, Throwable t) {
                    if (callback != null) {
                        callback.onException(code, reason);
                    }
                }
            });
        }
    };

    private LoginServiceProvider() {
    }

    public static LoginService getLoginService() {
        return SERVICE;
    }

    /**
     * DataCallback is used raw here, so handing it a UserProfileExtensionObject is unchecked, and
     * the suppression covers that.
     */
    @SuppressWarnings("unchecked")
    static ApiEventListener<UserProfileExtensionObject> listener(final DataCallback callback) {
        // A new adapter is made for each call and holds only its own callback, so log-ins running
        // at the same time share no state.
        return new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(UserProfileExtensionObject data) {
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            // Progress updates are dropped; DataCallback receives only the final profile or the
            // error.
            @Override
            public void onProgress(Object data, int progress) {
            }
        };
    }
}

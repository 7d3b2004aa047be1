package unnamed;

import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.lightapp.runtime.miniapp.rpc.OpenAppAuthIService;

/**
 * The user's authorization of a mini app, asked from the server (OpenAppAuthIService): whether the
 * user authorized it (or it is authorized automatically) and the auth code it may get.
 */
public class AuthManager {

    public static final class Holder {
        public static final AuthManager INSTANCE = new AuthManager();

        private Holder() {
        }
    }

    /** The shared manager. */
    public static final AuthManager instance = Holder.INSTANCE;

    /** The shared manager (the same object; kept for callers that go through the helper). */
    public final AuthManager helper = this;

    /**
     * Result of an authorization query. onSuccess/onException and onAuthInfo/onAuthFailed are two
     * names for the same two outcomes; a callback overrides either pair.
     */
    public interface AuthCallback {
        default void onSuccess(AuthInfo authInfo) {
            onAuthInfo(authInfo);
        }

        default void onException(String code, String reason) {
            onAuthFailed(code, reason);
        }

        default void onAuthInfo(AuthInfo authInfo) {
        }

        default void onAuthFailed(String code, String reason) {
        }
    }

    public static AuthManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The drive's access token of the given account. */
    public String getAccessToken(String accountName) {
        return AlimeiSDK.getAccountApi().getAccessToken(accountName);
    }

    /** Asks the server how the current user authorized the mini app. */
    public void checkAuth(String appId, final AuthCallback callback) {
        if (callback == null) {
            return;
        }
        OpenAppAuthIService service = ServiceLocator.getService(OpenAppAuthIService.class);
        if (service == null) {
            callback.onException("-1", "auth service unavailable");
            return;
        }
        service.getOpenAppUserAuthInfo4MiniApp(appId, new RpcCallback<AuthInfo>() {
            @Override
            public void onSuccess(AuthInfo result) {
                callback.onSuccess(result);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        });
    }

    /** Same query as checkAuth, for callers that then ask the user. */
    public void requestAuthInfo(String appId, AuthCallback callback) {
        checkAuth(appId, callback);
    }
}

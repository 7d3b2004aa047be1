/*
 * Builds an Alipay auth-login request from the auth code, the optional verify id and any extra
 * params. It tags the request with the security SDK's device token and sends it as the
 * alipayAuthLogin RPC. The returned observable emits the typed login result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.alipay.fc.custprod.biz.service.gw.api.login.LoginRpcManager;
import com.alipay.fc.custprod.biz.service.gw.request.login.AlipayAuthLoginReq;
import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

/**
 * Logs in to the bank with an Alipay auth code (and, on a retry after an identity check, the
 * verify id), through the screen's RPC caller.
 */
public class AuthLoginService {

    private final Context context;

    public AuthLoginService(Context context) {
        this.context = context;
    }

    public Observable<UserLoginResult> login(Activity activity, String authCode, HashMap<String, String> params,
                                             String verifyId) {
        AlipayAuthLoginReq req = new AlipayAuthLoginReq();
        req.authCode = authCode;
        req.verifyId = verifyId;
        if (params != null) {
            req.extParams.putAll(params);
        }
        // The device token's apdid becomes the client key; when the SDK has no token, the field
        // stays unset.
        APSecuritySdk.TokenResult token = APSecuritySdk.getInstance(context).getTokenResult();
        if (token != null) {
            req.clientKey = token.apdid;
        }
        Observable<Object> call;
        // A screen that acts as an RPC caller sends the request itself; any other activity,
        // including null, falls back to a standalone RPC handler.
        if (activity instanceof RpcCaller) {
            call = ((RpcCaller) activity).rpc(LoginRpcManager.class, "alipayAuthLogin", req);
        } else {
            call = Observable.create(new RpcHandler$1(new RpcHandler(), LoginRpcManager.class, "alipayAuthLogin", true, req));
        }
        // The RPC layer yields an untyped result, which is cast here to the login result.
        return call.map(new Func1<Object, UserLoginResult>() {
            @Override
            public UserLoginResult call(Object o) {
                return (UserLoginResult) o;
            }
        });
    }
}

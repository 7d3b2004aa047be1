package cn.alrebex.android.verify.extensions.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Open-platform authorization calls: the information of a third-party app (by app key) that asks
 * for the user's verification, answered as a signed LWP response.
 */
@AppName("DD")
public interface OpenAuthService extends SClient {
    void queryAppInfo(OpenAuthRequest request, RequestHandler<LwpResponse> handler);
}

/*
 * Decrypts a string through the security SDK's static data encryption component for callers routed
 * by the service hub. init stores the Context, and staticSafeDecrypt needs it to get the
 * SecurityGuardManager instance, so init must run first. The request params map supplies
 * algorithm, key and data. The outcome goes back through onSuccess, never onError, as a map with a
 * single result entry. That entry is null when params are not a non-empty Map or the component is
 * unavailable.
 */
package cn.alrebex.android.support.plugin.extension.security;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

@Route(group = "pluginExtension", path = "/internal/securityguard")
public class SecurityServiceImpl implements IService {
    /**
     * Set by init and read on every decrypt call to reach the SecurityGuardManager instance.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Method(name = "staticSafeDecrypt")
    public void staticSafeDecrypt(Request request, ServiceCallback callback) {
        String result = null;

        Object params = request.getParams();
        if (params instanceof Map) {
            Map<String, Object> paramMap = (Map<String, Object>)params;
            if (!CollectionUtil.isEmpty(paramMap)) {
                IStaticDataEncryptComponent component = SecurityGuardManager.getInstance(mContext).getStaticDataEncryptComp();
                if (component != null) {

                    // algorithm must be a Number and key must be present, or the cast or toString
                    // throws before the callback runs; only data may be missing, in which case an
                    // empty string is decrypted.
                    int algorithm = ((Number)paramMap.get("algorithm")).intValue();
                    String key = paramMap.get("key").toString();
                    Object paramData = paramMap.get("data");
                    String data = paramData == null ? "" : paramData.toString();
                    result = component.staticSafeDecrypt(algorithm, key, data);
                }
            }
        }

        // result stays null on any skipped branch, so callers see a null result rather than an
        // error code.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", result);
        callback.onSuccess(Response.newInstance(paramMap));

    }
}

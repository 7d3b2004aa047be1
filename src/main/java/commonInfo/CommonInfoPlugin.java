/*
 * Answers the service hub's getCommonInfo call with a map of client and device facts: app version
 * code and name, a fixed os name, OS release and SDK level, brand, model and default locale. The
 * values are read fresh on each call and passed to the callback synchronously; the request map is
 * not read.
 */
package commonInfo;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Service-hub plugin "/internal/commonInfo": the common facts about the client and device that
 * pages need in their requests (app version, system, model, language).
 */
@Route(group = "pluginExtension", path = "/internal/commonInfo")
public class CommonInfoPlugin implements IService {

    /**
     * Nothing to prepare; getCommonInfo is static and keeps no state.
     */
    @Override
    public void init(Context context) {
    }

    @Method(name = "getCommonInfo")
    public static void getCommonInfo(Map map, ServiceCallback callback) {
        Map<String, Object> result = new HashMap<>(8);
        // Concatenating with an empty string makes the version code a string value.
        result.put("version_code", VersionUtil.getCurrentVersion() + "");
        result.put("version_name", VersionUtil.getCurrentVersionName());
        result.put("os", "android");
        result.put("os_version", Build.VERSION.RELEASE);
        // Unlike the other entries, this one is an integer, not a string.
        result.put("sdk_int", Build.VERSION.SDK_INT);
        result.put("brand", Build.BRAND);
        result.put("model", Build.MODEL);
        result.put("language", Locale.getDefault().toString());
        // With no callback, the collected map is simply discarded.
        if (callback != null) {
            callback.onSuccess(Response.newInstance(result));
        }
    }
}

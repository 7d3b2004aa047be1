package unnamed;

import android.content.Context;

import com.norriria.android.phone.common.service.api.RpcConfig;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;

/**
 * Settings of the bank module: a(context, key) reads one ("gateway_url" is the gateway of the
 * registered RpcService, other keys come from the module's preferences), b() tells whether the
 * module talks to its test environment.
 */
public final class kfg {

    private static final String PREFS = "mybank_config";
    private static volatile boolean sTestEnv;

    private kfg() {
    }

    public static String a(Context context, String key) {
        if ("gateway_url".equals(key)) {
            Object service = ServiceManager.findServiceByInterface(RpcService.class.getName());
            if (service instanceof RpcService) {
                RpcConfig config = ((RpcService) service).getConfig();
                if (config != null && config.getGatewayUrl() != null) {
                    return config.getGatewayUrl();
                }
            }
        }
        if (context == null || key == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void a(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean b() {
        return sTestEnv;
    }

    public static void a(boolean testEnv) {
        sTestEnv = testEnv;
    }
}

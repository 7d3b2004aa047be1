package mtopsdk.mtop.intf;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Client of the mtop HTTP gateway, one per ttid. The gateway address comes from setGatewayUrl or,
 * when unset, the system property "mtop.gateway.url"; without one, calls fail as network errors.
 */
public class Mtop {
    private static final Map<String, Mtop> sInstances = new HashMap<String, Mtop>();
    private static volatile String sGatewayUrl;

    private final Context context;
    private final String ttid;

    private Mtop(Context context, String ttid) {
        this.context = context == null ? null : context.getApplicationContext();
        this.ttid = ttid;
    }

    public static synchronized Mtop instance(Context context, String ttid) {
        String key = ttid == null ? "" : ttid;
        Mtop mtop = sInstances.get(key);
        if (mtop == null) {
            mtop = new Mtop(context, ttid);
            sInstances.put(key, mtop);
        }
        return mtop;
    }

    public static void setGatewayUrl(String url) {
        sGatewayUrl = url;
    }

    public static String getGatewayUrl() {
        String url = sGatewayUrl;
        return TextUtils.isEmpty(url) ? System.getProperty("mtop.gateway.url") : url;
    }

    public Context getContext() {
        return context;
    }

    public String getTtid() {
        return ttid;
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }
}

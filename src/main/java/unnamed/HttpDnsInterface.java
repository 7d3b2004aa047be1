package unnamed;

import android.content.Context;
import android.util.Log;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.IDnsBean;

import java.util.List;

/**
 * Debug view of the HTTP DNS resolver: dumpStatus writes every valid cached host with its
 * addresses, port and time to live to the log.
 */
public class HttpDnsInterface {

    private static final String TAG = "HttpDns";

    private static volatile HttpDnsInterface sInstance;

    private final Context context;

    private HttpDnsInterface(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static HttpDnsInterface getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpDnsInterface.class) {
                if (sInstance == null) {
                    sInstance = new HttpDnsInterface(context);
                }
            }
        }
        return sInstance;
    }

    /** Logs the resolver's valid cache and returns the same text. */
    public String dumpStatus() {
        StringBuilder sb = new StringBuilder("*************HttpDns**************\n");
        List<IDnsBean> beans = null;
        try {
            beans = DnsManager.getInstance().getAllValidCache();
        } catch (Throwable e) {
            sb.append("error: ").append(e).append('\n');
        }
        if (beans != null) {
            for (IDnsBean bean : beans) {
                if (bean == null) {
                    continue;
                }
                sb.append(bean.host()).append(" -> ").append(bean.ip())
                        .append(" port=").append(bean.port())
                        .append(" ttl=").append(bean.ttl()).append('\n');
            }
        }
        String status = sb.toString();
        Log.e(TAG, status);
        return status;
    }
}

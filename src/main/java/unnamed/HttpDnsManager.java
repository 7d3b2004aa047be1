package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;

/**
 * Resolves host names of the long connection's HTTP requests through HttpDNS; hands on to
 * {@link HttpDnsHelper}. A null IP means the system resolver is to be used.
 */
public class HttpDnsManager {

    private static volatile HttpDnsManager sInstance;

    private final HttpDnsHelper helper;

    private HttpDnsManager(Context context) {
        this.helper = HttpDnsHelper.getInstance(context);
    }

    public static HttpDnsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpDnsManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpDnsManager(context);
                }
            }
        }
        return sInstance;
    }

    /** The HttpDNS address of host, or null when HttpDNS has none (or is off). */
    public String getIpByHost(String host) {
        if (helper == null || host == null) {
            return null;
        }
        String url = helper.getIpByHttpDnsNotLocal(host);
        if (url == null || url.isEmpty()) {
            return null;
        }
        String ip = url.startsWith("https://") ? url.substring("https://".length()) : url;
        return ip.equals(host) ? null : ip;
    }
}

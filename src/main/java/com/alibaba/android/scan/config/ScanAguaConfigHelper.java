package com.alibaba.android.scan.config;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Agua settings of the scan page: which scanned addresses are short links that the server turns
 * into a scene (comma-separated hosts in the "short_url_hosts" value of "d_scan_config").
 */
public class ScanAguaConfigHelper {

    private static final String AGUA_SCAN_CONFIG = "d_scan_config";
    private static final String SHORT_URL_HOSTS = "short_url_hosts";

    private static final ScanAguaConfigHelper INSTANCE = new ScanAguaConfigHelper();

    public static ScanAguaConfigHelper instance() {
        return INSTANCE;
    }

    /** True when the address's host is one of the configured short-link hosts. */
    public boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String hosts = AguaEntry.getInstance().getDictValue(AGUA_SCAN_CONFIG, SHORT_URL_HOSTS, "");
        for (String item : hosts.split(",")) {
            if (host.equalsIgnoreCase(item.trim())) {
                return true;
            }
        }
        return false;
    }
}

package unnamed;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;

import java.util.List;

/**
 * The safe tunnel as the tunnel JS API (plugin.service.Request) asks it: the micro app a page
 * belongs to (SafeTunnelManager) and whether that app may reach an address.
 */
public final class TunnelManager {

    private static final TunnelManager INSTANCE = new TunnelManager();

    private TunnelManager() {
    }

    public static TunnelManager getInstance() {
        return INSTANCE;
    }

    public SafeTunnelMicroAppInfo getMicroAppInfo(String pageUrl) {
        return SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(pageUrl);
    }

    public String getAppId(String pageUrl) {
        return SafeTunnelManager.getInterfaceImpl().getSafeTunnelAppIdByPageUrl(pageUrl);
    }

    /** The address starts with one of the app's safe or third-party paths. */
    public boolean isUrlAllowed(String url, SafeTunnelMicroAppInfo info) {
        if (TextUtils.isEmpty(url) || info == null) {
            return false;
        }
        return startsWithAny(url, info.safePaths) || startsWithAny(url, info.safeThirdPaths);
    }

    private static boolean startsWithAny(String url, List<String> prefixes) {
        if (prefixes != null) {
            for (String prefix : prefixes) {
                if (!TextUtils.isEmpty(prefix) && url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}

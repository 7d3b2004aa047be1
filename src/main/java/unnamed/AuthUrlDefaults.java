package unnamed;

import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.interfaces.IAuthUrl;

/**
 * Shared behaviour of IAuthUrl.hasHlsKeys for providers that keep no paid-content key metadata:
 * their HLS keys are fetched per stream through getHlsKey and requestHlsKey, so no key set is
 * known in advance and the player always goes through the authorised-URL request.
 */
public final class AuthUrlDefaults {

    private AuthUrlDefaults() {
    }

    public static boolean hasHlsKeys(IAuthUrl authUrl, String key, AuthData authData) {
        return false;
    }
}

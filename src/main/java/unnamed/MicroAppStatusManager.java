package unnamed;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.Doraemon;

/**
 * Whether a micro app carries a new version the user has not opened yet: the app's hint version
 * is newer than the one stored (under "micro_app_show_update" plus the app id) when the user last
 * opened it from the new-version badge.
 */
public final class MicroAppStatusManager {

    private static final MicroAppStatusManager INSTANCE = new MicroAppStatusManager();

    private MicroAppStatusManager() {
    }

    public static MicroAppStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowNewVersion(MicroAPPObject app) {
        if (app == null || app.hintVersion <= 0) {
            return false;
        }
        int seen = PreferenceHelper.getInt(Doraemon.getContext(),
                StringUtils2.concat("micro_app_show_update", String.valueOf(app.appId)), 0);
        return app.hintVersion > seen;
    }

    /** The work tab's red dot counts unseen new versions, so opening one needs a refresh. */
    public boolean needRefreshRedDot(MicroAPPObject app) {
        return shouldShowNewVersion(app);
    }
}

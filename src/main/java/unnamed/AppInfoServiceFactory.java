/*
 * Holds one AppInfoService for the process. It is made lazily as an in-memory LocalAppInfoService
 * unless setInstance put another in place. The local service keys both its maps by app_id. install
 * fills them, queryAppInfo answers synchronously from them, getInstallPath also checks that the
 * folder still exists on disk, and clear drops both entries.
 */
package unnamed;

import com.alibaba.lightapp.runtime.app.api.AppInfoModel;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app info service of the process: installed mini apps are registered with their info and
 * install folder; unknown apps are reported as not found.
 */
public final class AppInfoServiceFactory {

    /** The default service, kept in memory. */
    public static final class LocalAppInfoService implements AppInfoService {
        /**
         * Concurrent maps let installs and lookups run from different threads without further
         * locking.
         */
        private final Map<String, AppInfoModel> infos = new ConcurrentHashMap<>();
        private final Map<String, String> installPaths = new ConcurrentHashMap<>();

        /** Registers an installed app. */
        public void install(AppInfoModel info, String installPath) {
            if (info == null || info.app_id == null) {
                return;
            }
            infos.put(info.app_id, info);
            // A null path leaves any earlier path for the same app in place, while its info is
            // still replaced.
            if (installPath != null) {
                installPaths.put(info.app_id, installPath);
            }
        }

        @Override
        public void queryAppInfo(String appId, AppInfoCallback callback) {
            AppInfoModel info = appId == null ? null : infos.get(appId);
            if (info != null) {
                callback.onSuccess(info);
            } else {
                // The callback runs synchronously on the caller's thread with a null throwable. A
                // null appId also ends here.
                callback.onException("ERR_NOT_FOUND", "no app " + appId, null);
            }
        }

        @Override
        public String getInstallPath(String appId) {
            String path = appId == null ? null : installPaths.get(appId);
            // A path whose folder has since been deleted gives null, although its entry stays in
            // the map.
            return path != null && new File(path).isDirectory() ? path : null;
        }

        @Override
        public void clear(String appId) {
            if (appId != null) {
                infos.remove(appId);
                installPaths.remove(appId);
            }
        }
    }

    private static volatile AppInfoService sInstance;

    private AppInfoServiceFactory() {
    }

    public static synchronized AppInfoService getInstance() {
        // Synchronized so two first callers cannot create two services. After setInstance(null),
        // the next call makes a fresh local service.
        if (sInstance == null) {
            sInstance = new LocalAppInfoService();
        }
        return sInstance;
    }

    public static synchronized void setInstance(AppInfoService service) {
        sInstance = service;
    }
}

package unnamed;

import com.alibaba.lightapp.runtime.app.api.AppInfoModel;

/**
 * Knows the mini apps installed on this device: their info and the folder each package is
 * installed in.
 */
public interface AppInfoService {

    interface AppInfoCallback {
        void onSuccess(AppInfoModel result);

        void onException(String code, String message, Throwable e);
    }

    void queryAppInfo(String appId, AppInfoCallback callback);

    /** The folder the app's package is installed in, or null when it is not installed. */
    String getInstallPath(String appId);

    /** Forgets the app's info and installed package. */
    void clear(String appId);
}

package unnamed;

import android.content.Context;

import com.taobao.windmill.bundle.container.core.AppInfoModel;

import java.io.File;

/**
 * Where the runtime gets a mini app from: its info from the app server and its package, unpacked
 * into a folder.
 */
public interface AppAdapter {

    /** Result of one call: success, the data, or an error code and message. */
    class Response<T> {
        public boolean success;
        public T data;
        public String errorCode;
        public String errorMsg;
    }

    class AppResponse<T> extends Response<T> {
    }

    Response<AppInfoModel> getAppCodeInfo(String appCode);

    Response<AppInfoModel> getPreViewAppCodeInfo(String appCode);

    /** Downloads (or takes from the cache) the package and returns the folder it is unpacked in. */
    Response<File> downLoadApp(Context context, String appId, String zCacheKey, String appUrl);

    void closeApp(String appId, String zCacheKey);

    void setDamage(String appId, String zCacheKey, String code);

    void commitVisit(String appId, String zCacheKey);
}

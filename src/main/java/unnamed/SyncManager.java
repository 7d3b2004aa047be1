package unnamed;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.user.idl.models.TimezoneInfosModel;
import com.alibaba.android.user.idl.services.DingTalkI18nCommonIService;
import com.alibaba.android.user.model.TimezoneInfosObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;

/**
 * Syncs data the app keeps from the server: the user's cloud settings, and the time-zone list
 * (kept with its etag, so the server only sends it again when it changed).
 */
public class SyncManager {

    static final String KEY_ETAG = "timezone_etag";
    static final String KEY_INFOS = "timezone_infos";

    private static final SyncManager INSTANCE = new SyncManager();

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    /** Pulls the latest cloud settings of the user. */
    public void sync(final Callback<Void> callback) {
        CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("-1", "cloud settings unavailable");
            }
            return;
        }
        service.getLatestSetting(callback);
    }

    /**
     * Fetches the time-zone list newer than etag; the callback gets the time-zone data (the kept
     * copy when the server reports no change).
     */
    public void sync(String etag, final DataCallback callback) {
        DingTalkI18nCommonIService service = ServiceLocator2.getService(DingTalkI18nCommonIService.class);
        if (service == null) {
            deliverCached(callback);
            return;
        }
        service.getNewestTimezoneInfos(AndTools.getCurrentLanguage(), new LoadCallback<TimezoneInfosModel>() {
            @Override
            public void onLoadSuccess(TimezoneInfosModel result) {
                TimezoneInfosObject object = TimezoneInfosObject.fromIDL(result);
                if (object != null && Boolean.TRUE.equals(object.needUpdate) && object.timezoneInfos != null) {
                    PreferenceHelper.putString(KEY_ETAG, object.etag);
                    PreferenceHelper.putString(KEY_INFOS, object.timezoneInfos);
                    if (callback != null) {
                        callback.onDataReceived(object);
                    }
                } else {
                    deliverCached(callback);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    private static void deliverCached(DataCallback callback) {
        if (callback == null) {
            return;
        }
        TimezoneInfosObject cached = new TimezoneInfosObject();
        cached.etag = PreferenceHelper.getString(KEY_ETAG);
        cached.timezoneInfos = PreferenceHelper.getString(KEY_INFOS);
        cached.needUpdate = false;
        callback.onDataReceived(cached);
    }
}

package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to the store's package list: a new list replaces the manager's cache and is
 * kept with its version and the locale it was asked in; an answer without packages (the version
 * the client had) hands on the cache. The callback gets a copy.
 */
public final class EmotionPackageManager$8 extends RequestCallback<EmotionPackageList> {

    final EmotionPackageManager manager;
    final String locale;
    final DataCallback callback;

    public EmotionPackageManager$8(EmotionPackageManager manager, String locale, DataCallback callback) {
        this.manager = manager;
        this.locale = locale;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess(EmotionPackageList list) {
        List<EmotionPackageObject> copy = new ArrayList<EmotionPackageObject>();
        synchronized (manager.cachedPackages) {
            if (list != null && list.emotionPackages != null) {
                manager.cachedPackages.clear();
                for (EmotionPackageModel model : list.emotionPackages) {
                    EmotionPackageObject object = EmotionPackageObject.fromIdl(model);
                    if (object != null) {
                        manager.cachedPackages.add(object);
                    }
                }
                PreferenceHelper.putString("EMOTION_PACKAGE_LOCALE", locale);
                PreferenceHelper.putLong("EMOTION_PACKAGE_VERSION", ValueUtils.longValue(list.version, 0L));
            }
            copy.addAll(manager.cachedPackages);
        }
        if (callback != null) {
            callback.onDataReceived(copy);
        }
    }

    @Override
    public void onException(String code, String reason, Throwable t) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }
}

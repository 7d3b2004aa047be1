package unnamed;

import android.content.Context;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.model.FolderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an account's push folders into the tip of its row on the notification settings screen:
 * "off" when no folder pushes, else the "on" text followed by the names of the pushing folders.
 */
public final class PushSettingsCallback implements ApiCallback<List<FolderModel>> {

    private final ApiCallback<String> callback;
    private final Context context;

    public PushSettingsCallback(ApiCallback<String> callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(List<FolderModel> folders) {
        if (callback == null || context == null) {
            return;
        }
        if (folders == null || folders.isEmpty()) {
            callback.onSuccess(context.getString(AppResources.StringRes2.dt_mail_notification_close_description));
            return;
        }
        List<String> names = new ArrayList<String>();
        for (FolderModel folder : folders) {
            if (folder != null) {
                names.add(FolderModelUtils.getDisplayName(context, folder));
            }
        }
        String open = context.getString(AppResources.StringRes2.dt_mail_notification_open_description);
        callback.onSuccess(names.isEmpty() ? open : open + ": " + android.text.TextUtils.join(", ", names));
    }

    @Override
    public void onException(AlimeiSdkException exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }
}

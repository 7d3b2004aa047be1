/*
 * Process-wide singleton that starts update checks through the update library's Update object and
 * refuses to start one while another is running. The first update call lazily creates the shared
 * preferences, a CheckVersionRequest and the Update with its downloader. Later calls reuse these
 * objects and change only the mode and the listener. destroy discards the Update, so the next call
 * builds a new one, while the request and preferences persist.
 */
package com.alibaba.android.rimet.biz.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.selrovel.update.base.DefaultDownloader;
import com.selrovel.update.base.OnUpdateListener;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateRequest;

public class UpdateManager {

    /**
     * Created once from the application context on the first update call and shared statically
     * afterwards.
     */
    public static SharedPreferences preferences;
    private static final String TAG = UpdateManager.class.getSimpleName();
    private Update update;
    private UpdateRequest request;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile UpdateManager instance;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public boolean update(Context context, int mode, OnUpdateListener listener) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }

        // Only the context from the first call is used to build the request.
        if (this.request == null) {
            this.request = new CheckVersionRequest(context);
            this.request.setMode(mode);
        }

        if (this.update == null) {
            this.update = new Update(context, new DefaultDownloader(context), this.request, listener);
        }

        // While a check runs, the call returns false and leaves the mode and listener unchanged.
        if (update.isRunning()) {
            return false;
        } else {
            // The mode is set again because the request may have been built by an earlier call
            // with a different mode.
            this.request.setMode(mode);
            update.setListener(listener);
            return update.request(UpdateUtils.getApkPath(context), "rimet", UpdateUtils.getCurrentVersion(context));
        }
    }

    public void destroy() {
        if (update != null) {
            update.setListener(null);
        }
        // The listener is detached before the Update is dropped. The request is kept and reused by
        // the next update call.
        update = null;
    }

    public void holdUpdate(String versionName) {
        // A null or empty name stores nothing. Otherwise the network type selects which of the two
        // preference keys holds the name.
        if (!TextUtils.isEmpty(versionName)) {
            if (AndTools.isWifi(null)) {
                UpdateUtils.savePreferences("check_update_hold_version_name", versionName);
            } else {
                UpdateUtils.savePreferences("check_update_3g_hold_version_name", versionName);
            }
        }
    }
}

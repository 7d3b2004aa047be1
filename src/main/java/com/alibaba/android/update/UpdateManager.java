/*
 * Process-wide entry point that starts update checks and downloads through one reused Update
 * object. update lazily creates the shared SharedPreferences, a CheckVersionRequest and the Update
 * with its downloader, then refuses to start while a run is in progress. The static preferences
 * field is the store that the UpdateUtils helpers read and write, so they find nothing until
 * update has been called once.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.selrovel.update.base.Default2Downloader;
import com.selrovel.update.base.DefaultDownloader;
import com.selrovel.update.base.OnUpdateListener;
import com.selrovel.update.base.Update;
import com.selrovel.update.base.UpdateRequest;

public class UpdateManager {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UpdateManager instance;
    public static SharedPreferences preferences;
    private Update update;
    private UpdateRequest request;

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

    /**
     * Drops the listener and the Update but keeps request and preferences, so the next update call
     * builds a new Update around the same request.
     */
    public void destroy() {
        if (this.update != null) {
            this.update.setListener(null);
        }
        this.update = null;
    }

    /**
     * Empty versions are ignored. The key is chosen by AndTools.isWifi and later compared by exact
     * equality in UpdateUtils.isHoldUpdate or isHold3GUpdate.
     */
    public void holdUpdate(String version) {
        if (!TextUtils.isEmpty(version)) {
            if (AndTools.isWifi(null)) {
                UpdateUtils.savePreferences("check_update_hold_version_name", version);
            } else {
                UpdateUtils.savePreferences("check_update_3g_hold_version_name", version);
            }
        }
    }

    public boolean update(Context context, int mode, OnUpdateListener listener) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        if (this.request == null) {
            this.request = new CheckVersionRequest(context);
            this.request.setMode(mode);
        }
        if (this.update == null) {
            // The downloader is chosen only when an Update is created, so a change in this switch
            // takes effect only after destroy.
            if (AguaUtils.isApplyNewDownloader()) {
                Default2Downloader default2Downloader = new Default2Downloader(context);
                default2Downloader.setTraceLogger(new Default2Downloader.TraceLogger() {
                    @Override
                    public void traceLog(String tag) {
                        TraceUtils.trace("update_tag", tag);
                    }
                });
                this.update = new Update(context, default2Downloader, this.request, listener);
            } else {
                this.update = new Update(context, new DefaultDownloader(context), this.request, listener);
            }
        }
        // A run already in progress keeps its state, and this call returns false without touching
        // mode or listener.
        if (this.update.isRunning()) {
            return false;
        }
        this.request.setMode(mode);
        this.update.setListener(listener);
        return this.update.request(UpdateUtils.getApkPath(context), "rimet", UpdateUtils.getCurrentVersion(context));
    }
}

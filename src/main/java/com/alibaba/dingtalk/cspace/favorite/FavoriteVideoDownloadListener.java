/*
 * Receives the result of a favorite video download and moves both outcomes onto the UI thread:
 * failures become a FavoriteVideoFailedTask and completions a FavoriteVideoReadyTask. Its fields
 * hold the activity, the optional progress dialog, the original context and the authenticated URL
 * those tasks read.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.rlog.RLog;

public class FavoriteVideoDownloadListener implements ApiEventListener<Boolean> {
    final Activity activity;
    final DDProgressDialog dialog;
    final Context context;
    final String authUrl;

    FavoriteVideoDownloadListener(Activity activity, DDProgressDialog dialog, Context context, String authUrl) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
        this.authUrl = authUrl;
    }

    @Override
    public void onException(String s, String s1) {
        // Code and message are logged on the calling thread before the UI work is queued.
        RLog.e("favorite", "common_video", s + " " + s1);
        ThreadManager.runOnUiThread(new FavoriteVideoFailedTask(this, s, s1));
    }

    @Override
    public void onDataReceived(Boolean object) {
        ThreadManager.runOnUiThread(new FavoriteVideoReadyTask(this, object));
    }

    @Override
    public void onProgress(Object o, int i) {

    }
}

/*
 * Base class for recruitment screens that play video. Between onCreate and onDestroy it listens
 * for connectivity changes and calls the subclass's prepareVideo when a change arrives without the
 * no-connectivity flag. Helpers let subclasses run a task once RecruitmentSetup.ensureReady
 * reports back and release a TaoLiveVideoView. Another helper resumes a view only when Wi-Fi is
 * up, mobile playback is allowed, or the user accepts a mobile-network dialog.
 */
package com.alibaba.dingtalk.recruitment.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar8;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.RecruitmentSetup;
import unnamed.TaskExecutor;
import unnamed.VideoNetworkPrompt;

public abstract class BaseVideoPlayActivity extends DingtalkBaseActivity {
    private BroadcastReceiver connectivityReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // The receiver is registered once per instance, and onDestroy unregisters this same
        // object, so it relies on onCreate having run. CONNECTIVITY_ACTION is a sticky broadcast,
        // so the receiver may fire right after registration with the current state and call
        // prepareVideo early.
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    if (!intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        return;
                    }

                    // EXTRA_NO_CONNECTIVITY is present only when all connectivity is lost, so its
                    // absence is treated as connected.
                    boolean isNetWorkConnect = !intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
                    if (isNetWorkConnect) {
                        prepareVideo();
                    }
                }
            };
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
        super.onDestroy();
    }

    protected abstract void prepareVideo();

    /**
     * The task runs on success and on failure alike, so callers carry on whether or not setup
     * succeeded; a null task is skipped.
     */
    protected final void runWhenResultReceived(final Runnable task) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        RecruitmentSetup.ensureReady(CallbackFactory.wrap(new DataCallback() {
            @Override
            public final void onDataReceived(Object dataHolder) {
                if (task != null) {
                    task.run();
                }
            }

            @Override
            public final void onProgress(Object arg0, int arg1) {
            }

            @Override
            public final void onException(String arg0, String arg1) {
                if (task != null) {
                    task.run();
                }
            }
        }, DataCallback.class, this));
    }

    protected static void releaseVideo(TaoLiveVideoView mVideoView) {
        if (mVideoView != null) {
            mVideoView.b();
        }
    }

    protected final void resumeVideoIfAllowed(final TaoLiveVideoView mVideoView) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (mVideoView == null) {
            return;
        }

        // Nothing happens if d() returns true or if the player state is anything other than 4.
        if (mVideoView.d() || mVideoView.getCurrentState() != 4) {
            return;
        }

        if (TaskExecutor.isWifiConnected(this) || VideoNetworkPrompt.getInstance().isMobilePlayAllowed()) {
            mVideoView.a();
        } else if (TaskExecutor.isNetworkConnected(this)) {
            if (!VideoNetworkPrompt.getInstance().isDialogShowing()) {
                VideoNetworkPrompt.getInstance().showMobileNetworkDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        mVideoView.a();
                    }
                }, null);
            }
        }
    }
}

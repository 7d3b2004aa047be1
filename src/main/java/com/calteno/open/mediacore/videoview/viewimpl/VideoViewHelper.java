/*
 * Sets up the shared player Logger for a context. configureConsoleLog decides whether log lines
 * also reach the console, and initLogging sets the log level and forwards each log line to an
 * IVideoView.OnLogCallback. Both methods are static and package-private, and they read
 * Foundation's debug and monkey flags at the moment they are called. Each first hands its
 * arguments to $ipChange.ipc$dispatch when AndroidInstantRuntime reports support for its id.
 */
package com.calteno.open.mediacore.videoview.viewimpl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.cicada.player.utils.Logger;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.interfaces.IVideoView;

public class VideoViewHelper {
    private static transient IpChange $ipChange;

    VideoViewHelper() {
    }

    static void configureConsoleLog(@NonNull Context context, boolean ignoreBuildConfig) {
        if (AndroidInstantRuntime.support($ipChange, "30290")) {
            $ipChange.ipc$dispatch("30290", new Object[]{context, Boolean.valueOf(ignoreBuildConfig)});
            return;
        }
        // When none of the three conditions holds, console output is switched off explicitly
        // rather than left as it was.
        boolean enable = false;
        if (ignoreBuildConfig || Foundation.isDebug() || Foundation.isMonkey()) {
            enable = true;
        }
        Logger.getInstance(context).enableConsoleLog(enable);
    }

    static void initLogging(@NonNull Context context, final MediaLogLevel logLevelIfOnline, final IVideoView.OnLogCallback logCallback) {
        if (AndroidInstantRuntime.support($ipChange, "30305")) {
            $ipChange.ipc$dispatch("30305", new Object[]{context, logLevelIfOnline, logCallback});
            return;
        }
        // Debug builds always log at trace level and ignore logLevelIfOnline.
        if (Foundation.isDebug()) {
            Logger.getInstance(context).setLogLevel(MediaLogLevel.getLogLevel(MediaLogLevel.LOG_LEVEL_TRACE));
        } else {
            Logger.getInstance(context).setLogLevel(MediaLogLevel.getLogLevel(logLevelIfOnline));
        }
        Logger.getInstance(context).setLogCallback(new Logger.OnLogCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onLog(Logger.LogLevel level, String log) {
                if (AndroidInstantRuntime.support($ipChange, "30257")) {
                    $ipChange.ipc$dispatch("30257", new Object[]{this, level, log});
                } else if (logCallback != null) {
                    IVideoView.OnLogCallback onLogCallback = logCallback;
                    onLogCallback.onLogCallBack(Foundation.isDebug() ? MediaLogLevel.LOG_LEVEL_TRACE : logLevelIfOnline, log);
                }
            }
        });
    }
}

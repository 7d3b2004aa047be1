/*
 * Writes an activity lifecycle event to RLog, tagged native or flutter by activity type, under the
 * lifecycle category; a null activity logs nothing.
 */
package com.alibaba.android.rimet.adapter.trace;

import android.app.Activity;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.rimet.LauncherApplication;
import com.calteno.open.rlog.RLog;

public class RLogHelper {

    public static void lifecycleChange(Activity activity, String content) {

        if (activity == null) {
            return;
        }

        String msg = activity.getClass().getSimpleName();

        String flag = TraceConstant.NATIVE;
        if (activity instanceof FlutterActivity) {
            flag = TraceConstant.FLUTTER;
            msg += " " + ((FlutterActivity) activity).getUrl();
        }

        // The message is the simple class name, the page URL for Flutter activities, the content,
        // then the app start time after "#lid:".
        msg += " " + content + "#lid:" + LauncherApplication.sAppStartTime;

        RLog.i(flag, TraceConstant.LIFECYCLE, msg);
    }

}

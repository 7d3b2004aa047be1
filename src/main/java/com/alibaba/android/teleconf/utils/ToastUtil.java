/*
 * Shows a brief notice built from a user name and a status message. Below API 30 it inflates
 * layout_video_conf_tips into a centred custom Toast and cancels it after one second from the main
 * looper. On API 30 and later it hands the two strings, joined, to AndTools.showToast.
 */
package com.alibaba.android.teleconf.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ToastUtil {
    private static transient IpChange $ipChange;
    public static final String TAG = "ToastUtil";

    /**
     * The first log line is written even when nothing is shown; display needs both strings
     * non-empty and a non-null context.
     */
    public static void showToast(String userName, String toastMessage, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63867")) {
            change.ipc$dispatch("63867", new Object[]{userName, toastMessage, context});
            return;
        }
        LogUtil.logD(TAG, "showToast " + userName + "," + toastMessage);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(toastMessage) && context != null) {
            // The joined text has no separator: userName "A" with toastMessage "B" shows "AB".
            if (Build.VERSION.SDK_INT > 29) {
                LogUtil.logD(TAG, "showToast " + userName + "," + toastMessage + " after android Q");
                AndTools.showToast(userName + toastMessage);
                return;
            }
            // Custom view path: both TextViews get the default typeface before their text is set,
            // then the inflated view is attached with setView.
            final Toast toast = new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_video_conf_tips, null);
            TextView userNameTV = (TextView) layout.findViewById(R.id.video_conf_tips_user_name);
            TextView toastMessageTV = (TextView) layout.findViewById(R.id.video_conf_tips_user_state);
            TypefaceManager.setTextViewDefaultFont(userNameTV);
            TypefaceManager.setTextViewDefaultFont(toastMessageTV);
            userNameTV.setText(userName);
            toastMessageTV.setText(toastMessage);
            toast.setView(layout);
            // A duration of 0 is Toast.LENGTH_SHORT.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(0);
            toast.show();
            // The delayed cancel on the main looper ends the toast after 1000 ms, sooner than a
            // short toast would otherwise last; the Runnable reaches the toast through the
            // captured final local.
            MainLooperHandler.instance().postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63856")) {
                        change.ipc$dispatch("63856", new Object[]{this});
                        return;
                    }
                    toast.cancel();
                    LogUtil.logD(ToastUtil.TAG, "cancel");
                }
            }, 1000);
        }
    }
}

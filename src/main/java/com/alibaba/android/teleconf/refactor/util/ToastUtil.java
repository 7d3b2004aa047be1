/*
 * Shows a short notice made of a user name followed by a state text. Above API 29 the two strings
 * are joined and handed to AndTools.showToast. On API 29 and below a custom layout fills two text
 * views in the default font and is shown centred as a short toast. The main looper then cancels
 * that toast after one second.
 */
package com.alibaba.android.teleconf.refactor.util;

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
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ToastUtil {
    private static transient IpChange $ipChange;

    public static final String TAG = "ToastUtil";

    public static void showToast(String userName, String userState, Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56309")) {
            change.ipc$dispatch("56309", new Object[]{userName, userState, context});
        } else {
            LogUtil.logD(TAG, "showToast " + userName + "," + userState);
            // Nothing is shown if either string is null or empty, or if context is null, though
            // the debug log above still records the call.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userState) || context == null) {
                return;
            }
            // SDK_INT above 29 means API 30 and newer. The strings are concatenated with no
            // separator, so userName "X" and userState " left" give "X left", and any spacing must
            // come from the arguments.
            if (Build.VERSION.SDK_INT > 29) {
                LogUtil.logD(TAG, "showToast " + userName + "," + userState + " after android Q");
                AndTools.showToast(userName + userState);
            } else {
                // The layout is inflated without a parent because the toast becomes its owner
                // through setView.
                View toastView = LayoutInflater.from(context).inflate(R.layout.layout_video_conf_tips, null);
                TextView tvName = (TextView) toastView.findViewById(R.id.video_conf_tips_user_name);
                TextView tvState = (TextView) toastView.findViewById(R.id.video_conf_tips_user_state);
                TypefaceManager.setTextViewDefaultFont(tvName);
                TypefaceManager.setTextViewDefaultFont(tvState);
                tvName.setText(userName);
                tvState.setText(userState);
                final Toast toast = new Toast(context);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                // Cancelling after 1000 ms cuts the display below the LENGTH_SHORT duration. The
                // runnable captures the final toast so it can cancel that exact instance.
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "56301")) {
                            change.ipc$dispatch("56301", new Object[]{this});
                        } else {
                            toast.cancel();
                            LogUtil.logD(TAG, "cancel");
                        }
                    }
                }, 1000L);
            }
        }
    }
}

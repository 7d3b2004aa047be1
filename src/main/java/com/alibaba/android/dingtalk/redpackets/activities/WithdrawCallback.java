/*
 * Receives the pay-password check result for MyBalanceActivity and, if the check passed, runs the
 * action chosen by type. Type 0 asks the server to sign the auth info, runs the Alipay AuthTask on
 * a new thread and posts the result to the activity's handler as message 1. Any other type calls
 * unbindAlipay, clears the cached account and re-queries the bind status. A failed check shows a
 * password-error dialog, and nothing happens once the activity is no longer alive.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alipay.sdk.app.AuthTask;
import com.pnf.dex2jar5;

import java.util.HashMap;

import unnamed.AlarmEvent;
import unnamed.AlarmReporter;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AlipayAccountManager;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.RequestManager;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;

final class WithdrawCallback implements com.alibaba.wukong.Callback {
    final MyBalanceActivity balanceActivity;
    final int type;

    WithdrawCallback(MyBalanceActivity balanceActivity2, int type2) {
        balanceActivity = balanceActivity2;
        type = type2;
    }

    @Override
    public final void onProgress(Object obj, int i) {
    }

    @Override
    public final void onSuccess(Object obj) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Boolean bool = (Boolean) obj;
        if (DisplayUtils.isActivityAlive(balanceActivity)) {
            // The result is read with booleanValue and a default of false; a false value skips
            // both actions and falls through to the password-error dialog.
            if (ValueUtils.booleanValue(bool, false)) {
                if (type == 0) {
                    final MyBalanceActivity activity = balanceActivity;
                    DataCallback listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {

                        @Override
                        public void onException(String str, String str2) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            DisplayUtils.showToast(AppContextHolder.getInstance().errorTranslator != null
                                    ? AppContextHolder.getInstance().errorTranslator.translate(str, str2) : str2);
                            AppLogger2.log("redpackets", "auth", "sign failed code : " + str);
                            // As with the bind failure, the alarm is reported only while
                            // connected.
                            if (WKManager.isConnected()) {
                                HashMap extras = new HashMap();
                                extras.put("desc", "加签失败（网络正常） " + str + " " + str2);
                                AlarmEvent alarm = new AlarmEvent();
                                alarm.module = "redpackets";
                                alarm.extras = extras;
                                alarm.code = 1103;
                                alarm.title = "支付宝绑定失败";
                                AlarmReporter.getInstance().report(alarm);
                            }
                        }

                        @Override
                        public void onProgress(Object obj, int i) {
                        }

                        @Override
                        public void onDataReceived(Object obj) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            final String authInfo = (String) obj;
                            // The WebView is kept on the activity so onDestroy can release it; it
                            // is resumed with its timers before the auth starts, and any failure
                            // there is only printed.
                            if (activity.webView == null) {
                                activity.webView = new WebView(activity);
                            }
                            try {
                                activity.webView.onResume();
                                activity.webView.resumeTimers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // AuthTask.auth is run off the UI thread. Its result goes through the
                            // activity's handler, created on the main thread when the activity was
                            // built, so the bind request is made from there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    AppLogger2.log("redpackets", "auth", "authRunnable");
                                    AuthTask authTask = new AuthTask(activity);
                                    String result = authTask.auth(authInfo, true);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = result;
                                    activity.handler.sendMessage(message);
                                }
                            }).start();
                        }
                    }, DataCallback.class, activity);
                    // The server signs the auth info from AlipayAccountManager; the auth starts
                    // only once the signed string arrives in onDataReceived.
                    RequestManager.getInstance().requestAuthSign(AlipayAccountManager.getInstance().getAuthInfo(), listener);
                    return;
                }
                final MyBalanceActivity activity2 = balanceActivity;
                DataCallback listener2 = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {

                    @Override
                    public void onException(String str, String str2) {
                        DisplayUtils.showError(str, str2);
                    }

                    @Override
                    public void onProgress(Object obj, int i) {
                    }

                    @Override
                    public void onDataReceived(Object obj) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        // After an unbind, the cache entry is removed and the field nulled so the
                        // header turns unbound at once; queryBindStatus then confirms with the
                        // server.
                        PreferenceHelper.remove(activity2, UserInfoManager.getInstance().getCurrentUid() + "binded_alipay");
                        activity2.bindedAlipayAccount = null;
                        activity2.queryBindStatus();
                    }
                }, DataCallback.class, activity2);
                RequestManager.getInstance().unbindAlipay(listener2);
                return;
            }
            new DialogHelper.Builder(balanceActivity).setPositiveButton(R.string.sure, null).setMessage(balanceActivity.getString(R.string.redpackets_pwd_error)).show();
        }
    }

    @Override
    public final void onException(String s, String s2) {
        // An error shows a dialog only when it has a message and the activity is still alive.
        if (!TextUtils.isEmpty(s2) && DisplayUtils.isActivityAlive(balanceActivity)) {
            new DialogHelper.Builder(balanceActivity).setPositiveButton(R.string.sure, null).setMessage(s2).show();
        }
    }
}
